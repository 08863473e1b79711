/*
 * Reads the screen size in pixels from the context's display metrics and sets a view's height as a
 * fraction of that size.
 */
package cn.com.telnevan.i.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * 屏幕尺寸
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * 把View的高度设为屏幕高度的 1/ratio
     */
    public static void resetHeight(View view, float ratio) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null || ratio <= 0) {
            return;
        }
        // Example: a 1920 px screen with ratio 3 gives 640, and ratio 0.5 gives 3840. The cast
        // truncates. A non-positive ratio, or a view without layout params, leaves the view
        // unchanged.
        lp.height = (int) (getScreenHeight(view.getContext()) / ratio);
        view.setLayoutParams(lp);
    }
}
