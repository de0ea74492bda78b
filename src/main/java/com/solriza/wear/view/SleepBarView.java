/*
 * Draws a sleep timeline in which each record's span, up to the next record's time, becomes a
 * rectangle in one of three bands: wake on top, light in the middle, deep at the bottom. Times are
 * "H:mm" strings. getMinute turns each one into minutes after the first record, and itemWidth
 * converts minutes to pixels across the first-to-last span. Both setValues and onMeasure recompute
 * itemWidth. The last record only marks where the timeline ends; its own type is never drawn.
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
import com.solriza.wear.model.SleepDetailViewModel;

import java.util.List;

/**
 * 睡眠质量详情条形图
 */
public class SleepBarView extends View {

    /**
     * Read in list order; each record's rectangle ends at the next record's time.
     */
    private List<SleepDetailViewModel> values;

    private Paint wakUpSleepPaint;
    private Paint lightSleepPaint;
    private Paint deepSleepPaint;

    private int wakUpSleepColor;
    private int lightSleepColor;
    private int deepSleepColor;

    private int width, height;
    /**
     * Pixels per minute of the whole span.
     */
    private float itemWidth;

    /**
     * Type codes matched in onDraw; records with any other type leave a gap.
     */
    private final static int SLEEP_TYPE_DEEP = 1;//深睡
    private final static int SLEEP_TYPE_LIGHT = 2;//浅睡
    private final static int SLEEP_TYPE_WAKE = 3;//醒来

    public SleepBarView(Context context) {
        super(context);
        init(context, null);
    }

    public SleepBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SleepBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public SleepBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SleepBarView);
        wakUpSleepColor = a.getColor(2, Color.GRAY);
        lightSleepColor = a.getColor(1, Color.BLUE);
        deepSleepColor = a.getColor(0, Color.RED);
        a.recycle();

        wakUpSleepPaint = new Paint();
        wakUpSleepPaint.setAntiAlias(true);
        wakUpSleepPaint.setStyle(Paint.Style.FILL);
        wakUpSleepPaint.setColor(wakUpSleepColor);

        lightSleepPaint = new Paint();
        lightSleepPaint.setAntiAlias(true);
        lightSleepPaint.setStyle(Paint.Style.FILL);
        lightSleepPaint.setColor(lightSleepColor);

        deepSleepPaint = new Paint();
        deepSleepPaint.setAntiAlias(true);
        deepSleepPaint.setStyle(Paint.Style.FILL);
        deepSleepPaint.setColor(deepSleepColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        if (values != null && values.size() > 1) {
            itemWidth = width / (float) getMinute(values.get(0).getTime(), values.get(values.size() - 1).getTime());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (values != null && values.size() > 1) {

            for (int i = 0; i < values.size() - 1; i++) {
                float left = 0;
                float top = 0;
                float right = 0;
                float bottom = 0;
                Paint p = null;
                SleepDetailViewModel current = values.get(i);
                // E.g. records at 22:00, 23:30 and 01:00 at 2 px per minute give rectangles at x
                // 0–180 and 180–360.
                left = i > 0 ? itemWidth * getMinute(values.get(0).getTime(), current.getTime()) : 0;
                right = itemWidth * getMinute(values.get(0).getTime(), values.get(i + 1).getTime());

                // Bands are thirds of the height. With height 90: wake 0–30, light 30–60, deep
                // 60–90.
                switch (values.get(i).getType()) {
                    case SLEEP_TYPE_DEEP:
                        top = height / 3f * 2;
                        bottom = height;
                        p = deepSleepPaint;
                        break;
                    case SLEEP_TYPE_LIGHT:
                        top = height / 3f;
                        bottom = height / 3f * 2;
                        p = lightSleepPaint;
                        break;
                    case SLEEP_TYPE_WAKE:
                        top = 0;
                        bottom = height / 3f;
                        p = wakUpSleepPaint;
                        break;
                    default:
                        // 未知类型不绘制
                        continue;
                }
                canvas.drawRect(left, top, right, bottom, p);
            }
        }
    }

    public void setValues(List<SleepDetailViewModel> values) {
        this.values = values;
        if (this.values != null && this.values.size() > 1) {
            // Pixels per minute across the whole span. E.g. 22:00 to 06:00 is 480 minutes, and a
            // width of 960 gives 2 px per minute. width comes from the last measure, and onMeasure
            // recomputes this once the view is measured again.
            int minutes = getMinute(values.get(0).getTime(), values.get(values.size() - 1).getTime());
            itemWidth = width / (float) minutes;
        }
        // postInvalidate schedules a redraw and may be called off the UI thread.
        postInvalidate();
    }

    //计算两个时间间相差分钟
    private int getMinute(String startTimeStr, String endTimeStr) {
        int hour, minute;
        // Each time needs at least two ":"-separated integer parts. Otherwise split or parseInt
        // throws.
        String[] splitStart = startTimeStr.split(":");
        hour = Integer.parseInt(splitStart[0]);
        minute = Integer.parseInt(splitStart[1]);
        int hour2, minute2;
        String[] splitStart2 = endTimeStr.split(":");
        hour2 = Integer.parseInt(splitStart2[0]);
        minute2 = Integer.parseInt(splitStart2[1]);
        if (hour > 12 && hour2 < 12)
            return 24 * 60 - (hour * 60 + minute) + (hour2 * 60 + minute2);
        return hour2 * 60 + minute2 - (hour * 60 + minute);
    }

}
