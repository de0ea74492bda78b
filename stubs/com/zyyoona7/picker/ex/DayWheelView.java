// Stand-in for zyyoona7's DayWheelView: a wheel of the days of one month; written from this app's calls.
package com.zyyoona7.picker.ex;

import android.content.Context;
import android.util.AttributeSet;

import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

public class DayWheelView extends WheelView<Integer> {
    public DayWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDayCount(31);
    }

    /** Holds the days 1..count (the selection goes back to the first). */
    public void setDayCount(int count) {
        List<Integer> days = new ArrayList<>();
        for (int d = 1; d <= count; d++) {
            days.add(d);
        }
        setData(days);
    }
}
