/*
 * One Robolectric test walks the friend settings screen as it is opened from a chat. It signs in,
 * creates a peer, and puts a received text into the IM so that a conversation exists. It then
 * opens SettingFriendAct through Navigator and taps mute, clear, block and report, in that order.
 * Each step waits for its asynchronous result in the backend store or in a toast.
 */
package com.lanterel.hifun.ui.user;

import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;
import backend.Store;
import basic.common.model.CloudContact;
import basic.common.widget.view.CusListMenuDialog;

import com.lanterel.hifun.R;
import com.lanterel.hifun.api.Navigator;
import com.lanterel.hifun.model.user.SetItem;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMTextElem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static basic.common.login.LoginAccount.idleUntil;
import static com.lanterel.hifun.ui.user.People.person;
import static com.lanterel.hifun.ui.user.People.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A person's settings, opened from the chat: mute them, clear the chat kept by the IM, block and
 * report them.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingFriendActTest {

    @BeforeClass
    public static void startBackend() {
        // Starts the shared local backend before any screen reads its configuration.
        BackendServer.shared();
    }

    @Test
    public void mutesClearsTheChatBlocksAndReports() throws Exception {
        Store.User me = People.signIn("Me");
        Store.User ann = person("Ann Settings");
        // The IM addresses the peer by the user id written as a decimal string.
        String peer = String.valueOf(ann.id);
        TIMTextElem hello = new TIMTextElem();
        hello.setText("hello");
        // Gives the IM a conversation with that peer, which clearing the chat must remove.
        TIMManager.getInstance().receiveForTest(peer, hello);
        CloudContact contact = People.contact(ann);
        SettingFriendAct settings = People.open(SettingFriendAct.class,
                from -> Navigator.startFriendSettings(from, contact, true));
        ListView rows = settings.findViewById(R.id.set_list);

        tap(rows, "Mute Notifications");
        // Store.set(bothers, me.id) holds the ids this user has muted; the test waits until the
        // peer is among them.
        idleUntil(() -> Store.set(store().bothers, me.id).contains(ann.id));

        tap(rows, "Clear Chat History");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        // The success toast marks the end of the deletion; only after it is the conversation list
        // checked for the peer.
        idleUntil(() -> "Delete successful".equals(ShadowToast.getTextOfLatestToast()));
        for (TIMConversation conversation : TIMManager.getInstance().getConversationList()) {
            assertTrue(!conversation.getPeer().equals(peer));
        }

        tap(rows, "Block");
        // Blocking is seen in the blacks set of this user.
        idleUntil(() -> Store.set(store().blacks, me.id).contains(ann.id));

        tap(rows, "Report");
        CusListMenuDialog reasons = (CusListMenuDialog) ShadowDialog.getLatestDialog();
        ListView menu = reasons.findViewById(R.id.lv_menu);
        // The reason at position 1 is checked before it is clicked, so the report is known to
        // carry that text.
        assertEquals("Harmful information", ((TextView) menu.getAdapter().getView(1, null, menu)).getText().toString());
        menu.performItemClick(null, 1, 1);
        idleUntil(() -> "Report success".equals(ShadowToast.getTextOfLatestToast()));
        // Reads the newest report and checks its target and reason.
        Store.Report report = store().reports.get(store().reports.size() - 1);
        assertEquals(ann.id, report.toUid);
        assertEquals("Harmful information", report.content);
    }

    /**
     * Clicks the first row whose SetItem title is equal; the view passed is null, and the position
     * and id are both i. A missing title fails the test.
     */
    private static void tap(ListView rows, String title) {
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            SetItem item = (SetItem) rows.getAdapter().getItem(i);
            if (title.equals(item.getTitle())) {
                rows.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }
}
