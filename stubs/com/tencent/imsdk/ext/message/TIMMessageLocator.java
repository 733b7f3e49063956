// Stands in for Tencent's IM SDK (com.tencent.imsdk.ext.message, the old TIM API): the in-memory IM of this process.
package com.tencent.imsdk.ext.message;

/**
 * Points at one message, for TIMMessageExt.checkEquals.
 */
public class TIMMessageLocator {
    final long msgUniqueId;

    TIMMessageLocator(long msgUniqueId) {
        this.msgUniqueId = msgUniqueId;
    }
}
