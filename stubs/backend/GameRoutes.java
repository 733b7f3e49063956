// Stands in for the app's backend server (not rebuilt here): the game catalogue, playing and its
// gold, collected games (game/*) and the game SDK a game reaches through the app's container
// (sdk/*: leaderboards, saved data, goods bought in a game).
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import okhttp3.mockwebserver.MockResponse;

/**
 * A play runs from game/gameStart/ to game/gameEnd/; its gold follows the reward rules
 * (game/getPlayGameRewardRule/) for the seconds it lasted, as the server measured them.
 */
final class GameRoutes {
    static final int PAGE_SIZE = 10;
    /** The daily task done by playing this many seconds in a day. */
    static final int TASK_PLAY = 1;
    static final long TASK_PLAY_SECONDS = 180;

    private final Store store;

    GameRoutes(Store store) {
        this.store = store;
    }

    void register(Routes routes) {
        routes.on("game/topOnline", call -> {
            List<Store.Game> list = catalogue(false);
            list.sort(Comparator.comparingInt((Store.Game g) -> g.played_num).reversed());
            return call.ok(Views.games(list.subList(0, Math.min(PAGE_SIZE, list.size()))));
        });
        routes.on("game/getRecommends", call -> call.ok(Views.games(catalogue(true))));
        routes.on("game/exceptRecommendIndex", call -> {
            List<Store.Game> list = new ArrayList<>();
            for (Store.Game game : catalogue(false)) {
                if (!game.recommended) list.add(game);
            }
            return call.ok(Views.gamePage(list, Math.max(call.intParam("page"), 1), PAGE_SIZE));
        });
        routes.on("game/getList", call ->
                call.ok(Views.gamePage(catalogue(false), Math.max(call.intParam("page"), 1), PAGE_SIZE)));
        routes.on("game/getGameInfo", call -> {
            Store.Game game = store.games.get(call.intParam("gameid"));
            return game == null ? call.fail(Codes.NOT_FOUND) : call.ok(Views.game(game, game.played_num));
        });
        routes.onUser("game/getAdminGameCheck", (call, user) -> {
            List<Store.Game> list = new ArrayList<>();
            for (Store.Game game : store.games.values()) {
                if (game.underReview) list.add(game);
            }
            return call.ok(Views.games(list));
        });
        routes.onUser("game/getDevUploadGame", (call, user) -> {
            List<Store.Game> list = new ArrayList<>();
            for (Store.Game game : store.games.values()) {
                if (game.developerUid == user.id) list.add(game);
            }
            return call.ok(Views.games(list));
        });
        routes.onUser("game/getImGameInvite", (call, user) -> call.ok(Views.games(catalogue(true))));
        routes.onUser("game/gameStart", this::start);
        routes.onUser("game/gameEnd", this::end);
        routes.onUser("game/getPlayGameRewardRule", (call, user) -> call.ok(store.rewardRules));
        routes.onUser("game/addCollect", (call, user) -> {
            if (!store.games.containsKey(call.intParam("gameId"))) return call.fail(Codes.NOT_FOUND);
            if (!collects(user).add(call.intParam("gameId"))) return call.fail(Codes.COLLECTED);
            return call.ok();
        });
        routes.onUser("game/cancelCollect", (call, user) -> {
            collects(user).remove(call.intParam("gameId"));
            return call.ok();
        });
        routes.onUser("game/playedGameHistoryList", this::playedHistory);
        routes.onUser("lottery/getHappyLotteryPlayTime", (call, user) -> {
            int count = 0;
            for (Store.Play play : store.plays) {
                if (play.uid == user.id && play.end >= Store.dayStart() && play.reward > 0) count++;
            }
            return call.ok(count);
        });

        routes.onUser("sdk/getAccessToken", (call, user) -> {
            Store.Game game = store.games.get(call.intParam("gameId"));
            if (game == null) return call.fail(Codes.NOT_FOUND);
            Store.SdkToken token = new Store.SdkToken();
            token.accessToken = UUID.randomUUID().toString().replace("-", "");
            token.uid = user.id;
            token.gameId = game.id;
            store.sdkTokens.put(token.accessToken, token);
            return call.ok(Views.map("accessToken", token.accessToken, "uid", user.id, "gameId", game.id));
        });
        sdk(routes, "sdk/getRankCount", (call, token) -> {
            int count = 0;
            for (String key : store.scores.keySet()) {
                if (key.startsWith(token.gameId + ":")) count++;
            }
            return call.ok(count);
        });
        sdk(routes, "sdk/getRankList", (call, token) -> {
            List<Map<String, Object>> ranking = ranking(token.gameId, call.intParam("isDesc") != 0);
            int offset = Math.max(call.intParam("offset"), 0);
            int count = call.intParam("everyPageNum") > 0 ? call.intParam("everyPageNum") : ranking.size();
            return call.ok(offset >= ranking.size() ? new ArrayList<>()
                    : ranking.subList(offset, Math.min(offset + count, ranking.size())));
        });
        sdk(routes, "sdk/getUserRank", (call, token) -> {
            for (Map<String, Object> entry : ranking(token.gameId, call.intParam("isDesc") != 0)) {
                if (((Long) entry.get("uid")) == token.uid) return call.ok(entry);
            }
            return call.ok(entry(0, store.user(token.uid), 0));
        });
        sdk(routes, "sdk/setRankListScore", (call, token) -> {
            store.scores.put(token.gameId + ":" + token.uid, call.intParam("score"));
            for (Map<String, Object> entry : ranking(token.gameId, true)) {
                if (((Long) entry.get("uid")) == token.uid) return call.ok(entry);
            }
            return call.ok();
        });
        sdk(routes, "sdk/setCacheData", (call, token) -> {
            store.gameData.put(token.gameId + ":" + token.uid + ":" + call.param("dataKey"), call.param("dataValue"));
            return call.ok();
        });
        sdk(routes, "sdk/getCacheData", (call, token) -> {
            String value = store.gameData.get(token.gameId + ":" + token.uid + ":" + call.param("dataKey"));
            return call.ok(Views.map("dataKey", call.param("dataKey"), "dataValue", value == null ? "" : value));
        });
        sdk(routes, "sdk/getGoodsInfo", (call, token) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Store.Goods goods : store.goods) {
                if (goods.gameId == token.gameId) {
                    list.add(Views.map("productID", goods.productID, "title", goods.title,
                            "description", goods.description, "price", goods.price,
                            "imageURI", Views.url("/h5/img/goods_" + goods.productID + ".png")));
                }
            }
            return call.ok(list);
        });
        sdk(routes, "sdk/getUnwasteGoods", (call, token) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Store.Order order : store.orders.values()) {
                if (order.uid == token.uid && order.gameId == token.gameId && order.status == 1 && !order.consumed) {
                    list.add(Views.map("oid", order.oid, "productID", order.productID,
                            "purchaseToken", order.oid, "developerPayload", order.developerPayload,
                            "purchaseTime", order.paidTime));
                }
            }
            return call.ok(list);
        });
        sdk(routes, "sdk/wasteGoods", (call, token) -> {
            Store.Order order = store.orders.get(call.param("oid"));
            if (order == null || order.uid != token.uid || order.status != 1 || order.consumed) {
                return call.fail(Codes.NOT_FOUND);
            }
            order.consumed = true;
            return call.ok();
        });
    }

    /** The catalogue (no game under review), or only its recommended games. */
    private List<Store.Game> catalogue(boolean recommendedOnly) {
        List<Store.Game> list = new ArrayList<>();
        for (Store.Game game : store.games.values()) {
            if (!game.underReview && (game.recommended || !recommendedOnly)) list.add(game);
        }
        return list;
    }

    private Set<Integer> collects(Store.User user) {
        Set<Integer> set = store.collects.get(user.id);
        if (set == null) {
            set = new HashSet<>();
            store.collects.put(user.id, set);
        }
        return set;
    }

    private MockResponse start(Call call, Store.User user) {
        Store.Game game = store.games.get(call.intParam("gameId"));
        if (game == null) return call.fail(Codes.NOT_FOUND);
        Store.Play play = new Store.Play();
        play.id = store.nextId();
        play.uid = user.id;
        play.gameId = game.id;
        play.src = call.intParam("src");
        play.start = Store.now();
        store.plays.add(play);
        game.played_num++;
        return call.ok(Views.map("playId", play.id,
                "countdown", store.rewardRules.isEmpty() ? 0 : store.rewardRules.get(0).sec_start,
                "isCollect", collects(user).contains(game.id) ? 1 : 0));
    }

    private MockResponse end(Call call, Store.User user) {
        Store.Play play = null;
        for (Store.Play open : store.plays) {
            boolean named = call.longParam("playId") > 0 ? open.id == call.longParam("playId")
                    : open.gameId == call.intParam("gameId");
            if (open.uid == user.id && open.end == 0 && named) play = open;
        }
        if (play == null) return call.fail(Codes.NOT_FOUND);
        play.end = Store.now();
        long seconds = play.end - play.start;
        Store.RewardRule rule = null;
        for (Store.RewardRule r : store.rewardRules) {
            if (seconds >= r.sec_start) rule = r;
        }
        if (rule != null) {
            play.reward = rule.reward_goldcoin_rand_start
                    + store.random.nextInt(rule.reward_goldcoin_rand_end - rule.reward_goldcoin_rand_start + 1);
            store.addGold(user, play.reward, "Play " + store.games.get(play.gameId).name, seconds + " seconds");
        }
        if (store.playSecondsToday(user) >= TASK_PLAY_SECONDS) {
            store.completeTask(user, TASK_PLAY);
        }
        return call.ok(Views.map("rewardGold", play.reward));
    }

    private MockResponse playedHistory(Call call, Store.User user) {
        long toUid = call.longParam("toUid") > 0 ? call.longParam("toUid") : user.id;
        Map<Integer, Integer> counts = new LinkedHashMap<>();
        for (int i = store.plays.size() - 1; i >= 0; i--) {
            Store.Play play = store.plays.get(i);
            if (play.uid == toUid) {
                Integer count = counts.get(play.gameId);
                counts.put(play.gameId, count == null ? 1 : count + 1);
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<Integer, Integer> entry : counts.entrySet()) {
            list.add(Views.game(store.games.get(entry.getKey()), entry.getValue()));
        }
        return call.ok(list);
    }

    private interface SdkRoute {
        MockResponse answer(Call call, Store.SdkToken token) throws Exception;
    }

    /** An SDK call: the access token names the player and the game. */
    private void sdk(Routes routes, String path, SdkRoute route) {
        routes.on(path, call -> {
            Store.SdkToken token = store.sdkTokens.get(call.param("accessToken"));
            if (token == null || token.gameId != call.intParam("gameId")) return call.fail(Codes.LOGIN_FIRST);
            return route.answer(call, token);
        });
    }

    private List<Map<String, Object>> ranking(int gameId, boolean descending) {
        List<Map.Entry<String, Integer>> entries = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : store.scores.entrySet()) {
            if (entry.getKey().startsWith(gameId + ":")) entries.add(entry);
        }
        Comparator<Map.Entry<String, Integer>> byScore = Map.Entry.comparingByValue();
        entries.sort(descending ? byScore.reversed() : byScore);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : entries) {
            long uid = Long.parseLong(entry.getKey().substring(entry.getKey().indexOf(':') + 1));
            list.add(entry(list.size() + 1, store.user(uid), entry.getValue()));
        }
        return list;
    }

    private Map<String, Object> entry(int rank, Store.User user, int score) {
        return Views.map("rank", rank, "uid", user.id, "nickname", user.nickname, "logo", user.avatar,
                "score", score);
    }
}
