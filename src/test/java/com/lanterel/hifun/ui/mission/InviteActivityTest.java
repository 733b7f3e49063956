/*
 * Robolectric tests of InviteActivity against the shared in-process backend store. Before each
 * test a fresh user is created and logged in, and the test waits until the app's account id
 * matches that user. After each test the activity is destroyed, so every test must call open()
 * first. The tests cover the page URL built from the token, opening the treasure box for 500 gold
 * and the countdown to the next box, a box that is not ready yet, the share pop-up opened through
 * the page's JavaScript bridge, and the answer to the page's alerts.
 */
package com.lanterel.hifun.ui.mission;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.BackendServer;
import backend.Store;
import basic.common.config.H5Urls;
import basic.common.login.LoginAccount;
import basic.common.widget.application.LXApplication;

import com.lanterel.hifun.R;
import com.lanterel.hifun.ui.common.GamePlayer;
import com.lanterel.hifun.presenter.user.UserInitializeUtil;

import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static basic.common.login.LoginAccount.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The invite page: the page with the user's token, the 4-hour treasure box and its countdown,
 * and the invite link shared from the page's own pop-up.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteActivityTest {

    /**
     * Shared by all tests in the class; the tests' own edits to it are made while holding its
     * lock.
     */
    private static Store store;
    private Store.User user;
    /**
     * Set by open() and destroyed in close(); a test that never calls open() fails in close() with
     * a NullPointerException.
     */
    private ActivityController<InviteActivity> invite;

    @BeforeClass
    public static void startBackend() {
        store = BackendServer.shared().store();
    }

    @Before
    public void signIn() {
        // The new user and its login are made under the store's lock, like the other direct store
        // edits in this class.
        synchronized (store) {
            user = store.newUser();
            LXApplication.getInstance().saveGuestToken(store.login(user));
        }
        // the profile, as the start loads it
        UserInitializeUtil.getInstance().getTokenOrGetOne();
        // Waits until the profile of the new user has loaded, so the page is never opened under a
        // previous test's account.
        idleUntil(() -> LXApplication.getInstance().getAccountId() == user.id);
    }

    @After
    public void close() {
        invite.destroy();
    }

    @Test
    public void theBoxOpensForItsGoldAndCountsDownToTheNextOne() {
        open(new Intent());
        WebView page = (WebView) invite.get().findViewById(R.id.web_view);
        // The page URL is H5Urls.inviteUrl with the user's token appended.
        assertEquals(H5Urls.inviteUrl + user.token, shadowOf(page).getLastLoadedUrl());
        View box = invite.get().findViewById(R.id.iv_goldenbox);
        // The countdown request must have reached the backend before its answer can show the box.
        idleUntil(() -> store.last("lottery/getRandomLuckBoxCountdown") != null);
        // its answer shows the box (a countdown of 0) before the tap
        GamePlayer.settle();
        assertEquals(View.VISIBLE, box.getVisibility());

        box.performClick();
        idleUntil(() -> latestPopup() != null);

        assertEquals("+ 500", ((TextView) latestPopup().getContentView().findViewById(R.id.tv_gold_num)).getText().toString());
        assertEquals(500, user.gold);
        assertEquals(View.GONE, box.getVisibility());
        assertEquals(View.VISIBLE, invite.get().findViewById(R.id.iv_goldenbox_opened).getVisibility());
        // The next box is just under four hours away, so the timer reads 03:mm:ss or 04:00:00 (for
        // example 03:59:58).
        assertTrue(timer().matches("0[34]:[0-5]\\d:[0-5]\\d"));

        // "Share to Facebook" for more gold, and the user cancels: nothing is reported or granted
        int requests = LoginAccount.requestCount();
        latestPopup().getContentView().findViewById(R.id.tv_get_more).performClick();
        idleUntil(() -> "Share Cancel".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(LoginAccount.routesSince(requests).contains("system/share"));
        assertEquals(500, user.gold);
    }

    @Test
    public void aBoxNotReadyYetCountsDownEvenWhenAskedToOpenAndThenShows() {
        synchronized (store) {
            // The box opens 60 ticks of Store.now() from now, so the timer must read 00:01:00 or
            // 00:00:ss, as checked below.
            store.luckBoxOpens.put(user.id, Store.now() + 60);
        }
        // as task 13 opens the page
        open(new Intent().putExtra("open_golden_box", 1));
        // Both the request and a non-empty timer are needed, since the text is written only after
        // the answer arrives.
        idleUntil(() -> store.last("lottery/getRandomLuckBoxCountdown") != null && timer().length() > 0);

        // The timer text is also the failure message, so a mismatch prints what was shown.
        assertTrue(timer(), timer().matches("00:0[01]:[0-5]\\d"));
        View box = invite.get().findViewById(R.id.iv_goldenbox);
        assertEquals(View.GONE, box.getVisibility());
        // The open_golden_box extra is set, yet a box that is not ready yet brings up no pop-up.
        assertEquals(null, latestPopup());

        // Moves the main looper 61 seconds ahead, one past the 60 set above, so the countdown
        // ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.VISIBLE, box.getVisibility());
        assertEquals(View.GONE, invite.get().findViewById(R.id.time_stimep).getVisibility());
    }

    @Test
    public void thePagesPopUpSharesTheInviteLink() throws Exception {
        open(new Intent());
        // The page's bridge object is registered under the name "invite".
        Object bridge = shadowOf((WebView) invite.get().findViewById(R.id.web_view)).getJavascriptInterface("invite");
        Method showWindow = bridge.getClass().getMethod("showWindow");
        // Needed because invoking even a public method fails with IllegalAccessException when the
        // bridge's class is not public.
        showWindow.setAccessible(true);
        showWindow.invoke(bridge);
        idleUntil(() -> latestPopup() != null);

        latestPopup().getContentView().findViewById(R.id.tv_more).performClick();
        Intent chooser = shadowOf(invite.get()).getNextStartedActivity();
        // The share intent sits inside the chooser as EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(H5Urls.inviteLandingUrl + "username=" + user.nickname + "&code=" + user.inviteCode,
                share.getStringExtra(Intent.EXTRA_TEXT));
        // The share report must come from this user's token, not from an earlier test's user.
        idleUntil(() -> store.last("system/share") != null && store.last("system/share").token().equals(user.token));
        assertEquals("16", store.last("system/share").param("platform"));
    }

    @Test
    public void thePagesAlertIsAnsweredSoItsScriptGoesOn() {
        open(new Intent());
        WebView page = invite.get().findViewById(R.id.web_view);
        boolean[] answered = new boolean[1];
        // The callback sets the flag when the client confirms or cancels the alert; an alert left
        // unanswered keeps it false.
        JsResult alert = new JsResult(result -> answered[0] = true);
        shadowOf(page).getWebChromeClient().onJsAlert(page, page.getUrl(), "hello", alert);
        assertTrue(answered[0]);
    }

    private void open(Intent intent) {
        // setClass targets InviteActivity and keeps any extras the caller already put on the
        // intent.
        intent.setClass(RuntimeEnvironment.getApplication(), InviteActivity.class);
        invite = Robolectric.buildActivity(InviteActivity.class, intent).setup();
    }

    private String timer() {
        return ((TextView) invite.get().findViewById(R.id.time_stimep)).getText().toString();
    }

    private static PopupWindow latestPopup() {
        // Returns the latest pop-up from anywhere in the application, so callers wait for it to be
        // non-null after a tap.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
