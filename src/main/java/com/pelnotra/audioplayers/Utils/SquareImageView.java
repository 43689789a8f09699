package com.pelnotra.audioplayers.Utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquareImageView extends AppCompatImageView {


    public SquareImageView( Context context) {
        super(context);
    }

    public SquareImageView( Context context,  AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView( Context context,  AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Passes whichever measure spec has the smaller size (an unspecified size counts as unbounded)
     * as both width and height, so the image is measured square.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MaxVideoSquareImageView.size(widthMeasureSpec) <= MaxVideoSquareImageView.size(heightMeasureSpec))
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        else
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);
    }
}
