/* Stand-in for MPAndroidChart 3.0.x (not served): the chart's view port, handed to value formatters (nothing built
 * reads the drawing area from it). */
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
