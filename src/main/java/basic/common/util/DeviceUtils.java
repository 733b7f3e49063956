package basic.common.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import basic.common.widget.application.LXApplication;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.TimeZone;

/**
 * What the app reports about the device, and small calls on the device's own services.
 */
public class DeviceUtils {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * The device's ANDROID_ID.
     */
    public static String getDeviceId(Context context) {
        // From Android 8 on, the value differs per app signing key and user.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Maker and model, e.g. "Google Pixel 3".
     */
    public static String getDeviceName(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getDeviceType(Context context) {
        return Build.MODEL;
    }

    /**
     * The Android release, e.g. "9".
     */
    public static String getDeviceVersion(Context context) {
        return Build.VERSION.RELEASE;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * The Wi-Fi MAC as the system reports it ("" when there is no Wi-Fi service).
     */
    public static String getMacAddress(Context context) {
        // Taken from the application context; a WifiManager from an activity would hold on to that
        // activity.
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        // From Android 6 on, the system reports a constant value here, not the real MAC.
        return info == null ? "" : info.getMacAddress();
    }

    /**
     * The first IPv4 address of a network interface other than loopback; "" when there is none.
     */
    public static String getIp(Context context) {
        try {
            // getNetworkInterfaces may return null; the exception that follows is caught and gives
            // "".
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // Follows the system's interface order, so with Wi-Fi and mobile both up
                    // either address may be returned.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getLanguage(Context context) {
        // The language code only, e.g. "en", without the country.
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * The zone id, e.g. "Asia/Shanghai".
     */
    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    /**
     * Milliseconds; ad events take their time and their durations from it.
     */
    public static long getTime() {
        // Wall-clock time: a change of the device clock shifts it, so durations taken from it can
        // come out negative.
        return System.currentTimeMillis();
    }

    /**
     * The report's own time, on the same clock as its events' getTime.
     */
    public static long getTimestamp() {
        return getTime();
    }

    /**
     * The current user's gender as the profile holds it (1 boy, 2 girl, 0 unknown).
     */
    public static int getUserGender() {
        return LXApplication.getInstance().getContact2().getGender();
    }

    public static int getStatusBarHeight(Context context) {
        // The system's own dimension, looked up by name; 0 when the system has none.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // From Android 11 on, packages the app is not declared to see throw
            // NameNotFoundException and read as not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces whatever the clipboard held.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    public static void copyText(Context context, String text) {
        copyToClipboard(context, text);
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A view not attached to a window has a null token, and then no keyboard is hidden.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The app's page in the system settings, where its permissions are switched on.
     */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        // Needs an activity context: starting an activity from other contexts needs
        // FLAG_ACTIVITY_NEW_TASK, which is not set.
        context.startActivity(intent);
    }

    /**
     * A form screen: the keyboard stays down until a field is tapped, and then the window resizes
     * so the form stays visible above it.
     */
    public static void prepareActivity(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Very large images do not fit a hardware texture, so their view draws in software.
     */
    public static void setHardwareAccelerated(View view, boolean enabled) {
        // A null paint keeps the view's own drawing for the layer.
        view.setLayerType(enabled ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Dragging a red point away cleans it (it explodes) only while the system plays animations;
     * with animations switched off the point goes back.
     */
    public static boolean isCleanEnabled(Context context) {
        // When the setting is absent it counts as 1, so cleaning is on.
        return Settings.Global.getFloat(context.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 1f) != 0f;
    }
}
