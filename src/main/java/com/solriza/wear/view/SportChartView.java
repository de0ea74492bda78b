/*
 * Draws a touch-driven bar chart. setData stores the values, then setGuidesValues picks the y-axis
 * guide values and the slider position, and a 600 ms timer raises animationValue so the bars grow
 * on each redraw. onMeasure derives the plot rectangle (contentX/Y Begin/End) and the gap between
 * bars from the view size, the slider bitmap and the text sizes. onDraw then paints the guide
 * lines with their right-hand labels, the bars, the slider with its vertical line, and the bottom
 * labels. Dragging the slider in onTouchEvent moves circleMoveX, and onDraw reports the bar under
 * the slider line to the OnSelectedChanged listener; the listener and the parent NestedScrollView
 * are used without null checks, so both must be set first.
 */
package com.solriza.wear.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.widget.NestedScrollView;

import com.solriza.wear.R;

import java.util.List;

import org.xutils.common.util.LogUtil;

/**
 * 计步柱状图View
 */

public class SportChartView extends View {

    private int barBgColor;
    private int barProgressColor;
    private int barProgressSelectedColor;
    private Paint paint;
    private int width;
    private int height;
    private float barWidth;
    private List<Integer> data;
    //内容的左右上下边距
    private float contentXBegin;
    private float contentXEnd;
    private float contentYBegin;
    private float contentYEnd;
    /**
     * Largest data value, or 400 when setGuidesValues raises a smaller one; only its printed width
     * is used, to leave room for the y-axis labels.
     */
    private int textMaxValue;
    private float spacing;
    //底边刻度值字体大小
    private float bottomTextSize;
    //底边刻度值字体颜色
    private int attrYTextColor;
    private int circleColor;
    private Paint circlePaint;
    private Paint bgPaint;
    private Paint bootTextPoint;
    //底部刻度值
    private List<String> textList;
    private Paint yTextPaint;
    private float attrYTextSize;
    private int guidesLineColor;
    private Paint guidesLinePoint;
    private float guidesLineHeight;
    private int selectedLineColor;
    private Paint selectedLinePoint;
    //y轴文字间距
    private float yTextMarginRight;
    //底边文字和图表的间距
    private float bottomTextMarginTop;
    private Bitmap scrollPointBitmap;
    private float scrollPointWidth;
    private float scrollPointHeight;
    /**
     * Five y-axis values from 0 to the chart top; the last one is the scale that maps a value to a
     * bar height in onDraw.
     */
    private int[] guidesValues;
    private float paddingLeft;
    private float paddingRight;
    /**
     * Set by setData so the next draw reports the selected bar even when its index did not change.
     */
    private boolean isChange;
    private OnSelectedChanged onSelectedChanged;
    private NestedScrollView scrollView;
    /**
     * Grows from 0 to maxValue while the timer runs; a bar whose value is higher than this is
     * drawn at this height instead.
     */
    private float animationValue;

    private Paint barProgressPaint;
    private final String TAG = "SportChartView";
    private Paint barProgressSelectedPaint;
    private Paint deepSleepPaint, lightSleepPaint, eyeMovementPaint;
    private CountDownTimer countDownTimer;
    /**
     * Largest data value, at least 400; it caps bar values and is the end point of the grow
     * animation.
     */
    private float maxValue = 0;

    public SportChartView(Context context) {
        super(context);
        init(context, null);
    }

    public SportChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SportChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Attributes are read by position within the SportChartView styleable, so each index here
        // must match the declared attribute order; the second argument is the fallback when the
        // attribute is absent.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SportChartView);
        barBgColor = typedArray.getColor(0, Color.GRAY);
        barProgressColor = typedArray.getColor(1, Color.RED);
        barProgressSelectedColor = typedArray.getColor(2, Color.RED);
        barWidth = typedArray.getDimension(3, 20);
        bottomTextSize = typedArray.getDimension(5, 20);
        bottomTextMarginTop = typedArray.getDimension(4, 30);
        attrYTextColor = typedArray.getColor(12, Color.BLACK);
        circleColor = typedArray.getColor(6, Color.GRAY);
        attrYTextSize = typedArray.getDimension(14, 20);
        guidesLineColor = typedArray.getColor(7, Color.BLACK);
        selectedLineColor = typedArray.getColor(11, Color.BLACK);
        guidesLineHeight = typedArray.getDimension(8, 1);
        yTextMarginRight = typedArray.getDimension(13, 5);
        paddingLeft = typedArray.getDimension(9, 0);
        paddingRight = typedArray.getDimension(10, 0);
        typedArray.recycle();

        // The slider bitmap's size drives layout: its height reserves the bottom strip where it is
        // drawn, and its width offsets the plot's left edge.
        scrollPointBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.health_step_slider);
        scrollPointWidth = scrollPointBitmap.getWidth();
        scrollPointHeight = scrollPointBitmap.getHeight();
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(barBgColor);
        paint.setAntiAlias(true);

        barProgressPaint = new Paint();
        barProgressPaint.setColor(barProgressColor);
        barProgressPaint.setAntiAlias(true);

        barProgressSelectedPaint = new Paint();
        barProgressSelectedPaint.setColor(barProgressSelectedColor);
        barProgressSelectedPaint.setAntiAlias(true);

        deepSleepPaint = new Paint();
        deepSleepPaint.setColor(Color.rgb(121, 53, 186));
        deepSleepPaint.setAntiAlias(true);

        lightSleepPaint = new Paint();
        lightSleepPaint.setColor(Color.rgb(168, 142, 212));
        lightSleepPaint.setAntiAlias(true);

        eyeMovementPaint = new Paint();
        eyeMovementPaint.setColor(Color.rgb(214, 194, 234));
        eyeMovementPaint.setAntiAlias(true);

        bootTextPoint = new Paint();
        bootTextPoint.setColor(attrYTextColor);
        bootTextPoint.setTextSize(bottomTextSize);
        bootTextPoint.setAntiAlias(true);

        yTextPaint = new Paint();
        yTextPaint.setColor(attrYTextColor);
        yTextPaint.setTextSize(attrYTextSize);
        yTextPaint.setAntiAlias(true);

        guidesLinePoint = new Paint();
        guidesLinePoint.setColor(guidesLineColor);
        guidesLinePoint.setStyle(Paint.Style.STROKE);
        guidesLinePoint.setAntiAlias(true);
        guidesLinePoint.setStrokeWidth(guidesLineHeight);

        selectedLinePoint = new Paint();
        selectedLinePoint.setColor(selectedLineColor);
        selectedLinePoint.setStyle(Paint.Style.STROKE);
        selectedLinePoint.setAntiAlias(true);
        selectedLinePoint.setStrokeWidth(2);

        circlePaint = new Paint();
        circlePaint.setColor(circleColor);
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);

        bgPaint = new Paint();
        bgPaint.setColor(Color.WHITE);
        bgPaint.setStyle(Paint.Style.FILL);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();

        // Vertical gradient from white to selectedLineColor and back to white along the line's
        // length, so the selection line fades at both ends; it is built here because it depends on
        // the measured height.
        LinearGradient axis = new LinearGradient(0, 0, 0, height - scrollPointHeight, new int[]
                {Color.WHITE, selectedLineColor, Color.WHITE}, null, Shader.TileMode.CLAMP);
        selectedLinePoint.setShader(axis);


        // Offsetting by half the slider width minus half a bar width centres bar 0 under the
        // slider when circleMoveX is 0.
        contentXBegin = paddingLeft + scrollPointWidth / 2 - barWidth / 2;
        // The right edge of the plot leaves room for the y-axis labels, estimated from the text
        // width of maxValue plus the margins.
        contentXEnd = width - yTextPaint.measureText(String.valueOf(maxValue)) - yTextMarginRight - paddingRight;
        contentYBegin = attrYTextSize + 50;
        // The bottom of the plot sits above the slider strip, the bottom labels and their margins.
        contentYEnd = height - scrollPointHeight - bottomTextSize - bottomTextMarginTop - circleMarginTop;
        if (data != null && !data.isEmpty()) {
            // The leftover width is spread evenly between bars: a 300 px plot with 7 bars of 20 px
            // gives (300 - 140) / 6 ≈ 26.7 px, and a single bar gets no gap.
            spacing = data.size() > 1 ? (contentXEnd - contentXBegin - data.size() * barWidth) / (data.size() - 1) : 0;
        }
        // Each measure puts the slider back in the middle unless setData chose a bar or it was
        // dragged.
        if (!sliderPlaced) {
            circleMoveX = (contentXEnd - contentXBegin) / 2;
        }
    }

    @Override
    protected void onAnimationStart() {
        super.onAnimationStart();

    }

    private float circleMarginTop = 20;
    /**
     * Slider offset in pixels from the centre of bar 0 (paddingLeft plus half the slider width),
     * kept between 0 and contentXEnd - contentXBegin.
     */
    private float circleMoveX = 0;
    /**
     * True once setData has placed the slider on a bar or the user has dragged it; while it is
     * false, onMeasure recentres the slider.
     */
    private boolean sliderPlaced;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The white backdrop stops half-way down the slider bitmap.
        canvas.drawRect(0, 0, width, height - scrollPointHeight / 2, bgPaint);
        if (guidesValues != null && guidesValues.length > 0) {
            int maxGuide = guidesValues[guidesValues.length - 1];
            // Pixels per unit: a 200 px tall plot with a top guide of 400 gives 0.5, so the guide
            // for 100 sits 50 px above contentYEnd.
            float defaultValue = (contentYEnd - contentYBegin) / maxGuide;
            // Half of the ascent-plus-descent distance; subtracting it from the line's y lifts
            // each label's baseline so the text sits above its guide line.
            float yTextHeight = Math.abs(yTextPaint.ascent() + yTextPaint.descent()) / 2;
            for (int value : guidesValues) {
                float y = contentYEnd - value * defaultValue;
                canvas.drawLine(contentXBegin, y, width - paddingRight, y, guidesLinePoint);
                float yTextWidth = yTextPaint.measureText(String.valueOf(value));
                canvas.drawText(String.valueOf(value), width - yTextWidth - yTextMarginRight - paddingRight, y - yTextHeight, yTextPaint);
            }
        }

        //画跟着线条滑动的点
        float circleX = paddingLeft + scrollPointWidth / 2 + circleMoveX;
        // The bitmap hangs in the bottom strip centred on circleX, and the selection line runs
        // from the top down to it; the bars below are tested against this same circleX.
        canvas.drawBitmap(scrollPointBitmap, circleX - scrollPointWidth / 2, height-scrollPointHeight, circlePaint);
        canvas.drawLine(circleX, 0, circleX, height-scrollPointHeight, selectedLinePoint);
        if (data != null && !data.isEmpty()) {
            for (int i = 0; i < data.size(); i++) {
                //1.算出每个柱子对应的top,left,width,height这些参数
                //2.根据上面算出来的参数创建RectF实例
                //3.坐标原点是屏幕左上角，画的时候的坐标计算点左上角
                //4.柱子的宽度固定好

                float percentage = data.get(i);
                if (percentage > maxValue) {
                    LogUtil.d("步数最大值：" + maxValue);
                    percentage = maxValue;
                }
                float xLeft = contentXBegin + (spacing + barWidth) * i;
                float xRight = xLeft + barWidth;
                float yTop;

                int maxGuide = guidesValues[guidesValues.length-1];
                // While the animation value is below this bar's value, the bar is drawn at the
                // animation value, so every bar rises at the same rate and stops at its own
                // height. For example, a top guide of 800 and an animationValue of 200 put the top
                // 3/4 of the plot height below contentYBegin.
                if(animationValue<percentage){
                    yTop = contentYBegin + (maxGuide-animationValue)/maxGuide*(contentYEnd - contentYBegin);
                }else{
                    yTop = contentYBegin + (maxGuide-data.get(i))/(float)maxGuide*(contentYEnd - contentYBegin);

                }
                // Any non-zero value is drawn at least 5 px tall so that small counts stay
                // visible.
                if(percentage>0&&contentYEnd-yTop<5){
                    yTop = contentYEnd-5;
                }

                RectF rect = new RectF();
                rect.left = xLeft;
                rect.right = xRight;
                rect.top = yTop;
                rect.bottom = contentYEnd;


                // The bar whose span contains circleX, both edges included, is the selected one.
                if (xLeft <= circleX && xRight >= circleX) {

                    //如果是刚进入图表界面或者是刚刚有数据更新
                    if (isChange) {
                        //刷新数据
                        onSelectedChanged.onChanged(i);
                        //记录当前选中的位置
                        selectedPosition = i;
                        // Cleared so that later frames report only when the index changes.
                        isChange = false;
                    } else {
                        if (selectedPosition != i) {
                            //刷新数据
                            onSelectedChanged.onChanged(i);
                            //记录当前选中的位置
                            selectedPosition = i;
                        }
                    }
                    // A zero value gives yTop == contentYEnd, so nothing is drawn for it, whether
                    // selected or not.
                    if (yTop < contentYEnd) {
                        //画选中的柱状
                        canvas.drawRoundRect(rect, 10, 10, barProgressSelectedPaint);
                    }
                } else {
                    //画普通的柱状图
                    if (yTop < contentYEnd) {
                        canvas.drawRoundRect(rect, 10, 10, barProgressPaint);
                    }

                }

            }
        }
        // All bottom labels share one baseline at the top of the slider strip.
        float textY = height - scrollPointHeight;
        if (textList != null && !textList.isEmpty()) {
            if (!isSingleShow) {
                for (int i = 0; i < textList.size(); i++) {
                    float textWidth = bootTextPoint.measureText(textList.get(i));
                    // The first label is left-aligned with the plot and the last right-aligned
                    // with its end, so neither overflows. The rest are centred on even divisions:
                    // with 5 labels over 400 px, they sit at 100, 200 and 300 px from
                    // contentXBegin.
                    if (i == 0) {
                        canvas.drawText(textList.get(i), contentXBegin, textY, bootTextPoint);
                    } else if (i == textList.size() - 1) {
                        canvas.drawText(textList.get(i), contentXEnd - textWidth, textY, bootTextPoint);
                    } else {
                         canvas.drawText(textList.get(i), contentXBegin + i * (contentXEnd - contentXBegin) / (textList.size() - 1) - textWidth / 2, textY, bootTextPoint);
                    }

                }
            } else {


                // This branch needs at least 26 labels. Positions use textList.size() - 1
                // divisions, and each of the four labels is centred using the width of label 0.
                float textWidth = bootTextPoint.measureText(textList.get(0));
                canvas.drawText(textList.get(4), contentXBegin + 4 * (contentXEnd - contentXBegin) / (textList.size() - 1) - textWidth / 2, textY, bootTextPoint);
                canvas.drawText(textList.get(11), contentXBegin + 11 * (contentXEnd - contentXBegin) / (textList.size() - 1) - textWidth / 2, textY, bootTextPoint);
                canvas.drawText(textList.get(18), contentXBegin + 18 * (contentXEnd - contentXBegin) / (textList.size() - 1) - textWidth / 2, textY, bootTextPoint);
                canvas.drawText(textList.get(25), contentXBegin + 25 * (contentXEnd - contentXBegin) / (textList.size() - 1) - textWidth / 2, textY, bootTextPoint);

            }

        } else {
            // With no labels set, a fixed 00:00, 12:00, 24:00 axis is drawn at the start, middle
            // and end of the plot.
            float textWidth = bootTextPoint.measureText("00:00");
            canvas.drawText("00:00", contentXBegin, textY, bootTextPoint);
            canvas.drawText("12:00", contentXBegin + (contentXEnd - contentXBegin) / 2 - textWidth / 2, textY, bootTextPoint);
            canvas.drawText("24:00", contentXEnd - textWidth, textY, bootTextPoint);
        }
    }

    public void setBottomTextList(List<String> textList, boolean isSingleShow) {
        // The list reference is stored and read again on every draw.
        this.textList = textList;
        this.isSingleShow = isSingleShow;
        invalidate();
    }

    /**
     * When true, onDraw prints only labels 4, 11, 18 and 25 of textList.
     */
    private boolean isSingleShow = false;

    /**
     * Touch x of the previous event, so each ACTION_MOVE shifts the slider by the finger's delta
     * instead of jumping to the finger.
     */
    private float lastMoveX = 0;

    /**
     * The index last passed to the listener, used to report only changes between data updates.
     */
    private int selectedPosition = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d(TAG, "action:" + event.getAction());
        float moveX = event.getX();
        float moveY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //如果点击了圆点区域，移动点开始
                if (moveX >= circleMoveX + paddingLeft && moveX <= circleMoveX + paddingLeft + scrollPointWidth
                        && moveY >= height - scrollPointHeight && moveY <= height) {
                    // Returning true claims the gesture so the following MOVE and UP events come
                    // here, and the parent scroll view is told not to intercept them while the
                    // slider is dragged.
                    lastMoveX = moveX;
                    scrollView.requestDisallowInterceptTouchEvent(true);
                    return true;
                } else {
                    // Touches outside the slider bitmap are declined so the parent keeps handling
                    // them.
                    return false;
                }

            case MotionEvent.ACTION_MOVE:
                // The slider moves by the finger's delta and is clamped to the plot width; onDraw
                // then reports the bar it now covers.
                circleMoveX = circleMoveX + (moveX - lastMoveX);
                sliderPlaced = true;
                if (circleMoveX < 0) {
                    circleMoveX = 0;
                } else if (circleMoveX > (contentXEnd - contentXBegin)) {
                    circleMoveX = contentXEnd - contentXBegin;
                }
                lastMoveX = moveX;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Scrolling goes back to the parent once the finger lifts.
                scrollView.requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.onTouchEvent(event);
    }


    /**
     * Replaces the chart data, sets the bar width to barSize and scans for the largest value and
     * for any positive one. The slider is placed on selectedIndex, and a negative index centres
     * it; the listener is then called from the next draw for whichever bar lies under the slider.
     */
    public void setData(List<Integer> data, int barSize, int selectedIndex) {
        textMaxValue = 0;
        barWidth = barSize;
        this.data = data;
        isChange = true;
        if (data != null && !data.isEmpty()) {
            boolean isMoreThanZero = false;
            for (int i : data) {
                if (i > textMaxValue) {
                    textMaxValue = i;
                }
                if (!isMoreThanZero) {
                    if (i > 0) {
                        isMoreThanZero = true;
                    }
                }
            }
            setGuidesValues(textMaxValue, data, selectedIndex);
            // Only data with a positive value animates. All-zero data stops any running timer and
            // draws at once with animationValue 0, which leaves every bar empty.
            if (isMoreThanZero) {
                start();
            } else {
                animationValue = 0f;
                if(countDownTimer!=null){
                    countDownTimer.cancel();
                }
                invalidate();
            }
        } else {
            // Null or empty data keeps the default 0 to 400 guides and draws only the axes, the
            // slider and the labels.
            spacing = 0;
            setGuidesValues(0, data, selectedIndex);
            invalidate();
        }
    }

    /**
     * Restarts the grow animation: a 600 ms timer ticking every 20 ms redraws while animationValue
     * rises linearly to maxValue.
     */
    private void start() {
        if(countDownTimer!=null){
            countDownTimer.cancel();
        }
        animationValue = 0;
        countDownTimer = new CountDownTimer(600, 20) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Example: maxValue 800 with 300 ms left gives 800 - 800 / 600 × 300 = 400.
                animationValue = maxValue - maxValue/600f*millisUntilFinished;
                invalidate();
            }

            @Override
            public void onFinish() {
                // The animation ends exactly at maxValue, so every bar reaches its full height
                // even if the last tick fell short.
                animationValue = maxValue;
                invalidate();
                countDownTimer = null;
            }
        };
        countDownTimer.start();
    }

    /**
     * Sets maxValue from max (at least 400) and builds the five guide values. Once the view has a
     * width, it also recomputes the plot end, the bar spacing and the slider position for
     * selectedIndex.
     */
    private void setGuidesValues(int max, List<Integer> data, int selectedIndex) {
        if (max < 400) {
            maxValue = 400;
            textMaxValue = 400;
        } else {
            maxValue = max;
        }

        // Only a maximum other than exactly 400 gets computed guides; anything up to 400 uses 0,
        // 100, 200, 300, 400.
        if (data != null && !data.isEmpty()&&maxValue!=400) {
            int temp;
            if (maxValue % 100 == 0) {
                temp = (int) maxValue;
            } else {
                // 向上取整到100的倍数
                temp = (int) maxValue;
                boolean isNeedAdd = true;
                // Counts up one at a time to the next multiple of 100, so 1234 becomes 1300.
                while (isNeedAdd) {
                    temp++;
                    if (temp % 100 == 0) {
                        isNeedAdd = false;
                    }
                }
            }

            // values[0] stays 0, and the other four are quarters of the rounded top, which divide
            // evenly because it is a multiple of 100: 1300 gives 0, 325, 650, 975, 1300.
            int[] values = new int[5];
            int base = temp / 4;
            for (int i = 1; i < 5; i++) {
                values[i] = base * i;
            }
            guidesValues = values;
        } else {
            guidesValues = new int[]{0,100,200,300,400};
        }
        LogUtil.d("宽度：" + width);
        // Before the first measure the width is 0, so selectedIndex is ignored here, and onMeasure
        // centres the slider unless sliderPlaced is already true.
        if (width > 0) {

            LogUtil.d("最大值：" + textMaxValue);
            // Here the plot end uses textMaxValue's label width plus 5 px.
            contentXEnd = width - yTextPaint.measureText(String.valueOf(textMaxValue)) - 5 - yTextMarginRight - paddingRight;
            if (data != null && data.size() > 0) {
                spacing = data.size() > 1 ? (contentXEnd - contentXBegin - data.size() * barWidth) / (data.size() - 1) : 0;
            }
            LogUtil.d("index:"+selectedIndex);
            sliderPlaced = true;
            // No data or a negative index centres the slider and clears sliderPlaced, so later
            // measures recentre it too.
            if (selectedIndex<0||data==null || data.size()<=0){
               circleMoveX = (contentXEnd - contentXBegin) / 2;
               sliderPlaced = false;
            }else if(selectedIndex==0){
                circleMoveX = barWidth/2;
            } else if(selectedIndex==data.size()-1){
                circleMoveX = (contentXEnd - contentXBegin)-barWidth/2;
            }else{
                circleMoveX = (contentXEnd - contentXBegin - data.size() * barWidth) * selectedIndex / (data.size() - 1) + barWidth*selectedIndex + barWidth / 2;
            }
        }

    }

    public void setOnSelectedChanged(OnSelectedChanged onSelectedChanged) {
        this.onSelectedChanged = onSelectedChanged;
    }


    public interface OnSelectedChanged {
        void onChanged(int index);
    }

    public void setParentScrollView(NestedScrollView scrollView) {
        this.scrollView = scrollView;
    }
}
