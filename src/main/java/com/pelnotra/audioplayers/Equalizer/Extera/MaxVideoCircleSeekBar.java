package com.pelnotra.audioplayers.Equalizer.Extera;

import android.content.Context;
import android.util.AttributeSet;

import com.pelnotra.audioplayers.R;

/**
 * Dial for a whole value from 0 to a maximum: MaxVideoCircleBar draws and turns it, and a turn
 * reports the value it reaches.
 */
public class MaxVideoCircleSeekBar extends MaxVideoCircleBar implements OnCircleBarRotatingListener {

	private int maxProcess = 100;
	private int curProcess = 0;
	private OnSeekBarChangeListener onSeekBarChangeListener = null;

	public MaxVideoCircleSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setProgressRingNormalResId(R.drawable.max_hd_dial_ring);
		setProgressRingActiveResId(R.drawable.max_hd_dial_ring_active);
		setProgressBackgroundResId(R.drawable.max_hd_dial_knob);
		setOnCircleBarRotatingListener(this);
	}

	/**
	 * The value is kept as given, so one set before setMaxProcess is shown once the maximum comes.
	 */
	public void setCurProcess(int curProcess) {
		this.curProcess = curProcess;
		setProgressValue((float) curProcess / maxProcess);
	}

	public void setMaxProcess(int maxProcess) {
		this.maxProcess = maxProcess;
		setCurProcess(curProcess);
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
		this.onSeekBarChangeListener = l;
	}

	@Override
	public void selected(float fraction) {
		int value = Math.round(fraction * maxProcess);
		if (value != curProcess) {
			curProcess = value;
			if (onSeekBarChangeListener != null) {
				onSeekBarChangeListener.onChanged(this, value);
			}
		}
	}

	@Override
	public void onRelease(float fraction) {
		selected(fraction);
	}

	public interface OnSeekBarChangeListener {
		void onChanged(MaxVideoCircleSeekBar seekbar, int curValue);
	}
}
