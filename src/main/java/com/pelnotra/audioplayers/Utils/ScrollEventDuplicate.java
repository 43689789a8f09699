/*
 * Scroll listener whose only action is casting the scrolled view to RecyclerView.
 */
package com.pelnotra.audioplayers.Utils;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ScrollEventDuplicate implements View.OnScrollChangeListener {

    public final Activity mActivity;

    public ScrollEventDuplicate(Activity mActivity) {
        this.mActivity = mActivity;
    }

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        try {
            // A view that is not a RecyclerView makes this cast throw, and the message is printed.
            RecyclerView recyclerView = (RecyclerView) v;
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Syyssss   ===> " + e.getMessage());
        }
    }

}
