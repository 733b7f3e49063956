/*
 * Opens the game container for the backend's third game as a guest and exercises it through the
 * JavaScript bridge the game script uses. Each bridge call names a function, and the container
 * answers by evaluating that function with a JSON argument, which GamePlayer.answer waits for and
 * parses. Before each test the container has reported a play that the server holds open for the
 * user; tests move that play's start back so ending it earns gold. Other checks cover what the
 * server stored (scores, orders, collects, ad calls) and what the app then shows in its dialogs,
 * pop-ups and toasts.
 */
package com.lanterel.hifun.ui.common;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import backend.Call;
import backend.Store;
import basic.common.bridge.JsBridge;
import basic.common.login.LoginAccount;
import basic.common.statics.AdManager;
import basic.common.widget.application.LXApplication;

import com.lanterel.hifun.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static basic.common.login.LoginAccount.idleUntil;
import static com.lanterel.hifun.ui.common.GamePlayer.answer;
import static com.lanterel.hifun.ui.common.GamePlayer.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game container: the game's page, the plays it reports and their gold (and a video's extra
 * gold), the JavaScript bridge (player, game SDK, purchases) and collecting the game.
 */
@RunWith(RobolectricTestRunner.class)
public class GameWebViewJsActivityTest {

    /**
     * The guest signed in for this test; its id picks out the open play and the stored score,
     * order and collect entries.
     */
    private Store.User user;
    private ActivityController<GameWebViewJsActivity> controller;
    private GameWebViewJsActivity container;
    private JsBridge bridge;

    @BeforeClass
    public static void startBackend() {
        store();
    }

    @Before
    public void openGame() throws Exception {
        // the ad manager as a new process has it
        LoginAccount.forgetAdManagers();
        user = LoginAccount.guest(0);
        // Index 2 of the store's games, the one whose page and id the tests assert on.
        controller = GamePlayer.openGame(2);
        container = controller.get();
        bridge = GamePlayer.bridge(container);
        // The container reports the play on its own, so setup waits until the server holds an open
        // one.
        idleUntil(() -> play() != null);
        // A further half second lets the container's remaining start-up answers arrive before the
        // test begins.
        GamePlayer.settle();
    }

    @After
    public void closeGame() {
        controller.destroy();
    }

    /**
     * The user's first play with no end recorded, or null when every play is closed; read under
     * the store's lock.
     */
    private Store.Play play() {
        synchronized (store()) {
            for (Store.Play play : store().plays) {
                if (play.uid == user.id && play.end == 0) return play;
            }
            return null;
        }
    }

    @Test
    public void theContainerLoadsTheGameAndAnswersItsCalls() throws Exception {
        WebView webView = container.findViewById(R.id.web_view);
        assertEquals(store().games.get(2).id, play().gameId);
        assertEquals(1, play().src);
        // The page loaded is the game's index under the backend's h5 path.
        assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("/h5/games/2/index.html"));

        bridge.native_launchFunc("getID_1", "{}");
        // The suffixed name echoes back as the function the answer calls, so each call's answer
        // can be told apart.
        assertEquals(String.valueOf(user.id), answer(container, "getID_1").getString("msg"));

        bridge.native_launchFunc("setScoreAsync_2", "{\"score\":42}");
        assertEquals(200, answer(container, "setScoreAsync_2").getInt("code"));
        // The score is stored under a key of "2:" and the user's id.
        assertEquals(Integer.valueOf(42), store().scores.get("2:" + user.id));
        bridge.native_launchFunc("getPlayerEntryAsync_3", "{}");
        assertEquals(42, answer(container, "getPlayerEntryAsync_3").getJSONObject("msg").getInt("score"));

        bridge.native_launchFunc("startGameAsync_4", "{}");
        answer(container, "startGameAsync_4");
        // Starting the game hides the loading view.
        assertEquals(View.GONE, container.findViewById(R.id.ll_loading).getVisibility());
    }

    @Test
    public void theBallShowsTheGoldThePlayEarnedAndAVideoEarnsMore() {
        List<Integer> adList = new ArrayList<>();
        // Waits for the main ad list, so the reward flow below has ads to offer.
        AdManager.getInstance(container, "main").getAdList(-1, (code, msg) -> adList.add(code));
        idleUntil(() -> !adList.isEmpty());
        Store.Play first = play();
        synchronized (store()) {
            // The play's start is moved 60 back so it has run that much longer when the reward
            // ends it.
            first.start -= 60;
        }
        container.findViewById(R.id.tv_reward).performClick();
        // Ending the play records its end and reward, shows the dialog and opens the next play,
        // all from later answers.
        idleUntil(() -> first.end != 0 && ShadowDialog.getLatestDialog() != null && play() != null);

        Dialog reward = ShadowDialog.getLatestDialog();
        // The earned gold falls between 10 and 30 inclusive, and the dialog shows it as "+ " and
        // the number.
        assertTrue(first.reward >= 10 && first.reward <= 30);
        assertEquals("+ " + first.reward, ((TextView) reward.findViewById(R.id.tv_gold_num)).getText().toString());
        // Server and app balances both equal this one reward.
        assertEquals(first.reward, user.gold);
        assertEquals(first.reward, LXApplication.getInstance().getContact2().getGoldInfo().getTotal());
        // the next play has started
        assertTrue(play() != first);

        // "watch a video for more gold": the video (ad type 25) is watched and its gold shown (the
        // game is a landscape one: in a pop-up window with more games)
        reward.findViewById(R.id.tv_get_more).performClick();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        idleUntil(() -> app.getLatestPopupWindow() != null);
        View extra = app.getLatestPopupWindow().getContentView();
        // The video shown is ad type 25, read from the latest adStart call's parameters.
        assertEquals("25", store().last("system/adStart").param("type"));
        assertEquals("+ 30", ((TextView) extra.findViewById(R.id.tv_gold_num)).getText().toString());
        // The video adds 30 on top: with a reward of 20, both balances become 50.
        assertEquals(first.reward + 30, user.gold);
        assertEquals(first.reward + 30, LXApplication.getInstance().getContact2().getGoldInfo().getTotal());

        // within the wait after an extra reward, the next pop-up offers no video
        Store.Play second = play();
        synchronized (store()) {
            second.start -= 60;
        }
        container.findViewById(R.id.tv_reward).performClick();
        // Waits for a dialog other than the first, as the second reward's.
        idleUntil(() -> second.end != 0 && ShadowDialog.getLatestDialog() != reward);
        // The second play ends soon after the extra reward, so its dialog hides the video button.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.tv_get_more).getVisibility());
    }

    @Test
    public void theGamesOwnAdListLetsItsAdsLoad() throws Exception {
        // the container asked for the game's list; the main screen's comes first at the start
        assertEquals("2", store().last("v1/ads").param("gameid"));
        List<Integer> adList = new ArrayList<>();
        AdManager.getInstance(container, "main").getAdList(-1, (code, msg) -> adList.add(code));
        idleUntil(() -> !adList.isEmpty());

        // Each ad type the game asks for loads with code 200 once the lists are in.
        bridge.native_launchFunc("loadAsync_6", "{\"type\":\"rewardVideo\"}");
        assertEquals(200, answer(container, "loadAsync_6").getInt("code"));
        bridge.native_launchFunc("loadAsync_7", "{\"type\":\"interstitial\"}");
        assertEquals(200, answer(container, "loadAsync_7").getInt("code"));
        bridge.native_launchFunc("getBannerAdAsync_8", "{\"width\":320,\"height\":50}");
        assertEquals(200, answer(container, "getBannerAdAsync_8").getInt("code"));
    }

    @Test
    public void aPurchaseIsAnsweredOnceTheOrderIsPaid() throws Exception {
        // Buying coins_100 with payload p1 creates an order on the server for the user.
        bridge.native_launchFunc("purchaseAsync_5", "{\"productID\":\"coins_100\",\"developerPayload\":\"p1\"}");
        // WeChat is not installed here: the pay request goes nowhere, and the payment provider's
        // notice (a test's own call) marks the order paid
        idleUntil(() -> "未安装微信".equals(ShadowToast.getTextOfLatestToast()));
        String oid;
        synchronized (store()) {
            Store.Order order = null;
            // When the user has several orders, the last one iterated is kept.
            for (Store.Order o : store().orders.values()) {
                if (o.uid == user.id) order = o;
            }
            // The order price is 0.99.
            assertEquals("0.99", order.price);
            oid = order.oid;
            // Marked paid under the lock, as the payment provider's notice would mark it.
            store().markOrderPaid(oid);
        }
        // Pause and resume play the return from the payment app; only then is the purchase answer
        // awaited.
        controller.pause().resume();
        JSONObject purchase = answer(container, "purchaseAsync_5");
        // The purchase token is the order id, and the payload comes back unchanged.
        assertEquals(oid, purchase.getJSONObject("msg").getString("purchaseToken"));
        assertEquals("p1", purchase.getJSONObject("msg").getString("developerPayload"));
    }

    @Test
    public void collectingAndUncollectingTheGame() {
        TextView collect = container.findViewById(R.id.tv_collect);
        collect.performClick();
        // The label changes only after the server's answer.
        idleUntil(() -> collect.getText().toString().equals("Collected"));
        assertTrue(store().collects.get(user.id).contains(2));

        collect.performClick();
        idleUntil(() -> collect.getText().toString().equals("Collect"));
        assertTrue(store().collects.get(user.id).isEmpty());

        // collected elsewhere meanwhile: the server refuses a second collect
        synchronized (store()) {
            // Collected on the server behind the app's back, so the app still shows "Collect".
            store().collects.get(user.id).add(2);
        }
        // The latest collect call is kept so a new one can be told apart by identity.
        Call before = store().last("game/addCollect");
        collect.performClick();
        // Waits for a new addCollect call and for its refusal toast.
        idleUntil(() -> store().last("game/addCollect") != before && ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Please don't repeat collection", ShadowToast.getTextOfLatestToast());
        assertEquals("Collect", collect.getText().toString());
        // A collect call was already made by the first click, so the identity check above is
        // meaningful.
        assertNotNull(before);
    }
}
