/*
 * Reuses a single toast for every message, updating its text and duration, so a new message
 * replaces the one shown instead of queueing. Empty and "null" messages are ignored.
 */
package basic.common.util;

import android.widget.Toast;

import basic.common.widget.application.LXApplication;

public class ToastUtil2 {


    private static Toast toast;

    public static void showToast(String msg) {
        showToastWithDuration(msg, Toast.LENGTH_SHORT);
    }

    public static void showToastWithDuration(String msg, int duration) {
        if (StringUtils.isNotEmpty(msg)) {
            if (toast == null) {
                toast = Toast.makeText(LXApplication.getInstance(), msg, duration);
            }
            toast.setText(msg);
            toast.setDuration(duration);
            toast.show();
        }
    }
}
