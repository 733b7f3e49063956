/*
 * Opens a link through an ACTION_VIEW intent in whatever app handles it, after logging, and offers
 * a loose URL pattern check.
 */
package basic.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import basic.common.log.Logger;

import java.util.regex.Pattern;

/**
 * Url  工具
 */
public class UrlUtil {
    private static final String TAG = "au";

    /**
     * 打开网页
     */
    public static void openUrl(Context context, String url) {
        if (context == null) {
            Logger.AppLog(TAG, "seeUrl context is null !!!");
            return;
        }
        if (StringUtils.isEmpty(url)) {
            Logger.AppLog(TAG, "seeUrl url is null !!!");
            return;
        }
        Logger.AppLog(TAG, "seeUrl url is  " + url);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // Any failure to start, such as no app handling the link, is swallowed without a log.
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * 判断是否是url
     */
    public static boolean isUrl(String str) {
        Pattern pattern = Pattern.compile("[a-zA-z]+://[^\\s]*");
        return pattern.matcher(str).matches();
    }
}
