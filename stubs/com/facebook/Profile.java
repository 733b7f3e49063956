/*
 * Stand-in for the Facebook SDK's Profile (com.facebook core), which can't run here (the real one
 * is fetched from the Graph API). The current profile is set by the LoginManager stand-in when a
 * login succeeds (the one a test gave LoginManager.setSignedInAccount) and cleared by logOut;
 * ProfileTrackers are told. Its picture is the URI the test gave, whatever size is asked for.
 */
package com.facebook;

import android.net.Uri;

public final class Profile {

    private static Profile currentProfile;

    private final String id;
    private final String name;
    private final Uri pictureUri;

    public Profile(String id, String name, Uri pictureUri) {
        this.id = id;
        this.name = name;
        this.pictureUri = pictureUri;
    }

    public static Profile getCurrentProfile() {
        return currentProfile;
    }

    public static void setCurrentProfile(Profile profile) {
        Profile old = currentProfile;
        currentProfile = profile;
        // Told synchronously even of no change, unlike the SDK's broadcast.
        for (ProfileTracker tracker : ProfileTracker.TRACKING) {
            tracker.onCurrentProfileChanged(old, profile);
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Uri getProfilePictureUri(int width, int height) {
        return pictureUri;
    }
}
