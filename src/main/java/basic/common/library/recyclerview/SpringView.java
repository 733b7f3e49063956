package basic.common.library.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import basic.common.library.PullLayout;

/**
 * Pull-to-refresh and load-more container. Its first child in the layout is the content (a
 * RecyclerView, ListView, ScrollView...). When the content can't scroll further up, pulling it
 * down brings in the header above it; released past the header's height, the header stays and the
 * listener's onRefresh runs until finishRefresh. The footer does the same from the bottom with
 * onLoadMore, when Give allows it.
 */
public class SpringView extends PullLayout {

    /**
     * FOLLOW: the header and footer move with the content.
     */
    public enum Type {
        FOLLOW
    }

    /**
     * Which edges give way to a pull: BOTH (the default) or only the TOP.
     */
    public enum Give {
        BOTH, TOP
    }

    public interface SpringListener {
        void onRefresh();

        void onLoadMore();
    }

    private final LayoutInflater inflater;
    private final FrameLayout headerFrame;
    private final FrameLayout footerFrame;
    private View contentView;

    private BaseRefreshHeader header;
    private BaseRefreshHeader footer;
    private SpringListener listener;
    private Type type = Type.FOLLOW;
    private Give give = Give.BOTH;

    private boolean pullingDown;
    private boolean pastLimit;
    private boolean refreshing;
    private boolean loading;

    public SpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        headerFrame = new FrameLayout(context);
        footerFrame = new FrameLayout(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first child declared in the layout is the content; the two frames are added only
        // after it is read, so index 0 is never a frame.
        contentView = getChildAt(0);
        addView(headerFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(footerFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setGive(Give give) {
        this.give = give;
    }

    public void setListener(SpringListener listener) {
        this.listener = listener;
    }

    public void setHeader(BaseRefreshHeader header) {
        this.header = header;
        attach(header, headerFrame);
    }

    public void setFooter(BaseRefreshHeader footer) {
        this.footer = footer;
        attach(footer, footerFrame);
    }

    /**
     * Only one view is ever in the frame. A header that inflates with attachToRoot returns the
     * frame itself, and one that added itself has a parent; only an unattached view is added here,
     * so none is added twice.
     */
    private void attach(BaseRefreshHeader handler, FrameLayout frame) {
        frame.removeAllViews();
        View view = handler.createView(inflater, frame);
        if (view != frame && view.getParent() == null) {
            frame.addView(view);
        }
    }

    /**
     * Ends a refresh started by pulling the header: the header is told and the content goes back.
     * Does nothing when no refresh is running.
     */
    public void finishRefresh() {
        // refreshing is set only by a pull down, which canPull allows only with a header, so
        // header is set here.
        if (refreshing) {
            refreshing = false;
            header.onFinishRefresh();
            animateTo(0);
        }
    }

    /**
     * Ends both a refresh and a load-more, whichever is running.
     */
    public void finishRefreshAndLoad() {
        finishRefresh();
        // loading is set only by a pull up, which needs a footer.
        if (loading) {
            loading = false;
            footer.onFinishRefresh();
            // canPull refuses a new pull while either one runs, so refreshing and loading are
            // never both true and only one of the two animateTo(0) calls runs.
            animateTo(0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        if (contentView != null) {
            measureChild(contentView, widthMeasureSpec, heightMeasureSpec);
            width = contentView.getMeasuredWidth();
            height = contentView.getMeasuredHeight();
        }
        width = resolveSize(width, widthMeasureSpec);
        height = resolveSize(height, heightMeasureSpec);
        int frameWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        // UNSPECIFIED lets each frame take its header's natural height, which onLayout and the
        // pull limit both use.
        int frameHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        headerFrame.measure(frameWidthSpec, frameHeightSpec);
        footerFrame.measure(frameWidthSpec, frameHeightSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (contentView != null) {
            contentView.layout(0, 0, width, height);
        }
        // Above and below the visible area, brought in by scrolling this view.
        headerFrame.layout(0, -headerFrame.getMeasuredHeight(), width, 0);
        footerFrame.layout(0, height, width, height + footerFrame.getMeasuredHeight());
    }

    @Override
    protected void onDragStart(float dy) {
        // The first move's direction picks header or footer for the whole drag; handler() and
        // frame() follow it until the next drag.
        pullingDown = dy > 0;
        pastLimit = false;
        handler().onPrepare(frame());
    }

    /**
     * A pull down needs a header and content at its top; a pull up needs Give.BOTH, a footer and
     * content at its bottom. No new pull starts while a refresh or load-more runs.
     */
    @Override
    protected boolean canPull(float dy) {
        if (contentView == null || refreshing || loading) {
            return false;
        }
        if (dy > 0) {
            // canScrollVertically(-1) is false only when the content is at its top, so the list
            // scrolls normally until then.
            return header != null && !contentView.canScrollVertically(-1);
        }
        return give == Give.BOTH && footer != null && !contentView.canScrollVertically(1);
    }

    @Override
    protected void moveBy(float dy) {
        // A negative scrollY shows the header and a positive one the footer. From rest, a pull
        // down of dy 100 px gives a target of -100 * DRAG_RATE.
        int target = getScrollY() - (int) (dy * DRAG_RATE);
        // A pull never passes the rest position to the other side.
        target = pullingDown ? Math.min(target, 0) : Math.max(target, 0);
        scrollTo(0, target);

        int distance = Math.abs(target);
        handler().onPull(frame(), distance);
        // For a header 80 px tall, pastLimit turns true at a distance of 80 and false again below
        // it; onLimitReached fires only on those changes, not on every move.
        boolean past = distance >= frame().getHeight();
        if (past != pastLimit) {
            pastLimit = past;
            handler().onLimitReached(frame(), past);
        }
    }

    @Override
    protected void release() {
        // Released short of the limit, the content goes back to rest and nothing starts.
        if (!pastLimit) {
            animateTo(0);
            return;
        }
        int limit = frame().getHeight();
        // The content rests with the whole header (scrollY -limit) or footer (+limit) in view
        // until finishRefresh or finishRefreshAndLoad.
        animateTo(pullingDown ? -limit : limit);
        if (pullingDown) {
            // Set before the callbacks, so a finish called from inside onRefresh or onLoadMore
            // takes effect and canPull refuses new pulls meanwhile.
            refreshing = true;
        } else {
            loading = true;
        }
        handler().onStartRefresh();
        if (listener != null) {
            if (pullingDown) {
                listener.onRefresh();
            } else {
                listener.onLoadMore();
            }
        }
    }

    private BaseRefreshHeader handler() {
        return pullingDown ? header : footer;
    }

    private FrameLayout frame() {
        return pullingDown ? headerFrame : footerFrame;
    }
}
