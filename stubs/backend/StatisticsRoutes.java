// Stands in for the app's backend server (not rebuilt here): the ad-statistics reports the app
// posts (activation, third-party sign-up, log-in, a game's activation), kept as they came.
package backend;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The reports' answers are handed to the app unread (the raw string); they carry the usual
 * envelope.
 */
final class StatisticsRoutes {
    static final String[] REPORTS = {"client.starts.php", "client.thirdreg.php", "local.login.php", "client.getdata.php"};

    private final Store store;

    StatisticsRoutes(Store store) {
        this.store = store;
    }

    void register(Routes routes) {
        for (final String report : REPORTS) {
            routes.on(report, call -> {
                Map<String, String> kept = new LinkedHashMap<>(call.params);
                kept.put("report", report);
                store.statistics.add(kept);
                return call.ok();
            });
        }
    }
}
