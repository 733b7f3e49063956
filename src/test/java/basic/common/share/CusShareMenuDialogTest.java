/*
 * Opens CusShareMenuDialog over a bare activity with params for a red-packet invite page, then
 * taps channels by their label and reads the intent each tap starts. Every tap closes the dialog,
 * so menu() builds and shows a fresh one each time. tap() finds the RecyclerView cell by its
 * share_way text, and nextStarted() polls the application's started activities. lastShare scans
 * the store's request log backwards from a saved size for the newest system/share call, so only
 * reports made after that mark count. Packages registered through install() decide which channels
 * can share.
 */
package basic.common.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import backend.BackendServer;
import backend.Call;
import backend.Store;
import backend.Views;
import basic.common.config.H5Urls;
import basic.common.login.QQCallBackAct;
import basic.common.model.CloudContact;
import basic.common.share.target.ShareParams;
import basic.common.share2.WechatApp;
import basic.common.widget.application.LXApplication;

import com.lanterel.hifun.R;
import com.lanterel.hifun.ui.message.AddContactActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static basic.common.login.LoginAccount.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The share menu as the withdraw screen opens it (a red packet's invite page, source 62): each
 * channel it hands the params to, the system share sheet, and the channels that share nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class CusShareMenuDialogTest {

    /**
     * Every menu gets this target URL, and the WeChat and QQ checks compare against it exactly.
     */
    private static final String URL = "http://localhost/h5/invite/landing.html?username=a&code=K1";

    /**
     * Static because lastShare is static and reads the request log through it.
     */
    private static Store store;
    private Activity activity;
    private Store.User user;

    @BeforeClass
    public static void startBackend() {
        store = BackendServer.shared().store();
    }

    /**
     * Each test gets a new user whose token is put into LXApplication, so reports and profiles
     * belong to a fresh account.
     */
    @Before
    public void open() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        synchronized (store) {
            user = store.newUser();
        }
        LXApplication.getInstance().updateToken(store.login(user));
    }

    @Test
    public void sharesThroughEachChannelAndReportsTheShare() throws Exception {
        WechatApp.install(activity);
        // WeChat is installed through WechatApp and QQ as a bare package, so both get past their
        // install checks.
        install("com.tencent.mobileqq");

        // The two WeChat channels take the same path and differ only in scene: the first must use
        // WXSceneSession, the second WXSceneTimeline.
        for (String channel : new String[]{"微信好友", "微信朋友圈"}) {
            tap(menu(), channel);
            Intent toWechat = nextStarted();
            assertEquals("com.tencent.mm", toWechat.getComponent().getPackageName());
            // The request is rebuilt from the intent's extras, which is how WeChat would read it.
            SendMessageToWX.Req req = new SendMessageToWX.Req(toWechat.getExtras());
            assertEquals(channel.equals("微信好友") ? SendMessageToWX.Req.WXSceneSession
                    : SendMessageToWX.Req.WXSceneTimeline, req.scene);
            assertEquals(URL, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
            assertEquals("你有一个红包待领取", req.message.title);
            assertEquals("开心玩赚小游戏", req.message.description);
        }

        tap(menu(), "QQ空间");
        Intent toQzone = nextStarted();
        // The Qzone channel also goes through the QQ callback screen, with share type 1 and the
        // same share-data bundle.
        assertEquals(1, toQzone.getIntExtra("com.lianxi.plugin.activity.QQCallBackAct_share_type", 0));
        assertEquals(URL, toQzone.getBundleExtra("com.lianxi.plugin.activity.QQCallBackAct_share_data").getString("targetUrl"));
        tap(menu(), "QQ好友");
        Intent toQq = nextStarted();
        assertEquals(QQCallBackAct.class.getName(), toQq.getComponent().getClassName());
        Bundle qq = toQq.getBundleExtra("com.lianxi.plugin.activity.QQCallBackAct_share_data");
        assertEquals(URL, qq.getString("targetUrl"));
        assertEquals("开心玩赚小游戏", qq.getString("summary"));
        // the user leaves QQ without sharing: nothing is reported; then shares: the share
        // recorded as pending is reported
        int reports;
        synchronized (store) {
            reports = store.requests.size();
        }
        // This first QQCallBackAct has no successful share prepared, so it finishes without a
        // report; setNextShareDone(true) then makes the second one report.
        QQCallBackAct cancelled = Robolectric.buildActivity(QQCallBackAct.class, toQq).setup().get();
        idleUntil(cancelled::isFinishing);
        assertNull(lastShare(reports));
        Tencent.setNextShareDone(true);
        Robolectric.buildActivity(QQCallBackAct.class, toQq).setup();
        idleUntil(() -> lastShare(reports) != null);
        // The report carries the dialog's fromType 62 as type and 9 as platform for this QQ share.
        assertEquals("62", lastShare(reports).param("type"));
        assertEquals("9", lastShare(reports).param("platform"));

        tap(menu(), "短信");
        Intent sms = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The SMS body is not the target URL but ShareConfig.EVENT_URL followed by "0", behind the
        // "分享:" prefix.
        assertEquals("分享:" + ShareConfig.EVENT_URL + "0", sms.getStringExtra("sms_body"));

        // the system share: the add-contact page hands its invite link to the share sheet
        LXApplication.getInstance().updateCloudContact(new CloudContact(new JSONObject(Views.profile(store, user, null))));
        AddContactActivity page = Robolectric.buildActivity(AddContactActivity.class).setup().get();
        page.findViewById(R.id.tv_phone).performClick();
        // The system share arrives as a chooser whose EXTRA_INTENT holds the ACTION_SEND intent.
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(H5Urls.inviteLandingUrl));
        // The system share is reported as type 78; the predicate keeps polling past the QQ report
        // of type 62 that was recorded after the same mark.
        idleUntil(() -> lastShare(reports) != null && "78".equals(lastShare(reports).param("type")));
    }

    @Test
    public void channelsThatCannotShareShareNothing() {
        // WeChat is not installed in this test, so the tap only shows the install toast.
        tap(menu(), "微信好友");
        assertEquals("请先安装微信~", ShadowToast.getTextOfLatestToast());

        install("com.sina.weibo");
        // Weibo is installed, yet tapping it starts nothing, and the Email channel called through
        // ShareConfig.share starts nothing either.
        tap(menu(), "微博");
        ShareConfig.share(activity, "Email", false, new ShareParams());

        // A null here shows that none of the three attempts started an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private CusShareMenuDialog menu() {
        ShareParams params = new ShareParams();
        params.setTargetUrl(URL);
        params.setTitle("你有一个红包待领取");
        params.setSummary("开心玩赚小游戏");
        // Share type 16 and fromType 62 are passed as set; 62 comes back as the type of the QQ
        // report.
        params.setShareType(16);
        params.setImageUrl(ShareConfig.BASE_URL);
        params.setFromType(62);
        CusShareMenuDialog dialog = new CusShareMenuDialog(activity, "", params, 0, 14);
        dialog.showAtBottom();
        // Idling the main looper lets the list lay out its cells before tap() reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private void tap(CusShareMenuDialog dialog, String channel) {
        RecyclerView channels = dialog.findViewById(R.id.recycle_view);
        // Only laid-out children are searched; a channel that is not among them ends in the
        // AssertionError naming it.
        for (int i = 0; i < channels.getChildCount(); i++) {
            View cell = channels.getChildAt(i);
            if (channel.equals(((TextView) cell.findViewById(R.id.share_way)).getText().toString())) {
                cell.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                // A tap always closes the dialog, which is why each tap is given a fresh menu().
                assertFalse(dialog.isShowing());
                return;
            }
        }
        throw new AssertionError("no channel " + channel);
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registers the package with the shadow PackageManager, so the app finds it installed.
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    private Intent nextStarted() {
        final Intent[] started = new Intent[1];
        // Same one-element-array trick as the pay test: the lambda keeps the intent it found so it
        // can be returned.
        idleUntil(() -> (started[0] = shadowOf(activity.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    private static Call lastShare(int after) {
        synchronized (store) {
            // Walks from the newest request down to the mark, so the first system/share found is
            // the latest since then; when after equals the current size, nothing is scanned and
            // null comes back.
            for (int i = store.requests.size() - 1; i >= after; i--) {
                if ("system/share".equals(store.requests.get(i).route)) return store.requests.get(i);
            }
        }
        return null;
    }
}
