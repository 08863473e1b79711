/*
 * Formats a duration given in seconds. Under a minute it gives "N秒", under an hour "mm:ss", and
 * otherwise "hh:mm:ss".
 */
package com.edu.hxdd_player.utils;

public class TimeFormatUtils {
    /**
     * Pads to two digits; 7 gives "07", and zero or negative gives "00".
     */
    private static String getString(long i) {
        if (i > 0) {
            if (i < 10)
                return "0" + i;
            else
                return "" + i;
        }
        return "00";
    }

    public static String format(long mss) {
        // Example: 3725 becomes 3725000 ms, which reaches the last branch with h=1, m=2, s=5,
        // giving "01:02:05"; 45 gives "45秒".
        mss = mss * 1000;//改为毫秒
        if (mss < 1000 * 60) {
            return (mss % (1000 * 60) / 1000 + "") + "秒";
        } else if (mss >= 1000 * 60 && mss < 1000 * 60 * 60) {
            long m = mss % (1000 * 60 * 60) / (1000 * 60);
            long s = mss % (1000 * 60) / 1000;
            return getString(m) + ":" + getString(s);
        } else {
            long h = mss / (1000 * 60 * 60);
            long m = mss % (1000 * 60 * 60) / (1000 * 60);
            long s = mss % (1000 * 60) / 1000;
            return getString(h) + ":" + getString(m) + ":" + getString(s);
        }
    }

}
