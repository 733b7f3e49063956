/*
 * Callbacks a conversation list screen implements to show conversations, react to a new message
 * and refresh.
 */
package basic.common.TIM.viewfeatures;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;

import java.util.List;

public interface ConversationListView {
    void showConversations(List<TIMConversation> conversations);

    void onNewMessage(TIMMessage data);

    void refreshConversations();
}
