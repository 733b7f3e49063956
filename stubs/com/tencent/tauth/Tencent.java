/*
 * Stand-in for the QQ Open SDK's Tencent (com.tencent.tauth), which can't run here (it needs the
 * QQ app, or its web login over the network). Answers come asynchronously on the main looper,
 * without any QQ screen. A login is 'cancelled' unless a test has called setSignedInAccount, in
 * which case the listener gets that account's login reply (openid, access_token, expires_in) and
 * UserInfo answers with its profile. A share is 'cancelled' too, unless a test's own call to
 * setNextShareDone says the user shared it (onComplete).
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static String signedInOpenId;
    private static JSONObject signedInProfile;
    private static boolean nextShareDone;

    private final QQToken token;

    private Tencent() {
        token = new QQToken();
    }

    /**
     * Test hook: the QQ account the next logins sign in with, and its profile as UserInfo gives it
     * ("nickname", "figureurl_qq_2", "gender"); null brings back 'cancelled'.
     */
    public static void setSignedInAccount(String openId, JSONObject profile) {
        signedInOpenId = openId;
        signedInProfile = profile;
    }

    /** Test hook: the user shares the next share asked for (true) or cancels it. */
    public static void setNextShareDone(boolean done) {
        nextShareDone = done;
    }

    /** The profile of the signed-in account, when the token is that account's; else null. */
    public static JSONObject profileOf(QQToken token) {
        String openId = signedInOpenId;
        return openId != null && openId.equals(token.getOpenId())
                && ("qq-token-" + openId).equals(token.getAccessToken()) ? signedInProfile : null;
    }

    /**
     * The appId is ignored here, while the QQ SDK acts for the app registered under that appId.
     */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        final String openId = signedInOpenId;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (openId == null) {
                    listener.onCancel();
                    return;
                }
                try {
                    JSONObject reply = new JSONObject();
                    reply.put("ret", 0);
                    reply.put("openid", openId);
                    reply.put("access_token", "qq-token-" + openId);
                    reply.put("expires_in", "7776000");
                    listener.onComplete(reply);
                } catch (JSONException e) {
                    listener.onError(new UiError(-1, e.getMessage()));
                }
            }
        });
        return 0;
    }

    /**
     * The real SDK answers a login through the activity result of its QQ screen; this one opens
     * none, so no result is its own.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public QQToken getQQToken() {
        return token;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        shared(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        shared(listener);
    }

    /**
     * The share params never reach here, so nothing is shared, while the QQ SDK shares the content
     * they describe.
     */
    private static void shared(final IUiListener listener) {
        final boolean done = nextShareDone;
        nextShareDone = false;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (done) {
                    listener.onComplete(new JSONObject());
                } else {
                    listener.onCancel();
                }
            }
        });
    }
}
