/*
 * Pads every child equally on all four sides, in pixels. Adjacent items are therefore separated by
 * twice the margin, so 8 gives 16 between cells.
 */
package com.pelnotra.audioplayers.AppUpdate;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewMargin extends RecyclerView.ItemDecoration {

    private int margin;

    public RecyclerViewMargin(int margin){
     this.margin=margin;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        parent.getChildLayoutPosition(view);

        outRect.right=margin;
        outRect.bottom=margin;
        outRect.top=margin;
        outRect.left=margin;

    }
}
