/* Stand-in for MPAndroidChart 3.0.x (not served): ready-made bar colour palettes (five colours each; the values are
 * this stand-in's own picks). */
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {

    /**
     * These five-colour palettes keep the library's names and sizes, but their RGB values differ
     * from the library's.
     */
    public static final int[] VORDIPLOM_COLORS = {
            Color.rgb(190, 235, 160), Color.rgb(255, 245, 150), Color.rgb(255, 210, 140),
            Color.rgb(140, 230, 250), Color.rgb(255, 150, 150)
    };
    public static final int[] JOYFUL_COLORS = {
            Color.rgb(215, 80, 130), Color.rgb(255, 100, 40), Color.rgb(245, 200, 80),
            Color.rgb(105, 165, 135), Color.rgb(50, 125, 160)
    };
    public static final int[] COLORFUL_COLORS = {
            Color.rgb(190, 50, 50), Color.rgb(240, 170, 0), Color.rgb(100, 180, 60),
            Color.rgb(45, 110, 200), Color.rgb(150, 60, 170)
    };
    public static final int[] LIBERTY_COLORS = {
            Color.rgb(205, 230, 230), Color.rgb(150, 200, 200), Color.rgb(110, 165, 175),
            Color.rgb(70, 120, 140), Color.rgb(40, 80, 100)
    };
    public static final int[] PASTEL_COLORS = {
            Color.rgb(60, 110, 140), Color.rgb(120, 160, 120), Color.rgb(200, 180, 130),
            Color.rgb(180, 130, 150), Color.rgb(150, 150, 190)
    };
}
