/*
 * Mixed app helpers in one class: short toasts from the application context, dp and pixel
 * conversion, screen queries, local IP lookup, request sign digests and elapsed-time text. Many
 * public methods are aliases forwarding to one implementation, so changing that one changes every
 * alias.
 */
package basic.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import basic.common.widget.application.LXApplication;

import java.text.SimpleDateFormat;

public class ToastUtil {
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public static void showToastRes(int resId) {
        showToastText(LXApplication.getInstance().getString(resId));
    }

    public static void showToastText(String msg) {
        Toast.makeText(LXApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void show(String msg) {
        showToastText(msg);
    }

    public static void show(int resId) {
        showToastRes(resId);
    }

    public static void showToast(String msg) {
        showToastText(msg);
    }

    public static void showToast(int resId) {
        showToastRes(resId);
    }

    /**
     * A non-zero drawableCode is a drawable shown above the text; 0 shows the text alone.
     */
    public static void show(String msg, int drawableCode) {
        Toast toast = Toast.makeText(LXApplication.getInstance(), msg, Toast.LENGTH_SHORT);
        if (drawableCode != 0) {
            // drawableCode is used as a drawable resource id, set on top of the toast's standard
            // message view.
            TextView text = (TextView) toast.getView().findViewById(android.R.id.message);
            text.setCompoundDrawablesWithIntrinsicBounds(0, drawableCode, 0, 0);
        }
        toast.show();
    }

    public static int dpToPx(float dp) {
        Resources r = LXApplication.getInstance().getResources();
        // applyDimension multiplies by density and the cast truncates: 3 dp at density 2.75 is
        // 8.25, giving 8.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    public static int dp2px(int dp) {
        return dpToPx(dp);
    }

    public static int pxToDp(float px) {
        float scale = LXApplication.getInstance().getResources().getDisplayMetrics().density;
        // Rounds to nearest: 15 px at density 2 gives 7.5 + 0.5, so 8.
        return (int) (px / scale + 0.5f);
    }


    public static DisplayMetrics getScreenMetrics(Activity activity) {
        WindowManager windowManager = activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        // getRealMetrics gives the full display size, including areas taken by system bars.
        display.getRealMetrics(outMetrics);
        return outMetrics;
    }

    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        return getScreenMetrics(activity);
    }

    /**
     * Large and extra-large screens count as tablets.
     */
    public static boolean isTablet(Context context) {
        // Masks the size bits out of screenLayout; LARGE and XLARGE are the values at or above
        // LARGE.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 获取ip地址
     */
    public static String getLocalIp(Context context) {
        // Falls back to loopback when DeviceUtils gives no address. The lookup runs twice when it
        // succeeds.
        if (StringUtils.isNotEmpty(DeviceUtils.getIp(context))) {
            return DeviceUtils.getIp(context);
        } else {
            return "127.0.0.1";
        }

    }

    public static String getIpOrDefault(Context context, String defaultIp) {
        // A caller-given address wins; otherwise the device address is used, then loopback.
        if (StringUtils.isNotEmpty(defaultIp)) {
            return defaultIp;
        }
        if (StringUtils.isNotEmpty(DeviceUtils.getIp(context))) {
            return DeviceUtils.getIp(context);
        }
        return "127.0.0.1";
    }

    public static long currentTimeSeconds() {
        return System.currentTimeMillis() / 1000L;
    }

    public static long getCurrentTime() {
        return currentTimeSeconds();
    }

    public static String buildSign(long timeStamp, String deviceid, String channel, int serverId, int areaId, String openId, int playerId, String privateKey) {
        StringBuilder sb = new StringBuilder();
        // Fields are joined with no separator in a fixed order ending with the private key, so any
        // change of order or field gives a different digest.
        sb.append(timeStamp).append(deviceid)
                .append(channel).append(serverId)
                .append(areaId).append(openId)
                .append(playerId).append(privateKey);
        return NetworkUtil.md5(sb.toString());
    }


    public static String formatMinuteSecond(long mss) {
        StringBuffer sb = new StringBuffer();
        // The cast applies to mss before dividing, and hours are dropped: 125000 ms and 3725000 ms
        // both give "02:05".
        int minutes = (int) mss / 1000 % 3600 / 60;
        sb.append((minutes < 10 ? "0" + minutes : minutes)).append(":");
        int seconds = (int) mss / 1000 % 3600 % 60;
        sb.append((seconds < 10 ? "0" + seconds : seconds));
        return sb.toString();
    }


    public static String formatHourMinuteSecond(long mss) {
        StringBuffer sb = new StringBuffer();
        // 3725000 ms gives 1 hour with 125 seconds left, so "01:02:05". Hours are padded to two
        // digits but not capped.
        int hours = (int) mss / 1000 / 3600;
        sb.append((hours < 10 ? "0" + hours : hours)).append(":");
        int minute = (int) mss / 1000 % 3600;
        sb.append((minute / 60 < 10 ? "0" + minute / 60 : minute / 60)).append(":");
        int seconds = minute % 60;
        sb.append((seconds < 10 ? "0" + seconds : seconds));
        return sb.toString();
    }



    /**
     * Whole seconds left of a countdown: 4999 ms gives "4".
     */
    public static String formatSeconds(long mss) {
        // Truncates rather than rounds, so the shown value changes only once a full second has
        // passed.
        return String.valueOf(mss / 1000);
    }

    public static String formatTime(long mss) {
        return formatHourMinuteSecond(mss);
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }


}
