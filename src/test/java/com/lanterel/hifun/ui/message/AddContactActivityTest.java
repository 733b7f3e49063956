/*
 * Drives the add-contact flow against the shared backend. It signs a user in, opens the contacts
 * page, taps its right title button, and builds AddContactActivity from the Intent that tap
 * started. It then checks the recommended list, searches by the new person's numeric id, and
 * follows the result. Finally it polls the backend Store until a greeting message and a share
 * record for the user appear. The two private helpers scan Store lists while holding the Store's
 * monitor, so their reads are ordered with any updates made under the same lock.
 */
package com.lanterel.hifun.ui.message;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;
import backend.Store;

import basic.common.login.LoginAccount;

import com.facebook.share.widget.ShareDialog;
import com.lanterel.hifun.R;
import com.lanterel.hifun.api.Navigator;
import com.lanterel.hifun.ui.user.People;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static basic.common.login.LoginAccount.idleUntil;
import static com.lanterel.hifun.ui.user.People.person;
import static com.lanterel.hifun.ui.user.People.store;
import static com.lanterel.hifun.ui.user.People.texts;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Adding people: the contacts' "+" opens the page with the people to follow; a search by id
 * finds a person, who is followed (and greeted over the IM) from the result; friends are invited
 * through Facebook, and the share is reported.
 */
@RunWith(RobolectricTestRunner.class)
public class AddContactActivityTest {

    @BeforeClass
    public static void startBackend() {
        // Called once per class so the backend exists before any test opens an activity; the
        // returned value is not kept.
        BackendServer.shared();
    }

    @Test
    public void findsAPersonByIdFollowsAndGreetsThemAndInvitesFriendsThroughFacebook() throws Exception {
        // The signed-in user is made first because later checks compare against its id.
        Store.User me = People.signIn("Me");
        Store.User ann = person("Ann Search");
        ContactActivity contacts = People.open(ContactActivity.class, Navigator::startContacts);
        People.tapRight(contacts);
        // The tap on the right button must start AddContactActivity; nextStarted hands back that
        // Intent so the real activity is built with the same extras.
        Intent next = LoginAccount.nextStarted();
        assertEquals(AddContactActivity.class.getName(), next.getComponent().getClassName());
        AddContactActivity add = Robolectric.buildActivity(AddContactActivity.class, next).setup().get();

        RecyclerView recommended = add.findViewById(R.id.rv_recommend);
        // idleUntil waits until the predicate holds. Waiting for more than one row avoids reading
        // a half-filled list, and only the first four names are compared, so extra recommendations
        // do not fail the test.
        idleUntil(() -> texts(recommended, R.id.name).size() > 1);
        assertEquals(asList("Alice", "Bob", "Chen", "Dana"), texts(recommended, R.id.name).subList(0, 4));

        EditText search = add.findViewById(R.id.EditText_Search);
        // The search text is the person's numeric id, submitted with the IME send action rather
        // than a button.
        search.setText(String.valueOf(ann.id));
        search.onEditorAction(EditorInfo.IME_ACTION_SEND);
        RecyclerView results = add.findViewById(R.id.recyclerView);
        // The ll_after container turning visible marks that results are shown, so the result list
        // is read only after that.
        idleUntil(() -> add.findViewById(R.id.ll_after).getVisibility() == View.VISIBLE);
        assertEquals(asList("Ann Search"), texts(results, R.id.name));
        assertEquals(asList("Follow"), texts(results, R.id.tv_follow));

        // One click on the first result must both change its label and record the follow in the
        // store. The greeting is polled separately after those checks.
        results.getChildAt(0).findViewById(R.id.tv_follow).performClick();
        idleUntil(() -> texts(results, R.id.tv_follow).equals(asList("Followed")));
        assertTrue(store().follows(me.id, ann.id));
        idleUntil(() -> greeted(me, ann));

        // Makes the next Facebook share report success, so the click on tv_wx should end in a
        // share record for this user with type 78 and platform 6.
        ShareDialog.setNextShareDone(true);
        ((TextView) add.findViewById(R.id.tv_wx)).performClick();
        idleUntil(() -> shared(me, 78, 6));
    }

    /**
     * True once any stored message goes from the first user to the second; the content is not
     * checked.
     */
    private static boolean greeted(Store.User from, Store.User to) {
        synchronized (store()) {
            for (Store.Message message : store().messages) {
                if (message.uid == from.id && message.toUid == to.id) return true;
            }
            return false;
        }
    }

    /**
     * True once the store holds a share by the user with exactly the given type and platform
     * codes.
     */
    private static boolean shared(Store.User user, int type, int platform) {
        synchronized (store()) {
            for (Store.Share share : store().shares) {
                if (share.uid == user.id && share.type == type && share.platform == platform) return true;
            }
            return false;
        }
    }
}
