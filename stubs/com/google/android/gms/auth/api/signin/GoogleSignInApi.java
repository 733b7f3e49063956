/*
 * Stand-in for Google Play services' GoogleSignInApi (com.google.android.gms.auth.api.signin),
 * which can't run here; Auth.GoogleSignInApi is the stand-in's one.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public interface GoogleSignInApi {
    Intent getSignInIntent(GoogleApiClient client);

    GoogleSignInResult getSignInResultFromIntent(Intent data);
}
