/*
 * Sends the settings screen's logout and GPS-hiding requests to UserService and reports each
 * result to the view. Both methods follow the same order. First they check connectivity, showing a
 * toast and calling onError when offline. Otherwise they subscribe on an IO thread, observe on the
 * main thread and register the subscription with the view via composite. Failures run
 * BaseCallback's handling and then view.onError.
 */
package com.lanterel.hifun.presenter.set;

import basic.common.base.BaseCallback;
import basic.common.model.BaseBean;
import basic.common.util.NetworkUtil;
import basic.common.util.ToastUtil;
import basic.common.util.net.RetrofitHelper;

import com.lanterel.hifun.R;
import com.lanterel.hifun.contact.set.SetContact;
import com.lanterel.hifun.model.api.UserService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SetPresenter implements SetContact.Presenter {
    private SetContact.View view;

    public SetPresenter(SetContact.View view) {
        this.view = view;
    }

    @Override
    public void logout(String token) {
        if (!NetworkUtil.isAvailable()) {
            ToastUtil.show(R.string.no_net);
            view.onError();
            return;
        }
        view.composite(RetrofitHelper.create(UserService.class).logout(token)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseCallback<BaseBean>(view) {
                    @Override
                    public void onSuccess(BaseBean model) {
                        view.logoutResult(model);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.onError();
                    }
                }));
    }

    @Override
    public void setHiddenGps(int status, String token) {
        if (!NetworkUtil.isAvailable()) {
            ToastUtil.show(R.string.no_net);
            view.onError();
            return;
        }
        view.composite(RetrofitHelper.create(UserService.class).setHiddenGps(status, token)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseCallback<BaseBean>(view) {
                    @Override
                    public void onSuccess(BaseBean model) {
                        // The requested status goes back with the response, so the view can match
                        // the result to the value it asked for without keeping it itself.
                        view.setHiddenGpsResult(status, model);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // BaseCallback's handling runs first, then the view gets its error
                        // callback.
                        super.onError(e);
                        view.onError();
                    }
                }));
    }
}
