/*
 * Stand-in for Google Play services' Auth (com.google.android.gms.auth.api), which can't run here:
 * the sign-in API, answering as GoogleSignIn does ('cancelled' unless a test has called
 * GoogleSignIn.setSignedInAccount).
 */
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Answers each sign-in with the account a test set through GoogleSignIn.setSignedInAccount and
 * ignores the data in the intent, whereas Play services reads the result from that intent.
 */
public final class Auth {

    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>();

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi() {
        @Override
        public Intent getSignInIntent(GoogleApiClient client) {
            return new Intent(GoogleSignIn.ACTION_SIGN_IN);
        }

        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            try {
                return new GoogleSignInResult(GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class));
            } catch (ApiException cancelled) {
                return new GoogleSignInResult(null);
            }
        }
    };

    private Auth() {
    }
}
