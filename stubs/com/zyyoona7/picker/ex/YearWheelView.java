// Stand-in for zyyoona7's YearWheelView: a wheel of the years 1900 to 2100; written from this app's calls.
package com.zyyoona7.picker.ex;

import android.content.Context;
import android.util.AttributeSet;

import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

public class YearWheelView extends WheelView<Integer> {
    public static final int START_YEAR = 1900;
    public static final int END_YEAR = 2100;

    public YearWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        List<Integer> years = new ArrayList<>();
        for (int y = START_YEAR; y <= END_YEAR; y++) {
            years.add(y);
        }
        setData(years);
    }
}
