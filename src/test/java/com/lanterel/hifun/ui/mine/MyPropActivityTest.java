/*
 * Tests the props screen against the shared backend Store. Before each test, a new user is
 * created, logged in by saving its guest token, and given one coupon. The first test lists and
 * uses the coupon, then checks the request the backend recorded. The second marks the coupon used
 * in the store after the list has loaded, so the use is refused and the toast shows the server's
 * text. The controller is kept in a field so the After step can destroy the activity each test
 * built.
 */
package com.lanterel.hifun.ui.mine;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import backend.BackendServer;
import backend.Store;
import basic.common.widget.application.LXApplication;

import com.lanterel.hifun.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static basic.common.login.LoginAccount.idleUntil;
import static org.junit.Assert.assertEquals;

/**
 * My props: the user's vouchers from the stand-in, one used, and one the server says is used
 * already.
 */
@RunWith(RobolectricTestRunner.class)
public class MyPropActivityTest {

    /**
     * The shared backend's Store, taken once per class; tests add to it while holding its lock.
     */
    private static Store store;
    private Store.User user;
    private Store.Coupon coupon;
    private ActivityController<MyPropActivity> props;

    @BeforeClass
    public static void startBackend() {
        store = BackendServer.shared().store();
    }

    @Before
    public void signIn() {
        // The user, its login token and its coupon are set up inside one hold of the Store lock.
        synchronized (store) {
            user = store.newUser();
            // Saving the new user's login token makes the app's requests act as that user.
            LXApplication.getInstance().saveGuestToken(store.login(user));
            coupon = new Store.Coupon();
            // nextId gives the coupon its id, and uid ties it to the new user, so it is among the
            // props this user's screen lists.
            coupon.id = store.nextId();
            coupon.uid = user.id;
            coupon.title = "0.5 yuan withdraw voucher";
            coupon.desc = "Won in the happy draw";
            store.coupons.add(coupon);
        }
    }

    @After
    public void close() {
        // Both tests assign props before their first wait, so this step has an activity to
        // destroy.
        props.destroy();
    }

    @Test
    public void aPropIsListedAndUsed() {
        props = Robolectric.buildActivity(MyPropActivity.class).setup();
        idleUntil(() -> row() != null);
        assertEquals("0.5 yuan withdraw voucher", text(R.id.tv_name));
        assertEquals("Won in the happy draw", text(R.id.tv_desc));
        assertEquals("Use", text(R.id.tv_use));

        row().findViewById(R.id.tv_use).performClick();
        idleUntil(() -> "Used".equals(text(R.id.tv_use)));
        // The backend records each call, and the last bank/useCoupon request must carry the
        // coupon's id as its id parameter.
        assertEquals(String.valueOf(coupon.id), store.last("bank/useCoupon").param("id"));
    }

    @Test
    public void aPropUsedMeanwhileIsRefusedWithTheServersText() {
        props = Robolectric.buildActivity(MyPropActivity.class).setup();
        idleUntil(() -> row() != null);
        // used from elsewhere after the list came
        synchronized (store) {
            // Used coupons are keyed as 'userId:couponId'. Adding the key after the list has
            // loaded makes the server refuse the next use.
            store.usedCoupons.add(user.id + ":" + coupon.id);
        }

        row().findViewById(R.id.tv_use).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast shows the server's refusal text.
        assertEquals("You have already redeemed", ShadowToast.getTextOfLatestToast());
    }

    private View row() {
        RecyclerView list = (RecyclerView) props.get().findViewById(R.id.rv_prop);
        // Returns null while the list has no children, which keeps idleUntil waiting.
        return list.getChildCount() > 0 ? list.getChildAt(0) : null;
    }

    private String text(int id) {
        // Reads a text in the first row, so it is valid only once row() is non-null.
        return ((TextView) row().findViewById(id)).getText().toString();
    }
}
