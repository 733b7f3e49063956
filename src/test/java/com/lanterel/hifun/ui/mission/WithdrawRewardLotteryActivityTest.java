/*
 * Opens the lottery web page for a new signed-in user and drives the object it registers as the
 * "lottery_draw" JavaScript interface, calling its methods by reflection as the page's script
 * would. One test follows a video request, whose ad start and end are reported to the backend and
 * whose ad id is handed back to the page as a javascript: call. The other test checks each result
 * pop-up and the screen its button opens. The interface object is looked up in open() after setup
 * and is reused by call().
 */
package com.lanterel.hifun.ui.mission;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import backend.BackendServer;
import backend.Store;
import basic.common.config.H5Urls;
import basic.common.statics.AdManager;
import basic.common.widget.application.LXApplication;

import com.lanterel.hifun.R;
import com.lanterel.hifun.ui.mine.MyPropActivity;
import com.lanterel.hifun.ui.user.WalletHomeAct;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static basic.common.login.LoginAccount.forgetAdManagers;
import static basic.common.login.LoginAccount.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The happy-draw page and its 'lottery_draw' interface: the page with the token, its video (ad
 * code 103) whose ad id goes back to the page, the result pop-ups and the way to the props.
 */
@RunWith(RobolectricTestRunner.class)
public class WithdrawRewardLotteryActivityTest {

    private static Store store;
    private Store.User user;
    private ActivityController<WithdrawRewardLotteryActivity> lottery;
    /**
     * Held as Object because its methods are found by name rather than through its type.
     */
    private Object bridge;

    @BeforeClass
    public static void startBackend() {
        store = BackendServer.shared().store();
    }

    @Before
    public void open() throws Exception {
        forgetAdManagers();
        synchronized (store) {
            user = store.newUser();
            LXApplication.getInstance().saveGuestToken(store.login(user));
        }
        lottery = Robolectric.buildActivity(WithdrawRewardLotteryActivity.class).setup();
        // Read from the WebView's Robolectric shadow, which records the objects added as
        // JavaScript interfaces.
        bridge = shadowOf(page()).getJavascriptInterface("lottery_draw");
    }

    @After
    public void close() {
        lottery.destroy();
    }

    @Test
    public void thePageGetsTheAdIdOfItsVideo() throws Exception {
        // The page address is the lottery URL with the user's token appended directly.
        assertEquals(H5Urls.LOTTERY_URL + user.token, shadowOf(page()).getLastLoadedUrl());
        // the ad list, as the main screen loads it
        List<Integer> results = new ArrayList<>();
        AdManager.getInstance(lottery.get(), "main").getAdList(-1, (code, msg) -> results.add(code));
        // Any result code ends the wait; its value is not checked.
        idleUntil(() -> !results.isEmpty());

        call("playAd");
        // String.valueOf turns a null, which means no script has been evaluated yet, into "null",
        // so the condition is false instead of throwing.
        idleUntil(() -> String.valueOf(shadowOf(page()).getLastEvaluatedJavascript()).startsWith("javascript:lotteryAdId"));

        // This video reports type 28, where the mission treasure box reports 23.
        assertEquals("28", store.last("system/adStart").param("type"));
        String adId = store.last("system/adEnd").param("id");
        assertEquals(String.valueOf(store.adViews.get(store.adViews.size() - 1).id), adId);
        assertEquals("javascript:lotteryAdId('" + adId + "')", shadowOf(page()).getLastEvaluatedJavascript());
    }

    @Test
    public void eachResultHasItsPopUpAndWay() throws Exception {
        // Result type 2 with amount "0.5" shows the voucher dialog with its text and the image for
        // that amount, and its button leads to MyPropActivity.
        call("showResultWindow", 2, "0.5");
        Dialog voucher = ShadowDialog.getLatestDialog();
        assertEquals("恭喜获得0.5元提现券", ((TextView) voucher.findViewById(R.id.tv_withdraw)).getText().toString());
        assertEquals(R.mipmap.withdraw_0_5,
                shadowOf(((ImageView) voucher.findViewById(R.id.iv_withdraw)).getDrawable()).getCreatedFromResId());
        voucher.findViewById(R.id.lottery_btn).performClick();
        assertEquals(MyPropActivity.class.getName(), nextScreen().getComponent().getClassName());

        // Result type 1 with "30" shows the gold pop-up as "+ 30", and its button leads to
        // WalletHomeAct.
        call("showResultWindow", 1, "30");
        Dialog gold = ShadowDialog.getLatestDialog();
        assertEquals("+ 30", ((TextView) gold.findViewById(R.id.tv_gold_num)).getText().toString());
        gold.findViewById(R.id.lottery_btn).performClick();
        assertEquals(WalletHomeAct.class.getName(), nextScreen().getComponent().getClassName());

        call("goToMyProp");
        assertEquals(MyPropActivity.class.getName(), nextScreen().getComponent().getClassName());
        // goToMyProp opens the props screen and also finishes the lottery page.
        assertTrue(lottery.get().isFinishing());
    }

    private WebView page() {
        return (WebView) lottery.get().findViewById(R.id.web_view);
    }

    /** Calls the interface as the page's script does. */
    private void call(String method, Object... args) throws Exception {
        // Every public method with this name is invoked with the same arguments, so the name
        // should match one method; invoke throws if the argument count or types do not fit.
        for (java.lang.reflect.Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method)) {
                m.setAccessible(true);
                m.invoke(bridge, args);
            }
        }
        // Runs the work the method posted to the main thread before the caller's assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent nextScreen() {
        // Takes the next started activity off the shadow's queue, so each call consumes one entry.
        return shadowOf(lottery.get()).getNextStartedActivity();
    }
}
