/*
 * Drives LoginDlgList under Robolectric against the in-process backend that LoginAccount.store()
 * starts, checking what each third-party sign-in sends and what the app holds afterwards. Each
 * test makes a guest session with LoginAccount.guest and opens the list through open(), so the
 * activity gets the intent LoginApi itself builds. It then clicks a channel and waits with
 * idleUntil. Facebook and Google sign-in state lives in static holders on LoginManager and
 * GoogleSignIn, so signOut clears both and destroys the last controller after every test.
 * requestCount and routesSince limit the request log to the calls one test makes.
 */
package basic.common.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import backend.Call;
import backend.Store;
import basic.common.config.H5Urls;
import basic.common.util.StringUtils;
import basic.common.widget.application.LXApplication;
import basic.common.widget.view.LXDialog;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.lanterel.hifun.R;
import com.lanterel.hifun.ui.common.MainActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static basic.common.login.LoginAccount.idleUntil;
import static basic.common.login.LoginAccount.nextStarted;
import static basic.common.login.LoginAccount.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The login list (job 3): Facebook and Google log-ins upgrade the guest or enter the account, whose
 * profile the main screen then shows, and the agreement it links to (job 12).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginDlgListTest {

    /**
     * Holds the list that open() built last, so signOut can destroy it; a test that opens the list
     * twice has to destroy the first one itself before reopening.
     */
    private ActivityController<LoginDlgList> controller;

    @BeforeClass
    public static void startBackend() {
        // Called once for its side effect before any test; the tests then reach the same backend
        // through the statically imported store().
        LoginAccount.store();
    }

    @After
    public void signOut() {
        if (controller != null) {
            controller.destroy();
        }
        // Both sign-in holders are static, so an account left here would answer the next test's
        // click.
        LoginManager.setSignedInAccount(null, null);
        GoogleSignIn.setSignedInAccount(null);
    }

    @Test
    public void facebookLogsTheGuestIn() throws Exception {
        Store.User guest = LoginAccount.guest(0);
        // The Facebook id is built from the guest's id, so id 42 gives "fb-42". The later check
        // that guest.facebookUid equals it shows the log-in was bound to this same guest record
        // and not to a new user.
        String facebookId = "fb-" + guest.id;
        LoginManager.setSignedInAccount(new AccessToken("fb-token", facebookId),
                new Profile(facebookId, "Fiona", Uri.parse("http://localhost/fiona.png")));
        // Starts recording broadcasts before the click so the login-end and profile-need intents
        // sent during the log-in are caught; stop() detaches it at the end.
        LoginAccount.Events events = LoginAccount.Events.listen();
        LoginDlgList activity = open();

        activity.findViewById(R.id.tv_facebook).performClick();
        // The list finishes itself once the log-in completes, so waiting on isFinishing covers the
        // request and its reply.
        idleUntil(activity::isFinishing);

        Call third = store().last("login/third");
        // login/third goes out with type "6" for this channel, and the end broadcast repeats 6 as
        // oauthType and carries isReg 1.
        assertEquals("6", third.param("type"));
        assertEquals(facebookId, third.param("uniqueId"));
        assertEquals("Fiona", third.param("nickname"));
        assertEquals(facebookId, guest.facebookUid);
        assertEquals(guest.token, LXApplication.getInstance().getToken2());
        assertFalse(LXApplication.getInstance().isGuest());
        Intent end = events.last("com.lanterel.hifun.action.update.login.process.end");
        assertEquals(1, end.getIntExtra("isReg", -1));
        assertEquals(6, end.getIntExtra("oauthType", -1));
        assertTrue(events.last("com.lanterel.hifun.action.update.my.profile.need") != null);
        events.stop();
    }

    @Test
    public void aGuestWithGoldIsAskedBeforeAnAccountReplacesIt() throws Exception {
        // Two users are set up. The owner becomes a full account linked to a Google id, and the
        // guest made next is the current session. Signing in with the owner's Google id therefore
        // reaches an existing account while the device holds a guest, and the list asks in an
        // LXDialog first.
        Store.User owner = LoginAccount.guest(20000);
        owner.guest = false;
        owner.googleUid = "g-" + owner.id;
        GoogleSignIn.setSignedInAccount(new GoogleSignInAccount(owner.googleUid, "Gina", null));

        LoginAccount.guest(500);
        // MainActivity is started before the log-in so its top bar and information panel can later
        // be seen switching to the owner's profile.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Marks the request log so routesSince lists only what this sign-in sends.
        int requests = LoginAccount.requestCount();
        LoginDlgList activity = open();
        Dialog dialog = googleSignIn(activity);
        // Cancel: the list finishes having asked only user/isBind, and login/third is never sent.
        dialog.findViewById(R.id.btn_dialog_cancel).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(LoginAccount.routesSince(requests).contains("user/isBind"));
        assertFalse(LoginAccount.routesSince(requests).contains("login/third"));
        // Destroyed here because the next open() overwrites controller, and signOut would only
        // reach the second list.
        controller.destroy();

        activity = open();
        // This time OK is pressed, so login/third goes out with the owner's Google id and the app
        // switches to the owner's token.
        googleSignIn(activity).findViewById(R.id.btn_dialog_ok).performClick();
        idleUntil(activity::isFinishing);
        assertEquals(owner.googleUid, store().last("login/third").param("uniqueId"));
        assertEquals(owner.token, LXApplication.getInstance().getToken2());
        assertFalse(LXApplication.getInstance().isAdEnabled());

        // the main screen shows the account's profile, not the guest's
        View topbar = main.get().findViewById(R.id.topbar);
        // The top bar updates asynchronously, so the name is polled; the panel's name and gold
        // total are read only after it, once the profile has arrived.
        idleUntil(() -> owner.nickname.equals(((TextView) topbar.findViewById(R.id.tv_name)).getText().toString()));
        assertEquals(owner.id, LXApplication.getInstance().getAccountId());
        View panel = main.get().findViewById(R.id.information_view);
        assertEquals(owner.nickname, ((TextView) panel.findViewById(R.id.tv_name)).getText().toString());
        // The expected text runs formatGold over the total from LoginAccount.profile(owner), so
        // the panel must show the same formatted string, not the raw number.
        assertEquals(StringUtils.formatGold(LoginAccount.profile(owner).getGoldInfo().getTotal()),
                ((TextView) panel.findViewById(R.id.tv_all)).getText().toString());
        // what the profile set off (the real-time link, the push token) and the main screen's ad
        // timer end here
        idleUntil(() -> {
            Call push = store().last("userSafe/setXinGeThirdPushToken");
            // Both conditions are polled together because either may come last; push.user() ==
            // owner compares by reference with the store's own user object.
            return store().socketUsers.containsValue(owner.id) && push != null && push.user() == owner;
        });
        main.destroy();
        LoginAccount.forgetAdManagers();
    }

    @Test
    public void aCancelledSignInSendsNothing() throws Exception {
        // No Facebook account is set, and signOut cleared any left over, so the click gets no
        // token and the list only shows the grant-failure toast.
        LoginAccount.guest(0);
        int requests = LoginAccount.requestCount();
        LoginDlgList activity = open();

        activity.findViewById(R.id.tv_facebook).performClick();
        idleUntil(() -> "privilege grant failed".equals(LoginAccount.toast()));

        assertEquals("privilege grant failed", LoginAccount.toast());
        // Nothing reached the backend after the mark, and the list stays open for another try.
        assertTrue(LoginAccount.routesSince(requests).isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theAgreementLinkOpensThePrivacyPolicy() throws Exception {
        LoginAccount.guest(0);
        LoginDlgList activity = open();
        TextView agree = activity.findViewById(R.id.tv_agree);

        Spanned text = (Spanned) agree.getText();
        // The first ClickableSpan in the agreement text is clicked directly, so the test relies on
        // the agreement link being the first span.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(agree);
        Intent intent = nextStarted();
        assertEquals(UserAgreementAct.class.getName(), intent.getComponent().getClassName());

        // The started intent is replayed into a real UserAgreementAct, so the URL its WebView
        // loaded can be read back from the shadow.
        UserAgreementAct agreement = Robolectric.buildActivity(UserAgreementAct.class, intent).setup().get();
        WebView web = agreement.findViewById(R.id.web_view);
        assertEquals(H5Urls.userPrivacyUrl, shadowOf(web).getLastLoadedUrl());
    }

    /** The login list as LoginApi opens it. */
    private LoginDlgList open() {
        // goLoginAct only starts an activity; nextStarted() picks up that intent and Robolectric
        // builds the list from it, so any extras LoginApi adds reach the activity as they would in
        // the app.
        LoginApi.goLoginAct(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(LoginDlgList.class, nextStarted()).setup();
        return controller.get();
    }

    /** Signs in with Google (the sign-in screen answers at once) and waits for the override dialog. */
    private static Dialog googleSignIn(LoginDlgList activity) {
        activity.findViewById(R.id.tv_google).performClick();
        // Google sign-in is started for a result; receiveResult then feeds RESULT_OK with an empty
        // intent back to the list, as if the sign-in screen had returned at once.
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, new Intent());
        // The dialog only shows after the isBind reply, so it is polled; the instanceof check
        // keeps any other dialog from being taken for the override dialog.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof LXDialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }
}
