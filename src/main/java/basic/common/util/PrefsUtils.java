/*
 * Reads and writes values in a named private SharedPreferences file. putString commits
 * synchronously and returns whether the write succeeded. The OrEmpty and OrZero getters supply ""
 * and 0 when the key is absent.
 */
package basic.common.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtils {
	public static boolean putString(Context context, String pref, String key, String value) {
		SharedPreferences.Editor prefs = context.getSharedPreferences(pref, Context.MODE_PRIVATE).edit();
		prefs.putString(key, value);
		// commit writes before returning, so the returned boolean reports whether the write
		// succeeded.
		return prefs.commit();
	}
	public static String getStringOrEmpty(Context context, String pref, String key) {
		return getString2(context, pref, key, "");
	}
	public static String getString2(Context context, String pref, String key,String def) {
		return context.getSharedPreferences(pref, Context.MODE_PRIVATE).getString(key, def);
	}
	public static int getInt2(Context context, String pref,String key,int def) {
		return context.getSharedPreferences(pref,Context.MODE_PRIVATE).getInt(key, def);
	}
	public static int getIntOrZero(Context context, String pref, String key) {
		return getInt2(context, pref, key, 0);
	}
}
