package com.pelnotra.audioplayers.Equalizer;

/**
 * Equalizer state kept for the whole process, so the equalizer screen shows and re-applies it
 * each time it is opened.
 */
public class MaxVideoSettings {

    public static boolean isEditing = false;
    public static boolean isEqualizerEnabled = false;
    public static boolean isEqualizerReloaded = false;
    public static MaxVideoEqualizerModel maxVideoEqualizerModel;
    // 0 is "Custom"; n is the device preset n - 1.
    public static int presetPos = 0;
    // Band levels in millibels.
    public static int[] seekbarpos = new int[5];
    public static short bassStrength = 52;
    public static short reverbPreset = 0;
    public static int volumevalue = 10;
    public static double ratio = 1.0;
}
