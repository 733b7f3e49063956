package com.lanterel.hifun.presenter.game;

import basic.common.base.BaseCallback;
import basic.common.util.net.RetrofitHelper;

import com.lanterel.hifun.contact.game.GameContact;
import com.lanterel.hifun.model.api.GameService;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Presenter of the game lists (the game tab, all games). Each request hands its reply to the
 * matching View result method; a failed request also reaches the view's onError.
 */
public class GamePresenter implements GameContact.Presenter {
    private GameContact.View view;

    public GamePresenter(GameContact.View view) {
        this.view = view;
    }

    @Override
    public void getRecommend(String token) {
        request(RetrofitHelper.create(GameService.class).getRecommends(token), view::getRecommendResult);
    }

    @Override
    public void getNewGame() {
        request(RetrofitHelper.create(GameService.class).getTopOnlineGames(), view::getNewGameResult);
    }

    @Override
    public void getMoreFun(int p) {
        request(RetrofitHelper.create(GameService.class).getExceptRecommendPage(p), view::getMoreFunResult);
    }

    @Override
    public void getGameList(int p, String f) {
        request(RetrofitHelper.create(GameService.class).getGameList(p, f), view::getGameListResult);
    }

    /**
     * Lets request route a reply to any View method taking its type, e.g. view::getGameListResult.
     */
    private interface Result<T> {
        void onResult(T bean);
    }

    /**
     * Runs the call on the io scheduler and answers on the main thread; the subscription is handed
     * to the view, so it ends with the view.
     */
    private <T> void request(Observable<T> call, final Result<T> result) {
        view.composite(call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseCallback<T>(view) {
                    @Override
                    public void onSuccess(T bean) {
                        // The reply goes to the view as it came.
                        result.onResult(bean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // BaseCallback's own handling runs first; the view then hears of the
                        // failure without its details.
                        super.onError(e);
                        view.onError();
                    }
                }));
    }
}
