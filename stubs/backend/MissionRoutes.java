// Stands in for the app's backend server (not rebuilt here): the task centre (task/*), sign-ins
// (sign/*), the lotteries and the invite treasure box (lottery/*) and the rewarded ads they rest on
// (system/adStart/, system/adEnd/).
package backend;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

/**
 * A rewarded ad is reported when it starts (the answer is its id) and when it was watched to the
 * end; ad type 23 is the treasure-box video of the task centre, 27 the lucky wheel's, 28 the happy
 * draw's, 25 the game container's extra gold.
 */
final class MissionRoutes {
    static final String AD_TREASURE_BOX = "23";
    static final String AD_LUCKY_WHEEL = "27";
    /** The game container's "watch a video for more gold" and the gold it grants. */
    static final String AD_EXTRA_GOLD = "25";
    static final int EXTRA_GOLD = 30;
    static final int TASK_WHEEL = 6;
    static final int TASK_VIDEO = 7;
    /** Seconds between two treasure-box videos. */
    static final long VIDEO_INTERVAL = 600;
    static final int SIGN24_GOLD = 10;
    static final int DRAWS_PER_DAY = 100;
    /** The wheel's prizes: gold, or 0 for the "thanks" sectors (reward type 2). */
    static final int[] WHEEL = {20, 30, 80, 100, 0};
    static final long LUCK_BOX_INTERVAL = 4 * 3600;
    static final int LUCK_BOX_GOLD = 500;
    static final int LUCK_BOX_SHARE_GOLD = 300;
    /** The shares (system/share/ types) that earn the box's share gold: Facebook and Messenger. */
    static final int SHARE_BOX_FACEBOOK = 72;
    static final int SHARE_BOX_MESSENGER = 73;

    private final Store store;

    MissionRoutes(Store store) {
        this.store = store;
    }

    void register(Routes routes) {
        routes.onUser("task/getUserList", this::taskList);

        routes.onUser("sign/get24List", (call, user) -> {
            long hourNow = Store.now() / 3600;
            long firstHour = Store.dayStart() / 3600;
            List<Map<String, Object>> list = new ArrayList<>();
            for (int hour = 0; hour < 24; hour++) {
                list.add(Views.map("hour", hour,
                        "isSign", Store.set(store.signHours, user.id).contains(firstHour + hour) ? 1 : 0,
                        "current_hour", (int) (hourNow - firstHour)));
            }
            return call.ok(list);
        });
        routes.onUser("sign/doing24", (call, user) -> {
            long hourNow = Store.now() / 3600;
            if (!Store.set(store.signHours, user.id).add(hourNow)) return call.fail(Codes.SIGNED);
            store.addGold(user, SIGN24_GOLD, "Hourly sign-in", "Signed in at " + (hourNow - Store.dayStart() / 3600) + ":00");
            return call.ok();
        });
        routes.onUser("sign/getListLog", (call, user) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            LocalDate today = LocalDate.now();
            LocalDate start = today.minusDays(store.streakBefore(user, today) % 7);
            for (int i = 0; i < 7; i++) {
                list.add(Views.map("isSign", store.signedOn(user, start.plusDays(i)) ? 1 : 0));
            }
            return call.ok(list);
        });
        routes.onUser("sign/getStatus", (call, user) -> call.ok(Views.map("signDays", store.signDays(user),
                "hourSign", Store.set(store.signHours, user.id).contains(Store.now() / 3600) ? 1 : 0)));

        routes.onUser("system/adStart", (call, user) -> {
            Store.AdView view = new Store.AdView();
            view.id = store.nextId();
            view.uid = user.id;
            view.type = call.param("type");
            view.start = Store.now();
            store.adViews.add(view);
            return call.ok(view.id);
        });
        routes.onUser("system/adEnd", this::adEnd);

        routes.onUser("lottery/pre", (call, user) -> call.ok(DRAWS_PER_DAY - drawsToday(user)));
        routes.onUser("lottery/doingEn", this::draw);
        routes.onUser("lottery/getRandomLuckBoxCountdown", (call, user) -> call.ok(luckBoxCountdown(user)));
        routes.onUser("lottery/getRandomLuckBox", (call, user) -> {
            if (luckBoxCountdown(user) > 0) return call.fail(Codes.BOX_NOT_READY);
            store.luckBoxOpens.put(user.id, Store.now() + LUCK_BOX_INTERVAL);
            store.addGold(user, LUCK_BOX_GOLD, "Invite treasure box", "Opened the treasure box");
            store.luckBoxShares.put(user.id, new HashSet<>(Arrays.asList(SHARE_BOX_FACEBOOK, SHARE_BOX_MESSENGER)));
            return call.ok(Views.map("rewardGold", LUCK_BOX_GOLD, "rewardGoldByShareWX", LUCK_BOX_SHARE_GOLD,
                    "rewardGoldByShareQQ", LUCK_BOX_SHARE_GOLD, "countdown", LUCK_BOX_INTERVAL));
        });
    }

    private MockResponse taskList(Call call, Store.User user) {
        List<Map<String, Object>> growUp = new ArrayList<>();
        List<Map<String, Object>> daily = new ArrayList<>();
        for (Store.Task task : store.tasks) {
            if (store.taskDone(user, task)) continue;
            Map<String, Object> bean = Views.map("taskId", task.taskId, "taskConfigId", task.taskId,
                    "title", task.title, "desc", task.desc, "rewardGoldcoin", String.valueOf(task.rewardGoldcoin),
                    "countdown", task.taskId == TASK_VIDEO ? videoCountdown(user) : 0);
            (task.daily ? daily : growUp).add(bean);
        }
        return call.ok(Views.map("growUp", growUp, "daily", daily));
    }

    private MockResponse adEnd(Call call, Store.User user) {
        Store.AdView view = store.adView(call.longParam("id"));
        if (view == null || view.uid != user.id) return call.fail(Codes.NOT_FOUND);
        if (view.end != 0) return call.ok(view.id);
        if (AD_TREASURE_BOX.equals(view.type)) {
            if (videoCountdown(user) > 0) return call.fail(Codes.NOT_OPEN);
            view.end = Store.now();
            int gold = store.task(TASK_VIDEO).rewardGoldcoin;
            store.addGold(user, gold, "Treasure box", "Watched a video");
            return call.ok(Views.map("rewardType", 1, "rewardGold", String.valueOf(gold)));
        }
        if (AD_EXTRA_GOLD.equals(view.type)) {
            view.end = Store.now();
            store.addGold(user, EXTRA_GOLD, "Extra game gold", "Watched a video");
            return call.ok(Views.map("rewardType", 1, "rewardGold", String.valueOf(EXTRA_GOLD)));
        }
        view.end = Store.now();
        return call.ok(view.id);
    }

    private MockResponse draw(Call call, Store.User user) {
        Store.AdView view = store.adView(call.longParam("ad_id"));
        if (view == null || view.uid != user.id || !AD_LUCKY_WHEEL.equals(view.type) || view.used) {
            return call.fail(Codes.NOT_FOUND);
        }
        int left = DRAWS_PER_DAY - drawsToday(user);
        if (left <= 0) return call.fail(Codes.DRAWS_USED);
        view.used = true;
        store.draws.put(user.id + ":" + Store.dayStart(), drawsToday(user) + 1);
        int gold = WHEEL[store.random.nextInt(WHEEL.length)];
        if (gold > 0) {
            store.addGold(user, gold, "Lucky wheel", "Won " + gold + " gold");
        }
        store.completeTask(user, TASK_WHEEL);
        return call.ok(Views.map("rewardType", gold > 0 ? 1 : 2, "rewardGold", gold, "freeTime", left));
    }

    private int drawsToday(Store.User user) {
        Integer draws = store.draws.get(user.id + ":" + Store.dayStart());
        return draws == null ? 0 : draws;
    }

    /** Seconds until the next treasure-box video may be watched. */
    private long videoCountdown(Store.User user) {
        long last = 0;
        for (Store.AdView view : store.adViews) {
            if (view.uid == user.id && AD_TREASURE_BOX.equals(view.type) && view.end > last) last = view.end;
        }
        return last == 0 ? 0 : Math.max(0, last + VIDEO_INTERVAL - Store.now());
    }

    private long luckBoxCountdown(Store.User user) {
        Long opens = store.luckBoxOpens.get(user.id);
        return opens == null ? 0 : Math.max(0, opens - Store.now());
    }
}
