/*
 * Text helpers: emptiness and URL checks, phone and number formatting, gzip decompression,
 * cleaning text for XML storage and font metric arithmetic for centring text. isEmpty underlies
 * several of the others, so a blank or "null" string counts as empty throughout.
 */
package basic.common.util;

import android.graphics.Paint;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.zip.GZIPInputStream;

public class StringUtils {

    public static int getFontHeight(Paint.FontMetrics fontMetrics) {
        // Ascent is negative, so this is the distance from the text's vertical centre to its
        // baseline. Ascent -20 and descent 5 give 12.5 - 5 = 7.5, cut to 7; drawing at centre y
        // plus this centres the text.
        return (int) ((fontMetrics.descent - fontMetrics.ascent) / 2.0f - fontMetrics.descent);
    }

    public static int getBaselineOffset(Paint.FontMetrics fontMetrics) {
        return getFontHeight(fontMetrics);
    }

    public static boolean isUrl(String str) {
        if (str == null) {
            return false;
        }

        if (str.matches("[a-zA-Z]+://[^\\s]+")) {
            return true;
        } else {
            return false;
        }
    }

    public static String removeTrailingComma(String tags) {
        if (isEmpty(tags))
            return "";

        // Only one trailing comma goes: "a,b," gives "a,b" and "a,," gives "a,".
        if (tags.indexOf(",") != -1) {
            int len = tags.length();
            if (tags.substring((len - 1), len).equals(",")) {
                tags = tags.substring(0, len - 1);
            }
        }

        return tags;
    }

    public static boolean isNotEmpty(String cs) {
        return !isEmpty(cs);
    }

    public static boolean isEmpty(String cs) {
        // After trimming, whitespace-only text and "null" in any case count as empty, along with
        // null.
        if (cs != null) {
            cs = cs.trim();
            if (cs.equalsIgnoreCase("NULL")) {
                cs = null;
            }
        }
        return TextUtils.isEmpty(cs);
    }


    public static String formatPhone(String number) {
        if (!StringUtils.isNotEmpty(number)) {
            return "";
        }
        number = number.trim().replaceAll("-", "");
        number = number.replaceAll("_", "");
        number = number.replaceAll(" ", "");
        // Separators go first, then one country prefix, checked in this order: "+86 12-34" gives
        // "1234". A number that itself begins with 86 also loses those digits.
        if (number.startsWith("+86")) {
            number = number.substring(3);
        } else if (number.startsWith("86")) {
            number = number.substring(2);
        } else if (number.startsWith("+086")) {
            number = number.substring(4);
        }
        return number;
    }


    public static void gunzipTo(byte[] in, OutputStream out) throws Exception {
        ByteArrayInputStream arrayInputStream = new ByteArrayInputStream(in);
        GZIPInputStream gzipInputStream = new GZIPInputStream(arrayInputStream);
        byte[] buffer = new byte[256];
        int n;
        // read returns -1 at the end of the data. The caller's stream is written to but not closed
        // here.
        while ((n = gzipInputStream.read(buffer)) >= 0) {
            out.write(buffer, 0, n);
        }
        arrayInputStream.close();
        gzipInputStream.close();
    }

    public static String formatThousands(long num) {
        DecimalFormat myformat = new DecimalFormat();
        // Groups digits by three with no decimals, using the default locale's separator: 1234567
        // gives "1,234,567", and negative numbers keep a leading minus.
        myformat.applyPattern(",###"); // 用自定义模式对象的applyPattern方法设定格式
        return myformat.format(num);

    }

    /**
     * Gold and token counts are shown with thousands grouping: 1234567 gives "1,234,567".
     */
    public static String formatCount(long num) {
        return formatThousands(num);
    }

    public static String formatGold(long num) {
        return formatThousands(num);
    }

    public static String formatNumber(long num) {
        return formatThousands(num);
    }

    /**
     * Tokens as yuan, 10000 tokens to 1 yuan, with two decimals cut off, not rounded, as the top
     * bar does: 12345 gives "1.23", 20000 gives "2.00", 99 gives "0.00".
     */
    public static String formatMoney(long tokens) {
        // RoundingMode.DOWN cuts toward zero, so -12345 gives "-1.23". toPlainString avoids
        // exponent notation.
        return BigDecimal.valueOf(tokens).movePointLeft(4).setScale(2, RoundingMode.DOWN).toPlainString();
    }

    /**
     * Makes text safe to keep in a preferences (XML) file: characters XML cannot hold (control
     * characters other than tab, line feed and carriage return, and unpaired surrogates) are
     * dropped, everything else stays as it is, so the stored text reads back without decoding.
     * Null gives "".
     */
    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isHighSurrogate(c) && i + 1 < text.length() && Character.isLowSurrogate(text.charAt(i + 1))) {
                // A valid surrogate pair is copied whole, and ++i steps past its low half so that
                // half is not checked again as a lone surrogate.
                sb.append(c).append(text.charAt(++i));
            } else if (!Character.isSurrogate(c) && (c >= 0x20 || c == '\t' || c == '\n' || c == '\r')
                    && c != 0xFFFE && c != 0xFFFF) {
                sb.append(c);
            }
        }
        return sb.toString();
    }


}
