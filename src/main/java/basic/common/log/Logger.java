/*
 * Routes log calls to Logcat and user messages to toasts. Every log method ends in logInChunks,
 * which drops entries whose tag contains "ping" or whose message contains "getWritingPersonList".
 * It splits long text into 3500-character pieces and hands each piece to printLog, which writes
 * only while ApiConfig.debugEnabled is true. The named aliases map to debug, info or error levels,
 * and the Context overloads show a plain toast through ToastUtil with drawable code 0.
 */
package basic.common.log;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import basic.common.config.ApiConfig;
import basic.common.util.ToastUtil;

public class Logger {

    private static void logInChunks(String tag, String msg, boolean debugEnabled, int level) {

        // A null message becomes empty so the contains check below cannot throw; the tag must be
        // non-null.
        if (msg == null) {
            msg = "";
        }
        if (tag.contains("ping")
                || msg.contains("getWritingPersonList")) {
            return;
        }

        // long messages are printed in pieces of 3500 characters
        if (!TextUtils.isEmpty(msg) && msg.length() >= 3500) {
            // Example with 8000 characters: page 0 prints 0–3500 and page 1 prints 3500–7000. Page
            // 2 gets end = min(8000 − 7000, 3500) = 1000 and prints 7000–8000, after which pos
            // reaches 8000 and the loop stops. A message of exactly 3500 characters is a single
            // page.
            int pos = 0;
            for (int page = 0; msg.length() > pos; page++) {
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
        if (debugEnabled) {
            // Levels other than DEBUG, INFO, WARN and ERROR, including VERBOSE, go to Log.v.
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

    /**
     * level takes the android.util.Log constants; the debug flag is read on each call, so changing
     * it affects later calls.
     */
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

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    /**
     * The tag-less forms, this one and error(String), use "log" as the tag.
     */
    public static void log(String msg) {
        d("log", msg);
    }

    public static void AppLog(String tag, String msg) {
        d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        d(tag, msg);
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        i(tag, msg);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void error(String msg) {
        e("log", msg);
    }

    public static void logError(String tag, String msg) {
        e(tag, msg);
    }

    /**
     * The overloads that take a Context tell the user: the message is shown as a toast.
     */
    public static void log(Context context, String msg) {
        showPlainToast(context, msg);
    }

    public static void error(Context context, String msg) {
        showPlainToast(context, msg);
    }

    public static void logError(Context context, String msg) {
        showPlainToast(context, msg);
    }

    public static void showMessage(Context context, String msg) {
        showPlainToast(context, msg);
    }

    public static void showToast(Context context, String msg) {
        showPlainToast(context, msg);
    }

    public static void toast(Context context, String msg) {
        showPlainToast(context, msg);
    }

    /**
     * A failed request (network or server) told to the user.
     */
    public static void toastNetError(Context context) {
        showPlainToast(context, "Network Error");
    }

    public static void showNetworkError(Context context) {
        toastNetError(context);
    }

    public static void logError(Context context) {
        toastNetError(context);
    }

    /**
     * The context is not used. The toast is shown through ToastUtil.
     */
    public static void showToast(final Context context, String msg, int drawableCode) {
        ToastUtil.show(msg, drawableCode);
    }

    public static void showPlainToast(final Context context, String msg) {
        showToast(context, msg, 0);
    }

    /**
     * Needs no Context, since ToastUtil.show takes only the message and drawable code.
     */
    public static void toast(String msg) {
        ToastUtil.show(msg, 0);
    }


    /**
     * With a null context it writes an error entry through the normal log path, so nothing appears
     * unless debugging is enabled; a non-null context produces no output.
     */
    public static void showNetError(final Context context) {
        if (context == null) {
            log("log", "showNetError context is null!!!", Log.ERROR);
            return;
        }
    }

    /**
     * Unlike the other toast helpers, this one posts to the activity's UI thread, so it can be
     * called from a background thread; activity must be non-null.
     */
    public static void showToastOnUiThread(final Activity activity, final String msg, final int drawableCode) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(msg, drawableCode);
            }
        });
    }
}
