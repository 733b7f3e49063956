/*
 * Stand-in for Tencent XG push's XGPushManager (com.tencent.android.tpush), which can't run here
 * (a push service reached over the network). No account is bound to push here, so unbinding one
 * has nothing to do; the call is written to the log (tag XGPushManager).
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.util.Log;

public class XGPushManager {

    public static void delAccount(Context context, String account) {
        Log.d("XGPushManager", "delAccount " + account);
    }
}
