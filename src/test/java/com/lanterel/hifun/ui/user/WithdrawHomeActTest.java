/*
 * Robolectric tests of WithdrawHomeAct, the screen that withdraws cash to WeChat.
 * WalletAccount.signIn sets up a user with a gold balance, a WeChat id and a password, and open()
 * builds the screen and waits until the amounts, seven sign-log cells and the gold total are
 * shown. submit() taps the submit button and waits for a new CusWithdrawStatusDialog; the tests
 * read that dialog's status text and tap its OK button to see where it leads. lastCash returns the
 * store's latest bank/getMoney call only when this test's user made it. SharedWindow catches the
 * EventBus intent that carries a shareId after a share is reported.
 */
package com.lanterel.hifun.ui.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import backend.BackendServer;
import backend.Call;
import backend.Store;
import basic.common.model.CloudContact;
import basic.common.model.GoldInfo;
import basic.common.share.CusShareMenuDialog;
import basic.common.share.ShareReporter;
import basic.common.widget.application.LXApplication;
import basic.common.widget.view.CusWithdrawStatusDialog;

import com.lanterel.hifun.R;
import com.lanterel.hifun.api.Navigator;
import com.lanterel.hifun.ui.common.WithdrawPasswordAct;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static basic.common.login.LoginAccount.idleUntil;
import static basic.common.login.LoginAccount.nextStarted;
import static basic.common.login.LoginAccount.startedClass;
import static com.lanterel.hifun.ui.user.WalletAccount.count;
import static com.lanterel.hifun.ui.user.People.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Withdrawing cash to WeChat: the amounts and the gold's money value, the submit to bank/getMoney/
 * and what each status leads to.
 */
@RunWith(RobolectricTestRunner.class)
public class WithdrawHomeActTest {

    @BeforeClass
    public static void startBackend() {
        BackendServer.shared();
    }

    @Test
    public void withdrawsTheAmountPickedToWechat() throws Exception {
        // 123456 gold, a bound WeChat id and a withdraw password, so every check before the submit
        // passes.
        Store.User user = WalletAccount.signIn(123456, "wx-1", "pw");
        WithdrawHomeAct activity = open();
        RecyclerView amounts = activity.findViewById(R.id.moneySelectGridView);

        assertEquals("123,456", text(activity, R.id.kCoinSumTv));
        // gold times the account's exchange rate (0.0001), to two decimals
        assertEquals("约12.35元", text(activity, R.id.availableRmbTv));
        assertEquals(Arrays.asList("0.5元", "1元", "5元", "10元", "20元"), texts(amounts, R.id.tv_num));
        assertEquals(7, count(activity.findViewById(R.id.rlv_signLog)));

        // Child 1 is the second amount, 1元.
        amounts.getChildAt(1).performClick();
        assertTrue(text(activity, R.id.tv_desc).contains("1元分享即可立即到账"));
        Dialog dialog = submit(activity);

        assertEquals("提现成功", text(dialog, R.id.tv_status));
        Call call = lastCash(user);
        // The second amount is sent as elementId 2; with no share made, shareId is -1.
        assertEquals("2", call.param("elementId"));
        assertEquals("-1", call.param("shareId"));
        // 123456 − 113456 = 10000 gold, the price of 1元 at the 0.0001 rate.
        assertEquals(113456, user.gold);
        assertEquals(113456, LXApplication.getInstance().getContact2().getGoldInfo().getTotal());
        // After the 1元 withdrawal that amount leaves the list, so five amounts become four.
        idleUntil(() -> count(amounts) == 4);
        assertEquals(Arrays.asList("0.5元", "5元", "10元", "20元"), texts(amounts, R.id.tv_num));

        dialog.findViewById(R.id.tv_ok).performClick();
        Intent main = nextStarted();
        assertEquals("com.lanterel.hifun.ui.common.MainActivity", main.getComponent().getClassName());
        // OK returns to the main screen on the mission tab and closes this one.
        assertEquals(R.id.rbMission, main.getIntExtra("tab", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theGoldTheWechatAndThePasswordAreCheckedBeforeTheSubmit() throws Exception {
        // No WeChat id and no password; 1000 gold is worth 0.1元, below the smallest amount of
        // 0.5元.
        Store.User user = WalletAccount.signIn(1000, "", "");
        WithdrawHomeAct activity = open();

        Dialog dialog = submit(activity);
        assertEquals("你的金币余额不足哦", text(dialog, R.id.tv_status));
        dialog.dismiss();

        // Only the app's cached balance is raised, to 100000; the profile event then makes the
        // screen read it again, so the next check to fail is WeChat.
        LXApplication.getInstance().updateGoldInfo(new GoldInfo(new JSONObject("{\"total\":100000}")));
        Navigator.postMyProfileSuccess(EventBus.getDefault());
        dialog = submit(activity);
        assertEquals("微信未绑定", text(dialog, R.id.tv_status));
        dialog.findViewById(R.id.tv_ok).performClick();
        assertEquals(SettingAct.class.getName(), startedClass());

        CloudContact contact = LXApplication.getInstance().getContact2();
        contact.setWechat_uid("wx-1");
        LXApplication.getInstance().updateCloudContact(contact);
        Navigator.postMyProfileSuccess(EventBus.getDefault());
        // Clicked directly instead of through submit(): with no password set it starts
        // WithdrawPasswordAct rather than showing a status dialog, so submit() would wait forever.
        activity.findViewById(R.id.submitBtn).performClick();
        assertEquals(WithdrawPasswordAct.class.getName(), startedClass());
        // No bank/getMoney call was made by this user.
        assertNull(lastCash(user));

        activity.findViewById(R.id.submit_desc).performClick();
        assertEquals(WithdrawIntroductionsAct.class.getName(), startedClass());
    }

    @Test
    public void theServersStatusCodesLeadOn() throws Exception {
        Store.User user = WalletAccount.signIn(300000, "wx-1", "pw");
        WithdrawHomeAct activity = open();
        RecyclerView amounts = activity.findViewById(R.id.moneySelectGridView);

        texts(amounts, R.id.tv_num);
        // Child 3 is 10元; the answer asks for seven consecutive login days, and OK only closes the
        // dialog.
        amounts.getChildAt(3).performClick();
        Dialog dialog = submit(activity);
        assertEquals("需要先连续登陆7天哦~", text(dialog, R.id.tv_status));
        dialog.findViewById(R.id.tv_ok).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertNull(startedClass());

        texts(amounts, R.id.tv_num);
        // Child 0 is 0.5元, which needs a share first; OK opens the share menu.
        amounts.getChildAt(0).performClick();
        dialog = submit(activity);
        assertEquals("分享后才可提现哦", text(dialog, R.id.tv_status));
        dialog.findViewById(R.id.tv_ok).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CusShareMenuDialog);
        // copying the link copies the invite link
        RecyclerView cells = ShadowDialog.getLatestDialog().findViewById(R.id.recycle_view);
        // Waits until cell 8 exists before tapping it.
        idleUntil(() -> cells.getChildCount() > 8);
        cells.getChildAt(8).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString()
                .endsWith("&code=" + LXApplication.getInstance().getContact2().getInvite_code()));
        // the share channel reports the red packet's share (source 62) done, as it does on success
        SharedWindow window = new SharedWindow();
        // Registered before the report is made, so the intent carrying the shareId cannot be
        // missed.
        EventBus.getDefault().register(window);
        ShareReporter.reportShare(62, 0, 4, 0L, 1);
        idleUntil(() -> window.shareId != null);
        EventBus.getDefault().unregister(window);
        dialog = submit(activity);
        assertEquals("提现成功", text(dialog, R.id.tv_status));
        // The withdrawal sends the shareId from the report; 300000 − 295000 = 5000 gold, the price
        // of 0.5元.
        assertEquals(window.shareId, lastCash(user).param("shareId"));
        assertEquals(295000, user.gold);
    }

    /**
     * The class and its subscriber method are public because EventBus calls the method by
     * reflection.
     */
    public static class SharedWindow {
        /**
         * volatile so the test's polling read sees the value the subscriber writes.
         */
        volatile String shareId;

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(Intent intent) {
            // Intents with any other action are ignored.
            if ("com.lanterel.hifun.action.withdraw_success_window".equals(intent.getAction())) {
                shareId = intent.getStringExtra("shareId");
            }
        }
    }

    private static WithdrawHomeAct open() {
        WithdrawHomeAct activity = Robolectric.buildActivity(WithdrawHomeAct.class).setup().get();
        RecyclerView amounts = activity.findViewById(R.id.moneySelectGridView);
        RecyclerView signLog = activity.findViewById(R.id.rlv_signLog);
        // The screen is ready when it has at least one amount, seven sign-log cells and a gold
        // total.
        idleUntil(() -> count(amounts) > 0 && count(signLog) == 7 && text(activity, R.id.kCoinSumTv).length() > 0);
        return activity;
    }

    /** Taps the submit button and waits for the status dialog it ends in. */
    private static Dialog submit(WithdrawHomeAct activity) {
        // The previous dialog is kept so the wait below compares by identity and never takes an
        // older status dialog for the new one.
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.submitBtn).performClick();
        // Holds only for a new status dialog; a click that starts an activity instead never
        // satisfies it.
        idleUntil(() -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog() instanceof CusWithdrawStatusDialog);
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static Call lastCash(Store.User user) {
        return lastOf("bank/getMoney", user);
    }

    private static Call lastOf(String route, Store.User user) {
        Store store = WalletAccount.store();
        synchronized (store) {
            Call call = store.last(route);
            // The store is shared across tests, so a latest call that has no user or comes from
            // another user yields null.
            return call != null && call.user() != null && call.user().id == user.id ? call : null;
        }
    }
}
