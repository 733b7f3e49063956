/*
 * Robolectric tests that drive the settings screens through their list rows. The tap and find
 * helpers match a SetItem title in the set_list adapter, and open follows the intent a tap started
 * and builds that screen. Results are checked in the backend calls recorded by store(), in app
 * state and in cache files. ApiConfig.environment and the main controller are static or shared
 * state, so resetEnvironment restores both after each test.
 */
package com.lanterel.hifun.ui.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.ListView;
import android.widget.TextView;

import backend.Store;
import basic.common.config.ApiConfig;
import basic.common.login.LoginAccount;
import basic.common.login.UserAgreementAct;
import basic.common.widget.application.LXApplication;

import com.lanterel.hifun.R;
import com.lanterel.hifun.config.MsgSettings;
import com.lanterel.hifun.model.user.SetItem;
import com.lanterel.hifun.ui.common.MainActivity;
import com.lanterel.hifun.ui.common.TestButtonAct;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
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

/**
 * The settings (job 39) from the panel's entry: privacy, notifications, about, clearing the cache;
 * and the test entry of development builds (job 50).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActTest {

    /**
     * Runs once, before any test builds an activity, so that what store() sets up is in place
     * before the first screen starts.
     */
    @BeforeClass
    public static void startBackend() {
        store();
    }

    /**
     * Only the location test sets this; it is kept so that resetEnvironment can destroy the main
     * screen, and it stays null in the other tests.
     */
    private ActivityController<MainActivity> main;

    @After
    public void resetEnvironment() {
        // theTestEntryShowsOnlyInDevelopmentBuilds sets the environment to 1, and the static would
        // otherwise carry over into whichever test runs next.
        ApiConfig.environment = ApiConfig.CURRENT_ENVIRONMENT;
        if (main != null) main.destroy();
    }

    @Test
    public void hidingTheLocationReachesTheServer() throws Exception {
        // Signs in a fresh account under a new phone number, so its hiddenGps starts out
        // untouched.
        Store.User user = LoginAccount.signIn(LoginAccount.newPhone(), "");
        // The "tab" extra opens the main screen on the mine tab, where tv_set lives.
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("tab", R.id.rbMine)).setup();
        main.get().findViewById(R.id.tv_set).performClick();
        SettingAct settings = open(SettingAct.class);

        tap(settings, "Privacy");
        SettingPrivacyAct privacy = open(SettingPrivacyAct.class);
        SetItem hide = tap(privacy, "Hide Location in Profile");
        // The switch is only checked once the server call returns, so the test waits for it rather
        // than asserting at once.
        idleUntil(hide::isChecked);

        assertTrue(hide.isChecked());
        // The last setHiddenGps call must carry status "1", and both the server's user and the
        // app's cached contact must show the new value.
        assertEquals("1", store().last("user/setHiddenGps").param("status"));
        assertEquals(1, user.hiddenGps);
        assertEquals(1, LXApplication.getInstance().getContact2().getHidden_gps());
    }

    @Test
    public void theNotificationSwitchIsSaved() {
        // No sign-in is done here; notifications start switched on.
        SettingAct settings = Robolectric.buildActivity(SettingAct.class).setup().get();
        assertTrue(find(settings, "Message Notifications").isChecked());

        // This switch changes at once, with no server round trip, so no wait is needed.
        SetItem notifications = tap(settings, "Message Notifications");

        assertFalse(notifications.isChecked());
        assertFalse(MsgSettings.isShowDetail(settings));
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheAgreement() {
        SettingAct settings = Robolectric.buildActivity(SettingAct.class).setup().get();
        tap(settings, "About");
        SettingAboutAct about = open(SettingAboutAct.class);

        assertEquals("Version  1.0", ((TextView) about.findViewById(R.id.versions)).getText().toString());
        // The agreement link is a ClickableSpan inside tv_agree's text, so the test calls onClick
        // on the first span directly instead of clicking the TextView.
        TextView agreement = about.findViewById(R.id.tv_agree);
        ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class)[0].onClick(agreement);
        assertEquals(UserAgreementAct.class.getName(), LoginAccount.startedClass());
    }

    @Test
    public void clearingTheCacheEmptiesIt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Two cache folders get 2048 + 1024 = 3072 bytes, so the check can tell that both were
        // emptied.
        File pictures = new File(app.getCacheDir(), "image_manager_disk_cache");
        File originals = new File(app.getCacheDir(), "original_pic");
        write(new File(pictures, "picture.0"), 2048);
        write(new File(originals, "original"), 1024);
        assertEquals(3072, size(pictures) + size(originals));
        SettingAct settings = Robolectric.buildActivity(SettingAct.class).setup().get();

        tap(settings, "Clear Cache");
        // Clearing asks first; only the dialog's OK button starts the deletion.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        // Deletion runs asynchronously, so the test waits until both trees add up to zero bytes.
        idleUntil(() -> size(pictures) + size(originals) == 0);

        assertEquals(0, size(pictures) + size(originals));
    }

    @Test
    public void theTestEntryShowsOnlyInDevelopmentBuilds() {
        // In the default environment the entry is missing, so find returns null.
        assertNull(find(Robolectric.buildActivity(SettingAct.class).setup().get(), "测试按钮入口"));

        // The activity is built after the environment changes, because the list is filled during
        // setup.
        ApiConfig.environment = 1;
        tap(Robolectric.buildActivity(SettingAct.class).setup().get(), "测试按钮入口");

        assertEquals(TestButtonAct.class.getName(), LoginAccount.startedClass());
    }

    /** Taps the settings entry with that title (SettingAct, SettingPrivacyAct). */
    public static SetItem tap(Activity activity, String title) {
        // The item is looked up by title and then matched by identity (==), so the click lands on
        // its own position. A missing title gives null, which matches no row and ends in the
        // AssertionError. The view passed is null, and the position and id are both i.
        SetItem item = find(activity, title);
        ListView list = activity.findViewById(R.id.set_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == item) {
                list.performItemClick(null, i, i);
                return item;
            }
        }
        throw new AssertionError("no entry " + title);
    }

    /**
     * Returns the first row whose title is equal, or null when there is none. The cast assumes the
     * adapter holds only SetItem.
     */
    private static SetItem find(Activity activity, String title) {
        ListView list = activity.findViewById(R.id.set_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            SetItem item = (SetItem) list.getAdapter().getItem(i);
            if (title.equals(item.getTitle())) {
                return item;
            }
        }
        return null;
    }

    /** Starts the screen the last tap opened, which must be of that class. */
    private static <T extends Activity> T open(Class<T> type) {
        // The started intent itself is passed to buildActivity, so its extras reach the new
        // screen; the assertion fails early if the tap started some other class.
        Intent next = LoginAccount.nextStarted();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static void write(File file, int size) throws Exception {
        // Creates the cache subfolder, since the app may not have made it yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes size zero bytes, so the file's length equals size.
            out.write(new byte[size]);
        }
    }

    /**
     * Adds up file lengths recursively. listFiles returns null for a missing folder, so a folder
     * the app deleted counts as 0.
     */
    private static long size(File dir) {
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.isDirectory() ? size(file) : file.length();
            }
        }
        return size;
    }
}
