package com.solriza.wear.view.toggle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.solriza.wear.R;

/**
 * An on/off switch: a rounded track (primary colour when on, grey when off) with a white knob at
 * the right or left end. A tap flips it and reports the new state.
 */
public class ToggleButton extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private final int onColor;
    private boolean on;
    private OnToggleChanged listener;

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        onColor = ContextCompat.getColor(context, R.color.colorPrimary);
        setOnClickListener(v -> {
            on = !on;
            invalidate();
            if (listener != null) {
                listener.onToggle(on);
            }
        });
    }

    /**
     * Switches on without reporting it.
     */
    public void setToggleOn() {
        on = true;
        invalidate();
    }

    /**
     * Switches off without reporting it.
     */
    public void setToggleOff() {
        on = false;
        invalidate();
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        track.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        paint.setColor(on ? onColor : Color.LTGRAY);
        canvas.drawRoundRect(track, h / 2, h / 2, paint);
        float knob = h / 2 - h / 12;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(on ? track.right - h / 2 : track.left + h / 2, track.centerY(), knob, paint);
    }

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }
}
