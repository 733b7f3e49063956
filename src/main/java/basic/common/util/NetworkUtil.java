/*
 * Answers network questions from the platform ConnectivityManager and builds lowercase hex MD5
 * digests of text. The three connection checks share one test.
 */
package basic.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import basic.common.widget.application.LXApplication;

import java.security.MessageDigest;

public class NetworkUtil {
    public static boolean isNetworkConnected() {
        // Uses the application context, so no caller context is needed. A network counts only if
        // it is both available and connected.
        ConnectivityManager conn = (ConnectivityManager) LXApplication.getInstance().getSystemService("connectivity");
        if (conn == null) {
            return false;
        }
        NetworkInfo netInfo = conn.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isAvailable() && netInfo.isConnected());
    }

    public static boolean isAvailable() {
        return isNetworkConnected();
    }

    public static boolean isNetworkAvailable() {
        return isNetworkConnected();
    }

    /**
     * The kind of the active connection as the ad events report it: "wifi", "mobile" or "none".
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conn == null ? null : conn.getActiveNetworkInfo();
        if (netInfo == null || !netInfo.isConnected()) {
            return "none";
        }
        // Every connected type other than Wi-Fi, such as ethernet, is reported as "mobile".
        return netInfo.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public static final String md5(String str) {
        final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            byte[] strTemp = str.getBytes("UTF-8");
            // 使用MD5创建MessageDigest对象
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(strTemp);

            byte[] md = mdTemp.digest();
            int j = md.length;
            char buf[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // >>> binds tighter than &, and the mask drops the sign bits the byte gained when
                // widened to int. So byte 0xAB gives 'a' then 'b', and 16 bytes give 32
                // characters.
                buf[k++] = HEX_DIGITS[byte0 >>> 4 & 0xf];
                buf[k++] = HEX_DIGITS[byte0 & 0xf];
            }
            return new String(buf);
        } catch (Exception e) {
            return null;
        }
    }

}
