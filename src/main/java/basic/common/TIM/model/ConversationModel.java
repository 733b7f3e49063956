package basic.common.TIM.model;

import android.app.Activity;

import com.tencent.imsdk.TIMConversationType;

/**
 * One entry of a conversation list (ConversationAdapter): who it is with, its name and logo (the
 * default ones when the IM profile has none), its last message and unread count, and what a tap
 * opens. The newest conversation sorts first.
 */
public abstract class ConversationModel implements Comparable<ConversationModel> {

    protected String peer;
    protected TIMConversationType type;
    protected String name;

    /**
     * The other side: for a one-to-one conversation the person's account id.
     */
    public String getPeer() {
        return peer;
    }

    /**
     * The same value as the peer.
     */
    public String getAccountId() {
        return peer;
    }

    public String getName() {
        return name;
    }

    public abstract String getLogo();

    public abstract String getDefaultName();

    public abstract String getDefaultLogo();

    public abstract String getLastMessageSummary();

    /**
     * In seconds; 0 without a message.
     */
    public abstract long getLastMessageTime();

    public abstract long getUnreadNum();

    /**
     * Opens the conversation's chat.
     */
    public abstract void open(Activity activity);

    @Override
    public int compareTo(ConversationModel another) {
        // The arguments are swapped so the newer conversation sorts first. Times 200 and 100 put
        // 200 first, and conversations without a message (0) go last.
        return Long.compare(another.getLastMessageTime(), getLastMessageTime());
    }
}
