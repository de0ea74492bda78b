/*
 * Draws a ring progress indicator: a background circle plus a gradient arc that starts at the top
 * and sweeps in proportion to progress out of 100. setMaxNumber and setNumber turn a raw count
 * into that percentage. startAnim then uses a CountDownTimer to replay progress from 0 up to the
 * percentage, redrawing on each tick. onMeasure derives the center and radius that onDraw uses.
 * Call setMaxNumber before startAnim, because it is the only place unitNumber is set; otherwise
 * number stays 0 during the animation.
 */
package com.solriza.wear.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.solriza.wear.R;

/**
 * 圆形进度
 */
public class CircleProgressView extends View {

    private Paint mCirPaint;
    private Paint mArcPaint;
    private Paint mTextTopPaint;
    private Paint mTextCenterPaint;
    private Paint mTextBottomPaint;
    private float radius = 200;//半径
    private float centerY,centerX;
    /**
     * progress is what onDraw renders; targetProgress is the percentage that startAnim climbs to.
     */
    private int progress,targetProgress;//progress 进度，targetProgress 目标进度
    /**
     * unitNumber is the count per percent, so number can follow each animation step.
     */
    private int number,unitNumber;//number 步数，unitNumber单位步数
    private String centerText;//center 中心文字 例 76 f
    private String bottomText;//bottom 底部文字

    private int circleColor = Color.GRAY;
    private int speed = 15;//两次事件的时间差
    /**
     * Keeps the exact final count so that onFinish can restore number after stepping by whole
     * percents.
     */
    private int stepTarget;

    private CountDownTimer countDownTimer;
    private final int maxProgress = 100;//默认计算最大值
    private int maxNumber = 8000;//默认计算最大值
    private Context mContext;

    //字体大小
    private int mTextTopSize;
    private int mTextCenterSize;
    private int mTextBottomSize;
    private int topTextColor;
    private int centerTextColor;
    private int bottomTextColor;
    private int progressColor;


    //外圆背景尺寸
    private int stokeWidth;

    public CircleProgressView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    /**
     * Only this constructor reads styled attributes; the one-argument constructor leaves the text
     * sizes, text colors and stroke width at zero.
     */
    public CircleProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        TypedArray array = context.obtainStyledAttributes(attrs,R.styleable.ColorProgressView);
        mTextTopSize = (int) array.getDimension(R.styleable.ColorProgressView_topTextSize,12);
        mTextCenterSize = (int) array.getDimension(R.styleable.ColorProgressView_centerTextSize,12);
        mTextBottomSize = (int) array.getDimension(R.styleable.ColorProgressView_bottomTextSize,12);

        topTextColor = array.getColor(R.styleable.ColorProgressView_topTextColor,Color.RED);
        centerTextColor = array.getInteger(R.styleable.ColorProgressView_centerTextColor,Color.RED);
        bottomTextColor = array.getColor(R.styleable.ColorProgressView_bottomTextColor,Color.RED);
        progressColor = array.getColor(R.styleable.ColorProgressView_progressColor,Color.RED);
        circleColor = array.getColor(R.styleable.ColorProgressView_circleColor,Color.RED);

        stokeWidth = (int) array.getDimension(R.styleable.ColorProgressView_stroke_width,5);

        array.recycle();
        init();
    }

    private void init() {
        //中间背景圆路径
        mCirPaint = new Paint();
        mCirPaint.setColor(Color.parseColor("#EFF2F1"));
        mCirPaint.setAntiAlias(true);
        mCirPaint.setStyle(Paint.Style.STROKE);
        mCirPaint.setStrokeWidth(stokeWidth);

        //外圆路径
        mArcPaint = new Paint();
        mArcPaint.setAntiAlias(true);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(stokeWidth);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);

        // The gradient runs vertically in view coordinates from y=0 to y=200 pixels, and CLAMP
        // holds the end color below that, so on taller views the lower part of the arc is a single
        // color.
        Shader mShader = new LinearGradient(0,0,0,200,new int[]{Color.rgb(165,232,193),Color.rgb(13,189,81)},null, Shader.TileMode.CLAMP);
        mArcPaint.setShader(mShader);

        //中间文字 数字
        mTextCenterPaint = new Paint();
        mTextCenterPaint.setColor(centerTextColor);
        mTextCenterPaint.setTextSize(mTextCenterSize);
        mTextCenterPaint.setAntiAlias(true);

        //中间上文字
        mTextTopPaint = new Paint();
        mTextTopPaint.setColor(topTextColor);
        mTextTopPaint.setTextSize(mTextTopSize);
        mTextTopPaint.setAntiAlias(true);

        //中间下文字
        mTextBottomPaint = new Paint();
        mTextBottomPaint.setColor(bottomTextColor);
        mTextBottomPaint.setTextSize(mTextBottomSize);
        mTextBottomPaint.setAntiAlias(true);
    }

    public void setCenterText(String text){
        this.centerText = text;
    }
    public void setMaxNumber(int maxNumber) {
        this.maxNumber = maxNumber;
        // Integer division, so 8000 gives 80 per percent and any maximum under 100 gives 0.
        this.unitNumber = maxNumber / maxProgress;
    }

    public void setNumber(int result) {
        this.number = result;
        this.stepTarget = result;
        // Zero or negative counts reset both progress values to 0, so no arc is drawn.
        if(number > 0) {
            // Truncating integer percentage: 6000 of 8000 gives 75, and a count above the maximum
            // gives more than 100.
            this.targetProgress = result * 100 / maxNumber;
            this.progress = targetProgress;
        } else {
            targetProgress = 0;
            progress = 0;
        }
        invalidate();
    }

    public void setBottomText(String bottomText) {
        this.bottomText = bottomText;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //中间点x坐标 ，中间点Y坐标，路径半径，画笔
        canvas.drawCircle(centerX,centerY,radius,mCirPaint);

        //外圆扇形
        if(progress > 0) {
            // Starts at -90 degrees (the top) and sweeps clockwise progress*360/100 whole degrees,
            // so 75 gives 270.
            canvas.drawArc(new RectF(centerX - radius,centerY - radius,centerX + radius,centerY + radius),
                    -90, progress * 360 / maxProgress, false, mArcPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The radius subtracts half the stroke so the stroke stays inside the width; for example,
        // width 300 and stroke 10 give radius 145. The radius depends on the width only.
        centerX = getMeasuredWidth()/2;
        centerY = getMeasuredHeight()/2;
        radius = centerX - stokeWidth/2;
    }

    public void startAnim(){

        // Smaller targets get longer tick intervals. For 75 the interval is 30 ms and the total is
        // 30*75 = 2250 ms; a target of 0 gives zero duration and goes straight to onFinish.
        if(targetProgress < 30){
            speed = 50;
        } else if(targetProgress < 50) {
            speed = 40;
        } else if(targetProgress < 80) {
            speed = 30;
        } else {
            speed = 20;
        }

        int duration = speed * targetProgress;
        // Cancels any running animation so that two timers never increment progress together.
        if(countDownTimer != null) {
            countDownTimer.cancel();
        }
        progress = 0;
        countDownTimer = new CountDownTimer(duration, speed) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick adds one percent. The number of ticks the timer delivers need not
                // equal targetProgress, so onFinish sets the exact end values.
                progress ++;
                number = unitNumber * progress;
                invalidate();
            }

            @Override
            public void onFinish() {
                progress = targetProgress;
                number = stepTarget;
                countDownTimer = null;
                invalidate();
            }
        };
        countDownTimer.start();
    }
}
