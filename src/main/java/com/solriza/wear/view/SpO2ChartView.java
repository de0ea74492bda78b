/*
 * Draws a bar chart of integer values with labelled horizontal guide lines, a row of bottom
 * labels, and a slider image along the bottom edge that the user drags to pick a bar. onMeasure
 * turns the view size into a content box (contentXBegin to contentXEnd, contentYBegin to
 * contentYEnd) and a pixels-per-unit scale, and onDraw places the guides, bars and slider inside
 * that box. circleMoveX, the slider's offset from contentXBegin, is shared by setValues,
 * onTouchEvent and onDraw. onDraw highlights the bar that spans the slider line and reports its
 * index to the OnSelectedChanged listener. setParentScrollView must be called before the slider is
 * dragged, because touch handling calls the scroll view directly.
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
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.solriza.wear.R;

import java.util.List;

import org.xutils.common.util.LogUtil;

public class SpO2ChartView extends View {
    private final String TAG = getClass().getName();
    private float lineWidth, guidesLineHeight, yTextMarginLeft, yTextWidth, yTextMarginRight, paddingLeft, paddingRight;
    private float selectedPointRadius;
    private float width, height;
    private Paint linkLinePaint, guidesLinePoint, bgPaint, circlePaint, fillPaint, yTextPaint, selectedLinePoint, bootTextPoint, barProgressSelectedPaint,
            barProgressPaint1, barProgressPaint2, barProgressPaint3;
    private int linkLineColor, maxValue, attrYTextColor;
    private float attrYTextSize, bottomTextSize;
    /**
     * These values are in view pixels. itemHeight is pixels per unit of value, so a value v has
     * its top edge at contentYEnd - v * itemHeight.
     */
    private float guidesTextHeight, itemHeight, contentXBegin, contentYBegin, contentXEnd, contentYEnd, itemWidth;
    private List<Integer> values;
    private Bitmap scrollPointBitmap;
    private float scrollPointWidth, scrollPointHeight;
    private boolean showFillLine;
    private int[] guidesValues;
    private int fillStartColor, fillEndColor;
    private int guidesLineColor;
    private int circleColor, selectedLineColor;
    /**
     * Fixed gap in pixels below the bars; it is subtracted when computing contentYEnd, together
     * with the slider height and bottom text size.
     */
    private float circleMarginTop = 20;
    private List<String> textList;

    /**
     * Replaces the slider image and its size. contentXBegin and contentYEnd depend on that size
     * but change only at the next measure pass; invalidate just redraws.
     */
    public void setScrollPointBitmap(Context context, int res) {
        this.scrollPointBitmap = BitmapFactory.decodeResource(context.getResources(), res);
        scrollPointWidth = scrollPointBitmap.getWidth();
        scrollPointHeight = scrollPointBitmap.getHeight();
        invalidate();
    }

    /**
     * In single mode onDraw draws only entries 4, 11, 18 and 25, so the list then needs at least
     * 26 entries.
     */
    public void setBottomTextList(List<String> text, boolean isSingle, boolean isDay) {
        this.textList = text;
        this.isDay = isDay;
        LogUtil.d("是否是天数据：");
        this.isSingleShow = isSingle;
        invalidate();
    }

    /**
     * circleMoveX is the slider offset in pixels from contentXBegin, kept within 0 to (contentXEnd
     * - contentXBegin) while dragging. lastMoveX is the previous touch x, used to turn moves into
     * deltas.
     */
    private float circleMoveX = 0, lastMoveX = 0;
    private ScrollView scrollView;
    private OnSelectedChanged onSelectedChanged;
    /**
     * Last index reported to the listener. isChange forces one report after setValues even if the
     * index is unchanged.
     */
    private int selectedPosition = 0;
    private float spacing;
    private boolean isChange,isSingleShow,isDay;
    /**
     * False until a position is set by setValues on a measured view or by dragging; while it is
     * false, each onMeasure re-centres the slider.
     */
    private boolean sliderPlaced;

    /**
     * Only stored here. itemHeight and the label width pick it up at the next onMeasure, and
     * setGuidesValues overwrites it with 110.
     */
    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public void setGuidesValues(int[] guidesValues) {
        this.guidesValues = guidesValues;
        // Fixes the scale at 110 units whatever setMaxValue set. The itemHeight computed on the
        // next line uses the current box and is computed again in onMeasure.
        this.maxValue = 110;
        itemHeight = (contentYEnd - contentYBegin) / (float) maxValue;
    }

    public SpO2ChartView(Context context) {
        super(context);
        init(context, null);
    }

    public SpO2ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SpO2ChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Reads style attributes from the HRChartView styleable by array position, converts dp
     * defaults with dip2px, then builds every paint once so drawing allocates none.
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HRChartView);
        lineWidth = typedArray.getDimension(6, dip2px(0.6f));
        guidesLineHeight = typedArray.getDimension(5, dip2px(0.5f));
        yTextMarginLeft = typedArray.getDimension(15, dip2px(2));
        yTextMarginRight = typedArray.getDimension(16, dip2px(2));
        selectedPointRadius = typedArray.getDimension(12, dip2px(1));
        linkLineColor = typedArray.getColor(7, 0xffff0000);
        maxValue = typedArray.getInteger(8, 100);
        attrYTextSize = typedArray.getDimension(17, 20);
        attrYTextColor = typedArray.getColor(14, 0xFF888888);
        guidesLineColor = typedArray.getColor(4, 0xFF888888);
        fillStartColor = typedArray.getColor(3, 0xffff0000);
        fillEndColor = typedArray.getColor(2, Color.argb(20, 223, 123, 126));
        showFillLine = typedArray.getBoolean(13, true);
        circleColor = typedArray.getColor(1, 0xffff0000);
        selectedLineColor = typedArray.getColor(11, 0xffff0000);
        bottomTextSize = typedArray.getDimension(0, 20);
        paddingLeft = typedArray.getDimension(9, 0);
        paddingRight = typedArray.getDimension(10, 0);

        typedArray.recycle();

        // The default slider image is loaded here so its size is known before the first measure
        // pass, which needs it for the content box.
        scrollPointBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.health_bo_slider);
        scrollPointWidth = scrollPointBitmap.getWidth();
        scrollPointHeight = scrollPointBitmap.getHeight();

        linkLinePaint = new Paint();
        linkLinePaint.setColor(linkLineColor);
        linkLinePaint.setStrokeWidth(lineWidth);
        linkLinePaint.setStyle(Paint.Style.STROKE);
        linkLinePaint.setAntiAlias(true);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        // getWidth() is still 0 during construction, so this gradient runs vertically from (0, 0)
        // to (0, 400).
        Shader mShader = new LinearGradient(getWidth(), 0, 0, 400,
                new int[] {fillStartColor, fillEndColor},
                null,
                Shader.TileMode.CLAMP);
        fillPaint.setShader(mShader);

        yTextPaint = new Paint();
        yTextPaint.setColor(attrYTextColor);
        yTextPaint.setTextSize(attrYTextSize);
        yTextPaint.setAntiAlias(true);

        guidesLinePoint = new Paint();
        guidesLinePoint.setColor(guidesLineColor);
        guidesLinePoint.setAntiAlias(true);
        guidesLinePoint.setStrokeWidth(guidesLineHeight);

        bgPaint = new Paint();
        bgPaint.setColor(Color.WHITE);
        bgPaint.setStyle(Paint.Style.FILL);

        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setFilterBitmap(true);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(selectedLineColor);

        selectedLinePoint = new Paint();
        selectedLinePoint.setColor(selectedLineColor);
        selectedLinePoint.setStyle(Paint.Style.STROKE);
        selectedLinePoint.setAntiAlias(true);
        selectedLinePoint.setStrokeWidth(2);


        bootTextPoint = new Paint();
        bootTextPoint.setColor(attrYTextColor);
        bootTextPoint.setTextSize(bottomTextSize);
        bootTextPoint.setAntiAlias(true);

        // Highlight colour for the bar under the slider; onDraw uses the next three paints for the
        // other bars, chosen by value band.
        barProgressSelectedPaint = new Paint();
        barProgressSelectedPaint.setColor(Color.rgb(232, 79, 77));
        barProgressSelectedPaint.setAntiAlias(true);

        barProgressPaint1 = new Paint();
        barProgressPaint1.setColor(Color.rgb(142, 147, 212));
        barProgressPaint1.setAntiAlias(true);

        barProgressPaint2 = new Paint();
        barProgressPaint2.setColor(Color.rgb(243, 161, 81));
        barProgressPaint2.setAntiAlias(true);

        barProgressPaint3 = new Paint();
        barProgressPaint3.setColor(Color.rgb(103, 209, 154));
        barProgressPaint3.setAntiAlias(true);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        //初始化Y轴文字的宽度
        // Reserves room on the right for the widest label, taken as the digits of maxValue, e.g.
        // "110".
        yTextWidth = yTextPaint.measureText(String.valueOf(maxValue));

        // contentXBegin is where the slider centre sits at offset 0, so the first bar lines up
        // with the slider's leftmost position.
        contentXBegin = scrollPointWidth / 2 + paddingLeft;
        // The right margin holds the guide labels: both label margins, the label width and
        // paddingRight.
        contentXEnd = width - yTextMarginLeft - yTextWidth - yTextMarginRight - paddingRight;

        guidesTextHeight = Math.abs(yTextPaint.ascent()+yTextPaint.descent());
        // |ascent + descent| approximates the label glyph height, and half of it is left above the
        // box so the top label has room.
        contentYBegin = guidesTextHeight / 2f;
        // Below the bars the box leaves space for circleMarginTop, the slider image and the bottom
        // text size.
        contentYEnd = height - circleMarginTop - scrollPointHeight- bottomTextSize;
        //渐变画笔
        selectedLinePoint.setShader(new LinearGradient(0, 0, 0, height - scrollPointHeight,
                new int[]{Color.WHITE,  selectedLineColor, Color.WHITE},
                null,
                Shader.TileMode.CLAMP));
        // Example: with contentYBegin 10, contentYEnd 230 and maxValue 110, itemHeight is 2, so a
        // value of 95 gets its top at 230 - 190 = 40.
        itemHeight = (contentYEnd - contentYBegin) / (float) maxValue;

        if (values != null&&values.size()>0) {
            itemWidth = (float) (contentXEnd - contentXBegin) / (float) (values.size());
            // Spacing is chosen so the first bar starts at contentXBegin and the last ends at
            // contentXEnd. Example: a span of 300 with 4 bars of width 30 gives (300 - 120) / 3 =
            // 60. onDraw draws bars only when there are at least two values.
            spacing = (float) (contentXEnd - contentXBegin - values.size() * barWidth) / (float) (values.size() - 1);
        } else {
            itemWidth = 0;
        }

        // The slider is centred until a position is set by setValues or by dragging.
        if (!sliderPlaced) {
            circleMoveX = (contentXEnd - contentXBegin) / 2f;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.d(TAG, "ACTION_DOWN x:" + event.getX() + " y:" + event.getY());
                // The x range is the slider image's own left and right edges (paddingLeft +
                // circleMoveX plus its width), and the y range is the bottom strip that the image
                // occupies.
                if ((x >= circleMoveX +paddingLeft&&x <=  circleMoveX + scrollPointWidth+paddingLeft) && (y >= height - scrollPointHeight&&y <= height)) {
                    lastMoveX = x;
                    scrollView.requestDisallowInterceptTouchEvent(true);
                    // Returning true keeps this gesture's move and up events coming to this view.
                    return true;
                }
                // Touches outside the slider are not consumed, so the view gets no further events
                // from that gesture.
                return false;
            case MotionEvent.ACTION_MOVE:
                // Moves are applied as deltas and then clamped. Example: with a span of 300, an
                // offset of 290 dragged right by 25 stops at 300.
                circleMoveX += (x - lastMoveX);
                sliderPlaced = true;
                if (circleMoveX < 0) {
                    circleMoveX = 0;
                } else if (circleMoveX > contentXEnd - contentXBegin) {
                    circleMoveX = contentXEnd - contentXBegin;
                }
                lastMoveX = x;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Gives scrolling back to the parent scroll view once the drag ends.
                scrollView.requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 计算高
     *
     * @param paint
     * @return float
     */
    public static float measureTextHeight(Paint paint) {
        if (paint == null) {
            return 0;
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative, so descent - ascent is the full line height; a null paint gives 0.
        return fm.descent - fm.ascent;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //从水平刻度顶部开始画背景
        canvas.drawRect(0, 0, width, height - scrollPointHeight / 2f, bgPaint);

        /***************** 绘制水平刻度线、文字 *****************/
        if (guidesValues != null && guidesValues.length > 0) {
            //计算文字高度
            float fontHeight = Math.abs(yTextPaint.ascent()+yTextPaint.descent());
            // Each guide value gets a line from contentXBegin to the right padding, with its label
            // right-aligned and raised 10 px above the line.
            for (int i : guidesValues) {
                //水平辅助线
                float gy = contentYEnd - i * itemHeight;
                canvas.drawLine(contentXBegin, gy, width - paddingRight, gy, guidesLinePoint);
                float yValueWidth = yTextPaint.measureText(String.valueOf(i));
                canvas.drawText(String.valueOf(i), width - yValueWidth - yTextMarginRight - paddingRight, gy - 10f, yTextPaint);
            }
        }

        /********************* 竖的底部游标 ********************/
        float selectedPointX = paddingLeft + scrollPointWidth / 2 + circleMoveX;

        /********************* 绘制底部游标 *************** */
        canvas.drawBitmap(scrollPointBitmap, selectedPointX - scrollPointWidth / 2, height - scrollPointHeight, circlePaint);

        // The vertical line runs from the top down to the top of the slider image. Its shader, set
        // in onMeasure, fades from white to selectedLineColor and back to white over the same
        // height.
        canvas.drawLine(selectedPointX, 0, selectedPointX, height - scrollPointHeight, selectedLinePoint);
        LogUtil.d("第二个左边坐标："+contentXBegin +(barWidth + spacing));
        /********************* 绘制柱状图 ******************** */
        if (values != null && values.size() > 1) {
            // selectedPointX equals contentXBegin + circleMoveX, so it is compared against bar
            // rectangles in the same coordinate space.
            for (int i = 0; i < values.size(); i++) {
                int v = values.get(i);
                // With the spacing example above, the bar lefts are at offsets 0, 90, 180 and 270,
                // and the last bar ends at 300.
                float barLeft = contentXBegin +(barWidth + spacing)*i;
                float barRight = barLeft + barWidth;
                float barTop = contentYEnd - values.get(i) * itemHeight;
                float barBottom = contentYEnd;
                RectF barRect = new RectF();
                barRect.left = barLeft;
                barRect.right = barRight;
                barRect.top = barTop;
                barRect.bottom = barBottom;

                // Both edges are inclusive, so a slider exactly on a bar edge selects that bar; a
                // slider in a gap selects no bar and fires no callback.
                if (barLeft <= selectedPointX && barRight >= selectedPointX) {
                        // Selection is tracked only when a listener is set; without one,
                        // selectedPosition stays unchanged.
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

                        // barTop < barBottom holds only for a positive value with a positive
                        // scale, so zero values draw nothing.
                        if (barTop < barBottom) {
                            canvas.drawRoundRect(barRect, 10, 10, barProgressSelectedPaint);
                        }
                } else {
                    if (barTop < barBottom) {
                        // 1 to 69 uses the first paint, 70 to 89 the second, and 90 or more the
                        // third. Non-positive values never reach this point because of the check
                        // above.
                        if (values.get(i)>0&&values.get(i)<70) {
                            canvas.drawRoundRect(barRect, 10, 10, barProgressPaint1);
                        } else if (values.get(i)>=70&&values.get(i)<=89){
                            canvas.drawRoundRect(barRect, 10, 10, barProgressPaint2);
                        } else {
                            canvas.drawRoundRect(barRect, 10, 10, barProgressPaint3);
                        }
                    }
                }
            }
        }

        // Bottom labels share a baseline at the top of the slider strip.
        float bttY =height - scrollPointHeight;
        //画底部文字
        if (textList != null && textList.size() > 0) {
            // The first label is left-aligned at contentXBegin and the last is right-aligned at
            // contentXEnd; the others are centred at evenly spaced fractions of the width.
            if(isSingleShow==false){
                for (int x = 0; x < textList.size(); x++) {
                    float textWidth = bootTextPoint.measureText(textList.get(x));
                    if (x == 0) {
                        canvas.drawText(textList.get(x), contentXBegin, bttY, bootTextPoint);
                    } else if (x == textList.size() - 1) {
                        //图表结束的X坐标位置
                        canvas.drawText(textList.get(x), contentXEnd - textWidth, bttY, bootTextPoint);
                    } else {
                        // Example: with 5 labels and a span of 300, label 2 is centred at
                        // contentXBegin + 150.
                        canvas.drawText(textList.get(x), contentXBegin + (contentXEnd - contentXBegin) * x / (textList.size() - 1) - textWidth / 2, bttY, bootTextPoint);
                    }

                }
            }else {
                // Each label is centred using the width of the first entry, and index k is placed
                // at k / (size - 1) of the content width.
                float textWidth = bootTextPoint.measureText(textList.get(0));
                canvas.drawText(textList.get(4), contentXBegin + (contentXEnd - contentXBegin) * 4 / (textList.size() - 1) - textWidth / 2, bttY, bootTextPoint);
                canvas.drawText(textList.get(11), contentXBegin + (contentXEnd - contentXBegin) * 11 / (textList.size() - 1) - textWidth / 2, bttY, bootTextPoint);
                canvas.drawText(textList.get(18), contentXBegin + (contentXEnd - contentXBegin) * 18 / (textList.size() - 1) - textWidth / 2, bttY, bootTextPoint);
                canvas.drawText(textList.get(25), contentXBegin + (contentXEnd - contentXBegin) * 25 / (textList.size() - 1) - textWidth / 2, bttY, bootTextPoint);
            }
        }
    }

    /**
     * Bar width in pixels, set only by setValues; onMeasure and onDraw read it for spacing and bar
     * rectangles.
     */
    private int barWidth;
    /**
     * A selectPosition out of range, or a null or empty list, centres the slider; otherwise the
     * slider is placed on the centre of bar selectPosition.
     */
    public void setValues(List<Integer> values,int bWidth, int selectPosition) {
        this.values = values;
        this.isChange = true;
        this.barWidth = bWidth;
        // Layout is recomputed here only after the view has been measured; before that the content
        // box is zero and onMeasure computes it.
        if (width>0) {
            if (values != null&&values.size()>0) {
                itemWidth = (float) (contentXEnd - contentXBegin) / (float) (values.size());
                spacing = (float) (contentXEnd - contentXBegin - values.size() * bWidth) / (float) (values.size() - 1);
            } else {
                itemWidth = 0;
            }
        }
        if (selectPosition < 0 || values == null || values.size() <= 0 || selectPosition >= values.size()) {
            circleMoveX = (contentXEnd - contentXBegin) / 2f;
        } else {
            if (selectPosition == 0) {
                circleMoveX = bWidth / 2f;
            } else if (selectPosition == values.size() - 1) {
                circleMoveX = (contentXEnd - contentXBegin) - bWidth / 2f;
            } else {
                // This is spacing * k + k * bWidth + bWidth / 2. Example: with spacing 60, width
                // 30 and k = 1, the offset is 105, the centre of a bar spanning 90 to 120.
                circleMoveX = (contentXEnd - contentXBegin - values.size() * bWidth) * selectPosition / (values.size() - 1) + selectPosition * bWidth + bWidth / 2f;
            }
        }
        // Before the first measure the offsets above come from a zero-sized box, so sliderPlaced
        // stays false and onMeasure re-centres the slider.
        sliderPlaced = width > 0;

        invalidate();
    }


    private float dip2px(float dpValue) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Example: 0.6 dp at density 2 gives 1.2 + 0.5 = 1.7 px; the 0.5 is added but the result
        // is not truncated.
        return (dpValue * scale + 0.5f);
    }

    /**
     * Must be set before dragging, because onTouchEvent calls this scroll view on a slider hit and
     * on release.
     */
    public void setParentScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    /**
     * Called from onDraw with the index of the bar under the slider line.
     */
    public interface OnSelectedChanged {
        void onChanged(int position);
    }

    public void setOnSelectedChanged(OnSelectedChanged onSelectedChanged) {
        this.onSelectedChanged = onSelectedChanged;
    }
}
