// Stand-in for MPAndroidChart's PieChart: draws the slices of its data as a ring around a centre text, and moves a
// tapped slice out; written from this app's calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

/**
 * Draws each slice as a piece of a ring, sized by its share of the non-negative values and running
 * clockwise from the top. A tap toggles which slice is pushed outward, and the legend row is left
 * to the base class.
 */
public class PieChart extends Chart<PieData> {
    private static final float START_ANGLE = 270f;
    /**
     * The hole is fixed at half the radius and no translucent ring is drawn around it.
     * MPAndroidChart instead lets the hole radius be set (50 percent by default) and draws a
     * translucent circle out to 55 percent.
     */
    private static final float HOLE = 0.5f;   // radius of the centre hole, of the whole
    private final RectF oval = new RectF();
    private CharSequence centerText = "";
    private boolean drawCenterText = true;
    private int centerTextColor = Color.BLACK;
    private float centerTextSize = 12f;
    private int selected = -1;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setData(PieData data) {
        selected = -1;
        super.setData(data);
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
    }

    /** Centre text size in dp. */
    public void setCenterTextSize(float size) {
        centerTextSize = size;
    }

    /** Slices cannot be turned by dragging here, so there is no rotation to switch off. */
    public void setRotationEnabled(boolean enabled) {
    }

    private float total(List<PieEntry> values) {
        float sum = 0;
        for (PieEntry e : values) {
            sum += Math.max(e.getValue(), 0);
        }
        return sum;
    }

    private float centerY() {
        return (getHeight() - footerHeight()) / 2f;
    }

    private float radius(PieDataSet set) {
        return Math.min(getWidth() / 2f, centerY()) - set.getSelectionShift() * density;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && data != null && data.getDataSet().isHighlightEnabled()) {
            select(event.getX() - getWidth() / 2f, event.getY() - centerY());
        }
        return true;
    }

    /** Selects the slice under a tap (given from the centre), or clears the selection. */
    private void select(float dx, float dy) {
        PieDataSet set = data.getDataSet();
        List<PieEntry> values = set.getValues();
        float total = total(values);
        int hit = -1;
        if (total > 0 && Math.hypot(dx, dy) <= radius(set) + set.getSelectionShift() * density) {
            float angle = (float) ((Math.toDegrees(Math.atan2(dy, dx)) - START_ANGLE + 720) % 360);
            float end = 0;
            for (int i = 0; i < values.size() && hit < 0; i++) {
                end += 360 * Math.max(values.get(i).getValue(), 0) / total;
                if (angle < end) {
                    hit = i;
                }
            }
        }
        selected = hit == selected ? -1 : hit;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) {
            return;
        }
        PieDataSet set = data.getDataSet();
        List<PieEntry> values = set.getValues();
        int n = values.size();
        float total = total(values);
        float cx = getWidth() / 2f, cy = centerY(), r = radius(set);
        paint.setStyle(Paint.Style.FILL);
        if (total > 0 && r > 0) {
            float shift = set.getSelectionShift() * density;
            float gap = n > 1 ? (float) Math.toDegrees(set.getSliceSpace() * density / r) : 0;
            float angle = START_ANGLE;
            for (int i = 0; i < n; i++) {
                float sweep = 360 * Math.max(values.get(i).getValue(), 0) / total;
                double mid = Math.toRadians(angle + sweep / 2);
                float ox = 0, oy = 0;
                if (i == selected) {
                    ox = (float) Math.cos(mid) * shift;
                    oy = (float) Math.sin(mid) * shift;
                }
                if (sweep > gap) {
                    // A piece of the ring: the outer arc forwards, the hole's arc back.
                    Path piece = new Path();
                    oval.set(cx - r + ox, cy - r + oy, cx + r + ox, cy + r + oy);
                    piece.arcTo(oval, angle + gap / 2, sweep - gap);
                    oval.inset(r * HOLE, r * HOLE);
                    piece.arcTo(oval, angle + sweep - gap / 2, gap - sweep);
                    piece.close();
                    paint.setColor(set.getColor(i));
                    canvas.drawPath(piece, paint);
                }
                if (data.isDrawValuesEnabled() && sweep > 0) {
                    paint.setColor(Color.WHITE);
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setTextSize(10 * density);
                    canvas.drawText(ValueFormatter.DEFAULT.getFormattedValue(values.get(i).getValue()),
                            cx + ox + (float) Math.cos(mid) * r * (1 + HOLE) / 2, cy + oy + (float) Math.sin(mid) * r * (1 + HOLE) / 2, paint);
                }
                angle += sweep;
            }
        }
        if (drawCenterText && centerText.length() > 0) {
            paint.setColor(centerTextColor);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(centerTextSize * density);
            // Only one line is drawn, and spans are dropped by toString. MPAndroidChart lays the
            // centre text out over several lines and keeps its styling.
            canvas.drawText(centerText.toString(), cx, cy + paint.getTextSize() / 3, paint);
        }
        int[] colors = new int[n];
        String[] labels = new String[n];
        for (int i = 0; i < n; i++) {
            colors[i] = set.getColor(i);
            labels[i] = values.get(i).getLabel();
        }
        drawFooter(canvas, colors, labels);
    }
}
