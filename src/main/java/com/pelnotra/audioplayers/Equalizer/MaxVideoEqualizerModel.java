/*
 * Holds one set of equalizer choices: the on/off switch, the preset position, the bass strength,
 * the reverb preset and five band levels, each stored as given by its setter.
 */
package com.pelnotra.audioplayers.Equalizer;

/**
 * The equalizer values chosen on the equalizer screen.
 */
public class MaxVideoEqualizerModel {

    private boolean isEqualizerEnabled;
    private int presetPos;
    private short bassStrength;
    private short reverbPreset;
    /**
     * Five slots, one per band; the array itself is fixed at construction, so band levels change
     * only through the array that getSeekbarpos returns.
     */
    private final int[] seekbarpos = new int[5];

    public void setEqualizerEnabled(boolean equalizerEnabled) {
        isEqualizerEnabled = equalizerEnabled;
    }

    public void setPresetPos(int presetPos) {
        this.presetPos = presetPos;
    }

    public short getBassStrength() {
        return bassStrength;
    }

    public void setBassStrength(short bassStrength) {
        this.bassStrength = bassStrength;
    }

    public short getReverbPreset() {
        return reverbPreset;
    }

    public void setReverbPreset(short reverbPreset) {
        this.reverbPreset = reverbPreset;
    }

    // The live array: callers write band levels into it.
    public int[] getSeekbarpos() {
        return seekbarpos;
    }
}
