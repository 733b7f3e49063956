/*
 * Checks that the blocked-people screen lists the people stored as blocked by the signed-in user,
 * and that confirming an unblock removes that person from the list and from the backend's store.
 * The test seeds the store directly under its lock and opens the screen through the app's
 * navigator. Because the list fills from server answers, each check first idles the main looper
 * until the expected number of rows is on screen.
 */
package com.lanterel.hifun.ui.common;

import android.support.v7.widget.RecyclerView;

import backend.BackendServer;
import backend.Store;

import com.lanterel.hifun.R;
import com.lanterel.hifun.api.Navigator;
import com.lanterel.hifun.ui.user.People;

import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static basic.common.login.LoginAccount.idleUntil;
import static com.lanterel.hifun.ui.user.People.person;
import static com.lanterel.hifun.ui.user.People.store;
import static com.lanterel.hifun.ui.user.People.texts;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

/**
 * The blocked list shows the people the user blocked; a person unblocked leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public class BlackListActTest {

    @BeforeClass
    public static void startBackend() {
        // Brings up the shared backend before the test signs in and opens the screen.
        BackendServer.shared();
    }

    @Test
    public void listsTheBlockedAndAPersonUnblockedLeavesTheList() throws Exception {
        Store.User me = People.signIn("Me");
        Store.User bob = person("Bob Blocked");
        Store.User ann = person("Ann Blocked");
        // The store is changed under its own lock, as every read and write of it in these tests
        // is.
        synchronized (store()) {
            // Bob is added before Ann, so the order asserted below does not follow insertion.
            Store.set(store().blacks, me.id).add(bob.id);
            Store.set(store().blacks, me.id).add(ann.id);
        }

        BlackListAct blocked = People.open(BlackListAct.class, Navigator::startBlackList);
        RecyclerView list = blocked.findViewById(R.id.recyclerView);
        // Rows come from an answer that arrives later, so the assertion waits for both names.
        idleUntil(() -> texts(list, R.id.tv_name).size() == 2);
        assertEquals(asList("Ann Blocked", "Bob Blocked"), texts(list, R.id.tv_name));

        // The first row is Ann; its click opens the confirm dialog, whose OK unblocks her.
        list.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        idleUntil(() -> texts(list, R.id.tv_name).size() == 1);
        assertEquals(asList("Bob Blocked"), texts(list, R.id.tv_name));
        // After the unblock the store itself holds only Bob's id for the user.
        assertEquals(Collections.singleton(bob.id), Store.set(store().blacks, me.id));
    }
}
