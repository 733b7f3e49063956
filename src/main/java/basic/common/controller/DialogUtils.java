/*
 * Static helpers that show a dialog and record the time in lastShowTime, and that dismiss a dialog
 * while swallowing any exception from dismiss. The two dismiss methods behave the same.
 */
package basic.common.controller;

import android.app.Dialog;
import android.os.Handler;

public class DialogUtils {
    private static long lastShowTime;
    private static Handler handler = new Handler();

    /**
     * 显示dialog
     *
     * @param dialog 要显示的dialog
     */
    public static void show(final Dialog dialog) {
        dialog.show();
        // Written after show() returns, so a show that throws leaves the previous time.
        lastShowTime = System.currentTimeMillis();
    }

    /**
     * 安全下取消dialog
     *
     * @param dialog 要取消的dialog
     */
    public static void dismissSafely(Dialog dialog) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * 无声无息的取消dialog
     *
     * @param dialog 要取消的dialog
     */
    public static void dismissQuietly(Dialog dialog) {
        try {
            dialog.dismiss();
        } catch (Exception ignored) {

        }
    }
}
