package basic.common.TIM.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import basic.common.TIM.TimeFormatter;
import basic.common.TIM.model.ConversationModel;
import basic.common.widget.view.LXContactLogo;

import com.lanterel.hifun.R;
import com.lanterel.hifun.adapter.RecommendPersonListAdapter;

import java.util.List;

/**
 * Adapter for the conversation list. Avatar clicks are passed to the listener set through
 * setListener.
 */
public class ConversationAdapter extends ArrayAdapter<ConversationModel>{
    private int layoutResId;
    private View currentView;
    private ConversationViewHolder holder;
    protected RecommendPersonListAdapter.OnItemActionListener listener;
    public class ConversationViewHolder{
        public TextView topSpace;
        public TextView name;
        public LXContactLogo logo;
        public TextView lastMessage;
        public TextView messageTime;
        public TextView unreadNum;
    }
    public ConversationAdapter(Context context, int layoutResourceId, List<ConversationModel> data) {
        super(context, layoutResourceId, data);
        this.layoutResId = layoutResourceId;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(convertView != null){
            currentView = convertView;
            holder = (ConversationViewHolder) currentView.getTag();
        }else{
            currentView = LayoutInflater.from(getContext()).inflate(layoutResId, null);
            holder = new ConversationViewHolder();
            holder.topSpace = (TextView) currentView.findViewById(R.id.top_space);
            holder.name = (TextView) currentView.findViewById(R.id.name);
            holder.logo = (LXContactLogo) currentView.findViewById(R.id.logo);
            holder.lastMessage = (TextView) currentView.findViewById(R.id.last_message);
            holder.messageTime = (TextView) currentView.findViewById(R.id.message_time);
            holder.unreadNum = (TextView) currentView.findViewById(R.id.unread_num);
            currentView.setTag(holder);
        }
        ConversationModel conversationModel = getItem(position);
        // Only the first row shows the top spacer. Other rows must be set back to GONE because a
        // recycled row may have been row 0.
        if(position == 0){
            holder.topSpace.setVisibility(View.VISIBLE);
        }else{
            holder.topSpace.setVisibility(View.GONE);
        }
        // An empty or null name falls back to the default name. The logo below follows the same
        // rule.
        if(!TextUtils.isEmpty(conversationModel.getName())){
            holder.name.setText(conversationModel.getName());
        }else{
            holder.name.setText(conversationModel.getDefaultName());
        }
        // The account id is parsed as a long. A null or non-numeric id throws, and the throw is
        // caught here, so the row still renders but its logo is not rebound.
        try {
            if(!TextUtils.isEmpty(conversationModel.getLogo())){
                holder.logo.bind(Long.parseLong(conversationModel.getAccountId()), "" + conversationModel.getLogo());
            }else{
                holder.logo.bind(Long.parseLong(conversationModel.getAccountId()), "" + conversationModel.getDefaultLogo());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listener is read at click time, so setListener still applies to rows bound before it
        // was called. A null listener ignores clicks.
        holder.logo.setmClickListener(new LXContactLogo.ClickListener() {
            @Override
            public void onClick2() {
                if (listener != null) {
                    listener.onFollowAction(1, position);
                }
            }
        });
        holder.lastMessage.setText(conversationModel.getLastMessageSummary());
        holder.messageTime.setText(TimeFormatter.format(conversationModel.getLastMessageTime()));
        long unreadCount = conversationModel.getUnreadNum();
        // Zero or a negative count hides the badge with INVISIBLE, which keeps its space in the
        // layout.
        if(unreadCount <= 0){
            holder.unreadNum.setVisibility(View.INVISIBLE);
        }else {
            holder.unreadNum.setVisibility(View.VISIBLE);
            String countStr = String.valueOf(unreadCount);
            // Counts 1–9 use the point1 background. From 10 the point2 background is used, and
            // above 99 the text becomes the time_more string. For example, 7 shows "7", 42 shows
            // "42" and 150 shows time_more.
            if(unreadCount < 10){
                holder.unreadNum.setBackground(this.getContext().getResources().getDrawable(R.drawable.point1));
            }else{
                holder.unreadNum.setBackground(this.getContext().getResources().getDrawable(R.drawable.point2));
                if(unreadCount > 99){
                    countStr = this.getContext().getResources().getString(R.string.time_more);
                }
            }
            holder.unreadNum.setText(countStr);
        }
        return currentView;
    }

    public void setListener(RecommendPersonListAdapter.OnItemActionListener listener) {
        this.listener = listener;
    }
}
