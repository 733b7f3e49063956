package basic.common.TIM;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import basic.common.widget.application.LXApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files of the chat: the folder they are kept in, and the local path of a picked document.
 */
public class FileUtil {

    /**
     * Where a chat file of that name is kept: the app's cache folder "im_files".
     */
    public static String getFilePath(String fileName) {
        File dir = new File(LXApplication.getInstance().getCacheDir(), "im_files");
        // Created on demand, so a caller can write at the returned path right away.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName).getPath();
    }

    /**
     * The local path of a picked file: a file: Uri's own path, else a copy of the content under its
     * display name in the chat files folder; null when it cannot be read.
     */
    public static String getFilePath(Context context, Uri uri) {
        // A file: Uri already names a readable path, so nothing is copied.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String name = null;
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (nameIndex >= 0) {
                        name = cursor.getString(nameIndex);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        if (name != null) {
            // Only the last part of the display name is kept, so "a/b.pdf" lands as "b.pdf" inside
            // the folder. "." and ".." are dropped because they name folders, not files.
            name = new File(name).getName();
            if (name.isEmpty() || ".".equals(name) || "..".equals(name)) {
                name = null;
            }
        }
        if (name == null) {
            // Content without a usable name is stored under the current time in milliseconds.
            name = String.valueOf(System.currentTimeMillis());
        }
        // A file of the same name already in the folder is overwritten by the copy.
        String path = getFilePath(name);
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(path);
            try {
                byte[] buffer = new byte[8192];
                int n;
                // Copies in 8 KiB chunks until read returns -1 at the end of the content.
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
            return path;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
