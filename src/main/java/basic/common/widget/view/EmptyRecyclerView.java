/*
 * Extends RecyclerView so that a separate empty-state view shows whenever the adapter holds no
 * data rows besides headers and footers. attachEmptyView adds that view to a chosen ancestor.
 * setAdapter registers an observer whose onChanged decides, after every data change, whether the
 * list, the empty view, or both are visible.
 */
package basic.common.widget.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import basic.common.util.DisplayUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class EmptyRecyclerView extends RecyclerView {

    private View emptyView;

    /**
     * Every range callback goes to onChanged, which works out visibility from the whole adapter
     * rather than from the changed range.
     */
    private AdapterDataObserver adapterDataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            if (emptyView == null) {
                return;
            }
            // The adapter must be a BaseQuickAdapter. Data rows are the item count minus header
            // and footer counts, e.g. 3 items with 1 header and 2 footers leave 0 rows.
            final BaseQuickAdapter adapter = (BaseQuickAdapter) getAdapter();
            if (adapter.getItemCount() - adapter.getHeaderLayoutCount() - adapter.getFooterLayoutCount() <= 0) {
                // With a header, the list stays visible and the empty view is shifted down by the
                // header height so it appears under the header.
                if (adapter.getHeaderLayoutCount() > 0) {
                    int headerHeight = adapter.getHeaderLayout().getHeight();
                    // A header that has not been laid out yet reports height 0, so it is measured
                    // against a large AT_MOST bound to get its wrap height.
                    if (headerHeight == 0) {
                        adapter.getHeaderLayout().measure(MeasureSpec.makeMeasureSpec((1 << 29) - 1, MeasureSpec.AT_MOST),
                                MeasureSpec.makeMeasureSpec((1 << 29) - 1, MeasureSpec.AT_MOST));
                        headerHeight = adapter.getHeaderLayout().getMeasuredHeight();
                    }
                    emptyView.setVisibility(VISIBLE);
                    emptyView.setTranslationY(headerHeight);
                    emptyView.measure(MeasureSpec.makeMeasureSpec((1 << 29) - 1, MeasureSpec.AT_MOST),
                            MeasureSpec.makeMeasureSpec((1<<29) - 1, MeasureSpec.UNSPECIFIED));
                    // The empty view is made 50 dp taller than its measured content.
                    emptyView.getLayoutParams().height = (emptyView.getMeasuredHeight() + DisplayUtils.dp2px(getContext(), 50));
                    emptyView.requestLayout();
                    setVisibility(VISIBLE);
                } else {
                    // Without headers the list has nothing to show, so it is hidden and only the
                    // empty view remains.
                    emptyView.setVisibility(VISIBLE);
                    setVisibility(GONE);
                }
            } else {
                emptyView.setTranslationY(0);
                emptyView.setVisibility(GONE);
                setVisibility(VISIBLE);
            }
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
            onChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            onChanged();
        }
    };

    public EmptyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Walks up from this view's parent to the first ancestor whose id is rootViewId and appends
     * the empty view there. Returns false when no ancestor matches, but the view is still kept for
     * the observer.
     */
    public boolean attachEmptyView(int rootViewId, View view) {
        this.emptyView = view;
        ViewGroup parenetView = this;
        while((parenetView = ((ViewGroup) parenetView.getParent())) != null) {
            if (parenetView.getId() == rootViewId) {
                parenetView.addView(emptyView);
                return true;
            }
        }
        return false;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        // The adapter must be non-null. onChanged runs once right away so the first state is
        // correct before any change notification arrives.
        adapter.registerAdapterDataObserver(adapterDataObserver);
        adapterDataObserver.onChanged();
    }

}
