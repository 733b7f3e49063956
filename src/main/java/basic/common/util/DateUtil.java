/*
 * Formats and parses times with SimpleDateFormat and compares Calendar fields, building a fresh
 * formatter on each call. Parsing uses a fixed GMT+08:00 zone, while formatting and the month and
 * year checks use the device's default zone.
 */
package basic.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {


    private static String stringTable = "魔羯座水瓶座双鱼座白羊座金牛座双子座巨蟹座狮子座处女座天秤座天蝎座射手座魔羯座";
    private static final TimeZone chinaTimeZone = TimeZone.getTimeZone("GMT+08:00");
    private static int[] constellationEdgeDays = {20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22};

    public static String formatTime(long milliseconds, String timeFormat) {
        // Zero means no time and gives null. An empty or "null" pattern falls back to
        // year-month-day with 24-hour time.
        if (milliseconds == 0) {
            return null;
        }
        String format = StringUtils.isEmpty(timeFormat) ? "yyyy-MM-dd HH:mm:ss" : timeFormat;
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());
        return dateFormat.format(milliseconds);
    }

    public static int getAge(String date) {
        Date birthDate = parseDate(date, "yyyy-MM-dd");
        if (birthDate == null) {
            return 0;
        }
        Date now = new Date();
        // Only calendar years are subtracted, so the result does not drop back before this year's
        // birthday. Unparsable text, and birth years at or after this year, give 0.
        return now.getYear() - birthDate.getYear() <= 0 ? 0 : now.getYear() - birthDate.getYear();
    }

    public static Date parseDate(String source, String pattern) {
        if (source != null && !source.trim().equals("")) {
            SimpleDateFormat sdf = null;
            sdf = new SimpleDateFormat(pattern, Locale.getDefault());
            sdf.setTimeZone(chinaTimeZone);
            Date date = null;
            try {
                // A parse failure is swallowed and leaves date null, so callers see null for blank
                // and malformed text alike.
                date = sdf.parse(source);
            } catch (Exception e) {

            }
            return date;
        }
        return null;
    }

    /**
     * 判断是否是同一个月
     */
    public static boolean isSameMonth(long inTime, long outTime) {
        Calendar inCal = Calendar.getInstance();
        inCal.setTimeInMillis(inTime);

        Calendar outCal = Calendar.getInstance();
        outCal.setTimeInMillis(outTime);

        // Months are compared only after the years match, since Calendar.MONTH alone repeats every
        // year.
        boolean sameYear = inCal.get(Calendar.YEAR) == outCal.get(Calendar.YEAR);
        return sameYear && inCal.get(Calendar.MONTH) == outCal.get(Calendar.MONTH);
    }

    /**
     * 判断是否是同一年
     */
    public static boolean isSameYear(long inTime, long outTime) {
        Calendar inCal = Calendar.getInstance();
        inCal.setTimeInMillis(inTime);

        Calendar outCal = Calendar.getInstance();
        outCal.setTimeInMillis(outTime);

        return inCal.get(Calendar.YEAR) == outCal.get(Calendar.YEAR);
    }

    public static long secondsToMillis(long seconds) {
        return seconds * 1000;
    }
}
