package basic.common.widget.application;

import android.content.Context;
import android.content.ContextWrapper;

import basic.common.model.CloudContact;
import basic.common.model.GoldInfo;

import java.lang.reflect.Method;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The account LXApplication keeps comes back after a restart; its switches do not.
 */
@RunWith(RobolectricTestRunner.class)
public class LXApplicationTest {

    @Test
    public void aLoggedInAccountComesBackAfterARestart() throws Exception {
        LXApplication app = LXApplication.getInstance();
        app.saveGuestToken("guest-1");
        assertTrue(app.isAccountBound());
        assertEquals("guest-1", app.getToken2());

        app.updateToken("user-1");
        CloudContact contact = new CloudContact();
        contact.setId(7);
        contact.setName("Ann");
        app.updateCloudContact(contact);
        app.updateGoldInfo(new GoldInfo(new JSONObject("{\"total\":1200,\"today\":30,\"sum\":5000}")));
        app.setAdEnabled(false);
        app.setDebugMode(true);

        LXApplication restarted = restart(app);

        assertSame(restarted, LXApplication.getInstance());
        assertEquals("user-1", restarted.getToken2());
        assertFalse(restarted.isAccountBound());
        assertTrue(restarted.isLoggedIn());
        assertEquals(7, restarted.getAccountId());
        assertTrue(restarted.isCurrentUser(7));
        assertEquals("Ann", restarted.getContact2().getName());
        assertEquals(1200, restarted.getContact2().getGoldInfo().getTotal());
        assertTrue(restarted.isAdEnabled());
        assertFalse(restarted.isDebugMode());
    }

    @Test
    public void aLogoutStaysAfterARestart() throws Exception {
        LXApplication app = LXApplication.getInstance();
        app.saveGuestToken("guest-1");
        app.updateToken("user-1");
        CloudContact contact = new CloudContact();
        contact.setId(7);
        app.updateCloudContact(contact);

        app.clearAccountInfo();
        app.saveGuestToken("");
        LXApplication restarted = restart(app);

        assertEquals("", restarted.getToken2());
        assertTrue(restarted.isAccountBound());
        assertEquals(0, restarted.getAccountId());
    }

    /**
     * A new application object on the same data, as the system makes one for a new process.
     */
    private static LXApplication restart(LXApplication app) throws Exception {
        LXApplication restarted = new LXApplication();
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(restarted, app.getBaseContext());
        restarted.onCreate();
        return restarted;
    }
}
