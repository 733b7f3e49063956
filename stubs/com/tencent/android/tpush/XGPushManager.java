/*
 * Stand-in for Tencent XG push's XGPushManager (com.tencent.android.tpush), which can't run here
 * (a push service reached over the network). It keeps the account bound to this device, and
 * hands out the device's push token for it: one of its own making from the device's id and the
 * account, the same each time for the two. The callback is answered on the main looper.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class XGPushManager {

    private static String boundAccount;

    public static void bindAccount(Context context, String account, final XGIOperateCallback callback) {
        boundAccount = account;
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final String token = UUID.nameUUIDFromBytes((device + "/" + account).getBytes(StandardCharsets.UTF_8)).toString();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(token, 0);
            }
        });
    }

    public static void delAccount(Context context, String account) {
        if (account.equals(boundAccount)) {
            boundAccount = null;
        }
    }
}
