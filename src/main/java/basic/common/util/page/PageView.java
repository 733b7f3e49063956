/*
 * Contract PageHelper needs from a paged screen: the request observable, data list, adapter,
 * optional swipe layout and page size, plus page callbacks.
 */
package basic.common.util.page;

import android.support.v4.widget.SwipeRefreshLayout;

import basic.common.base.BaseView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import io.reactivex.Observable;

import java.util.List;

public interface PageView<T> extends BaseView {

    void loadPage(int page);

    void onPageData(List<T> list);

    Observable getObservable();

    SwipeRefreshLayout getSwipeRefresh();

    List<T> getDataList();

    BaseQuickAdapter getAdapter();

    int getPageSize();
}
