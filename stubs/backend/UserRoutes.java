// Stands in for the app's backend server (not rebuilt here): accounts and people. Guest, phone and
// third-party log-in (login/*), the profile and the per-person settings (user/*), phone, password
// and third-party binding (userSafe/*), and following (fans/*). Also stands in for WeChat's OAuth
// API (sns/*), which the WeChat login asks for the user's token and profile.
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.mockwebserver.MockResponse;

/**
 * Binding types as the app sends them: 1 phone, 4 WeChat, 6 Facebook, 7 Google, 9 QQ. A log-in
 * with a phone or a third-party account that is already bound enters that account (isReg 0); one
 * that is new upgrades the calling guest, or makes a new account without one (isReg 1).
 */
final class UserRoutes {
    /** SMS codes stay valid this long, in seconds. */
    static final long SMS_VALID = 600;
    /** The once-only task done by binding an account. */
    static final int TASK_BIND = 5;

    private final Store store;

    UserRoutes(Store store) {
        this.store = store;
    }

    void register(Routes routes) {
        routes.on("login/guest", this::guest);
        routes.onUser("login/logout", (call, user) -> {
            store.logout(user);
            return call.ok();
        });
        routes.on("login/third", this::third);
        routes.on("login/cellphoneSMS", this::smsLogin);
        routes.on("login/cellphonePS", this::passwordLogin);
        // WeChat's OAuth API (api.weixin.qq.com), which the WeChat login reaches through its
        // setting: the auth code WeChat handed the app names the WeChat user. The avatar's last
        // segment is its size, as in WeChat's (0 the largest).
        routes.on("sns/oauth2/access_token", call -> call.param("code").isEmpty()
                ? call.json(Views.map("errcode", 40029))
                : call.json(Views.map("access_token", "wx-token-" + call.param("code"),
                        "refresh_token", "wx-refresh-" + call.param("code"),
                        "openid", "wx-openid-" + call.param("code"))));
        // Unlike WeChat's API, which checks the appid and secret and issues tokens that expire,
        // these two routes accept any non-empty auth code and never expire a token. They also
        // leave out fields WeChat returns: expires_in and scope from the token reply, and
        // province, city, country and privilege from the profile.
        routes.on("sns/userinfo", call -> {
            String code = call.param("openid").replaceFirst("^wx-openid-", "");
            if (code.isEmpty() || !call.param("access_token").equals("wx-token-" + code)) {
                return call.json(Views.map("errcode", 40003));
            }
            return call.json(Views.map("openid", call.param("openid"), "nickname", "WeChat " + code, "sex", 1,
                    "headimgurl", Views.url("/h5/img/wx/" + code + "/0"), "unionid", "wx-union-" + code));
        });

        routes.onUser("user/isBind", (call, user) ->
                call.ok(store.userByBinding(call.intParam("type"), call.param("unicode")) != null ? 1 : 0));
        routes.onUser("user/getOne", this::getOne);
        routes.onUser("user/upInfo", this::updateInfo);
        routes.onUser("user/upAvatar", this::updateAvatar);
        routes.onUser("user/setHiddenGps", (call, user) -> {
            user.hiddenGps = call.intParam("status");
            return call.ok();
        });
        routes.onUser("user/addBother", (call, user) -> relate(call, user, store.bothers, true, Codes.BOTHERED));
        routes.onUser("user/cancelBother", (call, user) -> relate(call, user, store.bothers, false, Codes.NOT_BOTHERED));
        routes.onUser("user/addBlack", (call, user) -> relate(call, user, store.blacks, true, Codes.BLOCKED));
        routes.onUser("user/cancelBlack", (call, user) -> relate(call, user, store.blacks, false, Codes.NOT_BLOCKED));
        routes.onUser("user/blackList", (call, user) ->
                call.ok(Views.profiles(store, users(Store.set(store.blacks, user.id)), user)));
        routes.onUser("user/reportUser", this::report);

        routes.onUser("userSafe/upPs", this::updatePassword);
        routes.onUser("userSafe/bindCellphone", this::bindCellphone);
        routes.onUser("userSafe/bindThird", this::bindThird);
        routes.onUser("userSafe/setXinGeThirdPushToken", (call, user) -> call.ok());

        routes.onUser("fans/add", this::follow);
        routes.onUser("fans/cancel", (call, user) -> {
            Store.set(store.follows, user.id).remove(call.longParam("toUid"));
            return call.ok();
        });
        routes.onUser("fans/getFollowList", (call, user) ->
                call.ok(Views.profiles(store, users(Store.set(store.follows, user.id)), user)));
        routes.onUser("fans/getFansList", (call, user) -> {
            List<Store.User> fans = new ArrayList<>();
            for (Store.User other : store.users.values()) {
                if (store.follows(other.id, user.id)) fans.add(other);
            }
            return call.ok(Views.profiles(store, fans, user));
        });
        routes.onUser("fans/recommendList", (call, user) -> {
            List<Store.User> list = new ArrayList<>();
            for (Store.User other : store.users.values()) {
                if (other.id != user.id && !other.guest && !store.follows(user.id, other.id)
                        && !Store.set(store.blacks, user.id).contains(other.id)) {
                    list.add(other);
                }
            }
            return call.ok(Views.map("list", Views.profiles(store, list, user)));
        });
    }

    private MockResponse guest(Call call) {
        Store.User user = store.newUser();
        String token = store.login(user);
        return call.ok(Views.map("token", token, "uid", user.id, "isReg", 1));
    }

    private MockResponse third(Call call) {
        int type = call.intParam("type");
        String uniqueId = call.param("uniqueId");
        if (uniqueId.isEmpty() || !Store.bindable(type)) return call.fail(Codes.NOT_FOUND);
        Store.User user = store.userByBinding(type, uniqueId);
        int isReg = 0;
        if (user == null) {
            user = upgradeOrCreate(call);
            Store.bind(user, type, uniqueId);
            if (!call.param("nickname").isEmpty()) user.nickname = call.param("nickname");
            if (!call.param("avatar").isEmpty()) user.avatar = call.param("avatar");
            if (call.intParam("sex") > 0) user.sex = call.intParam("sex");
            isReg = 1;
        }
        return loggedIn(call, user, isReg);
    }

    private MockResponse smsLogin(Call call) {
        String phone = call.param("cellphone");
        int check = checkSms(phone, call.param("smsCode"));
        if (check != Codes.OK) return call.fail(check);
        Store.User user = store.userByBinding(1, phone);
        int isReg = 0;
        if (user == null) {
            user = upgradeOrCreate(call);
            Store.bind(user, 1, phone);
            isReg = 1;
        }
        return loggedIn(call, user, isReg);
    }

    private MockResponse passwordLogin(Call call) {
        Store.User user = store.userByBinding(1, call.param("cellphone"));
        if (user == null) return call.fail(Codes.NO_USER);
        if (user.ps.isEmpty() || !user.ps.equals(call.param("ps"))) return call.fail(Codes.PASSWORD_WRONG);
        return loggedIn(call, user, 0);
    }

    /** The calling guest, to be upgraded, or a new account when the caller is no guest. */
    private Store.User upgradeOrCreate(Call call) {
        Store.User caller = call.user();
        return caller != null && caller.guest ? caller : store.newUser();
    }

    private MockResponse loggedIn(Call call, Store.User user, int isReg) {
        String token = store.login(user);
        store.completeTask(user, TASK_BIND);
        return call.ok(Views.map("token", token, "uid", user.id, "isReg", isReg));
    }

    /** 200 when the code was texted to the phone and is still valid; the code is used up then. */
    int checkSms(String phone, String code) {
        Store.SmsCode sms = store.smsCodes.get(phone);
        if (sms == null || !sms.code.equals(code)) return Codes.SMS_CODE_WRONG;
        if (Store.now() - sms.time > SMS_VALID) return Codes.SMS_EXPIRED;
        store.smsCodes.remove(phone);
        return Codes.OK;
    }

    private MockResponse getOne(Call call, Store.User user) {
        long toUid = call.longParam("toUid");
        Store.User shown = toUid > 0 ? store.user(toUid) : user;
        if (shown == null) return call.fail(Codes.NO_USER);
        return call.ok(Views.profile(store, shown, user));
    }

    private MockResponse updateInfo(Call call, Store.User user) {
        if (!call.param("nickname").isEmpty()) user.nickname = call.param("nickname");
        if (call.intParam("sex") > 0) user.sex = call.intParam("sex");
        if (!call.param("ps").isEmpty()) user.ps = call.param("ps");
        return call.ok(Views.profile(store, user, user));
    }

    private MockResponse updateAvatar(Call call, Store.User user) {
        if (call.files.isEmpty()) return call.fail(LegacyRoutes.UPLOAD_FAILED);
        String path = "/upload/avatar/" + user.id + "_" + store.nextId() + ".png";
        store.uploads.put(path.substring(1), call.files.values().iterator().next());
        user.avatar = Views.url(path);
        return call.ok(Views.profile(store, user, user));
    }

    /** Adds the person to, or takes them off, one of the user's lists (muted, blocked). */
    private MockResponse relate(Call call, Store.User user, Map<Long, Set<Long>> relation, boolean add, int refusal) {
        long toUid = call.longParam("toUid");
        if (store.user(toUid) == null) return call.fail(Codes.NO_USER);
        Set<Long> set = Store.set(relation, user.id);
        if (add ? !set.add(toUid) : !set.remove(toUid)) return call.fail(refusal);
        return call.ok();
    }

    private MockResponse report(Call call, Store.User user) {
        long toUid = call.longParam("toUid");
        if (toUid == user.id) return call.fail(Codes.REPORT_SELF);
        if (store.user(toUid) == null) return call.fail(Codes.NO_USER);
        Store.Report report = new Store.Report();
        report.toUid = toUid;
        report.content = call.param("content");
        store.reports.add(report);
        return call.ok();
    }

    private MockResponse updatePassword(Call call, Store.User user) {
        if (user.cellphone.isEmpty()) return call.fail(Codes.NO_PHONE);
        int check = checkSms(user.cellphone, call.param("smsCode"));
        if (check != Codes.OK) return call.fail(check);
        if (user.ps.equals(call.param("ps"))) return call.fail(Codes.SAME_PASSWORD);
        user.ps = call.param("ps");
        return call.ok();
    }

    private MockResponse bindCellphone(Call call, Store.User user) {
        String phone = call.param("cellphone");
        Store.User owner = store.userByBinding(1, phone);
        if (owner != null && owner != user) return call.fail(Codes.BOUND_ELSEWHERE);
        int check = checkSms(phone, call.param("smsCode"));
        if (check != Codes.OK) return call.fail(check);
        Store.bind(user, 1, phone);
        store.completeTask(user, TASK_BIND);
        return call.ok();
    }

    private MockResponse bindThird(Call call, Store.User user) {
        int type = call.intParam("type");
        String uniqueId = call.param("uniqueId");
        if (uniqueId.isEmpty() || !Store.bindable(type)) return call.fail(Codes.NOT_FOUND);
        Store.User owner = store.userByBinding(type, uniqueId);
        if (owner != null && owner != user) return call.fail(Codes.BOUND_ELSEWHERE);
        Store.bind(user, type, uniqueId);
        store.completeTask(user, TASK_BIND);
        return call.ok();
    }

    private MockResponse follow(Call call, Store.User user) {
        long toUid = call.longParam("toUid");
        if (toUid == user.id) return call.fail(Codes.FOLLOW_SELF);
        if (store.user(toUid) == null) return call.fail(Codes.NO_USER);
        if (!Store.set(store.follows, user.id).add(toUid)) return call.fail(Codes.FOLLOWED);
        return call.ok();
    }

    private List<Store.User> users(Iterable<Long> ids) {
        List<Store.User> list = new ArrayList<>();
        for (long id : ids) {
            Store.User user = store.user(id);
            if (user != null) list.add(user);
        }
        return list;
    }
}
