package basic.common.util;

import android.content.Context;

import basic.common.widget.application.LXApplication;

import java.io.File;

/**
 * Original-size pictures kept on the device, one file per picture URL (named by the URL's MD5) in
 * the app's cache folder "original_pic". The viewers show a kept original instead of loading the
 * picture again.
 */
public class OriginalPicCache {

    private static OriginalPicCache instance;

    private File dir;

    private OriginalPicCache(Context context) {
        dir = new File(context.getCacheDir(), "original_pic");
    }

    /**
     * This is built on first use from LXApplication.getInstance(), so the application must have
     * been created. The folder is made only by init.
     */
    public static synchronized OriginalPicCache getInstance() {
        if (instance == null) {
            instance = new OriginalPicCache(LXApplication.getInstance());
        }
        return instance;
    }

    /**
     * Makes the folder, so originals can be kept in it.
     */
    public void init(Context context) {
        // If the folder cannot be made, nothing is kept: getPath returns "" and isRead returns
        // false.
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    private File fileOf(String url) {
        // The same URL always maps to the same file, because the name depends only on the URL's
        // MD5.
        return new File(dir, NetworkUtil.md5(url));
    }

    /**
     * The kept original's path, or "" when there is none.
     */
    public String getPath(String url) {
        File file = fileOf(url);
        // An empty file still counts here, so use isRead, or call check first, to rule it out.
        return file.exists() ? file.getPath() : "";
    }

    /**
     * True when the kept original can be read whole: it exists, is readable and is not empty.
     */
    public boolean isRead(String url) {
        File file = fileOf(url);
        return file.canRead() && file.length() > 0;
    }

    /**
     * Drops an empty file left for the URL (a download that never wrote), so it is not taken for
     * an original.
     */
    public void check(String url) {
        File file = fileOf(url);
        if (file.exists() && file.length() == 0) {
            file.delete();
        }
    }

    /**
     * This deletes the files but keeps the folder, so init need not run again.
     */
    public void clear() {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
