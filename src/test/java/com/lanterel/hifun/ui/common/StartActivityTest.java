/*
 * Drives StartActivity against the shared backend and follows the activity it starts next, which
 * nextStarted waits for. The tests cover the guest session and the top bar of the main screen, and
 * push token binding before and after a logout. They also cover a saved login kept by a new
 * LXApplication on the same data, and the 5 s fallback when the guest login gets no answer.
 * Deferred app links are tried with and without game data. Route overrides and deferred links are
 * put back in finally blocks, so later tests see the usual backend.
 */
package com.lanterel.hifun.ui.common;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import backend.BackendServer;
import backend.Call;
import backend.Routes;
import backend.Store;

import basic.common.login.LoginAccount;
import basic.common.login.LoginApi;
import basic.common.widget.application.LXApplication;
import basic.common.widget.view.Topbar;

import com.facebook.applinks.AppLinkData;
import com.lanterel.hifun.R;
import com.lanterel.hifun.model.game.RecommendGame;

import java.lang.reflect.Method;
import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static basic.common.login.LoginAccount.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the launch screen gets a guest session from the backend stand-in and goes on to the
 * main screen (or, with a deferred app link, to its game); a saved login is kept over a restart;
 * without an answer it goes on after 5 s.
 */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private static BackendServer backend;
    private ActivityController<StartActivity> start;
    private ActivityController<MainActivity> main;

    @BeforeClass
    public static void startBackend() {
        backend = BackendServer.shared();
    }

    @After
    public void destroy() {
        // Only the first test builds main, so it may be null.
        if (main != null) main.destroy();
        start.destroy();
    }

    @Test
    public void theStartEndsOnTheMainScreenWithTheGuestProfileInTheTopBar() throws Exception {
        start = Robolectric.buildActivity(StartActivity.class).setup();
        Intent next = nextStarted();

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The launch screen finishes once it has started the main screen.
        assertTrue(start.get().isFinishing());
        // The guest is looked up in the backend by the account id the app saved.
        final Store.User guest = backend.store().user(LXApplication.getInstance().getAccountId());
        assertTrue(guest.guest);
        assertEquals(guest.token, LXApplication.getInstance().getToken2());

        // The main screen is started with the very Intent the launch screen sent.
        main = Robolectric.buildActivity(MainActivity.class, next).setup();
        Topbar topbar = main.get().findViewById(R.id.topbar);
        assertTrue(topbar.isShown());
        assertEquals(guest.nickname, ((TextView) topbar.findViewById(R.id.tv_name)).getText().toString());

        // the real-time link is bound to the guest: a gold change is heard (the wallet reloads on it)
        idleUntil(() -> backend.store().socketUsers.containsValue(guest.id));
        // Listening starts before the gold is added, so the event cannot be missed.
        LoginAccount.Events events = LoginAccount.Events.listen();
        synchronized (backend.store()) {
            backend.store().addGold(guest, 1500, "test", "test");
        }
        idleUntil(() -> events.last("com.lanterel.hifun.action.messge.gold.num") != null);
        events.stop();
    }

    @Test
    public void theGuestIsBoundToPushAndTheNewGuestAgainAfterALogout() throws Exception {
        start = Robolectric.buildActivity(StartActivity.class).setup();
        nextStarted();
        Store.User guest = backend.store().user(LXApplication.getInstance().getAccountId());
        // Waits until the guest's app has sent a push token.
        idleUntil(() -> pushToken(guest) != null);

        LoginApi.logout(start.get(), EventBus.getDefault());
        // A logout brings a new guest; the wait ends once the account id has changed and the new
        // guest has sent its own token.
        idleUntil(() -> LXApplication.getInstance().getAccountId() != guest.id
                && pushToken(backend.store().user(LXApplication.getInstance().getAccountId())) != null);
        String newToken = pushToken(backend.store().user(LXApplication.getInstance().getAccountId()));
        assertFalse(pushToken(guest).isEmpty());
        assertNotEquals(pushToken(guest), newToken);
    }

    /** The push token the user's app last sent the server, or null. */
    private static String pushToken(Store.User user) {
        // The request list is read under the store's lock; later matches replace earlier ones, so
        // the latest token is returned.
        synchronized (backend.store()) {
            String token = null;
            for (Call call : backend.store().requests) {
                if (call.route.equals("userSafe/setXinGeThirdPushToken") && call.user() == user) {
                    token = call.param("accessToken");
                }
            }
            return token;
        }
    }

    @Test
    public void aSavedLoginComesBackAfterARestartWithoutANewGuest() throws Exception {
        Store store = backend.store();
        Store.User user;
        synchronized (store) {
            // A registered user, not a guest, so a guest login after the restart would show in the
            // requests.
            user = store.newUser();
            user.guest = false;
        }
        LXApplication.getInstance().updateToken(store.login(user));
        // Requests made from here on are checked below for a guest login.
        int guests = store.requests.size();
        // a new process on the same data, as the system makes one
        LXApplication restarted = new LXApplication();
        // attachBaseContext is protected, so it is called by reflection to give the new
        // application the running app's base context before onCreate.
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(restarted, LXApplication.getInstance().getBaseContext());
        restarted.onCreate();

        start = Robolectric.buildActivity(StartActivity.class).setup();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(user.token, LXApplication.getInstance().getToken2());
        assertEquals(user.id, LXApplication.getInstance().getAccountId());
        assertFalse(LXApplication.getInstance().isGuest());
        synchronized (store) {
            // Only the requests made after the snapshot are checked.
            for (int i = guests; i < store.requests.size(); i++) {
                assertNotEquals("login/guest", store.requests.get(i).route);
            }
        }
    }

    @Test
    public void withoutAnAnswerTheStartGoesOnToTheMainScreenAfterFiveSeconds() throws Exception {
        // The guest login request gets its connection dropped; on returns the previous route,
        // which the finally block puts back.
        Routes.Route guestLogin = backend.routes().on("login/guest",
                call -> new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST));
        try {
            start = Robolectric.buildActivity(StartActivity.class).setup();
            idleUntil(() -> ShadowToast.getLatestToast() != null);
            // After the failure toast, 4900 ms pass with no next activity, and 100 ms more bring
            // the main screen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
            assertNull(shadowOf(start.get()).getNextStartedActivity());

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals(MainActivity.class.getName(),
                    shadowOf(start.get()).getNextStartedActivity().getComponent().getClassName());
        } finally {
            backend.routes().on("login/guest", guestLogin);
        }
    }

    @Test
    public void aDeferredAppLinkOpensItsGame() throws Exception {
        Store.Game game = backend.store().games.values().iterator().next();
        // The link carries the id of a game the backend knows.
        AppLinkData.setDeferredAppLink(Uri.parse("myapp://gameid/" + game.id));
        try {
            start = Robolectric.buildActivity(StartActivity.class).setup();
            Intent next = nextStarted();

            assertEquals(GameWebViewJsActivity.class.getName(), next.getComponent().getClassName());
            // The game web view gets the game as a serialized RecommendGame under gamebean.
            assertEquals(game.id, ((RecommendGame) next.getSerializableExtra("gamebean")).getId());
        } finally {
            AppLinkData.setDeferredAppLink(null);
        }
    }

    @Test
    public void anAppLinkWhoseGameAnswersWithoutDataGoesOnToTheMainScreen() throws Exception {
        Routes.Route gameInfo = backend.routes().on("game/getGameInfo",
                call -> call.json(java.util.Collections.singletonMap("code", 200)));
        AppLinkData.setDeferredAppLink(Uri.parse("myapp://gameid/1"));
        try {
            start = Robolectric.buildActivity(StartActivity.class).setup();
            assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        } finally {
            AppLinkData.setDeferredAppLink(null);
            backend.routes().on("game/getGameInfo", gameInfo);
        }
    }

    private Intent nextStarted() throws Exception {
        // A one-element array lets the lambda hand out the Intent it found; getNextStartedActivity
        // takes the Intent off the queue, so it is read only once.
        final Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(start.get()).getNextStartedActivity()) != null);
        return next[0];
    }
}
