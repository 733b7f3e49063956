package basic.common.http;

import android.os.Looper;

import basic.common.config.ApiConfig;
import basic.common.widget.application.LXApplication;

import com.lanterel.hifun.R;
import com.lanterel.hifun.api.ServiceApi;
import com.lanterel.hifun.config.AppConfig;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * HttpClient through the app's ServiceApi (and directly for the raw reply), against a server on
 * the hifun.server port.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    private final MockWebServer server = new MockWebServer();
    private final Recorder callback = new Recorder();

    @Before
    public void startServer() throws Exception {
        server.start(HttpUrl.parse(ApiConfig.apiHost).port());
        LXApplication.getInstance().saveGuestToken("guest-1");
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    @Test
    public void paramsAndTokenArePostedAndTheReplyArrivesOnTheMainThread() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"msg\":{\"isFollow\":1}}"));

        ServiceApi.addFollow(42, callback);
        waitForAnswer();

        assertTrue(callback.onMainThread);
        assertEquals("addFollow", callback.tag);
        assertEquals(1, callback.json.optJSONObject("msg").optInt("isFollow"));
        assertNull(callback.error);
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("/api/fans/add/", request.getPath());
        assertEquals("toUid=42&token=guest-1", request.getBody().readUtf8());
    }

    @Test
    public void aFailureCodeGoesToOnErrorWithTheServerText() {
        server.enqueue(new MockResponse().setBody("{\"code\":5001,\"msg\":\"Please login first\"}"));

        ServiceApi.cancelFollow(42, callback);
        waitForAnswer();

        assertNull(callback.json);
        assertEquals("Please login first", callback.error);
        assertEquals("cancelFollow", callback.cmd);
        assertEquals(5001, callback.code);
        assertEquals("Please login first", callback.shortError);
    }

    @Test
    public void anUnreachableServerGoesToOnError() throws Exception {
        server.shutdown();

        ServiceApi.loadGoldcoinInfo(callback);
        waitForAnswer();

        assertNull(callback.json);
        assertEquals(-1, callback.code);
        assertEquals(LXApplication.getInstance().getString(R.string.net_error), callback.error);
    }

    @Test
    public void aRequestCallbackGetsTheRawReply() {
        server.enqueue(new MockResponse().setBody("{\"code\":8301,\"msg\":\"raw\"}"));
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
        assertEquals("{\"code\":8301,\"msg\":\"raw\"}", raw[1]);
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
