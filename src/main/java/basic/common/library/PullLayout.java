package basic.common.library;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * The drag of the pull-to-refresh containers (PullToRefreshBase, SpringView): a vertical move past
 * the touch slop that the subclass allows (canPull) becomes a drag, which moves the content and
 * ends in release; animateTo brings the content to a scroll position.
 */
public abstract class PullLayout extends ViewGroup {

    /** The content moves half the finger's distance. */
    protected static final float DRAG_RATE = 0.5f;
    /**
     * Milliseconds of every animateTo move.
     */
    private static final int MOVE_DURATION = 300;

    private final int touchSlop;
    private float downY;
    private float lastY;
    private boolean dragging;
    private ValueAnimator animator;

    public PullLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Moves of this many pixels or fewer never start a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Whether a pull of dy (down when positive) may start a drag now. */
    protected abstract boolean canPull(float dy);

    /** A drag of dy started. */
    protected abstract void onDragStart(float dy);

    /** The finger moved dy during the drag. */
    protected abstract void moveBy(float dy);

    /** The drag ended. */
    protected abstract void release();

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Both handlers reset on a down, because when a child takes the down this view
                // sees it only here.
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(ev.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        // Returning true takes the rest of the gesture from the child, and later moves arrive in
        // onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                lastY = downY;
                // Claims the gesture so the following moves come here even when no child took the
                // down.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    startDragIfPulled(event.getY());
                } else {
                    // Step since the last event. A positive dy is a finger moving down.
                    moveBy(event.getY() - lastY);
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void startDragIfPulled(float y) {
        float dy = y - downY;
        if (Math.abs(dy) <= touchSlop || !canPull(dy)) {
            return;
        }
        dragging = true;
        // The drag starts from the current point, so the first moveBy carries no part of the slop
        // distance.
        lastY = y;
        // A running animation would fight the drag for the scroll position, so it is stopped
        // first.
        if (animator != null) {
            animator.cancel();
        }
        onDragStart(dy);
    }

    protected void animateTo(int y) {
        if (animator != null) {
            animator.cancel();
        }
        // Starts from the current scroll, so an interrupted move continues from where it stopped.
        animator = ValueAnimator.ofInt(getScrollY(), y);
        animator.setDuration(MOVE_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the animator so it does not keep scrolling a detached view.
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
