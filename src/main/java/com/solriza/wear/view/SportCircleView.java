/*
 * Draws a ring of 180 radial ticks, 2° apart, starting at 12 o'clock and running clockwise. Ticks
 * whose angle is below progress (given in degrees) get the progress colour, and the rest get the
 * background colour. onMeasure sets the ring's radius and centre from the width, and setProgress
 * stores a new value and redraws.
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

/**
 * 运动进度刻度圆圈
 */

public class SportCircleView extends View {

    float width;
    float height;

    /**刻度盘最内圈点线距离画布中心点的距离*/
    float mInsideDottedLineRadius;

    /**刻度盘最外圈点线距离画布中心点的距离*/
    float mExternalDottedLineRadius;

    /**刻度盘点线的长度*/
    float lineLength;
    float mArcCenterX;

    /**刻度盘弧形部分*/
    Paint mBgArcPaint;

    float itemDegrees;// 刻度盘每个点画的间隔角度
    float startDegrees;// 计算盘起始角度
    Paint progressPaint;
    int progressColor;
    int bgColor;
    float lineWidth;

    float progress;

    public SportCircleView(Context context) {
        super(context);
        init(context,null);
    }

    public SportCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public SportCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    private void init(Context context,AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SportCircleView);
        progressColor = typedArray.getColor(3,Color.RED);
        bgColor = typedArray.getColor(0,Color.BLUE);
        lineWidth = typedArray.getDimension(2,5);
        lineLength = typedArray.getDimension(1,20);
        typedArray.recycle();

        mBgArcPaint = new Paint();
        mBgArcPaint.setAntiAlias(true);
        mBgArcPaint.setColor(bgColor);
        mBgArcPaint.setStyle(Paint.Style.STROKE);
        mBgArcPaint.setStrokeWidth(lineWidth);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(lineWidth);

        // 每个刻度间隔 2 度（弧度制），180 个刻度组成整圆
        itemDegrees = (float) ((Math.PI / 180) * 2);
        startDegrees = 0f;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        mArcCenterX = width/2;
        // Ticks run from width/2 - lineLength out to the edge. The centre's y also uses width/2,
        // so the ring fills the top width-by-width square of the view.
        mInsideDottedLineRadius = width/2 - lineLength;
        mExternalDottedLineRadius = width / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Converting progress from degrees to radians lets it be compared with each tick's angle.
        // Example: progress 90 colours ticks 0 to 44 (0° to 88°), 45 of the 180.
        float val = (float) (progress * Math.PI / 180);
        for (int i = 0; i < 180; i++) {
            final float degre = i* itemDegrees;
            // Using sin for x and minus cos for y puts angle 0 at the top and makes angles
            // increase clockwise.
            float startX = mArcCenterX + (float) Math.sin(degre) * mInsideDottedLineRadius;
            float startY = mArcCenterX - (float) Math.cos(degre) * mInsideDottedLineRadius;
            float stopX = mArcCenterX + (float) Math.sin(degre) * mExternalDottedLineRadius;
            float stopY = mArcCenterX - (float) Math.cos(degre) * mExternalDottedLineRadius;
            // startDegrees is 0, so with positive progress every tick below val is coloured;
            // progress of 360 or more colours the whole ring.
            if (progress > 0 && degre >= startDegrees && degre < val) {
                canvas.drawLine(startX,startY,stopX,stopY,  progressPaint);
            } else {
                canvas.drawLine(startX,startY,stopX,stopY,  mBgArcPaint);
            }
        }
        canvas.restore();

    }

    public void setProgress(float progress){
        this.progress = progress;
        invalidate();
    }

}
