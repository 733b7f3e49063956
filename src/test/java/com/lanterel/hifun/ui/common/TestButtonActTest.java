/*
 * Exercises the developers' test screen against the shared backend. The first test downloads the
 * server's APK and checks the install intent and the saved bytes, opens and closes the real-time
 * link and checks the store's socket map, and shows the sign-in dialog and the pay toast. It also
 * checks that the debug screen finishes as soon as it is set up. The second test leaves a longer
 * file at the download path and checks that the download replaces it completely.
 */
package com.lanterel.hifun.ui.common;

import android.content.Intent;
import android.os.Environment;

import backend.BackendServer;
import backend.Store;
import basic.common.login.LoginAccount;
import basic.common.util.StorageUtil;
import basic.common.widget.application.LXApplication;
import basic.common.widget.view.CusSignIn24Dialog;

import com.lanterel.hifun.R;
import com.lanterel.hifun.ui.debug.DebugActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import static basic.common.login.LoginAccount.idleUntil;
import static basic.common.login.LoginAccount.store;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The developers' test buttons (job 50): an APK from the server handed to the installer (job 41's
 * downloader), the real-time link opened and closed, the 24-hour sign-in dialog, the pay toast;
 * and the debug screen.
 */
@RunWith(RobolectricTestRunner.class)
public class TestButtonActTest {

    @BeforeClass
    public static void startBackend() {
        // Makes the backend and its store available before the tests.
        store();
    }

    @Test
    public void theButtonsDownloadTheApkOpenAndCloseTheLinkAndShowTheSignIn() throws Exception {
        Store.User user = LoginAccount.guest(0);
        LXApplication.getInstance().setWsServer(BackendServer.address().replace("http", "ws") + "/ws/");
        // the download folder was fixed when the class loaded, maybe in an earlier test's storage
        ShadowEnvironment.setExternalStorageDirectory(new File(StorageUtil.BASE_DIR).getParentFile().getParentFile().toPath());
        // External storage is reported as mounted, and its block counts are registered, before the
        // activity is created.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        TestButtonAct buttons = Robolectric.buildActivity(TestButtonAct.class).setup().get();

        buttons.findViewById(R.id.apk_download).performClick();
        Intent[] install = new Intent[1];
        // The intent is written into an array so the lambda can store what it finds; the loop
        // keeps polling until an activity start is recorded.
        idleUntil(() -> (install[0] = LoginAccount.nextStarted()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The content URI runs through the app's file provider to the APK under the download
        // folder.
        assertEquals("content://com.lanterel.hifun.fileProvider/external/kaixin/YB/download/kaixin_other.apk",
                install[0].getDataString());
        // The installer can read the file only if the read-permission flag is set on the intent.
        assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The saved file must match the server's APK byte for byte.
        assertArrayEquals(store().apk, Files.readAllBytes(new File(StorageUtil.BASE_DIR + "/download/kaixin_other.apk").toPath()));

        buttons.findViewById(R.id.tv_open).performClick();
        // The link opens asynchronously, so the test waits until the store shows a socket bound to
        // the user.
        idleUntil(() -> linked(user));
        assertTrue(linked(user));
        buttons.findViewById(R.id.tv_close).performClick();
        idleUntil(() -> !linked(user));
        assertFalse(linked(user));

        buttons.findViewById(R.id.sign_in).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CusSignIn24Dialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The pay button only shows a toast, and its text is compared exactly.
        buttons.findViewById(R.id.tv_zhifu).performClick();
        assertEquals("支付功能", LoginAccount.toast());

        // the debug screen, which nothing opens, closes at once as written
        assertTrue(Robolectric.buildActivity(DebugActivity.class).setup().get().isFinishing());
    }

    @Test
    public void aLongerApkLeftInTheDownloadFolderIsReplacedWhole() throws Exception {
        // Uses the same storage setup as the first test, because the download folder is fixed from
        // the same base directory.
        ShadowEnvironment.setExternalStorageDirectory(new File(StorageUtil.BASE_DIR).getParentFile().getParentFile().toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        File apk = new File(StorageUtil.BASE_DIR + "/download/kaixin_other.apk");
        apk.getParentFile().mkdirs();
        // The old file is 4096 bytes longer than the server's APK and filled with 7s, so any
        // leftover tail would break the comparison below.
        byte[] older = new byte[store().apk.length + 4096];
        Arrays.fill(older, (byte) 7);
        Files.write(apk.toPath(), older);
        TestButtonAct buttons = Robolectric.buildActivity(TestButtonAct.class).setup().get();

        buttons.findViewById(R.id.apk_download).performClick();
        Intent[] install = new Intent[1];
        idleUntil(() -> (install[0] = LoginAccount.nextStarted()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        // The whole file equals the new APK, so the download replaced the file's contents entirely
        // instead of writing over only the start.
        assertArrayEquals(store().apk, Files.readAllBytes(apk.toPath()));
    }

    /** Whether a real-time link of the stand-in is bound to the user. */
    private static boolean linked(Store.User user) {
        // The socket map is read while holding the store's lock.
        synchronized (store()) {
            return store().socketUsers.containsValue(user.id);
        }
    }
}
