package basic.common.log;

import android.os.Looper;

import backend.BackendServer;
import backend.Store;
import basic.common.base.BaseView;

import com.lanterel.hifun.contact.user.StatisticsContact;
import com.lanterel.hifun.presenter.user.StatisticsPresenter;
import com.lanterel.hifun.ui.common.StartActivity;

import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;

import io.reactivex.disposables.Disposable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Usage analytics: the screens' page views and the requests' times reach the TalkingData and
 * Firebase stand-ins; the statistics reports reach the server.
 */
@RunWith(RobolectricTestRunner.class)
public class TlsCompatHelperTest {

    private static Store store;

    @BeforeClass
    public static void startBackend() {
        store = BackendServer.shared().store();
    }

    @Test
    public void pageViewsRequestTimesAndReportsReachTheirServices() {
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
        idleUntil(() -> logged("FirebaseAnalytics", "http_time"));
        start.destroy();
        assertTrue(logged("TCAgent", "page start 启动页"));
        assertTrue(logged("TCAgent", "event 接口响应时间"));

        int reports = store.statistics.size();
        new StatisticsPresenter(new Reports()).statisticsStarts(Collections.singletonMap("appid", "hifun"));
        idleUntil(() -> store.statistics.size() > reports);
        Map<String, String> report = store.statistics.get(reports);
        assertEquals("client.starts.php", report.get("report"));
        assertEquals("hifun", report.get("appid"));
    }

    private static boolean logged(String tag, String start) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(start)) return true;
        }
        return false;
    }

    private static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        boolean ok;
        while (!(ok = done.getAsBoolean()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("waited in vain", ok);
    }

    private static class Reports implements StatisticsContact.View {
        @Override
        public void statisticsStartsResult(String s) {
        }

        @Override
        public void statisticsLoginResult(String s) {
        }

        @Override
        public void statisticsGetdataResult(String s) {
        }

        @Override
        public void statisticsThirdregResult(String s) {
        }

        @Override
        public void composite(Disposable disposable) {
        }

        @Override
        public void showLoading() {
        }

        @Override
        public void dismissLoading() {
        }
    }
}
