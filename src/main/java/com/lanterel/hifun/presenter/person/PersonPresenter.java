/*
 * Loads the games a user has played and hands the server response to the view. The connectivity
 * check comes first. The request is built from GameService, run on an IO thread and delivered on
 * the main thread. Its subscription is handed to the view through composite, so the view controls
 * its lifetime. Both the offline path and the failure path end in view.onError, so the view always
 * gets a terminal callback when no result arrives.
 */
package com.lanterel.hifun.presenter.person;

import basic.common.base.BaseCallback;
import basic.common.model.BaseBean;
import basic.common.util.NetworkUtil;
import basic.common.util.ToastUtil;
import basic.common.util.net.RetrofitHelper;

import com.lanterel.hifun.R;
import com.lanterel.hifun.contact.person.PersonContact;
import com.lanterel.hifun.model.api.GameService;
import com.lanterel.hifun.model.game.RecommendGame;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class PersonPresenter implements PersonContact.Presenter {
    private PersonContact.View view;

    public PersonPresenter(PersonContact.View view) {
        this.view = view;
    }

    @Override
    public void playedGameHistoryList(long userId, String token) {
        // With no connection no request is sent: a toast is shown and onError tells the view to
        // stop waiting.
        if (!NetworkUtil.isAvailable()) {
            ToastUtil.show(R.string.no_net);
            view.onError();
            return;
        }
        view.composite(RetrofitHelper.create(GameService.class).playedGameHistoryList(userId, token)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseCallback<BaseBean<List<RecommendGame>>>(view) {
                    @Override
                    public void onSuccess(BaseBean<List<RecommendGame>> model) {
                        // The whole BaseBean wrapper is passed on unchanged; checking the code or
                        // an empty list is left to the view.
                        view.playedGameHistoryListResult(model);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base callback's own error handling runs before the view is notified.
                        super.onError(e);
                        view.onError();
                    }
                }));
    }
}
