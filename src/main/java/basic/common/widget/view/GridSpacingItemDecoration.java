/*
 * Computes item offsets for a RecyclerView grid so that all columns end up the same width. It
 * assumes each item occupies exactly one span and that spanCount is above zero.
 */
package basic.common.widget.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

  private int spanCount;
  private int spacing;
  private boolean includeEdge;

  /**
   * 构造方法
   *
   * @param spanCount   列数
   * @param spacing     item之间的间隔
   * @param includeEdge 是否包括边缘
   */
  public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
    this.spanCount = spanCount;
    this.spacing = spacing;
    this.includeEdge = includeEdge;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    int position = parent.getChildAdapterPosition(view); // item position
    // Column 0 is the first column of each row, because the column is derived from the adapter
    // position.
    int column = position % spanCount; // item column
    if (includeEdge) {
      // Each column's left and right offsets add up to the same total. Example, spanCount 3 and
      // spacing 30: the columns get (30,10), (20,20) and (10,30). That leaves 30 at both outer
      // edges and 10+20=30 between neighbours.
      outRect.left = spacing - column * spacing / spanCount;
      outRect.right = (column + 1) * spacing / spanCount;

      if (position < spanCount) { // top edge
        outRect.top = spacing;
      }
      outRect.bottom = spacing; // item bottom
    } else {
      // Without edges, with the same numbers the columns get (0,20), (10,10) and (20,0). The outer
      // edges are then flush and the inner gaps are still 30.
      outRect.left = column * spacing / spanCount;
      outRect.right = spacing - (column + 1) * spacing / spanCount;
      if (position >= spanCount) {
        outRect.top = spacing; // item top
      }
    }
  }
}
