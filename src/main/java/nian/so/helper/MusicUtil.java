/*
 * Formats a millisecond duration as zero-padded minutes and seconds, adding an hours field once it
 * reaches sixty minutes.
 */
package nian.so.helper;

import java.util.Locale;

public final class MusicUtil {


    public static final MusicUtil INSTANCE = new MusicUtil();

    private MusicUtil() {
    }

    public final String getReadableDurationString(long durationMills) {

        // Integer division drops leftover milliseconds; e.g. 3,725,000 ms gives 3725 s, then 62
        // min and 5 s, then 1 h 2 min, printed as 01:02:05.
        long numSeconds = durationMills / 1000;
        long numMinutes = numSeconds / 60;
        numSeconds %= 60;

        String readWaysStr;

        if (numMinutes < 60) {
            readWaysStr = String.format(Locale.getDefault(), "%02d:%02d", numMinutes, numSeconds);
        } else {
            long numHours = numMinutes / 60;
            numMinutes %= 60;

            readWaysStr = String.format(
                    Locale.getDefault(),
                    "%02d:%02d:%02d",
                    numHours,
                    numMinutes,
                    numSeconds);
        }

        return readWaysStr;
    }
}
