/* Stand-in for NumberPickerView 1.x (cn.carbswang, not served): a vertical picker over the strings of app:npv_DisplayedValues. */
package cn.carbswang.android.numberpickerview.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the current value in the middle row with its neighbours above and below. Dragging moves
 * by whole rows; a tap on the upper or lower row picks that row. The first value is current at the
 * start. Values come from the string array in app:npv_DisplayedValues
 * (res/values/attrs_uilibs.xml).
 */
public class NumberPickerView extends View {

    private static final int SHOWN_ROWS = 3;

    private CharSequence[] mDisplayedValues = new CharSequence[0];
    private int mCurrentIndex = 0;

    private final Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mNormalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mDownY;

    public NumberPickerView(Context context) {
        this(context, null);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, cn.com.telnevan.i.R.styleable.NumberPickerView);
            // Only the displayed values are read from XML in this stub, and the sizes and colours
            // below are fixed; the library also reads its other npv_ attributes, such as text
            // sizes and colours.
            CharSequence[] values = a.getTextArray(cn.com.telnevan.i.R.styleable.NumberPickerView_npv_DisplayedValues);
            a.recycle();
            if (values != null) {
                mDisplayedValues = values;
            }
        }
        float sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, getResources().getDisplayMetrics());
        mSelectedPaint.setTextAlign(Paint.Align.CENTER);
        mSelectedPaint.setTextSize(18 * sp);
        mSelectedPaint.setColor(0xFF333333);
        mNormalPaint.setTextAlign(Paint.Align.CENTER);
        mNormalPaint.setTextSize(14 * sp);
        mNormalPaint.setColor(0xFF999999);
        setClickable(true);
    }

    /** The displayed string of the current value ("" when there are no values). */
    public String getContentByCurrValue() {
        if (mDisplayedValues.length == 0) {
            return "";
        }
        return String.valueOf(mDisplayedValues[mCurrentIndex]);
    }

    private float rowHeight() {
        return mSelectedPaint.getTextSize() * 2.4f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = 0;
        for (CharSequence value : mDisplayedValues) {
            widest = Math.max(widest, mSelectedPaint.measureText(String.valueOf(value)));
        }
        int width = resolveSize((int) (widest + rowHeight()) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize((int) (rowHeight() * SHOWN_ROWS) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float row = rowHeight();
        for (int offset = -1; offset <= 1; offset++) {
            int index = mCurrentIndex + offset;
            if (index < 0 || index >= mDisplayedValues.length) {
                continue;
            }
            Paint paint = offset == 0 ? mSelectedPaint : mNormalPaint;
            float baseline = centerY + offset * row - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(String.valueOf(mDisplayedValues[index]), centerX, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_UP: {
                float dy = event.getY() - mDownY;
                float row = rowHeight();
                int step;
                if (Math.abs(dy) >= row / 2) {
                    step = -Math.round(dy / row);
                } else {
                    float y = event.getY() - getHeight() / 2f;
                    step = y < -row / 2 ? -1 : (y > row / 2 ? 1 : 0);
                }
                // The value jumps here by whole rows at once, while the library scrolls to it with
                // an animation and also handles flings.
                moveBy(step);
                performClick();
                return true;
            }
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void moveBy(int step) {
        if (mDisplayedValues.length == 0 || step == 0) {
            return;
        }
        int index = Math.max(0, Math.min(mDisplayedValues.length - 1, mCurrentIndex + step));
        if (index != mCurrentIndex) {
            mCurrentIndex = index;
            invalidate();
        }
    }
}
