// Stands in for the app's backend server (not rebuilt here): the old account API the app still
// reaches on ApiConfig.apiBaseUrl: the password log-in (account/login) and its picture captcha
// (account/getRandomImage), and the password recovery (account/sendFindPwdCode,
// account/checkFindPwdCode, account/resetPwd).
package backend;

import java.util.Locale;
import java.util.UUID;

import okhttp3.mockwebserver.MockResponse;

/**
 * The old API's envelope is {"ok":..,"code":..,"msg":..,"data":{..}}; code -1 is a wrong account
 * or password. A recovery texts a code to the account's phone (printed on the console, kept in
 * Store.smsCodes), trades the right code for a safeCode, and sets the new password (the MD5 the app
 * sends) for that safeCode once.
 */
final class LegacyRoutes {
    static final int UPLOAD_FAILED = 8117;

    private final Store store;
    private final UserRoutes users;

    LegacyRoutes(Store store) {
        this.store = store;
        this.users = new UserRoutes(store);
    }

    void register(Routes routes) {
        routes.on("account/login", this::login);
        routes.on("account/getRandomImage", call -> H5Routes.png("captcha" + call.param("mobileOrEmail")));
        routes.on("account/sendFindPwdCode", this::sendFindPwdCode);
        routes.on("account/checkFindPwdCode", this::checkFindPwdCode);
        routes.on("account/resetPwd", this::resetPassword);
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

    private MockResponse sendFindPwdCode(Call call) {
        String phone = call.param("mobileOrEmail");
        if (store.userByBinding(1, phone) == null) return refuse(call, Codes.NO_USER);
        Store.SmsCode sms = new Store.SmsCode();
        sms.code = String.format(Locale.ROOT, "%06d", store.random.nextInt(1000000));
        sms.time = Store.now();
        store.smsCodes.put(phone, sms);
        System.out.println("backend stand-in: SMS code for " + phone + " is " + sms.code);
        return done(call, Views.map());
    }

    private MockResponse checkFindPwdCode(Call call) {
        String phone = call.param("mobileOrEmail");
        int check = users.checkSms(phone, call.param("authCode"));
        if (check != Codes.OK) return refuse(call, check);
        String safeCode = UUID.randomUUID().toString().replace("-", "");
        store.safeCodes.put(phone, safeCode);
        return done(call, Views.map("safeCode", safeCode));
    }

    private MockResponse resetPassword(Call call) {
        String phone = call.param("mobileOrEmail");
        String safeCode = store.safeCodes.get(phone);
        Store.User user = store.userByBinding(1, phone);
        if (user == null || safeCode == null || !safeCode.equals(call.param("safeCode"))) {
            return refuse(call, Codes.SMS_EXPIRED);
        }
        store.safeCodes.remove(phone);
        user.ps = call.param("password");
        return done(call, Views.map());
    }

    private static MockResponse done(Call call, Object data) {
        return call.json(Views.map("ok", true, "code", 0, "msg", "", "data", data));
    }

    private static MockResponse refuse(Call call, int code) {
        return call.json(Views.map("ok", false, "code", code, "msg", Codes.text(code), "data", Views.map()));
    }
}
