// Stands in for the app's backend server (not rebuilt here): the old account API the app still
// reaches on ApiConfig.apiBaseUrl: the password log-in (account/login) and its picture captcha
// (account/getRandomImage).
package backend;

import okhttp3.mockwebserver.MockResponse;

/**
 * The old API's envelope is {"ok":..,"code":..,"msg":..,"data":{..}}; code -1 is a wrong account
 * or password.
 */
final class LegacyRoutes {
    static final int UPLOAD_FAILED = 8117;

    private final Store store;

    LegacyRoutes(Store store) {
        this.store = store;
    }

    void register(Routes routes) {
        routes.on("account/login", this::login);
        routes.on("account/getRandomImage", call -> H5Routes.png("captcha" + call.param("mobileOrEmail")));
    }

    private MockResponse login(Call call) {
        Store.User user = store.userByBinding(1, call.param("mobileOrEmail"));
        if (user == null || user.ps.isEmpty() || !user.ps.equals(call.param("password"))) {
            return call.json(Views.map("ok", false, "code", -1, "msg", "Wrong account or password",
                    "data", Views.map()));
        }
        return call.json(Views.map("ok", true, "code", 0, "msg", "",
                "data", Views.map("loginStatus", 1, "apiCode", store.login(user), "accountId", user.id)));
    }
}
