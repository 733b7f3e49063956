package basic.common.TIM.event;

import com.tencent.imsdk.TIMRefreshListener;

import java.util.Observable;

/**
 * Tells its observers (the conversation lists and the chat) to read the IM's conversations
 * again: after the IM login (it is the login's refresh listener, see ConversationManager) and
 * whenever a screen calls onRefresh.
 */
public class IMConfigRegistry extends Observable implements TIMRefreshListener {

    private static IMConfigRegistry instance;

    /**
     * Reached only through getInstance, so the IM and the screens share one registry.
     */
    private IMConfigRegistry() {
    }

    public static synchronized IMConfigRegistry getInstance() {
        if (instance == null) {
            instance = new IMConfigRegistry();
        }
        return instance;
    }

    @Override
    public void onRefresh() {
        // Needed before each notification: Observable.notifyObservers does nothing unless the
        // object is marked changed.
        setChanged();
        notifyObservers();
    }
}
