package basic.common.http;

import android.os.Looper;

import backend.BackendServer;
import backend.Call;
import backend.Codes;
import backend.Routes;
import backend.Store;

import basic.common.widget.application.LXApplication;

import com.lanterel.hifun.R;
import com.lanterel.hifun.api.ServiceApi;
import com.lanterel.hifun.config.AppConfig;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * HttpClient through the app's ServiceApi (and directly for the raw reply), against the backend
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    private static BackendServer backend;
    private final Recorder callback = new Recorder();

    @BeforeClass
    public static void startBackend() {
        backend = BackendServer.shared();
    }

    @Before
    public void unknownGuest() {
        LXApplication.getInstance().saveGuestToken("guest-1");
    }

    @Test
    public void paramsAndTokenArePostedAndTheReplyArrivesOnTheMainThread() throws Exception {
        Store store = backend.store();
        Store.User user;
        Store.User other;
        String token;
        synchronized (store) {
            user = store.newUser();
            other = store.newUser();
            token = store.login(user);
        }
        LXApplication.getInstance().saveGuestToken(token);

        ServiceApi.addFollow(other.id, callback);
        waitForAnswer();

        assertTrue(callback.onMainThread);
        assertEquals("addFollow", callback.tag);
        assertEquals(200, callback.json.optInt("code"));
        assertTrue(store.follows(user.id, other.id));
        assertNull(callback.error);
        Call request = store.last("fans/add");
        assertEquals("POST", request.request.getMethod());
        assertEquals("/api/fans/add/", request.request.getPath());
        assertEquals("toUid=" + other.id + "&token=" + token, request.body);
    }

    @Test
    public void aFailureCodeGoesToOnErrorWithTheServerText() {
        ServiceApi.cancelFollow(42, callback);
        waitForAnswer();

        assertNull(callback.json);
        assertEquals("Please login first", callback.error);
        assertEquals("cancelFollow", callback.cmd);
        assertEquals(Codes.LOGIN_FIRST, callback.code);
        assertEquals("Please login first", callback.shortError);
    }

    @Test
    public void anUnreachableServerGoesToOnError() throws Exception {
        Routes.Route route = backend.routes().on("bank/getGoldcoinInfo",
                call -> new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST));
        try {
            ServiceApi.loadGoldcoinInfo(callback);
            waitForAnswer();
        } finally {
            backend.routes().on("bank/getGoldcoinInfo", route);
        }

        assertNull(callback.json);
        assertEquals(-1, callback.code);
        assertEquals(LXApplication.getInstance().getString(R.string.net_error), callback.error);
    }

    @Test
    public void aRequestCallbackGetsTheRawReply() {
        final String[] raw = new String[2];
        RequestParams params = new RequestParams();
        params.put("cellphone", "13800000000");
        params.setCmd("system/sendSMS");

        HttpClient.request(AppConfig.apiRootUrl + "system/sendSMS/", params, new RequestCallback() {
            @Override
            public void onComplete(Object tag, String response) {
                raw[0] = (String) tag;
                raw[1] = response;
            }

            @Override
            public void onError(Object tag, HTTPException e) {
                raw[0] = "error";
            }
        });
        long end = System.currentTimeMillis() + 10000;
        while (raw[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }

        assertEquals("system/sendSMS", raw[0]);
        assertEquals("{\"code\":200,\"msg\":\"\"}", raw[1]);
        assertFalse(backend.store().lastSmsCode("13800000000").isEmpty());
    }

    private void waitForAnswer() {
        long end = System.currentTimeMillis() + 10000;
        while (!callback.answered && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertTrue("answered", callback.answered);
    }

    private static class Recorder extends HttpCallback {
        boolean answered;
        boolean onMainThread;
        Object tag;
        JSONObject json;
        String error;
        String shortError;
        String cmd;
        int code;

        @Override
        public void onSucceed(Object tag, JSONObject json) {
            this.tag = tag;
            this.json = json;
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            answered = true;
        }

        @Override
        public void onError(Object tag, String msg) {
            shortError = msg;
        }

        @Override
        public void onError(Object tag, String msg, String cmd, int code) {
            super.onError(tag, msg, cmd, code);
            this.tag = tag;
            this.error = msg;
            this.cmd = cmd;
            this.code = code;
            answered = true;
        }
    }
}
