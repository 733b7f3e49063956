/*
 * Finds the AppBarLayout that shares the nearest enclosing CoordinatorLayout with a view, and
 * tells whether any of its children is marked to scroll. findAppBarLayout walks up the parent
 * chain; hasScrollableChild checks each child's layout params through hasScrollFlags.
 */
package basic.common.library.recyclerview;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;

class AppBarLayoutUtils {

    /**
     * Stops at the first CoordinatorLayout ancestor, so if that one holds no AppBarLayout the
     * result is null even when a higher ancestor has one. Reaching the root without finding a
     * CoordinatorLayout also returns null.
     */
    public static AppBarLayout findAppBarLayout(View view) {
        ViewParent targetParent = view.getParent();
        while (true) {
            ViewParent targetParent2 = targetParent;
            if (targetParent2 != null && (targetParent2 instanceof CoordinatorLayout)) {
                CoordinatorLayout parent = (CoordinatorLayout) targetParent2;
                // Scans from the last child down, so with two AppBarLayouts the later one in child
                // order wins.
                for (int i = parent.getChildCount() - 1; i >= 0; i--) {
                    View child = parent.getChildAt(i);
                    if (child instanceof AppBarLayout) {
                        return (AppBarLayout) child;
                    }
                }
                return null;
            } else if (targetParent2 == null) {
                return null;
            } else {
                targetParent = targetParent2.getParent();
            }
        }
    }

    public static boolean hasScrollableChild(AppBarLayout appBarLayout) {
        if (appBarLayout == null) {
            return false;
        }
        boolean result = false;
        int i = 0;
        while (true) {
            if (i < appBarLayout.getChildCount()) {
                // Stops at the first flagged child; an AppBarLayout with no children yields false.
                if (hasScrollFlags(appBarLayout.getChildAt(i))) {
                    result = true;
                    break;
                }
                i++;
            } else {
                break;
            }
        }
        return result;
    }

    private static boolean hasScrollFlags(View child) {
        if (child.getLayoutParams() instanceof AppBarLayout.LayoutParams) {
            // Tests only the lowest bit of the scroll flags, so other flags set without that bit
            // still give false.
            return (((AppBarLayout.LayoutParams) child.getLayoutParams()).getScrollFlags() & 1) == 1;
        }
        // A child whose params are not AppBarLayout params is logged and counted as not
        // scrollable.
        Log.e("SpringView", "view检查出现异常");
        return false;
    }
}
