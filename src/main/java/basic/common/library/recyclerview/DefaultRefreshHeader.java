/*
 * Pull-to-refresh header that shows a loading image and starts or stops its animation from the
 * refresh callbacks. createView must run first, because it sets the loading view that the other
 * callbacks use.
 */
package basic.common.library.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import basic.common.widget.image.CusLoadingImageView;

import com.lanterel.hifun.R;

public class DefaultRefreshHeader extends BaseRefreshHeader {
    private Context context;
    private CusLoadingImageView loadingView;

    public DefaultRefreshHeader(Context context) {
        this.context = context;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        // With attachToRoot true, inflate returns the container itself, so the id lookup below
        // searches the whole container.
        View v = inflater.inflate(R.layout.pullrefresh_recycler_default_header, container, true);
        this.loadingView = (CusLoadingImageView) v.findViewById(R.id.headerLoading);
        return v;
    }

    @Override
    public void onLimitReached(View rootView, boolean pullRefresh) {
        // Reaching the pull limit animates the image only during a pull refresh; in other cases
        // the image stays still.
        if (pullRefresh) {
            this.loadingView.startLoading();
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
     * Pull distance and preparation get no visual feedback here.
     */
    @Override
    public void onPull(View rootView, int fullHeaderHeight) {
    }

    @Override
    public void onPrepare(View rootView) {
    }
}
