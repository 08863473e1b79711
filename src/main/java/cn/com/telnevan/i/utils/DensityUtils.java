/*
 * Converts between dp or sp and pixels using the display metrics of the application's resources,
 * taken from BaseApplication.getInstance(), which must exist before any call.
 */
package cn.com.telnevan.i.utils;

import android.util.TypedValue;

import cn.com.telnevan.i.base.BaseApplication;

public class DensityUtils {
    public static int dp2px(final float dp) {
        // The cast truncates: at density 1.5, 3 dp is 4.5 px and becomes 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, BaseApplication.getInstance().getResources().getDisplayMetrics());
    }

    public static int sp2px(final float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, BaseApplication.getInstance().getResources().getDisplayMetrics());
    }

    /**
     * Returns a float, unrounded: 45 px at density 1.5 gives 30.0.
     */
    public static float px2dp(final float pxValue) {
        final float scale = BaseApplication.getInstance().getResources().getDisplayMetrics().density;
        return (pxValue / scale);
    }

    public static float px2sp(final float pxValue) {
        final float scale = BaseApplication.getInstance().getResources().getDisplayMetrics().scaledDensity;
        return (pxValue / scale);
    }
}
