// Stand-in for MPAndroidChart's IBarDataSet: what a bar chart reads from a data set; written from this app's calls.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

public interface IBarDataSet {
    List<BarEntry> getValues();

    String getLabel();

    int getColor();

    int getBarBorderColor();

    int getValueTextColor();

    boolean isHighlightEnabled();

    ValueFormatter getValueFormatter();
}
