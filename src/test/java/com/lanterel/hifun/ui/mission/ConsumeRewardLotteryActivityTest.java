/*
 * Checks that one finished play recorded for the signed-in user in the shared backend store makes
 * the lottery page count one valid game today, enable its spin button and open the wheel dialog
 * when tapped. The store is fetched once per class, and before each test a fresh user is created
 * and its login token saved as the app's guest token, so the page loads as that user. Every change
 * to the store is made while holding the store's monitor.
 */
package com.lanterel.hifun.ui.mission;

import android.app.Dialog;
import android.widget.TextView;

import backend.BackendServer;
import backend.Store;
import basic.common.widget.application.LXApplication;

import com.lanterel.hifun.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static basic.common.login.LoginAccount.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The big wheel (task 12): a valid game played today, as the stand-in counts it, unlocks the lucky
 * wheel.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsumeRewardLotteryActivityTest {

    private static Store store;
    private Store.User user;

    @BeforeClass
    public static void startBackend() {
        store = BackendServer.shared().store();
    }

    @Before
    public void signIn() {
        synchronized (store) {
            // The new user and its token are created under the same lock, so they are made as one
            // step.
            user = store.newUser();
            LXApplication.getInstance().saveGuestToken(store.login(user));
        }
    }

    @Test
    public void aGamePlayedTodayOpensTheWheel() {
        synchronized (store) {
            Store.Play play = new Store.Play();
            play.uid = user.id;
            // The play ends at the present moment and starts 300 before it, so it falls within
            // today and the page counts it.
            play.start = Store.now() - 300;
            play.end = Store.now();
            play.reward = 20;
            store.plays.add(play);
        }
        ActivityController<ConsumeRewardLotteryActivity> page = Robolectric.buildActivity(ConsumeRewardLotteryActivity.class).setup();
        TextView draw = (TextView) page.get().findViewById(R.id.tv_draw);
        // The page fills its count after the backend answers, so the test waits for the enabled
        // button before reading either text.
        idleUntil(() -> draw.isEnabled());
        assertEquals("Valid games played today: 1", playTime(page));
        assertEquals("Spin", draw.getText().toString());

        draw.performClick();
        Dialog wheel = ShadowDialog.getLatestDialog();
        assertNotNull(wheel.findViewById(R.id.dial));
        // Closes the wheel with its close icon before the activity is destroyed.
        wheel.findViewById(R.id.iv_del).performClick();
        page.destroy();
    }

    /**
     * Reads the play-count label of the page.
     */
    private static String playTime(ActivityController<ConsumeRewardLotteryActivity> page) {
        return ((TextView) page.get().findViewById(R.id.tv_play_time)).getText().toString();
    }
}
