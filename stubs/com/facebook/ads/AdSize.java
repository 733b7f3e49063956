/*
 * Stand-in for Facebook Audience Network's AdSize (com.facebook.ads), which can't run here: the
 * banner's height in dp (the banner is as wide as its parent).
 */
package com.facebook.ads;

public class AdSize {

    public static final AdSize BANNER_HEIGHT_90 = new AdSize(90);

    private final int height;

    private AdSize(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
