/*
 * Gives grid items left and right spacing split by column, and a top gap on every row after the
 * first.
 */
package com.lanterel.hifun.ui.game.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount; // 列数
    private int spacing; // item之间的间隔

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int itemPosition = parent.getChildAdapterPosition(view);
        int column = itemPosition % spanCount; // item所在的列

        // 按列把间隔分摊到左右两边, 使每个item的宽度相等
        outRect.left = spacing * column / spanCount;
        // With 3 columns and spacing 12, column 0 gets 0 and 8, column 1 gets 4 and 4, and column
        // 2 gets 8 and 0, so every item loses 8.
        outRect.right = spacing - (column + 1) * spacing / spanCount;

        if (itemPosition >= spanCount) {
            outRect.top = spacing; // item上面的间距
        }
    }
}
