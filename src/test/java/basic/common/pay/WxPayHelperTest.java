/*
 * Checks the WeChat Pay request that a game purchase produces. A game is opened in
 * GameWebViewJsActivity and its JS bridge is called as the game's purchase would call it. The
 * intent sent to WeChat's pay entry is then decoded into a PayReq. The test looks up the order the
 * backend stored for this user and recomputes the signature from the request's own fields, so both
 * the prepay id and the signing are checked.
 */
package basic.common.pay;

import android.content.Intent;

import backend.Store;
import basic.common.bridge.JsBridge;
import basic.common.config.ApiConfig;
import basic.common.login.LoginAccount;
import basic.common.share2.WechatApp;

import com.lanterel.hifun.ui.common.GamePlayer;
import com.lanterel.hifun.ui.common.GameWebViewJsActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static basic.common.login.LoginAccount.idleUntil;
import static basic.common.login.LoginAccount.nextStarted;
import static com.lanterel.hifun.ui.common.GamePlayer.store;
import static org.junit.Assert.assertEquals;

/**
 * A game's purchase paid with WeChat Pay: the order bank/payGameGoods/ makes is sent to WeChat as a
 * PayReq signed on the device.
 */
@RunWith(RobolectricTestRunner.class)
public class WxPayHelperTest {

    @BeforeClass
    public static void startBackend() {
        // The backend comes from GamePlayer's statically imported store(), not from
        // LoginAccount's.
        store();
    }

    @Test
    public void thePayRequestCarriesTheOrderSignedWithThePayKey() throws Exception {
        Store.User user = LoginAccount.guest(0);
        // WechatApp.install registers WeChat on the test device before the purchase starts.
        WechatApp.install(RuntimeEnvironment.getApplication());
        ActivityController<GameWebViewJsActivity> container = GamePlayer.openGame(2);
        JsBridge bridge = GamePlayer.bridge(container.get());

        // The callback id and the JSON arguments are passed the way a game page calls the bridge.
        bridge.native_launchFunc("purchaseAsync_1", "{\"productID\":\"coins_100\",\"developerPayload\":\"p1\"}");
        // A one-element array lets the lambda keep the intent it polls for, since a lambda cannot
        // assign a local variable.
        final Intent[] toWechat = new Intent[1];
        idleUntil(() -> (toWechat[0] = nextStarted()) != null);
        assertEquals("com.tencent.mm.PayEntry", toWechat[0].getComponent().getClassName());

        PayReq req = new PayReq();
        req.fromBundle(toWechat[0].getExtras());
        Store.Order order = null;
        // The order map is read under the store's lock; the last order whose uid matches the user
        // is kept.
        synchronized (store()) {
            for (Store.Order o : store().orders.values()) {
                if (o.uid == user.id) order = o;
            }
        }
        // The prepay id is "prepay" followed by the order id, so order 17 gives "prepay17".
        assertEquals("prepay" + order.oid, req.prepayId);
        assertEquals("Sign=WXPay", req.packageValue);
        // The fields are joined in alphabetical key order with the pay key appended as key; the
        // upper-cased MD5 hex of that string is what the request must carry in sign.
        String signed = "appid=" + req.appId + "&noncestr=" + req.nonceStr + "&package=" + req.packageValue
                + "&partnerid=" + req.partnerId + "&prepayid=" + req.prepayId + "&timestamp=" + req.timeStamp
                + "&key=" + ApiConfig.signSecret;
        assertEquals(md5(signed).toUpperCase(), req.sign);
        container.destroy();
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // %032x pads with leading zeros, which BigInteger drops; a digest starting with byte 0x0a
        // would otherwise give only 31 hex digits.
        return String.format("%032x", new BigInteger(1, digest));
    }
}
