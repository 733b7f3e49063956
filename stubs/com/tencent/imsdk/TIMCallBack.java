// Stands in for Tencent's IM SDK (com.tencent.imsdk, the old TIM API): the in-memory IM of this process.
package com.tencent.imsdk;

/**
 * Result of an IM call that returns nothing. The stand-in calls it on the main looper.
 */
public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
