package basic.common.TIM;

import basic.common.util.DateUtil;

/**
 * Message times as the conversation list shows them, from IM timestamps (seconds): "HH:mm" for
 * today, "MM-dd" for another day this year, "yyyy-MM-dd" before that; 0 (no message) gives null.
 */
public class TimeFormatter {

    public static String format(long timestamp) {
        long millis = DateUtil.secondsToMillis(timestamp);
        long now = System.currentTimeMillis();
        // The year is checked first because a day of another year can share today's MM-dd. A
        // message of the same month and day last year shows as yyyy-MM-dd, not HH:mm.
        if (!DateUtil.isSameYear(millis, now)) {
            return DateUtil.formatTime(millis, "yyyy-MM-dd");
        }
        String day = DateUtil.formatTime(millis, "MM-dd");
        // Within the same year, an equal MM-dd means today.
        return day != null && day.equals(DateUtil.formatTime(now, "MM-dd")) ? DateUtil.formatTime(millis, "HH:mm") : day;
    }
}
