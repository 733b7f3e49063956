/*
 * Stores one text value, the recommend data, in a private file in app storage and reads it back
 * whole. A lazily created singleton holds the context used for the file calls.
 */
package basic.common.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class PrefsStore {

    private static PrefsStore instance;
    private Context context;
    private String fileName = "recommend.txt";

    private PrefsStore(Context context) {
        this.context = context;
    }

    /**
     * Only the first context passed is kept; later calls return the same instance whatever context
     * they pass.
     */
    public static PrefsStore getInstance(Context context) {
        if (instance == null) {
            synchronized (PrefsStore.class) {
                if (instance == null) {
                    instance = new PrefsStore(context);
                }
            }
        }
        return instance;
    }

    public String readRecommend() {
        try {
            FileInputStream fileInputStream = context.openFileInput(fileName);
            byte[] buffer = new byte[1024];
            int count = 0;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            while ((count = fileInputStream.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            fileInputStream.close();
            // Bytes are decoded with the platform default charset, matching writeRecommend's
            // getBytes. A missing or unreadable file gives null.
            return out.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The stored game list is the recommend file's JSON.
     */
    public String getGameListJson() {
        return readRecommend();
    }

    public void writeRecommend(String value) {
        if (value == null) {
            return;
        }
        try {
            // MODE_PRIVATE replaces the file's contents rather than appending; null values leave
            // the file untouched.
            FileOutputStream fileOutputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            fileOutputStream.write(value.getBytes());
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
