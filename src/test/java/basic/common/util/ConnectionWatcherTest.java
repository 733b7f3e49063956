package basic.common.util;

import android.app.Activity;

import backend.BackendServer;
import backend.Store;
import basic.common.widget.application.LXApplication;

import com.lanterel.hifun.presenter.user.UserInitializeUtil;
import com.lanterel.hifun.service.WebSocketHander;

import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static basic.common.login.LoginAccount.idleUntil;
import static org.junit.Assert.assertNotEquals;

/**
 * The real-time link follows the app: closed when its last screen goes to the background, opened
 * and bound again when a screen comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionWatcherTest {

    private static Store store;

    @BeforeClass
    public static void startBackend() {
        store = BackendServer.shared().store();
    }

    @Test
    public void theLinkClosesInTheBackgroundAndReconnectsInTheForeground() {
        Store.User user;
        // Newly made users and logins are done under the store's lock, like every other read of
        // the store in this test.
        synchronized (store) {
            user = store.newUser();
        }
        LXApplication.getInstance().saveGuestToken(store.login(user));
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        // the account's profile comes in as at the start, and the link opens for it
        UserInitializeUtil.getInstance().getTokenOrGetOne();
        // With null no id is excluded, because equals(null) is false: any link bound to the user
        // counts.
        String first = boundLink(user, null);

        screen.pause().stop();
        // The close has reached the server only once the first link's socket is gone from the
        // store.
        idleUntil(() -> {
            synchronized (store) {
                return !store.sockets.containsKey(first);
            }
        });

        screen.start().resume();
        // Excluding the first id makes this wait for a new binding, rather than return the old one
        // while it is still listed.
        assertNotEquals(first, boundLink(user, first));
        // The link is closed here so the handler's singleton does not carry an open link into
        // later tests.
        WebSocketHander.getInstance().close();
    }

    /** The client id of the user's link other than the one given, once the server has bound it. */
    private static String boundLink(Store.User user, String other) {
        // This is a one-element array so that the lambda can hand the id back.
        final String[] link = new String[1];
        idleUntil(() -> {
            synchronized (store) {
                for (Map.Entry<String, Long> bound : store.socketUsers.entrySet()) {
                    // If the user has several new links, the last one iterated wins.
                    if (bound.getValue() == user.id && !bound.getKey().equals(other)) link[0] = bound.getKey();
                }
            }
            return link[0] != null;
        });
        return link[0];
    }
}
