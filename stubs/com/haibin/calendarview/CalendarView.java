// Stand-in for haibin CalendarView: shows one month (swipe for the next or previous), marks the days that have
// schemes and reports the day picked; written from this app's calls.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.DateFormatSymbols;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Draws the whole month on one View and changes months only when a press and its release lie more
 * than 48 dp apart sideways, with no animation or drag tracking, whereas the real library is a
 * FrameLayout that pages months in a ViewPager.
 */
public class CalendarView extends View {
    public interface OnCalendarSelectListener {
        /** For a day outside the allowed range; this view has no range limit. */
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final String[] weekdays = DateFormatSymbols.getInstance().getShortWeekdays();
    private Map<String, Calendar> schemes = new HashMap<>();
    private OnCalendarSelectListener selectListener;
    private OnYearChangeListener yearListener;
    private int year = getCurYear();
    private int month = getCurMonth();
    private Calendar selected;
    private float downX, downY;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        yearListener = listener;
    }

    public int getCurYear() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
    }

    public int getCurMonth() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1;
    }

    public int getCurDay() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH);
    }

    /** Marks the days of the map's values; keys are the days' toString() form. */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        schemes = schemeDates;
        invalidate();
    }

    public void scrollToCurrent() {
        scrollToCurrent(false);
    }

    /** Shows the current month and selects today; this view changes months without animation. */
    public void scrollToCurrent(boolean smoothScroll) {
        showMonth(getCurYear(), getCurMonth());
        select(getCurDay(), false);
    }

    private void showMonth(int y, int m) {
        boolean yearChanged = y != year;
        year = y;
        month = m;
        invalidate();
        if (yearChanged && yearListener != null) {
            yearListener.onYearChange(y);
        }
    }

    private void select(int day, boolean isClick) {
        selected = new Calendar();
        selected.setYear(year);
        selected.setMonth(month);
        selected.setDay(day);
        Calendar marked = schemes.get(selected.toString());
        if (marked != null) {
            selected = marked;
        }
        invalidate();
        if (selectListener != null) {
            selectListener.onCalendarSelect(selected, isClick);
        }
    }

    private int daysInMonth() {
        return new GregorianCalendar(year, month - 1, 1).getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }

    /** Column (0 = Sunday) of the month's first day. */
    private int firstColumn() {
        return new GregorianCalendar(year, month - 1, 1).get(java.util.Calendar.DAY_OF_WEEK) - 1;
    }

    private float weekBarHeight() {
        return 32 * density;
    }

    private float cellHeight() {
        return (getHeight() - weekBarHeight()) / 6;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, resolveSize((int) (weekBarHeight() + 6 * 48 * density), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - downX;
            if (Math.abs(dx) > 48 * density) {
                // Swipe left for the next month, right for the previous one.
                int index = year * 12 + month - 1 + (dx < 0 ? 1 : -1);
                showMonth(index / 12, index % 12 + 1);
            } else if (downY > weekBarHeight()) {
                int cell = (int) ((downY - weekBarHeight()) / cellHeight()) * 7 + (int) (downX / (getWidth() / 7f));
                int day = cell - firstColumn() + 1;
                if (day >= 1 && day <= daysInMonth()) {
                    select(day, true);
                }
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellW = getWidth() / 7f, cellH = cellHeight();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * density);
        paint.setColor(Color.GRAY);
        for (int i = 0; i < 7; i++) {
            canvas.drawText(weekdays[i + 1], cellW * (i + 0.5f), weekBarHeight() * 0.65f, paint);
        }
        boolean thisMonth = year == getCurYear() && month == getCurMonth();
        paint.setTextSize(15 * density);
        int first = firstColumn();
        // Only this month's days are drawn, and the cells before the first day and after the last
        // stay empty, whereas the library's default month view fills them with the neighbouring
        // months' days.
        for (int day = 1; day <= daysInMonth(); day++) {
            int cell = first + day - 1;
            float cx = cellW * (cell % 7 + 0.5f);
            float cy = weekBarHeight() + cellH * (cell / 7 + 0.5f);
            boolean isSelected = selected != null && selected.getYear() == year
                    && selected.getMonth() == month && selected.getDay() == day;
            if (isSelected) {
                paint.setColor(Color.rgb(0x40, 0x9E, 0xFF));
                canvas.drawCircle(cx, cy, Math.min(cellW, cellH) * 0.4f, paint);
            }
            paint.setColor(isSelected ? Color.WHITE : thisMonth && day == getCurDay() ? Color.RED : Color.DKGRAY);
            // Only the day number is drawn here, whereas the library's default month view also
            // writes each day's lunar text under it; this view never calls getLunar.
            canvas.drawText(String.valueOf(day), cx, cy + paint.getTextSize() / 3, paint);
            Calendar marked = schemes.get(String.format(java.util.Locale.US, "%04d%02d%02d", year, month, day));
            if (marked != null && marked.hasScheme()) {
                paint.setColor(marked.getSchemeColor());
                canvas.drawCircle(cx, cy + cellH * 0.3f, 2.5f * density, paint);
            }
        }
    }
}
