package basic.common.share;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 系统分享: hands a link, a text or an image to the system share sheet. The sheet gives no result,
 * so callers report the share themselves.
 */
public class ShareHelper {

    /**
     * Shares a link as text.
     */
    public static void share(Context context, String url, String title) {
        shareText(context, url, title);
    }

    public static void shareText(Context context, String text, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser appears every time, with title as its heading, instead of a default app
        // being used.
        context.startActivity(Intent.createChooser(intent, title));
    }

    /**
     * Shares an image. A file (a bare path or a file:// address) goes as a content:// address of
     * the app's FileProvider, which the receiving app is allowed to read.
     */
    public static void shareImage(Context context, Uri imageUri, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        if (imageUri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(imageUri.getScheme())) {
            // The authority must match the provider in the manifest, and the file must lie under
            // its configured paths, or getUriForFile throws IllegalArgumentException.
            imageUri = FileProvider.getUriForFile(context, "com.lanterel.hifun.fileProvider", new File(imageUri.getPath()));
            // Lets the receiving app read this one address without the provider being exported.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        context.startActivity(Intent.createChooser(intent, title));
    }
}
