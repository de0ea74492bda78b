// Stand-in for MPAndroidChart's BarEntry: one bar, its x position and height; written from this app's calls.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    public BarEntry(float x, float y) {
        super(x, y);
    }
}
