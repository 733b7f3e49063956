/*
 * Stand-in for Tencent XG push's XGIOperateCallback (com.tencent.android.tpush), the answer to a
 * push operation: the data of a bind is the device's push token.
 */
package com.tencent.android.tpush;

public interface XGIOperateCallback {

    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
