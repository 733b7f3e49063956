package basic.common.util.net;

import android.os.Looper;

import basic.common.base.BaseCallback;
import basic.common.base.BaseView;
import basic.common.config.ApiConfig;
import basic.common.model.BaseBean;
import basic.common.widget.application.LXApplication;

import com.lanterel.hifun.R;
import com.lanterel.hifun.model.api.UserService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A Retrofit service made by RetrofitHelper, observed by a BaseCallback, against a server on the
 * hifun.server port.
 */
@RunWith(RobolectricTestRunner.class)
public class RetrofitHelperTest {

    private final MockWebServer server = new MockWebServer();
    private final RecordingView view = new RecordingView();
    private final List<BaseBean> replies = new ArrayList<>();
    private Throwable failure;

    @Before
    public void startServer() throws Exception {
        server.start(HttpUrl.parse(ApiConfig.apiHost).port());
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    @Test
    public void successReachesOnSuccess() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"msg\":\"bye\"}"));

        logout("token-1");

        assertEquals(1, replies.size());
        assertEquals(200, replies.get(0).getCode());
        assertEquals("bye", replies.get(0).getMsg());
        assertEquals(1, view.shown);
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("/api/login/logout/?token=token-1", request.getPath());
        assertEquals("android", request.getHeader("platform"));
    }

    @Test
    public void errorCodeReachesOnSuccessForTheCallerToRead() {
        server.enqueue(new MockResponse().setBody("{\"code\":5001,\"msg\":\"Please login first\"}"));

        logout("stale");

        assertEquals(1, replies.size());
        assertEquals(5001, replies.get(0).getCode());
        assertNull(failure);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedCallGoesToOnErrorWithAToast() {
        server.enqueue(new MockResponse().setResponseCode(500));

        logout("token-1");

        assertTrue(replies.isEmpty());
        assertTrue(failure instanceof retrofit2.HttpException);
        assertEquals(LXApplication.getInstance().getString(R.string.error_server_fail),
                ShadowToast.getTextOfLatestToast());
    }

    private void logout(String token) {
        view.composite(RetrofitHelper.create(UserService.class).logout(token)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseCallback<BaseBean>(view) {
                    @Override
                    public void onSuccess(BaseBean bean) {
                        replies.add(bean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        failure = e;
                        super.onError(e);
                    }
                }));
        long end = System.currentTimeMillis() + 10000;
        while (view.dismissed == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertEquals("the call ended", 1, view.dismissed);
    }

    private static class RecordingView implements BaseView {
        int shown;
        int dismissed;

        @Override
        public void showLoading() {
            shown++;
        }

        @Override
        public void dismissLoading() {
            dismissed++;
        }

        @Override
        public void composite(Disposable disposable) {
        }
    }
}
