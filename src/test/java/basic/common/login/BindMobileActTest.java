/*
 * Drives BindMobileAct's phone field, code field and buttons under Robolectric against the shared
 * backend Store reached through LoginAccount. The success case signs in an account with no phone,
 * asks for a code, copies the code the Store recorded for that phone and confirms. It then checks
 * the Store's user, the app's contact and the EventBus success Intent. The refusal case uses a
 * phone that another account already holds.
 */
package basic.common.login;

import backend.Store;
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * Binding a phone number to the account (job 9).
 */
@RunWith(RobolectricTestRunner.class)
public class BindMobileActTest {

    /**
     * The return value is dropped; the call is there only to reach BackendServer.shared() before
     * any test runs.
     */
    @BeforeClass
    public static void startBackend() {
        LoginAccount.store();
    }

    @Test
    public void aTextedCodeBindsThePhone() throws Exception {
        // With an empty phone and password, signIn stores cellphone as "" and ps as "", so the
        // account has no phone to begin with.
        Store.User user = LoginAccount.signIn("", "");
        String phone = LoginAccount.newPhone();
        // Listening starts before the screen opens so that the success Intent cannot be posted
        // before Events is registered; the listener is unregistered at the end.
        LoginAccount.Events events = LoginAccount.Events.listen();
        BindMobileAct activity = Robolectric.buildActivity(BindMobileAct.class).setup().get();
        LoginEditLayout code = activity.findViewById(R.id.cv_single_authcode);

        ((LoginEditLayout) activity.findViewById(R.id.cv_single_mobile)).getEditText().setText(phone);
        // The code layout's right-hand text acts as the send-code button.
        code.getRightText().performClick();
        idleUntil(() -> activity.getString(R.string.authcode_sended).equals(LoginAccount.toast()));
        // The SMS request must carry ruleId 2; the test reads it from the last system/sendSMS call
        // the Store recorded.
        assertEquals("2", store().last("system/sendSMS").param("ruleId"));
        // The code is taken from the Store's record for this phone, so no message has to be
        // received or parsed.
        code.getEditText().setText(store().lastSmsCode(phone));
        activity.findViewById(R.id.regGoon).performClick();
        idleUntil(activity::isFinishing);

        // user is the same object signIn created in the Store, so its cellphone changing shows
        // that the backend updated that record.
        assertEquals(phone, user.cellphone);
        assertEquals(phone, LXApplication.getInstance().getContact2().getCellphone());
        assertNotNull(events.last("com.lianxi.ismpbc.bind.accound.phone.success"));
        events.stop();
    }

    @Test
    public void aPhoneOfAnotherAccountGetsNoCode() throws Exception {
        String phone = LoginAccount.newPhone();
        // The first signIn gives the phone to one account. The second, with no phone, becomes the
        // logged-in account, so the phone belongs to someone else.
        LoginAccount.signIn(phone, "");
        LoginAccount.signIn("", "");
        BindMobileAct activity = Robolectric.buildActivity(BindMobileAct.class).setup().get();
        LoginEditLayout code = activity.findViewById(R.id.cv_single_authcode);

        ((LoginEditLayout) activity.findViewById(R.id.cv_single_mobile)).getEditText().setText(phone);
        code.getRightText().performClick();
        idleUntil(() -> "该手机账号已绑定其他账号".equals(LoginAccount.toast()));

        assertEquals("该手机账号已绑定其他账号", LoginAccount.toast());
        // The refusal has to happen before any code is recorded, and the screen stays open.
        assertNull(store().lastSmsCode(phone));
        assertFalse(activity.isFinishing());
    }
}
