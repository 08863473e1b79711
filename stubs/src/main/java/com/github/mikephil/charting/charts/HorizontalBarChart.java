/* Stand-in for MPAndroidChart 3.0.x (not served): a small real horizontal bar chart. onDraw draws
 * the BarData with Canvas: one bar per entry, x (category) running upwards with its labels on the
 * left (XAxis position BOTTOM, or on the right for TOP), the value growing to the right from the
 * left axis minimum, value grid lines and tick labels along the top (left axis) / bottom (right
 * axis), the value text beside each bar, and a legend row. animateY grows the bars. A tap on a
 * bar's row selects it (drawn darker) and calls onValueSelected; a tap on the selected bar or
 * outside the bars clears it and calls onNothingSelected. No zoom or drag. */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class HorizontalBarChart extends View {

    private static final String NO_DATA_TEXT = "No chart data available.";

    private BarData mData;
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();
    private final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private Description mDescription;
    private OnChartValueSelectedListener mSelectionListener;

    private boolean mDrawBarShadow = false;
    private boolean mDrawValueAboveBar = true;
    private boolean mScaleXEnabled = true;
    private boolean mScaleYEnabled = true;
    private int mMaxVisibleValueCount = 100;
    private boolean mFitBars = false;
    private boolean mTouchEnabled = true;
    private float mPhaseY = 1f;

    /**
     * Selected bar (data set index, entry index), or -1 when nothing is selected.
     */
    private int mSelectedSet = -1;
    private int mSelectedEntry = -1;

    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Layout worked out by computeLayout(): the value range of the value axis and the x range.
     */
    private float mValueMin, mValueMax, mValueStep;
    private float mXStart, mXEnd;
    private final RectF mContent = new RectF();
    private final RectF mBarRect = new RectF();

    public HorizontalBarChart(Context context) {
        super(context);
        mLinePaint.setStrokeWidth(dp(1f));
        mTextPaint.setColor(Color.DKGRAY);
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
        invalidate();
    }

    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
        invalidate();
    }

    public void setScaleXEnabled(boolean enabled) {
        // Only stored; nothing here reads mScaleXEnabled or mScaleYEnabled, whereas in
        // MPAndroidChart these flags turn pinch zoom along each axis on or off.
        mScaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        mScaleYEnabled = enabled;
    }

    /**
     * Value texts are drawn only while the chart has fewer entries than this.
     */
    public void setMaxVisibleValueCount(int count) {
        mMaxVisibleValueCount = count;
        invalidate();
    }

    /**
     * true: the x range is cut to the bars themselves (half a bar width around the first/last
     * bar) instead of half an x step.
     */
    public void setFitBars(boolean enabled) {
        mFitBars = enabled;
        invalidate();
    }

    /**
     * Grows the bars from zero to their values over this many milliseconds.
     */
    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mPhaseY = 0f;
        animator.start();
    }

    public void setDescription(Description description) {
        // Only stored; nothing in this stub draws the description, whereas MPAndroidChart draws
        // its text in the bottom-right corner of the chart.
        mDescription = description;
        invalidate();
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public BarData getData() {
        return mData;
    }

    public void setData(BarData data) {
        mData = data;
        clearSelection();
        if (mData != null) mData.notifyDataChanged();
        invalidate();
    }

    /**
     * Call after the data changed; redraws with the new values.
     */
    public void notifyDataSetChanged() {
        if (mData != null) mData.notifyDataChanged();
        if (mData == null || mSelectedSet >= mData.getDataSetCount()
                || (mSelectedSet >= 0 && mSelectedEntry >= mData.getDataSetByIndex(mSelectedSet).getEntryCount())) {
            clearSelection();
        }
        invalidate();
    }

    private boolean hasData() {
        return mData != null && mData.getEntryCount() > 0;
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private void clearSelection() {
        mSelectedSet = -1;
        mSelectedEntry = -1;
    }

    // ---------------------------------------------------------------- layout

    private void computeLayout() {
        float pad = dp(5f);
        float left = getPaddingLeft() + pad;
        float top = getPaddingTop() + pad;
        float right = getWidth() - getPaddingRight() - pad;
        float bottom = getHeight() - getPaddingBottom() - pad;

        // value range and ticks
        float min = mAxisLeft.isAxisMinCustom() ? mAxisLeft.getAxisMinimum() : Math.min(0f, mData.getYMin());
        float max = Math.max(mData.getYMax(), min);
        if (max <= min) max = min + 1f;
        mValueStep = niceStep((max - min) / Math.max(1, mAxisLeft.getLabelCount() - 1));
        mValueMin = min;
        mValueMax = min + (float) Math.ceil((max - min) / mValueStep - 1e-4f) * mValueStep;

        // x range
        float half = mFitBars ? mData.getBarWidth() / 2f : 0.5f;
        mXStart = mData.getXMin() - half;
        mXEnd = mData.getXMax() + half;
        if (mXEnd <= mXStart) mXEnd = mXStart + 1f;

        // legend row
        mTextPaint.setTextSize(dp(10f));
        float textHeight = mTextPaint.getFontSpacing();
        if (!mLegend.isDrawInsideEnabled()) {
            float legendHeight = Math.max(dp(mLegend.getFormSize()), textHeight) + dp(4f);
            if (mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP) {
                top += legendHeight;
            } else {
                bottom -= legendHeight;
            }
        }
        // value axis labels: left axis along the top, right axis along the bottom
        if (mAxisLeft.isDrawLabelsEnabled()) top += textHeight + dp(2f);
        if (mAxisRight.isDrawLabelsEnabled()) bottom -= textHeight + dp(2f);
        // category labels on the left (BOTTOM) or right (TOP)
        if (mXAxis.isDrawLabelsEnabled()) {
            float labelWidth = 0f;
            for (int s = 0; s < mData.getDataSetCount(); s++) {
                IBarDataSet set = mData.getDataSetByIndex(s);
                for (int i = 0; i < set.getEntryCount(); i++) {
                    String label = mXAxis.getFormattedLabel(set.getEntryForIndex(i).getX());
                    labelWidth = Math.max(labelWidth, mTextPaint.measureText(label));
                }
            }
            if (mXAxis.getPosition() == XAxis.XAxisPosition.TOP) {
                right -= labelWidth + dp(4f);
            } else {
                left += labelWidth + dp(4f);
            }
        }
        // room for the value texts beside the longest bar
        if (valuesDrawn() && mDrawValueAboveBar) {
            mTextPaint.setTextSize(dp(mData.getValueTextSize()));
            float valueWidth = 0f;
            for (int s = 0; s < mData.getDataSetCount(); s++) {
                IBarDataSet set = mData.getDataSetByIndex(s);
                for (int i = 0; i < set.getEntryCount(); i++) {
                    valueWidth = Math.max(valueWidth, mTextPaint.measureText(valueText(set.getEntryForIndex(i), s)));
                }
            }
            right -= valueWidth + dp(4f);
        }
        if (right < left) right = left;
        if (bottom < top) bottom = top;
        mContent.set(left, top, right, bottom);
    }

    /**
     * A step of 1, 2 or 5 times a power of ten, at least the raw step: 0.6 gives 1, 3 gives 5.
     */
    private static float niceStep(float raw) {
        if (raw <= 0f) return 1f;
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double fraction = raw / magnitude;
        double nice = fraction <= 1 ? 1 : fraction <= 2 ? 2 : fraction <= 5 ? 5 : 10;
        return (float) (nice * magnitude);
    }

    private boolean valuesDrawn() {
        return mData.getEntryCount() < mMaxVisibleValueCount;
    }

    private String valueText(BarEntry entry, int dataSetIndex) {
        IValueFormatter formatter = mData.getValueFormatter();
        if (formatter != null) {
            return formatter.getFormattedValue(entry.getY(), entry, dataSetIndex, mViewPortHandler);
        }
        float y = entry.getY();
        return y == Math.round(y) ? String.valueOf(Math.round(y)) : String.valueOf(y);
    }

    private float valueToPx(float value) {
        float clamped = Math.max(mValueMin, Math.min(mValueMax, value));
        return mContent.left + (clamped - mValueMin) / (mValueMax - mValueMin) * mContent.width();
    }

    private float xToPx(float x) {
        return mContent.bottom - (x - mXStart) / (mXEnd - mXStart) * mContent.height();
    }

    private float barThickness() {
        return mData.getBarWidth() / (mXEnd - mXStart) * mContent.height();
    }

    private void barRect(BarEntry entry, float phase, RectF out) {
        float center = xToPx(entry.getX());
        float half = barThickness() / 2f;
        float base = valueToPx(Math.max(mValueMin, Math.min(0f, mValueMax)));
        float end = valueToPx(entry.getY() * phase);
        out.set(Math.min(base, end), center - half, Math.max(base, end), center + half);
    }

    // ---------------------------------------------------------------- drawing

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasData()) {
            mTextPaint.setTextSize(dp(12f));
            mTextPaint.setColor(Color.rgb(247, 189, 51));
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(NO_DATA_TEXT, getWidth() / 2f, getHeight() / 2f, mTextPaint);
            return;
        }
        computeLayout();
        // Axes and legend are drawn whatever their enabled flag; MPAndroidChart skips a component
        // that has been disabled.
        drawGridAndAxes(canvas);
        drawBars(canvas);
        drawLegend(canvas);
    }

    private void drawGridAndAxes(Canvas canvas) {
        mTextPaint.setTextSize(dp(10f));
        mTextPaint.setColor(Color.DKGRAY);
        mLinePaint.setColor(Color.LTGRAY);

        // value grid lines and tick labels
        for (float v = mValueMin; v <= mValueMax + mValueStep / 1000f; v += mValueStep) {
            float px = valueToPx(v);
            if (mAxisLeft.isDrawGridLinesEnabled() || mAxisRight.isDrawGridLinesEnabled()) {
                canvas.drawLine(px, mContent.top, px, mContent.bottom, mLinePaint);
            }
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            if (mAxisLeft.isDrawLabelsEnabled()) {
                canvas.drawText(mAxisLeft.getFormattedLabel(v), px, mContent.top - dp(3f), mTextPaint);
            }
            if (mAxisRight.isDrawLabelsEnabled()) {
                canvas.drawText(mAxisRight.getFormattedLabel(v), px,
                        mContent.bottom + dp(2f) - mTextPaint.ascent(), mTextPaint);
            }
        }

        // category grid lines and labels
        boolean labelsLeft = mXAxis.getPosition() != XAxis.XAxisPosition.TOP;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IBarDataSet set = mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                float x = set.getEntryForIndex(i).getX();
                float py = xToPx(x);
                if (mXAxis.isDrawGridLinesEnabled()) {
                    canvas.drawLine(mContent.left, py, mContent.right, py, mLinePaint);
                }
                if (mXAxis.isDrawLabelsEnabled()) {
                    float baseline = py - (mTextPaint.ascent() + mTextPaint.descent()) / 2f;
                    if (labelsLeft) {
                        mTextPaint.setTextAlign(Paint.Align.RIGHT);
                        canvas.drawText(mXAxis.getFormattedLabel(x), mContent.left - dp(4f), baseline, mTextPaint);
                    } else {
                        mTextPaint.setTextAlign(Paint.Align.LEFT);
                        canvas.drawText(mXAxis.getFormattedLabel(x), getWidth() - getPaddingRight()
                                - dp(5f) - mTextPaint.measureText(mXAxis.getFormattedLabel(x)), baseline, mTextPaint);
                    }
                }
            }
        }

        // axis lines
        mLinePaint.setColor(Color.GRAY);
        if (mXAxis.isDrawAxisLineEnabled()) {
            float lx = labelsLeft ? mContent.left : mContent.right;
            canvas.drawLine(lx, mContent.top, lx, mContent.bottom, mLinePaint);
        }
        if (mAxisLeft.isDrawAxisLineEnabled()) {
            canvas.drawLine(mContent.left, mContent.top, mContent.right, mContent.top, mLinePaint);
        }
        if (mAxisRight.isDrawAxisLineEnabled()) {
            canvas.drawLine(mContent.left, mContent.bottom, mContent.right, mContent.bottom, mLinePaint);
        }
    }

    private void drawBars(Canvas canvas) {
        boolean drawValues = valuesDrawn();
        mTextPaint.setTextSize(dp(mData.getValueTextSize()));
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IBarDataSet set = mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry entry = set.getEntryForIndex(i);
                if (mDrawBarShadow) {
                    barRect(entry, 1f, mBarRect);
                    mBarRect.left = mContent.left;
                    mBarRect.right = mContent.right;
                    mBarPaint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(mBarRect, mBarPaint);
                }
                barRect(entry, mPhaseY, mBarRect);
                mBarPaint.setColor(set.getColor(i));
                canvas.drawRect(mBarRect, mBarPaint);
                if (s == mSelectedSet && i == mSelectedEntry) {
                    mBarPaint.setColor(Color.argb(120, 0, 0, 0));
                    canvas.drawRect(mBarRect, mBarPaint);
                }
                if (drawValues) {
                    String text = valueText(entry, s);
                    float baseline = mBarRect.centerY() - (mTextPaint.ascent() + mTextPaint.descent()) / 2f;
                    if (mDrawValueAboveBar) {
                        // The value text colour is fixed here: dark gray beside the bar, white
                        // inside it. MPAndroidChart takes it from the data set's value text
                        // colour, which is black by default.
                        mTextPaint.setColor(Color.DKGRAY);
                        mTextPaint.setTextAlign(Paint.Align.LEFT);
                        canvas.drawText(text, mBarRect.right + dp(4f), baseline, mTextPaint);
                    } else {
                        mTextPaint.setColor(Color.WHITE);
                        mTextPaint.setTextAlign(Paint.Align.RIGHT);
                        canvas.drawText(text, mBarRect.right - dp(4f), baseline, mTextPaint);
                    }
                }
            }
        }
    }

    private void drawLegend(Canvas canvas) {
        mTextPaint.setTextSize(dp(10f));
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        float form = dp(mLegend.getFormSize());
        float rowHeight = Math.max(form, mTextPaint.getFontSpacing());
        float rowTop;
        if (mLegend.isDrawInsideEnabled()) {
            rowTop = mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP
                    ? mContent.top + dp(2f) : mContent.bottom - rowHeight - dp(2f);
        } else {
            rowTop = mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP
                    ? getPaddingTop() + dp(5f) : getHeight() - getPaddingBottom() - dp(5f) - rowHeight;
        }
        float total = 0f;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            String label = mData.getDataSetByIndex(s).getLabel();
            total += form + dp(3f) + (label == null ? 0f : mTextPaint.measureText(label)) + dp(mLegend.getXEntrySpace());
        }
        float x;
        switch (mLegend.getHorizontalAlignment()) {
            case RIGHT:
                x = getWidth() - getPaddingRight() - dp(5f) - total;
                break;
            case CENTER:
                x = (getWidth() - total) / 2f;
                break;
            default:
                x = getPaddingLeft() + dp(5f);
        }
        float centerY = rowTop + rowHeight / 2f;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IBarDataSet set = mData.getDataSetByIndex(s);
            mBarPaint.setColor(set.getColor(0));
            canvas.drawRect(x, centerY - form / 2f, x + form, centerY + form / 2f, mBarPaint);
            x += form + dp(3f);
            String label = set.getLabel();
            if (label != null) {
                canvas.drawText(label, x, centerY - (mTextPaint.ascent() + mTextPaint.descent()) / 2f, mTextPaint);
                x += mTextPaint.measureText(label);
            }
            x += dp(mLegend.getXEntrySpace());
        }
    }

    // ---------------------------------------------------------------- touch

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
                performClick();
                onTap(event.getX(), event.getY());
                return true;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Selects the bar whose row (one x step high) holds the tap; the nearest one wins.
     */
    private void onTap(float px, float py) {
        if (!hasData()) return;
        computeLayout();
        int foundSet = -1;
        int foundEntry = -1;
        // the row runs from the category axis to the view's right edge (value text included)
        if (px >= mContent.left && py >= mContent.top && py <= mContent.bottom) {
            float step = mContent.height() / (mXEnd - mXStart);
            float best = Float.MAX_VALUE;
            for (int s = 0; s < mData.getDataSetCount(); s++) {
                IBarDataSet set = mData.getDataSetByIndex(s);
                for (int i = 0; i < set.getEntryCount(); i++) {
                    float distance = Math.abs(xToPx(set.getEntryForIndex(i).getX()) - py);
                    if (distance <= step / 2f && distance < best) {
                        best = distance;
                        foundSet = s;
                        foundEntry = i;
                    }
                }
            }
        }
        if (foundSet < 0 || (foundSet == mSelectedSet && foundEntry == mSelectedEntry)) {
            // The listener hears onNothingSelected only when a bar had been selected;
            // MPAndroidChart calls it on every tap that misses or repeats the highlight.
            boolean wasSelected = mSelectedSet >= 0;
            clearSelection();
            invalidate();
            if (wasSelected && mSelectionListener != null) mSelectionListener.onNothingSelected();
            return;
        }
        mSelectedSet = foundSet;
        mSelectedEntry = foundEntry;
        invalidate();
        if (mSelectionListener != null) {
            BarEntry entry = mData.getDataSetByIndex(foundSet).getEntryForIndex(foundEntry);
            mSelectionListener.onValueSelected(entry, new Highlight(entry.getX(), entry.getY(), foundSet));
        }
    }
}
