/*
 * Draws a line chart of integer values over a gradient-filled area, with horizontal guide lines
 * whose labels sit in a column at the left or right edge. init reads styled attributes and builds
 * the paints. onMeasure derives the content bounds, the gradient and the vertical scale from the
 * measured size. setValues, setMaxValue and setGuidesValues store data and recompute the
 * horizontal or vertical scale from the last measured size. onDraw maps value v to y = contentYEnd
 * - v * itemHeight and steps x by itemWidth. None of the setters requests a redraw.
 */
package com.solriza.wear.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.solriza.wear.R;

import java.util.List;

/**
 * 折线图组件
 */
public class LineChart extends View {

    /* 前端属性*/
    private int attrYTextColor;
    private float attrYTextSize;
    /* 图表计算相关信息 */
    private float width, height; // 本身的宽高
    private float contentXBegin, contentXEnd; // 图标内容的 X 轴方向起点位置和终点位置
    private float contentYBegin, contentYEnd;// 图标内容的 Y 轴方向起点位置和终点位置
    private float yTextWidth;// Y 轴文字宽度
    private float guidesTextHeight;// Y 轴指示文字高度
    /**
     * itemWidth is the pixel step between neighbouring points. itemHeight is pixels per unit of
     * value, so a value of 0 sits on contentYEnd and maxValue sits on contentYBegin.
     */
    private float itemWidth, itemHeight;// 图表X轴每项宽度长度，Y轴每项高度

    //曲线集合
    private List<Integer> values;

    /* 辅助线的配置（默认设置参考值传递）*/
    private int topGuidesLineValue = 110;
    private int centerGuidesLineValue = 70;
    private int bottomGuidesLineValue = 20;
    /**
     * Values at which guide lines and labels are drawn. setGuidesValues reads only the last
     * element when deciding whether to raise maxValue.
     */
    private int[] guidesValues;


    //画笔
    private Paint linkLinePoint;
    private int linkLineColor;
    private float lineWidth;

    private Paint circleFillPoint;
    private int attrCircleFillColor;
    private Paint circlePoint;
    private float circleWidth;
    private float circleRadius;

    private Paint yTextPaint;
    private float yTextMarginLeft;
    private float yTextMarginRight;

    private Paint guidesLinePoint;
    private int guidesLineColor;
    private float guidesLineHeight;

    private Paint fillPoint;
    private int fillStartColor;
    private int fillEndColor;

    /**
     * Top of the vertical scale. With height 200, text height 20 and maxValue 120, itemHeight is
     * 1.5, so 120 maps to 190 - 180 = 10 = contentYBegin. Its printed width also sizes the label
     * column.
     */
    private int maxValue;
    /**
     * True puts labels on the left and shifts the content right; false keeps the content at x = 0
     * and puts labels after contentXEnd.
     */
    private boolean yTextAlignLeft;
    /**
     * Controls only the line stroke; the gradient fill under it is drawn either way.
     */
    private boolean showFillLine;


    public LineChart(Context context) {
        super(context);
        init(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * 初始化相关配置
     *
     * @param context
     * @param attrs
     */
    private void init(Context context, AttributeSet attrs) {
        // Attributes are read by raw index into the R.styleable.LineChart array, so each index
        // depends on the declared attribute order. Dimension defaults go through dip2px, but the
        // text-size default of 20 is in raw pixels.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LineChart);
        lineWidth = typedArray.getDimension(7, dip2px(1));
        circleWidth = typedArray.getDimension(2, dip2px(1));
        circleRadius = typedArray.getDimension(1, dip2px(5));
        guidesLineHeight = typedArray.getDimension(6, dip2px(0.5f));
        yTextMarginLeft = typedArray.getDimension(13, dip2px(2));
        yTextMarginRight = typedArray.getDimension(14, dip2px(2));
        linkLineColor = typedArray.getColor(8, Color.RED);
        maxValue = typedArray.getInteger(9, 120);
        attrYTextSize = typedArray.getDimension(15, 20f);
        attrYTextColor = typedArray.getColor(12, Color.GRAY);
        guidesLineColor = typedArray.getColor(5, Color.GRAY);
        attrCircleFillColor = typedArray.getColor(0, Color.GRAY);
        fillStartColor = typedArray.getColor(4, Color.RED);
        fillEndColor = typedArray.getColor(3, Color.WHITE);
        yTextAlignLeft = typedArray.getBoolean(11, true);
        showFillLine = typedArray.getBoolean(10, true);
        // Recycling must follow the last read, because the TypedArray can't be used afterwards.
        typedArray.recycle();

        //连接线
        linkLinePoint = new Paint();
        linkLinePoint.setColor(linkLineColor);
        linkLinePoint.setStrokeWidth(lineWidth);
        linkLinePoint.setStyle(Paint.Style.STROKE);
        linkLinePoint.setAntiAlias(true);
        //填充区域覆盖的圆圈
        circlePoint = new Paint();
        circlePoint.setColor(linkLineColor);
        circlePoint.setStrokeWidth(lineWidth);
        circlePoint.setStyle(Paint.Style.STROKE);
        circlePoint.setAntiAlias(true);
        //填充区域北点的圆圈
        circleFillPoint = new Paint();
        circleFillPoint.setColor(attrCircleFillColor);
        circleFillPoint.setStyle(Paint.Style.FILL);
        circleFillPoint.setAntiAlias(true);

        // The shader for this paint is set in onMeasure, because the gradient has to span the
        // measured height.
        fillPoint = new Paint();
        fillPoint.setAntiAlias(true);

        yTextPaint = new Paint();
        yTextPaint.setColor(attrYTextColor);
        yTextPaint.setTextSize(attrYTextSize);
        yTextPaint.setAntiAlias(true);

        guidesLinePoint = new Paint();
        guidesLinePoint.setColor(guidesLineColor);
        guidesLinePoint.setAntiAlias(true);
        guidesLinePoint.setStrokeWidth(guidesLineHeight);

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        // Vertical gradient from fillStartColor at y = 0 to fillEndColor at the bottom edge. It is
        // rebuilt on every measure because it depends on height.
        LinearGradient linearGradient = new LinearGradient(0, 0, 0, height, new int[]{fillStartColor, fillEndColor}, null, Shader.TileMode.MIRROR); //线性渐变
        fillPoint.setShader(linearGradient);

        // The label column is as wide as maxValue printed as text, e.g. "120", plus both margins.
        yTextWidth = yTextPaint.measureText(String.valueOf(maxValue));
        //因为只留下Y坐标，所以内容取全部的宽度
        if (yTextAlignLeft) {
            contentXBegin = yTextMarginLeft + yTextWidth + yTextMarginRight;
            contentXEnd = width;
        } else {
            contentXBegin = 0;
            contentXEnd = width - yTextMarginLeft - yTextWidth - yTextMarginRight;
        }
        // Recomputes itemWidth from the new content bounds. It must run after contentXBegin and
        // contentXEnd are set.
        setValues(values);

        // ascent is negative, so e.g. ascent -18 and descent 5 give 13. Half of that pads the top
        // and bottom, so a label centred on the top or bottom guide line stays inside the view.
        guidesTextHeight = Math.abs(yTextPaint.ascent() + yTextPaint.descent());
        contentYBegin = guidesTextHeight / 2;
        contentYEnd = height - contentYBegin;
        itemHeight = (height - guidesTextHeight) / maxValue;
    }

    //计算字符串高度
    public static float measureTextHeight(Paint paint) {
        if (paint == null) {
            return 0;
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //绘画辅助线
        if (guidesValues != null && guidesValues.length > 0) {
            // Adding half the text height to the baseline centres each label vertically on its
            // guide line.
            float textYOffset = Math.abs(yTextPaint.ascent() + yTextPaint.descent()) / 2;
            for (Integer value : guidesValues) {
                float yy = contentYEnd - value * itemHeight;
                canvas.drawLine(contentXBegin, yy, contentXEnd, yy, guidesLinePoint);
                if (yTextAlignLeft) {
                    // Left labels start at the left margin; right labels start one margin past
                    // contentXEnd.
                    canvas.drawText(String.valueOf(value), yTextMarginLeft, yy + textYOffset, yTextPaint);
                } else {
                    canvas.drawText(String.valueOf(value), contentXEnd + yTextMarginLeft, yy + textYOffset, yTextPaint);
                }
            }
        }
        // At least two values are needed; a single value or an empty list draws only the guides.
        if (values != null && values.size() > 1) {
            //绘制阴影
            Path path = new Path();
            Path pathLine = new Path();
            //起点
            path.moveTo(contentXBegin, contentYEnd - values.get(0) * itemHeight);
            pathLine.moveTo(contentXBegin, contentYEnd - values.get(0) * itemHeight);
            int i = 1;
            for (; i < values.size(); i++) {
                float yy = contentYEnd - values.get(i) * itemHeight;
                // The last point is pinned to contentXEnd, and the others step by itemWidth. E.g.
                // 4 values over a 300 px span gives itemWidth 100 and x = 0, 100, 200, 300.
                float xx = i == values.size() - 1 ? contentXEnd : contentXBegin + i * itemWidth;
                path.lineTo(xx, yy);
                pathLine.lineTo(xx, yy);
            }
            //闭环
            path.lineTo(contentXEnd, height);
            //先到左下角
            path.lineTo(contentXBegin, height);
            //再到左上角
            path.lineTo(contentXBegin, contentYEnd - values.get(0) * itemHeight);
            //在闭环一下，其实这步没必要
            path.close();
            //绘制填充
            canvas.drawPath(path, fillPoint);
            //绘制折线
            if (showFillLine) {
                canvas.drawPath(pathLine, linkLinePoint);
            }

        }

    }


    /**
     * itemWidth uses the content bounds from the last measure and is recomputed on each
     * measure. No redraw is requested here.
     */
    public void setValues(List<Integer> values) {
        this.values = values;
        if (values != null && values.size() > 1) {
            itemWidth = (contentXEnd - contentXBegin) / (values.size() - 1);
        } else {
            itemWidth = 0;
        }
    }


    /**
     * Scales dp by screen density and adds 0.5 without truncating, e.g. 1 dp at density 2 gives
     * 2.5 px.
     */
    private float dip2px(float dp) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return dp * scale + 0.5f;
    }

    /**
     * Uses the last measured height. Before the first measure both height and text height are 0,
     * so itemHeight is 0 until onMeasure recomputes it.
     */
    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        itemHeight = (height - guidesTextHeight) / maxValue;
    }

    /**
     * Can only raise maxValue, never lower it. E.g. guides {20, 70, 150} with maxValue 120 give
     * maxValue 150, and the next measure widens the label column to fit "150".
     */
    public void setGuidesValues(int[] guidesValues) {
        this.guidesValues = guidesValues;
        if (guidesValues != null && guidesValues.length > 0 && guidesValues[guidesValues.length - 1] > maxValue) {
            maxValue = guidesValues[guidesValues.length - 1];
            itemHeight = (height - guidesTextHeight) / maxValue;
        }
    }
}
