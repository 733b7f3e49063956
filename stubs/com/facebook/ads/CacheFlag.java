/*
 * Stand-in for Facebook Audience Network's CacheFlag (com.facebook.ads), which can't run here:
 * what an interstitial caches before it counts as loaded (the stand-in has nothing to cache).
 */
package com.facebook.ads;

public enum CacheFlag {
    VIDEO
}
