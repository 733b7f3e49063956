// Stands in for the app's backend server (not rebuilt here): the ad service. It hands out the ad
// units the ad stand-ins load (v1/ads) and takes the ad events the app reports (v1/receiver).
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The ad list answers with its own envelope ({"status":"succ",...}), the receiver with
 * {"status":"success",...}: not the app API's {"code","msg"}. The same units and limits go to
 * every game.
 */
final class AdRoutes {

    private final Store store;

    AdRoutes(Store store) {
        this.store = store;
    }

    void register(Routes routes) {
        routes.on("v1/ads", call -> {
            List<Map<String, Object>> configList = new ArrayList<>();
            for (Map<String, Object> unit : store.adUnits) {
                configList.add(Views.map("type", unit.get("type"), "ad", unit.get("ad"),
                        "adTypeConfig", store.adLimits));
            }
            return call.json(Views.map("status", "succ", "msg", "", "data", store.adUnits,
                    "configList", configList));
        });
        routes.on("v1/receiver", call -> {
            store.adEvents.add(call.body);
            return call.json(Views.map("status", "success", "msg", "received"));
        });
    }
}
