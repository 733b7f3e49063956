/*
 * Sends a broadcast after stamping it with this app's package name under the "packageName" extra.
 * A null context or intent is logged and dropped, and send failures are printed.
 */
package basic.common.util;

import android.content.Context;
import android.content.Intent;

import basic.common.log.Logger;

public class BroadcastUtil {

    public static void sendBroadcastWithPackage(Context context, Intent intent) {
        if (context == null || intent == null) {
            Logger.AppLog("", "sendLXBroadCast args invalid !!!");
            return;
        }

        try {
            intent.putExtra("packageName", DeviceUtils.getPackageName(context));
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
