// Stands in for Tencent's IM SDK (com.tencent.imsdk.ext.message, the old TIM API): the in-memory IM of this process.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMMessage;

/**
 * More operations on a message.
 */
public class TIMMessageExt {
    private final TIMMessage msg;

    public TIMMessageExt(TIMMessage msg) {
        this.msg = msg;
    }

    /**
     * Deletes the message from its conversation's store.
     */
    public boolean remove() {
        return msg.remove();
    }

    public TIMMessageLocator getMessageLocator() {
        return new TIMMessageLocator(msg.getMsgUniqueId());
    }

    /**
     * Whether the locator points at this message.
     */
    public boolean checkEquals(TIMMessageLocator locator) {
        return locator != null && locator.msgUniqueId == msg.getMsgUniqueId();
    }
}
