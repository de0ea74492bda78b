// Stand-in for zyyoona7's DatePickerView: year, month and day wheels side by side that return the date they show;
// written from this app's calls.
package com.zyyoona7.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.zyyoona7.picker.ex.DayWheelView;
import com.zyyoona7.picker.ex.MonthWheelView;
import com.zyyoona7.picker.ex.YearWheelView;
import com.zyyoona7.wheel.WheelView;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DatePickerView extends LinearLayout {
    private final YearWheelView yearWv;
    private final MonthWheelView monthWv;
    private final DayWheelView dayWv;
    private final WheelView<?>[] wheels;
    private int wantedDay;   // the day last chosen; kept while months too short for it pass by

    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        yearWv = new YearWheelView(context, null);
        monthWv = new MonthWheelView(context, null);
        dayWv = new DayWheelView(context, null);
        wheels = new WheelView<?>[]{yearWv, monthWv, dayWv};
        for (WheelView<?> wheel : wheels) {
            addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        yearWv.setOnItemSelectedListener(this::updateDays);
        monthWv.setOnItemSelectedListener(this::updateDays);
        dayWv.setOnItemSelectedListener(() -> wantedDay = dayWv.getSelectedItemData());
        Calendar today = Calendar.getInstance();
        wantedDay = today.get(Calendar.DAY_OF_MONTH);
        setSelectedYear(today.get(Calendar.YEAR));
        setSelectedMonth(today.get(Calendar.MONTH) + 1);
    }

    public YearWheelView getYearWv() {
        return yearWv;
    }

    public MonthWheelView getMonthWv() {
        return monthWv;
    }

    public DayWheelView getDayWv() {
        return dayWv;
    }

    public void setSelectedYear(int year) {
        int y = Math.max(YearWheelView.START_YEAR, Math.min(year, YearWheelView.END_YEAR));
        yearWv.setSelectedItemPosition(y - YearWheelView.START_YEAR);
        updateDays();
    }

    /** Month 1-12. */
    public void setSelectedMonth(int month) {
        monthWv.setSelectedItemPosition(Math.max(1, Math.min(month, 12)) - 1);
        updateDays();
    }

    public void setSelectedDay(int day) {
        wantedDay = day;
        updateDays();
    }

    /** Fits the day wheel to the selected month and selects the wanted day, or the month's last. */
    private void updateDays() {
        int count = new GregorianCalendar(yearWv.getSelectedItemData(), monthWv.getSelectedItemData() - 1, 1)
                .getActualMaximum(Calendar.DAY_OF_MONTH);
        dayWv.setDayCount(count);
        dayWv.setSelectedItemPosition(Math.max(1, Math.min(wantedDay, count)) - 1);
    }

    /** The date shown, as yyyy-MM-dd. */
    public String getSelectedDate() {
        // In this stub getSelectedDate returns a yyyy-MM-dd string; the library's DatePickerView
        // returns a java.util.Date parsed from the selected year, month and day.
        return String.format(Locale.US, "%04d-%02d-%02d", yearWv.getSelectedItemData(),
                monthWv.getSelectedItemData(), dayWv.getSelectedItemData());
    }

    /** This picker draws no labels of its own (the wheels' integer format carries them), so there is none to hide. */
    public void setShowLabel(boolean showLabel) {
    }

    public void setTextSize(float size, boolean isSp) {
        float px = isSp ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()) : size;
        for (WheelView<?> wheel : wheels) {
            wheel.setTextSize(px);
        }
    }

    public void setLineSpacing(float spacing, boolean isDp) {
        float px = isDp ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacing, getResources().getDisplayMetrics()) : spacing;
        for (WheelView<?> wheel : wheels) {
            wheel.setLineSpacing(px);
        }
    }

    public void setVisibleItems(int count) {
        for (WheelView<?> wheel : wheels) {
            wheel.setVisibleItems(count);
        }
    }

    public void setCurved(boolean curved) {
        for (WheelView<?> wheel : wheels) {
            wheel.setCurved(curved);
        }
    }

    public void setCurvedArcDirectionFactor(float factor) {
        for (WheelView<?> wheel : wheels) {
            wheel.setCurvedArcDirectionFactor(factor);
        }
    }

    public void setCyclic(boolean cyclic) {
        for (WheelView<?> wheel : wheels) {
            wheel.setCyclic(cyclic);
        }
    }

    public void setNormalItemTextColorRes(int colorRes) {
        int color = ContextCompat.getColor(getContext(), colorRes);
        for (WheelView<?> wheel : wheels) {
            wheel.setNormalItemTextColor(color);
        }
    }

    public void setSelectedItemTextColor(int color) {
        for (WheelView<?> wheel : wheels) {
            wheel.setSelectedItemTextColor(color);
        }
    }
}
