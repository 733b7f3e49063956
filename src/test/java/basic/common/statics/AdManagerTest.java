/*
 * Tests the "main" AdManager against the shared backend's store. Each test forgets earlier
 * managers, gets a fresh one through getInstance and waits for its ad list. It then checks what
 * the manager shows, the close it posts on EventBus, and what it reports or keeps. Closes records
 * the action of each Intent posted on EventBus, and idleUntil waits for the asynchronous answers.
 */
package basic.common.statics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import backend.BackendServer;
import backend.Store;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static basic.common.login.LoginAccount.forgetAdManagers;
import static basic.common.login.LoginAccount.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Ads of the "main" manager: the config from v1/ads, a rewarded video through the ad stand-in, its
 * close event, the events reported to v1/receiver, and the frequency limit kept with the config.
 */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    /**
     * Shared by every test; tests lock on it before changing it.
     */
    private static Store store;
    private final Closes closes = new Closes();
    private Activity activity;

    @BeforeClass
    public static void startBackend() {
        store = BackendServer.shared().store();
    }

    @Before
    public void open() throws Exception {
        // Forgetting the managers first makes getInstance build a new one, so no state is carried
        // over from another test.
        forgetAdManagers();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        EventBus.getDefault().register(closes);
    }

    @After
    public void close() throws Exception {
        EventBus.getDefault().unregister(closes);
        // Stops the manager's periodic sync so it does not report after the test.
        AdManager.getInstance(activity, "main").stopSyncTimer();
        forgetAdManagers();
    }

    @Test
    public void rewardedVideoOn101PostsItsCloseAndReportsItsEvents() throws Exception {
        AdManager manager = loadConfig();
        // the events are reported below, not by the timer's own report after 6 s
        manager.stopSyncTimer();
        // Nothing has been shown yet, so the manager is not limited.
        assertFalse(manager.isAdLimited(-1, 2));

        manager.loadRewardVideo(101, "", false);
        idleUntil(() -> closes.actions.size() > 0);
        assertEquals("com.lanterel.hifun.reward.video.closed", closes.actions.get(0));

        // The report count is taken before the sync, so the new report is the one at index
        // reports.
        int reports = store.adEvents.size();
        manager.syncAds();
        idleUntil(() -> store.adEvents.size() > reports);
        JSONArray events = new JSONObject(store.adEvents.get(reports)).getJSONArray("data");
        List<String> kinds = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < events.length(); i++) {
            ids.add(events.getJSONObject(i).getString("eid"));
            // The kinds are checked only for events of that ad unit; every event's id is kept for
            // the store check below.
            if ("rewarded-stand-in".equals(events.getJSONObject(i).getString("anuid"))) {
                kinds.add(events.getJSONObject(i).getString("et"));
            }
        }
        assertTrue(kinds.toString(), kinds.containsAll(Arrays.asList("ad_req", "ad_fill", "ad_imp", "ad_video_finish")));
        // the reported events leave the device's store
        idleUntil(() -> Collections.disjoint(prefs("eventPreference").keySet(), ids));
    }

    @Test
    public void frequencyLimitIsKeptWithTheConfigAndReloaded() throws Exception {
        // The limits are set before loadConfig so the loaded config carries them; with frequency
        // 1, the single video shown below reaches the limit.
        synchronized (store) {
            store.adLimits.put("frequency", 1);
            store.adLimits.put("monitoringTime", 1);
        }
        try {
            AdManager manager = loadConfig();
            manager.loadRewardVideo(101, "", false);
            idleUntil(() -> closes.actions.size() > 0);
            assertTrue(manager.isAdLimited(-1, 2));
            final List<Integer> results = new ArrayList<>();
            manager.loadAsync(-1, "rewardVideo", false, (code, msg) -> results.add(code));
            // results is read without waiting, so the limited answer comes back before loadAsync
            // returns.
            assertEquals(AdConstants.LIMITED, (int) results.get(0));

            // a new manager, as after a restart, reads the shown count back with the same limits
            forgetAdManagers();
            assertTrue(loadConfig().isAdLimited(-1, 2));
        } finally {
            // Resetting to 0 keeps the limits out of the other tests.
            synchronized (store) {
                store.adLimits.put("frequency", 0);
                store.adLimits.put("monitoringTime", 0);
            }
        }
    }

    @Test
    public void aManagerMadeWithTheApplicationLoadsItsAdList() {
        // The application context, not an activity, is passed to getInstance.
        AdManager manager = AdManager.getInstance(activity.getApplication(), "main");
        final List<Integer> results = new ArrayList<>();
        manager.getAdList(-1, (code, msg) -> results.add(code));
        idleUntil(() -> !results.isEmpty());
        assertEquals(AdConstants.SUCCESS, (int) results.get(0));
        assertFalse(manager.getRewardAdList().isEmpty());
    }

    private AdManager loadConfig() {
        AdManager manager = AdManager.getInstance(activity, "main");
        final List<Integer> results = new ArrayList<>();
        manager.getAdList(-1, (code, msg) -> results.add(code));
        // Waits for the callback and then requires SUCCESS, so each caller starts from a loaded
        // config.
        idleUntil(() -> !results.isEmpty());
        assertEquals(AdConstants.SUCCESS, (int) results.get(0));
        return manager;
    }

    private Map<String, ?> prefs(String name) {
        return activity.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE).getAll();
    }

    public static class Closes {
        final List<String> actions = new ArrayList<>();

        @Subscribe
        public void onEvent(Intent intent) {
            actions.add(intent.getAction());
        }
    }
}
