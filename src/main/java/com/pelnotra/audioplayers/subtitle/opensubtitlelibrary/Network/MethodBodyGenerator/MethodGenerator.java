/*
 * Declares a class with no fields, constructors or methods.
 */
package com.pelnotra.audioplayers.subtitle.opensubtitlelibrary.Network.MethodBodyGenerator;

public class MethodGenerator {
}
