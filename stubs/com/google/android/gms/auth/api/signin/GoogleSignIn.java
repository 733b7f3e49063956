/*
 * Stand-in for Google Play services' GoogleSignIn (com.google.android.gms.auth.api.signin), which
 * can't run here (it needs Google Play services and a Google account). The result of a sign-in
 * intent is 'cancelled' (an ApiException with status 12501, SIGN_IN_CANCELLED) unless a test has
 * called setSignedInAccount, in which case it is that account. A test delivers the activity result
 * of the sign-in intent itself (any data will do).
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    /** The action of the sign-in intent the stand-in clients hand out. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private static final int SIGN_IN_CANCELLED = 12501;

    private static GoogleSignInAccount signedInAccount;

    private GoogleSignIn() {
    }

    /**
     * Test hook: the account the next sign-ins answer with; null brings back 'cancelled'.
     */
    public static void setSignedInAccount(GoogleSignInAccount account) {
        signedInAccount = account;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    /**
     * Ignores the intent, unlike the real one, which reads the account from it.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInAccount account = signedInAccount;
        if (account == null) {
            return Tasks.forException(new ApiException(SIGN_IN_CANCELLED));
        }
        return Tasks.forResult(account);
    }
}
