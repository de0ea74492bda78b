// Stand-in base of MPAndroidChart's charts: holds the data, description and legend and draws the last two;
// written from this app's calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;

public abstract class Chart<T> extends View {
    protected final float density;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected T data;
    private Description description = new Description();
    private final Legend legend = new Legend();

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    public void setData(T data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public T getData() {
        return data;
    }

    /** Takes in changed data; charts that derive ranges from it recompute them here. */
    public void notifyDataSetChanged() {
        invalidate();
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    /** Height kept free at the bottom for the legend and description row. */
    protected float footerHeight() {
        return legend.isEnabled() || hasDescription() ? 16 * density : 0;
    }

    private boolean hasDescription() {
        return description.isEnabled() && description.getText() != null && !description.getText().isEmpty();
    }

    /** Draws the legend (a square per colour and its label) bottom left and the description bottom right. */
    protected void drawFooter(Canvas canvas, int[] colors, String[] labels) {
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(9 * density);
        float y = getHeight() - 4 * density;
        if (legend.isEnabled()) {
            paint.setTextAlign(Paint.Align.LEFT);
            float box = 8 * density;
            float x = 4 * density;
            for (int i = 0; i < colors.length; i++) {
                paint.setColor(colors[i]);
                canvas.drawRect(x, y - box, x + box, y, paint);
                x += box + 3 * density;
                String label = labels[i] == null ? "" : labels[i];
                paint.setColor(Color.DKGRAY);
                canvas.drawText(label, x, y, paint);
                x += paint.measureText(label) + 8 * density;
            }
        }
        if (hasDescription()) {
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setColor(Color.DKGRAY);
            canvas.drawText(description.getText(), getWidth() - 4 * density, y, paint);
        }
    }
}
