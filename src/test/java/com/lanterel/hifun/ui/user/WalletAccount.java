package com.lanterel.hifun.ui.user;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import backend.BackendServer;
import backend.Store;
import backend.Views;
import basic.common.model.CloudContact;
import basic.common.widget.application.LXApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The wallet tests' user: an account of the backend stand-in signed in on the app, and the waits
 * and looks the tests share.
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
        synchronized (store) {
            user = store.newUser();
            user.guest = false;
            user.wechatUid = wechatUid;
            user.moneyToken = moneyToken;
            store.addGold(user, gold, "Task reward", "Play a game for 3 minutes");
        }
        LXApplication app = LXApplication.getInstance();
        app.updateToken(store.login(user));
        app.updateCloudContact(new CloudContact(new JSONObject(Views.profile(store, user, null))));
        return user;
    }

    /** Idles the main looper while the stand-in answers, until done or ten seconds passed. */
    static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.yield();
        } while (System.currentTimeMillis() < end);
    }

    /** The next screen started, passing over the launcher the restart guard starts. */
    static Intent nextStarted() {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && intent.getComponent() != null
                && intent.getComponent().getClassName().endsWith(".StartActivity"));
        return intent;
    }

    /** The class name of the next screen started, or null. */
    static String startedClass() {
        Intent intent = nextStarted();
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The texts of a view id in each row of a list, laid out first. */
    static List<String> texts(RecyclerView list, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }
}
