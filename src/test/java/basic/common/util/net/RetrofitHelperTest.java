package basic.common.util.net;

import android.os.Looper;

import backend.BackendServer;
import backend.Call;
import backend.Routes;
import backend.Store;

import basic.common.base.BaseCallback;
import basic.common.base.BaseView;
import basic.common.model.BaseBean;
import basic.common.widget.application.LXApplication;

import com.lanterel.hifun.R;
import com.lanterel.hifun.model.api.UserService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A Retrofit service made by RetrofitHelper, observed by a BaseCallback, against the backend
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RetrofitHelperTest {

    private static BackendServer backend;
    private final RecordingView view = new RecordingView();
    private final List<BaseBean> replies = new ArrayList<>();
    private Throwable failure;

    @BeforeClass
    public static void startBackend() {
        backend = BackendServer.shared();
    }

    @Test
    public void successReachesOnSuccess() throws Exception {
        Store store = backend.store();
        String token;
        synchronized (store) {
            token = store.login(store.newUser());
        }

        logout(token);

        assertEquals(1, replies.size());
        assertEquals(200, replies.get(0).getCode());
        assertEquals("", replies.get(0).getMsg());
        assertNull(store.userByToken(token));
        assertEquals(1, view.shown);
        Call request = store.last("login/logout");
        assertEquals("POST", request.request.getMethod());
        assertEquals("/api/login/logout/?token=" + token, request.request.getPath());
        assertEquals("android", request.request.getHeader("platform"));
    }

    @Test
    public void errorCodeReachesOnSuccessForTheCallerToRead() {
        logout("stale");

        assertEquals(1, replies.size());
        assertEquals(5001, replies.get(0).getCode());
        assertNull(failure);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedCallGoesToOnErrorWithAToast() {
        Routes.Route route = backend.routes().on("login/logout", call -> new MockResponse().setResponseCode(500));
        try {
            logout("token-1");
        } finally {
            backend.routes().on("login/logout", route);
        }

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
