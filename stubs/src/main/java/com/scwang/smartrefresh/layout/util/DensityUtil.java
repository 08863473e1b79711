/* Stand-in for SmartRefreshLayout 1.0.x (not served): dp to px with the system density. */
package com.scwang.smartrefresh.layout.util;

import android.content.res.Resources;

public class DensityUtil {

    /** dp to whole px, rounded to nearest. */
    public static int dp2px(float dpValue) {
        return (int) (0.5f + dpValue * Resources.getSystem().getDisplayMetrics().density);
    }
}
