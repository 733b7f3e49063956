/*
 * Opens StartActivity under Robolectric, pumps the main looper until ShadowLog holds a
 * FirebaseAnalytics http_time entry and the screen is finishing, then checks the TCAgent entries
 * by prefix. It then calls StatisticsPresenter with a view that does nothing and reads the report
 * the backend Store recorded. The Store is fetched once for the class, and logged scans every
 * entry under a tag for a message prefix.
 */
package basic.common.log;

import backend.BackendServer;
import backend.Store;
import basic.common.base.BaseView;

import com.lanterel.hifun.contact.user.StatisticsContact;
import com.lanterel.hifun.presenter.user.StatisticsPresenter;
import com.lanterel.hifun.ui.common.StartActivity;

import java.util.Collections;
import java.util.Map;

import io.reactivex.disposables.Disposable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import static basic.common.login.LoginAccount.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Usage analytics: the screens' page views and the requests' times reach the TalkingData and
 * Firebase stand-ins; the statistics reports reach the server.
 */
@RunWith(RobolectricTestRunner.class)
public class TlsCompatHelperTest {

    /**
     * The class shares this store. Reports are read by index from the count taken before each
     * call, so entries that other tests left behind do not get in the way.
     */
    private static Store store;

    @BeforeClass
    public static void startBackend() {
        store = BackendServer.shared().store();
    }

    @Test
    public void pageViewsRequestTimesAndReportsReachTheirServices() {
        // setup() runs the create, start and resume steps, which is what starts the launch chain
        // and its analytics calls.
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
        // the start's chain ends on the main screen: none of its answers reaches a later test
        idleUntil(() -> logged("FirebaseAnalytics", "http_time") && start.get().isFinishing());
        // The screen is destroyed only after the wait, so the chain it started has already run
        // before the TCAgent logs are checked.
        start.destroy();
        assertTrue(logged("TCAgent", "page start 启动页"));
        assertTrue(logged("TCAgent", "event 接口响应时间"));

        // Taking the size first lets get(reports) pick out the first report this call adds,
        // whatever came before it.
        int reports = store.statistics.size();
        // The view's callbacks are ignored. The result is judged only from what reached the
        // server: the report name and the appid passed in.
        new StatisticsPresenter(new Reports()).statisticsStarts(Collections.singletonMap("appid", "hifun"));
        idleUntil(() -> store.statistics.size() > reports);
        Map<String, String> report = store.statistics.get(reports);
        assertEquals("client.starts.php", report.get("report"));
        assertEquals("hifun", report.get("appid"));
    }

    /**
     * Matching on a prefix lets the test ignore the parts of a log line that vary, such as the
     * measured time.
     */
    private static boolean logged(String tag, String start) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(start)) return true;
        }
        return false;
    }

    /**
     * Every method is empty because the test needs only a View to build the presenter, not its
     * callbacks.
     */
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
