/*
 * Covers the hourly sign-in page. A new user is created and logged in before each test. The first
 * test goes from the task centre's sign-in entry to the page, signs the current hour through the
 * video button, and checks the streak, the hour recorded in the store, the gold, and that the
 * entry's dot is hidden. The second test marks the current hour as signed beforehand and checks
 * that the page shows it as signed and sends no further sign-in call.
 */
package com.lanterel.hifun.ui.common;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import backend.BackendServer;
import backend.Call;
import backend.Store;
import basic.common.statics.AdManager;
import basic.common.widget.application.LXApplication;

import com.lanterel.hifun.R;
import com.lanterel.hifun.ui.mission.MissionFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static basic.common.login.LoginAccount.forgetAdManagers;
import static basic.common.login.LoginAccount.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The hourly sign-in: from the task centre's top bar to the sign-in page, where a video signs the
 * current hour; the state the stand-in reports (signed or not yet).
 */
@RunWith(RobolectricTestRunner.class)
public class Sign24ActTest {

    /**
     * One backend store is shared by every test in the class.
     */
    private static Store store;
    /**
     * A new user is made for each test, so signed hours and gold from one test do not carry into
     * the next.
     */
    private Store.User user;

    @BeforeClass
    public static void startBackend() {
        store = BackendServer.shared().store();
    }

    @Before
    public void signIn() throws Exception {
        // Ad managers are reset before logging in, ahead of each test.
        forgetAdManagers();
        synchronized (store) {
            user = store.newUser();
            // The login is done while holding the store's lock, and its token is saved as the
            // app's guest token.
            LXApplication.getInstance().saveGuestToken(store.login(user));
        }
    }

    @Test
    public void aVideoSignsTheCurrentHourFromTheTaskCentresEntry() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(LXApplication.getInstance(), MainActivity.class).putExtra("tab", R.id.rbMission)).setup();
        // Lets the task centre finish its posted work before its views are read.
        shadowOf(Looper.getMainLooper()).idle();
        View tasks = missionFragment(main.get()).getView();
        View point = tasks.findViewById(R.id.iv_sign_point);
        assertEquals(View.VISIBLE, point.getVisibility());
        // The entry is clicked only once the "main" ad manager no longer reports its limit for
        // these arguments.
        idleUntil(() -> !AdManager.getInstance(main.get(), "main").isAdLimited(-1, 2));

        ((View) point.getParent()).performClick();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(Sign24Act.class.getName(), next.getComponent().getClassName());
        ActivityController<Sign24Act> sign = Robolectric.buildActivity(Sign24Act.class, next).setup();
        TextView button = (TextView) sign.get().findViewById(R.id.tv_sign);
        // The streak and the button text come from the server after setup, so the test waits for
        // both.
        idleUntil(() -> "Days signed in a row: 0".equals(days(sign.get()))
                && "Watch a video to sign in".equals(button.getText().toString()));
        // The grid has one cell per hour of the day, so 24 cells.
        assertEquals(24, hours(sign.get()));

        button.performClick();
        idleUntil(() -> "Days signed in a row: 1".equals(days(sign.get())));

        assertEquals("Signed in this hour", button.getText().toString());
        assertFalse(button.isEnabled());
        // Hours are stored as whole hours since the epoch: a now of 7300 seconds gives 7300 / 3600
        // = 2.
        assertTrue(store.signHours.get(user.id).contains(Store.now() / 3600));
        // A new user starts the test with no sign-in, so the 10 gold come from this one signed
        // hour.
        assertEquals(10, user.gold);
        // the task centre's entry no longer asks for the sign-in
        assertEquals(View.GONE, point.getVisibility());
        sign.destroy();
        // The ad manager's sync timer is stopped before the main screen is destroyed.
        AdManager.getInstance(main.get(), "main").stopSyncTimer();
        main.destroy();
    }

    @Test
    public void anHourSignedAlreadyIsShownSignedAndNotSentAgain() {
        synchronized (store) {
            // Marks the current hour as signed before the page loads, so the page should show a
            // streak of 1 and a disabled state.
            Store.set(store.signHours, user.id).add(Store.now() / 3600);
        }
        ActivityController<Sign24Act> sign = Robolectric.buildActivity(Sign24Act.class).setup();
        TextView button = (TextView) sign.get().findViewById(R.id.tv_sign);
        idleUntil(() -> "Days signed in a row: 1".equals(days(sign.get()))
                && "Signed in this hour".equals(button.getText().toString()));

        // assertSame on the last call shows that the click recorded no new sign-in call.
        Call sent = store.last("sign/doing24");
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(sent, store.last("sign/doing24"));
        sign.destroy();
    }

    /**
     * Counts the cells of the hour grid through its adapter.
     */
    private static int hours(Sign24Act sign) {
        RecyclerView grid = (RecyclerView) sign.findViewById(R.id.rv_sign_24);
        return grid.getAdapter().getItemCount();
    }

    private static String days(Sign24Act sign) {
        return ((TextView) sign.findViewById(R.id.tv_sign_days)).getText().toString();
    }

    /**
     * Finds the task centre among the main screen's fragments and fails the test if none is
     * present.
     */
    private static MissionFragment missionFragment(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MissionFragment) {
                return (MissionFragment) fragment;
            }
        }
        throw new AssertionError("no task centre");
    }
}
