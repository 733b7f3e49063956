/*
 * Starts the withdrawal password screen through the navigator from an empty activity and checks
 * that the page address is the configured prefix followed by the user token. It then calls the
 * page's JS interface the way the page would report a password, and checks that the value becomes
 * the account's money token and that the screen finishes.
 */
package com.lanterel.hifun.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import basic.common.config.H5Urls;
import basic.common.widget.application.LXApplication;

import com.lanterel.hifun.R;
import com.lanterel.hifun.api.Navigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The withdrawal password is set on the server's page, which hands it back through its JS
 * interface; the app keeps it as the account's money token.
 */
@RunWith(RobolectricTestRunner.class)
public class WithdrawPasswordActTest {

    @Test
    public void thePageSetsTheMoneyToken() {
        // The token is stored before the launch so the page address can include it.
        LXApplication.getInstance().updateToken("user-token");
        // A plain activity is enough to act as the screen that starts the navigation.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.startWithdrawPassword(from);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(WithdrawPasswordAct.class.getName(), intent.getComponent().getClassName());

        WithdrawPasswordAct activity = Robolectric.buildActivity(WithdrawPasswordAct.class, intent).setup().get();
        WebView page = activity.findViewById(R.id.web_view);
        // The page is the tutorial address with the token appended directly.
        assertEquals(H5Urls.tutorialUrl + "user-token", shadowOf(page).getLastLoadedUrl());

        ((WithdrawPasswordAct.WithdrawJsInterface) shadowOf(page).getJavascriptInterface("withdrawPassword"))
                .inputSuccess("pw-1");
        // The interface is taken from the WebView by its registered name "withdrawPassword" and
        // called directly, so the value stored comes from the JS path alone.
        assertEquals("pw-1", LXApplication.getInstance().getContact2().getMoney_token());
        assertTrue(activity.isFinishing());
    }
}
