/* Stand-in for the Aliyun player demo module's DensityUtil (not served): dp to px. */
package com.aliyun.vodplayerview.utils;

import android.content.Context;

public class DensityUtil {

    /**
     * dp to px with the display density, rounded: 5dp at density 3 gives 15px.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
