/*
 * Stand-in for the Facebook SDK's MessageDialog (com.facebook.share.widget), which can't run
 * here: it shares through the Messenger app, which is not installed here, so it can't show
 * anything and show() does nothing, as the real one does then.
 */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareContent;

public class MessageDialog {

    public MessageDialog(Activity activity) {
    }

    public boolean canShow(ShareContent content) {
        return false;
    }

    public static void show(Activity activity, ShareContent content) {
    }
}
