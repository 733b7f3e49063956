package basic.common.share;

import android.content.Intent;
import android.os.Looper;

import backend.BackendServer;
import backend.Call;
import backend.Store;
import backend.Views;
import basic.common.config.H5Urls;
import basic.common.model.CloudContact;
import basic.common.widget.application.LXApplication;

import com.lanterel.hifun.R;
import com.lanterel.hifun.ui.message.AddContactActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The system share: the add-contact page hands its invite link to the system's share sheet and
 * reports the share.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {

    private static Store store;

    @BeforeClass
    public static void startBackend() {
        store = BackendServer.shared().store();
    }

    @Test
    public void theInviteLinkGoesToTheShareSheetAndTheShareIsReported() throws Exception {
        Store.User user;
        synchronized (store) {
            user = store.newUser();
        }
        LXApplication.getInstance().saveGuestToken(store.login(user));
        LXApplication.getInstance().updateCloudContact(new CloudContact(new JSONObject(Views.profile(store, user, null))));
        AddContactActivity page = Robolectric.buildActivity(AddContactActivity.class).setup().get();
        Call before = store.last("system/share");

        page.findViewById(R.id.tv_phone).performClick();

        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(H5Urls.inviteLandingUrl));
        long end = System.currentTimeMillis() + 10000;
        while (store.last("system/share") == before && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("78", store.last("system/share").param("type"));
    }
}
