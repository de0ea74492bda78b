/*
 * Shows a heart-rate bar chart and summary for one day, one week or one month, built from
 * HeartRate rows read from the xUtils database. Each mode groups readings by an hour or a day
 * prefix of their time text, averages the positive values per group, and passes the groups to
 * setData, which draws them as bars and scrolls the chart. The same pass fills the max, min and
 * average text views. The mode lives in mIsDay and the reference date in mDate. The radio group,
 * the arrow buttons, the date picker, onActivityResult and onResume all change these two fields
 * and then rerun the loader for the current mode. The screen also edits the alert limit stored
 * through SPUtil, using RateLimitDialog.
 */
package com.solriza.wear.ui.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.util.Util;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;
import com.suke.widget.SwitchButton;
import com.solriza.ble.utils.StringUtil;
import com.solriza.wear.R;
import com.solriza.wear.callback.DialogListenerInterface;
import com.solriza.wear.db.DBHelper;
import com.solriza.wear.db.HeartRate;
import com.solriza.wear.model.HeartRateDetailModel;
import com.solriza.wear.pojo.BleDevice;
import com.solriza.wear.sp.DeviceSP;
import com.solriza.wear.ui.dialog.RateLimitDialog;
import com.solriza.wear.utils.DateUtil;
import com.solriza.wear.utils.SPUtil;
import com.solriza.wear.utils.TimeUtils;
import com.solriza.wear.utils.ViewUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_ratechart)
public class RateChartActivity extends BaseActivity implements OnChartValueSelectedListener, View.OnClickListener {

    /**
     * Same view as mBcRate, found again in initChart; every chart call in this class goes through
     * this field.
     */
    private BarChart chart;
    @ViewInject(R.id.bc_rate)
    BarChart mBcRate;
    @ViewInject(R.id.tv_tiitle)
    TextView mTvTiitle;
    @ViewInject(R.id.iv_back)
    ImageView mIvBack;
    @ViewInject(R.id.rg_day)
    RadioGroup mRgDay;
    @ViewInject(R.id.tv_month)
    TextView mTvMonth;
    @ViewInject(R.id.iv_last)
    ImageView mIvLast;
    @ViewInject(R.id.iv_pre)
    ImageView mIvPre;
    @ViewInject(R.id.rl_chart)
    RelativeLayout mRlChart;
    @ViewInject(R.id.tv_rate_remind)
    TextView mTvRateRemind;
    @ViewInject(R.id.sb_rate_remind)
    SwitchButton mSbRateRemind;
    @ViewInject(R.id.v_rate_remind)
    View mVRateRemind;
    @ViewInject(R.id.rl_more)
    RelativeLayout mRlMore;
    @ViewInject(R.id.tv_rate_max)
    TextView mTvRateMax;
    @ViewInject(R.id.ll_rate_max)
    LinearLayout mLlRateMax;
    @ViewInject(R.id.tv_rate_min)
    TextView mTvRateMin;
    @ViewInject(R.id.ll_rate_min)
    LinearLayout mLlRateMin;
    @ViewInject(R.id.tv_rate_avg)
    TextView mTvRateAvg;
    @ViewInject(R.id.ll_rate_avg)
    LinearLayout mLlRateAvg;
    @ViewInject(R.id.tv_rate_top)
    TextView mTvRateTop;
    @ViewInject(R.id.tv_rate_top_time)
    TextView mTvRateTopTime;
    @ViewInject(R.id.rl_rate_top)
    RelativeLayout mRlRateTop;
    @ViewInject(R.id.rl_rate_detail)
    RelativeLayout mRlRateDetail;
    @ViewInject(R.id.iv_rate_detail)
    ImageView mIvRateDetail;
    @ViewInject(R.id.rateTopIv)
    ImageView rateTopIv;
    private static final String TAG = "RateChartActivity";
    /**
     * Display mode: 0 groups one day by hour, 1 groups a week by day, and any other value is
     * treated as the month view.
     */
    private int mIsDay = 0;
    private ValueFormatter custom;
    private YAxis leftAxis;
    private XAxis xAxis;
    private ArrayList<HeartRateDetailModel> rateDeans;
    private RateLimitDialog rateLimitDialog;
    /**
     * Reference date, parsed everywhere with the pattern yyyy/MM/dd. Day mode shows this date;
     * week and month mode pass it to DateUtil to find the range that contains it.
     */
    private String mDate;
    /**
     * Prefix used only by setDayRate when it builds its LIKE pattern.
     */
    private static final String KEY_HEART_RATE = "HEART_RATE_";
    /**
     * Recomputed from mDate by setData and by the next-arrow handler before either one reads it.
     */
    private boolean today;
    private String shareRate;
    public Util util;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run before onResume, because onResume passes mDate straight to a loader
        // and initData is what sets it.
        super.onCreate(savedInstanceState);
        setWhiteBar();
        initListener();
        initView();
        initData();
    }

    /**
     * Wires only the views handled in onClick. The switch there also has an rl_rate_remind case,
     * but no listener is set for that view here.
     */
    private void initListener() {
        mIvBack.setOnClickListener(this);
        mTvMonth.setOnClickListener(this);
        mIvLast.setOnClickListener(this);
        mIvPre.setOnClickListener(this);

        mRlRateTop.setOnClickListener(this);
        mRlRateDetail.setOnClickListener(this);
    }

    protected void initView() {
        bleDevice = DeviceSP.getBindDevice(RateChartActivity.this);
        rateDeans = new ArrayList<>();
        // In right-to-left layouts the forward arrows are swapped for left-pointing ones.
        if (ViewUtil.isUIInversion()) {
            mIvRateDetail.setImageResource(R.mipmap.ic_arrow_left);
            rateTopIv.setImageResource(R.mipmap.ic_arrow_left);
        }
        initChart();//初始化图表
        // Shows the saved alert limit exactly as stored; the dialog's commit writes the same text
        // back.
        mTvRateTopTime.setText(SPUtil.get_RateLimit(this));//心率预警值赋值
        initTargetDialog();
        // The switch's initial state comes from preferences, and every toggle is saved at once
        // with no confirmation.
        mSbRateRemind.setChecked(SPUtil.get_rate_alert_state(this));
        mSbRateRemind.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                SPUtil.set_rate_alert_state(RateChartActivity.this, isChecked);
            }
        });
    }

    /**
     * 图表初始化
     */
    private void initChart() {
        //图表
        chart = findViewById(R.id.bc_rate);
        // A disabled Description is set so the chart draws no description text in its corner.
        Description description = new Description();
        description.setEnabled(false);
        chart.setDescription(description);
        chart.setOnChartValueSelectedListener(this);
        chart.setDrawBarShadow(false);
        chart.setDrawValueAboveBar(true);
        chart.getDescription().setEnabled(false);
        // 显示条目上面的数值
        chart.setMaxVisibleValueCount(30);
        //禁止双指缩放
        chart.setPinchZoom(false);
        //不绘制网格背景
        chart.setDrawGridBackground(false);
        //设置动画效果
        chart.animateY(2000);
        chart.setDoubleTapToZoomEnabled(false);//禁止双击缩放图表

        // Scaling is enabled as a whole but turned off on both axes, which leaves horizontal
        // dragging as the only gesture that changes the visible window.
        chart.setScaleEnabled(true); //可缩放
        chart.setScaleXEnabled(false);//不可x轴方向缩放
        chart.setScaleYEnabled(false);//不可y轴方向缩放
        //x  y轴
        xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(getResources().getColor(R.color.text_des));
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        // Granularity 1 keeps the x labels on whole indexes, and IndexAxisValueFormatter maps each
        // index to one label.
        xAxis.setGranularity(1f); // 设置最小间隔，避免在放大的时候，出现重复标签。
        xAxis.setLabelCount(6, false);//不强制绘制指定数量的label
        // An empty suffix, so both the y-axis labels and the bar values show as plain whole
        // numbers.
        custom = new MyValueFormatter("");//数据格式显示

        chart.getAxisRight().setEnabled(false);//右边的y轴禁止显示

        //左边的y轴
        leftAxis = chart.getAxisLeft();//得到图表左侧的轴线控件（y轴）
        leftAxis.setTextColor(getResources().getColor(R.color.text_des));//设置颜色
        leftAxis.setDrawGridLines(true);//设置有网格
        leftAxis.setDrawAxisLine(false);//y轴线看不到
        leftAxis.setLabelCount(5, false);//y轴数据量
        leftAxis.setValueFormatter(custom); //设置单位
        // With a minimum of 0 and 15% headroom, a tallest bar of 100 gets an axis top near 115,
        // leaving room for the value drawn above the bar.
        leftAxis.setSpaceTop(15f);//顶部留15%空间
        leftAxis.setAxisMinimum(0f);//设置y轴数值最小值

        chart.getLegend().setEnabled(false); //不绘制图列
    }


    /**
     * 初始化数据
     */
    protected void initData() {
        // Sets the starting date to now. The chart itself is not filled here; the first draw comes
        // from onResume, and later ones from the radio listener.
        String nowString = TimeUtils.getNowString();
        mDate = nowString;
        DBHelper.getHeartRate(TimeUtils.string2Date(nowString, "yyyy/MM/dd"));
        // Day mode keeps the current mDate, so the date the user navigated to is kept. Week and
        // month mode reset mDate to now before loading.
        mRgDay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_day) {   //日
                    mIsDay = 0;
                    setDayHourRate(mDate);
                } else if (checkedId == R.id.rb_week) { //周
                    mDate = TimeUtils.getNowString();
                    mIsDay = 1;
                    setWeekDatas(mDate);
                } else { //月
                    mDate = TimeUtils.getNowString();
                    mIsDay = 2;
                    getMonthData(mDate);
                }
            }
        });
    }


    /**
     * 获取所选月份的心率
     *
     * @param date 日期
     */
    private void getMonthData(String date) {
        // rateDeans is shared by all three loaders, so it is cleared first; otherwise bars from
        // the previous mode would stay in the list.
        rateDeans.clear();
        List<String> monthDate = DateUtil.getMonthDate(date);
        // Drops the first five characters of yyyy/MM/dd (the year and slash), so the header shows
        // MM/dd~MM/dd.
        String end = monthDate.get(monthDate.size() - 1).substring(5);
        String start = monthDate.get(0).substring(5);
        mTvMonth.setText(start + "~" + end);
        try {
            DbManager db = x.getDb(DBHelper.getDBConfig());
            int r = 0;
            int maxRate = 0;
            int minRate = 0;
            int days = 0;
            // One model is added per calendar day, even when a day has no data. Days without
            // readings keep the model's default average and appear as empty slots, so the bar
            // index always matches the day's position.
            for (int i = 0; i < monthDate.size(); i++) {
                LogUtil.e("\u9009\u4e2d\u65e5\u671f:" + monthDate.get(i));
                HeartRateDetailModel model = new HeartRateDetailModel();
                Date dateTime = TimeUtils.string2Date(monthDate.get(i), "yyyy/MM/dd");

                String format = DateUtil.format(dateTime, "yyyy-MM-dd");
                // time is matched as text. The pattern yyyy-MM-dd% selects every reading whose
                // timestamp starts with that day, so the stored time must use dashes even though
                // mDate uses slashes.
                List<HeartRate> all = db.selector(HeartRate.class).where("time", "like", format + "%").orderBy("time").findAll();
                model.setDate(monthDate.get(i));
                if (all != null && all.size() > 0) {
                    Iterator<HeartRate> iterator = all.iterator();
                    int avgSum = 0;
                    int count = 0;
                    while (iterator.hasNext()) {
                        HeartRate heartRate = iterator.next();
                        // Zero is used as the "not set" marker for both min and max, and the
                        // minimum only takes positive readings.
                        if (heartRate.getHr() > 0 && (minRate == 0 || heartRate.getHr() < minRate)) {
                            minRate = heartRate.getHr();
                        }
                        // Unlike the minimum, the maximum takes the first reading it sees,
                        // whatever its value, and then anything larger; minRate and maxRate span
                        // the whole month, not one day.
                        if (maxRate == 0 || heartRate.getHr() > maxRate) {
                            maxRate = heartRate.getHr();
                        }
                        // Only positive readings count toward the day's average, so zero readings
                        // neither lower it nor add to its count.
                        if (heartRate.getHr() > 0) {
                            avgSum += heartRate.getHr();
                            count++;
                        }
                    }
                    //获取平均值
                    int mAvg = count > 0 ? avgSum / count : 0;
                    // Only days with a positive average add to the overall sum and to the day
                    // count used as the divisor below.
                    if (mAvg > 0) {
                        r += mAvg;
                        days++;
                        model.setDate(monthDate.get(i));
                        model.setAvgHR(mAvg);
                    }
                }
                rateDeans.add(model);
            }
            // Type 3 tells setData to scroll toward the end of the range.
            setData(rateDeans, 3);
            // r stays 0 only when no day had a positive average. In that case dividing by days
            // would mean dividing by zero, so placeholders are shown instead.
            if (r > 0) {
                mTvRateMax.setText(String.valueOf(maxRate));//最大心率
                mTvRateMin.setText(String.valueOf(minRate));//最小心率
                // The overall figure is an average of daily averages, with integer division. Daily
                // averages of 70 and 81 give r = 151 and days = 2, so the view shows 75.
                mTvRateAvg.setText(String.valueOf(r / days));
            } else {
                mTvRateMax.setText("--");//最大心率
                mTvRateMin.setText("--");//最小心率
                mTvRateAvg.setText("--");
            }
        } catch (DbException e) {
            LogUtil.e(e.getMessage());
        }
    }


    /**
     * 获取所选周的心率
     */
    private void setWeekDatas(String date) {
        rateDeans.clear();
        // Same flow as getMonthData, but over the days DateUtil.getWeekDate returns for the week
        // around the given date.
        List<String> weekDate = DateUtil.getWeekDate(date);
        String end = weekDate.get(weekDate.size() - 1).substring(5);
        String start = weekDate.get(0).substring(5);
        mTvMonth.setText(start + "~" + end);
        try {
            DbManager db = x.getDb(DBHelper.getDBConfig());
            int r = 0;
            int maxRate = 0;
            int minRate = 0;
            int days = 0;
            for (int i = 0; i < weekDate.size(); i++) {
                LogUtil.e("\u9009\u4e2d\u65e5\u671f:" + weekDate.get(i));
                HeartRateDetailModel model = new HeartRateDetailModel();

                Date dateTime = TimeUtils.string2Date(weekDate.get(i), "yyyy/MM/dd");

                String format = DateUtil.format(dateTime, "yyyy-MM-dd");
                List<HeartRate> all = db.selector(HeartRate.class).where("time", "like", format + "%").orderBy("time").findAll();
                model.setDate(weekDate.get(i));

                // Same per-day reduction as the month view: positive readings only go into the
                // minimum and the average, and the maximum takes the first reading and then
                // anything larger.
                if (all != null && all.size() > 0) {
                    Iterator<HeartRate> iterator = all.iterator();
                    int avgSum = 0;
                    int count = 0;
                    while (iterator.hasNext()) {
                        HeartRate heartRate = iterator.next();
                        if (heartRate.getHr() > 0 && (minRate == 0 || heartRate.getHr() < minRate)) {
                            minRate = heartRate.getHr();
                        }
                        if (maxRate == 0 || heartRate.getHr() > maxRate) {
                            maxRate = heartRate.getHr();
                        }
                        if (heartRate.getHr() > 0) {
                            avgSum += heartRate.getHr();
                            count++;
                        }
                    }
                    //获取平均值
                    int mAvg = count > 0 ? avgSum / count : 0;
                    if (mAvg > 0) {
                        r += mAvg;
                        days++;
                        model.setDate(weekDate.get(i));
                        model.setAvgHR(mAvg);
                        LogUtil.e("\u5468\u5e73\u5747\u5fc3\u7387:" + model.getAvgHR());
                    }
                }
                rateDeans.add(model);
            }
            // Also uses type 3, so the week view scrolls the same way as the month view.
            setData(rateDeans, 3);
            if (r > 0) {
                mTvRateMax.setText(String.valueOf(maxRate));//最大心率
                mTvRateMin.setText(String.valueOf(minRate));//最小心率
                // Average of daily averages. For example, three days averaging 60, 72 and 75 give
                // 207 / 3 = 69.
                mTvRateAvg.setText(String.valueOf(r / days));
            } else {
                mTvRateMax.setText("--");//最大心率
                mTvRateMin.setText("--");//最小心率
                mTvRateAvg.setText("--");
            }
        } catch (DbException e) {
            LogUtil.e(e.getMessage());
        }
    }

    /**
     * 获取一天之内每小时的心率
     *
     * @param date 日期
     */
    private void setDayHourRate(String date) {
        // In day mode the header shows mDate as it is, not a range.
        mTvMonth.setText(date);
        rateDeans.clear();
        // The two lists are read by the same index: hourTimes builds the query prefix, and hourStr
        // becomes the x-axis label for that hour.
        List<String> hourTimes = DateUtil.getHourTimes();
        List<String> hourStr = DateUtil.getHourStr();
        Date dateTime = TimeUtils.string2Date(date, "yyyy/MM/dd");
        try {
            DbManager db = x.getDb(DBHelper.getDBConfig());
            int total = 0;
            int maxRate = 0;
            int minRate = 0;
            int hours = 0;
            for (int i = 0; i < hourTimes.size(); i++) {
                // Adds the hour text after the day, separated by a space, so the LIKE prefix keeps
                // only readings taken in that hour.
                String format = DateUtil.format(dateTime, "yyyy-MM-dd") + " " + hourTimes.get(i);

                List<HeartRate> all = db.selector(HeartRate.class).where("time", "like", format + "%").orderBy("time").findAll();
                int sum = 0;
                int count = 0;
                if (all != null && all.size() > 0) {
                    Iterator<HeartRate> iterator = all.iterator();
                    while (iterator.hasNext()) {
                        HeartRate heartRate = iterator.next();
                        // Zero or negative readings are skipped for the sum, the count, the
                        // minimum and the maximum alike.
                        if (heartRate.getHr() > 0) {
                            sum += heartRate.getHr();
                            count++;
                            if (minRate == 0 || heartRate.getHr() < minRate) {
                                minRate = heartRate.getHr();
                            }
                            if (maxRate == 0 || heartRate.getHr() > maxRate) {
                                maxRate = heartRate.getHr();
                            }
                        }
                    }
                } else { //该小时无数据
                    // These placeholders show for any empty hour, but the summary block after the
                    // loop always sets all three views again from the day's totals.
                    mTvRateMax.setText("--");//最大心率
                    mTvRateMin.setText("--");//最小心率
                    mTvRateAvg.setText("--");
                }
                // Whole-number hourly average. Readings of 70, 75 and 81 give 226 / 3 = 75.
                int r;
                if (sum > 0 && count > 0) {
                    r = sum / count;
                } else {
                    r = 0;
                }
                HeartRateDetailModel model = new HeartRateDetailModel();
                model.setDate(hourStr.get(i));
                // Hours with no positive average keep the model's default value but still add a
                // slot, so hour i stays at bar index i.
                if (r > 0) {
                    model.setAvgHR(r);
                    total += r;
                    hours++;
                }
                rateDeans.add(model);
            }
            // Type 0 lets setData scroll by the current hour when mDate is today.
            setData(rateDeans, 0);
            // total is above 0 exactly when at least one hour had data, so hours is non-zero here
            // and the division below is valid.
            if (total > 0) { //大于0  说明有数据
                mTvRateMax.setText(String.valueOf(maxRate));//最大心率
                mTvRateMin.setText(String.valueOf(minRate));//最小心率
                // The day's average is the mean of the hourly averages, not of the raw readings.
                // Hours averaging 60 and 90 give 75, however many readings each hour had.
                mTvRateAvg.setText(String.valueOf(total / hours));
            } else {
                mTvRateMax.setText("--");//最大心率
                mTvRateMin.setText("--");//最小心率
                mTvRateAvg.setText("--");
            }
        } catch (DbException e) {
            LogUtil.e(e.getMessage());
        }
    }

    /**
     * 获取指定日期的心率统计
     */
    private void setDayRate(String date) {
        // Fills only the three summary views for one date, using the same positive-only rules as
        // the hourly loader; the chart is left unchanged.
        try {
            DbManager db = x.getDb(DBHelper.getDBConfig());
            // KEY_HEART_RATE is placed before the date here, so this pattern matches only time
            // values that begin with that prefix.
            String format = KEY_HEART_RATE + DateUtil.format(TimeUtils.string2Date(date, "yyyy/MM/dd"), "yyyy-MM-dd");
            List<HeartRate> all = db.selector(HeartRate.class).where("time", "like", format + "%").orderBy("time").findAll();
            if (all != null && all.size() > 0) {
                Iterator<HeartRate> iterator = all.iterator();
                int r = 0;
                int minRate = 0;
                int maxRate = 0;
                int sum = 0;
                int count = 0;
                while (iterator.hasNext()) {
                    HeartRate heartRate = iterator.next();
                    if (heartRate.getHr() > 0) {
                        sum += heartRate.getHr();
                        count++;
                        if (minRate == 0 || heartRate.getHr() < minRate) {
                            minRate = heartRate.getHr();
                        }
                        if (maxRate == 0 || heartRate.getHr() > maxRate) {
                            maxRate = heartRate.getHr();
                        }

                    }
                }
                if (sum > 0 && count > 0) {
                    r = sum / count;
                } else {
                    r = 0;
                }
                if (r > 0) { //大于0  说明有数据
                    LogUtil.e("\u5468\u5e73\u5747\u5fc3\u7387:" + r);
                    mTvRateMax.setText(String.valueOf(maxRate));//最大心率
                    mTvRateMin.setText(String.valueOf(minRate));//最小心率
                    mTvRateAvg.setText(String.valueOf(r));
                } else {
                    mTvRateMax.setText("--");//最大心率
                    mTvRateMin.setText("--");//最小心率
                    mTvRateAvg.setText("--");
                }
            } else { //无数据
                mTvRateMax.setText("--");//最大心率
                mTvRateMin.setText("--");//最小心率
                mTvRateAvg.setText("--");
            }
        } catch (DbException e) {
            LogUtil.e(e.getMessage());
        }
    }

    /**
     * 根据数据设置x轴刻度和柱形值
     *
     * @param heartRateDatas 心率数据
     * @param mType          滚动位置类型
     */
    private void setData(List<HeartRateDetailModel> heartRateDatas, int mType) {
        // Builds parallel lists: xVals.get(i) labels the bar whose BarEntry has x = i.
        ArrayList<BarEntry> yVals1 = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<String>();


        for (int i = 0; i < heartRateDatas.size(); i++) {  //ArrayList中数据
            String date = heartRateDatas.get(i).getDate();
            // Week and month models hold a yyyy/MM/dd date, and cutting off the first five
            // characters leaves MM/dd. Day mode labels come from hourStr and are used unchanged.
            if (mIsDay != 0) {
                date = date.trim().substring(5);
            }
            xVals.add(date);   //x轴刻度值
        }


        // Days or hours without data give height 0, so every slot stays in place.
        for (int i = 0; i < heartRateDatas.size(); i++) {
            int avgHR = heartRateDatas.get(i).getAvgHR();
            float val = avgHR;  //柱状高度
            yVals1.add(new BarEntry(i, val));   //第i个柱状
        }

        xAxis.setValueFormatter(new IndexAxisValueFormatter(xVals));//x轴数据
        BarDataSet dataSet;//新建一个BarDataSet对象，用于显示在图表区域

        // After the first load the existing data set is reused and only its values are replaced.
        // Styling is therefore applied once, in the else branch, and is not set up again on
        // reloads.
        if (chart.getData() != null && chart.getData().getDataSetCount() > 0) { //如果数据不为空 可以更新

            dataSet = (BarDataSet) chart.getData().getDataSetByIndex(0);

            // notifyDataChanged recomputes the data's min and max, and notifyDataSetChanged makes
            // the chart redo its axes; without both, the old scale would stay.
            dataSet.setValues(yVals1);
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();

        } else {

            //   BarDataSet 对象 Y轴的数据集合 图例名称

            dataSet = new BarDataSet(yVals1, "");

            //不在柱形上绘制图标
            dataSet.setDrawIcons(false);
            // The border and fill use the same color, so each bar looks like one solid shape.
            int color = getResources().getColor(R.color.rate_strip);
            dataSet.setBarBorderColor(color);           //柱状图边界线的颜色
            dataSet.setColor(color);                    //柱形颜色
            dataSet.setHighlightEnabled(false);//选中Bar时高亮效果（阴影）

            //图表上面的文字
            dataSet.setValueTextColor(getResources().getColor(R.color.text_color));
            dataSet.setValueFormatter(custom);//值的格式显示

            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(dataSet);

            //dataSets用作Bar的集合
            BarData data = new BarData(dataSets);
            //柱状图数值字体大小
            data.setValueTextSize(10f);
            // Bar width is in x units, so each bar fills 0.2 of the 1.0 space between neighbouring
            // indexes.
            data.setBarWidth(.2f);//设置条形宽度
            chart.setData(data);

        }
        //是否是当天
        today = TimeUtils.isToday(mDate);
        // The current hour of the day, 00 to 23, used as an int below to scroll today's hourly
        // chart.
        String nowString = TimeUtils.getNowString(TimeUtils.getDateFormat("HH"));

        int i1 = Integer.valueOf(nowString);
        chart.setVisibleXRangeMaximum(7);//最大缩放范围（条目数量）
        // A window fixed at 7 entries. Setting the minimum equal to the maximum keeps the window
        // from changing through zoom.
        chart.setVisibleXRange(7, 7);//可见范围固定为7个条目
        // Types 3 and 2 skip the hour logic. Type 3 moves toward x = 23, which is past the last
        // index of a week, and type 2 moves to the start.
        if (mType == 3) {
            chart.moveViewToX(23);
        } else if (mType == 2) {
            chart.moveViewToX(0);
        } else if (today) {
            // Before 04:00 the window would start below index 0, so it is pinned to the first
            // hour.
            if (i1 < 4) {
                chart.moveViewToX(0);
            } else if (i1 < 17) {
                // At hour 10, for example, the window starts at 6 and shows indexes 6 to 12, with
                // the current hour fifth from the left.
                chart.moveViewToX(i1 - 4);
            } else {
                // From 17:00 on, starting at 17 shows indexes 17 to 23, the last seven hours.
                chart.moveViewToX(17);
            }
        } else {
            // A past day, or a type other than 0, 2 or 3, opens on indexes 17 to 23.
            chart.moveViewToX(17);
        }

        chart.invalidate();
        // Runs the same 2-second rise animation as initChart after every reload.
        chart.animateY(2000);//动画
    }


    protected BleDevice bleDevice;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the current mode on every return to the screen, so readings stored while away
        // appear. This also draws the first chart after onCreate.
        if (mIsDay == 0) {
            setDayHourRate(mDate);
        } else if (mIsDay == 1) {
            setWeekDatas(mDate);
        } else {
            getMonthData(mDate);
        }
    }

    /**
     * Kept as a field so the same rect is reused on every selection.
     */
    private final RectF onValueSelectedRectF = new RectF();

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // Returns when there is no entry. Otherwise it fills the reused rect with the bar's
        // bounds, looks up the entry's pixel position, and puts the pooled MPPointF back with
        // recycleInstance.
        if (e == null) {
            return;
        }
        RectF bounds = onValueSelectedRectF;
        chart.getBarBounds((BarEntry) e, bounds);
        MPPointF position = chart.getPosition(e, YAxis.AxisDependency.LEFT);
        MPPointF.recycleInstance(position);
    }

    @Override
    public void onNothingSelected() {

    }

    @Override
    public void onClick(View v) {
        // Non-constant resource ids in a switch are not allowed in library modules. This works
        // because the ids come from the app module's R class.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_month:
                chooseDate();
                break;
            case R.id.iv_last:
                // The step depends on the mode: one day, seven days, or 30 days for the month
                // view. A 30-day step can land in the same month or skip one, depending on the
                // month's length.
                Date dateTime = TimeUtils.string2Date(mDate, "yyyy/MM/dd");
                if (mIsDay == 0) {
                    mDate = TimeUtils.getOldDate(-1, dateTime);
                    setDayHourRate(mDate);
                } else if (mIsDay == 1) {
                    mDate = TimeUtils.getOldDate(-7, dateTime);
                    setWeekDatas(mDate);
                } else {
                    mDate = TimeUtils.getOldDate(-30, dateTime);
                    getMonthData(mDate);
                }

                break;
            case R.id.iv_pre:
                // Forward moves are blocked when mDate is already today. A date in the future can
                // still come from the date picker or onActivityResult.
                today = TimeUtils.isToday(mDate); //是否是今天
                Date dateTimes = TimeUtils.string2Date(mDate, "yyyy/MM/dd");
                if (!today) {
                    if (mIsDay == 0) {
                        mDate = TimeUtils.getOldDate(1, dateTimes);
                        setDayHourRate(mDate);
                    } else if (mIsDay == 1) {
                        mDate = TimeUtils.getOldDate(7, dateTimes);
                        setWeekDatas(mDate);
                    } else {
                        mDate = TimeUtils.getOldDate(30, dateTimes);
                        getMonthData(mDate);
                    }
                }

                break;
            case R.id.rl_rate_top:
                // The dialog is created in initView, so it is normally non-null here. It is
                // reloaded with the saved limit each time it opens, which discards text left from
                // an earlier cancel.
                if (rateLimitDialog != null) {
                    rateLimitDialog.setEditText(SPUtil.get_RateLimit(this));
                    rateLimitDialog.show();
                }
                break;
            case R.id.rl_rate_detail:
                startActivity(new Intent(this, RateMonitorActivity.class));
                break;
            case R.id.rl_rate_remind:
                setDayRate(mDate); //设置当天数据 根据当天最大值 。最小值 。平均值
                break;
        }
    }

    /**
     * Opens a date picker set to today, not to mDate, and reloads the current mode with the date
     * the user picks.
     */
    private void chooseDate() {

        Calendar c = Calendar.getInstance();
        c.setTime(new Date()); // 设置当前日期

        int year = c.get(Calendar.YEAR); // 获取当前年份
        int month = c.get(Calendar.MONTH);// 获取当前月份
        int day = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码

        DatePickerDialog dialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months run from 0, so one is added. A pick in March (month 2)
                        // becomes 03, padded to two digits like the day.
                        String str = year + "-" + StringUtil.fillZero(monthOfYear + 1, 2) + "-" + StringUtil.fillZero(dayOfMonth, 2);
                        // Converts the dashed date to the slash pattern that mDate uses everywhere
                        // else.
                        mDate = DateUtil.format(DateUtil.parse(str, "yyyy-MM-dd"), "yyyy/MM/dd");
                        LogUtil.d("\u65cb\u8f6c\u65e5\u671f\uff1a" + mDate);
                        if (mIsDay == 0) {
                            setDayHourRate(mDate);
                        } else if (mIsDay == 1) {
                            setWeekDatas(mDate);
                        } else {
                            getMonthData(mDate);
                        }
                    }
                }
                , year, month, day);

        dialog.show();

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Handles the result of request code 2 (REQUESTCODERATE). This class never calls
            // startActivityForResult with it, and startActivity above passes no request code.
            case REQUESTCODERATE:
                if (resultCode == RESULT_OK) {
                    mDate = data.getStringExtra("select_date");
                    // The returned select_date extra is already stored in mDate before this check;
                    // the current mode is reloaded only when it is non-null.
                    if (mDate != null) {
                        if (mIsDay == 0) {
                            setDayHourRate(mDate);
                        } else if (mIsDay == 1) {
                            setWeekDatas(mDate);
                        } else {
                            getMonthData(mDate);
                        }
                    }
                }
                break;
        }
    }


    public static final int REQUESTCODERATE = 2;

    /**
     * 数值格式化（整数，可加后缀）
     */
    public class MyValueFormatter extends ValueFormatter {

        /**
         * The pattern "0" prints whole numbers only, so 72.6 shows as 73.
         */
        private final DecimalFormat mFormat;
        private String suffix;

        public MyValueFormatter(String suffix) {
            mFormat = new DecimalFormat("0");
            this.suffix = suffix;

        }

        @Override
        public String getFormattedValue(float value) {
            // Bar values always get the suffix, even zeros.
            return mFormat.format(value) + suffix;
        }

        @Override
        public String getAxisLabel(float value, AxisBase axis) {
            // Only the y axis reaches this formatter, because setData replaces the x-axis
            // formatter with IndexAxisValueFormatter. Among y labels, only positive values get the
            // suffix, so the 0 baseline stays bare.
            if (axis instanceof XAxis) {
                return mFormat.format(value);
            } else if (value > 0) {
                return mFormat.format(value) + suffix;
            } else {
                return mFormat.format(value);
            }
        }
    }

    /**
     * Builds the limit dialog once. The cancel and commit callbacks both dismiss it.
     */
    private void initTargetDialog() {
        rateLimitDialog = new RateLimitDialog(this);
        rateLimitDialog.setCustomListener(new DialogListenerInterface() {
            @Override
            public void cancel() {
                rateLimitDialog.dismiss();

            }

            @Override
            public void commit() {
                String bodyData = rateLimitDialog.getEditText();
                try {
                    // Empty or blank input is rejected with a toast. Any other text is saved as
                    // typed, and nothing here checks that it is a number.
                    if (TextUtils.isEmpty(bodyData) || bodyData.trim().equals("")) {
                        ToastUtils.showShort(R.string.setting_notnull);
                    } else {
                        // Saves the limit and updates the label together, so the screen matches
                        // the value the dialog loads next time.
                        SPUtil.set_RateLimit(RateChartActivity.this, bodyData);
                        mTvRateTopTime.setText(bodyData);
                    }
                } catch (NumberFormatException e) {
                    ToastUtils.showShort(R.string.setting_setint);
                }

                // Runs on both paths, so the dialog closes even after the empty-input toast.
                rateLimitDialog.dismiss();
            }
        });
    }
}
