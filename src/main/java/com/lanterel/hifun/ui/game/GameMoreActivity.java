/*
 * Shows every game in a three-column grid, loaded one page at a time through GamePresenter, which
 * answers through this activity's GameContact.View callbacks. Pull-to-refresh and a tap on the
 * empty view reset to page 1, while the adapter's load-more asks for the next page as long as
 * pageIndex is below totalPage. getGameListResult replaces or extends allGames depending on
 * loadingMore, then copies it into displayList cut to whole rows. A failed load-more must undo its
 * page step through loadMoreFailed.
 */
package com.lanterel.hifun.ui.game;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import basic.common.config.AppInfo;
import basic.common.library.recyclerview.DefaultRefreshHeader;
import basic.common.library.recyclerview.SpringView;
import basic.common.model.BaseBean;
import basic.common.util.GameUtil;
import basic.common.util.NetworkUtil;
import basic.common.util.ToastUtil;
import basic.common.widget.view.SpringFooterView;
import basic.common.widget.view.Topbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lanterel.hifun.R;
import com.lanterel.hifun.adapter.PersonGameListAdapter;
import com.lanterel.hifun.contact.game.GameContact;
import com.lanterel.hifun.model.game.GamePageInfo;
import com.lanterel.hifun.model.game.RecommendGame;
import com.lanterel.hifun.presenter.game.GamePresenter;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏更多页
 */
public class GameMoreActivity extends Activity implements GameContact.View {
    @BindView(R.id.topbar) Topbar topbar;
    @BindView(R.id.rv_game) RecyclerView rvGame;
    @BindView(R.id.srl) SpringView swipeRefreshLayout;
    /**
     * Built in initViews with this activity as its view, and every request goes through it.
     */
    private GameContact.Presenter presenter;
    @BindView(R.id.view_empty) View emptyView;//没有数据时显示的图片
    private boolean loadingMore = false;//是否正在加载游戏列表更多
    private int pageIndex = 1; //游戏列表的当前页
    private int totalPage;     //游戏列表总页数
    private PersonGameListAdapter adapter;
    /**
     * The adapter's backing list, refilled from allGames after each page so that it holds only
     * whole grid rows until the last page.
     */
    private List<RecommendGame> displayList = new ArrayList<>();

    /**
     * Every game received since the last first-page load, including the tail held back from
     * displayList.
     */
    private List<RecommendGame> allGames = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_more);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        topbar.setTitle("所有游戏");
        topbar.setmListener(new Topbar.TopbarListener() {

            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {

            }
        });

        presenter = new GamePresenter(this);
        // The first request starts before the adapter exists; with no network, loadingMore is
        // still false, so loadMoreFailed does not touch the adapter.
        loadGames(pageIndex);
        // Three columns, matching the % 3 that getGameListResult uses to cut partial rows.
        rvGame.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new PersonGameListAdapter(this, displayList);
        rvGame.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter, view, position) -> {
            // The lambda's adapter parameter is the clicked adapter, so the game is taken from its
            // data at the tapped position.
            GameUtil.openGame(this, (RecommendGame) adapter.getData().get(position),2);
        });
        swipeRefreshLayout.setType(SpringView.Type.FOLLOW);
        swipeRefreshLayout.setGive(SpringView.Give.TOP);
        swipeRefreshLayout.setHeader(new DefaultRefreshHeader(this));
        swipeRefreshLayout.setFooter(new SpringFooterView(this));
        swipeRefreshLayout.setListener(new SpringView.SpringListener() {
            @Override
            public void onRefresh() {
                // Clearing loadingMore makes the answer replace the list instead of appending to
                // it.
                loadingMore = false;
                pageIndex = 1;
                loadGames(pageIndex);
            }

            // Left empty, because later pages come from the adapter's load-more listener below and
            // not from the spring footer.
            @Override
            public void onLoadMore() {
            }
        });
        emptyView.setOnClickListener(v -> {
            loadingMore = false;
            pageIndex = 1;
            loadGames(pageIndex);
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // totalPage stays 0 until the first answer sets it, so a load-more request before
                // then ends paging.
                if (pageIndex < totalPage) {
                    adapter.setEnableLoadMore(true);
                    loadingMore = true;
                    // pageIndex goes up before the request, and goes back down if the request
                    // fails or finds no network.
                    pageIndex++;
                    loadGames(pageIndex);
                } else {
                    // Last page reached: the adapter shows its end row and stops asking for more.
                    adapter.loadMoreEnd();
                    adapter.setEnableLoadMore(false);
                }
            }
        }, rvGame);
    }

    /**
     * 加载游戏列表
     */
    private void loadGames(int pageIndex) {
        // With no network the whole list is hidden and the empty view is shown, even if earlier
        // pages are already loaded; a tap on it loads the first page again.
        if (!NetworkUtil.isNetworkAvailable()) {
            swipeRefreshLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            ToastUtil.showToast(R.string.no_net);
            loadMoreFailed();
            return;
        }
        // With a network, the list is shown again and the answer arrives in getGameListResult or
        // onError.
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        presenter.getGameList(pageIndex, AppInfo.getChannelId());
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void onError() {
        // Stops the refresh or load animation, rolls back a pending load-more, and lets the
        // adapter show emptyView when it holds no items.
        swipeRefreshLayout.finishRefreshAndLoad();
        loadMoreFailed();
        adapter.setEmptyView(emptyView);
    }

    /**
     * A load-more that did not come: the page goes back, and the adapter's row offers it again.
     */
    private void loadMoreFailed() {
        // Only a load-more moved pageIndex forward, so a first-page load keeps it at 1.
        if (loadingMore) {
            pageIndex--;
            adapter.loadMoreFail();
        }
    }

    @Override
    public void getRecommendResult(BaseBean<List<RecommendGame>> result) {

    }

    @Override
    public void getNewGameResult(BaseBean<List<RecommendGame>> result) {

    }

    @Override
    public void getGameListResult(BaseBean<GamePageInfo> result) {
        // Stops whichever animation is running, whatever the answer holds.
        swipeRefreshLayout.finishRefreshAndLoad();
        if (result.getMsg()!=null)
            totalPage = result.getMsg().getPageInfo().getTotalPage();
        // An empty or missing page ends the load-more; a refused one is a failure.
        if (result.getMsg() == null || result.getMsg().getList() == null || result.getMsg().getList().size() == 0) {
            if (result.getCode() == 200) {
                adapter.loadMoreEnd();
            } else {
                loadMoreFailed();
            }
            return;
        }
        if (loadingMore) {
            // Appending to allGames brings back items cut earlier. Before the last page, 10 games
            // and then 10 more give 20, and 20 % 3 = 2 leaves 18 shown, the first page's 10th
            // among them.
            allGames.addAll(result.getMsg().getList());

            // Before the last page, trailing items are dropped so the 3-column grid shows only
            // full rows: 10 games show 9, and the 10th is kept in allGames until more games arrive.
            int remainCount = pageIndex < totalPage ? allGames.size()%3 : 0;//剩余元素
            List<RecommendGame> items = new ArrayList<>();
            items.addAll(allGames);
            for (int j = 0; j < remainCount; j++) {
                items.remove(items.size() - 1);
            }

            displayList.clear();
            displayList.addAll(items);
            adapter.notifyDataSetChanged();
            // Lets the adapter request the next page again.
            adapter.loadMoreComplete();
        } else {
            allGames.clear();
            // allGames now refers to this page's own list, and later load-mores append to it.
            allGames = result.getMsg().getList();

            int remainCount = pageIndex < totalPage ? allGames.size()%3 : 0;//剩余元素
            List<RecommendGame> items = new ArrayList<>();
            items.addAll(allGames);
            for (int j = 0; j < remainCount; j++) {
                items.remove(items.size() - 1);
            }

            displayList.clear();
            displayList.addAll(items);
            adapter.notifyDataSetChanged();
            // pageIndex is 1 here, and the adapter turns load-more off when this page does not
            // fill the list.
            adapter.disableLoadMoreIfNotFullPage();
        }
    }

    @Override
    public void getMoreFunResult(BaseBean<GamePageInfo> result) {

    }

    @Override
    public void composite(Disposable disposable) {

    }
}
