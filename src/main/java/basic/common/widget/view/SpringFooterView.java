/*
 * Shows a spinning loading image as a pull header or footer: createView inflates the layout and
 * keeps its CusLoadingImageView, and the limit and refresh callbacks start or stop that image.
 */
package basic.common.widget.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import basic.common.library.recyclerview.BaseRefreshHeader;
import basic.common.widget.image.CusLoadingImageView;

import com.lanterel.hifun.R;

/**
 * A spinner for either end of a SpringView: it turns while the pull is past its height and while
 * the refresh or load runs.
 */
public class SpringFooterView extends BaseRefreshHeader {
    private Context context;
    /**
     * Set only in createView, so the callbacks below need createView to have run first.
     */
    private CusLoadingImageView loadingView;

    public SpringFooterView(Context context) {
        this.context = context;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(R.layout.spring_footer_view, container, false);
        this.loadingView = (CusLoadingImageView) v.findViewById(R.id.footerLoading);
        return v;
    }

    @Override
    public void onLimitReached(View rootView, boolean pullRefresh) {
        // pullRefresh true starts the spin and false stops it; onStartRefresh then keeps it going
        // until onFinishRefresh stops it.
        if (pullRefresh) {
            this.loadingView.startLoading();
        } else {
            this.loadingView.stopLoading();
        }
    }

    @Override
    public void onStartRefresh() {
        this.loadingView.startLoading();
    }

    @Override
    public void onFinishRefresh() {
        this.loadingView.stopLoading();
    }

    /**
     * The pull distance is not used; the spinner follows only the limit and refresh callbacks.
     */
    @Override
    public void onPull(View rootView, int fullHeaderHeight) {
    }

    @Override
    public void onPrepare(View rootView) {
    }
}
