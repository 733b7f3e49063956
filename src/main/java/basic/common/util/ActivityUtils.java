/*
 * Calls hidden Activity methods by reflection to switch an activity's window out of or into
 * translucency, and adds small window and view helpers. Reflection failures are caught, so callers
 * never see an exception from them. The switch into translucency reports back through a dynamic
 * proxy that runs a Callback2. keepViewHeight pins a view's height to the bounds of its next
 * layout.
 */
package basic.common.util;

import android.app.Activity;
import android.app.ActivityOptions;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;

import basic.common.widget.Callback2;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 系统activity相关删除修改
 * 
 */
public class ActivityUtils {
	/**
	 * 去除activity的透明状态
	 * 
	 * @param activity
	 */
	public static void convertFromTranslucent(Activity activity) {
		try {
			Class[] classes = Activity.class.getDeclaredClasses();
			// The method is looked up on Activity and made accessible because it is not public
			// API. If it is absent, the exception is swallowed and nothing changes.
			Method m = Activity.class.getDeclaredMethod("convertFromTranslucent");
			m.setAccessible(true);
			m.invoke(activity);
		} catch (Throwable t) {
		}
	}

	/**
	 * 设置activity透明状态
	 * 
	 * @param activity
	 * @param callback
	 */
	public static void convertToTranslucent(final Activity activity, final Callback2 callback) {
		try {
			Class[] classes = Activity.class.getDeclaredClasses();
			Class translucentConversionListenerClazz = null;
			Object translucentConversionListenerobject = null;

			for (Class clazz : classes) {
				// The first nested class whose simple name contains this text is used. If none
				// matches, both the class and the proxy stay null.
				if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
					translucentConversionListenerClazz = clazz;
					break;
				}
			}

			if (translucentConversionListenerClazz != null) {
				translucentConversionListenerobject = Proxy.newProxyInstance(
						translucentConversionListenerClazz.getClassLoader(), new Class[] { translucentConversionListenerClazz },
						new InvocationHandler() {
							@Override
							public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
								try {
									// The callback runs only when the first argument is true. A
									// false value leaves it uncalled, and so does an argument that
									// can't be read this way, which is caught and printed.
									boolean opaque = (boolean) args[0];
									if (callback != null && opaque) {
										callback.invoke();
									}
								} catch (Exception ex) {
									ex.printStackTrace();
								}
								return null;
							}
						});
			}

			// API 21 and later take an extra ActivityOptions argument, passed here as null. The
			// signature must match the platform version, or the lookup throws and the error is
			// printed.
			if (Build.VERSION.SDK_INT >= 21) {
				Method convertToTranslucent = Activity.class.getDeclaredMethod("convertToTranslucent",
						translucentConversionListenerClazz, ActivityOptions.class);
				convertToTranslucent.setAccessible(true);
				convertToTranslucent.invoke(activity, translucentConversionListenerobject, null);
			} else {
				Method convertToTranslucent = Activity.class.getDeclaredMethod("convertToTranslucent",
						translucentConversionListenerClazz);
				convertToTranslucent.setAccessible(true);
				convertToTranslucent.invoke(activity, translucentConversionListenerobject);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}

	}

	public static int getStatusBarHeight(Activity activity) {
		return DeviceUtils.getStatusBarHeight(activity);
	}
	/**
	 * 获取Activity的宽度
	 */
	@SuppressWarnings("deprecation")
	public static int getActivityWidth(Activity activity) {

		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		int widthPixels = dm.widthPixels;
		return widthPixels;
	}
	public static void keepViewHeight(final View targetView) {
		if (targetView == null) {
			return;
		}
		// 首次布局后移除监听，并按布局结果设置高度
		targetView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, final int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				final View.OnLayoutChangeListener listener = this;
				// This is posted so the height change and requestLayout run after the current
				// layout pass. If a second layout change arrives before it runs, another Runnable
				// is posted, and each one applies the bounds it captured.
				targetView.post(new Runnable() {
					@Override
					public void run() {
						targetView.removeOnLayoutChangeListener(listener);
						// Height is bottom minus top, e.g. top 50 and bottom 1000 give 950.
						targetView.getLayoutParams().height = bottom - top;
						targetView.requestLayout();
					}
				});
			}
		});
	}
}
