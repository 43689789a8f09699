package com.pelnotra.audioplayers.Model;

/**
 * A genre of GlobalApp.generArrayList; nothing fills that list yet.
 */
public class GenersModel {
}
