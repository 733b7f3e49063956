/*
 * Gives a per-account folder path under a fixed external-storage base, set when the class loads;
 * the account id is read on each call.
 */
package basic.common.util;

import android.os.Environment;

import basic.common.widget.application.LXApplication;

import java.io.File;

public class StorageUtil {

    public static final String BASE_DIR = Environment.getExternalStorageDirectory() + File.separator + "kaixin" + File.separator + "YB";

    public static String getAppDir() {
        return BASE_DIR + File.separator + LXApplication.getInstance().getAccountId();
    }
}
