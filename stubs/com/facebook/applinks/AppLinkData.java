/*
 * Stand-in for the Facebook SDK's AppLinkData (com.facebook.applinks), which can't run here (the
 * deferred link comes from Facebook's servers). fetchDeferredAppLinkData answers asynchronously
 * on the main looper: no link (null), unless a test has called setDeferredAppLink, in which case
 * that link is handed over once, as a deferred link is after an install.
 */
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

public class AppLinkData {

    private static Uri deferredAppLink;

    private final Uri targetUri;

    private AppLinkData(Uri targetUri) {
        this.targetUri = targetUri;
    }

    /**
     * Test hook: the link the next fetch finds (for example myapp://gameid/12); null for none.
     */
    public static void setDeferredAppLink(Uri targetUri) {
        deferredAppLink = targetUri;
    }

    public static void fetchDeferredAppLinkData(Context context, final CompletionHandler completionHandler) {
        final Uri link = deferredAppLink;
        deferredAppLink = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                completionHandler.onDeferredAppLinkDataFetched(link == null ? null : new AppLinkData(link));
            }
        });
    }

    public Uri getTargetUri() {
        return targetUri;
    }

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }
}
