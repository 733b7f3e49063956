/*
 * Walks password recovery from the login screen's forgot-password link through FindPwd1, where the
 * phone and texted code go, to FindPwd2, where the new password is entered twice. It then checks
 * the Store's password hash and the safeCode handed from step one to step two. The second test
 * shows that an unknown phone gets no code. nextStarted links the screens by returning the next
 * started Intent, skipping StartActivity launches.
 */
package basic.common.login;

import android.content.Intent;
import android.widget.TextView;

import backend.Store;
import basic.common.util.NetworkUtil;

import com.lanterel.hifun.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static basic.common.login.LoginAccount.idleUntil;
import static basic.common.login.LoginAccount.nextStarted;
import static basic.common.login.LoginAccount.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Recovering a forgotten password: the old login's link, a texted code, a new password (job 7).
 */
@RunWith(RobolectricTestRunner.class)
public class FindPwd1Test {

    @BeforeClass
    public static void startBackend() {
        LoginAccount.store();
    }

    @Test
    public void aTextedCodeLetsTheUserSetANewPassword() throws Exception {
        String phone = LoginAccount.newPhone();
        // The old password is stored as its md5, as signIn does, so the final check can tell the
        // new hash from the old one.
        Store.User user = LoginAccount.signIn(phone, "oldpass1");
        // guest clears the app's account info and runs a fresh guest, so recovery happens while
        // the phone's own account is logged out.
        LoginAccount.guest(0);
        FindPwd1 first = openFromLogin();

        LoginEditLayout code = first.findViewById(R.id.cv_single_authcode);
        ((LoginEditLayout) first.findViewById(R.id.cv_single_mobile)).getEditText().setText(phone);
        code.getRightText().performClick();
        // The wait is on the Store's code record rather than a toast, since the code is what the
        // next step needs.
        idleUntil(() -> store().lastSmsCode(phone) != null);
        code.getEditText().setText(store().lastSmsCode(phone));
        first.findViewById(R.id.btn_goon).performClick();
        idleUntil(first::isFinishing);

        // FindPwd1 finishes and starts FindPwd2, passing the phone as phoneStr and a safeCode
        // extra.
        Intent next = nextStarted();
        assertEquals(FindPwd2.class.getName(), next.getComponent().getClassName());
        assertEquals(phone, next.getStringExtra("phoneStr"));
        FindPwd2 second = Robolectric.buildActivity(FindPwd2.class, next).setup().get();
        ((LoginEditLayout) second.findViewById(R.id.cvEditLayout_1)).getEditText().setText("newpass1");
        ((LoginEditLayout) second.findViewById(R.id.cvEditLayout_2)).getEditText().setText("newpass1");
        second.findViewById(R.id.btn_goon).performClick();
        idleUntil(second::isFinishing);

        assertEquals(second.getString(R.string.find_pwd_success), LoginAccount.toast());
        // The hash check compares with NetworkUtil.md5("newpass1"), the same hashing signIn used
        // for oldpass1.
        assertEquals(NetworkUtil.md5("newpass1"), user.ps);
        // The safeCode given to FindPwd2 must be the one sent with account/resetPwd; this is what
        // ties the two steps together.
        assertEquals(next.getStringExtra("safeCode"), store().last("account/resetPwd").param("safeCode"));
    }

    @Test
    public void anUnknownPhoneGetsNoCode() throws Exception {
        LoginAccount.guest(0);
        // The phone is new and the guest has none, so no account in the Store holds it.
        String phone = LoginAccount.newPhone();
        FindPwd1 activity = openFromLogin();
        TextView send = ((LoginEditLayout) activity.findViewById(R.id.cv_single_authcode)).getRightText();

        ((LoginEditLayout) activity.findViewById(R.id.cv_single_mobile)).getEditText().setText(phone);
        send.performClick();
        idleUntil(() -> "User does not exist".equals(LoginAccount.toast()));

        assertEquals("User does not exist", LoginAccount.toast());
        assertEquals(null, store().lastSmsCode(phone));
        // After the error no code is recorded and the send button stays enabled.
        assertTrue(send.isEnabled());
    }

    /** The first step as the old login's "forgot password" opens it. */
    private static FindPwd1 openFromLogin() {
        // Going through the login screen means FindPwd1 gets whatever Intent that screen builds,
        // rather than a bare one.
        LoginDlg login = Robolectric.buildActivity(LoginDlg.class).setup().get();
        login.findViewById(R.id.tv_forget_pwd).performClick();
        return Robolectric.buildActivity(FindPwd1.class, nextStarted()).setup().get();
    }
}
