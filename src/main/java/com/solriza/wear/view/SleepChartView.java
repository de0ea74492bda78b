/*
 * Draws a sleep chart with a draggable slider along its bottom edge, in one of two modes chosen by
 * setBottomTextList. In day mode each entry of values is a segment spanning from its time to the
 * next entry's time, drawn as a rounded bar in one of three horizontal bands for wake, light and
 * deep sleep, with vertical link lines between bars. In multi-day mode each entry of datas becomes
 * one vertical bar stacked from wake, light and deep shares. onMeasure derives the content area
 * and scales, the setters store data and invalidate, and onDraw finds the item under the slider
 * and reports its index through OnSelectedChanged. A listener and a parent ScrollView must be set
 * before data is drawn or dragged, since onDraw and onTouchEvent call them directly.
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
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.solriza.wear.R;
import com.solriza.wear.model.SleepDataModel;
import com.solriza.wear.model.SleepDetailViewModel;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;

public class SleepChartView extends View {

    private final String TAG = "SleepChartView";

    private Paint wakUpSleepPaint; //清醒睡眠
    private Paint wakUpSleepSelectedPaint; //选中的清醒睡眠
    private Paint lightSleepPaint; //轻度睡眠
    private Paint deepSleepPaint; //重度睡眠


    /**
     * Extra insets read from attributes, applied on top of half the slider bitmap width on each
     * side.
     */
    private float
            paddingLeft = 0,
            paddingRight = 0;

    private List<SleepDetailViewModel> values; //所有的数据
    private List<SleepDataModel> datas;  //画条状图
    private int wakUpSleepColor; //属性-醒着睡眠颜色
    private int wakUpSleepSelectedColor; //属性-选中醒着睡眠颜色
    private int lightSleepColor;  //属性-浅睡颜色
    private int deepSleepColor;  //属性-深睡颜色

    private Paint bootTextPoint; //底部文本标尺
    private int attrYTextColor; //属性-底部文本颜色
    private float bottomTextSize;//属性-底部文本字体大小
    private Paint bgPaint;  //背景画笔
    private float spaceHeight; //属性-每段睡眠折线之间的间隔
    private Paint linkLineTopPaint; //睡眠有间隔的折线画笔
    private Paint linkLineBottomPaint; //睡眠无间隔的折线画笔

    /**
     * Default stroke width, replaced by the link_line_width attribute in init; day-mode bars are
     * also widened by half of it on each side.
     */
    private float linkLineWidth = 4f; //连线折线线宽

    private Paint circlePaint;  //选中睡眠

    private Paint selectedLinePoint;//选中睡眠详情竖线

    /**
     * Its width sets the horizontal insets of the content area, and its height reserves a band at
     * the bottom for the slider.
     */
    private Bitmap scrollPointBitmap; //选中睡眠
    private float
            scrollPointWidth,
            scrollPointHeight;

    /**
     * The numeric order matters: onDraw compares types with less-than to tell whether the next
     * segment sits lower (deeper) or higher on screen.
     */
    private final int
            SLEEP_TYPE_DEEP = 1, //深度睡眠
            SLEEP_TYPE_LIGHT = 2, //浅度睡眠
            SLEEP_TYPE_WAKE = 3;    //醒


    private float roundRadius = 10; //连续性睡眠画简陋的半径

    /**
     * circleMoveX is the slider's offset from paddingLeft and stays within 0 to contentXEnd -
     * contentXBegin, so the selection line at contentXBegin + circleMoveX always falls inside the
     * content area.
     */
    private float
            circleMarginTop = 20, //选中睡眠离底部间距
            circleMoveX = 0,    //选中位置在数值中的位置
            lastMoveX = 0;      //最后的滑动位置

    private float
            contentXBegin, //绘图区域的X轴起始位置
            contentXEnd,
            contentYEnd;

    private int width, height;

    /**
     * In day mode itemWidth is pixels per minute and itemHeight is one band's height; in multi-day
     * mode itemHeight becomes pixels per minute of sleep.
     */
    private float itemWidth,  //数据内容 对应每一项在X轴的宽度
                  itemHeight;  //每一项对应Y轴的像素高度
    private int barWidth;     //柱状图的宽度
    private float spacing;        //柱状图的间隔
    /**
     * When true, the next draw reports the item under the slider even if its index equals
     * selectedPosition.
     */
    private boolean isChange; //当前的选中是否改变（提供给onDraw使用）
    /**
     * Set once the slider has been dragged or placed by setDatas, so onMeasure does not move it
     * back to the centre.
     */
    private boolean sliderPlaced;

    private OnSelectedChanged onSelectedChanged;
    /**
     * Last index reported to the listener; the callback fires again only when the item under the
     * line differs from it.
     */
    private int selectedPosition = 0;
    private ScrollView scrollView;

    //刷新底部坐标轴文本
    private List<String> textList;
    private boolean isSingleShow;  //更新当天的数据图 Y轴
    private boolean mIsDay = true;

    public void setOnSelectedChanged(OnSelectedChanged onSelectedChanged) {
        this.onSelectedChanged = onSelectedChanged;
    }

    /**
     * Used during a drag to stop the parent from taking over the gesture.
     */
    public void setParentScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    public SleepChartView(Context context) {
        super(context);
        init(context, null);
    }

    public SleepChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SleepChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    /**
     * Reads colours, sizes and insets from the styled attributes with fallbacks, decodes the
     * slider bitmap, then builds every paint from those values.
     */
    private void init(Context context, AttributeSet attrs) {

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SleepChartView);
        wakUpSleepColor = array.getColor(R.styleable.SleepChartView_wakeup_sleep_color, Color.GRAY);
        wakUpSleepSelectedColor = array.getColor(R.styleable.SleepChartView_wakeup_sleep_selected_color, Color.GRAY);
        lightSleepColor = array.getColor(R.styleable.SleepChartView_light_sleep_color, Color.BLUE);
        deepSleepColor = array.getColor(R.styleable.SleepChartView_deep_sleep_color, Color.RED);
        attrYTextColor = array.getColor(R.styleable.SleepChartView_y_text_color, Color.BLACK);
        bottomTextSize = array.getDimension(R.styleable.SleepChartView_bottom_text_size, 20);
        spaceHeight = array.getDimension(R.styleable.SleepChartView_link_space_height, 20);
        linkLineWidth = array.getDimension(R.styleable.SleepChartView_link_line_width, 4);
        selectedLineColor = array.getColor(R.styleable.SleepChartView_selected_color,Color.BLACK);
        paddingLeft = array.getDimension(R.styleable.SleepChartView_padding_left,0);
        paddingRight = array.getDimension(R.styleable.SleepChartView_padding_right,0);
        // The TypedArray must be recycled after the last read and before it is dropped.
        array.recycle();

        //图片资源
        scrollPointBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.health_sleep_slider);
        scrollPointWidth = scrollPointBitmap.getWidth(); //圆心的宽度
        scrollPointHeight = scrollPointBitmap.getHeight(); //圆心需要展示的部分

        wakUpSleepPaint = new Paint();
        wakUpSleepPaint.setAntiAlias(true);
        wakUpSleepPaint.setStyle(Paint.Style.FILL);
        wakUpSleepPaint.setColor(wakUpSleepColor);

        wakUpSleepSelectedPaint = new Paint();
        wakUpSleepSelectedPaint.setAntiAlias(true);
        wakUpSleepSelectedPaint.setStyle(Paint.Style.FILL);
        wakUpSleepSelectedPaint.setColor(wakUpSleepSelectedColor);

        lightSleepPaint = new Paint();
        lightSleepPaint.setAntiAlias(true);
        lightSleepPaint.setStyle(Paint.Style.FILL);
        lightSleepPaint.setColor(lightSleepColor);

        deepSleepPaint = new Paint();
        deepSleepPaint.setAntiAlias(true);
        deepSleepPaint.setStyle(Paint.Style.FILL);
        deepSleepPaint.setColor(deepSleepColor);

        linkLineTopPaint = new Paint();
        linkLineTopPaint.setAntiAlias(true);
        linkLineTopPaint.setStrokeWidth(linkLineWidth);
        linkLineTopPaint.setStyle(Paint.Style.FILL);
        // getWidth() is still 0 during construction, so this gradient runs vertically from light
        // colour at y 400 to wake colour at y 0.
        LinearGradient mShader = new LinearGradient(getWidth(), 400, 0, 0, new int[]{lightSleepColor, wakUpSleepColor}, null, Shader.TileMode.CLAMP);
        linkLineTopPaint.setShader(mShader);

        linkLineBottomPaint = new Paint();
        linkLineBottomPaint.setAntiAlias(true);
        linkLineBottomPaint.setStrokeWidth(linkLineWidth);
        linkLineBottomPaint.setStyle(Paint.Style.FILL);
        LinearGradient mShader1 = new LinearGradient(getWidth(), 400, 0, 0, new int[]{deepSleepColor, wakUpSleepColor}, null, Shader.TileMode.CLAMP);
        linkLineBottomPaint.setShader(mShader1);

        bootTextPoint = new Paint();
        bootTextPoint.setColor(attrYTextColor);
        bootTextPoint.setTextSize(bottomTextSize);
        bootTextPoint.setAntiAlias(true);


        bgPaint = new Paint();
        bgPaint.setColor(Color.WHITE);
        bgPaint.setStyle(Paint.Style.FILL);

        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setFilterBitmap(true);

        selectedLinePoint = new Paint();
        selectedLinePoint.setColor(selectedLineColor);
        selectedLinePoint.setStyle(Paint.Style.STROKE);
        selectedLinePoint.setAntiAlias(true);
        selectedLinePoint.setStrokeWidth(2);
    }

    /**
     * Example: width 400, bitmap 40x40, no insets gives contentXBegin 20 and contentXEnd 380;
     * height 300, text size 20 gives contentYEnd 300 - 20 - 20 - 40 = 220, and with spaceHeight 20
     * each band is (220 - 40) / 3 = 60 px.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();

        contentXBegin = paddingLeft + scrollPointWidth / 2;
        contentXEnd = width - scrollPointWidth / 2 - paddingRight;
        //绘图区域的Y轴高度= 总高度-底部标尺-间距-图片高度
        contentYEnd = height - bottomTextSize - circleMarginTop - scrollPointHeight;
        getItemWidth();
        itemHeight = (contentYEnd - spaceHeight * 2) / 3;
        // In multi-day mode the per-minute scale replaces the band height, which matters when
        // setDatas ran before the view was measured and used a contentYEnd of 0.
        if (!mIsDay)
            itemHeight = contentYEnd / maxSleepDuration;

        // The slider is centred unless setDatas chose a bar or it was dragged.
        if (!sliderPlaced)
            circleMoveX = (contentXEnd - contentXBegin) / 2;

        // The gradient runs white, line colour, white down the selection line, so the line fades
        // at both ends.
        LinearGradient mShader = new LinearGradient(0, 0, 0, height - scrollPointWidth, new int[]{0xffffffff,selectedLineColor,0xffffffff}, null, Shader.TileMode.CLAMP);
        selectedLinePoint.setShader(mShader);

    }

    /**
     * Claims the gesture only when ACTION_DOWN lands on the slider bitmap, so later MOVE and UP
     * events reach this view only during a slider drag.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        float x = event.getX(); //获取滑动的X轴位置

        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                if (x >= circleMoveX + paddingLeft
                        && x <= circleMoveX + scrollPointWidth + paddingLeft
                        && y >= height - scrollPointHeight &&
                        y <= height) {
                    // Without this the parent ScrollView could intercept the move events and
                    // scroll instead of dragging.
                    scrollView.requestDisallowInterceptTouchEvent(true);
                    lastMoveX = x;
                    return true;
                }

                return false;

            case MotionEvent.ACTION_MOVE:

                // Example: circleMoveX 100, lastMoveX 150, x 170 moves the slider to 120 before
                // clamping.
                float offeX = x - lastMoveX; //将滑动的偏移量 拿到
                circleMoveX += offeX; //更新改变滑动的位置
                sliderPlaced = true;


                //滑动边界处理
                if (circleMoveX < 0) //超出滑动左界，将参数处理回来
                    circleMoveX = 0;
                else if (circleMoveX > contentXEnd - contentXBegin)  //超出滑动右界，，将参数处理回来
                    circleMoveX = contentXEnd - contentXBegin;


                lastMoveX = x;
                invalidate();
                break;

            case MotionEvent.ACTION_UP:
                // Gives touch handling back to the parent once the drag ends.
                scrollView.requestDisallowInterceptTouchEvent(false);
                break;
        }

        return super.onTouchEvent(event);
    }


    /**
     * Paints the background, selection line and slider first, then the chart for the current mode;
     * the selection callback fires from inside drawing.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        // Leaves the lower half of the slider band unpainted.
        canvas.drawRect(0, 0, width, height - scrollPointHeight / 2, bgPaint);
        float selectLineX = circleMoveX + scrollPointWidth / 2 + paddingLeft;
        canvas.drawLine(selectLineX, 0, selectLineX, height - scrollPointWidth, selectedLinePoint);
        canvas.drawBitmap(scrollPointBitmap, selectLineX - scrollPointWidth / 2, height - scrollPointHeight, circlePaint);


        if (mIsDay) {
            /****************** 底部标尺开始到结束进行选中的初始化*****************/
            wakUpSleepPaint.setAlpha(255);
            lightSleepPaint.setAlpha(255);
            deepSleepPaint.setAlpha(255);
            // At least two entries are needed because each segment ends at the following entry's
            // time; the last entry only marks the end.
            if (values != null && values.size() > 1) {

                List<RectF> list = new ArrayList<>(); //所有图形
                List<Paint> paints = new ArrayList<>(); //所有画笔

                // Hold the previous known segment's band and type so each link line can join it to
                // the current one.
                float lastBottom = 0, lastTop = 0;
                int lastState = 0;

                for (int i = 0; i < values.size() - 1; i++) {
                    SleepDetailViewModel item = values.get(i);

                    float startLeft; //PPI 由于有padding-left 所以坐标轴需加上

                    // Example: with itemWidth 0.5 px per minute and a first time of 22:00, an
                    // entry at 23:30 is 90 minutes in, so it starts 45 px right of contentXBegin.
                    if (i > 0)
                        //起始点的位置 = （起始点的X坐标  + （ 每个文本框的宽度 * 起始点的时间  - 当前点的时间））
                        startLeft = contentXBegin + (itemWidth * getMinute(values.get(0).getTime(), item.getTime()));
                    else
                        startLeft = contentXBegin;

                    //终点的X坐标 = （起始点的X坐标 + ( 每个文本框的宽度 * 起始点的时间-当前点到终的点时间)）
                    float endLeft = contentXBegin + (itemWidth * getMinute(values.get(0).getTime(), values.get(i + 1).getTime()));

                    int type = values.get(i).getType();
                    //如果选中的点在这个范围内，（起始点的X坐标<= 终点坐标<=赋值点的坐标）
                    if (startLeft <= selectLineX && endLeft >= selectLineX) {
                        //如果改变
                        if (isChange) { //更新当天每段睡眠
                            onSelectedChanged.onChanged(i); //回调

                            selectedPosition = i; //获取当前点的位置
                            isChange = false;
                        } else { //拿到最后一次的选中点，跟前一个点比较
                            if (selectedPosition != i) { //如果当前点跟最后一次点的位置不相等的情况下
                                onSelectedChanged.onChanged(i); //回调数据
                                selectedPosition = i;
                            }
                        }
                    }

                    //PPI-确认Y轴的起始点
                    float top = 0;
                    float bottom = 0;
                    Paint paint = null;
                    // Wake uses the top band (0 to itemHeight), light the middle band, deep the
                    // bottom band; with 60 px bands and 20 px spacing deep spans 160 to 220.
                    switch (type) {
                        case (SLEEP_TYPE_DEEP): //深度睡眠
                            top = (itemHeight + spaceHeight) * 2; //顶部 = 每项的高度*2+间距*2 （因为在上端）
                            bottom = top + itemHeight; //PPI 其实就是=每项的高度*2+间距*2 +每项的高度 = 每项的高度*3+间距*2
                            paint = deepSleepPaint;
                            break;
                        case (SLEEP_TYPE_LIGHT): //轻度睡眠
                            top = itemHeight + spaceHeight;
                            bottom = top + itemHeight;
                            paint = lightSleepPaint;

                            break;
                        case (SLEEP_TYPE_WAKE): //清醒睡眠
                            bottom = itemHeight;
                            paint = wakUpSleepPaint;
                            break;
                        default: //未知类型，跳过该段
                            // An unknown type leaves lastState, lastTop and lastBottom untouched,
                            // so the next link line joins back to the last known segment.
                            continue;
                    }

                    RectF rect = new RectF();
                    rect.top = top;
                    // Widening by half the link stroke lets the vertical links at segment edges
                    // sit under the bar ends.
                    rect.left = startLeft - linkLineWidth / 2;
                    rect.right = endLeft + linkLineWidth / 2;
                    rect.bottom = bottom;

                    // Bars are collected and drawn after the loop so they cover the ends of the
                    // link lines drawn during it.
                    list.add(rect); //填入圈起来所有的点
                    paints.add(paint); //所有点对应的画笔

                    if (i > 0) {
                        Paint linkLinePaint;
                        if (lastState == SLEEP_TYPE_DEEP || type == SLEEP_TYPE_DEEP) //底部连接线画笔
                            linkLinePaint = linkLineBottomPaint;
                        else //顶部连接线画笔
                            linkLinePaint = linkLineTopPaint;

                        // A smaller type is a deeper, lower band, so the line runs from the
                        // previous bar's top down to the new bar's bottom; otherwise from the new
                        // top to the previous bottom, both inset by the corner radius.
                        if (type < lastState) //基于上部半个圈开始到下部半个圈结束(因为往上画)
                            canvas.drawLine(startLeft, lastTop + roundRadius, startLeft, bottom - roundRadius, linkLinePaint);
                        else       //基于下部半个圈开始到上部半个圈结束（因为往下画）
                            canvas.drawLine(startLeft, top + roundRadius, startLeft, lastBottom - roundRadius, linkLinePaint);
                    }

                    lastState = type; //最后一个点状态
                    lastBottom = bottom; //最后一个点底部坐标
                    lastTop = top; //最后一个点顶部坐标
                }

                //画睡眠圆角 数字化（缩放）的睡眠图
                for (int i = 0; i < list.size(); i++) {
                    RectF rect = list.get(i);
                    canvas.drawRoundRect(rect, roundRadius, roundRadius, paints.get(i));
                }
            }

            //底部第一个和最后一个文字
            if (values != null && values.size() > 1) {

                String first = values.get(0).getTime();
                String last = values.get(values.size() - 1).getTime();

                // The last label is right-aligned to contentXEnd using the first label's measured
                // width.
                float firstTextWidth = bootTextPoint.measureText(first);

                // Baselines sit at the top of the slider band, just below the chart.
                canvas.drawText(first, contentXBegin, height - scrollPointHeight, bootTextPoint);
                canvas.drawText(last, contentXEnd - firstTextWidth, height - scrollPointHeight, bootTextPoint);
            }
        } else {

            // Each entry becomes one bar whose height is its total sleep in minutes times
            // itemHeight.
            if (datas != null && datas.size() > 0) {
                LogUtil.d("数据长度：" + datas.size());
                for (int i = 0; i < datas.size(); i++) {
                    // Durations are parsed as hours and minutes separated by a colon.
                    int tatolSleepTime = getSleepMinute(datas.get(i).getSleepDuration());
                    int tatalDeepTime = getSleepMinute(datas.get(i).getDeepDuration());
                    int tatalLightTime = getSleepMinute(datas.get(i).getLightDuration());
                    int tatalWakeTime = getSleepMinute(datas.get(i).getWakeDuration());
                    // The layers split the bar by their shares of wake, light and deep together.
                    int tatalTime = tatalWakeTime + tatalLightTime + tatalDeepTime;

                    // Example: barWidth 30, spacing 25 puts bar 2 at contentXBegin + 110.
                    float startLeft = contentXBegin + (barWidth + spacing) * i; //起始点x坐标
                    float endLeft = startLeft + barWidth; //终点x坐标
                    // Example: with itemHeight 0.5 px per minute, 420 minutes of sleep gives a top
                    // 210 px above contentYEnd.
                    float y = contentYEnd - tatolSleepTime * itemHeight; //绘制柱状条状的高度
                    LogUtil.d("条状图高度：" + y);
                    RectF rect = new RectF();
                    rect.left = startLeft;
                    rect.right = endLeft;
                    rect.top = y;
                    rect.bottom = contentYEnd;
                    if (startLeft <= selectLineX && endLeft >= selectLineX) {
                        //如果改变
                        if (isChange) { //更新当天每段睡眠
                            onSelectedChanged.onChanged(i); //回调

                            selectedPosition = i; //获取当前点的位置
                            isChange = false;
                        } else { //拿到最后一次的选中点，跟前一个点比较
                            if (selectedPosition != i) { //如果当前点跟最后一次点的位置不相等的情况下
                                onSelectedChanged.onChanged(i); //回调数据
                                selectedPosition = i;
                            }
                        }
                        // Bars with no height are not drawn.
                        if (y < contentYEnd) {
                            wakUpSleepPaint.setAlpha(255);
                            lightSleepPaint.setAlpha(255);
                            deepSleepPaint.setAlpha(255);
                            // Layers are drawn over each other: the full bar in wake colour, then
                            // light from the wake share down, then deep from the wake-plus-light
                            // share down as a square rect. Example: wake 30, light 210, deep 120
                            // on a 180 px bar puts light at y + 15 and deep at y + 120.
                            canvas.drawRoundRect(startLeft, y, endLeft, contentYEnd, 10, 10, wakUpSleepPaint);
                            canvas.drawRoundRect(startLeft, (int) ((float) tatalWakeTime / tatalTime * (contentYEnd - y) + y), endLeft, contentYEnd, 10, 10, lightSleepPaint);
                            canvas.drawRect(startLeft, (int) ((float) (tatalWakeTime + tatalLightTime) / tatalTime * (contentYEnd - y) + y), endLeft, contentYEnd, deepSleepPaint);
                        }
                    } else {
                        if (y < contentYEnd) {
                            // Unselected bars use the same layering with reduced alpha, so only
                            // the selected bar appears at full colour.
                            wakUpSleepPaint.setAlpha(54);
                            lightSleepPaint.setAlpha(64);
                            deepSleepPaint.setAlpha(67);
                            canvas.drawRoundRect(startLeft, y, endLeft, contentYEnd, 10, 10, wakUpSleepPaint);
                            canvas.drawRoundRect(startLeft, (int) ((float) tatalWakeTime / tatalTime * (contentYEnd - y) + y), endLeft, contentYEnd, 10, 10, lightSleepPaint);
                            canvas.drawRect(startLeft, (int) ((float) (tatalWakeTime + tatalLightTime) / tatalTime * (contentYEnd - y) + y), endLeft, contentYEnd, deepSleepPaint);
                        }
                    }

                }
            }

            //绘制底部坐标轴文本


            if (textList != null && textList.size() > 0) {

                // The first label is left-aligned at contentXBegin, the last right-aligned at
                // contentXEnd, and the rest centred at evenly spaced points. Example: 7 labels
                // over 360 px centre label 3 at contentXBegin + 180.
                if (!isSingleShow) {
                    for (int i = 0; i < textList.size(); i++) {
                        float firstTextWidth = bootTextPoint.measureText(textList.get(i));
                        if (i == 0) {
                            canvas.drawText(textList.get(i), contentXBegin, height - scrollPointHeight, bootTextPoint);
                        } else if (i == textList.size() - 1) {
                            canvas.drawText(textList.get(i), contentXEnd - firstTextWidth, height - scrollPointHeight, bootTextPoint);
                        } else {
                            canvas.drawText(textList.get(i), contentXBegin + (contentXEnd - contentXBegin) * i / (textList.size() - 1) - firstTextWidth / 2, height - scrollPointHeight, bootTextPoint);
                        }
                    }
                } else {
                    /**
                     * 日睡眠
                     */
                    float firstTextWidth = bootTextPoint.measureText(textList.get(0));
                    // Only labels 4, 11, 18 and 25 are drawn, at their evenly spaced positions, so
                    // the list needs at least 26 entries; all are centred using label 0's width.
                    canvas.drawText(textList.get(4), contentXBegin + (contentXEnd - contentXBegin) * 4 / (textList.size() - 1) - firstTextWidth / 2, height - scrollPointHeight, bootTextPoint);
                    canvas.drawText(textList.get(11), contentXBegin + (contentXEnd - contentXBegin) * 11 / (textList.size() - 1) - firstTextWidth / 2, height - scrollPointHeight, bootTextPoint);
                    canvas.drawText(textList.get(18), contentXBegin + (contentXEnd - contentXBegin) * 18 / (textList.size() - 1) - firstTextWidth / 2, height - scrollPointHeight, bootTextPoint);
                    canvas.drawText(textList.get(25), contentXBegin + (contentXEnd - contentXBegin) * 25 / (textList.size() - 1) - firstTextWidth / 2, height - scrollPointHeight, bootTextPoint);
                }

            }
        }
    }

    //更新当天的数据图
    public void setValues(List<SleepDetailViewModel> list) {

        this.values = list;
        isChange = true; //需要改变
        sliderPlaced = false;
        //每个item对应的宽度重新计算
        getItemWidth();
        if (width > 0)
            circleMoveX = (contentXEnd - contentXBegin) / 2;
        invalidate();
    }

    //更新底部坐标轴时间文本
    public void setBottomTextList(List<String> textList, boolean isSingleShow, boolean isDay) {
        this.textList = textList;
        this.mIsDay = isDay;
        this.isSingleShow = isSingleShow;
        invalidate();
    }

    //更新几天而非当天的数据图
    public void setDatas(List<SleepDataModel> list, int barWidth, int selectedPosition) {
        this.datas = list;
        this.barWidth = barWidth;
        if (datas != null && datas.size() > 0) {
            itemWidth = (float) ((contentXEnd - contentXBegin) / datas.size());
            // Width left after all bars is shared among the gaps. Example: 360 px and 7 bars of 30
            // gives (360 - 210) / 6 = 25 px; one bar gets no spacing.
            spacing = datas.size() > 1 ? (float) (contentXEnd - contentXBegin - datas.size() * barWidth) / (datas.size() - 1) : 0;
            maxSleepDuration = 360;
            // The scale starts at 360 minutes and grows to a longer duration plus 50 minutes of
            // headroom. Example: 400 then 420 sets 450 after the first, and 420 does not exceed
            // it.
            for (SleepDataModel item : datas) {
                int sleepMinute = getSleepMinute(item.getSleepDuration());
                if (sleepMinute > maxSleepDuration)
                    maxSleepDuration = sleepMinute + 50;
            }
            itemHeight = (float) (contentYEnd / maxSleepDuration);
            if(selectedPosition>=0){
                if(selectedPosition == 0){
                    // Position 0 puts the slider at half a bar. Later positions are placed at the
                    // centre of their bar, one bar width plus spacing apart.
                    circleMoveX = barWidth / 2f;
                }else {
                    circleMoveX = (barWidth + spacing) * selectedPosition + barWidth / 2f;
                }
                // Before the first measure onMeasure would recentre the slider, so the placement
                // only sticks once the view has a width.
                sliderPlaced = width > 0;

            }else {
                circleMoveX = (contentXEnd - contentXBegin) / 2;
                sliderPlaced = false;
            }

        } else {
            itemWidth = (float) 0.0;
            circleMoveX = (contentXEnd - contentXBegin) / 2;
            sliderPlaced = false;
        }
        invalidate();
    }

    //每个item对应的宽度 (时间转化为坐标值)
    private void getItemWidth() {
        itemHeight = (contentYEnd - spaceHeight * 2) / 3;

        if (values != null && values.size() > 1) {
            int allMinute = getMinute(values.get(0).getTime(), values.get(values.size() - 1).getTime());
            itemWidth = (contentXEnd - contentXBegin) / allMinute;
        } else itemWidth = 0;
    }

    //返回时间差的分钟段
    private int getMinute(String startTime, String endTime) {
        String[] startTimes = startTime.split(":");
        int startHour = Integer.parseInt(startTimes[0]);
        int startminute = Integer.parseInt(startTimes[1]);

        String[] endTimes = endTime.split(":");
        int endHour = Integer.parseInt(endTimes[0]);
        int endMinute = Integer.parseInt(endTimes[1]);
        return (startHour > 12 && endHour < 12) ?
                1440 - (startHour * 60 + startminute) + (endHour * 60 + endMinute) :
                endHour * 60 + endMinute - (startHour * 60 + startminute);
    }

    /**
     * Minutes that fill the full content height in multi-day mode; never less than 360.
     */
    private int maxSleepDuration = 360;
    private int selectedLineColor;

    /**
     * Converts an hours:minutes string to minutes, for example 7:30 to 450; a part that is not a
     * number throws NumberFormatException.
     */
    private int getSleepMinute(String time) {
        String[] times = time.split(":");
        return Integer.parseInt(times[0]) * 60 + Integer.parseInt(times[1]);
    }

    /**
     * Receives an index into values in day mode, or into datas in multi-day mode.
     */
    public interface OnSelectedChanged {
        void onChanged(int selectedPosition);
    }
}
