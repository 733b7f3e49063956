/*
 * Tests CusSignIn24Dialog with a new backend user for each test. The dialog is shown on a
 * FragmentActivity and the RecyclerView cell for the current hour is clicked. The test then waits
 * for the box image to turn bright and checks that the store recorded that hour for the user. Two
 * clicks on the box button must call the listener only once and turn the box gray again. The
 * Before hook signs in the new user and empties Sign24Util's singleton state, so earlier tests
 * leave no slots or box behind.
 */
package basic.common.widget.view;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import backend.BackendServer;
import backend.Store;
import basic.common.widget.application.LXApplication;

import com.lanterel.hifun.R;
import com.lanterel.hifun.presenter.user.Sign24Util;

import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static basic.common.login.LoginAccount.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The hourly sign-in dialog (from the test screen): the slot of the current hour signs in and
 * lights the box, and the box is opened once.
 */
@RunWith(RobolectricTestRunner.class)
public class CusSignIn24DialogTest {

    private static Store store;
    private Store.User user;

    @BeforeClass
    public static void startBackend() {
        store = BackendServer.shared().store();
    }

    @Before
    public void signIn() {
        // The user and its login token are made under the store's lock, since other code shares
        // the store.
        synchronized (store) {
            user = store.newUser();
            LXApplication.getInstance().saveGuestToken(store.login(user));
        }
        // the slots and the box of an earlier user are gone, as in a new process
        Sign24Util.getInstance().setMyData(new ArrayList<>());
        Sign24Util.getInstance().setClickBoxSignIn24(null);
    }

    @Test
    public void theCurrentHourSignsInAndLightsTheBoxOnce() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CusSignIn24Dialog dialog = new CusSignIn24Dialog(activity);
        // The one-element array counts listener calls, because a lambda can only capture
        // effectively final locals.
        final int[] opened = {0};
        dialog.setOnSignInListener(() -> opened[0]++);
        dialog.show();
        // Runs the main looper's queued work so the dialog's first load settles before the box is
        // read; the box starts gray.
        shadowOf(Looper.getMainLooper()).idle();
        ImageView box = (ImageView) dialog.findViewById(R.id.iv_box);
        assertEquals(R.mipmap.icon_box_sign_in_24_gray, shadowOf(box.getDrawable()).getCreatedFromResId());

        RecyclerView slots = (RecyclerView) dialog.findViewById(R.id.sign_rlv);
        // The child index is the hour of day: at 14:30, child 14 is clicked.
        slots.getChildAt(Calendar.getInstance().get(Calendar.HOUR_OF_DAY)).performClick();
        idleUntil(() -> shadowOf(box.getDrawable()).getCreatedFromResId() == R.mipmap.icon_box_sign_in_24_bright);

        // Store.now() divided by 3600 gives the current hour counted from the epoch, the value
        // signHours is checked for.
        assertTrue(store.signHours.get(user.id).contains(Store.now() / 3600));
        // The second click must not open the box again: opened stays at 1 and Sign24Util's box is
        // cleared.
        dialog.findViewById(R.id.rl_button).performClick();
        dialog.findViewById(R.id.rl_button).performClick();
        assertEquals(1, opened[0]);
        assertEquals(R.mipmap.icon_box_sign_in_24_gray, shadowOf(box.getDrawable()).getCreatedFromResId());
        assertNull(Sign24Util.getInstance().getClickBoxSignIn24());
    }
}
