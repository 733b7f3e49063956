// Stands in for Tencent's IM SDK (com.tencent.imsdk, the old TIM API): the in-memory IM of this process.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

/**
 * A message: its elements in order, and, once sent or received, its conversation, sender and
 * time. A message made here counts as the current user's own.
 */
public class TIMMessage {
    private static long lastUniqueId;

    private final List<TIMElem> elems = new ArrayList<>();
    private final long msgUniqueId;
    TIMConversation conversation;
    String sender;
    boolean self = true;
    // only received messages start unread
    boolean read = true;
    // seconds
    long timestamp;
    // place in its conversation, later is greater; 0 until kept there
    long seq;
    TIMMessageStatus status = TIMMessageStatus.Sending;

    public TIMMessage() {
        synchronized (TIMMessage.class) {
            msgUniqueId = ++lastUniqueId;
        }
        timestamp = System.currentTimeMillis() / 1000;
    }

    public void addElement(TIMElem elem) {
        elems.add(elem);
    }

    public TIMElem getElement(int i) {
        return elems.get(i);
    }

    public int getElementCount() {
        return elems.size();
    }

    public TIMMessageStatus status() {
        return status;
    }

    public boolean isSelf() {
        return self;
    }

    /**
     * When it was sent or received, in seconds.
     */
    public long timestamp() {
        return timestamp;
    }

    /**
     * The conversation it was sent in or received in; null before.
     */
    public TIMConversation getConversation() {
        return conversation;
    }

    public long getMsgUniqueId() {
        return msgUniqueId;
    }

    /**
     * Deletes the message from its conversation's store. False when it was not kept there.
     */
    public boolean remove() {
        if (conversation == null || !conversation.messages.remove(this)) {
            return false;
        }
        status = TIMMessageStatus.HasDeleted;
        return true;
    }
}
