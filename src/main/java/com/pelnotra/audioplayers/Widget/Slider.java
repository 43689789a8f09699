/*
 * A SeekBar fixed to the range 0..100 whose listener adapter forwards only changes the user makes,
 * so values set from code through setValue do not echo back into the listener.
 */
package com.pelnotra.audioplayers.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.pelnotra.audioplayers.AudioPlayer.MaxVideoSlider;

/**
 * Horizontal slider from 0 to 100. setValue moves it silently; the listener hears only the
 * user's moves.
 */
public class Slider extends AppCompatSeekBar {

    public Slider(Context context) {
        this(context, null);
    }

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The SeekBar keeps progress within 0..max, so setValue(150) shows 100.
        setMax(100);
    }

    public void setValue(int value) {
        setProgress(value);
    }

    public void setOnValueChangedListener(final MaxVideoSlider.OnValueChangedListener listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Changes made from code also reach onProgressChanged, with fromUser false; they
                // are dropped here.
                if (fromUser) {
                    listener.onValueChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
}
