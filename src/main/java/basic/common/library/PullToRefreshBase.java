/*
 * Lays out a header TextView just above its own top edge and the wrapped view filling the
 * container, and reveals the header by scrolling the container itself to a negative scrollY.
 * PullLayout's drag hooks drive it: canPull admits only downward pulls while the wrapped view is
 * at its top, moveBy scrolls and swaps the header text, and release either snaps back or parks the
 * header in view and calls the listener. The refreshing flag blocks new pulls until
 * onRefreshComplete scrolls back to 0.
 */
package basic.common.library;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lanterel.hifun.R;

/**
 * Wraps a scrolling view (made by the subclass) and, in PULL_FROM_START mode, lets it be pulled
 * down when it is at its top: a line of text above it says what a release will do, and a release
 * past that line refreshes (OnRefreshListener) until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends PullLayout {

    /**
     * DISABLED makes canPull return false, so no drag can start.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final TextView headerView;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;

    /**
     * True from a release past the header until onRefreshComplete.
     */
    private boolean refreshing;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);

        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        // 14 dp in pixels for this display, e.g. 28 px at density 2.0.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
        headerView.setPadding(0, padding, 0, padding);
        headerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        headerView.setTextColor(getResources().getColor(R.color.public_txt_color_999999));
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Runs while this constructor runs, before the subclass's own field initializers and
        // constructor body, so the subclass cannot rely on its fields here.
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Makes the wrapped view; called once, from the constructor.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return refreshableView;
    }

    /**
     * canPull is checked only when a drag starts, so a mode change does not stop a drag in
     * progress.
     */
    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    /**
     * Ends the refresh: the wrapped view goes back to its place.
     */
    public void onRefreshComplete() {
        // The guard makes a call while not refreshing a no-op, so it never animates a view at
        // rest.
        if (refreshing) {
            refreshing = false;
            animateTo(0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The container takes the wrapped view's size; the header gets the full width and an
        // unspecified height, so it is as tall as its text and padding.
        measureChild(refreshableView, widthMeasureSpec, heightMeasureSpec);
        int width = resolveSize(refreshableView.getMeasuredWidth(), widthMeasureSpec);
        int height = resolveSize(refreshableView.getMeasuredHeight(), heightMeasureSpec);
        headerView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        refreshableView.layout(0, 0, r - l, b - t);
        // Above the visible area, brought in by scrolling this view.
        headerView.layout(0, -headerView.getMeasuredHeight(), r - l, 0);
    }

    @Override
    protected boolean canPull(float dy) {
        // dy > 0 means the finger moved down; canScrollVertically(-1) false means the wrapped view
        // is at its top.
        return mode == Mode.PULL_FROM_START && !refreshing && dy > 0
                && !refreshableView.canScrollVertically(-1);
    }

    @Override
    protected void onDragStart(float dy) {
        headerView.setText(R.string.pull_to_refresh_pull);
    }

    @Override
    protected void moveBy(float dy) {
        // Finger 40 px down from scrollY 0: 40 * 0.5 = 20, target -20; the min keeps scrollY at or
        // below 0, so from -10 a 40 px move up gives 10, clamped to 0.
        int target = Math.min(getScrollY() - (int) (dy * DRAG_RATE), 0);
        scrollTo(0, target);
        headerView.setText(isPastHeader() ? R.string.pull_to_refresh_release : R.string.pull_to_refresh_pull);
    }

    private boolean isPastHeader() {
        // With a 60 px header this holds once scrollY reaches -60 or less.
        return -getScrollY() >= headerView.getHeight();
    }

    @Override
    protected void release() {
        if (!isPastHeader()) {
            animateTo(0);
            return;
        }
        refreshing = true;
        headerView.setText(R.string.pull_to_refresh_refreshing);
        // Parks the header fully in view while the refresh runs; onRefreshComplete brings it back
        // to 0.
        animateTo(-headerView.getHeight());
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }
}
