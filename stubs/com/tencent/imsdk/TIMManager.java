// Stands in for Tencent's IM SDK (com.tencent.imsdk, the old TIM API): the in-memory IM of this process.
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The IM: the logged-in user, each user's conversations (kept in memory, by type and peer), and
 * the listeners. Callbacks and listeners are called on the main looper, after the call returns.
 */
public class TIMManager {
    static final int ERR_NOT_LOGGED_IN = 6014;
    static final int ERR_FILE = 6004;

    private static final TIMManager instance = new TIMManager();

    private final Map<String, Map<String, TIMConversation>> conversations = new HashMap<>();
    private final List<TIMMessageListener> messageListeners = new ArrayList<>();
    private TIMUserConfig userConfig;
    private String loginUser;
    private long lastSeq;
    private Handler mainHandler;

    public static TIMManager getInstance() {
        return instance;
    }

    /**
     * Listeners for the next login.
     */
    public void setUserConfig(TIMUserConfig config) {
        this.userConfig = config;
    }

    /**
     * Makes identifier the current user. The refresh listener is told after the callback.
     */
    public void login(String identifier, String userSig, final TIMCallBack callback) {
        loginUser = identifier;
        final TIMUserConfig config = userConfig;
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess();
                }
                if (config != null && config.refreshListener != null) {
                    config.refreshListener.onRefresh();
                }
            }
        });
    }

    public void logout(TIMCallBack callback) {
        loginUser = null;
        postSuccess(callback);
    }

    /**
     * The current user's identifier; null when nobody is logged in.
     */
    public String getLoginUser() {
        return loginUser;
    }

    public void addMessageListener(TIMMessageListener listener) {
        messageListeners.add(listener);
    }

    /**
     * The current user's conversation with peer, the same object each time.
     */
    public TIMConversation getConversation(TIMConversationType type, String peer) {
        Map<String, TIMConversation> mine = userConversations();
        String key = type + "/" + peer;
        TIMConversation conversation = mine.get(key);
        if (conversation == null) {
            conversation = new TIMConversation(type, peer);
            mine.put(key, conversation);
        }
        return conversation;
    }

    /**
     * The current user's conversations that hold messages or a draft.
     */
    public List<TIMConversation> getConversationList() {
        List<TIMConversation> list = new ArrayList<>();
        for (TIMConversation conversation : userConversations().values()) {
            if (!conversation.messages.isEmpty() || conversation.getDraft() != null) {
                list.add(conversation);
            }
        }
        return list;
    }

    /**
     * Deletes the conversation's messages and draft, so that it leaves the list.
     */
    public boolean deleteConversationAndLocalMsgs(TIMConversationType type, String peer) {
        getConversation(type, peer).clear();
        return true;
    }

    /**
     * Test hook: delivers a one-to-one message from peer, holding elem, to the current user. It
     * is kept in the C2C conversation with peer as unread, and the message listeners are told of
     * it on the main looper. Returns the message.
     */
    public TIMMessage receiveForTest(String peer, TIMElem elem) {
        final TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        msg.self = false;
        msg.read = false;
        msg.sender = peer;
        msg.status = TIMMessageStatus.SendSucc;
        getConversation(TIMConversationType.C2C, peer).add(msg);
        post(new Runnable() {
            @Override
            public void run() {
                List<TIMMessage> msgs = new ArrayList<>();
                msgs.add(msg);
                for (TIMMessageListener listener : new ArrayList<>(messageListeners)) {
                    if (listener.onNewMessages(msgs)) {
                        break;
                    }
                }
            }
        });
        return msg;
    }

    private Map<String, TIMConversation> userConversations() {
        String user = loginUser == null ? "" : loginUser;
        Map<String, TIMConversation> mine = conversations.get(user);
        if (mine == null) {
            mine = new LinkedHashMap<>();
            conversations.put(user, mine);
        }
        return mine;
    }

    long nextSeq() {
        return ++lastSeq;
    }

    void post(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }

    void postSuccess(final TIMCallBack callback) {
        if (callback == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    void postError(final TIMCallBack callback, final int code, final String desc) {
        if (callback == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onError(code, desc);
            }
        });
    }

    void postError(final TIMValueCallBack<?> callback, final int code, final String desc) {
        if (callback == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onError(code, desc);
            }
        });
    }

    /**
     * Copies the file sent (from) to to, for the elements that hand back their file.
     */
    void copyFile(String from, String to, TIMCallBack callback) {
        try {
            if (from == null) {
                throw new FileNotFoundException("no file");
            }
            if (!new File(from).getCanonicalPath().equals(new File(to).getCanonicalPath())) {
                InputStream in = new FileInputStream(from);
                try {
                    OutputStream out = new FileOutputStream(to);
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        out.close();
                    }
                } finally {
                    in.close();
                }
            }
            postSuccess(callback);
        } catch (IOException e) {
            postError(callback, ERR_FILE, e.toString());
        }
    }
}
