/*
 * Stand-in for the QQ Open SDK's UserInfo (com.tencent.connect), which can't run here (the real
 * one asks QQ's server). It answers, asynchronously on the main looper, with the profile of the
 * account a test gave Tencent.setSignedInAccount, when the token is that account's login; else
 * with an error.
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class UserInfo {

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        final JSONObject profile = Tencent.profileOf(token);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (profile == null) {
                    listener.onError(new UiError(100030, "not logged in"));
                } else {
                    listener.onComplete(profile);
                }
            }
        });
    }
}
