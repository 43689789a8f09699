/*
 * Measures three square views the way a vertical list would. It checks that each view's height
 * follows its exact 200 px width, whether the height is unconstrained or bounded by 800.
 */
package com.pelnotra.audioplayers.Utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SquareViewsTest {

    Context context = RuntimeEnvironment.getApplication();

    /** In a vertical list a cell gets its width exactly and its height unspecified or at most. */
    void assertSquareInAList(View view) {
        int width = MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY);
        // With no bound on the height, the view has to derive its height from the width alone.
        view.measure(width, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(200, view.getMeasuredWidth());
        assertEquals(200, view.getMeasuredHeight());
        // An AT_MOST bound of 800 must not stretch the view; it still measures 200 tall.
        view.measure(width, MeasureSpec.makeMeasureSpec(800, MeasureSpec.AT_MOST));
        assertEquals(200, view.getMeasuredWidth());
        assertEquals(200, view.getMeasuredHeight());
    }

    @Test
    public void maxVideoSquareImageViewIsSquareInAList() {
        assertSquareInAList(new MaxVideoSquareImageView(context));
    }

    @Test
    public void squareCardViewIsSquareInAList() {
        assertSquareInAList(new SquareCardView(context));
    }

    @Test
    public void squareImageViewIsSquareInAList() {
        assertSquareInAList(new SquareImageView(context));
    }
}
