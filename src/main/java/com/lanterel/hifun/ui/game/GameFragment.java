/*
 * Runs the game tab. It fills a carousel from the banner list BannerInitializeUtil already holds.
 * Through GamePresenter and two direct GameService calls it loads the recommended games, a ticker
 * of new games, and the developer and review sections. The presenter answers through the
 * GameContact.View callbacks: getRecommendResult replaces the game list and then asks for page 1
 * of the other games, whose answers are appended. A scroll to the end of the NestedScrollView asks
 * for each next page. pageIndex, totalPage and loadingMore are shared by the scroll listener, the
 * page answer and onError, which keep the page counter in step when a page fails.
 */
package com.lanterel.hifun.ui.game;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import basic.common.base.BaseCallback;
import basic.common.base.BaseDataFragment;
import basic.common.library.recyclerview.DefaultRefreshHeader;
import basic.common.library.recyclerview.SpringView;
import basic.common.model.BaseBean;
import basic.common.util.GameUtil;
import basic.common.util.GlideImageLoader;
import basic.common.util.PrefsStore;
import basic.common.util.net.RetrofitHelper;
import basic.common.widget.application.LXApplication;
import basic.common.widget.image.CusLoadingImageView;
import basic.common.widget.view.NoticeView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.lanterel.hifun.R;
import com.lanterel.hifun.adapter.PersonGameListAdapter;
import com.lanterel.hifun.api.Navigator;
import com.lanterel.hifun.contact.game.GameContact;
import com.lanterel.hifun.model.api.GameService;
import com.lanterel.hifun.model.game.GamePageInfo;
import com.lanterel.hifun.model.game.RecommendGame;
import com.lanterel.hifun.model.manager.UserModel;
import com.lanterel.hifun.model.sys.BannerBean;
import com.lanterel.hifun.presenter.game.GamePresenter;
import com.lanterel.hifun.presenter.user.BannerInitializeUtil;
import com.lanterel.hifun.ui.common.CommonWebViewActivity;
import com.lanterel.hifun.ui.mission.ConsumeRewardLotteryActivity;
import com.lanterel.hifun.ui.mission.InviteActivity;
import com.youth.banner.Banner;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 游戏模块: the banner, the ticker of the games played most now, the developer's own games, the
 * games waiting for review and the game list (the recommended games, then the other games page by
 * page as the list is scrolled to its end). A pull refreshes it all; the footer opens all games.
 */
public class GameFragment extends BaseDataFragment implements GameContact.View {

    SpringView swipeRefreshLayout;
    NoticeView noticeView;
    LinearLayout llNoticeView;
    RecyclerView rvPicker;
    Banner banner;
    LinearLayout llDeveloper;
    TextView tvDeveloper;
    RecyclerView rvDeveloper;
    LinearLayout llUnreviewed;
    RecyclerView rvUnreviewed;
    RelativeLayout footerView;
    CusLoadingImageView mLoading;

    private Unbinder unbinder;
    private GameContact.Presenter presenter;
    private PersonGameListAdapter gameAdapter;
    private PersonGameListAdapter developerAdapter;
    private PersonGameListAdapter unreviewedAdapter;
    private List<RecommendGame> games = new ArrayList<>();
    private List<RecommendGame> developerGames = new ArrayList<>();
    private List<RecommendGame> unreviewedGames = new ArrayList<>();
    private List<RecommendGame> newGames = new ArrayList<>();
    private List<BannerBean> bannerList = new ArrayList<>();
    private int pageIndex = 1; //游戏列表的当前页
    /**
     * Zero until the first page answer arrives, so the scroll listener asks for no page before
     * then.
     */
    private int totalPage;     //游戏列表总页数
    /**
     * Set when a next page is asked for by scrolling, and cleared by its answer or by onError, so
     * a scroll asks only once while a page is on its way.
     */
    private boolean loadingMore = false;

    @Override
    protected String getCustomTitle() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_game, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // The views are bound before initViews uses them, and the presenter exists before refresh
        // asks it for data.
        presenter = new GamePresenter(this);
        initViews(rootView);
        // Registered here and unregistered in onDestroyView, so banner updates arrive only while
        // the view exists.
        EventBus.getDefault().register(this);
        // No request is made here; the carousel shows the banner list already held.
        loadBanners();
        refresh();
        return rootView;
    }

    private void initViews(View rootView) {
        // Each list field gets its own adapter, and the fields are later cleared and refilled in
        // place, so the adapters keep showing the same list objects.
        gameAdapter = bindList(rvPicker, games);
        developerAdapter = bindList(rvDeveloper, developerGames);
        unreviewedAdapter = bindList(rvUnreviewed, unreviewedGames);

        // Notice positions match newGames because getNewGameResult builds one notice per game, in
        // the same order.
        noticeView.setOnNoticeClickListener((position, notice) -> GameUtil.openGame(getActivity(), newGames.get(position), 1));
        // Each banner picture stays 3000 ms before the next.
        banner.setImageLoader(new GlideImageLoader()).setDelayTime(3000);
        banner.setOnBannerListener(this::openBanner);

        swipeRefreshLayout.setType(SpringView.Type.FOLLOW);
        swipeRefreshLayout.setGive(SpringView.Give.TOP);
        swipeRefreshLayout.setHeader(new DefaultRefreshHeader(getActivity()));
        swipeRefreshLayout.setListener(new SpringView.SpringListener() {
            @Override
            public void onRefresh() {
                // A pull asks BannerInitializeUtil to reload its banner list as well as the game
                // data; the carousel itself is redrawn only by loadBanners, which
                // onEventMainThread calls on the banner update action.
                BannerInitializeUtil.getInstance().initBannerList();
                refresh();
            }

            @Override
            public void onLoadMore() {
            }
        });
        // The next page is asked for when the list is scrolled to its end, until the last page.
        NestedScrollView scrollView = rootView.findViewById(R.id.sv_game);
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, x, y, oldX, oldY) -> {
            // canScrollVertically(1) is false at the bottom. Example: after page 1 with totalPage
            // 2, pageIndex is 1, so page 2 is asked for and pageIndex becomes 2; then 2 < 2 fails
            // and no further page is asked for.
            if (!v.canScrollVertically(1) && !loadingMore && pageIndex < totalPage) {
                loadingMore = true;
                mLoading.setVisibility(View.VISIBLE);
                mLoading.startLoading();
                // pageIndex is raised before the answer comes; getMoreFunResult or onError lowers
                // it again when the page fails.
                presenter.getMoreFun(++pageIndex);
            }
        });
        footerView.setOnClickListener(v -> startActivity(new Intent(getActivity(), GameMoreActivity.class)));
    }

    private PersonGameListAdapter bindList(RecyclerView recyclerView, List<RecommendGame> list) {
        // Three columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // With nested scrolling off, the grid does not scroll on its own, so the outer
        // NestedScrollView scrolls and its listener sees the end of the whole page.
        recyclerView.setNestedScrollingEnabled(false);
        PersonGameListAdapter adapter = new PersonGameListAdapter(getActivity(), list);
        // The listener reads the same list the adapter shows, so a tapped position maps to the
        // game drawn there.
        adapter.setOnItemClickListener((a, view, position) -> GameUtil.openGame(getActivity(), list.get(position), 1));
        recyclerView.setAdapter(adapter);
        return adapter;
    }

    /**
     * Starts over: the recommended games (then the first page of the others), the ticker and the
     * developer's and the reviewer's lists.
     */
    private void refresh() {
        // A refresh starts again from page 1, and the recommend answer clears the list before page
        // 1 is appended.
        loadingMore = false;
        pageIndex = 1;
        String token = LXApplication.getInstance().getToken2();
        presenter.getRecommend(token);
        presenter.getNewGame();
        // These two sections are loaded without the presenter; each answer touches only its own
        // list, adapter and section.
        loadSection(RetrofitHelper.create(GameService.class).getDevUploadGame(token), developerGames, developerAdapter, llDeveloper);
        loadSection(RetrofitHelper.create(GameService.class).getAdminGameCheck(token), unreviewedGames, unreviewedAdapter, llUnreviewed);
    }

    /**
     * Fills one section; it shows only when it holds a game.
     */
    private void loadSection(Observable<BaseBean<List<RecommendGame>>> call, List<RecommendGame> list,
                             PersonGameListAdapter adapter, View section) {
        // The request runs on the io scheduler and its answer is handled on the main thread, where
        // the views may be touched.
        composite(call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseCallback<BaseBean<List<RecommendGame>>>(this) {
                    @Override
                    public void onSuccess(BaseBean<List<RecommendGame>> bean) {
                        // The list is cleared even when the answer is refused, so a non-200 code
                        // or a null msg hides the section.
                        list.clear();
                        if (bean.getCode() == 200 && bean.getMsg() != null) {
                            list.addAll(bean.getMsg());
                        }
                        adapter.notifyDataSetChanged();
                        section.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
                        // Only the developer section has a title, which shows the count of its
                        // games.
                        if (section == llDeveloper) {
                            tvDeveloper.setText(getString(R.string.game_developer_title, list.size()));
                        }
                    }
                }));
    }

    @Override
    public void getRecommendResult(BaseBean<List<RecommendGame>> bean) {
        // Clearing here makes a refresh replace the shown games rather than add to them; a refused
        // answer leaves the list empty.
        games.clear();
        if (bean.getCode() == 200 && bean.getMsg() != null) {
            games.addAll(bean.getMsg());
            // The recommended games other screens offer (GameUtil.loadGameList).
            PrefsStore.getInstance(getActivity()).writeRecommend(new Gson().toJson(bean.getMsg()));
        }
        showGames();
        // The first page of the other games is asked for only after the recommended ones are in,
        // so the others follow them in the list.
        presenter.getMoreFun(pageIndex);
    }

    @Override
    public void getMoreFunResult(BaseBean<GamePageInfo> bean) {
        // Ends a pull-to-refresh, which stays open until the page answer or onError.
        swipeRefreshLayout.finishRefreshAndLoad();
        loadingMore = false;
        mLoading.stopLoading();
        mLoading.setVisibility(View.GONE);
        if (bean.getCode() == 200 && bean.getMsg() != null) {
            // totalPage is read from each successful page, so the scroll listener follows the
            // latest page count.
            totalPage = bean.getMsg().getPageInfo().getTotalPage();
            if (bean.getMsg().getList() != null) {
                games.addAll(bean.getMsg().getList());
            }
        } else if (pageIndex > 1) {
            // A refused next page is asked for again at the next scroll to the end.
            pageIndex--;
        }
        // Runs on failure too, so the list shown and the list published stay the same.
        showGames();
    }

    /**
     * Shows the games loaded so far and keeps them as the games other screens pick from
     * (GameUtil.getGameList, randomGame).
     */
    private void showGames() {
        gameAdapter.notifyDataSetChanged();
        UserModel.setGameData(games);
    }

    @Override
    public void getNewGameResult(BaseBean<List<RecommendGame>> bean) {
        newGames.clear();
        if (bean.getCode() == 200 && bean.getMsg() != null) {
            newGames.addAll(bean.getMsg());
        }
        List<String> notices = new ArrayList<>();
        for (RecommendGame game : newGames) {
            notices.add(getString(R.string.game_notice, game.getName(), game.getPlayed_num()));
        }
        noticeView.setNoticeList(notices);
        // An empty ticker is hidden and stopped; otherwise flipping starts with the new notices.
        llNoticeView.setVisibility(notices.isEmpty() ? View.GONE : View.VISIBLE);
        if (notices.isEmpty()) {
            noticeView.stopFlipping();
        } else {
            noticeView.startFlipping();
        }
    }

    @Override
    public void getGameListResult(BaseBean<GamePageInfo> bean) {
    }

    @Override
    public void onError() {
        swipeRefreshLayout.finishRefreshAndLoad();
        // Only a failure while a next page was loading lowers pageIndex, so the failed page is
        // asked for again at the next scroll to the end.
        if (loadingMore) {
            pageIndex--;
        }
        loadingMore = false;
        mLoading.stopLoading();
        mLoading.setVisibility(View.GONE);
    }

    private void loadBanners() {
        // bannerList is replaced by the util's list, and images is built from it in the same
        // order, so a banner position indexes bannerList in openBanner.
        bannerList = BannerInitializeUtil.getInstance().getBannerList();
        List<String> images = new ArrayList<>();
        for (BannerBean bean : bannerList) {
            images.add(bean.getImg());
        }
        // With no pictures, the carousel is hidden and not started.
        banner.setVisibility(images.isEmpty() ? View.GONE : View.VISIBLE);
        if (!images.isEmpty()) {
            banner.setImages(images).start();
        }
    }

    /**
     * is_relative 1 opens a page of the app by relative_path ("1" the banner's game, "2" invite,
     * "3" the task centre, "4" the big wheel); 2 opens the web page img_link.
     */
    private void openBanner(int position) {
        // Ignores a click on a position beyond bannerList.
        if (position >= bannerList.size()) {
            return;
        }
        BannerBean bean = bannerList.get(position);
        if (bean.getIs_relative() == 1) {
            if ("1".equals(bean.getRelative_path())) {
                // The banner's game opens only if it is among the games loaded so far; otherwise
                // the click does nothing.
                for (RecommendGame game : games) {
                    if (game.getId() == bean.getGame_id()) {
                        GameUtil.openGame(getActivity(), game, 21);
                        return;
                    }
                }
            } else if ("2".equals(bean.getRelative_path())) {
                Navigator.startActivity(getActivity(), new Intent(getActivity(), InviteActivity.class));
            } else if ("3".equals(bean.getRelative_path())) {
                // The task centre is reached through the main screen, with 2 passed to
                // Navigator.startMainActivity.
                Navigator.startMainActivity(getActivity(), 2);
            } else if ("4".equals(bean.getRelative_path())) {
                Navigator.startActivity(getActivity(), new Intent(getActivity(), ConsumeRewardLotteryActivity.class));
            }
        } else if (bean.getIs_relative() == 2) {
            // Values of is_relative other than 1 and 2 do nothing; for 2, img_link goes to
            // CommonWebViewActivity under EXTRA_URL.
            startActivity(new Intent(getActivity(), CommonWebViewActivity.class)
                    .putExtra(CommonWebViewActivity.EXTRA_URL, bean.getImg_link()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Intent intent) {
        // Intents with any other action are ignored.
        if ("com.lanterel.hifun.action.update.banner.success".equals(intent.getAction())) {
            loadBanners();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration made in onCreateView; the ticker is stopped before the views are
        // unbound.
        EventBus.getDefault().unregister(this);
        noticeView.stopFlipping();
        unbinder.unbind();
    }
}
