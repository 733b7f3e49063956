/*
 * Exercises the one-to-one chat activity against the shared backend and the IM manager's test
 * hooks. Sent text must reach the backend's message list, and messages injected through
 * receiveForTest must appear as rows. An own message can be recalled through the context menu, and
 * unsent input survives closing the activity as the conversation's draft. Each test builds the
 * chat through Navigator.startChatCoverDetail from a plain activity, so the chat gets the Intent
 * the app would send, and waits for the peer's name before acting. The rows helper renders every
 * adapter position to read back what a user would see.
 */
package com.lanterel.hifun.ui.message;

import android.app.Activity;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import backend.BackendServer;
import backend.Store;
import basic.common.TIM.chat.ChatAdapter;
import basic.common.TIM.model.CustomMessage;
import basic.common.login.LoginAccount;

import com.lanterel.hifun.R;
import com.lanterel.hifun.api.Navigator;
import com.lanterel.hifun.model.message.CustomMessageWithdrawNotication;
import com.lanterel.hifun.ui.common.MainActivity;
import com.lanterel.hifun.ui.user.People;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chat with a person: what is sent and received shows in it (and reaches the server's
 * notice), an own message can be recalled, and unsent text is kept as the draft.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatCoverDetailActTest {

    /**
     * A new person per test, so conversations and drafts kept under an earlier peer's id do not
     * carry into the next test.
     */
    private Store.User peer;

    @BeforeClass
    public static void startBackend() {
        BackendServer.shared();
    }

    @Before
    public void signIn() throws Exception {
        // Runs before each test, so every test has a signed-in user and a fresh peer before any
        // chat opens.
        People.signIn("Me");
        peer = People.person("Peer");
    }

    @Test
    public void sentAndReceivedMessagesShowInTheChat() {
        ActivityController<ChatCoverDetailAct> chat = open();
        send(chat.get(), "hello");
        // Sending completes asynchronously, so the test polls until the backend has a message
        // addressed to the peer. It then checks that the message holds the text with type 0 and
        // that the input was cleared.
        LoginAccount.idleUntil(() -> noticeTo(peer) != null);
        Store.Message notice = noticeTo(peer);
        assertEquals("hello", notice.content);
        assertEquals(0, notice.type);
        assertEquals("", ((EditText) chat.get().findViewById(R.id.input)).getText().toString());

        // The peer's 'typing' notice is no row of the chat.
        TIMManager.getInstance().receiveForTest(String.valueOf(peer.id),
                new CustomMessage(CustomMessage.Type.TYPING, "").getMessage().getElement(0));
        // A plain text element from the peer. With the sent message this makes two rows, so
        // waiting for exactly two also shows that the typing notice added none.
        TIMTextElem answer = new TIMTextElem();
        answer.setText("hi there");
        TIMManager.getInstance().receiveForTest(String.valueOf(peer.id), answer);
        LoginAccount.idleUntil(() -> rows(chat.get()).size() == 2);
        assertEquals("hello", rows(chat.get()).get(0));
        assertEquals("hi there", rows(chat.get()).get(1));
        // The chat is closed in lifecycle order so it finishes its closing steps before the
        // messages tab is built.
        chat.pause().stop().destroy();

        // The conversation list shows the last message; one seen in the open chat is read.
        ActivityController<MainActivity> tab = MessageAndRecommendFragmentTest.openTab();
        // The expected row uses the format of MessageAndRecommendFragmentTest.rows: the name, the
        // last message and the unread count in brackets.
        ListView list = MessageAndRecommendFragmentTest.list(tab.get());
        LoginAccount.idleUntil(() -> MessageAndRecommendFragmentTest.rows(list)
                .equals(Collections.singletonList(peer.nickname + ": hi there (0)")));
        tab.pause().stop().destroy();
    }

    @Test
    public void anOwnMessageCanBeRecalled() {
        ActivityController<ChatCoverDetailAct> chat = open();
        send(chat.get(), "oops");
        // Waits until the sent message is the only row, because the context menu below targets
        // position 0.
        LoginAccount.idleUntil(() -> rows(chat.get()).size() == 1);
        ListView list = (ListView) chat.get().findViewById(R.id.list);
        // A context-menu info for position 0 with id 0 is built by hand in place of a long press
        // on the first row.
        AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(list, 0, 0);
        ContextMenuBuilder menu = new ContextMenuBuilder(chat.get());
        chat.get().onCreateContextMenu(menu, list, info);
        // Checks that item id 4 is titled Recall before that id is used to select the item.
        assertEquals("Recall", menu.findItem(4).getTitle().toString());

        // An anonymous RoboMenuItem overrides getMenuInfo to hand back the info built above, so
        // the selection refers to row 0.
        chat.get().onContextItemSelected(new RoboMenuItem(4) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return info;
            }
        });
        // After the recall, the row's panel is hidden, so rows reads its system line instead of
        // the bubble.
        LoginAccount.idleUntil(() -> "You recalled a message".equals(rows(chat.get()).get(0)));
        chat.pause().stop().destroy();
    }

    @Test
    public void unsentTextIsKeptAsTheDraftAndRestored() {
        ActivityController<ChatCoverDetailAct> chat = open();
        ((EditText) chat.get().findViewById(R.id.input)).setText("half a thought");
        // The draft is checked only after destroy, so it must be saved during the closing steps.
        chat.pause().stop().destroy();
        assertTrue(new TIMConversationExt(conversation()).hasDraft());

        // A second chat with the same peer must show the saved text in its input.
        ActivityController<ChatCoverDetailAct> again = open();
        assertEquals("half a thought", ((EditText) again.get().findViewById(R.id.input)).getText().toString());
        // Sent text leaves no draft behind.
        send(again.get(), "half a thought");
        again.pause().stop().destroy();
        assertFalse(new TIMConversationExt(conversation()).hasDraft());
    }

    @Test
    public void aWithdrawalNoticeOpensItsDetails() {
        ActivityController<ChatCoverDetailAct> chat = open();
        // A custom element whose data is a '##'-separated withdrawal record. Its order number
        // field, WX-1, is what the details screen must receive.
        TIMCustomElem notice = new TIMCustomElem();
        notice.setData("withdraw##12.5##1##1700000000##1700003600##WX-1##0##wechat##1".getBytes());
        TIMManager.getInstance().receiveForTest(String.valueOf(peer.id), notice);
        // A withdrawal notice shows as one row with a fixed label rather than its fields.
        LoginAccount.idleUntil(() -> rows(chat.get()).equals(Collections.singletonList("[Withdrawal notice]")));

        ListView list = (ListView) chat.get().findViewById(R.id.list);
        // The row is rendered afresh and its left bubble is clicked because the notice came from
        // the peer; the started Intent is then read from the activity's shadow.
        list.getAdapter().getView(0, null, list).findViewById(R.id.leftMessage).performClick();
        Intent details = shadowOf(chat.get()).getNextStartedActivity();
        assertEquals(CustomWithdrawNoticationDetailsAct.class.getName(), details.getComponent().getClassName());
        // The details activity gets the parsed notice as a Serializable extra named
        // withdrawNotication.
        assertEquals("WX-1", ((CustomMessageWithdrawNotication) details.getSerializableExtra("withdrawNotication")).getOrderNumber());
        chat.pause().stop().destroy();
    }

    /** What the server was told of a message sent to the user. */
    private static Store.Message noticeTo(Store.User user) {
        // Holds the Store lock while scanning. It returns the first stored message to the user, or
        // null if there is none yet, which keeps idleUntil waiting.
        synchronized (People.store()) {
            for (Store.Message message : People.store().messages) {
                if (message.toUid == user.id) {
                    return message;
                }
            }
            return null;
        }
    }

    private TIMConversation conversation() {
        // The C2C conversation is keyed by the peer's id as a string, the same key receiveForTest
        // is given.
        return TIMManager.getInstance().getConversation(TIMConversationType.C2C, String.valueOf(peer.id));
    }

    /** The chat with the peer, as the person page's 'message' opens it. */
    private ActivityController<ChatCoverDetailAct> open() {
        // A throwaway host activity: Navigator starts the chat from it and the shadow records the
        // Intent, so the chat gets exactly the extras Navigator sets.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.startChatCoverDetail(from, peer.id, TIMConversationType.C2C);
        Intent intent = shadowOf(from).getNextStartedActivity();
        ActivityController<ChatCoverDetailAct> chat = Robolectric.buildActivity(ChatCoverDetailAct.class, intent).setup();
        // Waits for the peer's name in tv_name, so the activity has finished loading before a test
        // sends or receives.
        LoginAccount.idleUntil(() -> "Peer".equals(((TextView) chat.get().findViewById(R.id.tv_name)).getText().toString()));
        return chat;
    }

    private static void send(ChatCoverDetailAct chat, String text) {
        ((EditText) chat.findViewById(R.id.input)).setText(text);
        chat.findViewById(R.id.btn_send).performClick();
    }

    /** Each row's text: the message's bubble, or the line shown instead of it (a recalled one). */
    private static List<String> rows(ChatCoverDetailAct chat) {
        // Each position is inflated fresh with a null convertView, so rows reflect the adapter's
        // data and not what the ListView has laid out.
        ListView list = (ListView) chat.findViewById(R.id.list);
        ChatAdapter adapter = (ChatAdapter) list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            // isSelf chooses the side: own messages use the right-hand bubble and panel, the
            // peer's use the left.
            RelativeLayout bubble = (RelativeLayout) row.findViewById(
                    adapter.getItem(i).isSelf() ? R.id.rightMessage : R.id.leftMessage);
            // A hidden panel marks a row shown as a system line, such as a recalled message, so
            // its systemMessage text is taken instead of the bubble's first child.
            boolean shown = row.findViewById(adapter.getItem(i).isSelf() ? R.id.rightPanel : R.id.leftPanel).getVisibility() == View.VISIBLE;
            rows.add(shown ? ((TextView) bubble.getChildAt(0)).getText().toString()
                    : ((TextView) row.findViewById(R.id.systemMessage)).getText().toString());
        }
        return rows;
    }
}
