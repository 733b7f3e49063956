package basic.common.library.recyclerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The header (or footer) that SpringView shows while its content is pulled. SpringView calls
 * onPrepare when a pull starts, onPull while it moves, onLimitReached when it crosses the height
 * of the header one way or the other, onStartRefresh when it is released past that height, and
 * onFinishRefresh when the caller ends the refresh.
 */
public abstract class BaseRefreshHeader {

    /**
     * Builds the header view inside container, the frame SpringView keeps for it. The view may be
     * attached to container already or returned unattached.
     */
    public abstract View createView(LayoutInflater inflater, ViewGroup container);

    /**
     * @param rootView          the header's frame
     * @param fullHeaderHeight  how far the content is pulled, in px
     */
    public abstract void onPull(View rootView, int fullHeaderHeight);

    /**
     * Called once at the start of each pull, before any onPull, with the frame of the side being
     * pulled.
     */
    public abstract void onPrepare(View rootView);

    /**
     * @param pullRefresh true when the pull has just gone past the header's height, so a release
     *                    refreshes; false when it has gone back under it
     */
    public abstract void onLimitReached(View rootView, boolean pullRefresh);

    /**
     * Called right after the content starts animating to rest at the header's height, before the
     * listener's callback.
     */
    public abstract void onStartRefresh();

    /**
     * Called only while a refresh or load-more is running, just before the content animates back
     * to rest.
     */
    public abstract void onFinishRefresh();
}
