/*
 * Performs a Weixin OAuth login in two HTTP steps, driven by an auth code delivered over EventBus.
 * startLogin sends the auth request through WxShareHelper. onEvent takes the code from an Intent
 * with the Weixin action, sets state to 11 and requests the access token. This object is its own
 * HttpCallback2, so onComplete uses state to tell the two responses apart. The token response
 * saves the token and moves to 12 before asking for user info; the user info response stores the
 * profile and reports the outcome.
 */
package basic.common.login.thirdparty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import basic.common.config.ApiConfig;
import basic.common.http.HTTPException;
import basic.common.http.HttpCallback2;
import basic.common.http.HttpClient;
import basic.common.http.RequestParams;
import basic.common.share2.WxShareHelper;
import basic.common.util.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class WeixinLogin extends ThirdLoginBase implements HttpCallback2 {
    private String accessToken;
    private String refreshToken;
    private String openId;
    /**
     * state must be set before each request is sent, since onComplete picks its branch from this
     * value alone.
     */
    private int state;//0为未开始，11为正在获取accessToken，12为正在获取userInfo

    public WeixinLogin(Activity context, LoginCallback listener) {
        super(context, listener);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void startLogin() {
        WxShareHelper.sendAuthRequest(activity);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Intent mIntent) {
        if (mIntent != null && "com.tixa.plugin.login.thirdLogin_WX".equals(mIntent.getAction())) {
            Bundle bundle = mIntent.getBundleExtra("key_auth_data");
            // An empty code does nothing, and no callback fires.
            String authCode = bundle.getString("_wxapi_sendauth_resp_token");
            if (StringUtils.isNotEmpty(authCode)) {
                state = 11;
                requestAccessToken(authCode, this);
            }
        }
    }

    @Override
    public void logout() {
        EventBus.getDefault().unregister(this);
    }

    // step 1  请求accesstoken的参数
    public void requestAccessToken(String authCode, HttpCallback2 callback) {
        // Exchanges the one-time code for a token under the authorization_code grant. onComplete
        // reads access_token, refresh_token and openid from the reply.
        RequestParams params = new RequestParams();
        params.put("appid", ApiConfig.wxAppId);
        params.put("secret", ApiConfig.signKey);
        params.put("code", authCode);
        params.put("grant_type", "authorization_code");
        HttpClient.request(ApiConfig.wxApiUrl + "sns/oauth2/access_token", params, callback);
    }

    // step 2 请求获取userinfo的参数
    public void requestUserInfo(String accessToken, String openId, HttpCallback2 callback) {
        RequestParams params = new RequestParams();
        params.put("openid", openId);
        params.put("access_token", accessToken);
        HttpClient.request(ApiConfig.wxApiUrl + "sns/userinfo", params, callback);
    }

    //------------------------- api 请求返回 ----------------------------//

    @Override
    public void onComplete(Object tag, String res) {
        try {
            switch (state) {
                case 11:
                    JSONObject json = new JSONObject(res);
                    accessToken = json.optString("access_token");
                    refreshToken = json.optString("refresh_token");
                    openId = json.optString("openid");
                    // Setting 12 before requestUserInfo ensures that its response, delivered to
                    // this same onComplete, takes the profile branch.
                    state = 12;
                    // On a reply without these fields, optString yields empty strings, which are
                    // still saved and sent on.
                    saveOauthToken(openId, accessToken, 4);
                    requestUserInfo(accessToken, openId, this);
                    break;

                case 12:
                    // An empty body ends the flow with no callback, as does any exception caught
                    // below.
                    if (StringUtils.isNotEmpty(res)) {
                        JSONObject json2 = new JSONObject(res);
                        // optLong gives 0 when errcode is absent, so a normal profile reply counts
                        // as success. Any nonzero code is a failure.
                        long err = json2.optLong("errcode");
                        if (err == 0) {
                            saveLoginInfo(openId, res, 4);
                            callback.onSuccess(openId, 4);
                        } else {
                            callback.onFailure(4);
                        }
                    }
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onError(Object tag, HTTPException e) {
        // A transport error in either step is reported as failure.
        callback.onFailure(4);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 微信登陆 不需要初始化回调处理方式
    }

}
