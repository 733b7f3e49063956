/*
 * Signs the user in with Google Sign-In through a GoogleApiClient and stores the account's id,
 * display name and photo under platform 7. The constructor builds sign-in options that request id,
 * profile and email, plus an auto-managed client. startLogin launches the sign-in intent with
 * request code 2001. The host activity must pass its onActivityResult calls here so that
 * handleSignInResult can save the account and call the callback.
 */
package basic.common.login.thirdparty;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import basic.common.log.Logger;

public class GoogleLogin extends ThirdLoginBase {
    private GoogleSignInOptions signInOptions;
    private GoogleApiClient apiClient;

    public GoogleLogin(Activity context, LoginCallback listener) {
        super(context, listener);
        initClient();
    }

    private void initClient() {
        if (signInOptions == null) {
            signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestId()
                    .requestProfile()
                    .requestEmail().build();
        }

        if (apiClient == null) {
            // enableAutoManage needs a FragmentActivity, so the Activity given to the constructor
            // must be one, or this cast throws ClassCastException.
            apiClient = new GoogleApiClient.Builder(activity)
                    .enableAutoManage((FragmentActivity) activity, new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                        }
                    })
                    .addApi(Auth.GOOGLE_SIGN_IN_API, signInOptions)
                    .build();
        }
    }


    @Override
    public void startLogin() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(apiClient);
        // 2001 must match the request code checked in onActivityResult.
        activity.startActivityForResult(signInIntent, 2001);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code is checked, so the outcome depends solely on the parsed result and
        // not on resultCode.
        if (requestCode == 2001) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    private void handleSignInResult(GoogleSignInResult result) {
        try {
            Logger.log("login", "handleSignInResult----" + result.isSuccess());
            if (result.isSuccess()) {
                GoogleSignInAccount acct = result.getSignInAccount();

                Logger.log("login", "id--------" + acct.getId() + "----name----" + acct.getDisplayName() + "---photo--" + acct.getPhotoUrl());

                // The account id is the key's openId part, so every store entry written here uses
                // "<id>_7".
                saveOsvId(acct.getId(), acct.getId(), 7);
                saveOsvName(acct.getId(), acct.getDisplayName(), 7);
                // 没有头像的账号不保存头像
                if (acct.getPhotoUrl() != null) {
                    saveOsvLogo(acct.getId(), acct.getPhotoUrl().toString(), 7);
                }
                // The token store receives the account id, not a separate credential.
                saveOsvToken(acct.getId(), acct.getId(), 7);
                callback.onSuccess(acct.getId(), 7);
            } else {
                callback.onFailure(7);
            }
        } catch (Exception e) {
            // Any exception while reading the result or saving is reported as the same failure as
            // an unsuccessful sign-in.
            callback.onFailure(7);
        }
    }

    @Override
    public void logout() {

    }
}
