/*
 * Drives a game's share request all the way to a friend's chat. It makes two users follow each
 * other, logs the IM client in as the first, has the game ask to share, and picks the first friend
 * on the selection screen. It then reads the friend's conversation back through the IM SDK and
 * checks the backend calls recorded for the message notice and the share report. The container is
 * kept in a field so the cleanup can destroy it and log out of IM after the test.
 */
package com.lanterel.hifun.ui.common;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import backend.Call;
import backend.Store;
import basic.common.bridge.JsBridge;
import basic.common.login.LoginAccount;

import com.lanterel.hifun.R;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static basic.common.login.LoginAccount.idleUntil;
import static basic.common.login.LoginAccount.nextStarted;
import static com.lanterel.hifun.ui.common.GamePlayer.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Sharing a game from the game container with a friend: the game card reaches the friend's
 * conversation as the chat sends it, and the share is reported.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectFriendToShareGameActTest {

    /**
     * Calling store() once before any test makes the backend and its store available to every test
     * in the class.
     */
    @BeforeClass
    public static void startBackend() {
        store();
    }

    /**
     * This field is set by the test and read by the cleanup, so the cleanup expects the test to
     * have opened a game first.
     */
    private ActivityController<GameWebViewJsActivity> container;

    /**
     * Destroys the game container and logs out of IM, so a later test starts with no open game and
     * no logged-in IM user.
     */
    @After
    public void logOutOfIm() {
        container.destroy();
        TIMManager.getInstance().logout(null);
    }

    @Test
    public void aGameCardReachesTheChosenFriend() throws Exception {
        Store.User user = LoginAccount.guest(0);
        Store.User alice;
        // The new user and both follows are added while holding the store's lock, so anything else
        // reading the store sees all of them together.
        synchronized (store()) {
            alice = store().newUser();
            alice.nickname = "Alice";
            // Following each other in both directions is what puts Alice on the user's friends
            // list.
            Store.set(store().follows, user.id).add(alice.id);
            Store.set(store().follows, alice.id).add(user.id);
        }
        // Logs IM in under the user's numeric id, so the card is sent from that user.
        TIMManager.getInstance().login(String.valueOf(user.id), "", null);

        // the game asks to share itself; the user picks "Friends"
        container = GamePlayer.openGame(3);
        JsBridge bridge = GamePlayer.bridge(container.get());
        // Sends the share request as the game's script would, with a callback name and the share
        // text as JSON.
        bridge.native_launchFunc("shareAsync_1", "{\"text\":\"Play with me\"}");
        GamePlayer.settle();
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.tv_friends).performClick();

        // The share dialog starts the selection screen, and that launch is read from the recorded
        // started activities.
        Intent intent = nextStarted();
        assertEquals(SelectFriendToShareGameAct.class.getName(), intent.getComponent().getClassName());
        SelectFriendToShareGameAct select = Robolectric.buildActivity(SelectFriendToShareGameAct.class, intent).setup().get();
        RecyclerView list = select.findViewById(R.id.recyclerView);
        // The friends list loads after setup, so the test waits for its one item.
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        // Lays out the selection screen so the list gets a child view to click.
        GamePlayer.layout(select);
        // The last calls are kept so the wait below can spot new ones by identity, since the same
        // paths may already be recorded by earlier tests.
        Call before = store().last("system/share");
        Call noticeBefore = store().last("imMsg/receive");
        list.getChildAt(0).performClick();
        idleUntil(() -> store().last("system/share") != before && store().last("imMsg/receive") != noticeBefore);

        List<TIMMessage> sent = new ArrayList<>();
        // Asks for up to 10 messages of the one-to-one conversation with Alice; any error is
        // ignored and simply leaves the list empty until the wait fails.
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, String.valueOf(alice.id))
                .getMessage(10, null, new com.tencent.imsdk.TIMValueCallBack<List<TIMMessage>>() {
                    @Override
                    public void onError(int code, String desc) {
                    }

                    @Override
                    public void onSuccess(List<TIMMessage> messages) {
                        sent.addAll(messages);
                    }
                });
        idleUntil(() -> !sent.isEmpty());
        // The card is the first element of the newest message, a custom element whose data is JSON
        // holding the game id.
        TIMCustomElem card = (TIMCustomElem) sent.get(0).getElement(0);
        assertEquals("Sharing game", card.getDesc());
        assertEquals(3, new JSONObject(new String(card.getData())).getInt("id"));

        // the server is told, as for the chat's game card
        Call notice = store().last("imMsg/receive");
        assertEquals(String.valueOf(alice.id), notice.param("toUid"));
        assertEquals("16", notice.param("type"));

        Call report = store().last("system/share");
        assertEquals("83", report.param("type"));
        assertEquals("3", report.param("gameId"));
        assertEquals(String.valueOf(alice.id), report.param("toUid"));
        assertTrue(select.isFinishing());
    }
}
