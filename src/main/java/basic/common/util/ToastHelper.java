/*
 * Shows one toast at a time from the application context: each show cancels and drops the previous
 * toast before building a new one. When customView is set, the toast shows that view and the text
 * is ignored.
 */
package basic.common.util;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import basic.common.widget.application.LXApplication;

public class ToastHelper {

    private static Toast toast;
    private static int gravity = Gravity.CENTER;
    private static int yOffset = (int) (64 * LXApplication.getInstance()
            .getResources().getDisplayMetrics().density + 0.5);
    private static int xOffset = 0;
    /**
     * 自定义样式
     */
    @SuppressLint("StaticFieldLeak")
    private static View customView;

    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void showToast(CharSequence text) {
        showToastWithDuration(text, Toast.LENGTH_SHORT);
    }

    private static void showToastWithDuration(final CharSequence text, final int duration) {
        cancelToast();
        if (customView != null) {
            toast = new Toast(LXApplication.getInstance());
            toast.setView(customView);
            toast.setDuration(duration);
        } else {
            toast = Toast.makeText(LXApplication.getInstance(), text, duration);
        }
        // Centred, shifted by xOffset horizontally and not at all vertically.
        toast.setGravity(gravity, xOffset, 0);
        toast.show();
    }

    public static void cancelToast() {
        // Nulling the field lets the next show build a fresh toast rather than reuse a cancelled
        // one.
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
