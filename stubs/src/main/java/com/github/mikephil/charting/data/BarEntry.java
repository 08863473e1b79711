/* Stand-in for MPAndroidChart 3.0.x (not served): one bar: x is its category position, y its length. */
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    public BarEntry(float x, float y, Object data) {
        super(x, y, data);
    }
}
