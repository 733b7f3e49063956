/*
 * Stand-in for the QQ Open SDK's UnionInfo (com.tencent.connect), which can't run here (the real
 * one asks QQ's server). It answers, asynchronously on the main looper, with the union id of the
 * account a test gave Tencent.setSignedInAccount ("qq-union-" and its openid), when the token is
 * that account's login; else with an error.
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UnionInfo {

    private final QQToken token;

    public UnionInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUnionId(final IUiListener listener) {
        final boolean signedIn = Tencent.profileOf(token) != null;
        final String openId = token.getOpenId();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!signedIn) {
                        listener.onError(new UiError(100030, "not logged in"));
                        return;
                    }
                    JSONObject union = new JSONObject();
                    union.put("openid", openId);
                    union.put("unionid", "qq-union-" + openId);
                    listener.onComplete(union);
                } catch (JSONException e) {
                    listener.onError(new UiError(-1, e.getMessage()));
                }
            }
        });
    }
}
