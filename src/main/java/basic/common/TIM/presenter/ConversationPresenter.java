package basic.common.TIM.presenter;

import android.util.Log;

import basic.common.TIM.IMMessageDispatcher;
import basic.common.TIM.event.IMConfigRegistry;
import basic.common.TIM.event.IMUserConfigProvider;
import basic.common.TIM.viewfeatures.ConversationListView;
import basic.common.widget.application.LXApplication;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMManagerExt;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Observes two sources. The user config provider pushes single new messages, and the config
 * registry triggers a full reload of the list.
 */
public class ConversationPresenter implements Observer{
    private ConversationListView view;
    public ConversationPresenter(ConversationListView view){
        // Registered on construction, so updates can arrive as soon as the presenter exists, until
        // stop.
        IMUserConfigProvider.getInstance().addObserver(this);
        IMConfigRegistry.getInstance().addObserver(this);
        this.view =  view;
    }
    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof IMUserConfigProvider) {
            // Only TIMMessage arguments are forwarded. Other arguments from the provider are
            // ignored.
            if(arg instanceof  TIMMessage){
                TIMMessage timMessage = (TIMMessage) arg;
                view.onNewMessage(timMessage);
                IMMessageDispatcher.dispatch();

            }
        }else if(o instanceof IMConfigRegistry){
            loadConversations();
            view.refreshConversations();
        }
    }
    /**
     * 获取会话列表
     */
    public void loadConversations() {
        List<TIMConversation> conversationList = TIMManagerExt.getInstance().getConversationList();
        List<TIMConversation> activeConversations = new ArrayList<>();
        long unReadCount = 0;
        for(final TIMConversation conversation:conversationList){
            // System conversations are skipped before counting, so their unread messages stay out
            // of the total.
            if(conversation.getType() == TIMConversationType.System){
                continue;
            }else{
                activeConversations.add(conversation);
            }
            TIMConversationExt conversationExt = new TIMConversationExt(conversation);
            unReadCount += conversationExt.getUnreadMessageNum();
            // Fetches only the latest message, asynchronously. Results can arrive after
            // showConversations below has already run.
            conversationExt.getMessage(1, null, new TIMValueCallBack() {
                @Override
                public void onError(int i, String s) {
                    Log.e("ConversationPresenter", "get message error" + s);
                }
                @Override
                public void onSuccess(Object o) {
                    loadLatestMessage((List<TIMMessage>)o);
                }

                public void loadLatestMessage(List<TIMMessage> messages){
                    if(messages.size() > 0){
                        view.onNewMessage(messages.get(0));
                    }
                }
            });
        }
        // Unread total across all non-system conversations. A list with none of them stores 0.
        LXApplication.getInstance().setUnreadCount(unReadCount);
        view.showConversations(activeConversations);
    }

    /**
     * Stops the updates that the constructor registered for; the screen calls it when its view goes.
     */
    public void stop(){
        IMUserConfigProvider.getInstance().deleteObserver(this);
        IMConfigRegistry.getInstance().deleteObserver(this);
    }

    public boolean deleteConversation(TIMConversationType type, String identify){
        return TIMManagerExt.getInstance().deleteConversationAndLocalMsgs(type, identify);
    }

}
