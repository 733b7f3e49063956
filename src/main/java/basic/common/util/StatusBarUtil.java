/*
 * Adjusts the status bar's colour, icon tint and layout through Window flags and system UI
 * visibility, each method returning early on API levels that lack the feature. setLightStatusBar
 * adds a MIUI-specific step. isMiui detects MIUI by reading the system build.prop once and caches
 * the answer.
 */
package basic.common.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Properties;

/**
 * 状态栏工具
 */
public class StatusBarUtil {


    /**
     * Null until isMiui first runs; after that it holds the detected answer, which later calls
     * return without reading the file.
     */
    public static Boolean miuiCache;

    /**
     * 小米，google设置沉浸式状态栏
     */
    public static void setLightStatusBar(FragmentActivity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }


        if (StatusBarUtil.isMiui()) {

            Class<? extends Window> clazz = activity.getWindow().getClass();
            try {
                // The MIUI flag and setter are reached by reflection, so nothing here links
                // against that class directly. Any failure is printed, and the standard light-bar
                // steps below still run.
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                int darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                extraFlagField.invoke(activity.getWindow(), darkModeFlag, darkModeFlag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //设置状态栏的背景｜设置状态栏文字颜色
        activity.getWindow().setStatusBarColor(Color.WHITE);
        // This sets the light-status-bar flag alone, replacing any visibility flags already set,
        // unlike setLightMode, which adds to them.
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

    }

    /**
     * 是否为小米MIUI系统
     */
    public static boolean isMiui() {
        if (miuiCache != null) {
            return miuiCache;
        }
        Properties prop = new Properties();
        boolean flag;
        try {
            prop.load(new FileInputStream(new File(Environment.getRootDirectory(), "build.prop")));
            // MIUI is recognised by a non-empty ro.miui.ui.version.code property; an unreadable
            // file counts as not MIUI.
            flag = !TextUtils.isEmpty(prop.getProperty("ro.miui.ui.version.code"));
        } catch (IOException e) {
            flag = false;
        }
        miuiCache = flag;
        return flag;
    }

    /**
     * 设置状态栏颜色. statusBarAlpha (0-255) darkens the colour: 0 leaves it as given.
     */
    public static void setColor(Activity activity, int color, int statusBarAlpha) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // For example, a channel of 200 with statusBarAlpha 51 gives keep 0.8 and 160 plus 0.5,
        // truncated to 160, so the +0.5 rounds to nearest. The colour's alpha passes through
        // unchanged.
        float keep = 1 - statusBarAlpha / 255f;
        int darkened = Color.argb(Color.alpha(color), (int) (Color.red(color) * keep + 0.5),
                (int) (Color.green(color) * keep + 0.5), (int) (Color.blue(color) * keep + 0.5));
        Window window = activity.getWindow();
        // Translucent status must be cleared and system bar backgrounds drawn, or the colour set
        // below does not show.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(darkened);
    }

    /**
     * 设置状态栏颜色, with the content laid out under the status bar: offsetView (the page's top
     * bar) is moved down by the status bar's height so it sits just below it.
     */
    public static void setColor(Activity activity, int color, View offsetView) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        setColor(activity, color, 0);
        View decorView = activity.getWindow().getDecorView();
        // LAYOUT_FULLSCREEN lets content extend under the status bar, and LAYOUT_STABLE keeps
        // insets fixed as bars change. Both are added to the existing flags.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        if (offsetView != null && offsetView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            // The height comes from the platform's status_bar_height dimen, or 0 if absent. Each
            // call adds it to the current top margin again.
            int statusBarHeight = resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
            ((ViewGroup.MarginLayoutParams) offsetView.getLayoutParams()).topMargin += statusBarHeight;
            offsetView.requestLayout();
        }
    }

    /**
     * 状态栏深色字体/图标 (API 23+), keeping the status bar's colour.
     */
    public static void setLightMode(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }


}
