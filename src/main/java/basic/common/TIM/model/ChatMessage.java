package basic.common.TIM.model;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import basic.common.TIM.TimeFormatter;
import basic.common.TIM.chat.ChatAdapter;

import com.lanterel.hifun.R;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.ext.message.TIMMessageExt;

/**
 * One row of the chat: an IM message of one kind (text, image, voice, file, custom), how its
 * row shows it, and the text the conversation list shows for it (getSummary).
 */
public abstract class ChatMessage {

    /**
     * A message more than this many seconds after the one shown before it shows its time.
     */
    private static final long TIME_GAP = 5 * 60;

    protected TIMMessage message;
    /**
     * True by default: a message never given a previous one shows its time.
     */
    private boolean hasTime = true;
    private String description;

    public TIMMessage getMessage() {
        return message;
    }

    /**
     * The message shown just before this one (null: none), which decides whether the time shows
     * above this one.
     */
    public void setPreviousMessage(TIMMessage previous) {
        // Timestamps are in seconds. With the previous message at 1000, one at 1300 shows no time
        // (300 is not more than 300), while one at 1301 does. Needs message set first.
        hasTime = previous == null || message.timestamp() - previous.timestamp() > TIME_GAP;
    }

    public boolean isSelf() {
        return message.isSelf();
    }

    public boolean isSendFailed() {
        return message.status() == TIMMessageStatus.SendFail;
    }

    /**
     * Text shown under an own message, e.g. why it was refused.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Deletes the message from its conversation.
     */
    public void remove() {
        new TIMMessageExt(message).remove();
    }

    /**
     * Saves what the message carries to the device; only pictures and files carry something.
     */
    public void save() {
    }

    /**
     * What the conversation list shows as the last message.
     */
    public abstract String getSummary();

    /**
     * Puts the message's own content into the bubble of its side.
     */
    protected abstract void showContent(RelativeLayout bubble, Context context);

    /**
     * Fills the row: the time line (or the revoke notice instead of the message), the panel of
     * its side with the content, the sending state and the description.
     */
    public void showMessage(ChatAdapter.ChatViewHolder holder, Context context) {
        holder.sender.setVisibility(View.GONE);
        // A revoked message shows only the notice, in the line the time would take. Neither panel
        // is shown.
        if (message.status() == TIMMessageStatus.HasRevoked) {
            holder.leftPanel.setVisibility(View.GONE);
            holder.rightPanel.setVisibility(View.GONE);
            holder.systemMessage.setVisibility(View.VISIBLE);
            holder.systemMessage.setText(context.getString(isSelf() ? R.string.chat_revoked_self : R.string.chat_revoked_other));
            return;
        }
        // The time line shares systemMessage with the revoke notice, so it is set or hidden on
        // every bind.
        if (hasTime) {
            holder.systemMessage.setVisibility(View.VISIBLE);
            holder.systemMessage.setText(TimeFormatter.format(message.timestamp()));
        } else {
            holder.systemMessage.setVisibility(View.GONE);
        }
        RelativeLayout bubble;
        if (isSelf()) {
            holder.leftPanel.setVisibility(View.GONE);
            holder.rightPanel.setVisibility(View.VISIBLE);
            bubble = holder.rightMessage;
        } else {
            holder.leftPanel.setVisibility(View.VISIBLE);
            holder.rightPanel.setVisibility(View.GONE);
            bubble = holder.leftMessage;
        }
        // Rows are reused, so the bubble is emptied and its old tap cleared before the content
        // goes in. Otherwise a row keeps the views and tap of an earlier message.
        bubble.removeAllViews();
        bubble.setOnClickListener(null);
        showContent(bubble, context);

        // Both marks are reset on every bind, so a reused row drops the state of its earlier
        // message.
        holder.sendingProgress.setVisibility(message.status() == TIMMessageStatus.Sending ? View.VISIBLE : View.GONE);
        holder.sendError.setVisibility(message.status() == TIMMessageStatus.SendFail ? View.VISIBLE : View.GONE);
        // Only own messages show a description, on the right side.
        if (isSelf() && description != null) {
            holder.rightDesc.setVisibility(View.VISIBLE);
            holder.rightDesc.setText(description);
        } else {
            holder.rightDesc.setVisibility(View.GONE);
        }
    }
}
