// Stands in for Tencent's IM SDK (com.tencent.imsdk, the old TIM API): the in-memory IM of this process.
package com.tencent.imsdk;

/**
 * Told when the logged-in user's conversations are ready to be read again (after login).
 */
public interface TIMRefreshListener {
    void onRefresh();
}
