/* Stand-in for MPAndroidChart 3.0.x (not served): which bar is selected (its x and y). */
package com.github.mikephil.charting.highlight;

public class Highlight {

    private final float mX;
    private final float mY;

    public Highlight(float x, float y, int dataSetIndex) {
        mX = x;
        mY = y;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }
}
