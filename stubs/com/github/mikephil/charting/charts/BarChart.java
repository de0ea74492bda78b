// Stand-in for MPAndroidChart's BarChart: draws the bars of its data on axes that scroll sideways and reports a
// tapped bar to the selection listener; written from this app's calls.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;

public class BarChart extends Chart<BarData> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final RectF content = new RectF();
    private final RectF bar = new RectF();
    private final GestureDetector gestures;
    private OnChartValueSelectedListener listener;
    private Highlight highlight;
    private ValueAnimator animator;
    private boolean drawBarShadow;
    private boolean drawValueAboveBar = true;
    private boolean drawGridBackground;
    private int maxVisibleValueCount = 100;
    private float visibleXRangeMaximum = Float.MAX_VALUE;
    private float xMin, xMax;   // x range of the axis, bars included
    private float lowX;         // x value at the left edge of the plot area
    private float phaseY = 1f;  // progress of the height animation

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            // This chart has no fling handling, so a drag stops as soon as the finger lifts,
            // whereas the real chart keeps gliding because drag deceleration is on by default
            // there.
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (data == null || visibleRange() >= xMax - xMin) {
                    return false;
                }
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                moveViewToX(lowX + dx / pxPerX());
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                select(e.getX());
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    /** Draws a grey full-height bar behind each bar. */
    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    /** Values above the bar tops, or just inside them. */
    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    /** Values are drawn only while fewer entries than this are in view. */
    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    // This chart has no zoom gestures at all, so the zoom switches have nothing to turn on or off.
    public void setPinchZoom(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setScaleXEnabled(boolean enabled) {
    }

    public void setScaleYEnabled(boolean enabled) {
    }

    /** At most this many x units are in view; the rest is reached by dragging sideways. */
    public void setVisibleXRangeMaximum(float maxXRange) {
        visibleXRangeMaximum = maxXRange;
        moveViewToX(lowX);
    }

    /** Without zoom the view always shows the maximum range (or all data when less), so min has no effect. */
    public void setVisibleXRange(float minXRange, float maxXRange) {
        setVisibleXRangeMaximum(maxXRange);
    }

    /** Puts x at the left edge of the view, as far as the data reaches. */
    public void moveViewToX(float x) {
        lowX = Math.max(xMin, Math.min(x, xMax - visibleRange()));
        invalidate();
    }

    /** Grows the bars from zero to their values over the given time. */
    public void animateY(int durationMillis) {
        if (animator != null) {
            animator.cancel();
        }
        // The pace comes from ValueAnimator's default accelerate-decelerate interpolator, while
        // the real animateY(int) runs linearly.
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(durationMillis);
        animator.addUpdateListener(a -> {
            phaseY = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    public void notifyDataSetChanged() {
        if (data != null) {
            // Half a bar is always added at each end, whereas the real chart widens the x range
            // this way only after setFitBars(true) and otherwise cuts the outer bars in half.
            float half = data.getBarWidth() / 2;
            xMin = data.getXMin() - half;
            xMax = data.getXMax() + half;
            // Both axes span every data set, while the real chart sizes each axis from the sets
            // that depend on it.
            axisLeft.calculate(data.getYMin(), data.getYMax());
            axisRight.calculate(data.getYMin(), data.getYMax());
            moveViewToX(lowX);
        }
        invalidate();
    }

    /** The pixel rectangle of an entry's bar. */
    public void getBarBounds(BarEntry e, RectF outputRect) {
        layoutContent();
        float half = data.getBarWidth() / 2;
        outputRect.set(xToPx(e.getX() - half), yToPx(Math.max(e.getY(), 0), axisLeft),
                xToPx(e.getX() + half), yToPx(Math.min(e.getY(), 0), axisLeft));
    }

    /** The pixel position of an entry measured on the given axis; hand it back with MPPointF.recycleInstance. */
    public MPPointF getPosition(Entry e, YAxis.AxisDependency axis) {
        layoutContent();
        return MPPointF.getInstance(xToPx(e.getX()),
                yToPx(e.getY(), axis == YAxis.AxisDependency.LEFT ? axisLeft : axisRight));
    }

    private float visibleRange() {
        return Math.max(Math.min(xMax - xMin, visibleXRangeMaximum), 1e-3f);
    }

    private float pxPerX() {
        return content.width() / visibleRange();
    }

    private float xToPx(float x) {
        return content.left + (x - lowX) * pxPerX();
    }

    private float yToPx(float y, YAxis axis) {
        float min = axis.getAxisMinimum();
        return content.bottom - (y - min) / (axis.getAxisMaximum() - min) * content.height();
    }

    private float pad() {
        return 4 * density;
    }

    private float textHeight() {
        paint.setTextSize(10 * density);
        return paint.getFontSpacing();
    }

    /** Places the plot area inside the axis labels and the footer. */
    private void layoutContent() {
        float text = textHeight();
        float left = pad(), right = getWidth() - pad();
        float top = pad() + text / 2, bottom = getHeight() - pad() - footerHeight();
        if (axisLeft.isEnabled()) {
            left += widestLabel(axisLeft) + pad();
        }
        if (axisRight.isEnabled()) {
            right -= widestLabel(axisRight) + pad();
        }
        if (xAxis.isEnabled()) {
            if (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                bottom -= text + pad();
            } else {
                top += text + pad();
            }
        }
        content.set(left, top, Math.max(right, left + 1), Math.max(bottom, top + 1));
    }

    private float widestLabel(YAxis axis) {
        float w = 0;
        for (float v : axis.getLabelValues(axis.getAxisMinimum(), axis.getAxisMaximum())) {
            w = Math.max(w, paint.measureText(axis.getLabel(v)));
        }
        return w;
    }

    private boolean isHighlighted(int set, Entry e) {
        return highlight != null && highlight.getDataSetIndex() == set && highlight.getX() == e.getX();
    }

    /** Selects the bar nearest a tapped pixel column; tapping it again, or beside all bars, clears it. */
    private void select(float px) {
        if (data == null) {
            return;
        }
        layoutContent();
        float x = lowX + (px - content.left) / pxPerX();
        // A tap counts only within half a bar width (at least half an x unit) of an entry, so
        // tapping between bars clears the selection; the real chart picks the nearest value within
        // 500 dp by default.
        float bestDist = Math.max(data.getBarWidth() / 2, 0.5f);
        Entry best = null;
        int bestSet = -1;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            for (BarEntry e : data.getDataSetByIndex(i).getValues()) {
                float d = Math.abs(e.getX() - x);
                if (d <= bestDist) {
                    best = e;
                    bestSet = i;
                    bestDist = d;
                }
            }
        }
        if (best == null || isHighlighted(bestSet, best)) {
            highlight = null;
            if (listener != null) {
                listener.onNothingSelected();
            }
        } else {
            highlight = new Highlight(best.getX(), best.getY(), bestSet);
            if (listener != null) {
                listener.onValueSelected(best, highlight);
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no data the view stays blank, where the real chart draws its no-data text.
        if (data == null) {
            return;
        }
        layoutContent();
        float text = textHeight();
        paint.setStrokeWidth(1);
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }
        drawYAxis(canvas, axisLeft, true, text);
        drawYAxis(canvas, axisRight, false, text);
        drawXAxis(canvas, text);

        float half = data.getBarWidth() / 2;
        int count = data.getDataSetCount();
        int inView = 0;
        canvas.save();
        canvas.clipRect(content);
        for (int i = 0; i < count; i++) {
            IBarDataSet set = data.getDataSetByIndex(i);
            for (BarEntry e : set.getValues()) {
                float l = xToPx(e.getX() - half), r = xToPx(e.getX() + half);
                if (r < content.left || l > content.right) {
                    continue;
                }
                inView++;
                paint.setStyle(Paint.Style.FILL);
                if (drawBarShadow) {
                    paint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(l, content.top, r, content.bottom, paint);
                }
                // Every set is scaled on the left axis whatever axis it depends on, here and in
                // getBarBounds, unlike the real chart.
                bar.set(l, yToPx(Math.max(e.getY(), 0) * phaseY, axisLeft), r,
                        yToPx(Math.min(e.getY(), 0) * phaseY, axisLeft));
                paint.setColor(set.getColor());
                canvas.drawRect(bar, paint);
                // The set's highlight colour is not used here, and a translucent black layer is
                // laid over the bar instead; the real chart fills the bar with that colour at the
                // set's highlight alpha.
                if (set.isHighlightEnabled() && isHighlighted(i, e)) {
                    paint.setColor(Color.argb(120, 0, 0, 0));
                    canvas.drawRect(bar, paint);
                }
                // A 1-pixel border is always drawn, while the real chart draws one only when the
                // set's border width is above zero, which it is not by default.
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(set.getBarBorderColor());
                canvas.drawRect(bar, paint);
            }
        }
        canvas.restore();

        // This counts only the bars at least partly in view, while the real chart compares the
        // total entry count with this maximum times its zoom scale.
        if (inView < maxVisibleValueCount) {
            canvas.save();
            canvas.clipRect(content.left, 0, content.right, getHeight());
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(data.getValueTextSize() * density);
            for (int i = 0; i < count; i++) {
                IBarDataSet set = data.getDataSetByIndex(i);
                paint.setColor(set.getValueTextColor());
                for (BarEntry e : set.getValues()) {
                    // A negative bar's top is the zero line, so its value is placed at zero; with
                    // values above bars, the real chart puts it below the bar's lower end.
                    float top = yToPx(Math.max(e.getY(), 0) * phaseY, axisLeft);
                    float y = drawValueAboveBar ? top - pad() : top + pad() + paint.getTextSize();
                    canvas.drawText(set.getValueFormatter().getFormattedValue(e.getY()), xToPx(e.getX()), y, paint);
                }
            }
            canvas.restore();
        }

        int[] colors = new int[count];
        String[] labels = new String[count];
        for (int i = 0; i < count; i++) {
            colors[i] = data.getDataSetByIndex(i).getColor();
            labels[i] = data.getDataSetByIndex(i).getLabel();
        }
        drawFooter(canvas, colors, labels);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, boolean left, float text) {
        if (!axis.isEnabled()) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(10 * density);
        paint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float edge = left ? content.left : content.right;
        float textX = left ? edge - pad() : edge + pad();
        for (float v : axis.getLabelValues(axis.getAxisMinimum(), axis.getAxisMaximum())) {
            float y = yToPx(v, axis);
            if (axis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.rgb(220, 220, 220));
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
            paint.setColor(axis.getTextColor());
            canvas.drawText(axis.getLabel(v), textX, y + text / 3, paint);
        }
        if (axis.isDrawAxisLineEnabled()) {
            paint.setColor(Color.GRAY);
            canvas.drawLine(edge, content.top, edge, content.bottom, paint);
        }
    }

    private void drawXAxis(Canvas canvas, float text) {
        if (!xAxis.isEnabled()) {
            return;
        }
        boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float lineY = bottom ? content.bottom : content.top;
        float textY = bottom ? content.bottom + pad() + text * 0.8f : content.top - pad();
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(10 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        for (float v : xAxis.getLabelValues(lowX, lowX + visibleRange())) {
            float x = xToPx(v);
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.rgb(220, 220, 220));
                canvas.drawLine(x, content.top, x, content.bottom, paint);
            }
            paint.setColor(xAxis.getTextColor());
            canvas.drawText(xAxis.getLabel(v), x, textY, paint);
        }
        if (xAxis.isDrawAxisLineEnabled()) {
            paint.setColor(Color.GRAY);
            canvas.drawLine(content.left, lineY, content.right, lineY, paint);
        }
    }
}
