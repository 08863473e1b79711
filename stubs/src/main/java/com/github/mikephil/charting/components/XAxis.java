/* Stand-in for MPAndroidChart 3.0.x (not served): the category axis (drawn on the left of a horizontal bar chart,
 * for position BOTTOM, or on the right for TOP). */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition mPosition = XAxisPosition.TOP;

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    public XAxisPosition getPosition() {
        return mPosition;
    }
}
