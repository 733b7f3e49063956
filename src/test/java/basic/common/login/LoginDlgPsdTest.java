/*
 * Exercises the password log-in screens against the in-process backend: LoginDlgPsd for phone and
 * password, and LoginDlg, whose failures lead on to LoginAuthCodeAct for a picture code. Tests
 * register a phone account with signIn, start a guest session, fill the two LoginEditLayout fields
 * through type(), press btn_goon, and wait with idleUntil for the activity to finish or a toast to
 * appear. The picture-code tests open the screen with openPictureCode, which waits for the captcha
 * image, and answer with submit. store().pictureCodes gives the code the backend issued for each
 * phone.
 */
package basic.common.login;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;

import backend.Call;
import backend.Store;
import basic.common.util.NetworkUtil;
import basic.common.widget.application.LXApplication;

import com.lanterel.hifun.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static basic.common.login.LoginAccount.idleUntil;
import static basic.common.login.LoginAccount.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Logging in with a phone and a password (job 6), and the older account log-in, whose picture code
 * a wrong password brings.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginDlgPsdTest {

    @BeforeClass
    public static void startBackend() {
        LoginAccount.store();
    }

    @Test
    public void aPhoneAndItsPasswordLogIn() throws Exception {
        String phone = LoginAccount.newPhone();
        // signIn registers the phone with this password; the guest made next is the session the
        // log-in replaces, so the token check shows the switch took place.
        Store.User user = LoginAccount.signIn(phone, "secret1");
        LoginAccount.guest(0);
        LoginDlgPsd activity = Robolectric.buildActivity(LoginDlgPsd.class).setup().get();

        type(activity, phone, "secret1");
        activity.findViewById(R.id.btn_goon).performClick();
        idleUntil(activity::isFinishing);

        Call login = store().last("login/cellphonePS");
        assertEquals(phone, login.param("cellphone"));
        // The password is never sent as typed; ps carries its MD5 as NetworkUtil.md5 computes it.
        assertEquals(NetworkUtil.md5("secret1"), login.param("ps"));
        assertEquals(user.token, LXApplication.getInstance().getToken2());
        assertFalse(LXApplication.getInstance().isGuest());
    }

    @Test
    public void anEmptyOrShortPasswordIsRefused() throws Exception {
        LoginAccount.guest(0);
        int requests = LoginAccount.requestCount();
        LoginDlgPsd activity = Robolectric.buildActivity(LoginDlgPsd.class).setup().get();
        // On this screen the cv_single_authcode layout holds the password, and its inline error is
        // where the empty case is reported.
        EditText password = ((LoginEditLayout) activity.findViewById(R.id.cv_single_authcode)).getEditText();

        type(activity, LoginAccount.newPhone(), "");
        activity.findViewById(R.id.btn_goon).performClick();
        // Empty input sets an inline error on the field and sends nothing.
        assertEquals(activity.getString(R.string.login_password_empty), password.getError().toString());

        // Five characters pass the empty check and clear the inline error, but a toast refuses
        // them, still without any request.
        type(activity, LoginAccount.newPhone(), "12345");
        activity.findViewById(R.id.btn_goon).performClick();
        assertNull(password.getError());
        assertEquals("密码错误", LoginAccount.toast());

        // Gives pending work a turn, so a request posted asynchronously would show up before the
        // request log is checked.
        idleUntil(() -> true);
        assertTrue(LoginAccount.routesSince(requests).isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aWrongPasswordMakesTheOldLoginAskForThePictureCode() throws Exception {
        String phone = LoginAccount.newPhone();
        // The account's password is secret1, so the first try with secret2 is refused, and the
        // second, correct try follows it.
        LoginAccount.signIn(phone, "secret1");
        Store.User guest = LoginAccount.guest(0);
        LoginDlg login = Robolectric.buildActivity(LoginDlg.class).setup().get();

        type(login, phone, "secret2");
        login.findViewById(R.id.btn_goon).performClick();
        // String.valueOf keeps the predicate from throwing while no toast has been shown yet,
        // because null becomes "null".
        idleUntil(() -> String.valueOf(LoginAccount.toast()).endsWith("Wrong account or password"));
        type(login, phone, "secret1");
        login.findViewById(R.id.btn_goon).performClick();
        idleUntil(login::isFinishing);
        // After a wrong password, the right one does not log in directly: the old screen finishes
        // and starts the picture-code screen.
        Intent next = LoginAccount.nextStarted();
        assertEquals(LoginAuthCodeAct.class.getName(), next.getComponent().getClassName());

        LoginAuthCodeAct activity = openPictureCode(next);
        // Prefixing "x" makes a code that differs from the one issued for this phone, so an issued
        // "A7K2" becomes "xA7K2".
        submit(activity, "x" + store().pictureCodes.get(phone));
        idleUntil(() -> activity.getString(R.string.login_authcode_error).equals(LoginAccount.toast()));
        // The guest's token is unchanged and the screen stays open, so a wrong code leaves the
        // session as it was.
        assertEquals(guest.token, LXApplication.getInstance().getToken2());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aRefusalWithoutDataAskingForThePictureCodeOpensIt() throws Exception {
        LoginAccount.guest(0);
        LoginDlg login = Robolectric.buildActivity(LoginDlg.class).setup().get();

        // A raw refusal with code -6 and no data field is fed straight to handleLoginResult,
        // without any request, to check that this code alone starts LoginAuthCodeAct and finishes
        // LoginDlg.
        login.handleLoginResult("{\"ok\":false,\"code\":-6,\"msg\":\"Picture code wanted\"}");
        assertEquals(LoginAuthCodeAct.class.getName(), LoginAccount.startedClass());
        assertTrue(login.isFinishing());
    }

    @Test
    public void theRightPictureCodeLogsTheAccountIn() throws Exception {
        String phone = LoginAccount.newPhone();
        Store.User user = LoginAccount.signIn(phone, "secret1");
        LoginAccount.guest(0);
        LoginAccount.Events events = LoginAccount.Events.listen();
        // Built by hand with the mobile and password extras, so the picture-code screen opens
        // without going through LoginDlg.
        Intent intent = new Intent().putExtra("mobile", phone).putExtra("password", "secret1");
        LoginAuthCodeAct activity = openPictureCode(intent.setClass(LXApplication.getInstance(), LoginAuthCodeAct.class));
        // Opening the screen requests the picture for this phone at once, keyed as mobileOrEmail.
        assertEquals(phone, store().last("account/getRandomImage").param("mobileOrEmail"));

        String code = store().pictureCodes.get(phone);
        submit(activity, code);
        idleUntil(activity::isFinishing);

        Call login = store().last("account/login");
        // account/login sends the picture code as random and the password's MD5 as password, where
        // login/cellphonePS used ps.
        assertEquals(code, login.param("random"));
        assertEquals(NetworkUtil.md5("secret1"), login.param("password"));
        assertEquals(user.token, LXApplication.getInstance().getToken2());
        assertTrue(events.last("com.lanterel.hifun.action.update.my.profile.need") != null);
        events.stop();
    }

    /** The picture-code screen, once its picture came. */
    private static LoginAuthCodeAct openPictureCode(Intent intent) {
        LoginAuthCodeAct activity = Robolectric.buildActivity(LoginAuthCodeAct.class, intent).setup().get();
        ImageView picture = activity.findViewById(R.id.image);
        // The picture arrives from an asynchronous request, so callers only get the screen once
        // the ImageView has a drawable.
        idleUntil(() -> picture.getDrawable() != null);
        return activity;
    }

    /** Types the code and taps the top bar's OK. */
    private static void submit(LoginAuthCodeAct activity, String code) {
        ((EditText) activity.findViewById(R.id.edit)).setText(code);
        // A bare ACTION_UP at 0,0 is dispatched to right_layout, which is enough for the top bar's
        // OK to act.
        activity.findViewById(R.id.right_layout).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /**
     * Both log-in screens use the same two field ids, so one helper fills either; on these screens
     * cv_single_authcode holds the password.
     */
    private static void type(Activity activity, String phone, String password) {
        ((LoginEditLayout) activity.findViewById(R.id.cv_single_mobile)).getEditText().setText(phone);
        ((LoginEditLayout) activity.findViewById(R.id.cv_single_authcode)).getEditText().setText(password);
    }
}
