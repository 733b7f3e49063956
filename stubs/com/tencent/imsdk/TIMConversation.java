// Stands in for Tencent's IM SDK (com.tencent.imsdk, the old TIM API): the in-memory IM of this process.
package com.tencent.imsdk;

import com.tencent.imsdk.ext.message.TIMMessageDraft;

import java.util.ArrayList;
import java.util.List;

/**
 * A conversation of the logged-in user with one peer: the messages kept for it, oldest first,
 * and its draft. There is nobody at the other end: a sent message is kept here and reported
 * sent.
 */
public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;
    final List<TIMMessage> messages = new ArrayList<>();
    private TIMMessageDraft draft;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    /**
     * Keeps the message as the current user's newest one (a message sent again keeps its place)
     * and reports it sent. It fails when nobody is logged in.
     */
    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callback) {
        send(msg, callback, true);
    }

    /**
     * Sends a message that only matters now (such as 'typing'): it is not kept.
     */
    public void sendOnlineMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callback) {
        send(msg, callback, false);
    }

    private void send(final TIMMessage msg, final TIMValueCallBack<TIMMessage> callback, boolean keep) {
        TIMManager manager = TIMManager.getInstance();
        msg.conversation = this;
        msg.self = true;
        msg.sender = manager.getLoginUser();
        if (msg.sender == null) {
            msg.status = TIMMessageStatus.SendFail;
            manager.postError(callback, TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        msg.status = TIMMessageStatus.Sending;
        if (keep && !messages.contains(msg)) {
            add(msg);
        }
        manager.post(new Runnable() {
            @Override
            public void run() {
                if (msg.status == TIMMessageStatus.Sending) {
                    msg.status = TIMMessageStatus.SendSucc;
                }
                if (callback != null) {
                    callback.onSuccess(msg);
                }
            }
        });
    }

    void add(TIMMessage msg) {
        msg.conversation = this;
        msg.timestamp = System.currentTimeMillis() / 1000;
        msg.seq = TIMManager.getInstance().nextSeq();
        messages.add(msg);
    }

    /**
     * Up to count kept messages older than last (the newest ones when last is null), newest
     * first.
     */
    public void getMessage(int count, TIMMessage last, final TIMValueCallBack<List<TIMMessage>> callback) {
        final List<TIMMessage> found = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0 && found.size() < count; i--) {
            TIMMessage msg = messages.get(i);
            if (last == null || msg.seq < last.seq) {
                found.add(msg);
            }
        }
        TIMManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(found);
            }
        });
    }

    /**
     * Received messages not yet read.
     */
    public long getUnreadMessageNum() {
        long count = 0;
        for (TIMMessage msg : messages) {
            if (!msg.read) {
                count++;
            }
        }
        return count;
    }

    /**
     * Marks the messages up to last (all when last is null) read.
     */
    public void setReadMessage(TIMMessage last, TIMCallBack callback) {
        for (TIMMessage msg : messages) {
            if (last == null || msg.seq <= last.seq) {
                msg.read = true;
            }
        }
        TIMManager.getInstance().postSuccess(callback);
    }

    /**
     * Keeps the draft; null drops it.
     */
    public void setDraft(TIMMessageDraft draft) {
        this.draft = draft;
    }

    /**
     * The draft kept, or null.
     */
    public TIMMessageDraft getDraft() {
        return draft;
    }

    /**
     * Revokes a message: it stays in the conversation with the status HasRevoked.
     */
    public void revokeMessage(TIMMessage msg, TIMCallBack callback) {
        msg.status = TIMMessageStatus.HasRevoked;
        TIMManager.getInstance().postSuccess(callback);
    }

    /**
     * Deletes the messages and the draft.
     */
    void clear() {
        for (TIMMessage msg : messages) {
            msg.status = TIMMessageStatus.HasDeleted;
        }
        messages.clear();
        draft = null;
    }
}
