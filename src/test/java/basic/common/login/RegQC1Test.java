/*
 * Covers RegQC1, the phone-and-texted-code log-in, against the in-process backend. It checks
 * requesting a code, filling the code from an incoming SMS, logging the guest in and refusing
 * malformed numbers before any request. It also checks the one-minute resend countdown, which is
 * stepped through by advancing Robolectric's main looper clock.
 */
package basic.common.login;

import android.os.Looper;
import android.widget.TextView;

import backend.Call;
import backend.Store;
import basic.common.widget.application.LXApplication;

import com.lanterel.hifun.R;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static basic.common.login.LoginAccount.idleUntil;
import static basic.common.login.LoginAccount.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Logging in (or signing up) with a phone number and a texted code (job 5).
 */
@RunWith(RobolectricTestRunner.class)
public class RegQC1Test {

    @BeforeClass
    public static void startBackend() {
        LoginAccount.store();
    }

    @Test
    public void aTextedCodeLogsTheGuestIn() throws Exception {
        Store.User guest = LoginAccount.guest(0);
        String phone = LoginAccount.newPhone();
        RegQC1 activity = Robolectric.buildActivity(RegQC1.class).setup().get();
        LoginEditLayout mobile = activity.findViewById(R.id.cv_single_mobile);
        LoginEditLayout code = activity.findViewById(R.id.cv_single_authcode);

        mobile.getEditText().setText(phone);
        code.getRightText().performClick();
        // The code request is answered asynchronously; the sent toast shows the backend accepted
        // it.
        idleUntil(() -> activity.getString(R.string.authcode_sended).equals(LoginAccount.toast()));
        assertEquals("1", store().last("system/sendSMS").param("ruleId"));

        // The SMS text is handed to receiveSms, and the screen fills the code field from it, so
        // the test never types the code.
        LoginAccount.receiveSms("【HiFun】您的验证码是" + store().lastSmsCode(phone) + "，10分钟内有效。");
        assertEquals(store().lastSmsCode(phone), code.getEditTextString());

        activity.findViewById(R.id.regGoon).performClick();
        idleUntil(activity::isFinishing);

        Call login = store().last("login/cellphoneSMS");
        assertEquals(phone, login.param("cellphone"));
        // The phone is stored on the guest's own record, so the guest was upgraded rather than
        // replaced.
        assertEquals(phone, guest.cellphone);
        assertEquals(guest.token, LXApplication.getInstance().getToken2());
        assertFalse(LXApplication.getInstance().isGuest());
    }

    @Test
    public void onlyAChineseMobileNumberGetsACode() throws Exception {
        LoginAccount.guest(0);
        int requests = LoginAccount.requestCount();
        RegQC1 activity = Robolectric.buildActivity(RegQC1.class).setup().get();
        LoginEditLayout mobile = activity.findViewById(R.id.cv_single_mobile);
        TextView send = ((LoginEditLayout) activity.findViewById(R.id.cv_single_authcode)).getRightText();

        send.performClick();
        // An empty field gets its own toast before any format check.
        assertEquals(activity.getString(R.string.input_mobile), LoginAccount.toast());
        // All four are refused: one with a leading 2, one of ten digits, one of twelve, and one
        // with a +86 prefix; the assertion message names the failing number.
        for (String wrong : new String[]{"2380013800", "1380013800", "138001380001", "+8613800138"}) {
            mobile.getEditText().setText(wrong);
            send.performClick();
            assertEquals(wrong, activity.getString(R.string.moible_noncompliant), LoginAccount.toast());
        }
        idleUntil(() -> true);
        assertTrue(LoginAccount.routesSince(requests).isEmpty());
        // The button stays enabled because a refused number starts no countdown.
        assertTrue(send.isEnabled());
    }

    @Test
    public void theSendButtonCountsDownAMinuteBeforeAResend() throws Exception {
        LoginAccount.guest(0);
        RegQC1 activity = Robolectric.buildActivity(RegQC1.class).setup().get();
        ((LoginEditLayout) activity.findViewById(R.id.cv_single_mobile)).getEditText().setText(LoginAccount.newPhone());
        TextView send = ((LoginEditLayout) activity.findViewById(R.id.cv_single_authcode)).getRightText();

        send.performClick();
        // The button disables at the click itself, before the reply arrives.
        assertFalse(send.isEnabled());
        idleUntil(() -> LoginAccount.toast() != null);
        assertEquals(activity.getString(R.string.authcode_sended), LoginAccount.toast());

        // idleFor advances the main looper's clock, so after 1 s the label shows 59 left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(String.format(activity.getString(R.string.resend_authcode_not_line), 59), send.getText().toString());
        // At 58 s in total, 2 remain and the button is still disabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(57));
        assertFalse(send.isEnabled());
        // Four more seconds bring the total to 62, past the 60 s countdown, so the label is back
        // to the plain send text and the button is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("发送验证码", send.getText().toString());
        assertTrue(send.isEnabled());
    }
}
