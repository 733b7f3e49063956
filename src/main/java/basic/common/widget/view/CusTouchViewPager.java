/*
 * ViewPager that records whether a child asked it not to intercept touches. For events with more
 * than one pointer, it lifts that request while dispatching so its own handling runs, then
 * restores the request.
 */
package basic.common.widget.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CusTouchViewPager extends ViewPager {
    private boolean interceptDisallowed = false;

    public CusTouchViewPager(Context context) {
        super(context);
    }

    public CusTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Recorded here because the framework does not expose the current disallow state.
        interceptDisallowed = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean ret;
        if (ev.getPointerCount() > 1 && interceptDisallowed) {
            requestDisallowInterceptTouchEvent(false);
            ret = super.dispatchTouchEvent(ev);
            // Restores the child's request afterwards, which passes the flag up to ancestors again
            // as well.
            requestDisallowInterceptTouchEvent(true);
            return ret;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }
}
