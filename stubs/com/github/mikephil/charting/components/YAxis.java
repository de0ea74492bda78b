// Stand-in for MPAndroidChart's YAxis: a vertical axis and the value range it spans; written from this app's calls.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT, RIGHT }

    private Float customMinimum;
    private float spaceTop = 10f;
    private float axisMinimum;
    private float axisMaximum = 1f;

    public void setAxisMinimum(float min) {
        customMinimum = min;
    }

    /** Room above the largest value, in percent of the range. */
    public void setSpaceTop(float percent) {
        spaceTop = percent;
    }

    /** Sets the axis range from the data bounds. */
    public void calculate(float dataMin, float dataMax) {
        axisMinimum = customMinimum != null ? customMinimum : Math.min(0, dataMin);
        float range = Math.abs(dataMax - axisMinimum);
        axisMaximum = Math.max(dataMax, axisMinimum) + range * spaceTop / 100f;
        if (axisMaximum <= axisMinimum) {
            axisMaximum = axisMinimum + 1;
        }
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }
}
