// Stands in for the app's backend server (not rebuilt here): what the app loads about itself
// (index/*: UI switches, version, search, the real-time link's address; the APK download),
// SMS codes, banners, feedback and shares (system/*), messages and friends (imMsg/*), invite
// codes (invite/*) and the real-time link (ws, login/webSocketLogin/).
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/**
 * SMS codes are not texted anywhere: the code is printed on the console and kept in the store
 * (Store.lastSmsCode) for whoever plays the phone.
 */
final class SystemRoutes {
    /** The daily task done when somebody enters the user's invite code. */
    static final int TASK_INVITE = 9;
    /** SMS rule of the phone binding: a phone bound to another account gets no code. */
    static final int SMS_BIND = 2;

    private final Store store;

    SystemRoutes(Store store) {
        this.store = store;
    }

    void register(Routes routes) {
        routes.on("index/getUiShowConfig", call -> call.ok(store.uiShowConfig));
        routes.on("index/getAppVersionInfo", call -> call.ok(store.appVersion));
        routes.on("static/downLoad/android/*", call -> new MockResponse()
                .setHeader("Content-Type", "application/vnd.android.package-archive").setBody(new Buffer().write(store.apk)));
        routes.on("index/getServer", call -> call.ok("ws://" + call.request.getRequestUrl().host() + ":"
                + call.request.getRequestUrl().port() + "/ws/"));
        routes.on("ws", call -> RealTime.upgrade(store));
        routes.onUser("login/webSocketLogin", (call, user) ->
                RealTime.bind(store, call.param("client_id"), user) ? call.ok() : call.fail(Codes.NOT_FOUND));
        routes.onUser("index/search", this::search);
        routes.onUser("index/feidouBindUid", (call, user) -> call.ok());

        routes.on("system/banner", call -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Store.Banner banner : store.banners) {
                list.add(Views.banner(banner));
            }
            return call.ok(list);
        });
        routes.on("system/sendSMS", this::sendSms);
        routes.on("system/feedback", call -> {
            Store.User user = call.user();
            Store.Feedback feedback = new Store.Feedback();
            feedback.uid = user == null ? 0 : user.id;
            feedback.content = call.param("content");
            feedback.contact = call.param("contact");
            store.feedbacks.add(feedback);
            return call.ok();
        });
        routes.onUser("system/share", (call, user) -> {
            Store.Share share = new Store.Share();
            share.id = store.nextId();
            share.uid = user.id;
            share.type = call.intParam("type");
            share.platform = call.intParam("platform");
            store.shares.add(share);
            // the share gold the treasure box announced, once a box
            Set<Integer> owed = store.luckBoxShares.get(user.id);
            if (owed != null && owed.remove(share.type)) {
                store.addGold(user, MissionRoutes.LUCK_BOX_SHARE_GOLD, "Invite treasure box", "Shared the treasure box");
            }
            return call.ok(String.valueOf(share.id));
        });

        routes.onUser("imMsg/receive", (call, user) -> {
            Store.User to = store.user(call.longParam("toUid"));
            if (to == null) return call.fail(Codes.NO_USER);
            Store.Message message = new Store.Message();
            message.id = store.nextId();
            message.uid = user.id;
            message.toUid = to.id;
            message.type = call.intParam("type");
            message.title = call.param("title");
            message.content = call.param("content");
            store.messages.add(message);
            return call.ok(message.id);
        });
        routes.onUser("imMsg/contactList", (call, user) -> {
            List<Store.User> friends = new ArrayList<>();
            for (long id : Store.set(store.follows, user.id)) {
                Store.User other = store.user(id);
                if (other != null && store.follows(id, user.id)) friends.add(other);
            }
            return call.ok(Views.map("friend", Views.profiles(store, friends, user)));
        });

        routes.onUser("invite/setUserCode", this::setInviteCode);
    }

    private MockResponse sendSms(Call call) {
        String phone = call.param("cellphone");
        if (phone.isEmpty()) return call.fail(Codes.PHONE_FORMAT);
        Store.User owner = store.userByBinding(1, phone);
        Store.User user = call.user();
        if (call.intParam("ruleId") == SMS_BIND && owner != null && owner != user) {
            return call.fail(Codes.BOUND_ELSEWHERE);
        }
        Store.SmsCode sms = new Store.SmsCode();
        sms.code = String.format(Locale.ROOT, "%06d", store.random.nextInt(1000000));
        sms.time = Store.now();
        store.smsCodes.put(phone, sms);
        System.out.println("backend stand-in: SMS code for " + phone + " is " + sms.code);
        return call.ok();
    }

    private MockResponse search(Call call, Store.User user) {
        String keyword = call.param("keyword").trim().toLowerCase(Locale.ROOT);
        List<Store.User> found = new ArrayList<>();
        if (!keyword.isEmpty()) {
            for (Store.User other : store.users.values()) {
                if (other.id != user.id && (String.valueOf(other.id).equals(keyword)
                        || other.nickname.toLowerCase(Locale.ROOT).contains(keyword))) {
                    found.add(other);
                }
            }
        }
        return call.ok(Views.profiles(store, found, user));
    }

    private MockResponse setInviteCode(Call call, Store.User user) {
        String code = call.param("code").trim();
        Store.User inviter = null;
        for (Store.User other : store.users.values()) {
            if (!code.isEmpty() && other.inviteCode.equalsIgnoreCase(code)) inviter = other;
        }
        if (inviter == null) return call.fail(Codes.BAD_INVITE_CODE);
        if (inviter == user) return call.fail(Codes.OWN_INVITE_CODE);
        if (user.inviteUid > 0) return call.fail(Codes.INVITE_BOUND);
        user.inviteUid = inviter.id;
        store.completeTask(inviter, TASK_INVITE);
        return call.ok();
    }
}
