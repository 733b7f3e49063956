/*
 * Drives the main screen through its intents: setup with or without a "tab" extra, new intents
 * sent to the running screen, and a recreation. After each step assertShown idles the main looper
 * and checks which tab button is checked, which tab fragment is visible, and whether the
 * information panel is shown. The balance checks add gold to the signed-in user in the store, hand
 * the app the user's profile, and then read the top bar and panel. The banner check waits for the
 * panel's banner pages and clicks the fourth.
 */
package com.lanterel.hifun.ui.common;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import backend.BackendServer;
import backend.Store;

import basic.common.login.LoginAccount;
import basic.common.util.StringUtils;
import basic.common.widget.application.LXApplication;
import basic.common.widget.view.Topbar;

import com.lanterel.hifun.R;
import com.lanterel.hifun.api.Navigator;
import com.lanterel.hifun.ui.game.GameFragment;
import com.lanterel.hifun.ui.message.MessageAndRecommendFragment;
import com.lanterel.hifun.ui.mission.MissionFragment;
import com.youth.banner.Banner;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static basic.common.login.LoginAccount.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen (job 2): the top bar with the balance, its logo opening the "my information"
 * panel; the tab rule (the extra "tab", a tab button's view id, chooses the tab shown, anything
 * else the games, and a new intent switches the tab); the panel's banners.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void startBackend() {
        // Brings up the shared backend before any test builds the screen.
        BackendServer.shared();
    }

    @Test
    public void theTopBarShowsTheBalanceAndItsLogoOpensTheInformationPanel() throws Exception {
        Store.User user = LoginAccount.signIn(LoginAccount.newPhone(), "");
        synchronized (LoginAccount.store()) {
            // Gold is added under the store's lock, with a reason and description.
            LoginAccount.store().addGold(user, 12345, "Task reward", "Play a game for 3 minutes");
        }
        // The app shows balances from the profile it is given, so the store's change is passed on
        // here.
        LXApplication.getInstance().updateCloudContact(LoginAccount.profile(user));
        ActivityController<MainActivity> main = start(new Intent(LXApplication.getInstance(), MainActivity.class));
        Topbar topbar = main.get().findViewById(R.id.topbar);
        assertEquals(user.nickname, ((TextView) topbar.findViewById(R.id.tv_name)).getText().toString());
        // 12345 gold shows as 1.23 yuan and 150000 below as 15.00, consistent with 10000 gold to
        // the yuan.
        assertEquals("约 1.23 元", ((TextView) topbar.findViewById(R.id.tv_money)).getText().toString());

        topbar.findViewById(R.id.logo).performClick();
        // The logo starts an intent, which is handed back to the running screen as its new intent.
        main.newIntent(LoginAccount.nextStarted());
        assertShown(main.get(), R.id.rbMine);
        View panel = main.get().findViewById(R.id.information_view);
        assertEquals(user.nickname, ((TextView) panel.findViewById(R.id.tv_name)).getText().toString());
        // The panel's total is the gold formatted by StringUtils.formatGold.
        assertEquals(StringUtils.formatGold(12345), ((TextView) panel.findViewById(R.id.tv_all)).getText().toString());

        // a whole number of tenths of a yuan still shows two decimals
        synchronized (LoginAccount.store()) {
            // Brings the total to exactly 150000, that is, 15 yuan.
            LoginAccount.store().addGold(user, 150000 - 12345, "Task reward", "Play a game for 3 minutes");
        }
        LXApplication.getInstance().updateCloudContact(LoginAccount.profile(user));
        // The profile-success event makes the top bar read the new balance.
        Navigator.postMyProfileSuccess(EventBus.getDefault());
        assertEquals("约 15.00 元", ((TextView) topbar.findViewById(R.id.tv_money)).getText().toString());
        main.destroy();
    }

    @Test
    public void theTabExtraChoosesTheTabShownAndANewIntentSwitchesIt() {
        // Pairs of extra and expected tab: each tab id shows itself, while 12345, which is not a
        // tab id, falls back to the games tab.
        int[][] cases = {{R.id.rbGame, R.id.rbGame}, {R.id.rbMessage, R.id.rbMessage},
                {R.id.rbMission, R.id.rbMission}, {R.id.rbMine, R.id.rbMine}, {12345, R.id.rbGame}};
        for (int[] c : cases) {
            ActivityController<MainActivity> main = start(new Intent(LXApplication.getInstance(), MainActivity.class).putExtra("tab", c[0]));
            assertShown(main.get(), c[1]);
            main.destroy();
        }
        // Without the extra, the games tab is shown.
        ActivityController<MainActivity> main = start(new Intent(LXApplication.getInstance(), MainActivity.class));
        assertShown(main.get(), R.id.rbGame);

        // A new intent switches the running screen's tab without rebuilding it.
        main.newIntent(new Intent().putExtra("tab", R.id.rbMine));
        assertShown(main.get(), R.id.rbMine);
        main.newIntent(new Intent().putExtra("tab", R.id.rbMission));
        assertShown(main.get(), R.id.rbMission);
        main.destroy();
    }

    @Test
    public void theEventBannerOfThePanelOpensItsPage() throws Exception {
        ActivityController<MainActivity> main = start(new Intent(LXApplication.getInstance(), MainActivity.class).putExtra("tab", R.id.rbMine));
        // The banner's first child is its page pager.
        ViewPager pages = (ViewPager) ((Banner) main.get().findViewById(R.id.banner)).getChildAt(0);
        // The banner pages come from a server answer, so the test waits for at least four.
        idleUntil(() -> pages.getAdapter() != null && pages.getAdapter().getCount() >= 4);

        // the stand-in's fourth banner links to its event page
        ((View) pages.getAdapter().instantiateItem(pages, 3)).performClick();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), next.getComponent().getClassName());
        // The event page's URL is built on the backend's address.
        assertEquals(BackendServer.address() + "/h5/index.html", next.getStringExtra(CommonWebViewActivity.EXTRA_URL));
        main.destroy();
    }

    @Test
    public void aRecreatedScreenKeepsOneFragmentForEachTab() throws Exception {
        ActivityController<MainActivity> main = start(new Intent(LXApplication.getInstance(), MainActivity.class));
        assertShown(main.get(), R.id.rbGame);

        // After recreation the screen still shows the games tab.
        main.recreate();
        assertShown(main.get(), R.id.rbGame);
        main.get().findViewById(R.id.rbMission).performClick();
        assertShown(main.get(), R.id.rbMission);
        int games = 0;
        for (Fragment fragment : main.get().getSupportFragmentManager().getFragments()) {
            games += fragment instanceof GameFragment ? 1 : 0;
        }
        // The recreated screen reuses or replaces the games fragment rather than adding a second,
        // so exactly one is found.
        assertEquals(1, games);
        main.destroy();
        // The ad managers are forgotten after this test, as the container tests do before each of
        // theirs.
        LoginAccount.forgetAdManagers();
    }

    private static ActivityController<MainActivity> start(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /**
     * The tab's button is checked, its fragment (or the "my information" panel) shown and the
     * other tabs' fragments hidden.
     */
    private static void assertShown(MainActivity main, int tab) {
        // Runs pending work so tab switches and fragment transactions have taken effect.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(tab, ((RadioGroup) main.findViewById(R.id.rg_tab)).getCheckedRadioButtonId());
        // For the Mine tab no fragment class is chosen, so every fragment must be hidden.
        Class<?> shown = tab == R.id.rbGame ? GameFragment.class : tab == R.id.rbMessage ? MessageAndRecommendFragment.class
                : tab == R.id.rbMission ? MissionFragment.class : null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // The fragment's name is the failure message, so a wrongly visible fragment is named.
            assertEquals(fragment.getClass().getSimpleName(), fragment.getClass() == shown, fragment.isVisible());
        }
        // The information panel is shown for the Mine tab only.
        assertEquals(tab == R.id.rbMine, main.findViewById(R.id.information_view).isShown());
    }
}
