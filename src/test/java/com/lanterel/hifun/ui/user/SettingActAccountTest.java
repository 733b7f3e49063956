/*
 * Drives the account entries of SettingAct against the backend store through the LoginAccount
 * helpers: linking Facebook, a Google link refused because another user holds that account,
 * logging out through the confirm dialog, and what the app does when the server no longer knows
 * its token. The third-party sign-in state is set with static setters before the screen opens and
 * cleared after each test. tap() finds entries by title in the list adapter and clicks through it,
 * and the screens started are read back with LoginAccount.startedClass.
 */
package com.lanterel.hifun.ui.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import backend.Call;
import backend.Store;
import basic.common.login.LoginAccount;
import basic.common.login.LoginDlgList;
import basic.common.widget.application.LXApplication;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.lanterel.hifun.R;
import com.lanterel.hifun.model.user.SetItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static basic.common.login.LoginAccount.idleUntil;
import static basic.common.login.LoginAccount.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account entries of the settings: linking Facebook or Google (job 10) and logging out
 * (job 11).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActAccountTest {

    @BeforeClass
    public static void startBackend() {
        // Touches the shared store once before any test runs; the result is not kept.
        LoginAccount.store();
    }

    @After
    public void signOut() {
        // Clears both sign-ins, so a linked account does not carry into the next test.
        LoginManager.setSignedInAccount(null, null);
        GoogleSignIn.setSignedInAccount(null);
    }

    @Test
    public void facebookIsLinkedToTheAccount() throws Exception {
        Store.User user = LoginAccount.signIn(LoginAccount.newPhone(), "");
        // Including the user id keeps this Facebook id distinct from those of other users in the
        // shared store.
        String facebookId = "fb-link-" + user.id;
        LoginManager.setSignedInAccount(new AccessToken("fb-token", facebookId),
                new Profile(facebookId, "Fiona", Uri.parse("http://localhost/fiona.png")));
        SettingAct activity = Robolectric.buildActivity(SettingAct.class).setup().get();

        SetItem facebook = tap(activity, "Facebook account");
        // The entry's name turns to "Linked" after the server accepts the link.
        idleUntil(() -> "Linked".equals(facebook.getName()));

        Call bind = store().last("userSafe/bindThird");
        // bindThird is sent with type "6" and the Facebook id as uniqueId, and that id ends up on
        // the server's user and in the app's contact.
        assertEquals("6", bind.param("type"));
        assertEquals(facebookId, bind.param("uniqueId"));
        assertEquals(facebookId, user.facebookUid);
        assertEquals(facebookId, LXApplication.getInstance().getContact2().getFacebook_uid());
        assertEquals("Linked", facebook.getName());
    }

    @Test
    public void aGoogleAccountOfAnotherUserIsNotLinked() throws Exception {
        Store.User owner = LoginAccount.signIn(LoginAccount.newPhone(), "");
        // The owner holds the Google id; a second user then signs in, becomes the current user and
        // tries to link the same id.
        owner.googleUid = "g-" + owner.id;
        LoginAccount.signIn(LoginAccount.newPhone(), "");
        GoogleSignIn.setSignedInAccount(new GoogleSignInAccount(owner.googleUid, "Gina", null));
        SettingAct activity = Robolectric.buildActivity(SettingAct.class).setup().get();

        SetItem google = tap(activity, "Google account");
        // Google linking starts a sign-in screen for its result; an OK result with an empty intent
        // is returned as if the sign-in had finished.
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, new Intent());
        idleUntil(() -> "This account has been bound to other accounts.".equals(LoginAccount.toast()));

        assertEquals("This account has been bound to other accounts.", LoginAccount.toast());
        // The request still goes out with the owner's id; the server refuses it, and the entry's
        // name stays empty.
        assertEquals(owner.googleUid, store().last("userSafe/bindThird").param("uniqueId"));
        assertEquals("", google.getName());
    }

    @Test
    public void loggingOutLeavesANewGuest() throws Exception {
        Store.User user = LoginAccount.signIn(LoginAccount.newPhone(), "");
        // The token is kept to check that the server has dropped it after logout.
        String token = user.token;
        SettingAct activity = Robolectric.buildActivity(SettingAct.class).setup().get();

        tap(activity, "Log Out");
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_dialog_ok).performClick();
        // The test relies on a new user getting a larger id, so a contact id above the user's
        // means the guest login has finished.
        idleUntil(() -> LXApplication.getInstance().getContact2().getId() > user.id);

        assertEquals(token, store().last("login/logout").param("token"));
        // The store no longer maps the old token to any user.
        assertNull(store().userByToken(token));
        Store.User guest = store().userByToken(LXApplication.getInstance().getToken2());
        assertTrue(guest.guest);
        assertEquals(guest.id, LXApplication.getInstance().getContact2().getId());
        assertTrue(LXApplication.getInstance().isGuest());
        // The app goes back to MainActivity, and the settings screen finishes.
        assertTrue(started().contains("com.lanterel.hifun.ui.common.MainActivity"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aTokenTheServerForgotLogsOutToTheLoginScreen() throws Exception {
        Store.User other = LoginAccount.signIn(LoginAccount.newPhone(), "");
        Store.User user = LoginAccount.signIn(LoginAccount.newPhone(), "");
        synchronized (store()) {
            // Only the server side forgets the token; the app still holds it.
            store().logout(user);
        }
        Intent intent = new Intent().putExtra("showAccountId", other.id);
        // Opening a person page sends a request with the dropped token, and the app answers by
        // switching to a new guest.
        Robolectric.buildActivity(PersonInformationAct.class,
                intent.setClass(LXApplication.getInstance(), PersonInformationAct.class)).setup();
        // As in the logout test, a contact id above the user's shows the new guest is in place.
        idleUntil(() -> LXApplication.getInstance().getContact2().getId() > user.id);

        assertTrue(LXApplication.getInstance().isGuest());
        assertTrue(store().userByToken(LXApplication.getInstance().getToken2()).guest);
        List<String> started = started();
        assertTrue(started.contains("com.lanterel.hifun.ui.common.MainActivity"));
        // started() lists the newest first, so LoginDlgList is the last screen started, after
        // MainActivity.
        assertEquals(LoginDlgList.class.getName(), started.get(0));
    }

    /** The class names of the screens started since the last look, the last one first. */
    private static List<String> started() {
        List<String> started = new ArrayList<>();
        // Each startedClass call consumes one entry, and the loop ends at the first null.
        for (String name = LoginAccount.startedClass(); name != null; name = LoginAccount.startedClass()) {
            started.add(name);
        }
        return started;
    }

    /** Taps the settings entry with that title. */
    private static SetItem tap(SettingAct activity, String title) {
        // Searches every adapter item, not just the rows laid out, and clicks with the position as
        // both position and id; a missing title ends in an AssertionError.
        ListView list = activity.findViewById(R.id.set_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            SetItem item = (SetItem) list.getAdapter().getItem(i);
            if (title.equals(item.getTitle())) {
                list.performItemClick(null, i, i);
                return item;
            }
        }
        throw new AssertionError("no entry " + title);
    }
}
