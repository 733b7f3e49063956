package basic.common.log;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import basic.common.config.ApiConfig;
import basic.common.util.ToastUtils;

public class Logger {

    /**
     * Messages are dropped when the tag contains "ping" or the message contains
     * "getWritingPersonList". A null tag throws.
     */
    private static void logInChunks(String tag, String msg, boolean debugEnabled, int level) {

        if (msg == null) {
            msg = "";
        }
        if (tag.contains("ping")
                || msg.contains("getWritingPersonList")) {
            return;
        }

        // long messages are printed in pieces of 3500 characters
        if (!TextUtils.isEmpty(msg) && msg.length() >= 3500) {
            int pos = 0;
            for (int page = 0; msg.length() > pos; page++) {
                // end is the length of the current piece, not an absolute index.
                int end = Math.min(msg.length() - page * 3500, 3500);
                printLog(tag, msg.substring(page * 3500, end + page * 3500), debugEnabled, level);
                pos += end;
            }
        } else {
            printLog(tag, msg, debugEnabled, level);
        }
    }

    private static void printLog(String tag, String msg, boolean debugEnabled, int level) {
        if (msg == null) {
            msg = "";
        }
        // Nothing is printed unless debugEnabled is set. Unknown levels fall back to verbose.
        if (debugEnabled) {
            switch (level) {
                case Log.DEBUG:
                    Log.d(tag, msg);
                    break;
                case Log.INFO:
                    Log.i(tag, msg);
                    break;
                case Log.WARN:
                    Log.w(tag, msg);
                    break;
                case Log.ERROR:
                    Log.e(tag, msg);
                    break;
                case Log.VERBOSE:
                default:
                    Log.v(tag, msg);
                    break;
            }
        }
    }

    public static void log(String tag, String msg, int level) {
        logInChunks(tag, msg, ApiConfig.debugEnabled, level);
    }

    public static void e(String tag, String msg) {
        logInChunks(tag, msg, ApiConfig.debugEnabled, Log.ERROR);
    }

    public static void i(String tag, String msg) {
        logInChunks(tag, msg, ApiConfig.debugEnabled, Log.INFO);
    }

    public static void w(String tag, String msg) {
        logInChunks(tag, msg, ApiConfig.debugEnabled, Log.WARN);
    }

    public static void d(String tag, String msg) {
        logInChunks(tag, msg, ApiConfig.debugEnabled, Log.DEBUG);
    }

    /**
     * The context is not used. The toast is shown through ToastUtils.
     */
    public static void showToast(final Context context, String msg, int drawableCode) {
        ToastUtils.show(msg, drawableCode);
    }

    public static void showPlainToast(final Context context, String msg) {
        showToast(context, msg, 0);
    }

    public static void toast(String msg) {
        ToastUtils.show(msg, 0);
    }


    /**
     * Only logs when context is null. Otherwise it does nothing.
     */
    public static void showNetError(final Context context) {
        if (context == null) {
            log("log", "showNetError context is null!!!", Log.ERROR);
            return;
        }
    }

    /**
     * The toast is posted to the UI thread, so this can be called from any thread. The activity
     * must be non-null.
     */
    public static void showToastOnUiThread(final Activity activity, final String msg, final int drawableCode) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(msg, drawableCode);
            }
        });
    }
}
