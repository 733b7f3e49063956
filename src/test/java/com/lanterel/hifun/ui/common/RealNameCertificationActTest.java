/*
 * Checks that the real-name certification screen loads the configured page address with the saved
 * user token appended to it.
 */
package com.lanterel.hifun.ui.common;

import android.webkit.WebView;

import basic.common.config.H5Urls;
import basic.common.widget.application.LXApplication;

import com.lanterel.hifun.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Real-name certification opens the server's page with the user's token.
 */
@RunWith(RobolectricTestRunner.class)
public class RealNameCertificationActTest {

    @Test
    public void opensTheCertificationPageWithTheToken() {
        // The token is stored before setup because the page address is built when the activity is
        // created.
        LXApplication.getInstance().updateToken("user-token");
        RealNameCertificationAct activity = Robolectric.buildActivity(RealNameCertificationAct.class).setup().get();

        WebView page = activity.findViewById(R.id.web_view);
        // The expected address is the configured prefix with the token appended directly, with no
        // separator added.
        assertEquals(H5Urls.realnameUrl + "user-token", shadowOf(page).getLastLoadedUrl());
    }
}
