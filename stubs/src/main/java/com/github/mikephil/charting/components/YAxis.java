/* Stand-in for MPAndroidChart 3.0.x (not served): a value axis (the left one is drawn along the top of a horizontal
 * bar chart, the right one along the bottom). */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
