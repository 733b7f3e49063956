/*
 * Drives the app's update check against the backend store. Each test sets the version the store
 * serves, starts the check from the settings screen or by opening MainActivity, then waits for
 * UpdateAct to be started and inspects its dialog. serve writes the store's appVersion map under
 * the store's lock, and openUpdate polls for the next started intent and builds UpdateAct from it.
 * The Before hook grants storage permission and clears UpdateManager's checking flag; the After
 * hook serves version 1 again and destroys every MainActivity a test opened.
 */
package basic.common.update;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import backend.BackendServer;
import basic.common.cache2.SettingsCache;
import basic.common.login.LoginAccount;
import basic.common.widget.application.LXApplication;

import com.lanterel.hifun.R;
import com.lanterel.hifun.ui.common.MainActivity;
import com.lanterel.hifun.ui.user.SettingAct;
import com.lanterel.hifun.ui.user.SettingActTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static basic.common.login.LoginAccount.idleUntil;
import static basic.common.login.LoginAccount.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The check for an update (job 41): from the settings, or by itself when the main screen opens;
 * the app (version code 1) is offered a newer version, forced when it is 3 or more versions
 * behind.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateActTest {

    @BeforeClass
    public static void startBackend() {
        // Calls store() once before any test runs; the returned store is not kept, and each later
        // use calls store() again.
        store();
    }

    @Before
    public void grantStorage() {
        // Granted on the application shadow before each test, so permission checks made by the
        // screens under test succeed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // a check left unanswered by an earlier test of this process
        UpdateManager.getInstance().checking = false;
    }

    /**
     * Holds every MainActivity controller a test builds; the After hook destroys each one, so a
     * screen's work does not carry into the next test.
     */
    private final List<ActivityController<MainActivity>> mainScreens = new ArrayList<>();

    @After
    public void latestVersionBack() {
        // Serves version 1, the app's own code, again, so a test that never calls serve, such as
        // theLatestVersionIsSaidSo, is told it has the latest version.
        serve(1);
        for (ActivityController<MainActivity> main : mainScreens) {
            main.destroy();
        }
    }

    @Test
    public void aNewerVersionIsOfferedAndMayBeIgnored() {
        // With version 2 the app is one version behind, so the update is offered but not forced
        // and the dialog keeps its cancel button.
        serve(2);
        SettingActTest.tap(Robolectric.buildActivity(SettingAct.class).setup().get(), "Check for update");
        UpdateAct update = openUpdate();

        // The check sends the app's own version code 1 as appCode.
        assertEquals("1", store().last("index/getAppVersionInfo").param("appCode"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The summary was stored with a literal backslash-n, and the dialog shows it as a real
        // line break.
        assertEquals("Faster games\nA new wheel", ((TextView) dialog.findViewById(R.id.tv_dialog_msg)).getText().toString());
        // Cancelling finishes UpdateAct, leaves push enabled and records a nonzero time under
        // CHECK_UPDATA_TIME.
        dialog.findViewById(R.id.btn_dialog_cancel).performClick();
        assertTrue(update.isFinishing());
        assertTrue(LXApplication.getInstance().isPushEnabled());
        assertTrue(SettingsCache.getInstance(update, 1L).getLong("CHECK_UPDATA_TIME", 0L) > 0);
    }

    @Test
    public void threeVersionsBehindTheUpdateIsForced() {
        // by itself, an update the user ignored is not offered again
        LXApplication.getInstance().setPushEnabled(true);
        // With version 3 the app is two behind, which is not forced; with push enabled, the check
        // MainActivity starts by itself opens nothing.
        serve(3);
        mainScreens.add(Robolectric.buildActivity(MainActivity.class).setup());
        // Waits until UpdateManager clears checking, meaning the check has been answered.
        // Asserting earlier could pass before the answer arrives.
        idleUntil(() -> !UpdateManager.getInstance().checking);
        assertNull(LoginAccount.nextStarted());

        // With version 4 the app is three behind, so the update is forced: UpdateAct opens even
        // with push enabled, and the cancel button is hidden.
        serve(4);
        mainScreens.add(Robolectric.buildActivity(MainActivity.class).setup());
        UpdateAct update = openUpdate();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_dialog_cancel).getVisibility());

        // Registers a browser activity for https VIEW intents, so the VIEW intent fired by the OK
        // button resolves and is recorded as started.
        ComponentName browser = new ComponentName("com.example.browser", "Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(update.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(update.getPackageManager()).addIntentFilterForActivity(browser, web);
        dialog.findViewById(R.id.btn_dialog_ok).performClick();

        assertEquals("https://play.google.com/store/apps/details?id=com.lanterel.hifun",
                shadowOf(update).getNextStartedActivity().getDataString());
        // After OK on a forced update UpdateAct stays open, and push is now disabled.
        assertFalse(update.isFinishing());
        assertFalse(LXApplication.getInstance().isPushEnabled());
    }

    @Test
    public void theLatestVersionIsSaidSo() {
        SettingActTest.tap(Robolectric.buildActivity(SettingAct.class).setup().get(), "Check for update");
        // Polls until the toast shows the latest-version text, since the check is answered
        // asynchronously.
        idleUntil(() -> "It's the latest version.".equals(LoginAccount.toast()));

        assertEquals("It's the latest version.", LoginAccount.toast());
        assertNull(LoginAccount.nextStarted());
    }

    /** The stand-in's latest version: its code, and its page (none for the app's own version). */
    private static void serve(int versionCode) {
        // Holds the store's lock so the three entries change together for any other code that
        // takes the same lock.
        synchronized (store()) {
            store().appVersion.put("version_code", versionCode);
            store().appVersion.put("summary", versionCode > 1 ? "Faster games\\nA new wheel" : "First release");
            // A version above 1 points to the backend's apk path; version 1 gets an empty url.
            store().appVersion.put("update_url", versionCode > 1 ? BackendServer.address() + "/static/downLoad/android/app.apk" : "");
        }
    }

    private static UpdateAct openUpdate() {
        // The one-element array lets the lambda pass the intent out, because a lambda can only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        // Polls until some activity is started and requires it to be UpdateAct, then builds that
        // screen from the same intent so it sees the extras the app sent.
        idleUntil(() -> (next[0] = LoginAccount.nextStarted()) != null);
        assertEquals(UpdateAct.class.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(UpdateAct.class, next[0]).setup().get();
    }
}
