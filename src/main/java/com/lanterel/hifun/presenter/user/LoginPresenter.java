/*
 * Makes the guest login and user-info requests and passes the raw response text to the view. Both
 * use RetrofitHelper.createString, so the view receives the unparsed string. Both run on an IO
 * thread, deliver on the main thread and register the subscription through view.composite. Offline
 * and failure paths only show a toast, and the view gets no callback in those cases.
 */
package com.lanterel.hifun.presenter.user;

import basic.common.util.NetworkUtil;
import basic.common.util.ToastUtil;
import basic.common.util.net.RetrofitHelper;

import com.lanterel.hifun.R;
import com.lanterel.hifun.contact.user.LoginContact;
import com.lanterel.hifun.model.api.UserService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.net.SocketTimeoutException;

public class LoginPresenter implements LoginContact.Presenter {
    private LoginContact.View view;

    public LoginPresenter(LoginContact.View view) {
        this.view = view;
    }

    @Override
    public void getToken() {
        // Offline returns right after the toast; no view method is called, so the view hears
        // nothing.
        if (!NetworkUtil.isAvailable()) {
            ToastUtil.show(R.string.no_net);
            return;
        }
        // guestLogin takes no arguments; the token is expected in the response string handed to
        // getTokenResult.
        view.composite(RetrofitHelper.createString(UserService.class).guestLogin()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<String>() {
                    @Override
                    public void onNext(String string) {
                        view.getTokenResult(string);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // A SocketTimeoutException shows the timeout message; any other throwable
                        // shows the generic server-failure message.
                        if (t instanceof SocketTimeoutException) {
                            ToastUtil.show(R.string.error_time_out);
                        } else {
                            ToastUtil.show(R.string.error_server_fail);
                        }
                        // After the toast the error is only printed; getTokenResult is not called.
                        t.printStackTrace();
                    }

                    // Nothing is left to do on completion, since the response has already been
                    // handed over in onNext.
                    @Override
                    public void onComplete() {

                    }
                }));
    }

    @Override
    public void getOneS(long userId, String token) {
        if (!NetworkUtil.isAvailable()) {
            ToastUtil.show(R.string.no_net);
            return;
        }
        view.composite(RetrofitHelper.createString(UserService.class).getUserInfo(userId, token)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<String>() {
                    @Override
                    public void onNext(String string) {
                        view.getOneSResult(string);
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (t instanceof SocketTimeoutException) {
                            ToastUtil.show(R.string.error_time_out);
                        } else {
                            ToastUtil.show(R.string.error_server_fail);
                        }
                        t.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }
}
