/* Stand-in for XPopup 2.x (not served): size helpers. */
package com.lxj.xpopup.util;

import android.content.Context;

public class XPopupUtils {

    /** Width in px of the app window (the display width). */
    public static int getAppWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
