/*
 * Starts DemoActivity under Robolectric and checks that its list holds 25 rows. It also checks
 * that the bottom bar slides down when the list scrolls down and returns to rest when it scrolls
 * back.
 */
package com.pelnotra.audioplayers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DemoActivityTest {

    @Test
    public void showsRowsAndMovesTheBarWithTheScroll() {
        DemoActivity activity = Robolectric.buildActivity(DemoActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.mRvTemplates);
        assertEquals(25, list.getAdapter().getItemCount());
        // The explicit measure and layout at 480 by 800 pixels give the list a size, so it binds
        // the child views that getChildAt reads below.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        TextView first = list.getChildAt(0).findViewById(R.id.tv_text);
        assertEquals("Add -- 0", first.getText().toString());

        LinearLayout bar = activity.findViewById(R.id.mBottomTabLayout);
        list.scrollBy(0, 300);
        // Running the main looper a second ahead lets any posted or animated move of the bar
        // finish before its translation is read.
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(bar.getTranslationY() > 0);
        list.scrollBy(0, -300);
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        // Scrolling back by the same 300 pixels must return the bar to a translation of zero,
        // within 0.01.
        assertEquals(0f, bar.getTranslationY(), 0.01f);
    }
}
