package com.lanterel.hifun.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import backend.BackendServer;
import backend.Store;
import backend.Views;
import basic.common.model.CloudContact;
import basic.common.widget.application.LXApplication;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The games tests' player: a user of the backend stand-in signed in on the app, and the waits and
 * looks the tests share.
 */
public final class GamePlayer {

    private GamePlayer() {
    }

    public static Store store() {
        return BackendServer.shared().store();
    }

    /** A new guest of the stand-in, signed in on the app with its profile. */
    public static Store.User signIn() throws Exception {
        Store store = store();
        Store.User user;
        synchronized (store) {
            user = store.newUser();
        }
        LXApplication app = LXApplication.getInstance();
        app.saveGuestToken(store.login(user));
        app.updateCloudContact(new CloudContact(new JSONObject(Views.profile(store, user, null))));
        return user;
    }

    /** Idles the main looper while the stand-in answers, until done or ten seconds passed. */
    public static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.yield();
        } while (System.currentTimeMillis() < end);
    }

    /** Idles the main looper for half a second, for answers the tests can't see arrive. */
    public static void settle() {
        long end = System.currentTimeMillis() + 500;
        idleUntil(() -> System.currentTimeMillis() >= end);
    }

    /** The next screen started, passing over the launcher the restart guard starts. */
    public static Intent nextStarted() {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && intent.getComponent() != null
                && intent.getComponent().getClassName().endsWith(".StartActivity"));
        return intent;
    }

    /** Lays the screen out on a 480 x 800 display, so its lists make their rows. */
    public static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    /** The last script the game container ran in its page (its last answer to the game). */
    public static String lastJs(Activity container) {
        WebView webView = container.findViewById(com.lanterel.hifun.R.id.web_view);
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    /** The container's answer to the game's call: the JSON its function was called with. */
    public static JSONObject answer(Activity container, String funcName) throws Exception {
        idleUntil(() -> String.valueOf(lastJs(container)).startsWith(funcName + "("));
        String js = lastJs(container);
        return new JSONObject(js.substring(funcName.length() + 1, js.length() - 1));
    }
}
