/*
 * Shows a bar chart of daily step counts for a week or a month around an anchor date, with totals
 * for steps, target, distance, calories, the best day and the days that met their target. The
 * anchor date lives in the date field and the mode in isWeek. The radio group, the date picker and
 * the two arrows change them and then call setWeekDatas or setMonthDatas. Those refill stepDeans
 * from the local database (cached JSON per day), using the bound device's live values for today or
 * zeroed records when nothing is stored. setData then turns the list into chart entries and
 * summary text, using the axes and formatter that initChart must create first.
 */
package com.solriza.wear.ui.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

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
import com.google.gson.Gson;
import com.solriza.ble.utils.StringUtil;
import com.solriza.wear.R;
import com.solriza.wear.db.CacheEntity;
import com.solriza.wear.db.DBHelper;
import com.solriza.wear.model.SportDetailModel;
import com.solriza.wear.pojo.BleDevice;
import com.solriza.wear.sp.DeviceSP;
import com.solriza.wear.utils.DateUtil;
import com.solriza.wear.utils.NumberUtil;
import com.solriza.wear.utils.SPUtil;
import com.solriza.wear.utils.TimeUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_stepchart)
public class StepChartActivity extends BaseActivity implements OnChartValueSelectedListener, View.OnClickListener {
    public static final int REQUESTCODECHART = 1;
    @ViewInject(R.id.bc_step)
    BarChart mBcStep;
    @ViewInject(R.id.iv_back)
    ImageView mIvBack;
    @ViewInject(R.id.iv_last)
    ImageView mIvLast;
    @ViewInject(R.id.iv_pre)
    ImageView mIvPre;

    @ViewInject(R.id.tvTitleBarTitle)
    TextView mTvTiitle;
    @ViewInject(R.id.tv_month)
    TextView mTvMonth;

    @ViewInject(R.id.iv_target)
    ImageView mIvTarget;
    @ViewInject(R.id.iv_step)
    ImageView mIvStep;
    @ViewInject(R.id.tv_step_target)
    TextView mTvStepTarget;
    @ViewInject(R.id.tv_step_month)
    TextView mTvStepMonth;
    @ViewInject(R.id.sb_progress)
    SeekBar mSbProgress;
    @ViewInject(R.id.rg_month)
    RadioGroup mRgMonth;

    @ViewInject(R.id.tv_reach_step)
    TextView tvReachStep;
    @ViewInject(R.id.tv_most_step)
    TextView tvMostStep;
    @ViewInject(R.id.tv_step)
    TextView tvStep;
    @ViewInject(R.id.tv_distance)
    TextView tvDistance;
    @ViewInject(R.id.tv_kcal)
    TextView tvKcal;
    @ViewInject(R.id.rb_week)
    RadioButton mRbWeek;
    @ViewInject(R.id.rl_chart)
    RelativeLayout mRlChart;
    @ViewInject(R.id.tvTotalDistanceUnit)
    TextView tvTotalDistanceUnit;

    private YAxis leftAxis;
    private XAxis xAxis;
    private String shareStep;
    private ValueFormatter custom;
    /**
     * Chooses which loader the picker and arrows call. It starts true in the constructor and only
     * the radio group changes it.
     */
    private boolean isWeek;
    /**
     * Anchor date of the shown range; the arrow handlers parse it with the pattern yyyy/MM/dd, so
     * every assignment must keep that form.
     */
    private String date;
    /**
     * Reused by onValueSelected so that a tap does not allocate a new rect.
     */
    private final RectF onValueSelectedRectF = new RectF();
    /**
     * One record per day of the shown range, in date order, so list index i is also the bar's x
     * value. Each load clears and refills it, and a database error leaves it empty.
     */
    ArrayList<SportDetailModel> stepDeans;

    private static final String NAME = "StepChartActivity";
    private static final String TAG = "StepChartActivity";
    private Util util;
    /**
     * Each cache key is this prefix followed by the day formatted as yyyyMMdd.
     */
    private static final String KEY_SPORT_DETAIL = "SPORT_DETAIL_";
    /**
     * Bound device read in initData; when it is null, today gets no live values and falls back to
     * the cache or zeros.
     */
    protected BleDevice bleDevice;

    /**
     * Starts in week mode, which matches the first load in initData being setWeekDatas.
     */
    public StepChartActivity() {
        isWeek = true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initData ends by loading data, and setData needs the xAxis, leftAxis
        // and custom fields that initChart assigns.
        super.onCreate(savedInstanceState);
        setWhiteBar();
        setTitleText(getString(R.string.title_sport));
        initListener();
        initChart();
        initData();
    }

    private void initListener() {
        mIvBack.setOnClickListener(this);
        mTvMonth.setOnClickListener(this);
        mIvLast.setOnClickListener(this);
        mIvPre.setOnClickListener(this);
    }

    /**
     * Configures the chart once. Pinch, double-tap and per-axis scaling are turned off, so the
     * user cannot zoom, and the legend, description and right axis are hidden.
     */
    private void initChart() {
        stepDeans = new ArrayList<SportDetailModel>();
        Description desc = new Description();
        desc.setEnabled(false);
        mBcStep.setDescription(desc);
        mBcStep.setOnChartValueSelectedListener(this);

        mBcStep.setDrawBarShadow(false);
        mBcStep.setDrawValueAboveBar(true);

        mBcStep.getDescription().setEnabled(false);

        mBcStep.setMaxVisibleValueCount(30);
        mBcStep.setPinchZoom(false);
        mBcStep.setDrawGridBackground(false);
        mBcStep.animateY(2000);
        mBcStep.setDoubleTapToZoomEnabled(false);

        mBcStep.setScaleEnabled(true);
        mBcStep.setScaleXEnabled(false);
        mBcStep.setScaleYEnabled(false);

        //xAxis
        xAxis = mBcStep.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(getResources().getColor(R.color.text_des));
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        // Granularity 1 keeps x labels on whole indices, so each label lines up with one day's
        // bar.
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(6, false);
        // Shared by the left axis and the bar value labels; the empty suffix means both show plain
        // whole numbers.
        custom = new MyValueFormatter("");

        // Right Axis
        YAxis rightAxis = mBcStep.getAxisRight();
        rightAxis.setEnabled(false);
        // Left Axis
        leftAxis = mBcStep.getAxisLeft();
        leftAxis.setTextColor(getResources().getColor(R.color.text_des));
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setLabelCount(5, false);
        leftAxis.setValueFormatter(custom);
        // Bars start at zero, and 15% headroom above the tallest bar leaves space for the value
        // drawn above it.
        leftAxis.setSpaceTop(15f);
        leftAxis.setAxisMinimum(0f);
        mBcStep.getLegend().setEnabled(false);
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // A null entry means no bar was hit, so there are no bounds to measure.
        if (e == null) {
            return;
        }
        RectF bounds = onValueSelectedRectF;
        // Fills the shared rect with the tapped bar's bounds; the position point fetched next goes
        // straight back to MPAndroidChart's MPPointF pool.
        mBcStep.getBarBounds((BarEntry) e, bounds);
        MPPointF.recycleInstance(mBcStep.getPosition(e, YAxis.AxisDependency.LEFT));
    }

    @Override
    public void onNothingSelected() {
    }

    protected void initData() {
        // The unit label is chosen here once, and setData converts the distance total with the
        // same SPUtil.unitIsMetric test.
        if (SPUtil.unitIsMetric(this)) {
            tvTotalDistanceUnit.setText("(" + getString(R.string.step_unit_km) + ")");
        } else {
            tvTotalDistanceUnit.setText("(" + getString(R.string.unit_mi) + ")");
        }


        bleDevice = DeviceSP.getBindDevice(this);
        if (bleDevice != null) {
            LogUtil.e("设备步数:" + bleDevice.getStep());
        }
        TimeUtils.getNowString();

        date = TimeUtils.getNowString();


        // Changing tabs resets the anchor to now, so any range browsed with the arrows or picker
        // is dropped.
        mRgMonth.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                date = TimeUtils.getNowString();
                if (checkedId == R.id.rb_week) {
                    isWeek = true;
                    setWeekDatas(date);
                } else {
                    isWeek = false;
                    setMonthDatas(date);
                }
            }
        });
        setWeekDatas(date);
    }

    /**
     * The picker opens on today. The chosen day is rebuilt as a zero-padded yyyy-MM-dd string and
     * reformatted to yyyy/MM/dd, the form the date field must hold.
     */
    private void chooseDate() {
        Calendar calendar = Calendar.getInstance();
        Date now = new Date();
        calendar.setTime(now);
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH);
        int currentDay = calendar.get(Calendar.DATE);

        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months are zero-based, so month 0 with day 5 becomes "01" and "05"
                // after padding.
                String monthString = StringUtil.fillZero(month + 1, 2);
                String dayOfMonthString = StringUtil.fillZero(dayOfMonth, 2);
                String dateString = year + "-" + monthString + "-" + dayOfMonthString;
                date = DateUtil.format(DateUtil.parse(dateString, "yyyy-MM-dd"), "yyyy/MM/dd");
                if (isWeek) {
                    setWeekDatas(date);
                } else {
                    setMonthDatas(date);
                }
            }
        }, currentYear, currentMonth, currentDay).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_month:
                chooseDate();
                break;
            // Back arrow: passes an offset of -7 in week mode or -30 in month mode to
            // TimeUtils.getOldDate, stores the result as the new anchor and reloads.
            case R.id.iv_last:
                Date date1 = TimeUtils.string2Date(date, "yyyy/MM/dd");
                if (isWeek) {
                    date = TimeUtils.getOldDate(-7, date1);
                    setWeekDatas(date);
                } else {
                    date = TimeUtils.getOldDate(-30, date1);
                    setMonthDatas(date);
                }
                break;
            case R.id.iv_pre:
                // The forward arrow is ignored while TimeUtils.isToday reports the anchor as
                // today. Otherwise the offset is +7 or +30.
                boolean today = TimeUtils.isToday(date);
                // date1 is declared in the iv_last case; all switch cases share one scope, so here
                // it is only assigned.
                date1 = TimeUtils.string2Date(date, "yyyy/MM/dd");
                if (today) {
                    break;
                }
                if (isWeek) {
                    date = TimeUtils.getOldDate(7, date1);
                    setWeekDatas(date);
                } else {
                    date = TimeUtils.getOldDate(30, date1);
                    setMonthDatas(date);
                }
                break;
        }
    }

    /**
     * Fills stepDeans with one record per day from DateUtil.getWeekDate; that list must not be
     * empty, or the get(size - 1) below throws. substring(5) drops the leading "yyyy/" so the
     * header reads MM/dd~MM/dd.
     */
    private void getWeekData(String date) {
        stepDeans.clear();
        List<String> weekDate = DateUtil.getWeekDate(date);
        String endDate = weekDate.get(weekDate.size() - 1).substring(5);
        String startDate = weekDate.get(0).substring(5);
        mTvMonth.setText(startDate + "~" + endDate);
        try {
            DbManager db = x.getDb(DBHelper.getDBConfig());
            for (int i = 0; i < weekDate.size(); i++) {
                SportDetailModel sportDetailModel = null;
                Date d = TimeUtils.string2Date(weekDate.get(i), "yyyy/MM/dd");
                String key = KEY_SPORT_DETAIL + DateUtil.format(d, "yyyyMMdd");
                // For today only, a record is first built from the device's live counters and
                // target.
                if (bleDevice != null) {
                    if (DateUtil.isToday(d)) {
                        sportDetailModel = new SportDetailModel();
                        sportDetailModel.setDistance(bleDevice.getDistance());
                        sportDetailModel.setCalorie(bleDevice.getCalorie());
                        sportDetailModel.setStep(bleDevice.getStep());
                        sportDetailModel.setTarget(bleDevice.getSportTarget());
                        sportDetailModel.setDate(weekDate.get(i));
                    }
                }
                LogUtil.e("选择日历:" + key);
                // A cached record for the day replaces the live one, so stored data wins even for
                // today.
                CacheEntity cacheEntity = db.selector(CacheEntity.class).where("key", "=", key).findFirst();
                if (cacheEntity != null) {
                    String json = cacheEntity.getContent();
                    Gson gson = new Gson();
                    sportDetailModel = gson.fromJson(json, SportDetailModel.class);
                }
                // A day with neither live nor cached data still gets a zeroed record. That way
                // every day in the range has a bar and index i stays aligned with the dates.
                if (sportDetailModel == null) {
                    sportDetailModel = new SportDetailModel();
                    sportDetailModel.setDistance(0);
                    sportDetailModel.setCalorie(0);
                    sportDetailModel.setStep(0);
                    sportDetailModel.setTarget(0);
                    sportDetailModel.setDate(weekDate.get(i));
                }
                stepDeans.add(sportDetailModel);
            }

        } catch (DbException e) {
            // Emptying the list after a failure makes setData draw no bars and show zero totals.
            LogUtil.e(e.getMessage());
            stepDeans.clear();
        }
    }

    /**
     * Same lookup as getWeekData, but over the day list from DateUtil.getMonthDate; it applies the
     * same precondition that the list is not empty.
     */
    private void getMonthData(String date) {
        stepDeans.clear();
        List<String> monthDate = DateUtil.getMonthDate(date);
        String endDate = monthDate.get(monthDate.size() - 1).substring(5);
        String startDate = monthDate.get(0).substring(5);
        mTvMonth.setText(startDate + "~" + endDate);
        try {
            DbManager db = x.getDb(DBHelper.getDBConfig());
            for (int i = 0; i < monthDate.size(); i++) {
                SportDetailModel sportDetailModel = null;
                Date d = TimeUtils.string2Date(monthDate.get(i), "yyyy/MM/dd");
                String key = KEY_SPORT_DETAIL + DateUtil.format(d, "yyyyMMdd");
                if (bleDevice != null) {
                    if (DateUtil.isToday(d)) {
                        sportDetailModel = new SportDetailModel();
                        sportDetailModel.setDistance(bleDevice.getDistance());
                        sportDetailModel.setCalorie(bleDevice.getCalorie());
                        sportDetailModel.setStep(bleDevice.getStep());
                        sportDetailModel.setTarget(bleDevice.getSportTarget());
                        sportDetailModel.setDate(monthDate.get(i));
                    }
                }
                CacheEntity cacheEntity = db.selector(CacheEntity.class).where("key", "=", key).findFirst();
                if (cacheEntity != null) {
                    String json = cacheEntity.getContent();
                    Gson gson = new Gson();
                    sportDetailModel = gson.fromJson(json, SportDetailModel.class);
                }
                if (sportDetailModel == null) {
                    sportDetailModel = new SportDetailModel();
                    sportDetailModel.setDistance(0);
                    sportDetailModel.setCalorie(0);
                    sportDetailModel.setStep(0);
                    sportDetailModel.setTarget(0);
                    sportDetailModel.setDate(monthDate.get(i));
                }
                stepDeans.add(sportDetailModel);
            }

        } catch (DbException e) {
            LogUtil.e(e.getMessage());
            stepDeans.clear();
        }
    }


    /**
     * Sums steps, distance and calories over all days. Target is summed only for days with steps,
     * a day counts as reached only if its nonzero target was met, and the largest daily step count
     * is kept. Example: targets 8000 each with steps 5000, 0 and 9000 give targetSum 16000, reach
     * 1, max 9000 and step 14000.
     */
    private void setData(List<SportDetailModel> stepDeans) {
        int reach, maxDaySteps, targetSum, step;
        float kcal, distance;
        reach = maxDaySteps = targetSum = 0;
        step = 0;
        kcal = distance = 0;
        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        ArrayList<String> xValues = new ArrayList<String>();
        for (int i = 0; i < stepDeans.size(); i++) {
            // The x label is the date without its first five characters, e.g. yyyy/MM/dd becomes
            // MM/dd.
            String xName = stepDeans.get(i).getDate().substring(5);
            int stepProgress = Integer.valueOf(stepDeans.get(i).getStep());
            int stepTarget = Integer.valueOf(stepDeans.get(i).getTarget());
            float dayDistance = Float.valueOf(stepDeans.get(i).getDistance());
            float dayKcal = Float.valueOf(stepDeans.get(i).getCalorie());

            xValues.add(xName);
            yVals1.add(new BarEntry(i, stepProgress));
            kcal += dayKcal;
            distance += dayDistance;
            step += stepProgress;
            // A day with no steps adds nothing to targetSum, so idle days do not lower the
            // progress percentage.
            if (stepProgress > 0) {
                targetSum += stepTarget;
            }
            if (stepTarget != 0) {
                if (stepProgress >= stepTarget) {
                    reach++;
                }
            }
            if (maxDaySteps <= stepProgress) {
                maxDaySteps = stepProgress;
            }
        }

        mTvStepTarget.setText("" + targetSum);
        // Progress as a percentage of summed targets: 12000 steps over 16000 gives 75. When
        // targetSum is 0 the float division gives NaN (cast to 0) or Infinity (cast to
        // Integer.MAX_VALUE).
        mSbProgress.setProgress((int) (step * 100.0f / targetSum));
        mTvStepMonth.setText("" + step);

        tvMostStep.setText("" + maxDaySteps);
        tvReachStep.setText("" + reach);

        tvStep.setText("" + step);

        if (SPUtil.unitIsMetric(this)) {
            tvDistance.setText(String.valueOf(NumberUtil.setScale(distance, 1)));
        } else {
            // Imperial units convert the kilometre total with NumberUtil.km2mi before rounding to
            // one decimal.
            tvDistance.setText(String.valueOf(NumberUtil.setScale(NumberUtil.km2mi(distance), 1)));
        }

        // String.format uses the default locale, so the decimal separator can be a comma.
        tvKcal.setText((String.format("%.1f", kcal)));


        // Labels map bar index i to xValues[i]; this replaces MyValueFormatter on the x axis.
        xAxis.setValueFormatter(new IndexAxisValueFormatter(xValues));

        // If the chart already holds a data set, only its values are swapped and the chart
        // notified, which keeps the styling built in the else branch.
        if (mBcStep.getData() != null &&
                mBcStep.getData().getDataSetCount() > 0) {
            BarDataSet set1 = (BarDataSet) mBcStep.getData().getDataSetByIndex(0);
            set1.setValues(yVals1);
            mBcStep.getData().notifyDataChanged();
            mBcStep.notifyDataSetChanged();
        } else {
            BarDataSet set1;
            set1 = new BarDataSet(yVals1, "");
            set1.setDrawIcons(false);
            int style = getResources().getColor(R.color.step_chat);
            set1.setBarBorderColor(style);
            set1.setColor(style);
            set1.setHighlightEnabled(false);
            set1.setValueTextColor(getResources().getColor(R.color.text_color));
            set1.setValueFormatter(custom);
            ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
            dataSets.add(set1);
            BarData data = new BarData(dataSets);
            data.setValueTextSize(10f);
            // Bar width is a fraction of the one-unit spacing between entries, so bars take a
            // fifth of each slot.
            data.setBarWidth(0.2f);
            mBcStep.setData(data);
        }
        // Exactly seven entries fit in the viewport; a month's bars scroll sideways.
        mBcStep.setVisibleXRangeMaximum(7);
        mBcStep.setVisibleXRange(7, 7);

        // With more than seven days the view starts at x 23; for a 30-day list that shows indices
        // 23 to 29, the last week.
        if (stepDeans.size() > 7) {
            mBcStep.moveViewToX(23);
        } else {
            mBcStep.moveViewToX(0);
        }
        mBcStep.invalidate();
        mBcStep.animateY(2000);
    }

    /**
     * The load must fill stepDeans before setData reads it.
     */
    private void setWeekDatas(String date) {
        getWeekData(date);
        setData(stepDeans);
    }

    private void setMonthDatas(String date) {
        getMonthData(date);
        setData(stepDeans);
    }


    /**
     * 自定义格式化
     */
    public class MyValueFormatter extends ValueFormatter {

        private String suffix;
        /**
         * The pattern "0" prints whole numbers without grouping, rounding e.g. 12345.6 to "12346".
         */
        private final DecimalFormat mFormat;

        public MyValueFormatter(String appendix) {
            mFormat = new DecimalFormat("0");
            suffix = appendix;
        }

        @Override
        public String getFormattedValue(float value) {
            return mFormat.format(value) + suffix;
        }

        /**
         * On the y axis the suffix is added only to positive values, so the zero label is always
         * bare. X-axis values are printed bare.
         */
        @Override
        public String getAxisLabel(float value, AxisBase axis) {

            if (axis instanceof XAxis) {
                return mFormat.format(value);
            } else if (value > 0) {
                return mFormat.format(value) + suffix;
            } else {
                return mFormat.format(value);
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
