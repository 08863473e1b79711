/* Stand-in for MPAndroidChart 3.0.x (not served): a labelled list of bars with their colours. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

public class BarDataSet implements IBarDataSet {

    /**
     * Colour of the bars while no colours are set.
     */
    private static final int DEFAULT_COLOR = 0xFF8CEAFF;

    private List<BarEntry> mValues;
    private final String mLabel;
    private List<Integer> mColors = new ArrayList<>();
    private float mXMin, mXMax, mYMin, mYMax;

    public BarDataSet(List<BarEntry> values, String label) {
        mValues = values == null ? new ArrayList<BarEntry>() : values;
        mLabel = label;
        calcMinMax();
    }

    public void setValues(List<BarEntry> values) {
        mValues = values == null ? new ArrayList<BarEntry>() : values;
        calcMinMax();
    }

    public void setColors(List<Integer> colors) {
        // Null becomes an empty list, so bars get DEFAULT_COLOR; the library stores the list as
        // given.
        mColors = colors == null ? new ArrayList<Integer>() : colors;
    }

    @Override
    public String getLabel() {
        return mLabel;
    }

    @Override
    public int getEntryCount() {
        return mValues.size();
    }

    @Override
    public BarEntry getEntryForIndex(int index) {
        return mValues.get(index);
    }

    @Override
    public int getColor(int index) {
        if (mColors.isEmpty()) return DEFAULT_COLOR;
        return mColors.get(index % mColors.size());
    }

    @Override
    public float getXMin() {
        return mXMin;
    }

    @Override
    public float getXMax() {
        return mXMax;
    }

    @Override
    public float getYMin() {
        return mYMin;
    }

    @Override
    public float getYMax() {
        return mYMax;
    }

    @Override
    public void calcMinMax() {
        // An empty list leaves these sentinels; the library returns early and keeps the earlier
        // bounds.
        mXMin = Float.MAX_VALUE;
        mXMax = -Float.MAX_VALUE;
        mYMin = Float.MAX_VALUE;
        mYMax = -Float.MAX_VALUE;
        for (BarEntry e : mValues) {
            mXMin = Math.min(mXMin, e.getX());
            mXMax = Math.max(mXMax, e.getX());
            mYMin = Math.min(mYMin, e.getY());
            mYMax = Math.max(mYMax, e.getY());
        }
    }
}
