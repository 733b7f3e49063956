/*
 * Tests the messages tab of MainActivity, where IM conversations appear as rows in the
 * pull-to-refresh list with a footer of people to follow. Each test signs in and loads the
 * conversation manager, then opens MainActivity on the messages tab. It injects IM messages with
 * receiveForTest or follows a recommended person, and polls until the rows and the backend Store
 * match. The static openTab, list and rows helpers are shared with the chat test, which reads the
 * same list after closing a chat.
 */
package com.lanterel.hifun.ui.message;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;
import backend.Store;
import basic.common.TIM.ConversationManager;
import basic.common.TIM.chat.ConversationAdapter;
import basic.common.library.PullToRefreshListView;
import basic.common.login.LoginAccount;
import basic.common.widget.application.LXApplication;

import com.lanterel.hifun.R;
import com.lanterel.hifun.ui.common.MainActivity;
import com.lanterel.hifun.ui.user.People;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMTextElem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The messages tab: the conversations of the IM, newest first, with their last message and
 * unread count, and the people to follow under them; following one greets them, which starts
 * the conversation.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageAndRecommendFragmentTest {

    @BeforeClass
    public static void startBackend() {
        BackendServer.shared();
    }

    @Before
    public void signIn() throws Exception {
        // Runs before each test, so every test has a signed-in account before the tab is opened.
        People.signIn("Me");
        // The start logs the IM in once the profile is in.
        ConversationManager.getInstance().load();
    }

    @Test
    public void followingAPersonToFollowGreetsThemInANewConversation() {
        // Makes sure there is someone to recommend; the test then follows whoever is listed first,
        // which need not be this person.
        People.person("Newcomer");
        ActivityController<MainActivity> tab = openTab();
        MainActivity main = tab.get();
        ListView list = list(main);
        // The recommendations sit in the list's last adapter view, the footer, which is rendered
        // here to reach its RecyclerView.
        RecyclerView recommended = (RecyclerView) footer(list).findViewById(R.id.rv_recommend);
        // The adapter can still be unset when the wait begins, so it is checked for null before
        // its items are counted.
        LoginAccount.idleUntil(() -> recommended.getAdapter() != null && recommended.getAdapter().getItemCount() > 0);
        String name = People.texts(recommended, R.id.name).get(0);
        // Following the first recommended person should send the greeting string as an IM message,
        // which gives a new conversation row.
        recommended.getChildAt(0).findViewById(R.id.tv_follow).performClick();

        String greeting = main.getString(R.string.im_greeting);
        // Both the list row and the backend's copy of the greeting must be present before the
        // notice is read.
        LoginAccount.idleUntil(() -> rows(list).contains(name + ": " + greeting + " (0)") && greetingTo(name, greeting) != null);
        // The server was told of the greeting, so that it notifies the person followed.
        Store.Message notice = greetingTo(name, greeting);
        // The notice's title is the sender's nickname, and its receiver must be someone the
        // account now follows.
        assertEquals("Me", notice.title);
        assertTrue(People.store().follows(LXApplication.getInstance().getAccountId(), notice.toUid));
        tab.pause().stop().destroy();
    }

    /**
     * Finds a message from the current account with the greeting text whose receiver's nickname
     * matches, or returns null while there is none.
     */
    private static Store.Message greetingTo(String name, String greeting) {
        synchronized (People.store()) {
            for (Store.Message message : People.store().messages) {
                if (message.uid == LXApplication.getInstance().getAccountId() && greeting.equals(message.content)
                        && name.equals(People.store().user(message.toUid).nickname)) {
                    return message;
                }
            }
            return null;
        }
    }

    @Test
    public void aPersonsMessagesShowWithTheUnreadCountAndOpenTheChat() {
        Store.User peer = People.person("Stranger");
        ActivityController<MainActivity> tab = openTab();
        MainActivity main = tab.get();
        ListView list = list(main);
        // Two texts from the same person make one row that shows the last text, two, with unread
        // count 2.
        for (String text : new String[]{"one", "two"}) {
            TIMTextElem elem = new TIMTextElem();
            elem.setText(text);
            TIMManager.getInstance().receiveForTest(String.valueOf(peer.id), elem);
        }
        // Nobody in the user's contacts: the name is the IM profile's, which the server imported.
        LoginAccount.idleUntil(() -> rows(list).equals(listOf("Stranger: two (2)")));

        // Under the stranger messages' header.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        // The click starts the chat, and the Intent carries the peer's id as the long extra
        // showAccountId.
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatCoverDetailAct.class.getName(), chat.getComponent().getClassName());
        assertEquals(peer.id, chat.getLongExtra("showAccountId", 0));
        tab.pause().stop().destroy();
    }

    @Test
    public void tappingTheRecommendationsUnderOneConversationOpensNothing() throws Exception {
        Store.User peer = People.person("Lone Stranger");
        ActivityController<MainActivity> tab = openTab();
        MainActivity main = tab.get();
        ListView list = list(main);
        TIMTextElem elem = new TIMTextElem();
        elem.setText("hi");
        TIMManager.getInstance().receiveForTest(String.valueOf(peer.id), elem);
        // One received message gives one row with unread count 1.
        LoginAccount.idleUntil(() -> rows(list).equals(listOf("Lone Stranger: hi (1)")));

        // The recommendations' footer comes right after the one conversation.
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
        // An always-true predicate gives queued work a chance to run before nextStarted is checked
        // for null.
        LoginAccount.idleUntil(() -> true);
        assertNull(LoginAccount.nextStarted());
        tab.pause().stop().destroy();
        LoginAccount.forgetAdManagers();
    }

    static ActivityController<MainActivity> openTab() {
        // The tab extra carries the messages radio button's id, so MainActivity opens on that tab.
        Intent intent = new Intent(LXApplication.getInstance(), MainActivity.class).putExtra("tab", R.id.rbMessage);
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    static ListView list(MainActivity main) {
        // The refreshable view is the ListView inside the pull-to-refresh wrapper. Its adapter is
        // a HeaderViewListAdapter, which is what footer and rows cast it to.
        return ((PullToRefreshListView) main.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    private static View footer(ListView list) {
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        // The last position of the header adapter is the footer holding the recommendations.
        return adapter.getView(adapter.getCount() - 1, null, list);
    }

    /** Each conversation as "name: last message (unread count)". */
    static List<String> rows(ListView list) {
        // The header adapter is unwrapped so positions count only conversations, without the
        // header or footer.
        ConversationAdapter adapter = (ConversationAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            // A hidden unread badge is reported as 0, so a read conversation ends in '(0)'.
            TextView unread = (TextView) row.findViewById(R.id.unread_num);
            rows.add(text(row, R.id.name) + ": " + text(row, R.id.last_message) + " ("
                    + (unread.getVisibility() == View.VISIBLE ? unread.getText() : "0") + ")");
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * A one-row list compared with rows through equals.
     */
    private static List<String> listOf(String row) {
        List<String> rows = new ArrayList<>();
        rows.add(row);
        return rows;
    }
}
