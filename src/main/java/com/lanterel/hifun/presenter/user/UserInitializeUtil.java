package com.lanterel.hifun.presenter.user;

import android.content.Intent;

import basic.common.TIM.ConversationManager;
import basic.common.config.ErrorCodes;
import basic.common.http.HttpCallback;
import basic.common.log.Logger;
import basic.common.model.CloudContact;
import basic.common.util.StringUtils;
import basic.common.widget.application.LXApplication;

import com.lanterel.hifun.api.Navigator;
import com.lanterel.hifun.api.ServiceApi;
import com.lanterel.hifun.contact.user.LoginContact;
import com.lanterel.hifun.service.WebSocketHander;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.imsdk.TIMManager;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * The account the app runs with: the saved token, or a guest one (login/guest/), and its profile
 * (user/getOne/), kept in LXApplication. Once the profile is in, the user is logged in to the IM,
 * the real-time link and XG push (whose token goes to the server), and
 * com.lanterel.hifun.action.get.my.profile.success is posted (the launch screen waits for it), then
 * update.my.profile.success for the screens that show the profile. It implements
 * LoginContact.View only to hear LoginPresenter, and its loading hooks do nothing.
 */
public class UserInitializeUtil implements LoginContact.View {
    private final String TAG = UserInitializeUtil.class.getSimpleName();
    private static UserInitializeUtil instance;
    /**
     * One presenter for the singleton's life; its replies come back to getTokenResult and
     * getOneSResult.
     */
    private final LoginPresenter presenter = new LoginPresenter(this);

    public static UserInitializeUtil getInstance() {
        if (instance == null) {
            instance = new UserInitializeUtil();
        }
        return instance;
    }

    /**
     * The profile of the saved token; without one, a guest token first. The profile is asked for
     * with toUid 0, the token's own account: after a login the cached id is still the guest's.
     */
    public void getTokenOrGetOne() {
        String token = LXApplication.getInstance().getToken2();
        if (StringUtils.isEmpty(token)) {
            getToken();
        } else {
            presenter.getOneS(0, token);
        }
    }

    /**
     * A new guest token, then its profile.
     */
    public void getToken() {
        presenter.getToken();
    }

    @Override
    public void getTokenResult(String guestBean) {
        try {
            JSONObject json = new JSONObject(guestBean);
            // Other codes leave the app without a token; nothing retries here.
            if (json.optInt("code") == 200) {
                JSONObject msg = json.optJSONObject("msg");
                // Saved before the profile request, so a later start reuses this guest instead of
                // making another.
                LXApplication.getInstance().saveGuestToken(msg.optString("token"));
                // Here the guest's own uid is known, unlike after a login.
                presenter.getOneS(msg.optLong("uid"), msg.optString("token"));
            } else {
                Logger.error(TAG, "get token failure: " + json.optString("msg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getOneSResult(String bean) {
        try {
            JSONObject json = new JSONObject(bean);
            int code = json.optInt("code");
            if (code == 200) {
                CloudContact contact = new CloudContact(json.optJSONObject("msg"));
                // Stored before the services log in and before the events, so their listeners read
                // the new profile.
                LXApplication.getInstance().updateCloudContact(contact);
                // The id from the reply, not the cached one, which may still be the guest's.
                loginServices(contact.getId());
                // The launch screen's signal goes out first, then the profile update.
                EventBus.getDefault().post(new Intent("com.lanterel.hifun.action.get.my.profile.success"));
                Navigator.postMyProfileSuccess(EventBus.getDefault());
            } else if (ErrorCodes.isSpecialCode(code)) {
                // The server knows the token no more: the app goes on as a new guest
                LXApplication.getInstance().clearAccountInfo();
                getToken();
            } else {
                Logger.error(TAG, "get profile failure: " + json.optString("msg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the real-time link for a new account, logs it in to the IM, which knows it by its id,
     * and binds it to XG push; for the account already in, all are on.
     */
    private void loginServices(long accountId) {
        // Compared as text, the form the IM knows users by; a match means this account's services
        // are already on.
        if (String.valueOf(accountId).equals(TIMManager.getInstance().getLoginUser())) {
            return;
        }
        WebSocketHander.getInstance().connect();
        ConversationManager.getInstance().load();
        registerPush(accountId);
    }

    /**
     * Binds the account to XG push and hands the server the push token XG gives for it.
     */
    private void registerPush(long accountId) {
        // XG gets the id as a string, the same form the IM check uses.
        XGPushManager.bindAccount(LXApplication.getInstance(), String.valueOf(accountId), new XGIOperateCallback() {
            @Override
            public void onSuccess(Object token, int flag) {
                // The push token XG answers with, as text; the server needs it to push to this
                // device.
                ServiceApi.setXinGeThirdPushToken(String.valueOf(token), new HttpCallback() {
                    @Override
                    public void onSucceed(Object tag, JSONObject json) {
                        Logger.info(TAG, "push token sent");
                    }

                    @Override
                    public void onError(Object tag, String msg) {
                        Logger.error(TAG, "push token failure: " + msg);
                    }
                });
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                // A failed bind is only logged: no push token reaches the server and nothing
                // retries.
                Logger.error(TAG, "push bind failure: " + errCode + " " + msg);
            }
        });
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void composite(Disposable disposable) {

    }
}
