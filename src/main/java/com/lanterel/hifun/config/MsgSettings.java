package com.lanterel.hifun.config;

import android.app.Notification;
import android.content.Context;
import android.os.Build;

/**
 * The user's message-notification setting ("Message Notifications" in the settings), kept in the
 * app's preferences, and its use on the notifications the app posts.
 */
public class MsgSettings {

    private static final String PREFS = "msg_settings";
    private static final String KEY_SHOW_DETAIL = "show_detail";

    public static boolean isShowDetail(Context context) {
        // Details are shown until the user turns them off.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_SHOW_DETAIL, true);
    }

    public static void setShowDetail(Context context, boolean showDetail) {
        // apply writes in the background, but isShowDetail sees the new value at once.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_SHOW_DETAIL, showDetail).apply();
    }

    /**
     * With the details turned off, the notification keeps its text off the ticker and the lock
     * screen.
     */
    public static Notification applyNotificationSettings(Context context, long accountId, Notification notification, int type) {
        // The same notification object is changed in place and returned.
        if (!isShowDetail(context)) {
            notification.tickerText = null;
            // The visibility field exists only from Lollipop, so older versions lose only the
            // ticker.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On a secure lock screen only the notification's public version or a redacted
                // form is shown.
                notification.visibility = Notification.VISIBILITY_PRIVATE;
            }
        }
        return notification;
    }
}
