package basic.common.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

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
        context.startActivity(Intent.createChooser(intent, title));
    }

    public static void shareImage(Context context, Uri imageUri, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        context.startActivity(Intent.createChooser(intent, title));
    }
}
