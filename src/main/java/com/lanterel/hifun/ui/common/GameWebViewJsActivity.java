/*
 * Hosts an H5 game in a full-screen WebView and serves the page's bridge calls: each public
 * ...Async method does its work and answers through callJs. Alongside, it runs plays. onCreate
 * starts one and loads the reward rules, the countdown Runnable reruns every second against
 * playStartTime, and endPlay closes the play, credits gold through addGold and, after a tap on the
 * ball, starts the next. SDK calls go through sdk, which fetches and caches accessToken, and
 * answer, which relays the server's msg. A purchase stores payOid and payFuncName, and onResume
 * checks that order when the user returns from WeChat Pay.
 */
package com.lanterel.hifun.ui.common;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import basic.common.base.BaseCallback;
import basic.common.base.BaseDataActivity;
import basic.common.bridge.JsBridge;
import basic.common.http.HttpCallback;
import basic.common.model.BaseBean;
import basic.common.model.CloudContact;
import basic.common.pay.WxPayHelper;
import basic.common.share.ShareConfig;
import basic.common.share.ShareHelper;
import basic.common.share.ShareReporter;
import basic.common.statics.AdDetail;
import basic.common.statics.AdManager;
import basic.common.update.ApkDownloader;
import basic.common.util.DisplayUtils;
import basic.common.util.GameUtil;
import basic.common.util.ToastUtil;
import basic.common.util.net.RetrofitHelper;
import basic.common.widget.application.LXApplication;
import basic.common.widget.view.GameShareDialog;
import basic.common.widget.view.GetExtraRewardDialog;
import basic.common.widget.view.GetExtraRewardWindow;
import basic.common.widget.view.GetRewardBannerWindow;
import basic.common.widget.view.GetRewardLandscapeWindow;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.lanterel.hifun.R;
import com.lanterel.hifun.api.GameSdkApi;
import com.lanterel.hifun.api.Navigator;
import com.lanterel.hifun.model.api.GameService;
import com.lanterel.hifun.model.api.MissionService;
import com.lanterel.hifun.model.game.GameStart;
import com.lanterel.hifun.model.game.OrderStatus;
import com.lanterel.hifun.model.game.RecommendGame;
import com.lanterel.hifun.model.game.RewardRule;
import com.lanterel.hifun.model.game.WxPay;
import com.lanterel.hifun.model.manager.UserModel;
import com.lanterel.hifun.model.mission.TreasureBoxResult;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏容器: plays an H5 game (extras "gamebean", "gamesrc" from GameUtil.openGame) in a WebView whose
 * page reaches the app through JsBridge, registered as the JavaScript object "JsBridge". Each call
 * names the page's function that gets the answer: funcName({"code":200,"msg":data}), or the failure
 * code and its text.
 * <p>
 * The time played is reported to the server as plays (game/gameStart/ to game/gameEnd/), whose gold
 * follows the reward rules; the floating ball counts down to the next reward and, tapped, closes the
 * play, shows the gold it earned and starts the next one.
 */
public class GameWebViewJsActivity extends BaseDataActivity {

    /**
     * A required extra, dereferenced at once in onCreate and used by nearly every method for its
     * id, URL and screen.
     */
    private RecommendGame game;
    /**
     * Sent with every startGame; it is 0 when the intent has no such extra.
     */
    private int gameSrc;
    /**
     * Picks the screen orientation and the landscape variants of reward windows and ads.
     */
    private boolean landscape;

    private WebView webView;
    private View loadingView;
    private ProgressBar pbLoading;
    private TextView tvProgress;
    private TextView tvReward;
    private TextView tvCollect;
    private FrameLayout bannerContainer;

    /**
     * Created with the activity on the main thread and drives the countdown; onDestroy removes all
     * its callbacks.
     */
    private final Handler handler = new Handler();
    /**
     * The server's record of the open play. It is null before startGame answers and after endPlay,
     * and endPlay and toggleCollect do nothing while it is null.
     */
    private GameStart gameStart;
    /**
     * Reset by each startPlay, so the countdown measures time within the current play only.
     */
    private long playStartTime;
    /**
     * The countdown stops at the first rule still ahead, so the rules must rise by sec_start; the
     * list stays empty until the rule request answers.
     */
    private List<RewardRule> rewardRules = new ArrayList<>();
    /** The game SDK's access token (sdk/getAccessToken/), asked for on the first SDK call. */
    private String accessToken;
    /** The order a purchase is waiting on, checked when the user comes back from paying. */
    private String payOid;
    /**
     * The page function that gets the result once payOid's order has been checked.
     */
    private String payFuncName;
    /** The rewarded video of "watch a video for more gold", as system/adStart/ numbered it. */
    private int extraAdId;

    @Override
    protected String getCustomTitle() {
        return "游戏容器";
    }

    @Override
    protected boolean hasFragment() {
        return false;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        game = (RecommendGame) getIntent().getSerializableExtra("gamebean");
        gameSrc = getIntent().getIntExtra("gamesrc", 0);
        // A screen value of 1 means landscape; any other value means portrait.
        landscape = game.getScreen() == 1;
        setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        GameUtil.setFullScreen(this);
        GameUtil.setImmersiveMode(this);
        setContentView(R.layout.activity_game_web_view);
        webView = findViewById(R.id.web_view);
        loadingView = findViewById(R.id.ll_loading);
        pbLoading = findViewById(R.id.pb_loading);
        tvProgress = findViewById(R.id.tv_progress);
        tvReward = findViewById(R.id.tv_reward);
        tvCollect = findViewById(R.id.tv_collect);
        bannerContainer = findViewById(R.id.fl_banner);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps the game's own page loads inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        // Registered before loadUrl, so the object exists for the game page from its first script.
        webView.addJavascriptInterface(new JsBridge(webView, this), "JsBridge");
        webView.loadUrl(game.getPlay_url());

        // Tapping the ball ends the play with its reward shown, which also starts the next play.
        tvReward.setOnClickListener(v -> endPlay(true));
        tvCollect.setOnClickListener(v -> toggleCollect());
        // Receives onEventMainThread's Intent events until onDestroy unregisters.
        EventBus.getDefault().register(this);
        // The game's own ad limits: until its list is in, AdManager counts each of its ad types
        // as limited
        AdManager.getInstance(this, "main").getAdList(game.getId(), null);
        // The first play starts at once. The rules arrive separately, so until they do the ball
        // shows the ready text.
        startPlay();
        request(RetrofitHelper.create(GameService.class).getGameRewardRule(token()), bean -> {
            // Any other answer leaves the rules as they were, which is empty at first.
            if (bean.getCode() == 200 && bean.getMsg() != null) {
                rewardRules = bean.getMsg();
            }
        });
        // Runs the countdown now; each run posts itself again one second later.
        handler.post(countdown);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // payOid is set only while a purchase waits to be checked, and checkOrder clears it, so
        // each order is checked once.
        if (payOid != null) {
            checkOrder();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown first; endPlay(false) then reports the open play without a window or
        // a new play.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        endPlay(false);
        webView.destroy();
        super.onDestroy();
    }

    /**
     * The token that every GameService and MissionService request here sends.
     */
    private static String token() {
        return LXApplication.getInstance().getToken2();
    }

    private interface Result<T> {
        void onResult(T bean);
    }

    /**
     * Runs the call on the io scheduler and delivers on the main thread, passing only successes to
     * result. Failures are left to BaseCallback, and the subscription is handed to composite.
     */
    private <T> void request(Observable<T> call, final Result<T> result) {
        composite(call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseCallback<T>(this) {
                    @Override
                    public void onSuccess(T bean) {
                        result.onResult(bean);
                    }
                }));
    }

    /**
     * Answers the page: calls its function funcName with {"code":code,"msg":msg}.
     */
    public void callJs(String funcName, int code, Object msg) {
        // A null msg becomes an empty string, so the page always gets a msg key. For example,
        // callJs("onInit", 200, "") runs onInit({"code":200,"msg":""}), and a JSONObject msg is
        // nested as an object, not as text.
        JSONObject answer = new JSONObject();
        try {
            answer.put("code", code);
            answer.put("msg", msg == null ? "" : msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // evaluateJavascript is a WebView call and belongs on the UI thread, which is why the ad
        // callbacks reach callJs through runOnUiThread; the script's result is not needed.
        webView.evaluateJavascript(funcName + "(" + answer + ")", null);
    }

    // ---------------------------------------------------------------- plays and their gold

    private void startPlay() {
        // The clock starts before the request, so the countdown runs even if startGame fails;
        // gameStart then stays null and endPlay reports nothing.
        playStartTime = System.currentTimeMillis();
        request(RetrofitHelper.create(GameService.class).startGame(game.getId(), token(), gameSrc), bean -> {
            if (bean.getCode() == 200 && bean.getMsg() != null) {
                gameStart = bean.getMsg();
                // The collect label follows the server's isCollect: 1 means collected, any other
                // value means not collected.
                tvCollect.setText(gameStart.getIsCollect() == 1 ? R.string.game_collected : R.string.game_collect);
            }
        });
    }

    /**
     * The floating ball shows the seconds until the next reward the rules give for the time
     * played.
     */
    private final Runnable countdown = new Runnable() {
        @Override
        public void run() {
            // Seconds played in this play. For example, with rules starting at 60 and 180 s and 75
            // s played, 60 is already past and 180 is ahead, so the ball shows 105.
            long played = (System.currentTimeMillis() - playStartTime) / 1000;
            long next = 0;
            for (RewardRule rule : rewardRules) {
                if (rule.getSec_start() > played) {
                    next = rule.getSec_start() - played;
                    break;
                }
            }
            // next stays 0 when no rule starts later, so past the last rule, or with no rules, the
            // ball shows the ready text.
            tvReward.setText(next > 0 ? getString(R.string.game_reward_countdown, next) : getString(R.string.game_reward_ready));
            // Reposts itself every second until onDestroy removes it.
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Closes the current play; the gold it earned goes to the account. Tapping the ball also shows
     * the gold and starts the next play; leaving the game only reports it.
     */
    private void endPlay(final boolean showReward) {
        // With no open play there is nothing to report, so a second call, or a tap before
        // startGame answers, does nothing.
        if (gameStart == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("token", token());
        params.put("gameId", String.valueOf(game.getId()));
        params.put("playId", String.valueOf(gameStart.getPlayId()));
        // Cleared before the request, so a tap or onDestroy while gameEnd is in flight cannot
        // report the same play twice.
        gameStart = null;
        Observable<BaseBean> call = RetrofitHelper.create(GameService.class).gameEnd(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        // Errors are only printed, and no gold, window or new play follows them.
        call.subscribe(bean -> {
            // A non-200 answer counts as 0 gold, which addGold ignores.
            int gold = bean.getCode() == 200 ? intOf(bean.getMsg(), "rewardGold") : 0;
            addGold(gold);
            // Only a tap asks for the window, and an activity already finishing shows none and
            // starts no new play.
            if (showReward && !isFinishing()) {
                if (landscape) {
                    new GetRewardLandscapeWindow(this, gold).show();
                } else {
                    new GetRewardBannerWindow(this, gold, getRequestedOrientation()).show();
                }
                startPlay();
            }
        }, Throwable::printStackTrace);
    }

    private static int intOf(Object msg, String key) {
        // msg is read as a Map, and any other shape, or a missing or non-numeric value, gives 0.
        // For example, a map holding rewardGold 30.0 gives 30.
        Object value = msg instanceof Map ? ((Map) msg).get(key) : null;
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    /**
     * Adds gold the server granted to the balance the app shows.
     */
    private void addGold(int gold) {
        // Zero or negative gold leaves the balance and the listeners untouched.
        if (gold <= 0) {
            return;
        }
        CloudContact contact = LXApplication.getInstance().getContact2();
        // Total and today's gold both grow by the same amount, the contact is saved back, and an
        // Intent event asks listeners to refresh the shown gold. This activity also receives that
        // event, and onEventMainThread ignores its action.
        contact.getGoldInfo().setTotal(contact.getGoldInfo().getTotal() + gold);
        contact.getGoldInfo().setToday(contact.getGoldInfo().getToday() + gold);
        LXApplication.getInstance().updateCloudContact(contact);
        EventBus.getDefault().post(new Intent("com.lanterel.hifun.action.need.updata.gold"));
    }

    /**
     * "Watch a video for more gold" from a reward pop-up (ad type "25"): the video is reported to
     * the server when it starts and when it was watched, and the gold granted then is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Intent intent) {
        // Starting the video: startAd numbers it, and the number is kept in extraAdId for the
        // finish report.
        if ("com.lanterel.hifun.action.watch.video.get.more.gold".equals(intent.getAction())) {
            String type = intent.getStringExtra("type");
            request(RetrofitHelper.create(MissionService.class).startAd(type, token()), bean -> {
                if (bean.getCode() == 200) {
                    // Parsing through Double accepts msg as text or as a number, such as "12" or
                    // 12.0, and truncates to int.
                    extraAdId = (int) Double.parseDouble(String.valueOf(bean.getMsg()));
                    AdManager.getInstance(this, "main").loadRewardVideo(102, type, landscape);
                }
            });
        } else if ("com.lanterel.hifun.action.video.finished.to.server".equals(intent.getAction())) {
            // Reports the video kept in extraAdId, which is 0 if no start succeeded in this
            // activity.
            request(RetrofitHelper.create(MissionService.class).endAdTreasureBox(extraAdId, token()), bean -> {
                if (bean.getCode() != 200 || bean.getMsg() == null) {
                    return;
                }
                TreasureBoxResult result = bean.getMsg();
                int gold = Integer.parseInt(result.getRewardGold());
                // The gold is credited and the time stored as the last extra-reward time before
                // the window shows.
                addGold(gold);
                UserModel.setLastExtraRewardTime(System.currentTimeMillis());
                if (landscape) {
                    new GetExtraRewardWindow(this, gold, true, false).show();
                } else {
                    new GetExtraRewardDialog(this, gold, false, false).show();
                }
            });
        }
    }

    private void toggleCollect() {
        // With no open play the collect state is unknown, so taps before startGame answers, or
        // between plays, do nothing.
        if (gameStart == null) {
            return;
        }
        // Read before the request, so the answer flips this state even if a new play began
        // meanwhile.
        final boolean collected = gameStart.getIsCollect() == 1;
        GameService service = RetrofitHelper.create(GameService.class);
        request(collected ? service.cancelCollect(game.getId(), token()) : service.addCollect(game.getId(), token()), bean -> {
            if (bean.getCode() != 200) {
                ToastUtil.show(String.valueOf(bean.getMsg()));
                return;
            }
            // gameStart may be null by the time the answer arrives; the label is updated in either
            // case.
            if (gameStart != null) {
                gameStart.setIsCollect(collected ? 0 : 1);
            }
            tvCollect.setText(collected ? R.string.game_collect : R.string.game_collected);
            // Lets lists of collected games elsewhere refresh.
            Navigator.postCollectGameListUpdate(EventBus.getDefault());
        });
    }

    // ---------------------------------------------------------------- JsBridge: the game itself

    public void initializeAsync(String funcName) {
        // Answers at once, since nothing needs setting up here.
        callJs(funcName, 200, "");
    }

    public void setProgressAsync(String funcName, int progress) {
        // The loading bar and percent text follow the page's figure, so 42 shows 42%.
        pbLoading.setProgress(progress);
        tvProgress.setText(progress + "%");
        callJs(funcName, 200, "");
    }

    public void startGameAsync(String funcName) {
        // The loading view hides only when the game reports that it has started.
        loadingView.setVisibility(View.GONE);
        callJs(funcName, 200, "");
    }

    public void getIdAsync(String funcName) {
        // The account id is sent as text.
        callJs(funcName, 200, String.valueOf(LXApplication.getInstance().getAccountId()));
    }

    public void getNameAsync(String funcName) {
        callJs(funcName, 200, LXApplication.getInstance().getContact2().getName());
    }

    public void getPhotoAsync(String funcName) {
        callJs(funcName, 200, LXApplication.getInstance().getContact2().getLogo());
    }

    public void getInfoAsync(String funcName) {
        CloudContact contact = LXApplication.getInstance().getContact2();
        JSONObject info = new JSONObject();
        try {
            // id goes out as text, as getIdAsync sends it, so the page gets
            // {"code":200,"msg":{"id":...,"name":...,"photo":...}}.
            info.put("id", String.valueOf(LXApplication.getInstance().getAccountId()));
            info.put("name", contact.getName());
            info.put("photo", contact.getLogo());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callJs(funcName, 200, info);
    }

    /**
     * The share pop-up: a friend in the app, Facebook, Messenger or the system share sheet, each
     * with the game's share link; the page hears back when the pop-up closes.
     */
    public void shareAsync(String funcName, String text) {
        GameShareDialog dialog = new GameShareDialog(this, R.style.dialog, game, landscape);
        // Every pick shares with the page's text, and the page's answer waits for the pop-up to
        // close, whatever was chosen.
        dialog.setShareListener(from -> shareGame(from, text));
        dialog.setOnDismissListener(d -> callJs(funcName, 200, ""));
        dialog.show();
    }

    private void shareGame(int from, String text) {
        // The link is built with from, so each channel gets its own URL.
        Uri url = Uri.parse(ShareConfig.buildGameShareUrl(game, from));
        ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(url).build();
        // from 1 opens the Facebook share dialog, 2 opens Messenger, and any other value goes to
        // ShareHelper with the page's text.
        if (from == 1) {
            new ShareDialog(this).show(content);
            // Each branch stores the share in UserModel, and the single report below reads it
            // back.
            UserModel.setShare(0x53, game.getId(), 6, 0L, 2);
        } else if (from == 2) {
            // Without Messenger the share stops here, so nothing is stored or reported.
            if (!new MessageDialog(this).canShow(content)) {
                ToastUtil.show("Messenger not installed");
                return;
            }
            MessageDialog.show(this, content);
            UserModel.setShare(0x53, game.getId(), 15, 0L, 1);
        } else {
            ShareHelper.share(this, url.toString(), text);
            UserModel.setShare(0x53, game.getId(), 16, 0L, 2);
        }
        // Reports what UserModel now holds, as set just above by the chosen branch.
        ShareReporter.reportShare(UserModel.getShareFlag(), UserModel.getShareGameId(),
                UserModel.getPlatform(), UserModel.getSharetoUid(), UserModel.getPlatformMethod());
    }

    // ---------------------------------------------------------------- JsBridge: ads

    /**
     * An ad instance is named by its type ("interstitial", "rewardVideo", "banner"), the types
     * AdManager loads and shows.
     */
    public void getInterstitialAdAsync(String funcName) {
        // Nothing is loaded here; the page gets a type name to pass back as the id of later ad
        // calls.
        callJs(funcName, 200, "interstitial");
    }

    public void getRewardedVideoAsync(String funcName) {
        callJs(funcName, 200, "rewardVideo");
    }

    public void loadAdAsync(String funcName, String id, String type, String brandType) {
        // Only type is used, and id and brandType are ignored; runOnUiThread moves the answer to
        // the UI thread, whichever thread AdManager calls back on.
        AdManager.getInstance(this, "main").loadAsync(game.getId(), type, landscape,
                (code, message) -> runOnUiThread(() -> callJs(funcName, code, message)));
    }

    public void showAdAsync(String funcName, String id) {
        // id is a type name from the get calls above, such as "rewardVideo".
        AdManager.getInstance(this, "main").showAd(this, game.getId(), id, landscape,
                (code, message) -> runOnUiThread(() -> callJs(funcName, code, message)));
    }

    /**
     * A banner where the page asks for it (in dp): a Google banner for ad source 1, a Facebook one
     * for source 2.
     */
    public void getBannerAdAsync(String funcName, int left, int top, int width, int height) {
        AdDetail adDetail = AdManager.getInstance(this, "main").getToShowBannerAd(game.getId());
        // Null means no banner is due for this game, so the page gets 404.
        if (adDetail == null) {
            callJs(funcName, 404, "no banner ad");
            return;
        }
        View adView;
        // Source 1 gets a Google banner of exactly the asked size; any other source gets a
        // Facebook banner of fixed height 90, with width and height shaping only its container.
        if (adDetail.getSource() == 1) {
            com.google.android.gms.ads.AdView googleView = new com.google.android.gms.ads.AdView(this);
            googleView.setAdSize(new AdSize(width, height));
            googleView.setAdUnitId(adDetail.getAd());
            googleView.loadAd(new AdRequest.Builder().build());
            adView = googleView;
        } else {
            com.facebook.ads.AdView facebookView = new com.facebook.ads.AdView(this, adDetail.getAd(),
                    com.facebook.ads.AdSize.BANNER_HEIGHT_90);
            facebookView.loadAd();
            adView = facebookView;
        }
        // The page's figures are dp, so width 320 at density 2 gives 640 px.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DisplayUtils.dp2px(this, width),
                DisplayUtils.dp2px(this, height));
        params.leftMargin = DisplayUtils.dp2px(this, left);
        params.topMargin = DisplayUtils.dp2px(this, top);
        // The container holds one banner at a time, and a new one replaces the old.
        bannerContainer.removeAllViews();
        bannerContainer.addView(adView, params);
        callJs(funcName, 200, "banner");
    }

    public void hideBannerAsync(String funcName, String id) {
        // Removes whatever banner is shown; id is not checked.
        bannerContainer.removeAllViews();
        callJs(funcName, 200, "");
    }

    // ---------------------------------------------------------------- JsBridge: game SDK

    private interface SdkCall {
        void request(String accessToken);
    }

    /**
     * Runs an SDK call with the access token, asking for it first when the game has none yet.
     */
    private void sdk(final String funcName, final SdkCall call) {
        // Once the token is cached, later calls skip the request; two calls made before the first
        // answer each ask for a token.
        if (accessToken != null) {
            call.request(accessToken);
            return;
        }
        GameSdkApi.requestAccessToken(game.getId(), new HttpCallback() {
            @Override
            public void onSucceed(Object tag, JSONObject json) {
                // This token is then kept for every later SDK call of this activity.
                accessToken = json.optJSONObject("msg").optString("accessToken");
                call.request(accessToken);
            }

            @Override
            public void onError(Object tag, String msg) {
            }

            // Only this four-argument onError answers the page, with the code it is given; the
            // two-argument one does nothing.
            @Override
            public void onError(Object tag, String msg, String cmd, int code) {
                callJs(funcName, code, msg);
            }
        });
    }

    /**
     * Hands the server's answer ("msg") to the page's function.
     */
    private HttpCallback answer(final String funcName) {
        return new HttpCallback() {
            @Override
            public void onSucceed(Object tag, JSONObject json) {
                // msg is passed as it is, whether object, array or plain value, so the page gets
                // the server's data inside the answer.
                callJs(funcName, 200, json.opt("msg"));
            }

            @Override
            public void onError(Object tag, String msg) {
            }

            @Override
            public void onError(Object tag, String msg, String cmd, int code) {
                callJs(funcName, code, msg);
            }
        };
    }

    public void getLeaderboardAsync(String funcName) {
        // Only makes sure a token exists, then answers 200 with an empty msg.
        sdk(funcName, token -> callJs(funcName, 200, ""));
    }

    public void getEntryCountAsync(String funcName) {
        // Each SDK method below gets the token and the game id, and answer relays the result.
        sdk(funcName, token -> GameSdkApi.requestRankCount(token, game.getId(), answer(funcName)));
    }

    public void setScoreAsync(String funcName, int score, String extra) {
        // extra is not sent to the server.
        sdk(funcName, token -> GameSdkApi.requestSetRankListScore(token, game.getId(), score, answer(funcName)));
    }

    public void getPlayerEntryAsync(String funcName, boolean isDescend) {
        // isDescend goes out as 1 or 0.
        sdk(funcName, token -> GameSdkApi.requestUserRank(token, game.getId(), isDescend ? 1 : 0, answer(funcName)));
    }

    public void getEntriesAsync(String funcName, int count, int offset, boolean isDescend) {
        // count and offset select which part of the ranking comes back.
        sdk(funcName, token -> GameSdkApi.requestRankList(token, game.getId(), count, offset, isDescend ? 1 : 0, answer(funcName)));
    }

    public void setDataAsync(String funcName, String key, String value) {
        sdk(funcName, token -> GameSdkApi.requestSetCacheData(token, game.getId(), key, value, answer(funcName)));
    }

    public void getDataAsync(String funcName, String key) {
        sdk(funcName, token -> GameSdkApi.requestGetCacheData(token, game.getId(), key, answer(funcName)));
    }

    // ---------------------------------------------------------------- JsBridge: purchases

    public void paymentReady(String funcName) {
        // Like getLeaderboardAsync, this only makes sure a token exists.
        sdk(funcName, token -> callJs(funcName, 200, ""));
    }

    public void getCatalogAsync(String funcName) {
        sdk(funcName, token -> GameSdkApi.requestGoodsInfo(token, game.getId(), answer(funcName)));
    }

    /**
     * Orders the goods (bank/payGameGoods/) and pays the order with WeChat Pay; when the user is
     * back, the order's state (bank/appAuthOrderState/) answers the page.
     */
    public void purchaseAsync(String funcName, String productId, String price, String developerPayload) {
        // productId, price and developerPayload come from the page, while the token and game id
        // come from the app.
        Map<String, String> params = new HashMap<>();
        params.put("token", token());
        params.put("gameId", String.valueOf(game.getId()));
        params.put("productID", productId);
        params.put("price", price);
        params.put("developerPayload", developerPayload);
        request(RetrofitHelper.create(GameService.class).payGameGoods(params), bean -> {
            if (bean.getCode() != 200 || bean.getMsg() == null) {
                // A failure answers with the server's code and an empty msg, and no payment
                // starts.
                callJs(funcName, bean.getCode(), "");
                return;
            }
            WxPay order = bean.getMsg();
            // Kept so that onResume, when the user comes back from paying, checks this order with
            // this function.
            payOid = order.getOid();
            payFuncName = funcName;
            new WxPayHelper(this).pay(order.getAppid(), order.getPartnerid(), order.getPrepayid(),
                    order.getNoncestr(), order.getSign());
        });
    }

    private void checkOrder() {
        // Copied and cleared first, so later onResume calls do not check this order again.
        final String oid = payOid;
        final String funcName = payFuncName;
        payOid = null;
        request(RetrofitHelper.create(GameService.class).appAuthOrderState(oid, token()), bean -> {
            OrderStatus status = bean.getMsg();
            if (bean.getCode() != 200 || status == null || status.getStatus() != 1) {
                // A 200 answer for an unpaid order becomes 402, while a failing request keeps its
                // own code; for example, status 0 answers code 402 with msg "unpaid".
                callJs(funcName, bean.getCode() == 200 ? 402 : bean.getCode(), "unpaid");
                return;
            }
            JSONObject purchase = new JSONObject();
            try {
                // The order id is the purchase token that the page can later pass to
                // consumePurchaseAsync.
                purchase.put("purchaseToken", oid);
                purchase.put("developerPayload", status.getDeveloperPayload());
                purchase.put("signedRequest", status.getSignedRequest());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callJs(funcName, 200, purchase);
        });
    }

    public void getPurchasesAsync(String funcName) {
        sdk(funcName, token -> GameSdkApi.requestUnwasteGoods(token, game.getId(), answer(funcName)));
    }

    public void consumePurchaseAsync(String funcName, String purchaseToken) {
        sdk(funcName, token -> GameSdkApi.requestWasteGoods(token, game.getId(), purchaseToken, answer(funcName)));
    }

    public void downloadApkAsync(String funcName, String downLoadUrl) {
        // String.valueOf turns a null URL into "null", whose host is null, so that case is refused
        // as well.
        String pageHost = Uri.parse(String.valueOf(webView.getUrl())).getHost();
        // Downloads only while the page shown is on the host of the game's play URL; any other
        // host gets 403.
        if (pageHost == null || !pageHost.equals(Uri.parse(game.getPlay_url()).getHost())) {
            callJs(funcName, 403, "forbidden");
            return;
        }
        // Uses the game's name and summary, and answers the page as soon as download returns.
        ApkDownloader.getInstance().download(downLoadUrl, game.getName(), game.getSummary());
        callJs(funcName, 200, "");
    }
}
