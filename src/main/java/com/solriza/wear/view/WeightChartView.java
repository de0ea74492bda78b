/*
 * Draws a horizontally draggable chart of float values. setValues stores the list, finds its
 * maximum for vertical scaling and reports the last index as selected. onDraw lays the points out
 * right to left from the horizontal center, shifted by the pan offset moveWidth, fills the area
 * beneath them with a vertical gradient and draws a vertical center line. Drags add to moveWidth,
 * and on release aligning snaps the nearest point onto the center and reports its index through
 * OnChangeListen. onMeasure must run before drawing, because it sets the size, centerX and the
 * gradient paint.
 */
package com.solriza.wear.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.solriza.wear.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述:体重曲线图
 */
public class WeightChartView extends View {

    /**
     * Index 0 is drawn leftmost; while moveWidth is 0 the last element sits on centerX.
     */
    private List<Float> values;//所有数值，最后一个画在中线上

    /**
     * Horizontal gap in pixels between neighbouring points.
     */
    private float itemWidth = 50;//每个item占用的寬度
    private int lineColor;//曲线颜色、下方是渐变色
    private int pointColor;//点的颜色，采用描边
    private int pointFillColor;//点的颜色，填充色
    private int centerLineColor;//中线线色
    private float centerLineWidth = 2;//中线宽度
    private float pointRadius = 6;//点的半径
    private float pointBroadWidth = 1;//点的画笔宽度
    /**
     * Pan offset in pixels added to every point's x. A drag to the right makes it positive and
     * brings earlier values toward the center.
     */
    private float moveWidth = 0;
    /**
     * Maps to the top of the drawing area. It starts from 0, so a list with no positive value
     * leaves it at 0, and onDraw then puts every point on the bottom edge.
     */
    private float maxValue;
    /**
     * Holds the x of the last applied move, so each move adds only the change since then.
     */
    private float touchStarX;//记录滑动的初始位置
    private boolean isMove;//是否处于滑动状态
    private boolean isUp;
    private OnChangeListen onChangeListen;

    private Paint centerLinePaint;//中线的画笔
    private Paint linePaint;//线的画笔
    private Paint pointPaint;//點的画笔
    private Paint pointFillPaint;

    /**
     * Start of the center line in the last frame where a point sat exactly on centerX. Reused
     * while dragging, when no point is centered.
     */
    private float lastCenterLineY = 0;//记录上一次刷新的中线
    private int width;
    private int height;
    private int centerX;
    private int contentEndColor;
    private int contentStartColor;
    private Paint contentPaint;

    public WeightChartView(Context context) {
        super(context);
        init(context, null);
    }

    public WeightChartView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context, attributeSet);
    }

    public WeightChartView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init(context, attributeSet);
    }

    private void init(Context context, AttributeSet attributeSet) {
        // Colors not set in XML fall back to opaque red, and sizes fall back to the pixel values
        // shown.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.WeightChartView);
        lineColor = typedArray.getColor(R.styleable.WeightChartView_lineColor, 0xFFFF0000);
        pointColor = typedArray.getColor(R.styleable.WeightChartView_pointColor, 0xFFFF0000);
        centerLineColor = typedArray.getColor(R.styleable.WeightChartView_centerLineColor, 0xFFFF0000);
        pointFillColor = typedArray.getColor(R.styleable.WeightChartView_pointFillColor, 0xFFFF0000);
        contentStartColor = typedArray.getColor(R.styleable.WeightChartView_contentStartColor, 0xFFFF0000);
        contentEndColor = typedArray.getColor(R.styleable.WeightChartView_contentEndColor, 0xFFFF0000);
        pointRadius = typedArray.getDimension(R.styleable.WeightChartView_pointRadius, 10);
        pointBroadWidth = typedArray.getDimension(R.styleable.WeightChartView_pointBroadWidth, 2);
        centerLineWidth = typedArray.getDimension(R.styleable.WeightChartView_centerLineWidth, 2);
        itemWidth = typedArray.getDimension(R.styleable.WeightChartView_itemWidth, 50);
        typedArray.recycle();
        initPaint();
    }


    /**
     * 画笔初始化
     */
    private void initPaint() {
        linePaint = new Paint();
        linePaint.setColor(lineColor);
        linePaint.setAntiAlias(true);

        centerLinePaint = new Paint();
        centerLinePaint.setColor(centerLineColor);
        centerLinePaint.setAntiAlias(true);
        centerLinePaint.setStrokeWidth(centerLineWidth);

        pointPaint = new Paint();
        pointPaint.setColor(pointColor);
        pointPaint.setAntiAlias(true);
        pointPaint.setStrokeWidth(pointBroadWidth);
        pointPaint.setStyle(Paint.Style.STROKE);

        pointFillPaint = new Paint();
        pointFillPaint.setColor(pointFillColor);
        pointFillPaint.setAntiAlias(true);
        pointFillPaint.setStyle(Paint.Style.FILL);

    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();//容器高度
        centerX = width / 2;
        contentPaint = new Paint();
        contentPaint.setAntiAlias(true);
        // The gradient runs top to bottom over the measured height, so it is rebuilt here whenever
        // the size is measured.
        LinearGradient shader = new LinearGradient(0, 0, 0, getMeasuredHeight(), contentStartColor, contentEndColor, Shader.TileMode.MIRROR);
        contentPaint.setShader(shader);
    }

    @Override
    protected void onAnimationStart() {
        super.onAnimationStart();
    }

    /**
     * Sets moveWidth back to 0 so the last value is centered, then reports that last index. A null
     * or empty list skips both and only redraws.
     */
    public void setValues(List<Float> values) {
        this.values = values;
        moveWidth = 0;
        if (values != null && values.size() > 0) {
            maxValue = 0;
            for (float value :
                    values) {
                if (value > maxValue) {
                    maxValue = value;
                }
            }
            if (onChangeListen != null) {
                onChangeListen.selectedChanged(values.size() - 1);
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (values == null || values.isEmpty()) return;
        if (values.size() == 1) {//只有一天,画个点
            // A single value is always drawn at the top edge, whatever its size, with the center
            // line running down from it.
            float endY = pointRadius + pointBroadWidth;
            canvas.drawLine(centerX, endY, centerX, height, centerLinePaint);
            canvas.drawCircle(centerX, endY, pointRadius, pointPaint);//点的外框
            // Subtracting half the stroke width keeps the fill inside the middle of the outline
            // ring.
            canvas.drawCircle(centerX, endY, pointRadius - pointBroadWidth / 2, pointFillPaint);//点的填充色

        } else {


            // Example: height 300, pointRadius 10 and pointBroadWidth 2 give maxY 288. With
            // maxValue 72, rate is 4, so a value of 36 lands at y = 300 − 144 = 156.
            float maxY = height - pointRadius - pointBroadWidth;
            float rate = maxValue > 0 ? maxY / maxValue : 0;
            float centerLineStart = 0;
            Path path = new Path();
            path.moveTo(centerX + moveWidth, height);//曲线下面渐变材质的起始点
            List<float[]> valuesList = new ArrayList<>();
            //从最后一个数值开始向左排列各点
            for (int i = values.size() - 1; i >= 0; i--) {
                // Example: centerX 200, itemWidth 50, five values and moveWidth 0 give x = 200 for
                // i = 4, 150 for i = 3 and 0 for i = 0.
                float startX = centerX - itemWidth * (values.size() - 1 - i) + moveWidth;//曲线点X轴方向的位置
                float startY = height - values.get(i) * rate;//曲线点Y轴方向的位置，点越高曲线点位置越高
                // This is an exact float comparison. It matches when the pan leaves a point
                // exactly on centerX, as right after setValues.
                if (startX == centerX) {
                    centerLineStart = startY + pointRadius + pointBroadWidth;//中线从点的位置出开始画
                }
                valuesList.add(new float[]{startX, startY});
                path.lineTo(startX, startY);//在曲线画个锚点
            }

            //刷新中线
            if (centerLineStart > 0) {//中线落在点上面，画点下方到起始点
                canvas.drawLine(centerX, centerLineStart, centerX, height, centerLinePaint);
                lastCenterLineY = centerLineStart;

            } else if (lastCenterLineY > 0) {
                canvas.drawLine(centerX, lastCenterLineY, centerX, height, centerLinePaint);
            } else {//先按上次的位置画到底部,再记录最后一个数值对应的位置
                // Reached only while lastCenterLineY is not positive, so the line is drawn from
                // there (0, the top edge, at first) down to the bottom. Then the last value's y
                // plus pointRadius is stored for the following frames.
                float centerLineY = height - values.get(values.size() - 1) * rate + pointRadius;
                canvas.drawLine(centerX, lastCenterLineY, centerX, height, centerLinePaint);//画到底部
                lastCenterLineY = centerLineY;//记录位置
            }

            //画曲线下面渐变材质
            path.lineTo(valuesList.get(valuesList.size() - 1)[0], height);//曲线下面渐变材质的末尾点
            path.moveTo(centerX + moveWidth, height);//曲线下面渐变材质的起始点
            canvas.drawPath(path, contentPaint);//曲线下面渐变材质

            //画点
            for (float[] point :
                    valuesList) {
                // Points are drawn after the fill so they appear on top of it.
                canvas.drawCircle(point[0], point[1], pointRadius, pointPaint);//点的外框
                canvas.drawCircle(point[0], point[1], pointRadius - pointBroadWidth / 2, pointFillPaint);//点的填充色
            }

        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With fewer than two values there is nothing to pan, so touches get the default handling.
        if (values == null || values.size() <= 1) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStarX = event.getX();
                isUp = false;
                isMove = false;
                break;
            case MotionEvent.ACTION_MOVE:
                isMove = true;
                // touchStarX changes only when a move is applied, so several small moves add up
                // until they pass 1 pixel.
                if (Math.abs(event.getX() - touchStarX) > 1) {//滑动超过1像素才刷新移动
                    float move = event.getX() - touchStarX;
                    moveWidth = moveWidth + move;
                    invalidate();
                    touchStarX = event.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
                isUp = true;
                // A tap without movement leaves the pan and the selection unchanged.
                if (isMove) {//有移动，释放时归位
                    aligning();
                }
                break;
        }
        // Returning true claims the gesture, so the later MOVE and UP events reach this view.
        return true;
    }

    /**
     * 滑动释放归位
     */
    private void aligning() {
        if (values == null || values.isEmpty()) return;
        Float distance = null;
        Float rightWidth = null;
        int selectedIndex = 0;
        // Picks the point whose x is closest to centerX; on a tie the strict comparison keeps the
        // lower index. Example: centerX 200, itemWidth 50, five values and moveWidth 70 give x
        // values 70, 120, 170, 220 and 270. Index 3 wins at distance 20, rightWidth is −20, and
        // moveWidth becomes 50, which puts point 3 at 200. A drag past either end snaps to the end
        // point.
        for (int i = 0; i < values.size(); i++) {
            float startX = centerX - itemWidth * (values.size() - 1 - i) + moveWidth;//曲线点X轴方向的位置
            float newDis = Math.abs(centerX - startX);
            if (distance == null || newDis < distance) {
                distance = newDis;
                rightWidth = centerX - startX;
                selectedIndex = i;
            }
        }
        if (distance != null) {
            moveWidth += rightWidth;
        }
        isMove = false;
        if (onChangeListen != null) {
            onChangeListen.selectedChanged(selectedIndex);
        }
        invalidate();


    }


    public void setOnChangeListen(OnChangeListen onChangeListen) {
        this.onChangeListen = onChangeListen;
    }

    /**
     * Reports the index that onDraw has placed on centerX, counted from the left.
     */
    public interface OnChangeListen {
        /**
         * 当前选中项改变
         *
         * @param selectedIndex 选中序号,从0到values.size()-1
         */
        void selectedChanged(int selectedIndex);
    }
}
