/*
 * Robolectric tests of the gold store. Each signs in with a set gold balance through
 * WalletAccount, waits in openStore for the three goods to load, and then taps an item, the
 * exchange button, and the email dialog's done button. lastExchange reads the newest
 * bank/withdrawOperation call under the store's lock and keeps it only when this test's user made
 * it, so calls by other tests' users never count.
 */
package com.lanterel.hifun.ui.user;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.EditText;

import backend.BackendServer;
import backend.Call;
import backend.Store;
import basic.common.widget.application.LXApplication;
import basic.common.widget.view.CusCommodityExchangeDialog;
import basic.common.widget.view.CusCongratulationsDialog;
import basic.common.widget.view.CusEnterEmailDialog;
import basic.common.widget.view.Topbar;

import com.lanterel.hifun.R;

import java.util.Arrays;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static basic.common.login.LoginAccount.idleUntil;
import static basic.common.login.LoginAccount.startedClass;
import static com.lanterel.hifun.ui.user.WalletAccount.count;
import static com.lanterel.hifun.ui.user.People.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The store lists what gold buys, pays an exchange to the PayPal address typed, and the record
 * lists it; an exchange the gold does not cover and an empty address go no further.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreListActTest {

    @BeforeClass
    public static void startBackend() {
        // Starts the shared local backend before any screen reads its configuration.
        BackendServer.shared();
    }

    @Test
    public void exchangesGoldForPaypalAndTheRecordListsIt() throws Exception {
        // 600,000 gold covers the first item, which costs 100,000, as the drop to 500,000 below
        // shows.
        Store.User user = WalletAccount.signIn(600000, "", "");
        StoreListAct store = openStore();
        RecyclerView list = store.findViewById(R.id.rv_list);
        // The goods are listed in this order, and positions 0 and 1 below rely on it.
        assertEquals(Arrays.asList("PayPal $1", "PayPal $5", "Amazon gift card $10"), texts(list, R.id.tv_price));

        // The first item opens the exchange dialog, and its exchange button opens the email
        // dialog.
        list.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_exchange).performClick();
        CusEnterEmailDialog emailDialog = (CusEnterEmailDialog) ShadowDialog.getLatestDialog();
        ((EditText) emailDialog.findViewById(R.id.et_email)).setText(" ann@example.com ");
        emailDialog.findViewById(R.id.tv_done).performClick();
        // The congratulations dialog appears only after the server accepted the exchange.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CusCongratulationsDialog);

        Call exchange = lastExchange(user);
        assertEquals("101", exchange.param("elementId"));
        assertEquals("ann@example.com", exchange.param("payPalAddr"));
        assertEquals(500000, user.gold);
        // Both the server's user and the app's cached contact must show 600,000 − 100,000 =
        // 500,000.
        assertEquals(500000, LXApplication.getInstance().getContact2().getGoldInfo().getTotal());

        // Opens the exchange record, which must list the one exchange as in progress.
        tapRight(store.findViewById(R.id.topbar));
        assertEquals(WithdrawHistoryAct.class.getName(), startedClass());
        WithdrawHistoryAct history = Robolectric.buildActivity(WithdrawHistoryAct.class).setup().get();
        RecyclerView rows = history.findViewById(R.id.rv_list);
        // The record loads asynchronously, so the test waits for exactly one row.
        idleUntil(() -> count(rows) == 1);
        assertEquals(Collections.singletonList("PayPal $1"), texts(rows, R.id.tv_title));
        assertEquals(Collections.singletonList("$1"), texts(rows, R.id.tv_cash_num));
        assertEquals(Collections.singletonList("In progress"), texts(rows, R.id.tv_status));
    }

    @Test
    public void anExchangeTheGoldDoesNotCoverOrAnEmptyAddressGoesNoFurther() throws Exception {
        // 150,000 gold covers the first item (100,000) but not the second.
        Store.User user = WalletAccount.signIn(150000, "", "");
        StoreListAct store = openStore();
        RecyclerView list = store.findViewById(R.id.rv_list);
        texts(list, R.id.tv_price);

        // The second item costs 500,000, so 500,000 − 150,000 = 350,000 more is asked for. The
        // dialog closes without opening another one.
        list.getChildAt(1).performClick();
        CusCommodityExchangeDialog exchangeDialog = (CusCommodityExchangeDialog) ShadowDialog.getLatestDialog();
        exchangeDialog.findViewById(R.id.tv_exchange).performClick();
        assertEquals("you need 350,000 more tokens!", ShadowToast.getTextOfLatestToast());
        assertFalse(exchangeDialog.isShowing());
        assertSame(exchangeDialog, ShadowDialog.getLatestDialog());

        list.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_exchange).performClick();
        CusEnterEmailDialog emailDialog = (CusEnterEmailDialog) ShadowDialog.getLatestDialog();
        ((EditText) emailDialog.findViewById(R.id.et_email)).setText("  ");
        emailDialog.findViewById(R.id.tv_done).performClick();
        assertEquals(store.getString(R.string.store_paypal_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(emailDialog.isShowing());
        assertNull(lastExchange(user));
        assertEquals(150000, user.gold);
    }

    /**
     * The goods load asynchronously, so the test waits until all three are in the list before
     * tapping any.
     */
    private static StoreListAct openStore() {
        StoreListAct store = Robolectric.buildActivity(StoreListAct.class).setup().get();
        RecyclerView list = store.findViewById(R.id.rv_list);
        idleUntil(() -> count(list) == 3);
        return store;
    }

    private static Call lastExchange(Store.User user) {
        Store store = WalletAccount.store();
        // Locked because the backend's thread writes the store while the test reads it.
        synchronized (store) {
            Call call = store.last("bank/withdrawOperation");
            return call != null && call.user() != null && call.user().id == user.id ? call : null;
        }
    }

    private static void tapRight(Topbar topbar) {
        // Sends a lone ACTION_UP at 0,0 to the topbar's container 4; in the first test this starts
        // WithdrawHistoryAct.
        topbar.getContainer(4).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }
}
