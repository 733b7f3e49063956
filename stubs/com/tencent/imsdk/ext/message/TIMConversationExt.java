// Stands in for Tencent's IM SDK (com.tencent.imsdk.ext.message, the old TIM API): the in-memory IM of this process.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.List;

/**
 * More operations on a conversation: history, unread count, drafts and revoking.
 */
public class TIMConversationExt {
    private final TIMConversation conversation;

    public TIMConversationExt(TIMConversation conversation) {
        this.conversation = conversation;
    }

    /**
     * Up to count messages older than last (the newest ones when last is null), newest first.
     */
    public void getMessage(int count, TIMMessage last, TIMValueCallBack<List<TIMMessage>> callback) {
        conversation.getMessage(count, last, callback);
    }

    public long getUnreadMessageNum() {
        return conversation.getUnreadMessageNum();
    }

    /**
     * Marks the messages up to last (all when last is null) read; callback may be null.
     */
    public void setReadMessage(TIMMessage last, TIMCallBack callback) {
        conversation.setReadMessage(last, callback);
    }

    /**
     * Keeps the draft; null drops it.
     */
    public void setDraft(TIMMessageDraft draft) {
        conversation.setDraft(draft);
    }

    public TIMMessageDraft getDraft() {
        return conversation.getDraft();
    }

    public boolean hasDraft() {
        return conversation.getDraft() != null;
    }

    public void revokeMessage(TIMMessage msg, TIMCallBack callback) {
        conversation.revokeMessage(msg, callback);
    }
}
