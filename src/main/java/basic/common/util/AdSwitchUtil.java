/*
 * Decides whether ads may show. The app-wide switch must be on and, after an extra reward, enough
 * seconds must have passed; the time helpers measure that gap in whole seconds.
 */
package basic.common.util;

import basic.common.widget.application.LXApplication;

import com.lanterel.hifun.config.AppConfig;
import com.lanterel.hifun.model.manager.UserModel;

public class AdSwitchUtil {


    /**
     * The app's ad switch, and the wait after an extra reward (canShowAd).
     */
    public static boolean isAdEnabled() {
        // The && stops early, so canShowAd, and the last-ad time it records, only runs while the
        // app switch is on.
        return LXApplication.getInstance().isAdEnabled() && canShowAd();
    }

    public static long nowMillis() {
        return System.currentTimeMillis();
    }

    public static int elapsedSeconds(long lastTime) {
        long nowTime = System.currentTimeMillis();
        long diff = nowTime - lastTime;
        // Integer division truncates, so 1999 ms since lastTime gives 1.
        return (int) (diff / 1000);
    }


    public static boolean canShowAd() {
        boolean result = false;
        long lastExtraRewardTime = UserModel.getLastExtraRewardTime();
        if (lastExtraRewardTime == 0) {
            result = true;
        } else {
            int elapsedSeconds = elapsedSeconds(lastExtraRewardTime);
            // With an interval of 60, a reward 30 s ago gives false; 60 s or more gives true and
            // stamps now as the last ad time.
            if (elapsedSeconds < AppConfig.heartbeatIntervalSeconds) {
                result = false;
            } else {
                result = true;
                UserModel.setLastAdTime(AdSwitchUtil.nowMillis());
            }
        }
        return result;
    }


}
