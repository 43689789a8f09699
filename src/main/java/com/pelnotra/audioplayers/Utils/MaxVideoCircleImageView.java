/*
 * Clips each drawing of its image to the largest circle that fits the view's centre. The clip path
 * is rebuilt on every draw, so it follows size changes.
 */
package com.pelnotra.audioplayers.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView that shows its picture clipped to a circle.
 */
public class MaxVideoCircleImageView extends AppCompatImageView {
    private final Path clip = new Path();

    public MaxVideoCircleImageView(Context context) {
        super(context);
    }

    public MaxVideoCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxVideoCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        // The radius is half the shorter side; for example, a 200 by 120 view gets a circle
        // centred at (100, 60) with radius 60.
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // Save and restore keep the clip to the image itself, so drawing after onDraw is not
        // clipped.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
