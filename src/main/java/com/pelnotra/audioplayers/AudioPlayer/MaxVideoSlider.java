package com.pelnotra.audioplayers.AudioPlayer;

/**
 * The slider's listener: told the new value, 0 to 100, when the user moves the slider.
 */
public class MaxVideoSlider {
    public interface OnValueChangedListener {
        void onValueChanged(int value);
    }
}
