/*
 * Stand-in for Google Mobile Ads' AdRequest (com.google.android.gms.ads), which can't run here:
 * what a load asks for (the app asks for nothing in particular).
 */
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
