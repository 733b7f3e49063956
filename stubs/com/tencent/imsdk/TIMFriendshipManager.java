// Stands in for Tencent's IM SDK (com.tencent.imsdk, the old TIM API): the in-memory IM of this process.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads users' profiles: those of the accounts the app's server imports into the IM, which the
 * backend stand-in hands in with importAccounts.
 */
public class TIMFriendshipManager {
    private static final TIMFriendshipManager instance = new TIMFriendshipManager();

    /** The accounts of the app's server as the IM knows them. */
    public interface Accounts {
        /** The nickname and face URL of the user with that identifier, or null for none. */
        String[] profile(String identifier);
    }

    private static Accounts accounts;

    public static void importAccounts(Accounts imported) {
        accounts = imported;
    }

    public static TIMFriendshipManager getInstance() {
        return instance;
    }

    /**
     * One profile per identifier, in the order asked.
     */
    public void getUsersProfile(List<String> identifiers, final TIMValueCallBack<List<TIMUserProfile>> callback) {
        final TIMManager manager = TIMManager.getInstance();
        if (manager.getLoginUser() == null) {
            manager.postError(callback, TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        final List<TIMUserProfile> profiles = new ArrayList<>();
        for (String identifier : identifiers) {
            String[] profile = accounts == null ? null : accounts.profile(identifier);
            profiles.add(profile == null ? new TIMUserProfile(identifier, "", "")
                    : new TIMUserProfile(identifier, profile[0], profile[1]));
        }
        manager.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(profiles);
            }
        });
    }
}
