/*
 * Stand-in for TalkingData's TCAgent (com.tendcloud.tenddata), which can't run here (an analytics
 * service reached over the network). Events and page views are written to the log (tag TCAgent)
 * and kept nowhere.
 */
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

public class TCAgent {

    private static final String TAG = "TCAgent";

    /** Nothing to set up: the stand-in sends nothing. */
    public static void init(Context context) {
        Log.d(TAG, "init");
    }

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "event " + eventId);
    }

    public static void onEvent(Context context, String eventId, String eventLabel) {
        Log.d(TAG, "event " + eventId + " / " + eventLabel);
    }

    public static void onPageStart(Context context, String pageName) {
        Log.d(TAG, "page start " + pageName);
    }

    public static void onPageEnd(Context context, String pageName) {
        Log.d(TAG, "page end " + pageName);
    }
}
