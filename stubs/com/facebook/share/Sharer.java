/*
 * Stand-in for the Facebook SDK's Sharer (com.facebook.share), which can't run here: what a share
 * reports when it went through. The stand-in posts nothing, so a result carries no post id.
 */
package com.facebook.share;

public interface Sharer {

    class Result {
    }
}
