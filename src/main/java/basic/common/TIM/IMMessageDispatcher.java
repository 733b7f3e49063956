package basic.common.TIM;

import basic.common.widget.application.LXApplication;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMManagerExt;

/**
 * Passes the effect of a new IM message on to the app: the unread total of the one-to-one and
 * group conversations (system ones left out, as the conversation list counts them) is stored
 * again in LXApplication.
 */
public class IMMessageDispatcher {

    public static void dispatch() {
        // Summed afresh over all conversations on every call rather than adjusted, so a read or
        // deleted conversation drops out of the total.
        long unreadCount = 0;
        for (TIMConversation conversation : TIMManagerExt.getInstance().getConversationList()) {
            if (conversation.getType() != TIMConversationType.System) {
                unreadCount += new TIMConversationExt(conversation).getUnreadMessageNum();
            }
        }
        LXApplication.getInstance().setUnreadCount(unreadCount);
    }
}
