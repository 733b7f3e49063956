/*
 * Runs ModifyPsdAct end to end against the in-process backend: a registered phone account asks for
 * a texted code, the new password and that code are typed in, and the test checks what
 * userSafe/upPs sent and what the backend stored.
 */
package basic.common.login;

import backend.Call;
import backend.Store;
import basic.common.util.NetworkUtil;

import com.lanterel.hifun.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static basic.common.login.LoginAccount.idleUntil;
import static basic.common.login.LoginAccount.store;
import static org.junit.Assert.assertEquals;

/**
 * Changing the password with a code texted to the account's phone (job 8).
 */
@RunWith(RobolectricTestRunner.class)
public class ModifyPsdActTest {

    @BeforeClass
    public static void startBackend() {
        LoginAccount.store();
    }

    @Test
    public void aTextedCodeChangesThePassword() throws Exception {
        String phone = LoginAccount.newPhone();
        // No phone is typed: signIn makes this phone's account the session, and lastSmsCode(phone)
        // later reads the code that was sent to it.
        Store.User user = LoginAccount.signIn(phone, "oldpass1");
        ModifyPsdAct activity = Robolectric.buildActivity(ModifyPsdAct.class).setup().get();
        LoginEditLayout code = activity.findViewById(R.id.cv_single_authcode);

        code.getRightText().performClick();
        idleUntil(() -> activity.getString(R.string.authcode_sended).equals(LoginAccount.toast()));
        // This screen sends ruleId "6" to system/sendSMS, where RegQC1 sends "1".
        assertEquals("6", store().last("system/sendSMS").param("ruleId"));
        ((LoginEditLayout) activity.findViewById(R.id.cv_single_mobile)).getEditText().setText("newpass1");
        code.getEditText().setText(store().lastSmsCode(phone));
        activity.findViewById(R.id.regGoon).performClick();
        idleUntil(activity::isFinishing);

        Call update = store().last("userSafe/upPs");
        assertEquals(NetworkUtil.md5("newpass1"), update.param("ps"));
        // Both the request and the stored user hold the MD5 of the new password, so the backend
        // really replaced it.
        assertEquals(NetworkUtil.md5("newpass1"), user.ps);
        assertEquals("Modified successfully", LoginAccount.toast());
    }
}
