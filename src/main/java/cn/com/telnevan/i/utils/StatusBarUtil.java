/*
 * Sets how an Activity window's status bar looks, in two modes. setColor keeps content below the
 * bar: it clears the translucent flag, lets the window paint the bar, removes the
 * layout-fullscreen flags and turns fitsSystemWindows on for the root content view. The
 * translucent and transparent variants go through layoutUnderStatusBar, which adds those flags and
 * turns fitsSystemWindows off so content draws under the bar. calculateStatusColor darkens a color
 * by an alpha. setStatusBarColor needs API 21.
 */
package cn.com.telnevan.i.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏颜色/透明设置
 */
public class StatusBarUtil {

    /**
     * 设置状态栏颜色，内容不延伸到状态栏下
     *
     * @param statusBarAlpha 0~255，叠加在颜色上的黑色透明度（0为原色）
     */
    public static void setColor(Activity activity, int color, int statusBarAlpha) {
        Window window = activity.getWindow();
        // The window ignores setStatusBarColor while FLAG_TRANSLUCENT_STATUS is set, and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the color to be drawn.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(calculateStatusColor(color, statusBarAlpha));
        View decor = window.getDecorView();
        // Clearing both layout flags undoes layoutUnderStatusBar, so one activity can switch
        // between the two modes.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                & ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN & ~View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // The root view pads itself for the status bar, so content starts below it.
        setRootViewFitsSystemWindows(activity, true);
    }

    /**
     * 设置状态栏颜色（不叠加透明度）
     */
    public static void setColorNoTranslucent(Activity activity, int color) {
        setColor(activity, color, 0);
    }

    /**
     * 内容延伸到状态栏下，状态栏为半透明的color
     */
    public static void setTranslucent4Color(Activity activity, int color, int statusBarAlpha) {
        layoutUnderStatusBar(activity);
        // The darkened color is drawn over content that now extends under the bar.
        activity.getWindow().setStatusBarColor(calculateStatusColor(color, statusBarAlpha));
    }

    /**
     * 内容延伸到状态栏下，状态栏全透明（显示下面内容的颜色）
     */
    public static void transparentStatusBar4Color(Activity activity, int color) {
        layoutUnderStatusBar(activity);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    private static void layoutUnderStatusBar(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        setRootViewFitsSystemWindows(activity, false);
    }

    /**
     * Only the first child of android.R.id.content is changed, and only if it is a ViewGroup. That
     * child is the layout passed to setContentView, so call this after setContentView. Before it
     * there is no child and nothing happens. clipToPadding keeps children out of the padded strip.
     */
    private static void setRootViewFitsSystemWindows(Activity activity, boolean fits) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0) {
            View root = content.getChildAt(0);
            if (root instanceof ViewGroup) {
                root.setFitsSystemWindows(fits);
                ((ViewGroup) root).setClipToPadding(true);
            }
        }
    }

    /**
     * 按透明度把颜色压暗
     */
    private static int calculateStatusColor(int color, int alpha) {
        if (alpha == 0) {
            return color;
        }
        // Example: color 0xFF3399FF with alpha 51 gives a = 0.8. Red 51 becomes 41, green 153
        // becomes 122 and blue 255 becomes 204, so the result is 0xFF297ACC. The +0.5 rounds each
        // channel, and the input's own alpha is replaced with opaque.
        float a = 1 - alpha / 255f;
        int red = (int) (((color >> 16) & 0xff) * a + 0.5);
        int green = (int) (((color >> 8) & 0xff) * a + 0.5);
        int blue = (int) ((color & 0xff) * a + 0.5);
        return 0xff << 24 | red << 16 | green << 8 | blue;
    }
}
