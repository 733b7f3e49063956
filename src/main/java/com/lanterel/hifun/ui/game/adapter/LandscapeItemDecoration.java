/*
 * Puts spacing on the left and right of each item, so neighbours end up 2 × spacing apart, with no
 * outer gap before the first item or after the last.
 */
package com.lanterel.hifun.ui.game.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class LandscapeItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing; // item之间的间隔

    public LandscapeItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int itemPosition = parent.getChildAdapterPosition(view);

        outRect.left = spacing;
        outRect.right = spacing;
        if (itemPosition == 0) {
            outRect.left = 0;
        }
        // A single item is both first and last, so it gets no offset on either side.
        if (itemPosition == (parent.getAdapter().getItemCount() - 1)) {
            outRect.right = 0;
        }
    }
}
