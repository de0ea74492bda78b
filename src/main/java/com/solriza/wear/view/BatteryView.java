/*
 * Draws a horizontal battery icon made of a stroked body outline, a filled bar sized by progress,
 * and a filled terminal on the right. init reads colors and widths from XML attributes and builds
 * the three paints. onMeasure caches the size that onDraw reads. The setters store the new value
 * and request a redraw, and the color setters rebuild all paints because each Paint copies its
 * color only when it is created.
 */
package com.solriza.wear.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.solriza.wear.R;

public class BatteryView extends View {

    private int borderColor;

    private int progressColor;

    private float borderWidth;
    private float headWidth;

    private int width;
    private int height;

    private Paint borderPaint;
    private Paint centerPaint;
    private Paint headPaint;

    private int progress = 0;

    public BatteryView(Context context) {
        super(context);
        init(context, null);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        // With null attrs, as from the one-argument constructor, the defaults below apply: gray
        // colors and 2-pixel widths.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BatteryView);

        borderColor = a.getColor(R.styleable.BatteryView_borderColor, Color.GRAY);

        progressColor = a.getColor(R.styleable.BatteryView_progressColor, Color.GRAY);

        borderWidth = a.getDimension(R.styleable.BatteryView_borderWidth, 2);
        headWidth = a.getDimension(R.styleable.BatteryView_headWidth, 2);
        a.recycle();

        initPaint();
    }

    /**
     * Border and head share borderColor and borderWidth and differ only in stroke versus fill
     * style.
     */
    private void initPaint() {

        borderPaint = new Paint();
        borderPaint.setColor(borderColor);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setStyle(Paint.Style.STROKE);

        headPaint = new Paint();
        headPaint.setColor(borderColor);
        headPaint.setAntiAlias(true);
        headPaint.setStrokeWidth(borderWidth);
        headPaint.setStyle(Paint.Style.FILL);

        centerPaint = new Paint();
        centerPaint.setColor(progressColor);
        centerPaint.setAntiAlias(true);
        centerPaint.setStrokeWidth(borderWidth);
        centerPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // These stay 0 until the first measure pass.
        width = getMeasuredWidth();
        height = getMeasuredHeight();

        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The body spans the full height and stops headWidth short of the right edge, which leaves
        // room for the head.
        canvas.drawRect(0, 0, width - headWidth, height, borderPaint);

        // Integer division counts whole tenths, so 57 gives 5 and anything below 10 gives 0, which
        // draws no bar.
        int progressLevel = progress/ 10;
        if(progressLevel > 0) {
            // The bar is inset borderWidth+1 from the outline. With width 100, headWidth 4,
            // borderWidth 2 and level 5, the span is (100-4-2)-3 = 91, a tenth is 9.1, and the bar
            // runs from x=3 to x=48.5.
            canvas.drawRect(borderWidth + 1, borderWidth + 1,
                    borderWidth + 1 + ((width - headWidth - 2) - (borderWidth + 1))/10 * progressLevel, height - borderWidth - 1, centerPaint);
        }

        // headWidth is also the head's top and bottom inset, so the head is centered vertically
        // and is 2*headWidth shorter than the body.
        canvas.drawRect(width - headWidth, headWidth, width, height - headWidth, headPaint);
    }

    public void setProgress(int progress) {
        this.progress = progress;

        postInvalidate();
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        initPaint();
        postInvalidate();
    }

    public int getProgressColor() {
        return progressColor;
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        initPaint();
        postInvalidate();
    }
}
