/*
 * Draws a scrollable-cursor health chart: either a filled line graph of per-sample values (day
 * mode) or a row of rounded bars, with horizontal guide lines labelled on the right and a row of
 * labels along the bottom. onMeasure turns the view size, paddings, label width and slider bitmap
 * size into the content box and per-unit scales. setValues, setGuidesValues and setBottomTextList
 * supply data, and onDraw maps each value into that box. A slider bitmap at the bottom is dragged
 * through onTouchEvent. Each redraw finds the point or bar under the slider, highlights it and
 * reports its index through OnSelectedChanged.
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
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.solriza.wear.R;

import java.util.List;

import org.xutils.common.util.LogUtil;

public class HRChartView extends View {
    private final String TAG = getClass().getName();

    private int fillEndColor;
    private int circleColor;//滑块颜色
    private int selectedLineColor;//选中线颜色
    private float attrYTextSize;//文字大小和颜色
    private int attrYTextColor;
    private int linkLineColor;//线条颜色
    private int guidesLineColor;//指示线颜色
    private float yTextMarginLeft;//左侧文字边距
    private float yTextMarginRight;//右侧文字边距
    private float selectedPointRadius;//点选点的半径
    private int fillStartColor;//渐变起始色

    private float lineWidth;
    private float guidesLineHeight;//指示线的高度

    private float paddingLeft;//内容左边距
    private float paddingRight;//内容右边距

    private int barWidth;//柱状的宽度


    /*计算出来的属性值**/
    /** 控件的宽 **/
    private float width;
    /** 控件的高 **/
    private float height;
    /**
     * Width of the maxValue digits in the Y text paint, so the right-hand labels fit beside the
     * content box.
     */
    private float yTextWidth;//Y轴坐标 数字文字宽度
    private float guidesTextHeight;//指示线文字高度
    private float contentXBegin;//最左点的x
    private float contentXEnd;//最右点的x
    private float contentYBegin;//最左点的y
    private float contentYEnd;//最下端的y
    /**
     * Content width divided by the value count; day-mode points sit at this step from
     * contentXBegin.
     */
    private float itemWidth;//X轴之间的距离
    /**
     * Pixels per value unit, so a value v is drawn at contentYEnd - v * itemHeight.
     */
    private float itemHeight;//Y轴之间的距离
    private float circleMarginTop = 20f;
    private float scrollPointWidth;//滑块图片宽度
    private float scrollPointHeight;//滑块图片高度
    private Bitmap scrollPointBitmap;
    private float spacing;
    /**
     * Offset of the slider centre from contentXBegin, kept in 0..(contentXEnd - contentXBegin), so
     * the slider centre is at contentXBegin + circleMoveX.
     */
    private float circleMoveX = 0;
    /**
     * True once the slider has a chosen position that the next measure pass must keep.
     */
    private boolean sliderPlaced;

    /**
     * X of the previous touch event, so each move adds only the change since the last event.
     */
    private float lastMoveX = 0;
    private OnSelectedChanged onSelectedChanged;

    private List<String> textList;

    private Paint fillPaint;
    private Paint yTextPaint;//笔刷
    private Paint bootTextPoint;
    private Paint bgPaint;
    private Paint circlePaint;
    private Paint selectedLinePoint;
    private Paint linkLinePaint;//Path笔刷
    private Paint guidesLinePoint;//指示线笔刷
    private ScrollView scrollView;//父布局
    private List<Integer> values;//数据

    /**
     * Y-axis values that get a guide line; the last entry is treated as the top of the scale.
     */
    private int[] guidesValues;
    private int selectedPosition = 0;//记录上一次选中的坐标
    /**
     * Set by setValues so the next draw reports the selected index even if it equals the previous
     * one.
     */
    private boolean isChange;//是否是改变 数据
    private boolean isDay;
    private boolean isSingleShow;

    private Paint barProgressPaint;
    private Paint barProgressSelectedPaint;

    private boolean showFillLine;

    private int maxValue;

    public HRChartView(Context context) {
        super(context);
        init(context, null);
    }

    public HRChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public HRChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Attributes are read by their index in the HRChartView styleable array, each with a
        // default used when the layout leaves it unset.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.HRChartView);
        lineWidth = attributes.getDimension(6, dip2px(0.6f));
        guidesLineHeight = attributes.getDimension(5, dip2px(0.5f));
        yTextMarginLeft = attributes.getDimension(15, dip2px(2f));
        yTextMarginRight = attributes.getDimension(16, dip2px(2f));
        selectedPointRadius = attributes.getDimension(12, dip2px(1f));
        linkLineColor = attributes.getColor(7, Color.RED);
        this.maxValue = attributes.getInteger(8, 120);
        attrYTextSize = attributes.getDimension(17, 20f);
        attrYTextColor = attributes.getColor(14, Color.GRAY);
        guidesLineColor = attributes.getColor(4, Color.GRAY);
        fillStartColor = attributes.getColor(3, Color.RED);
        fillEndColor = attributes.getColor(2, Color.argb(20,223,123,126));
        showFillLine = attributes.getBoolean(13, true);
        circleColor = attributes.getColor(1, Color.RED);
        selectedLineColor = attributes.getColor(11, Color.RED);
        bottomTextSize = attributes.getDimension(0, 20f);
        paddingLeft = attributes.getDimension(9, 0);
        paddingRight = attributes.getDimension(10, 0);
        attributes.recycle();
        //初化滑块
        scrollPointBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.health_hr_slider);
        scrollPointWidth = scrollPointBitmap.getWidth();
        scrollPointHeight = scrollPointBitmap.getHeight();

        //初始化 connect线的 Paint
        linkLinePaint = new Paint();
        linkLinePaint.setColor(linkLineColor);
        linkLinePaint.setStrokeWidth(lineWidth);
        linkLinePaint.setStyle(Paint.Style.STROKE);
        linkLinePaint.setAntiAlias(true);


        //填充颜色
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        // Gradient for the area under the day-mode line, fading from fillStartColor to the mostly
        // transparent default fillEndColor.
        fillPaint.setShader(new LinearGradient(getWidth(), 0, 0, 400, new int[]{fillStartColor, fillEndColor}, null, Shader.TileMode.CLAMP));

        //初始化 Y轴文字 Paint
        yTextPaint = new Paint();
        yTextPaint.setColor(attrYTextColor);
        yTextPaint.setTextSize(attrYTextSize);
        yTextPaint.setAntiAlias(true);

        //初始化指示线的笔刷
        guidesLinePoint = new Paint();
        guidesLinePoint.setColor(guidesLineColor);
        guidesLinePoint.setAntiAlias(true);
        guidesLinePoint.setStrokeWidth(guidesLineHeight);


        bgPaint = new Paint();
        bgPaint.setColor(Color.WHITE);
        bgPaint.setStyle(Paint.Style.FILL);

        //初化始 滑块Paint
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        // Filtering smooths the slider bitmap when it is drawn at a fractional x.
        circlePaint.setFilterBitmap(true);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(selectedLineColor);


        //初始化选中线笔刷
        selectedLinePoint = new Paint();
        selectedLinePoint.setColor(selectedLineColor);
        selectedLinePoint.setStyle(Paint.Style.STROKE);
        selectedLinePoint.setAntiAlias(true);
        selectedLinePoint.setStrokeWidth(2);

        //底部文字Paint
        bootTextPoint = new Paint();
        bootTextPoint.setColor(attrYTextColor);
        bootTextPoint.setTextSize(bottomTextSize);
        bootTextPoint.setAntiAlias(true);

        barProgressSelectedPaint = new Paint();
        barProgressSelectedPaint.setColor(Color.rgb(232,79,77));
        barProgressSelectedPaint.setAntiAlias(true);

        barProgressPaint = new Paint();
        barProgressPaint.setColor(Color.rgb(252,157,157));
        barProgressPaint.setAntiAlias(true);
    }

    /**
     * Replaces the slider image and redraws; the geometry that uses its size only updates on the
     * next measure pass.
     */
    public void setScrollPointBitmap(Context context,int resId) {
        scrollPointBitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        scrollPointWidth = scrollPointBitmap.getWidth();
        scrollPointHeight = scrollPointBitmap.getHeight();
        invalidate();
    }

    /**
     * Read in init and also reserved in onMeasure as the height of the bottom label row.
     */
    private float bottomTextSize;

    /**
     * isSingleShow picks the sparse label layout in onDraw, and isDay picks line mode over bar
     * mode.
     */
    public void setBottomTextList(List<String> textList, boolean isSingleShow, boolean isDay) {
        this.textList = textList;
        this.isDay = isDay;
        LogUtil.d("是否是天数据：");
        this.isSingleShow = isSingleShow;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        // Vertical gradient, white to selectedLineColor to white, from the top to the slider, so
        // the cursor line fades at both ends.
        selectedLinePoint.setShader(new LinearGradient(0, 0, 0, height - scrollPointHeight, new int[]{Color.WHITE, selectedLineColor,Color.WHITE}, null, Shader.TileMode.CLAMP));
        yTextWidth = yTextPaint.measureText(String.valueOf(maxValue));
        guidesTextHeight = Math.abs(yTextPaint.ascent() + yTextPaint.descent());
        // Example: width 400, no padding and a 40 px slider give contentXBegin 20; with margins 4
        // and 4 and a 30 px label width, contentXEnd is 362.
        contentXBegin = paddingLeft + scrollPointWidth / 2;
        contentXEnd = width - yTextMarginLeft - yTextWidth - yTextMarginRight - paddingRight;
        contentYBegin = guidesTextHeight / 2;
        contentYEnd = height - circleMarginTop - scrollPointHeight-bottomTextSize;
        // Example: contentYBegin 10, contentYEnd 200 and maxValue 120 give about 1.58 px per unit.
        itemHeight = (contentYEnd - contentYBegin) / maxValue;
        if (values != null && values.size() > 0) {
            itemWidth = (contentXEnd - contentXBegin) / values.size();
            // Gap between bars so n bars span the content width exactly; with 342 px, 24 bars of
            // 10 px give (342 - 240) / 23, about 4.43 px.
            spacing = ((contentXEnd - contentXBegin) - (values.size() * barWidth)) / (values.size() - 1);
        } else {
            itemWidth = 0;
        }
        // A measure pass re-centres the slider unless setValues chose a bar or it was dragged.
        if (!sliderPlaced) {
            circleMoveX = (contentXEnd - contentXBegin) / 2;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Coordinates are relative to this view; the slider hit box and circleMoveX use the same
        // frame.
        float moveX = event.getX();
        float moveY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // Expects setParentScrollView to have been called; this hands vertical scrolling
                // back to the parent when the drag ends.
                scrollView.requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_DOWN:
                Log.d(TAG,"ACTION_DOWN x:"+event.getX()+" y:"+event.getY());
                // Accepts the gesture only when the touch lands inside the slider bitmap in the
                // bottom strip; returning false there lets the parent take the whole gesture.
                if((moveX>=paddingLeft+circleMoveX&&moveX<=paddingLeft+circleMoveX+scrollPointWidth)&&(moveY>=height-scrollPointHeight&&moveY<=height)){
                    lastMoveX = moveX;
                    // Stops the parent ScrollView from taking over a horizontal drag of the
                    // slider.
                    scrollView.requestDisallowInterceptTouchEvent(true);
                    return true;
                }else {
                    return false;
                }
            case MotionEvent.ACTION_MOVE: //更新滑块位置
                // Example: lastMoveX 100, new x 130 moves the slider 30 px right before clamping.
                circleMoveX += moveX - lastMoveX;
                sliderPlaced = true;
                if (circleMoveX < 0) {
                    circleMoveX = 0;
                } else if (circleMoveX > contentXEnd - contentXBegin) {
                    circleMoveX = contentXEnd - contentXBegin;
                }

                lastMoveX = moveX;
                invalidate();
                break;
        }

        return super.onTouchEvent(event);
    }

    /**
     * Returns the full line height (descent minus the negative ascent), or 0 for a null paint.
     */
    public static float measureTextHeight(Paint paint) {
        if (paint == null) return 0;
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }


    //绘制图表
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The white background stops halfway down the slider strip, so the lower half of the
        // slider sits on whatever is behind the view.
        canvas.drawRect(0, 0, width, height-scrollPointHeight/2, bgPaint);
        //绘制 指示线 并标记出 指示线的 Y轴坐标
        if (guidesValues != null && guidesValues.length > 0) {
            for (int i : guidesValues) {
                float startY = i * itemHeight;
                // Each guide value v is a line at contentYEnd - v * itemHeight, running from the
                // content's left edge to the right padding.
                canvas.drawLine(contentXBegin, contentYEnd - startY, width - paddingRight, contentYEnd - startY, guidesLinePoint);
                float textWidth = yTextPaint.measureText(String.valueOf(i));
                // The label is right-aligned to the view's right edge and raised 10 px above its
                // line.
                canvas.drawText(String.valueOf(i), width - textWidth - yTextMarginRight-paddingRight, contentYEnd - startY - 10, yTextPaint);
            }
        }

        //绘制滑块
        float pointX = paddingLeft+scrollPointWidth/2+ circleMoveX;
        float pointY = height - scrollPointHeight;
        canvas.drawBitmap(scrollPointBitmap,pointX-scrollPointWidth/2,pointY,circlePaint);
        canvas.drawLine(pointX,0,pointX,height-scrollPointHeight,selectedLinePoint);
        LogUtil.d("第二个左边坐标："+contentXBegin+(barWidth+spacing));

        Path fillPath,linkPath;
        // At least two values are needed before either mode draws anything.
        if (values != null && values.size() > 1) {
            if (isDay) {
                fillPath = new Path();
                linkPath = new Path();
                float firstX = 0;
                float firstY = 0;
                float lastX = 0;
                float lastY = 0;
                boolean isFirst = true;
                int jump = 0;
                for (int i = 0; i < values.size(); i++) {
                    // The first positive value starts both paths on the baseline, so the fill
                    // rises from the axis and leading zeros draw nothing.
                    if (values.get(i) > 0 && isFirst) {
                        firstX = contentXBegin + itemWidth * i;
                        firstY = contentYEnd - values.get(i) * itemHeight;
                        fillPath.moveTo(contentXBegin + itemWidth * i, contentYEnd);
                        //将画笔移动到初始位置,并更改linkPath第一个点的坐标
                        linkPath.moveTo(contentXBegin + i * itemWidth, contentYEnd);
                    }
                    float yPoint = contentYEnd - values.get(i) * itemHeight;
                    // The last point is pinned to contentXEnd, while the others step by itemWidth
                    // from contentXBegin.
                    float xPoint = i == values.size() - 1?contentXEnd:contentXBegin + i * itemWidth;

                    //如果相邻两个有效点之间间隔超过15个点，则不连线
                    if (values.get(i) > 0) {
                        // Example: after 16 or more zeros in a row, the fill drops to the baseline
                        // at the last point, runs along it and climbs to the new point, while the
                        // line only moves without drawing.
                        if (jump > 15 && !isFirst) {
                            fillPath.lineTo(lastX, contentYEnd);
                            fillPath.lineTo(xPoint, contentYEnd);
                            fillPath.lineTo(xPoint, yPoint);

                            linkPath.rMoveTo(xPoint - lastX, yPoint - lastY);
                        } else {
                            fillPath.lineTo(xPoint, yPoint);
                            linkPath.lineTo(xPoint, yPoint);
                        }
                        lastX = xPoint;
                        lastY = yPoint;
                        isFirst = false;
                        jump = 0;
                    } else {
                        jump++;
                    }
                    //选中点回调并绘制选中圆点
                    if (pointX >= xPoint - 1 && pointX <= xPoint + 1) {
                        if (onSelectedChanged != null) {
                            // As in bar mode, new values are reported once even at the same index.
                            if (isChange || i != selectedPosition) {
                                onSelectedChanged.onChanged(i);
                                selectedPosition = i;
                                isChange = false;
                            }
                        }
                        // Zero values can be selected and reported but get no dot.
                        if (values.get(i) > 0) {
                            canvas.drawCircle(xPoint, yPoint, selectedPointRadius * 2, circlePaint);
                        }
                    }
                }
                // Closes the fill down to the baseline under the last positive point, back along
                // the axis to the first one and up to its value.
                fillPath.lineTo(lastX, contentYEnd);

                fillPath.lineTo(firstX, contentYEnd);
                fillPath.lineTo(firstX, firstY);
                fillPath.close();
                canvas.drawPath(fillPath, fillPaint);
                if (showFillLine) {
                    canvas.drawPath(linkPath, linkLinePaint);
                }
            }else {
                for (int i = 0; i < values.size(); i++) {
                    if (values.get(i) > maxValue) {
                        LogUtil.d("步数最大值："+maxValue);
                    }
                    // Bar i starts at contentXBegin + i * (barWidth + spacing), so the last bar's
                    // right edge lands on contentXEnd.
                    float raLeft = contentXBegin + (barWidth+spacing) * i;
                    float rbRight = raLeft + barWidth;

                    float rbBottom = contentYEnd ;
                    int lastGuidesValue = guidesValues[guidesValues.length - 1];
                    float rtTop = contentYEnd - values.get(i)  * itemHeight;

                    //绘制矩形区域
                    RectF rect = new RectF();
                    rect.left = raLeft;
                    rect.right = rbRight;
                    rect.top = rtTop;
                    rect.bottom = rbBottom;

                    // A bar is selected when the slider centre falls anywhere between its left and
                    // right edges.
                    if (raLeft <= pointX && rbRight >= pointX) {
                        if (onSelectedChanged != null) {
                            if (isChange) {
                                onSelectedChanged.onChanged(i);
                                selectedPosition = i;
                                isChange = false;
                            } else {
                                if (selectedPosition != i) {
                                    onSelectedChanged.onChanged(i);
                                    selectedPosition = i;
                                }
                            }
                        }
                        // A zero value gives a zero-height rectangle, which is skipped.
                        if (rtTop < rbBottom) {
                            canvas.drawRoundRect(rect, 10, 10, barProgressSelectedPaint);
                        }
                    }else {
                        if (rtTop < rbBottom) {
                            canvas.drawRoundRect(rect, 10, 10, barProgressPaint);
                        }
                    }
                }
            }
        }
        //绘制底部坐标
        float textBottomY = height-scrollPointHeight;
        if (textList != null && textList.size() > 0) {
            if(!isSingleShow) {
                for (int i = 0; i < textList.size(); i++) {
                    float textWidth = bootTextPoint.measureText(textList.get(i));
                    // The first label is left-aligned at contentXBegin, the last right-aligned to
                    // contentXEnd, and the rest centred on equal divisions; with five labels over
                    // 20..362, label 2 is centred at 191.
                    if (i == 0) {
                        canvas.drawText(textList.get(i), contentXBegin, textBottomY, bootTextPoint);
                    } else if (i == textList.size() - 1) {
                        canvas.drawText(textList.get(i), contentXEnd - textWidth, textBottomY, bootTextPoint);
                    } else {
                        canvas.drawText(textList.get(i), contentXBegin + i * (contentXEnd - contentXBegin) / (textList.size() - 1) - textWidth / 2, textBottomY, bootTextPoint);
                    }
                }
            }else {
                // Sparse mode shows only labels 4, 11, 18 and 25, so the list needs at least 26
                // entries; every one is centred using the width of label 0.
                float textWidth = bootTextPoint.measureText(textList.get(0));
                //在第五个处绘制文字
                canvas.drawText(textList.get(4), contentXBegin + (contentXEnd - contentXBegin) * 4 / (textList.size() - 1) - textWidth/ 2, textBottomY, bootTextPoint);
                canvas.drawText(textList.get(11), contentXBegin + (contentXEnd - contentXBegin) * 11 / (textList.size() - 1) - textWidth/ 2, textBottomY, bootTextPoint);
                canvas.drawText(textList.get(18), contentXBegin + (contentXEnd - contentXBegin) * 18 / (textList.size() - 1) - textWidth/ 2, textBottomY, bootTextPoint);
                canvas.drawText(textList.get(25), contentXBegin + (contentXEnd - contentXBegin) * 25 / (textList.size() - 1) - textWidth/ 2, textBottomY, bootTextPoint);
            }
        }
    }




    /**
     * barWidth is in pixels; needShowPosition moves the slider onto that bar, and an out-of-range
     * value recentres it.
     */
    public void setValues(List<Integer> values,int barWidth,int needShowPosition) {
        this.values = values;
        isChange = true;
        this.barWidth = barWidth;
        // Before the first measure the content box is unknown, so the scales are left for
        // onMeasure to compute.
        if (width > 0) {
            if (values != null && values.size() > 0) {
                itemWidth = (contentXEnd - contentXBegin) / values.size();
                spacing = ((contentXEnd - contentXBegin) - (values.size() * barWidth)) / (values.size() - 1);
            } else {
                itemWidth = 0;
            }
        }

        if(needShowPosition>=0&&values!=null&&values.size()>0&&needShowPosition<values.size()) {
            //更新滑块位置
            if (needShowPosition == 0) {
                circleMoveX = barWidth/2.0f;
            } else if (needShowPosition == values.size() - 1) {
                circleMoveX = contentXEnd - contentXBegin - barWidth/2.0f;
            } else {
                // Equals index * (spacing + barWidth) + barWidth / 2, the centre of the bar at
                // that index.
                circleMoveX = (contentXEnd - contentXBegin - (values.size() * barWidth)) * needShowPosition / (values.size() - 1) + needShowPosition * barWidth + barWidth / 2.0f;
            }
            // Marked as placed only when the view already has a size; otherwise the next measure
            // pass recentres the slider.
            sliderPlaced = width > 0;
        }else{
            circleMoveX = (contentXEnd - contentXBegin) / 2;
            sliderPlaced = false;
        }

        invalidate();
    }

    /**
     * Adds 0.5 as rounding but returns a float; at density 2, 0.6 dp gives 1.7.
     */
    private float dip2px(float dip) {
        float density = getContext()
                .getResources().getDisplayMetrics().density;
        return dip * density + 0.5f;
    }

    /**
     * Receives the index of the selected point or bar from onDraw.
     */
    public interface OnSelectedChanged {
        void onChanged(int position);
    }

    /**
     * Changes only the scale top; itemHeight follows on the next measure pass.
     */
    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    /**
     * Raises maxValue to the last guide value when that is larger, so the top guide fits; a
     * smaller one leaves the scale unchanged.
     */
    public void setGuidesValues(int[] guidesValues) {
        this.guidesValues = guidesValues;
        if (guidesValues != null && guidesValues.length > 0) {
            int newMaxValue = guidesValues[guidesValues.length - 1];
            if (newMaxValue > this.maxValue) {
                this.maxValue = newMaxValue;
                itemHeight = (contentYEnd - contentYBegin) / this.maxValue;
            }
        }
    }

    public void setOnSelectedChanged(OnSelectedChanged onSelectedChanged) {
        this.onSelectedChanged = onSelectedChanged;
    }

    public void setParentScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

}
