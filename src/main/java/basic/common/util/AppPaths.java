package basic.common.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * Per-user folders in the app's private files, and objects kept there as Java-serialised files.
 */
public class AppPaths {

    /**
     * filesDir/userId/, with the trailing separator, so callers append the file name directly.
     */
    public static String getUserDir(Context context, long userId) {
        // For userId 42 this is filesDir + "/42/".
        return context.getFilesDir().getPath() + File.separator + userId + File.separator;
    }

    /**
     * Null when the file is missing or cannot be read back.
     */
    public static Object readObject(String filePath) {
        File file = new File(filePath);
        // A missing file gives null without an attempt to open it.
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            // A stored null also comes back as null, so a caller cannot tell it from a failed
            // read; a changed class fails here too.
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static Object readObject(Context context, String fileName, long userId) {
        return readObject(getUserDir(context, userId) + fileName);
    }

    public static Object loadObject(String filePath) {
        return readObject(filePath);
    }

    /**
     * Writes obj to dir + fileName, making the folder first. A failed write is only printed.
     */
    public static void writeObject(String dir, String fileName, Object obj) {
        File folder = new File(dir);
        if (!folder.exists()) {
            // If making the folder fails, opening the file below throws and the error is only
            // printed.
            folder.mkdirs();
        }
        ObjectOutputStream out = null;
        try {
            // Opening truncates an existing file, so a write that fails part-way leaves a file
            // that reads back as null.
            out = new ObjectOutputStream(new FileOutputStream(new File(folder, fileName)));
            // obj and everything it refers to must be Serializable; otherwise
            // NotSerializableException, an IOException, is printed.
            out.writeObject(obj);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static void writeObject(Context context, String fileName, long userId, Object obj) {
        writeObject(getUserDir(context, userId), fileName, obj);
    }

    public static void saveObject(String dir, String fileName, Object obj) {
        writeObject(dir, fileName, obj);
    }

    public static void saveObject(Context context, String fileName, long userId, Object obj) {
        writeObject(context, fileName, userId, obj);
    }

    /**
     * Copies src to dest; an existing dest is replaced only when overwrite is true.
     */
    public static void copyFile(File src, File dest, boolean overwrite) throws IOException {
        // With an existing dest and no overwrite, src is not opened at all, even if missing.
        if (dest.exists() && !overwrite) {
            return;
        }
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dest);
        try {
            byte[] buffer = new byte[8192];
            int n;
            // The last read may fill only part of the buffer, so exactly n bytes are written.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
