/*
 * A year, month and day picker made of three equally weighted NumberPickers, covering years 1901
 * to 2100. A change to the year or month calls updateDayRange, which sets the day picker's maximum
 * to the length of the chosen month. init selects today's date, and getCalendarData turns the
 * three values into a Calendar.
 */
package cn.com.telnevan.i.view.calendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * 日期选择View：年、月、日三个滚轮（公历）
 */
public class GregorianLunarCalendarView extends LinearLayout {

    private static final int YEAR_START = 1901;
    private static final int YEAR_STOP = 2100;

    private NumberPicker mYearPicker;
    private NumberPicker mMonthPicker;
    private NumberPicker mDayPicker;

    public GregorianLunarCalendarView(Context context) {
        this(context, null);
    }

    public GregorianLunarCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        mYearPicker = new NumberPicker(context);
        mMonthPicker = new NumberPicker(context);
        mDayPicker = new NumberPicker(context);
        LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        addView(mYearPicker, lp);
        addView(mMonthPicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mDayPicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mYearPicker.setMinValue(YEAR_START);
        mYearPicker.setMaxValue(YEAR_STOP);
        mMonthPicker.setMinValue(1);
        mMonthPicker.setMaxValue(12);
        // Only updateDayRange sets the day maximum, so init is needed to give the day picker its
        // range.
        mDayPicker.setMinValue(1);
        NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDayRange();
            }
        };
        mYearPicker.setOnValueChangedListener(listener);
        mMonthPicker.setOnValueChangedListener(listener);
    }

    /**
     * 初始化为今天
     */
    public void init() {
        Calendar calendar = Calendar.getInstance();
        mYearPicker.setValue(calendar.get(Calendar.YEAR));
        // Calendar.MONTH is zero-based, so January is 0 and is shown as 1.
        mMonthPicker.setValue(calendar.get(Calendar.MONTH) + 1);
        // The day range is set before the day value; otherwise a day such as 31 could fall outside
        // the old range.
        updateDayRange();
        mDayPicker.setValue(calendar.get(Calendar.DAY_OF_MONTH));
    }

    private void updateDayRange() {
        Calendar c = Calendar.getInstance();
        c.clear();
        // Clearing first and using day 1 avoids rollover from leftover fields. For month 2 of 2024
        // the maximum becomes 29, and for 2023 it is 28.
        c.set(mYearPicker.getValue(), mMonthPicker.getValue() - 1, 1);
        // If the maximum drops below the current day, NumberPicker lowers the day to match; for
        // example, 31 becomes 30 when April is picked.
        mDayPicker.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    public CalendarData getCalendarData() {
        Calendar c = Calendar.getInstance();
        c.clear();
        // All time fields are cleared, so the result is midnight of the chosen day in the default
        // time zone.
        c.set(mYearPicker.getValue(), mMonthPicker.getValue() - 1, mDayPicker.getValue());
        return new CalendarData(c);
    }

    /**
     * Holds the given Calendar as is, and getCalendar returns that same object.
     */
    public static class CalendarData {
        private final Calendar calendar;

        public CalendarData(Calendar calendar) {
            this.calendar = calendar;
        }

        public Calendar getCalendar() {
            return calendar;
        }
    }
}
