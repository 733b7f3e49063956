/*
 * Stand-in for Facebook Audience Network's Ad (com.facebook.ads), which can't run here: what the
 * ad listeners are told about.
 */
package com.facebook.ads;

public interface Ad {
    String getPlacementId();
}
