package com.lanterel.hifun.im;

import basic.common.TIM.ConversationManager;
import basic.common.TIM.event.IMUserConfigProvider;
import basic.common.TIM.model.ChatMessage;
import basic.common.TIM.model.TextMessage;
import basic.common.http.HttpCallback;
import basic.common.log.Logger;
import basic.common.model.CloudContact;
import basic.common.widget.application.LXApplication;

import com.lanterel.hifun.R;
import com.lanterel.hifun.api.ServiceApi;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import org.json.JSONObject;

/**
 * IM messages the app sends by itself, outside a chat: the greeting to a person just followed,
 * which opens the conversation with them.
 */
public class ImMessageSender {

    private static final String TAG = "ImMessageSender";

    /**
     * Greets a person just followed (the follow buttons of the people screens).
     */
    public static void sendGreeting(CloudContact contact, TIMConversationType type) {
        // Same as sendConversationMessage; the name tells the follow screens what it is for.
        sendConversationMessage(contact, type);
    }

    /**
     * 添加关注后，发送建立会话消息: sends the greeting text to the contact, shows it in the
     * conversation lists, and tells the server (imMsg/receive/, which notifies the contact), as
     * a chat does for each message.
     */
    public static void sendConversationMessage(final CloudContact contact, TIMConversationType type) {
        // The text comes from resources, so it follows the app's language.
        final String text = LXApplication.getInstance().getString(R.string.im_greeting);
        ChatMessage message = new TextMessage(text);
        // The IM runs under the current user; this logs it in when no screen did yet.
        ConversationManager.getInstance().load();
        // The IM peer is the contact's numeric id as a string.
        TIMConversation conversation = TIMManager.getInstance().getConversation(type, contact.getId() + "");
        conversation.sendMessage(message.getMessage(), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                // On failure the server is not told and there is no retry.
                Logger.error(TAG, "greeting failed: " + code + " " + desc);
            }

            @Override
            public void onSuccess(TIMMessage msg) {
                // The conversation lists are updated only after the IM accepted the message.
                IMUserConfigProvider.getInstance().onNewMessage(msg);
                // The greeting goes to the server with type 0 and its own text as the summary.
                notifyReceiver(contact.getId(), 0, text);
            }
        });
    }

    /**
     * Tells the server of a message sent to toUid (imMsg/receive/), so that it notifies them:
     * the sender's name as the title, summary as the text, type the kind of message.
     */
    public static void notifyReceiver(long toUid, int type, String summary) {
        // The sender's name is the current user's name, read when the call is made.
        ServiceApi.sendMessage(toUid, type, LXApplication.getInstance().getContact2().getName(), summary,
                new HttpCallback() {
                    @Override
                    public void onSucceed(Object tag, JSONObject result) {
                    }

                    @Override
                    public void onError(Object tag, String errorMsg) {
                        // The message itself was already sent; only the notice failed, and it is
                        // not retried.
                        Logger.error(TAG, "message notice failed: " + errorMsg);
                    }
                });
    }
}
