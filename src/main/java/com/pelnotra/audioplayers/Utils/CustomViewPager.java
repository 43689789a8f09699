/*
 * A ViewPager whose swiping can be switched off at run time: while pagingEnabled is false, both
 * touch hooks return false, so drags are neither intercepted from child views nor able to move
 * pages.
 */
package com.pelnotra.audioplayers.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Extended ViewPager to disable swiping
 */
public class CustomViewPager extends ViewPager {

    public boolean pagingEnabled = true;


    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false lets the touch pass on to child views instead of being taken for a page
        // drag.
        return pagingEnabled ? super.onInterceptTouchEvent(ev) : false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onTouchEvent(ev);
    }

    /**
     * Enable swipe on viewpager
     *
     * @param enabled boolean
     */
    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }
}
