package basic.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import basic.common.update.UpdateManager;
import basic.common.widget.application.LXApplication;

import com.lanterel.hifun.api.Navigator;

import java.util.List;

public class IntentNavigator {

    /**
     * The person's page. The app has no chat rooms, so the room the person was tapped in does not
     * reach the page.
     */
    public static void openContactDetail(Context context, long roomId, long accountId) {
        Navigator.startPersonInformation(context, accountId);
    }

    public static void openContactDetail(Context context, long roomId, long accountId, String sourceType) {
        Navigator.startPersonInformation(context, accountId, sourceType);
    }

    /**
     * Asks the server for a newer version (UpdateManager); isShowDialog false: the user asked, so
     * "latest version" and errors are told too.
     */
    public static void postCheckUpdate(Context context, boolean isShowDialog) {
        UpdateManager.getInstance().checkUpdate(isShowDialog);
    }

    /**
     * Whether the app is the one in front (its process runs the foreground screen), so that a
     * screen may be opened over it now rather than a notification posted.
     */
    public static boolean isSameAccount() {
        // The list holds only processes this app may see, so the loop looks for its own pid.
        ActivityManager am = (ActivityManager) LXApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // getRunningAppProcesses may return null; the app then counts as not in front.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == Process.myPid()) {
                    // Any other importance, such as being visible behind another app's screen,
                    // counts as not in front.
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        // Also reached when this process is not in the list.
        return false;
    }
}
