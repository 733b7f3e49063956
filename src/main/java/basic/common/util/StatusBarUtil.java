package basic.common.util;

import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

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
     * Null means MIUI detection has not run yet. After the first isMiui call it holds the answer
     * for the life of the process.
     */
    public static Boolean miuiCache;

    /**
     * 小米，google设置沉浸式状态栏
     */
    public static void setLightStatusBar(FragmentActivity activity) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR needs API 23, so older devices are left unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }


        if (StatusBarUtil.isMiui()) {

            Class<? extends Window> clazz = activity.getWindow().getClass();
            // MIUI's own dark-mode extra flag is set through reflection. Any failure is printed
            // and the standard calls below still run.
            try {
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
        // Dark status bar icons on the white background set above.
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

    }

    /**
     * 是否为小米MIUI系统
     */
    public static boolean isMiui() {
        // The first call reads a file. Later calls return the cached result.
        if (miuiCache != null) {
            return miuiCache;
        }
        Properties prop = new Properties();
        boolean flag;
        try {
            prop.load(new FileInputStream(new File(Environment.getRootDirectory(), "build.prop")));
            flag = !TextUtils.isEmpty(prop.getProperty("ro.miui.ui.version.code"));
        } catch (IOException e) {
            flag = false;
        }
        miuiCache = flag;
        return flag;
    }


}
