package basic.common.TIM;

import basic.common.TIM.event.IMConfigRegistry;
import basic.common.TIM.event.IMUserConfigProvider;
import basic.common.log.Logger;
import basic.common.widget.application.LXApplication;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMUserConfig;

/**
 * The IM session of the current user: logs the IM in under the user's id (the peer id the chats
 * use) and has the conversation lists read again.
 */
public class ConversationManager {

    private static final String TAG = "ConversationManager";

    private static ConversationManager instance;

    /**
     * Created on first use; synchronized so two threads calling first still share one instance.
     */
    public static synchronized ConversationManager getInstance() {
        if (instance == null) {
            instance = new ConversationManager();
        }
        return instance;
    }

    /**
     * Logs the IM in when it is not logged in as the current user (another account, or none yet);
     * the login's end refreshes the lists. Otherwise only refreshes them. Before the user's
     * profile is known (id 0) there is nobody to log in.
     */
    public void load() {
        final long accountId = LXApplication.getInstance().getAccountId();
        // The IM identifier is the account id in decimal, e.g. 1024 logs in as "1024". The login
        // user is compared in the same form.
        String identifier = String.valueOf(accountId);
        if (accountId <= 0 || identifier.equals(TIMManager.getInstance().getLoginUser())) {
            refresh();
            return;
        }
        // Received messages reach the lists through the provider, so it listens before the login.
        IMUserConfigProvider.getInstance();
        // Set before the login, so the refresh the IM makes after logging in reaches the registry
        // and its lists.
        TIMManager.getInstance().setUserConfig(new TIMUserConfig().setRefreshListener(IMConfigRegistry.getInstance()));
        TIMManager.getInstance().login(identifier, "", new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Logger.error(TAG, "IM login failed: " + code + " " + desc);
            }

            @Override
            public void onSuccess() {
                Logger.debug(TAG, "IM login: " + accountId);
            }
        });
    }

    /**
     * Has the conversation lists read again.
     */
    public void refresh() {
        IMConfigRegistry.getInstance().onRefresh();
    }
}
