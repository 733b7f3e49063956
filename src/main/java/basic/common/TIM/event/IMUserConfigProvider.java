package basic.common.TIM.event;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;

import java.util.List;
import java.util.Observable;

/**
 * Hands each IM message to its observers (the conversation lists and the chat): the messages
 * the IM receives, and those the app sends (onNewMessage), one notification per message.
 */
public class IMUserConfigProvider extends Observable implements TIMMessageListener {

    private static IMUserConfigProvider instance;

    private IMUserConfigProvider() {
        // Registers with the IM when created. It must therefore be created before the login for
        // received messages to reach it.
        TIMManager.getInstance().addMessageListener(this);
    }

    public static synchronized IMUserConfigProvider getInstance() {
        if (instance == null) {
            instance = new IMUserConfigProvider();
        }
        return instance;
    }

    /**
     * Returns false, so that listeners added after this one see the messages too.
     */
    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        // One notification per message, in the order of the list.
        for (TIMMessage msg : msgs) {
            onNewMessage(msg);
        }
        return false;
    }

    /**
     * A message the app sent (or null: only redraw).
     */
    public void onNewMessage(TIMMessage msg) {
        // Marked changed for each message, else Observable skips the notification. Observers get
        // the message as the argument.
        setChanged();
        notifyObservers(msg);
    }
}
