/*
 * Robolectric tests of the wallet home screen, each signed in with a set gold balance. The first
 * test loads the UI show config and waits for its "shop" key before building the screen. It then
 * checks the balances, the record and the QR image, and that the two buttons start the store and
 * the invite screen. The second test opens the share dialog, shares through Facebook, and waits
 * for the system/share call this user made.
 */
package com.lanterel.hifun.ui.user;

import android.Manifest;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import backend.BackendServer;
import backend.Call;
import backend.Store;
import basic.common.widget.view.ShareWalletImageDialog;

import com.facebook.share.widget.ShareDialog;
import com.lanterel.hifun.R;
import com.lanterel.hifun.presenter.user.UiShowInitializeUtil;
import com.lanterel.hifun.ui.mission.InviteActivity;

import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static basic.common.login.LoginAccount.idleUntil;
import static basic.common.login.LoginAccount.startedClass;
import static com.lanterel.hifun.ui.user.WalletAccount.count;
import static com.lanterel.hifun.ui.user.People.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wallet shows the user's gold and its record from the server, the invite QR card, and
 * shares the card as a picture.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletHomeActTest {

    @BeforeClass
    public static void startBackend() {
        // Starts the shared local backend before any screen reads its configuration.
        BackendServer.shared();
    }

    @Test
    public void showsTheGoldTheRecordAndTheInviteCard() throws Exception {
        WalletAccount.signIn(12345, "", "");
        UiShowInitializeUtil.getInstance().getUiShowConfig();
        // The config loads asynchronously; the test waits for "shop" so that the config is in
        // place before the screen is built, and the cash button is expected to be visible
        // afterwards.
        idleUntil(() -> UiShowInitializeUtil.getInstance().getUiShowMap().containsKey("shop"));

        WalletHomeAct activity = Robolectric.buildActivity(WalletHomeAct.class).setup().get();
        RecyclerView record = activity.findViewById(R.id.statementRecyclerView);
        TextView current = activity.findViewById(R.id.currentCoinTv);
        // The record and the balance arrive asynchronously, so the test waits for both.
        idleUntil(() -> count(record) == 1 && current.getText().length() > 0);

        // 12345 is shown with grouping as "12,345". Today's and the total both match because the
        // one task reward is all the gold.
        assertEquals("12,345", current.getText().toString());
        assertEquals("12,345", ((TextView) activity.findViewById(R.id.todayCoinTv)).getText().toString());
        assertEquals("12,345", ((TextView) activity.findViewById(R.id.totalCoinTv)).getText().toString());
        assertEquals(Collections.singletonList("Task reward"), texts(record, R.id.taskNameTv));
        // Record amounts carry a plus sign, here "+12,345".
        assertEquals(Collections.singletonList("+12,345"), texts(record, R.id.coinTv));
        assertNotNull(((ImageView) activity.findViewById(R.id.iv_qrcode)).getDrawable());

        View cashButton = activity.findViewById(R.id.getCashBtn);
        assertEquals(View.VISIBLE, cashButton.getVisibility());
        cashButton.performClick();
        assertEquals(StoreListAct.class.getName(), startedClass());
        activity.findViewById(R.id.tv_invite).performClick();
        assertEquals(InviteActivity.class.getName(), startedClass());
    }

    @Test
    public void sharesTheIncomePictureOnFacebook() throws Exception {
        Store.User user = WalletAccount.signIn(500, "", "");
        // Storage permission is granted before the screen is built, since the shared picture is
        // written out.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WalletHomeAct activity = Robolectric.buildActivity(WalletHomeAct.class).setup().get();

        activity.findViewById(R.id.tv_sun_income).performClick();
        ShareWalletImageDialog dialog = (ShareWalletImageDialog) ShadowDialog.getLatestDialog();
        // Set before the tap, so that the next share completes as done.
        ShareDialog.setNextShareDone(true);
        dialog.findViewById(R.id.tv_facebook).performClick();
        Store store = WalletAccount.store();
        // The share report is sent asynchronously after the share completes, so the test waits for
        // this user's call.
        idleUntil(() -> reportOf(store, user) != null);

        Call report = reportOf(store, user);
        assertEquals("6", report.param("type"));
        assertEquals("6", report.param("platform"));
        assertEquals("2", report.param("platformMethod"));
        assertEquals("Share Success", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Like lastExchange, this reads the newest system/share call under the store's lock and keeps
     * it only if this user made it.
     */
    private static Call reportOf(Store store, Store.User user) {
        synchronized (store) {
            Call call = store.last("system/share");
            return call != null && call.user() != null && call.user().id == user.id ? call : null;
        }
    }
}
