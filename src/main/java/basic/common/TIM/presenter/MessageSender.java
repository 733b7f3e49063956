package basic.common.TIM.presenter;

import basic.common.TIM.ConversationManager;
import basic.common.TIM.event.IMConfigRegistry;
import basic.common.TIM.event.IMUserConfigProvider;
import basic.common.TIM.model.ChatMessage;
import basic.common.TIM.model.CustomMessage;
import basic.common.TIM.model.MessageParser;
import basic.common.TIM.viewfeatures.ChatView;
import basic.common.log.Logger;
import basic.common.model.CloudContact;

import com.lanterel.hifun.im.ImMessageSender;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageExt;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * The chat with one peer, for a ChatView: its history (a page at a time), the messages it sends
 * and receives, the draft, read marks and revoking. Between start and stop it hears the IM's
 * messages (showing those of this conversation) and refreshes (reloading the history).
 */
public class MessageSender implements Observer {

    private static final String TAG = "MessageSender";
    /**
     * History is fetched 20 messages at a time.
     */
    private static final int PAGE_SIZE = 20;

    private final ChatView view;
    private final String peer;
    private final TIMConversationType type;
    /**
     * Set while a history load is out. A second load asked for meanwhile is dropped, not queued.
     */
    private boolean loading;

    public MessageSender(ChatView view, String peer, TIMConversationType type) {
        this.view = view;
        this.peer = peer;
        this.type = type;
    }

    /**
     * The conversation of the user logged in now (it is taken again each time, as the IM keeps
     * conversations per user).
     */
    private TIMConversation conversation() {
        return TIMManager.getInstance().getConversation(type, peer);
    }

    /**
     * Starts hearing the IM, shows the newest messages and restores the draft kept.
     */
    public void start() {
        IMUserConfigProvider.getInstance().addObserver(this);
        IMConfigRegistry.getInstance().addObserver(this);
        ConversationManager.getInstance().load();
        loadMessages(null);
        TIMConversationExt conversationExt = new TIMConversationExt(conversation());
        if (conversationExt.hasDraft()) {
            view.showDraft(conversationExt.getDraft());
        }
    }

    /**
     * Must follow every start. Both singletons otherwise keep this presenter, and through it the
     * view, as observers.
     */
    public void stop() {
        IMUserConfigProvider.getInstance().deleteObserver(this);
        IMConfigRegistry.getInstance().deleteObserver(this);
    }

    /**
     * Hands the view up to a page of the messages before last (the newest ones when null),
     * newest first. One load runs at a time.
     */
    public void loadMessages(TIMMessage last) {
        if (loading) {
            return;
        }
        loading = true;
        // A null last asks for the newest page.
        new TIMConversationExt(conversation()).getMessage(PAGE_SIZE, last, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                // Cleared on both outcomes so that the next load can run.
                loading = false;
                Logger.error(TAG, "get messages failed: " + code + " " + desc);
            }

            @Override
            public void onSuccess(List<TIMMessage> messages) {
                loading = false;
                // Handed on as the IM gives them. The list may hold fewer than PAGE_SIZE, or none
                // at the start of the history.
                view.addMessages(messages);
            }
        });
    }

    /**
     * Sends the message. It shows at once (as sending) in the chat and the conversation lists; a
     * failure goes to the view with its code. Once it is sent the server is told, so that it
     * notifies the contact: summary is the text shown to them, type the kind of message (0 text,
     * 1 image, 3 voice, 6 file, 16 game).
     */
    public void sendMessage(final CloudContact contact, final String summary, final TIMMessage message, final int type) {
        conversation().sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                view.onMessageError(code, desc, message);
            }

            @Override
            public void onSuccess(TIMMessage msg) {
                IMUserConfigProvider.getInstance().onNewMessage(null);
                // Without a contact, the peer is read as the contact's numeric id. Long.parseLong
                // throws NumberFormatException for a peer that is not a number.
                ImMessageSender.notifyReceiver(contact != null ? contact.getId() : Long.parseLong(peer), type, summary);
            }
        });
        // This runs right after the send is started, not in a callback, so the row shows as
        // sending while the reply is pending.
        IMUserConfigProvider.getInstance().onNewMessage(message);
    }

    /**
     * Sends a message that is not kept (the 'typing' notice).
     */
    public void sendOnlineMessage(TIMMessage message) {
        conversation().sendOnlineMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                Logger.error(TAG, "send online message failed: " + code + " " + desc);
            }

            @Override
            public void onSuccess(TIMMessage msg) {
            }
        });
    }

    /**
     * Keeps the elements of message as the conversation's draft; null drops the draft.
     */
    public void saveDraft(TIMMessage message) {
        // A null draft given to setDraft drops the kept one.
        TIMMessageDraft draft = null;
        if (message != null) {
            draft = new TIMMessageDraft();
            for (int i = 0; i < message.getElementCount(); i++) {
                draft.addElem(message.getElement(i));
            }
        }
        new TIMConversationExt(conversation()).setDraft(draft);
    }

    /**
     * Marks the conversation's messages read.
     */
    public void readMessages() {
        new TIMConversationExt(conversation()).setReadMessage(null, null);
    }

    /**
     * Recalls an own message; once done, its row shows it recalled.
     */
    public void revokeMessage(final TIMMessage message) {
        new TIMConversationExt(conversation()).revokeMessage(message, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                view.showNotice(desc);
            }

            @Override
            public void onSuccess() {
                // The locator lets the view find the revoked message's row.
                view.locateMessage(new TIMMessageExt(message).getMessageLocator());
            }
        });
    }

    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof IMUserConfigProvider) {
            if (arg == null) {
                // A null arg reaches the view as addMessage(null).
                view.addMessage(null);
            } else if (arg instanceof TIMMessage && isOfThisConversation((TIMMessage) arg)) {
                // The peer's 'typing' notices and unknown custom data are not rows of the chat.
                ChatMessage message = MessageParser.parse((TIMMessage) arg);
                if (message instanceof CustomMessage
                        && (((CustomMessage) message).getType() == CustomMessage.Type.TYPING
                        || ((CustomMessage) message).getType() == CustomMessage.Type.INVALID)) {
                    return;
                }
                view.addMessage((TIMMessage) arg);
                // Every message shown while the chat is open marks the conversation read.
                readMessages();
            }
        } else if (o instanceof IMConfigRegistry) {
            // The rows are cleared first so the reload does not double them. If a load is already
            // out, this reload is dropped by the loading check.
            view.clearMessages();
            loadMessages(null);
        }
    }

    private boolean isOfThisConversation(TIMMessage message) {
        TIMConversation conversation = message.getConversation();
        // A message with no conversation is not of this chat. Type and peer must both match.
        return conversation != null && conversation.getType() == type && peer.equals(conversation.getPeer());
    }
}
