/*
 * Stand-in for the Facebook SDK's ShareContent (com.facebook.share.model), which can't run here:
 * the common type of what the share and message dialogs are given.
 */
package com.facebook.share.model;

public abstract class ShareContent {
}
