package basic.common.TIM.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import basic.common.TIM.model.ChatMessage;
import basic.common.model.CloudContact;
import basic.common.widget.application.LXApplication;
import basic.common.widget.view.LXContactLogo;

import com.lanterel.hifun.R;
import com.lanterel.hifun.api.Navigator;

import java.util.List;

/**
 * Adapter for chat rows. Each row layout holds both left and right panels, and each message's
 * showMessage fills the holder for its own side.
 */
public class ChatAdapter extends ArrayAdapter<ChatMessage>{
    private Context context;
    private int layoutResId;
    private View currentView;
    private ChatViewHolder holder;
    private final String TAG = "ChatAdapter";
    /**
     * Starts as an empty contact until setContact is called. Every incoming message binds its left
     * avatar to this one contact.
     */
    private CloudContact contact = new CloudContact();
    public void setContact(CloudContact contact){
        this.contact = contact;
    }
    public ChatAdapter(Context context, int layoutResourceId, List<ChatMessage> data){
        super(context, layoutResourceId, data);
        this.context = context;
        this.layoutResId = layoutResourceId;
    }
    @Override
    public long getItemId(int position) {
        if(currentView != null){
            return currentView.getId();
        }
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
    /**
     * Row views are looked up once per inflated row and stored as the row's tag, so recycled rows
     * skip findViewById.
     */
    public class ChatViewHolder{
        public RelativeLayout leftMessage;
        public RelativeLayout rightMessage;
        public RelativeLayout leftPanel;
        public RelativeLayout rightPanel;
        public LXContactLogo rightAvatar;
        public LXContactLogo leftAvatar;
        public ProgressBar sendingProgress;
        public ImageView sendError;
        public TextView sender;
        public TextView rightDesc;
        public TextView systemMessage;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView != null){
            currentView = convertView;
            // The cast assumes every recycled row was inflated by this adapter, which sets the tag
            // below.
            holder = (ChatViewHolder) currentView.getTag();
        }else{
            currentView = LayoutInflater.from(getContext()).inflate(layoutResId, null);
            holder = new ChatViewHolder();
            holder.leftMessage = (RelativeLayout) currentView.findViewById(R.id.leftMessage);
            holder.rightMessage = (RelativeLayout) currentView.findViewById(R.id.rightMessage);
            holder.leftPanel = (RelativeLayout) currentView.findViewById(R.id.leftPanel);
            holder.rightPanel = (RelativeLayout) currentView.findViewById(R.id.rightPanel);
            holder.rightAvatar = (LXContactLogo) currentView.findViewById(R.id.rightAvatar);
            holder.leftAvatar = (LXContactLogo) currentView.findViewById(R.id.leftAvatar);
            holder.sendingProgress = (ProgressBar) currentView.findViewById(R.id.sending);
            holder.sendError = (ImageView) currentView.findViewById(R.id.sendError);
            holder.sender = (TextView) currentView.findViewById(R.id.sender);
            holder.rightDesc = (TextView) currentView.findViewById(R.id.rightDesc);
            holder.systemMessage = (TextView) currentView.findViewById(R.id.systemMessage);
            currentView.setTag(holder);
        }
        // Positions at or past the item count return the row without binding any message.
        if(position <getCount()){
            ChatMessage message = getItem(position);
            // The message fills the holder first. Only the avatar for its own side is bound after
            // this.
            message.showMessage(holder, getContext());
            // Own messages show the logged-in user's id and logo. Other messages show the contact
            // passed to setContact.
            if(message.isSelf()){
                holder.rightAvatar.bind(LXApplication.getInstance().getAccountId(), LXApplication.getInstance().getUserLogo());
                holder.rightAvatar.setmClickListener(new LXContactLogo.ClickListener() {
                    @Override
                    public void onClick2() {
                        Navigator.startPersonInformation(context, LXApplication.getInstance().getAccountId());
                    }
                });
            }else{
                holder.leftAvatar.bind(contact.getAccountId(), contact.getLogo());
                holder.leftAvatar.setmClickListener(new LXContactLogo.ClickListener() {
                    @Override
                    public void onClick2() {
                        // The contact field is read at click time, so a later setContact also
                        // changes where rows that are already bound navigate to.
                        Navigator.startPersonInformation(context, contact.getAccountId());
                    }
                });
            }
        }
        return currentView;
    }
}
