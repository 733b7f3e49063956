/*
 * Robolectric tests checking that the stranger-messages screen lists only conversations with
 * people the signed-in user does not follow. Each test signs in, loads the conversation manager,
 * follows one of two new people and injects IM text messages with TIMManager.receiveForTest. The
 * first test reaches the screen from the messages tab and checks that both screens drop their IM
 * observers once destroyed. The second test builds the screen directly and checks that a later
 * message from the followed person adds no row.
 */
package com.lanterel.hifun.ui.message;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;
import backend.Store;
import basic.common.TIM.ConversationManager;
import basic.common.TIM.event.IMConfigRegistry;
import basic.common.TIM.chat.ConversationAdapter;
import basic.common.library.PullToRefreshListView;
import basic.common.login.LoginAccount;

import com.lanterel.hifun.R;
import com.lanterel.hifun.ui.common.GamePlayer;
import com.lanterel.hifun.ui.common.MainActivity;
import com.lanterel.hifun.ui.user.People;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMTextElem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

/**
 * The stranger messages list, opened from the messages tab's header, holds the conversations of
 * the people the user does not follow.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageStrangerActTest {

    @BeforeClass
    public static void startBackend() {
        // Called once so the shared backend is up before any test signs in; the returned instance
        // is not needed here.
        BackendServer.shared();
    }

    @Test
    public void listsOnlyThePeopleNotFollowed() throws Exception {
        Store.User me = People.signIn("Me");
        ConversationManager.getInstance().load();
        Store.User friend = People.person("Friend");
        Store.User stranger = People.person("Stranger");
        // Only the friend is followed, so of the two senders below only the stranger belongs on
        // the list.
        People.follow(me, friend);
        for (Store.User from : new Store.User[]{friend, stranger}) {
            TIMTextElem elem = new TIMTextElem();
            elem.setText("hello from " + from.nickname);
            // The peer id is the sender's user id as a string, the same form the getPeer()
            // assertion compares against.
            TIMManager.getInstance().receiveForTest(String.valueOf(from.id), elem);
        }

        // Taken before either screen opens, so the last assertion holds only if both activities
        // unregister what they add to IMConfigRegistry.
        int observers = IMConfigRegistry.getInstance().countObservers();
        // The messages tab's header opens the stranger messages.
        ActivityController<MainActivity> tab = MessageAndRecommendFragmentTest.openTab();
        ListView conversations = MessageAndRecommendFragmentTest.list(tab.get());
        // Row 0 of the tab's list is the header entry whose click must start MessageStrangerAct,
        // as the next assertion checks.
        conversations.getAdapter().getView(0, null, conversations).performClick();
        Intent next = LoginAccount.nextStarted();
        assertEquals(MessageStrangerAct.class.getName(), next.getComponent().getClassName());
        // Built with the very intent the tab started, so the screen gets the same extras it would
        // in the app.
        ActivityController<MessageStrangerAct> controller = Robolectric.buildActivity(MessageStrangerAct.class, next).setup();
        MessageStrangerAct strangers = controller.get();
        ListView list = ((PullToRefreshListView) strangers.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // Conversations arrive asynchronously; a count of exactly 1 means the friend's
        // conversation was left out.
        LoginAccount.idleUntil(() -> list.getAdapter().getCount() == 1);
        ConversationAdapter adapter = (ConversationAdapter) list.getAdapter();
        assertEquals(String.valueOf(stranger.id), adapter.getItem(0).getPeer());
        // The name is filled in after the row exists, so the row is rebuilt on each poll until it
        // reads "Stranger".
        LoginAccount.idleUntil(() -> "Stranger".equals(
                ((TextView) adapter.getView(0, null, list).findViewById(R.id.name)).getText().toString()));
        assertEquals("hello from Stranger",
                ((TextView) adapter.getView(0, null, list).findViewById(R.id.last_message)).getText().toString());
        controller.pause().stop().destroy();
        tab.pause().stop().destroy();
        // the closed screens hear the IM no more
        assertEquals(observers, IMConfigRegistry.getInstance().countObservers());
    }

    @Test
    public void aNewMessageFromAFollowedPersonStaysOutOfTheList() throws Exception {
        Store.User me = People.signIn("Me");
        ConversationManager.getInstance().load();
        Store.User friend = People.person("Friend");
        Store.User stranger = People.person("Stranger");
        People.follow(me, friend);
        TIMTextElem hello = new TIMTextElem();
        hello.setText("hello");
        TIMManager.getInstance().receiveForTest(String.valueOf(stranger.id), hello);
        // Opened without the tab's intent, so the screen runs with no extras.
        ActivityController<MessageStrangerAct> controller = Robolectric.buildActivity(MessageStrangerAct.class).setup();
        ListView list = ((PullToRefreshListView) controller.get().findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // One row: the stranger's conversation, the only one received so far.
        LoginAccount.idleUntil(() -> list.getAdapter().getCount() == 1);
        // the follow list is in before the friend writes
        LoginAccount.idleUntil(() -> BackendServer.shared().store().last("fans/getFollowList") != null
                && me.token.equals(BackendServer.shared().store().last("fans/getFollowList").token()));
        GamePlayer.settle();

        TIMTextElem news = new TIMTextElem();
        news.setText("news from a friend");
        TIMManager.getInstance().receiveForTest(String.valueOf(friend.id), news);
        // The condition is already true: this only idles so the friend's message is handled before
        // the count is read.
        LoginAccount.idleUntil(() -> true);
        ConversationAdapter adapter = (ConversationAdapter) list.getAdapter();
        // Still one row, so a message arriving after the follow list is loaded must not add a
        // followed person's conversation.
        assertEquals(1, adapter.getCount());
        assertEquals(String.valueOf(stranger.id), adapter.getItem(0).getPeer());
        controller.pause().stop().destroy();
    }
}
