/*
 * Reads device facts from the Build constants and tells tablets apart by the screen-size bits of
 * the application's current configuration.
 */
package cn.com.telnevan.i.utils;

import android.content.res.Configuration;
import android.os.Build;

import cn.com.telnevan.i.base.BaseApplication;

/**
 * 设备信息
 */
public class PhoneUtils {

    /**
     * 系统版本，如 "10"
     */
    public static String getOSRelease() {
        return Build.VERSION.RELEASE;
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /**
     * 是否平板（屏幕尺寸为large及以上）
     */
    public static boolean isPad() {
        // The mask keeps only the size-class bits. LARGE and XLARGE both count as a pad, so the
        // answer follows screen size class, not device kind.
        return (BaseApplication.getInstance().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
