/*
 * Wraps one IM conversation for the conversation list. The list sets the item's name, face and
 * last message from outside, while the draft and unread count are read from the conversation
 * itself on every call. Sorting newest first (compareTo in ConversationModel) uses
 * getLastMessageTime, which lets a newer draft move the item up. Missing names and faces fall back
 * through findContact, which searches the app's contact lists anew on each call.
 */
package basic.common.TIM.model;

import android.app.Activity;

import basic.common.cache.ContactCache;
import basic.common.model.CloudContact;
import basic.common.widget.application.LXApplication;

import com.lanterel.hifun.R;
import com.lanterel.hifun.api.Navigator;
import com.lanterel.hifun.presenter.user.ContactsListUtil;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMMessageDraft;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-to-one or group conversation of the IM. Its name and face come from the IM profile; when
 * the profile has none, the person's entry in the app's own contacts (friends, follows, fans, the
 * contact cache) gives them, else the id. Two items of the same peer and type are equal.
 */
public class ConversationItem extends ConversationModel {

    private final TIMConversation conversation;
    /**
     * Set from outside and null until then; while null the summary is empty and the message time
     * is 0.
     */
    private ChatMessage lastMessage;
    private String faceUrl;

    public ConversationItem(TIMConversation conversation) {
        this.conversation = conversation;
        this.peer = conversation.getPeer();
        this.type = conversation.getType();
    }

    public TIMConversationType getType() {
        return type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public void setLastMessage(ChatMessage lastMessage) {
        this.lastMessage = lastMessage;
    }

    @Override
    public String getLogo() {
        return faceUrl;
    }

    @Override
    public String getDefaultName() {
        CloudContact contact = findContact();
        return contact != null ? contact.getName() : peer;
    }

    @Override
    public String getDefaultLogo() {
        CloudContact contact = findContact();
        return contact != null ? contact.getLogo() : "";
    }

    /**
     * The unsent draft when there is one (newer than the last message), else the last message:
     * a recalled one as such.
     */
    @Override
    public String getLastMessageSummary() {
        TIMConversationExt conversationExt = new TIMConversationExt(conversation);
        // The draft wins a tie: a draft at 1000 and a last message at 1000 shows the draft. With
        // no last message the time is 0, so any draft shows.
        if (conversationExt.hasDraft() && conversationExt.getDraft().getTimestamp() >= getMessageTime()) {
            TIMMessageDraft draft = conversationExt.getDraft();
            return LXApplication.getInstance().getString(R.string.summary_draft)
                    + TextMessage.plainText(draft.getElems(), null);
        }
        if (lastMessage == null) {
            return "";
        }
        if (lastMessage.getMessage().status() == TIMMessageStatus.HasRevoked) {
            return LXApplication.getInstance().getString(R.string.summary_revoked);
        }
        return lastMessage.getSummary();
    }

    @Override
    public long getLastMessageTime() {
        TIMConversationExt conversationExt = new TIMConversationExt(conversation);
        if (conversationExt.hasDraft()) {
            // The later of the draft and message times: a draft at 1200 and a message at 1000
            // gives 1200, so the list sorts the item as if it had a message at 1200.
            return Math.max(conversationExt.getDraft().getTimestamp(), getMessageTime());
        }
        return getMessageTime();
    }

    @Override
    public long getUnreadNum() {
        return new TIMConversationExt(conversation).getUnreadMessageNum();
    }

    @Override
    public void open(Activity activity) {
        Navigator.startChatCoverDetail(activity, peer, type);
    }

    private long getMessageTime() {
        return lastMessage == null ? 0 : lastMessage.getMessage().timestamp();
    }

    /**
     * Searches friends, then follows, then fans, then the contact cache. The first contact whose
     * id, as a string, equals the peer is returned, so an earlier list wins when a person is in
     * several.
     */
    private CloudContact findContact() {
        List<CloudContact> contacts = new ArrayList<>();
        contacts.addAll(ContactsListUtil.getInstance().getFriendData());
        contacts.addAll(ContactsListUtil.getInstance().getFollowData());
        contacts.addAll(ContactsListUtil.getInstance().getFansData());
        contacts.addAll(ContactCache.getInstance().getContacts().values());
        for (CloudContact contact : contacts) {
            if (peer.equals(contact.getId() + "")) {
                return contact;
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ConversationItem)) {
            return false;
        }
        ConversationItem other = (ConversationItem) o;
        // Peer and type together: a one-to-one and a group conversation with the same peer string
        // are different items. hashCode uses the same two fields, so the two methods agree.
        return peer.equals(other.peer) && type == other.type;
    }

    @Override
    public int hashCode() {
        return peer.hashCode() * 31 + type.hashCode();
    }
}
