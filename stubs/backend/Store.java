// Stands in for the app's backend server (not rebuilt here): everything it keeps, in memory, from
// what the app sends, plus the plain seed data a fresh server starts with.
package backend;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import okhttp3.WebSocket;

/**
 * State the handlers read and write. Times are in seconds. Tests reach it through
 * BackendServer.shared().store() to look at what the app sent or to do what only an outside party
 * does (read the SMS code that was "texted", mark an order paid).
 */
public final class Store {

    /** Yuan per gold coin: 10,000 gold make 1 yuan. */
    public static final double EXCHANGE_RATE = 0.0001;

    public final Random random = new Random();

    public final Map<Long, User> users = new LinkedHashMap<>();
    public final Map<String, Long> tokens = new HashMap<>();
    private long nextUserId = 100001;

    /** Who follows whom, who blocked whom, who muted whom: user id to the set of other ids. */
    public final Map<Long, Set<Long>> follows = new HashMap<>();
    public final Map<Long, Set<Long>> blacks = new HashMap<>();
    public final Map<Long, Set<Long>> bothers = new HashMap<>();

    public final List<GoldLog> goldLogs = new ArrayList<>();
    public final List<Report> reports = new ArrayList<>();
    public final List<Feedback> feedbacks = new ArrayList<>();
    public final List<Share> shares = new ArrayList<>();
    public final List<Message> messages = new ArrayList<>();
    public final Map<String, SmsCode> smsCodes = new HashMap<>();
    /** Password resets of the old account API: a phone to the safeCode its checked SMS code earned. */
    public final Map<String, String> safeCodes = new HashMap<>();
    /**
     * Picture codes of the old account API: an account whose login must carry one, to the code of
     * the picture last handed out ("" while none has been).
     */
    public final Map<String, String> pictureCodes = new HashMap<>();
    public final List<Map<String, String>> statistics = new ArrayList<>();
    public final List<String> adEvents = new ArrayList<>();

    public final Map<Integer, Game> games = new LinkedHashMap<>();
    public final Map<Long, Set<Integer>> collects = new HashMap<>();
    public final List<Play> plays = new ArrayList<>();
    public final Map<String, SdkToken> sdkTokens = new HashMap<>();
    /** Leaderboard scores by "gameId:uid". */
    public final Map<String, Integer> scores = new HashMap<>();
    /** A game's saved data by "gameId:uid:key". */
    public final Map<String, String> gameData = new HashMap<>();
    public final List<Goods> goods = new ArrayList<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    public final Set<String> usedCoupons = new HashSet<>();
    /** The users' props (vouchers of the happy draw); used ones are in usedCoupons as "uid:id". */
    public final List<Coupon> coupons = new ArrayList<>();

    public final List<Task> tasks = new ArrayList<>();
    /** Task rewards granted: "uid:taskId" for once-only tasks, "uid:taskId:day" for daily ones. */
    public final Set<String> tasksDone = new HashSet<>();
    public final List<AdView> adViews = new ArrayList<>();
    /** Hourly sign-ins: the hour (epoch seconds / 3600) of each, by user. */
    public final Map<Long, Set<Long>> signHours = new HashMap<>();
    /** When each user's invite treasure box opens again. */
    public final Map<Long, Long> luckBoxOpens = new HashMap<>();
    /** The share types whose reward the user's last opened treasure box still owes, by user. */
    public final Map<Long, Set<Integer>> luckBoxShares = new HashMap<>();
    /** Lucky-wheel draws made, by "uid:day". */
    public final Map<String, Integer> draws = new HashMap<>();

    public final List<Element> moneyElements = new ArrayList<>();
    public final List<Element> commodities = new ArrayList<>();
    public final List<Withdrawal> withdrawals = new ArrayList<>();

    public final List<Banner> banners = new ArrayList<>();
    public final List<Map<String, Object>> uiShowConfig = new ArrayList<>();
    public final Map<String, Object> appVersion = new LinkedHashMap<>();
    /** The APK handed out under static/downLoad/android/: placeholder bytes, not an app. */
    public final byte[] apk = new byte[300 * 1024];
    public final List<RewardRule> rewardRules = new ArrayList<>();
    /** Ad units handed to the ad stand-ins: type 1 interstitial, 2 rewarded video, 3 banner. */
    public final List<Map<String, Object>> adUnits = new ArrayList<>();
    /** How often an ad unit may show (AdTypeConfig); all 0: no limit. */
    public final Map<String, Object> adLimits = new LinkedHashMap<>();

    /** Open real-time links by client id, and the user each one was bound to (RealTime). */
    public final Map<String, WebSocket> sockets = new HashMap<>();
    public final Map<String, Long> socketUsers = new HashMap<>();

    /** Every request answered, in order. */
    public final List<Call> requests = new ArrayList<>();

    /** Uploaded files by path ("upload/avatar/..."). */
    public final Map<String, byte[]> uploads = new HashMap<>();

    private long nextId = 1;

    public Store() {
        seed();
    }

    /** The last request a route answered ("user/upInfo"), or null. */
    public synchronized Call last(String route) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).route.equals(route)) return requests.get(i);
        }
        return null;
    }

    // ---------------------------------------------------------------- users and tokens

    public static final class User {
        public long id;
        public String token;
        /** True while the account is a guest's: nothing (phone or third party) bound yet. */
        public boolean guest = true;
        public String nickname = "";
        public String avatar = "";
        public int sex;
        /** The MD5 of the password, as the app sends it. */
        public String ps = "";
        public String cellphone = "";
        public String wechatUid = "";
        public String qqUid = "";
        public String facebookUid = "";
        public String googleUid = "";
        public String inviteCode = "";
        public long inviteUid;
        public long aTime;
        public int hiddenGps;
        public String moneyToken = "";
        public long gold;
    }

    public User newUser() {
        User user = new User();
        user.id = nextUserId++;
        user.aTime = now();
        user.nickname = "Player" + user.id;
        user.inviteCode = Long.toString(user.id, 36).toUpperCase(Locale.ROOT);
        users.put(user.id, user);
        return user;
    }

    /** Gives the user a fresh token; the old one stops working. */
    public String login(User user) {
        if (user.token != null) {
            tokens.remove(user.token);
        }
        user.token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(user.token, user.id);
        return user.token;
    }

    public void logout(User user) {
        tokens.remove(user.token);
        user.token = null;
    }

    public User userByToken(String token) {
        Long id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    public User user(long id) {
        return users.get(id);
    }

    /** A user's name and logo as the IM knows them (the IM's identifier is the user id); null for nobody. */
    String[] imProfile(String identifier) {
        synchronized (this) {
            User user = identifier.matches("\\d+") ? user(Long.parseLong(identifier)) : null;
            return user == null ? null : new String[]{user.nickname, user.avatar};
        }
    }

    /** The user bound to a phone number (type 1) or a third-party id (4 WeChat, 6 Facebook, 7 Google, 9 QQ). */
    public User userByBinding(int type, String id) {
        if (id == null || id.isEmpty()) return null;
        for (User user : users.values()) {
            if (id.equals(binding(user, type))) return user;
        }
        return null;
    }

    /** Whether a binding type is one the server knows. */
    public static boolean bindable(int type) {
        return type == 1 || type == 4 || type == 6 || type == 7 || type == 9;
    }

    public static String binding(User user, int type) {
        switch (type) {
            case 1: return user.cellphone;
            case 4: return user.wechatUid;
            case 6: return user.facebookUid;
            case 7: return user.googleUid;
            case 9: return user.qqUid;
            default: return null;
        }
    }

    public static void bind(User user, int type, String id) {
        switch (type) {
            case 1: user.cellphone = id; break;
            case 4: user.wechatUid = id; break;
            case 6: user.facebookUid = id; break;
            case 7: user.googleUid = id; break;
            case 9: user.qqUid = id; break;
            default: return;
        }
        user.guest = false;
    }

    public static Set<Long> set(Map<Long, Set<Long>> relation, long id) {
        Set<Long> set = relation.get(id);
        if (set == null) {
            set = new HashSet<>();
            relation.put(id, set);
        }
        return set;
    }

    public boolean follows(long who, long whom) {
        return set(follows, who).contains(whom);
    }

    // ---------------------------------------------------------------- SMS codes

    public static final class SmsCode {
        public String code;
        public long time;
    }

    /** The code last "texted" to a phone, as a test or a person at the console reads it. */
    public String lastSmsCode(String phone) {
        SmsCode sms = smsCodes.get(phone);
        return sms == null ? null : sms.code;
    }

    // ---------------------------------------------------------------- gold

    public static final class GoldLog {
        public long uid;
        public String title;
        public String desc;
        public long gold;
        public long time;
    }

    /** Adds (or, when negative, takes) gold and writes it to the user's log. */
    public void addGold(User user, long gold, String title, String desc) {
        GoldLog log = new GoldLog();
        log.uid = user.id;
        log.title = title;
        log.desc = desc;
        log.gold = gold;
        log.time = now();
        goldLogs.add(log);
        user.gold += gold;
        RealTime.goldChanged(this, user);
    }

    /** Gold earned today (what was added, not what was spent). */
    public long goldToday(User user) {
        long day = dayStart();
        long sum = 0;
        for (GoldLog log : goldLogs) {
            if (log.uid == user.id && log.gold > 0 && log.time >= day) sum += log.gold;
        }
        return sum;
    }

    /** Gold earned in all. */
    public long goldEarned(User user) {
        long sum = 0;
        for (GoldLog log : goldLogs) {
            if (log.uid == user.id && log.gold > 0) sum += log.gold;
        }
        return sum;
    }

    // ---------------------------------------------------------------- sign-ins

    /** Whether the user signed in (in any hour) on that day. */
    public boolean signedOn(User user, LocalDate day) {
        long first = day.atStartOfDay(ZoneId.systemDefault()).toEpochSecond() / 3600;
        for (long hour : set(signHours, user.id)) {
            if (hour >= first && hour < first + 24) return true;
        }
        return false;
    }

    /** How many days in a row the user signed in before the given day. */
    public int streakBefore(User user, LocalDate day) {
        int streak = 0;
        while (signedOn(user, day.minusDays(streak + 1))) streak++;
        return streak;
    }

    /** The days in a row the user signed in, up to today. */
    public int signDays(User user) {
        LocalDate today = LocalDate.now();
        return streakBefore(user, today) + (signedOn(user, today) ? 1 : 0);
    }

    // ---------------------------------------------------------------- play time

    /** Seconds the user played today, over the plays that ended. */
    public long playSecondsToday(User user) {
        long sum = 0;
        for (Play play : plays) {
            if (play.uid == user.id && play.end >= dayStart()) sum += play.end - play.start;
        }
        return sum;
    }

    // ---------------------------------------------------------------- reports, feedback, shares, messages

    public static final class Report {
        public long toUid;
        public String content;
    }

    public static final class Feedback {
        public long uid;
        public String content;
        public String contact;
    }

    public static final class Share {
        public long id;
        public long uid;
        public int type;
        public int platform;
        /** Set when a withdrawal used this share. */
        public boolean used;
    }

    public static final class Message {
        public long id;
        public long uid;
        public long toUid;
        public int type;
        public String title;
        public String content;
    }

    // ---------------------------------------------------------------- games

    public static final class Game {
        public int id;
        public String name;
        public String summary;
        public int screen;
        public String background_color;
        public int url_type;
        public int is_test;
        public boolean recommended;
        public int played_num;
        /** Games under review (shown to the game checkers) are not in the catalogue. */
        public boolean underReview;
        /** The uploader, for games a user uploaded as a developer. */
        public long developerUid;
    }

    public static final class Play {
        public long id;
        public long uid;
        public int gameId;
        public int src;
        public long start;
        /** 0 while the game runs. */
        public long end;
        public long reward;
    }

    public static final class SdkToken {
        public String accessToken;
        public long uid;
        public int gameId;
    }

    public static final class Goods {
        public String productID;
        public int gameId;
        public String title;
        public String description;
        public String price;
    }

    public static final class Order {
        public String oid;
        public long uid;
        public int gameId;
        public String productID;
        public String price;
        public String developerPayload;
        /** 0 unpaid, 1 paid: only an outside party (a test's own call to markOrderPaid) pays. */
        public int status;
        public long paidTime;
        /** Set once the game consumed what was bought. */
        public boolean consumed;
    }

    /** Marks an order paid, as the payment provider's notice would. */
    public void markOrderPaid(String oid) {
        Order order = orders.get(oid);
        if (order != null) {
            order.status = 1;
            order.paidTime = now();
        }
    }

    public static final class Coupon {
        public long id;
        public long uid;
        public String title;
        public String desc;
    }

    public static final class RewardRule {
        public int sec_start;
        public int sec_end;
        public int reward_goldcoin_rand_start;
        public int reward_goldcoin_rand_end;
        public int second_period;
    }

    // ---------------------------------------------------------------- missions

    public static final class Task {
        public int taskId;
        public String title;
        public String desc;
        public int rewardGoldcoin;
        /** Daily tasks come back every day; the others are done once. */
        public boolean daily;
    }

    public Task task(int taskId) {
        for (Task task : tasks) {
            if (task.taskId == taskId) return task;
        }
        return null;
    }

    public boolean taskDone(User user, Task task) {
        return tasksDone.contains(taskKey(user, task));
    }

    /** Grants a task's reward the first time (each day, for daily tasks) its condition is met. */
    public void completeTask(User user, int taskId) {
        Task task = task(taskId);
        if (task == null || !tasksDone.add(taskKey(user, task))) return;
        if (task.rewardGoldcoin > 0) {
            addGold(user, task.rewardGoldcoin, task.title, "Task reward");
        }
    }

    private String taskKey(User user, Task task) {
        return user.id + ":" + task.taskId + (task.daily ? ":" + dayStart() : "");
    }

    public static final class AdView {
        public long id;
        public long uid;
        public String type;
        public long start;
        /** 0 until the ad was watched to the end. */
        public long end;
        /** Set once a draw used this ad. */
        public boolean used;
    }

    public AdView adView(long id) {
        for (AdView view : adViews) {
            if (view.id == id) return view;
        }
        return null;
    }

    // ---------------------------------------------------------------- bank

    /** A withdrawal amount (WeChat, in yuan) or a store item (PayPal, gift cards). */
    public static final class Element {
        public int element_id;
        public String name;
        public String summary;
        public String img;
        /** Yuan for the WeChat amounts, dollars for the store. */
        public String amount;
        public long change_gold;
        /** Taken only once per user. */
        public boolean once;
        /** Taken only after a share was reported. */
        public boolean needsShare;
        /** Taken only after seven days of sign-ins in a row. */
        public boolean needsWeek;
    }

    public Element element(List<Element> list, long id) {
        for (Element element : list) {
            if (element.element_id == id) return element;
        }
        return null;
    }

    public static final class Withdrawal {
        public long uid;
        public int elementId;
        public String title;
        public String amount;
        public long time;
        /** 1 in progress, 2 paid out, 3 refused. */
        public int status = 1;
    }

    // ---------------------------------------------------------------- system

    public static final class Banner {
        public int id;
        public String img;
        public int is_relative;
        public String relative_path;
        public int game_id;
        public String img_link;
    }

    // ---------------------------------------------------------------- time and ids

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** Today's midnight, in seconds. */
    public static long dayStart() {
        return LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    public long nextId() {
        return nextId++;
    }

    // ---------------------------------------------------------------- seed data

    private void seed() {
        String[][] catalogue = {
                {"Fruit Link", "Match the fruits before time runs out", "#FF8A65"},
                {"Jump Cube", "Hop from block to block", "#4FC3F7"},
                {"Space Shooter", "Clear the waves of invaders", "#7986CB"},
                {"Word Hunt", "Find the hidden words", "#81C784"},
                {"Puzzle Pop", "Slide the tiles into place", "#BA68C8"},
                {"Racing Rush", "Beat the clock on every track", "#E57373"},
        };
        for (int i = 0; i < catalogue.length; i++) {
            Game game = new Game();
            game.id = i + 1;
            game.name = catalogue[i][0];
            game.summary = catalogue[i][1];
            game.background_color = catalogue[i][2];
            game.screen = i % 3 == 2 ? 2 : 1;
            game.recommended = i < 3;
            games.put(game.id, game);
        }
        Game review = new Game();
        review.id = 7;
        review.name = "Tower Stack";
        review.summary = "A new game waiting for review";
        review.background_color = "#FFD54F";
        review.screen = 1;
        review.is_test = 1;
        review.underReview = true;
        games.put(review.id, review);

        String[][] gameGoods = {{"coins_100", "100 coins", "A bag of 100 coins", "0.99"},
                {"coins_500", "500 coins", "A chest of 500 coins", "3.99"}};
        for (Game game : games.values()) {
            for (String[] g : gameGoods) {
                Goods item = new Goods();
                item.gameId = game.id;
                item.productID = g[0];
                item.title = g[1];
                item.description = g[2];
                item.price = g[3];
                goods.add(item);
            }
        }

        int[][] rules = {{30, 60, 5, 10, 30}, {60, 300, 10, 30, 60}, {300, 1800, 30, 60, 300}};
        for (int[] r : rules) {
            RewardRule rule = new RewardRule();
            rule.sec_start = r[0];
            rule.sec_end = r[1];
            rule.reward_goldcoin_rand_start = r[2];
            rule.reward_goldcoin_rand_end = r[3];
            rule.second_period = r[4];
            rewardRules.add(rule);
        }

        addTask(5, "Log in with Facebook or Google", "Keep your gold safe", 2000, false);
        addTask(1, "Play a game for 3 minutes", "Any game counts", 100, true);
        addTask(6, "Spin the lucky wheel", "Win up to 100 gold", 50, true);
        addTask(7, "Watch a video to open the treasure box", "Open a box every 10 minutes", 100, true);
        addTask(9, "Invite a friend", "Your friend enters your invite code", 1000, true);

        String[][] amounts = {{"0.5", "5000"}, {"1", "10000"}, {"5", "50000"}, {"10", "100000"}, {"20", "200000"}};
        for (int i = 0; i < amounts.length; i++) {
            Element element = new Element();
            element.element_id = i + 1;
            element.name = amounts[i][0] + " yuan";
            element.amount = amounts[i][0];
            element.change_gold = Long.parseLong(amounts[i][1]);
            element.needsShare = i == 0;
            element.once = i == 1;
            element.needsWeek = i >= 3;
            moneyElements.add(element);
        }
        String[][] items = {{"PayPal $1", "Cash to your PayPal account", "1", "100000"},
                {"PayPal $5", "Cash to your PayPal account", "5", "500000"},
                {"Amazon gift card $10", "Sent to your e-mail", "10", "1000000"}};
        for (int i = 0; i < items.length; i++) {
            Element element = new Element();
            element.element_id = 101 + i;
            element.name = items[i][0];
            element.summary = items[i][1];
            element.amount = items[i][2];
            element.change_gold = Long.parseLong(items[i][3]);
            element.img = "/h5/img/commodity_" + element.element_id + ".png";
            commodities.add(element);
        }

        // a game to play, the invite page, the task centre, an event page
        Object[][] bannerRows = {{1, "1", 1, ""}, {1, "2", 0, ""}, {1, "3", 0, ""}, {2, "", 0, "/h5/index.html"}};
        for (int i = 0; i < bannerRows.length; i++) {
            Banner banner = new Banner();
            banner.id = i + 1;
            banner.img = "/h5/img/banner_" + banner.id + ".png";
            banner.is_relative = (Integer) bannerRows[i][0];
            banner.relative_path = (String) bannerRows[i][1];
            banner.game_id = (Integer) bannerRows[i][2];
            banner.img_link = (String) bannerRows[i][3];
            banners.add(banner);
        }

        Map<String, Object> shop = new LinkedHashMap<>();
        shop.put("keys", "shop");
        shop.put("is_show", 1);
        shop.put("sub", new ArrayList<>());
        uiShowConfig.add(shop);

        appVersion.put("version_code", 1);
        appVersion.put("version_name", "1.0");
        appVersion.put("summary", "First release");
        appVersion.put("size", "");
        appVersion.put("a_time", now());
        appVersion.put("app_force", 0);
        appVersion.put("update_url", "");
        new Random(41).nextBytes(apk);

        // source 1: Google's ads, 2: Facebook's (Audience Network)
        String[][] units = {{"1", "interstitial-stand-in", "1"}, {"2", "rewarded-stand-in", "1"}, {"3", "banner-stand-in", "1"},
                {"1", "interstitial-fb-stand-in", "2"}, {"2", "rewarded-fb-stand-in", "2"}};
        for (String[] u : units) {
            Map<String, Object> unit = new LinkedHashMap<>();
            unit.put("type", Integer.parseInt(u[0]));
            unit.put("ad", u[1]);
            unit.put("source", Integer.parseInt(u[2]));
            adUnits.add(unit);
        }

        adLimits.put("adIntervalTime", 0);
        adLimits.put("monitoringTime", 0);
        adLimits.put("frequency", 0);

        String[] players = {"Alice", "Bob", "Chen", "Dana"};
        for (int i = 0; i < players.length; i++) {
            User player = newUser();
            player.guest = false;
            player.nickname = players[i];
            player.sex = i % 2 == 0 ? 2 : 1;
            player.facebookUid = "seed-" + player.id;
        }
    }

    private void addTask(int taskId, String title, String desc, int reward, boolean daily) {
        Task task = new Task();
        task.taskId = taskId;
        task.title = title;
        task.desc = desc;
        task.rewardGoldcoin = reward;
        task.daily = daily;
        tasks.add(task);
    }
}
