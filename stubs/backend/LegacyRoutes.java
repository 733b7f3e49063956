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
 * or password. After a wrong password the account's logins answer -6 (a picture code wanted) until
 * one carries, as "random", the code of the last picture account/getRandomImage gave (printed on
 * the console, as the picture is a plain one); a wrong code answers -7. A recovery texts a code to
 * the account's phone (printed on the console, kept in Store.smsCodes), trades the right code for a
 * safeCode, and sets the new password (the MD5 the app sends) for that safeCode once.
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
        routes.on("account/getRandomImage", this::pictureCode);
        routes.on("account/sendFindPwdCode", this::sendFindPwdCode);
        routes.on("account/checkFindPwdCode", this::checkFindPwdCode);
        routes.on("account/resetPwd", this::resetPassword);
    }

    private MockResponse login(Call call) {
        String account = call.param("mobileOrEmail");
        String wanted = store.pictureCodes.get(account);
        if (wanted != null && call.param("random").isEmpty()) return refuse(call, -6, "Picture code wanted");
        if (wanted != null && !wanted.equalsIgnoreCase(call.param("random"))) return refuse(call, -7, "Wrong picture code");
        Store.User user = store.userByBinding(1, account);
        if (user == null || user.ps.isEmpty() || !user.ps.equals(call.param("password"))) {
            if (user != null) store.pictureCodes.put(account, "");
            return refuse(call, -1, "Wrong account or password");
        }
        store.pictureCodes.remove(account);
        return call.json(Views.map("ok", true, "code", 0, "msg", "",
                "data", Views.map("loginStatus", 1, "apiCode", store.login(user), "accountId", user.id)));
    }

    private MockResponse pictureCode(Call call) {
        String account = call.param("mobileOrEmail");
        String code = Integer.toString(1000 + store.random.nextInt(9000));
        store.pictureCodes.put(account, code);
        System.out.println("backend stand-in: picture code for " + account + " is " + code);
        return H5Routes.png("captcha" + code);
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
        return refuse(call, code, Codes.text(code));
    }

    private static MockResponse refuse(Call call, int code, String text) {
        return call.json(Views.map("ok", false, "code", code, "msg", text, "data", Views.map()));
    }
}
