/*
 * Stand-in for the Facebook SDK's AccessToken (com.facebook core), which can't run here. The
 * current token is set by the LoginManager stand-in when a login succeeds (with the token a test
 * gave LoginManager.setSignedInAccount) and cleared by logOut; AccessTokenTrackers are told.
 */
package com.facebook;

public final class AccessToken {

    private static AccessToken currentAccessToken;

    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        AccessToken old = currentAccessToken;
        currentAccessToken = accessToken;
        // Told synchronously even of no change, unlike the SDK's broadcast.
        for (AccessTokenTracker tracker : AccessTokenTracker.TRACKING) {
            tracker.onCurrentAccessTokenChanged(old, accessToken);
        }
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
