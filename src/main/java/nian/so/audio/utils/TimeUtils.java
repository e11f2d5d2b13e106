/*
 * Formats a count of seconds as a zero-padded "HH:MM:SS" string, with hours capped at 99.
 */
package nian.so.audio.utils;

public class TimeUtils {

    private TimeUtils() {
    }

    public static String secondToTime(int second) {
        String time = "00:00:00";

        // Zero or negative input returns "00:00:00".
        if (second <= 0) {
            return time;
        }

        int minute = second / 60;
        if (minute < 60) {
            int sec = second % 60;
            time = "00:" + unitFormat(minute) + ":" + unitFormat(sec);
        } else {
            int hour = minute / 60;
            // Any input of 360000 seconds or more gives 100 or more hours and returns "99:59:59".
            if (hour > 99) {
                return "99:59:59";
            }
            minute = minute % 60;
            // For 3725 seconds, minute is 62, hour is 1 and minute becomes 2, so sec = 3725 - 3720
            // = 5 and the result is "01:02:05".
            int sec = second - (hour * 3600 + minute * 60);
            time = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(sec);
        }
        return time;
    }

    private static String unitFormat(int i) {
        String retStr;
        // Only 0 to 9 get a leading zero, so hours up to 99 stay two digits.
        if (i >= 0 && i < 10) {
            retStr = "0" + Integer.toString(i);
        } else {
            retStr = "" + i;
        }
        return retStr;
    }
}
