package com.pelnotra.audioplayers.Utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class MaxVideoSquareImageView extends AppCompatImageView {

    public MaxVideoSquareImageView(Context context) {
        super(context);
    }

    public MaxVideoSquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxVideoSquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Set image size
     *
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Both dimensions get the same spec, the smaller of the two packed values, so the view
        // always measures square.
        if (widthMeasureSpec <= heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        } else {
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);
        }

    }
}
