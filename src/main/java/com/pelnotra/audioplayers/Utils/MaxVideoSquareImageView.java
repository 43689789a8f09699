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

        // Both dimensions get the same spec, the one with the smaller size (an unspecified size
        // counts as unbounded), so the view always measures square.
        if (size(widthMeasureSpec) <= size(heightMeasureSpec)) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        } else {
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);
        }

    }

    /**
     * A spec's size, an unspecified one counting as unbounded; SquareImageView and SquareCardView
     * compare their specs by it too.
     */
    static int size(int measureSpec) {
        return MeasureSpec.getMode(measureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : MeasureSpec.getSize(measureSpec);
    }
}
