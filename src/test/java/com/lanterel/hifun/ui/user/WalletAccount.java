package com.lanterel.hifun.ui.user;

import android.support.v7.widget.RecyclerView;

import backend.BackendServer;
import backend.Store;
import backend.Views;
import basic.common.model.CloudContact;
import basic.common.widget.application.LXApplication;

import org.json.JSONObject;

/**
 * The wallet tests' user: an account of the backend stand-in signed in on the app (the waits and
 * looks all the tests share are in LoginAccount).
 */
final class WalletAccount {

    private WalletAccount() {
    }

    static Store store() {
        return BackendServer.shared().store();
    }

    /**
     * A new user of the stand-in with the gold given (earned as one task reward), signed in on
     * the app with its profile as user/getOne/ gives it.
     */
    static Store.User signIn(long gold, String wechatUid, String moneyToken) throws Exception {
        Store store = store();
        Store.User user;
        // The store is built under its own lock, the same lock the tests take to read it, so a
        // reader never sees this user half set up.
        synchronized (store) {
            user = store.newUser();
            user.guest = false;
            user.wechatUid = wechatUid;
            user.moneyToken = moneyToken;
            store.addGold(user, gold, "Task reward", "Play a game for 3 minutes");
        }
        LXApplication app = LXApplication.getInstance();
        // The app gets the token the store issued for this user, and a contact built from the same
        // profile JSON the server's user/getOne/ answers with, so both match what the server later
        // reports.
        app.updateToken(store.login(user));
        app.updateCloudContact(new CloudContact(new JSONObject(Views.profile(store, user, null))));
        return user;
    }

    static int count(RecyclerView list) {
        // A list whose adapter is not set yet counts as empty, so waits can poll before the screen
        // has loaded it.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }
}
