/*
 * Stand-in for the Facebook SDK's ShareDialog (com.facebook.share.widget), which can't run here
 * (it needs the Facebook app or its web dialog over the network). It can always show, as the real
 * one can through its web dialog, and tells the registered callback, asynchronously on the main
 * looper, what the user did: cancelled (onCancel), unless a test's own call to setNextShareDone
 * says the user shared (onSuccess).
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog {

    private static boolean nextShareDone;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    /** Test hook: the user shares the next content shown (true) or cancels it. */
    public static void setNextShareDone(boolean done) {
        nextShareDone = done;
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return true;
    }

    /**
     * The CallbackManager is ignored; the real dialog reports only through its
     * CallbackManager.onActivityResult.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareContent content) {
        final boolean done = nextShareDone;
        nextShareDone = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null && done) {
                    callback.onSuccess(new Sharer.Result());
                } else if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }
}
