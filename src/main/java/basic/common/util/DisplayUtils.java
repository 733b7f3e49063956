/*
 * Converts between dp, sp and pixels from the current display metrics and reports screen sizes.
 * getScreenHeight switches to the real height, which includes the navigation bar, when
 * isLongScreen finds a long-to-short side ratio of at least 1.97. The real size for each
 * orientation and the long-screen answer are each computed once and then kept in static fields.
 */
package basic.common.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * dp 和 px 转换
 * 
 */
public class DisplayUtils {

	public static int dp2px(Context context, float dp) {
		// The scale is densityDpi over the 160 dpi baseline, and adding 0.5 before the cast rounds
		// positive results. For example, 10.2 dp at 480 dpi gives 30.6 + 0.5, which casts to 31
		// px.
		float scale = context.getResources().getDisplayMetrics().densityDpi / 160f;
		return (int) (dp * scale + 0.5f);
	}

	public static int px2dp(Context context, float pt) {
		return (int) (pt * 160f / context.getResources().getDisplayMetrics().densityDpi + 0.5f);
	}
	
	public static int sp2px(Context context, float spValue) {
		final float scale  = (context == null ? Resources.getSystem() : context.getResources()).getDisplayMetrics().scaledDensity;
		return (int) (spValue * scale + 0.5f);
	}

	public static int spToPx(Context context, float spValue) {
		return sp2px(context, spValue);
	}

	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public static int getScreenHeight(Context context) {
		if (isLongScreen(context)) {
			return getRealScreenHeight(context);
		} else {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			return dm.heightPixels;
		}
	}

	/**
	 * Index 0 holds the portrait size and index 1 every other orientation. Once an entry is
	 * filled, it is reused and never refreshed.
	 */
	private static volatile Point[] realSizes = new Point[2];

	/**
	 * 获取real Height，包括NavigationBar的高度。
	 */
	public static int getRealScreenHeight(@Nullable Context context) {
		// Below API 17 this falls back to getScreenHeight. That call does not come back here,
		// because isLongScreen is always false below API 21.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			return getScreenHeight(context);
		}
		int position = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 0 : 1;
		Point realSize = realSizes[position];
		if (realSize == null) {
			WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			if (windowManager == null) {
				return getScreenHeight(context);
			}
			Display display = windowManager.getDefaultDisplay();
			Point outPoint = new Point();
			display.getRealSize(outPoint);

			realSize = realSizes[position] = outPoint;
		}

		return realSize.y;
	}

	private static volatile boolean longScreenChecked;
	private static volatile boolean longScreen;

	/**
	 * 是否是狭长屏幕
	 */
	public static boolean isLongScreen(@Nullable Context context) {
		if (longScreenChecked) {
			return longScreen;
		}
		// The flag is set before the check, so the first context decides the answer for every
		// later call. Below API 21 the cached answer is false.
		longScreenChecked = true;
		longScreen = false;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return false;
		}
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		if (windowManager != null) {
			Display display = windowManager.getDefaultDisplay();
			Point outPoint = new Point();
			display.getRealSize(outPoint);
			float maxValue;
			float minValue;
			if (outPoint.x < outPoint.y) {
				maxValue = outPoint.y;
				minValue = outPoint.x;
			} else {
				maxValue = outPoint.x;
				minValue = outPoint.y;
			}
			// The ratio divides the long side by the short side. For example, 1080x2160 gives 2.0
			// and counts as long, while 1080x1920 gives about 1.78 and does not.
			if (maxValue / minValue >= 1.97f) {
				longScreen = true;
			}
		}
		return longScreen;
	}

}
