/*
 * Turns a count of seconds into minute and second marks: 75 gives 1'15", 60 gives 1', and 45 gives
 * 45".
 */
package basic.common.util;

public class DurationUtil {

    public static String formatSeconds(long duration) {
        int seconds = (int) duration;
        int minutes = seconds / 60;
        seconds = seconds % 60;
        if (minutes == 0) {
            return seconds + "\"";
        } else {
            if (seconds == 0) {
                return minutes + "'";
            } else {
                return minutes + "'" + seconds + "\"";
            }
        }

    }
}
