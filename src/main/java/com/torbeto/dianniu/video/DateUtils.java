package com.torbeto.dianniu.video;

import java.util.Locale;

/**
 * Duration text for picked media. Not the chat and activity date helper utils.DateUtils.
 */
public class DateUtils {

    /**
     * A duration in milliseconds as "mm:ss", rounded to the nearest second, e.g. 65400 gives
     * "01:05". Minutes keep counting past 59 ("75:00").
     */
    public static String timeParse(long duration) {
        long seconds = Math.round(duration / 1000.0);
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
