/*
 * Slides MainMusicTabActivity's static bottom control bar out of view as a NestedScrollView
 * scrolls down, and back as it scrolls up or reaches the top. Each scroll change compares the
 * position with the last child's height minus the viewport height to detect the bottom. The shared
 * static flag checkBottom gates the direction-based branch, and this listener sets it true but
 * never clears it.
 */
package com.pelnotra.audioplayers.Utils;

import android.app.Activity;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.core.widget.NestedScrollView;

import com.pelnotra.audioplayers.MainMusicTabActivity;

public class ScrollEvent implements NestedScrollView.OnScrollChangeListener {

    public final Activity mActivity;

    public ScrollEvent(Activity mActivity) {
        this.mActivity = mActivity;
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

        try {
            if (v.getChildAt(v.getChildCount() - 1) != null) {
                // Reaching the bottom while moving down hides the bar whatever checkBottom holds;
                // e.g. a 2000 px child in an 800 px viewport hides it once scrollY reaches 1200.
                if (scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight()) &&
                        scrollY > oldScrollY) {

                    // The offset is 29 dp in pixels plus twice the bar's height: at density 2 with
                    // a 100 px bar, 58 + 200 = 258 px.
                    MainMusicTabActivity.ll_bottom_control.animate().setDuration(500)
                            .translationY(29 * mActivity.getResources().getDisplayMetrics().density + (MainMusicTabActivity.ll_bottom_control.getHeight() + MainMusicTabActivity.ll_bottom_control.getHeight()))
                            .setInterpolator(new AccelerateInterpolator(2)).start();

                }

                // At the top the bar always returns to its resting position, even after
                // checkBottom is set.
                if (scrollY == 0) {

                    MainMusicTabActivity.ll_bottom_control.animate().setDuration(500).translationY(0)
                            .setInterpolator(new DecelerateInterpolator(2)).start();

                } else if (!MainMusicTabActivity.checkBottom) {

                    if (scrollY > oldScrollY) {

                        MainMusicTabActivity.ll_bottom_control.animate().setDuration(500)
                                .translationY(29 * mActivity.getResources().getDisplayMetrics().density + (MainMusicTabActivity.ll_bottom_control.getHeight() + MainMusicTabActivity.ll_bottom_control.getHeight()))
                                .setInterpolator(new AccelerateInterpolator(2)).start();


                    }

                    if (scrollY < oldScrollY) {

                        MainMusicTabActivity.ll_bottom_control.animate().setDuration(500).translationY(0)
                                .setInterpolator(new DecelerateInterpolator(2)).start();

                    }
                    // Once set, only the bottom and top checks above move the bar.
                    MainMusicTabActivity.checkBottom = true;
                }
            }
        } catch (Exception e) {
            // Any exception in the checks above is printed and the scroll event is otherwise
            // ignored.
            e.printStackTrace();
        }

    }
}
