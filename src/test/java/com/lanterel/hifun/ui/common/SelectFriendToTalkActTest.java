/*
 * Checks the messages tab's route to a new chat. Two people who follow each other are created and
 * the main screen opens on the messages tab. The test walks up the view tree to the tab's own
 * container to find its top bar, taps the bar's action item, and follows the popup into the friend
 * picker. Picking the one friend must open that friend's chat and finish the picker, and both
 * activities are torn down at the end.
 */
package com.lanterel.hifun.ui.common;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import backend.BackendServer;
import backend.Store;
import basic.common.login.LoginAccount;
import basic.common.widget.application.LXApplication;
import basic.common.widget.view.Topbar;

import com.lanterel.hifun.R;
import com.lanterel.hifun.ui.message.ChatCoverDetailAct;
import com.lanterel.hifun.ui.user.People;

import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The messages tab's 'start a chat' lists the friends (people followed both ways); a tap opens the chat with one.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectFriendToTalkActTest {

    @BeforeClass
    public static void startBackend() {
        // Starts the shared backend before any test runs.
        BackendServer.shared();
    }

    @Test
    public void aTapOnAFriendOpensTheChat() throws Exception {
        // Only mutual follows count as friends, so both directions are set up.
        Store.User me = People.signIn("Me");
        Store.User friend = People.person("Friend");
        People.follow(me, friend);
        People.follow(friend, me);

        // The messages tab's '+' shows the popup, whose 'start a chat' opens the friends to pick.
        ActivityController<MainActivity> tab = Robolectric.buildActivity(MainActivity.class,
                new Intent(LXApplication.getInstance(), MainActivity.class).putExtra("tab", R.id.rbMessage)).setup();
        // The list view belongs to the messages tab, so the loop climbs its parents until it
        // reaches the view with the container id, which holds that tab's top bar.
        View fragment = tab.get().findViewById(R.id.pull_refresh_list);
        while (fragment.getId() != R.id.container) {
            fragment = (View) fragment.getParent();
        }
        Topbar topbar = fragment.findViewById(R.id.topbar);
        // A single ACTION_UP event at (0, 0) is dispatched to the top bar's container at index 4,
        // and this is enough to show the popup.
        topbar.getContainer(4).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.start_to_chat_frame).performClick();
        Intent next = LoginAccount.nextStarted();
        assertEquals(SelectFriendToTalkAct.class.getName(), next.getComponent().getClassName());
        ActivityController<SelectFriendToTalkAct> controller = Robolectric.buildActivity(SelectFriendToTalkAct.class, next).setup();
        SelectFriendToTalkAct select = controller.get();
        RecyclerView list = select.findViewById(R.id.recyclerView);
        // The wait ends only when the list shows exactly one name, "Friend", so any extra entry
        // makes it fail.
        LoginAccount.idleUntil(() -> People.texts(list, R.id.tv_name).equals(Collections.singletonList("Friend")));
        list.getChildAt(0).performClick();

        Intent chat = shadowOf(select).getNextStartedActivity();
        assertEquals(ChatCoverDetailAct.class.getName(), chat.getComponent().getClassName());
        // The chat is keyed by the friend's account id, passed as a long extra.
        assertEquals(friend.id, chat.getLongExtra("showAccountId", 0));
        assertTrue(select.isFinishing());
        // Both controllers are taken through pause, stop and destroy, so nothing from this test
        // stays running.
        controller.pause().stop().destroy();
        tab.pause().stop().destroy();
    }
}
