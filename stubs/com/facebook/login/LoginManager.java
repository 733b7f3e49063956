/*
 * Stand-in for the Facebook SDK's LoginManager (com.facebook.login), which can't run here (it
 * needs the Facebook app or a web login). A login is answered asynchronously on the main looper,
 * without any Facebook screen: 'cancelled' unless a test has called setSignedInAccount, in which
 * case that account's token and profile become current (trackers are told) and the registered
 * callback gets onSuccess. logOut clears the current token and profile.
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.Collection;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    private static AccessToken signedInToken;
    private static Profile signedInProfile;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * Test hook: the account the next logins sign in with; null (both) brings back 'cancelled'.
     */
    public static void setSignedInAccount(AccessToken token, Profile profile) {
        signedInToken = token;
        signedInProfile = profile;
    }

    /**
     * The CallbackManager is ignored; the real SDK hands results on only through its
     * CallbackManager.onActivityResult.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final AccessToken token = signedInToken;
        final Profile profile = signedInProfile;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (token == null) {
                    if (callback != null) {
                        callback.onCancel();
                    }
                    return;
                }
                AccessToken.setCurrentAccessToken(token);
                Profile.setCurrentProfile(profile);
                if (callback != null) {
                    callback.onSuccess(new LoginResult(token));
                }
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
