/*
 * Drives paged loading of a list for a PageView. A refresh clears the list and sets page 1, and
 * load-more requests fetch the page held in page. loadData checks the network and tells the view
 * which page it is loading. It then runs the view's observable on an IO thread and handles the
 * result on the main thread, adding rows to the view's data list and updating the adapter's
 * load-more state. The shared loading flag is true from the start of a request until onComplete or
 * onError, which keeps onLoadMoreRequested from starting a second request meanwhile.
 */
package basic.common.util.page;

import android.support.v4.widget.SwipeRefreshLayout;

import basic.common.base.BaseCallback;
import basic.common.model.BaseBean;
import basic.common.model.BasePage;
import basic.common.util.NetworkUtil;
import basic.common.util.ToastUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lanterel.hifun.R;
import com.lanterel.hifun.config.AppConfig;

import io.reactivex.disposables.Disposable;

import java.net.SocketTimeoutException;

public class PageHelper<T> implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Supplies the request, data list, adapter and optional swipe layout; it is dereferenced in
     * every method, so it must be assigned before any call.
     */
    protected PageView<T> view;
    protected boolean loading;
    /**
     * Page number of the next request: 0 by default, set to 1 by onRefresh, and raised only after
     * a full page arrives.
     */
    protected int page;
    /**
     * Subscription of the latest request, kept so onRefresh can dispose it.
     */
    protected Disposable request;

    public void loadData() {

        // Without a network nothing is requested: the spinner stops and load-more is marked
        // failed, while page and loading stay unchanged.
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtil.show(R.string.no_net);
            if (view.getSwipeRefresh() != null) {
                view.getSwipeRefresh().setRefreshing(false);
            }
            view.getAdapter().loadMoreFail();
            return;
        }
        // Called before getObservable, so the view knows the page number before it hands over the
        // request.
        view.loadPage(page);

        // Only the first page shows the pull-to-refresh spinner; it is posted to the layout's
        // queue rather than set in this call.
        if (page == 1 && view.getSwipeRefresh() != null) {
            view.getSwipeRefresh().post(
                    new Runnable() {
                        @Override
                        public void run() {
                            view.getSwipeRefresh().setRefreshing(true);
                        }
                    }
            );
        }
        loading = true;

        // subscribeWith returns the BaseCallback itself, which is stored as a Disposable so a
        // refresh can cancel it.
        request = (Disposable) view.getObservable()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new BaseCallback<BaseBean<BasePage<T>>>(view) {
                    @Override
                    public void onComplete() {
                        // The spinner is hidden after a delay equal to AppConfig.imageCacheSize
                        // milliseconds, the unit postDelayed uses.
                        view.dismissLoading();
                        loading = false;
                        if (view.getSwipeRefresh() != null && view.getSwipeRefresh().isRefreshing()) {
                            view.getSwipeRefresh().postDelayed(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            view.getSwipeRefresh().setRefreshing(false);
                                        }
                                    }, AppConfig.imageCacheSize
                            );
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            e.printStackTrace();
                        }
                        view.dismissLoading();
                        loading = false;
                        // Marks the adapter's load-more footer as failed; page is not advanced, so
                        // a retry requests the same page.
                        view.getAdapter().loadMoreFail();
                        if (view.getSwipeRefresh() != null && view.getSwipeRefresh().isRefreshing()) {
                            view.getSwipeRefresh().postDelayed(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            view.getSwipeRefresh().setRefreshing(false);
                                        }
                                    }, AppConfig.imageCacheSize
                            );
                        }
                        // A socket timeout gets its own message; every other error shows the
                        // generic server failure text.
                        if (e instanceof SocketTimeoutException) {
                            ToastUtil.show("Connection timeout Please try again");
                        } else {
                            ToastUtil.show(R.string.error_server_fail);
                        }
                    }

                    @Override
                    public void onSuccess(BaseBean<BasePage<T>> defaultPage) {
                        // A null body changes nothing here; the loading flag is cleared later by
                        // onComplete or onError.
                        if (defaultPage == null) {
                            return;
                        }

                        // Only code 200 counts as success; any other code shows the message
                        // object's text and fails load-more.
                        if (defaultPage.getCode() == 200) {
                            // An empty page ends load-more without touching the list or page.
                            if (defaultPage.getMsg().getList().size() == 0) {
                                view.getAdapter().loadMoreEnd();
                            } else {
                                // onPageData sees the new rows before they are appended to the
                                // shared data list.
                                view.onPageData(defaultPage.getMsg().getList());
                                view.getDataList().addAll(defaultPage.getMsg().getList());
                                view.getAdapter().notifyDataSetChanged();
                                // With a page size of 20, 20 rows give loadMoreComplete and page
                                // goes from 1 to 2, while 12 rows give loadMoreEnd and page stays
                                // at 1.
                                if (defaultPage.getMsg().getList().size() < view.getPageSize()) {
                                    view.getAdapter().loadMoreEnd();
                                } else {
                                    view.getAdapter().loadMoreComplete();
                                    page++;
                                }
                            }
                        } else {
                            ToastUtil.show(defaultPage.getMsg().toString());
                            view.getAdapter().loadMoreFail();
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Clears the data and resets to page 1 before reloading. A request still in flight is
        // dropped, so that its rows don't land in the cleared list.
        if (request != null) {
            request.dispose();
        }
        view.getDataList().clear();
        view.getAdapter().setNewData(view.getDataList());
        // Set before loadData, which reads page both for loadPage and for the first-page spinner
        // check.
        page = 1;
        loadData();
    }

    @Override
    public void onLoadMoreRequested() {
        // Ignored while a request is in flight, so page can't be requested twice at once.
        if (!loading) {
            loadData();
        }
    }
}
