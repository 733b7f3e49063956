/*
 * Drives the mission tab of MainActivity against the shared backend store: which tasks it lists,
 * where the row for each task id leads, and the reward flow of the video treasure box. Each test
 * signs in a new user beforehand, and close() afterwards reads main, so every test must call
 * openTasks first. row() finds a row by its title across both lists, and assertOpens and assertTab
 * tap a row and read the intent of the next started activity. Ad managers are forgotten before
 * each test, so ad state from an earlier test is not reused.
 */
package com.lanterel.hifun.ui.mission;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import backend.BackendServer;
import backend.Store;
import basic.common.login.LoginDlgList;
import basic.common.statics.AdManager;
import basic.common.util.StringUtils;
import basic.common.widget.application.LXApplication;

import com.lanterel.hifun.R;
import com.lanterel.hifun.presenter.user.UserInitializeUtil;
import com.lanterel.hifun.ui.common.MainActivity;
import com.lanterel.hifun.ui.user.StoreListAct;
import com.lanterel.hifun.ui.user.WalletHomeAct;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static basic.common.login.LoginAccount.forgetAdManagers;
import static basic.common.login.LoginAccount.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The task centre (the mission tab of MainActivity): the stand-in's tasks, where each task id
 * leads, and the treasure box opened by a video.
 */
@RunWith(RobolectricTestRunner.class)
public class MissionFragmentTest {

    /**
     * Fetched once per class and shared by all tests; every write to it is made under its lock.
     */
    private static Store store;
    private Store.User user;
    /**
     * Set by openTasks and read by close, row and titles.
     */
    private ActivityController<MainActivity> main;

    @BeforeClass
    public static void startBackend() {
        store = BackendServer.shared().store();
    }

    @Before
    public void signIn() throws Exception {
        // Runs before the new user signs in, so the ad managers start out fresh for this test.
        forgetAdManagers();
        synchronized (store) {
            user = store.newUser();
            LXApplication.getInstance().saveGuestToken(store.login(user));
        }
    }

    @After
    public void close() {
        // MainActivity started the ads' report timer
        AdManager.getInstance(main.get(), "main").stopSyncTimer();
        main.destroy();
    }

    @Test
    public void theTasksOfTheStandInAreListedAndATapOpensItsPlace() {
        openTasks();

        // The backend's default tasks: one in the one-off list and four in the daily list, in this
        // order.
        assertEquals(Arrays.asList("Log in with Facebook or Google"), titles(R.id.rv_mission));
        assertEquals(Arrays.asList("Play a game for 3 minutes", "Spin the lucky wheel",
                "Watch a video to open the treasure box", "Invite a friend"), titles(R.id.rv_daily));
        assertEquals("+2000", ((TextView) row("Log in with Facebook or Google").findViewById(R.id.tv_gold)).getText().toString());
        assertEquals("Invite", ((TextView) row("Invite a friend").findViewById(R.id.tv_button)).getText().toString());

        // The tap starts InviteActivity, read from the shadow's queue of started activities.
        row("Invite a friend").performClick();
        assertEquals(InviteActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachTaskIdLeadsToItsPlace() {
        // Twelve ids: 99 has no destination and only shows the "Not yet open" toast, and 6 opens
        // the wheel dialog instead of a screen.
        int[] ids = {1, 2, 3, 4, 5, 6, 8, 10, 11, 12, 13, 99};
        List<Store.Task> added = new ArrayList<>();
        synchronized (store) {
            for (int id : ids) {
                Store.Task task = new Store.Task();
                task.taskId = id;
                task.title = "Task " + id;
                task.desc = "";
                added.add(task);
            }
            // The tasks are added before the page opens, so the list openTasks loads includes
            // them; the finally block removes them, so later tests see only the defaults.
            store.tasks.addAll(added);
        }
        try {
            openTasks();
            // Ids 1, 10 and 11 all start MainActivity again on the game tab, and 4 starts it on
            // the message tab.
            assertTab("Task 1", R.id.rbGame);
            assertOpens("Task 2", WalletHomeAct.class);
            assertOpens("Task 3", StoreListAct.class);
            assertTab("Task 4", R.id.rbMessage);
            assertOpens("Task 5", LoginDlgList.class);
            assertOpens("Task 8", WalletHomeAct.class);
            assertTab("Task 10", R.id.rbGame);
            assertTab("Task 11", R.id.rbGame);
            assertOpens("Task 12", ConsumeRewardLotteryActivity.class);
            // Task 13 also opens InviteActivity but adds the extra open_golden_box set to 1, which
            // the plain invite row of the first test is not checked for.
            assertEquals(1, assertOpens("Task 13", InviteActivity.class).getIntExtra("open_golden_box", 0));
            row("Task 99").performClick();
            assertEquals("Not yet open", ShadowToast.getTextOfLatestToast());

            // Task 6 starts no screen; the wheel dialog shows, and it is closed again through its
            // close icon.
            row("Task 6").performClick();
            Dialog wheel = ShadowDialog.getLatestDialog();
            assertNotNull(wheel.findViewById(R.id.dial));
            wheel.findViewById(R.id.iv_del).performClick();
        } finally {
            synchronized (store) {
                store.tasks.removeAll(added);
            }
        }
    }

    @Test
    public void theTreasureBoxVideoGivesItsGoldAndStartsTheVideoCountdown() {
        openTasks();
        // the ad list MainActivity asks for, and the real-time link the profile opens
        idleUntil(() -> !AdManager.getInstance(main.get(), "main").isAdLimited(-1, 2));
        UserInitializeUtil.getInstance().getTokenOrGetOne();
        // The store records each connected link against its user id; the gold push the reward
        // dialog relies on needs this link to be up before the tap.
        idleUntil(() -> store.socketUsers.containsValue(user.id));

        row("Watch a video to open the treasure box").performClick();
        // Both a dialog and its gold text must exist, because a dialog shown earlier may still be
        // the latest.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_gold_num) != null);

        Dialog reward = ShadowDialog.getLatestDialog();
        assertEquals("+ 100", ((TextView) reward.findViewById(R.id.tv_gold_num)).getText().toString());
        // The ad start is reported with type 23, and the ad end with the id of the last ad view
        // the store recorded.
        assertEquals("23", store.last("system/adStart").param("type"));
        assertEquals(String.valueOf(store.adViews.get(store.adViews.size() - 1).id), store.last("system/adEnd").param("id"));
        // The server credits the user with 100 gold, the same amount the dialog shows as "+ 100".
        assertEquals(100, user.gold);
        // the link's gold push came during the box's animation: the total shown is the server's
        assertEquals(main.get().getString(R.string.mission_total_gold) + " " + StringUtils.formatCount(100),
                ((TextView) reward.findViewById(R.id.tv_total_gold)).getText().toString());
        // the list comes back with the video task waiting for its next turn
        View video = row("Watch a video to open the treasure box");
        // The timer appears once the list has reloaded, and the row's action button is then
        // hidden.
        idleUntil(() -> video.findViewById(R.id.ll_timer).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, video.findViewById(R.id.tv_button).getVisibility());
    }

    /**
     * Opens MainActivity on the mission tab through the "tab" extra and waits until the daily list
     * has rows, that is, until the tasks have come back from the backend.
     */
    private void openTasks() {
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent(LXApplication.getInstance(), MainActivity.class).putExtra("tab", R.id.rbMission)).setup();
        idleUntil(() -> titles(R.id.rv_daily).size() > 0);
    }

    /**
     * A tab destination is a new MainActivity intent whose "tab" extra holds the radio button id;
     * a missing extra reads as 0 and fails the check.
     */
    private void assertTab(String title, int tab) {
        assertEquals(tab, assertOpens(title, MainActivity.class).getIntExtra("tab", 0));
    }

    /**
     * The title is the assertion's message, so a failure names its task; the intent is returned so
     * callers can check its extras.
     */
    private Intent assertOpens(String title, Class<?> screen) {
        row(title).performClick();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(title, screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Searches the one-off list first, then the daily list, among the children currently laid out;
     * a row not laid out is not found, and the search ends in an AssertionError.
     */
    private View row(String title) {
        for (int list : new int[]{R.id.rv_mission, R.id.rv_daily}) {
            RecyclerView rv = (RecyclerView) main.get().findViewById(list);
            for (int i = 0; i < rv.getChildCount(); i++) {
                View row = rv.getChildAt(i);
                if (title.equals(((TextView) row.findViewById(R.id.tv_title)).getText().toString())) {
                    return row;
                }
            }
        }
        throw new AssertionError("no row " + title);
    }

    /**
     * Titles in child order; an empty list gives an empty result, which openTasks keeps polling
     * past.
     */
    private List<String> titles(int list) {
        RecyclerView rv = (RecyclerView) main.get().findViewById(list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            titles.add(((TextView) rv.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        }
        return titles;
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
