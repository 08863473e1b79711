/*
 * String helpers: a null-or-empty check, the file name from a URL, and a formatted millisecond
 * timestamp.
 */
package cn.com.telnevan.i.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * null或长度为0
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * 取url中的文件名：最后一个“/”之后、“?”之前的部分
     */
    public static String getUrlFileName(String url) {
        if (url == null) {
            return "";
        }
        String s = url;
        int query = s.indexOf('?');
        if (query >= 0) {
            s = s.substring(0, query);
        }
        int slash = s.lastIndexOf('/');
        return slash >= 0 ? s.substring(slash + 1) : s;
    }

    /**
     * 毫秒时间戳 -> "yyyy-MM-dd HH:mm"
     */
    public static String timeString(long time) {
        // A new formatter is made on each call, so no SimpleDateFormat instance is shared between
        // threads. The time shown is in the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }
}
