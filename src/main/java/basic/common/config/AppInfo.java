package basic.common.config;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import basic.common.widget.application.LXApplication;

/**
 * The app's own version (from its package) and the channel it was published on.
 */
public class AppInfo {

    /**
     * The store channel of this build; sent to the server as the channel key, the channel id and
     * the channel code.
     */
    private static final String CHANNEL = "googleplay";

    public static String getChannelId() {
        return CHANNEL;
    }

    public static String getChannelCode() {
        return CHANNEL;
    }

    /**
     * Gives 0 when the package manager cannot find the app's own package.
     */
    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    /**
     * Gives "" rather than null when the package cannot be found.
     */
    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    /**
     * Flag 0 asks for no extra package details. A missing package yields null, which the getters
     * turn into 0 or "".
     */
    private static PackageInfo getPackageInfo() {
        try {
            LXApplication app = LXApplication.getInstance();
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
