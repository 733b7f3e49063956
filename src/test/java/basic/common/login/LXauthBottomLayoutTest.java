/*
 * Drives the WeChat and QQ buttons of LoginDlgPsd and checks the login/third request the Store
 * records and the app token afterwards. WeChat is clicked twice: first with no WeChat package,
 * which gives only a toast, then after one is installed in the shadow package manager. Its answer
 * is sent through the SDK's MMessageActV2 channel to WXEntryActivity, which posts it on EventBus
 * for the login code. QQ goes through QQCallBackAct, using the account that
 * Tencent.setSignedInAccount was given. The controller is shared between open and close, which
 * destroys the screen and clears the QQ account after each test.
 */
package basic.common.login;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import backend.Call;
import backend.Store;
import backend.Views;
import basic.common.widget.application.LXApplication;

import com.lanterel.hifun.R;
import com.lanterel.hifun.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static basic.common.login.LoginAccount.idleUntil;
import static basic.common.login.LoginAccount.nextStarted;
import static basic.common.login.LoginAccount.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The WeChat and QQ log-ins of the password screen's bottom row (job 4).
 */
@RunWith(RobolectricTestRunner.class)
public class LXauthBottomLayoutTest {

    /**
     * Set only by open, and close destroys it, so each test has to call open before it ends; all
     * three do.
     */
    private ActivityController<LoginDlgPsd> controller;

    @BeforeClass
    public static void startBackend() {
        LoginAccount.store();
    }

    @After
    public void close() {
        controller.destroy();
        // Clearing the account keeps one test's QQ sign-in from reaching a later test such as the
        // cancelled one.
        Tencent.setSignedInAccount(null, null);
    }

    @Test
    public void weChatLogsTheGuestIn() throws Exception {
        // The final token check expects the guest's own token, so the third-party login has to
        // land on this guest's account.
        Store.User guest = LoginAccount.guest(0);
        LoginDlgPsd activity = open();
        activity.findViewById(R.id.tv_wx).performClick();
        // Without a com.tencent.mm package the click shows only the uninstall toast, and nothing
        // is sent to WeChat.
        assertEquals(activity.getString(R.string.weixin_uninstall), LoginAccount.toast());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature("0123")};
        // Installing a package named com.tencent.mm, with a signature, is what lets the second
        // click go on to ask WeChat for a code.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        activity.findViewById(R.id.tv_wx).performClick();
        weChatAnswers("code" + guest.id);
        idleUntil(activity::isFinishing);

        // Each field comes from the code passed in. For guest id 7 the code is "code7", giving
        // uniqueId "wx-openid-code7", unionId "wx-union-code7", nickname "WeChat code7" and the
        // avatar path /h5/img/wx/code7/132; type is 4 for WeChat.
        Call third = store().last("login/third");
        assertEquals("4", third.param("type"));
        assertEquals("wx-openid-code" + guest.id, third.param("uniqueId"));
        assertEquals("wx-union-code" + guest.id, third.param("unionId"));
        assertEquals("WeChat code" + guest.id, third.param("nickname"));
        assertEquals("1", third.param("sex"));
        assertEquals(Views.url("/h5/img/wx/code" + guest.id + "/132"), third.param("avatar"));
        assertEquals(guest.token, LXApplication.getInstance().getToken2());
    }

    @Test
    public void qqLogsTheGuestInThroughItsCallbackScreen() throws Exception {
        Store.User guest = LoginAccount.guest(0);
        // The gender given here must come out as sex "2". The openid set here is used for uniqueId
        // as it stands and, with the qq-union- prefix, for unionId.
        Tencent.setSignedInAccount("qq-" + guest.id, new JSONObject()
                .put("nickname", "Qiu").put("gender", "女").put("figureurl_qq_2", "http://localhost/qiu.png"));
        LoginDlgPsd activity = open();

        activity.findViewById(R.id.tv_qq).performClick();
        // The QQ click starts QQCallBackAct. Building it from that very Intent runs the QQ sign-in
        // that the callback screen performs.
        Intent qq = nextStarted();
        assertEquals(QQCallBackAct.class.getName(), qq.getComponent().getClassName());
        Robolectric.buildActivity(QQCallBackAct.class, qq).setup();
        idleUntil(activity::isFinishing);

        Call third = store().last("login/third");
        assertEquals("9", third.param("type"));
        assertEquals("qq-" + guest.id, third.param("uniqueId"));
        assertEquals("Qiu", third.param("nickname"));
        assertEquals("2", third.param("sex"));
        assertEquals("qq-union-qq-" + guest.id, third.param("unionId"));
        assertEquals(guest.token, LXApplication.getInstance().getToken2());
    }

    @Test
    public void aCancelledQqLoginSendsNothing() throws Exception {
        // No QQ account is set in this test, so the callback screen's sign-in fails with the
        // authorisation-failed toast.
        LoginAccount.guest(0);
        LoginDlgPsd activity = open();
        // Counting first lets routesSince list only the requests made after the click, none of
        // which may be login/third.
        int requests = LoginAccount.requestCount();

        activity.findViewById(R.id.tv_qq).performClick();
        Robolectric.buildActivity(QQCallBackAct.class, nextStarted()).setup();
        idleUntil(() -> "授权失败".equals(LoginAccount.toast()));

        assertEquals("授权失败", LoginAccount.toast());
        assertFalse(LoginAccount.routesSince(requests).contains("login/third"));
        // On failure the password screen stays open.
        assertFalse(activity.isFinishing());
    }

    private LoginDlgPsd open() {
        controller = Robolectric.buildActivity(LoginDlgPsd.class).setup();
        return controller.get();
    }

    /**
     * WeChat's answer to the login request: the auth code, sent to the app's entry screen the way
     * WeChat sends it (the SDK's own message channel).
     */
    private static void weChatAnswers(String code) {
        // The answer carries the given code and a state string, written into a Bundle the way
        // WXEntryActivity's onResp later writes it for EventBus.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.state = "get_auth_wx_calendar";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        // The package and class name route the message to WXEntryActivity, and the assert below
        // checks that the Intent started really targets it.
        args.targetClassName = WXEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=wx-stand-in-app-id";
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        Intent answer = nextStarted();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        // setup runs onCreate, which hands the Intent to the WeChat API. For a SendAuth answer,
        // onResp posts the thirdLogin_WX Intent carrying the answer bundle and finishes the
        // screen.
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
    }
}
