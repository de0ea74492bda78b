/*
 * Shows sleep records for a chosen day, week, month or year as a pie of the sleep stages, a
 * SleepChartView, scores and reference values. The mode in mIsDay and the anchor in date drive
 * refreshDate. It resets the shared lists, updates the date header and the next arrow, asks
 * DataSleepPresenter for data, then relabels the titles. Results come back through the
 * DataSleepCallback methods. loadSleepDetail fills the reference and grade views, setSleepDetail
 * and setValues turn the per-date map into the rows fed to the chart, and setSleepData fills the
 * totals. Selecting a chart position reads those same lists back to show that position's time and
 * duration.
 */
package com.solriza.wear.ui.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.solriza.ble.utils.StringUtil;
import com.solriza.wear.R;
import com.solriza.wear.callback.DataSleepCallback;
import com.solriza.wear.model.SleepDataModel;
import com.solriza.wear.model.SleepDetail;
import com.solriza.wear.model.SleepDetailViewModel;
import com.solriza.wear.model.SleepViewModel;
import com.solriza.wear.presenter.DataSleepPresenter;
import com.solriza.wear.presenter.DataSleepPresenterImpl;
import com.solriza.wear.result.HealthSleepDetail;
import com.solriza.wear.utils.DateUtil;
import com.solriza.wear.utils.TextViewUtil;
import com.solriza.wear.utils.ViewUtil;
import com.solriza.wear.view.SleepChartView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 设备睡眠
 */
@ContentView(R.layout.activity_hr_sleep)
public class DeviceSleepActivity extends BaseActivity implements DataSleepCallback {

    @ViewInject(R.id.sleep_hour_tv)
    TextView sleepHourTv;

    @ViewInject(R.id.minute_tv)
    TextView minuteTv;

    @ViewInject(R.id.chart)
    PieChart chart;

    @ViewInject(R.id.sleep_night_tv)
    TextView sleepNight;

    @ViewInject(R.id.wake_times_tv)
    TextView wakeTimesTv;

    @ViewInject(R.id.deep_sleep_tv)
    TextView deepSleepTv;

    @ViewInject(R.id.light_sleep_tv)
    TextView lightSleepTv;

    @ViewInject(R.id.rapid_eye_movement_tv)
    TextView rapidEyeMovementTv;

    @ViewInject(R.id.sleep_fraction_tv)
    TextView sleepFractionTv;

    @ViewInject(R.id.sleep_time_tv)
    TextView sleepTimeTv;

    @ViewInject(R.id.sleepChartView)
    SleepChartView sleepChartView;

    @ViewInject(R.id.sleep_deep_tv)
    TextView sleepDeepTv;

    @ViewInject(R.id.sleep_light_tv)
    TextView sleepLightTv;

    @ViewInject(R.id.sleep_wake_tv)
    TextView sleepWakeTv;

    @ViewInject(R.id.description)
    ImageButton description;

    @ViewInject(R.id.scrollView)
    ScrollView scrollView;

    @ViewInject(R.id.tvDate)
    TextView tvDate;

    @ViewInject(R.id.ibLastDate)
    ImageButton ibLastDate;

    @ViewInject(R.id.ibNextDate)
    ImageButton ibNextDate;

    @ViewInject(R.id.rg_date)
    RadioGroup rgDate;

    @ViewInject(R.id.no_sleep_data_cv)
    CardView noSleepDataCv;

    @ViewInject(R.id.sleep_cv)
    CardView sleepCv;

    @ViewInject(R.id.sleep_data_detail_ll)
    LinearLayout sleepDataDetailLl;

    @ViewInject(R.id.avg_sleep_hour_tv)
    TextView avgSleepHourTv;

    @ViewInject(R.id.avg_sleep_minute_tv)
    TextView avgSleepMinuteTv;

    @ViewInject(R.id.avg_sleep_ll)
    LinearLayout avgSleepLl;

    @ViewInject(R.id.sleep_fraction_card)
    CardView sleepFractionCard;

    @ViewInject(R.id.total_reference_tv)
    TextView totalReferenceTv;

    @ViewInject(R.id.total_grade_tv)
    TextView totalGradeTv;

    @ViewInject(R.id.deep_reference_tv)
    TextView deepReferenceTv;

    @ViewInject(R.id.deep_grade_tv)
    TextView deepGradeTv;

    @ViewInject(R.id.light_reference_tv)
    TextView lightReferenceTv;

    @ViewInject(R.id.light_grade_tv)
    TextView lightGradeTv;

    @ViewInject(R.id.wake_times_reference_tv)
    TextView wakeTimesReferenceTv;

    @ViewInject(R.id.wake_times_grade_tv)
    TextView wakeTimesGradeTv;

    @ViewInject(R.id.rem_reference_tv)
    TextView remReferenceTv;

    @ViewInject(R.id.rem_grade_tv)
    TextView remGradeTv;

    @ViewInject(R.id.tips_title_tv)
    TextView tipsTitleTv;

    @ViewInject(R.id.tips_content_tv)
    TextView tipsContentTv;

    @ViewInject(R.id.sleep_night_title_tv)
    TextView sleepNightTitleTv;

    @ViewInject(R.id.deep_sleep_title_tv)
    TextView deepSleepTitleTv;

    @ViewInject(R.id.light_sleep_title_tv)
    TextView lightSleepTitleTv;

    @ViewInject(R.id.rapid_eye_movement_title_tv)
    TextView rapidEyeMovementTitleTv;

    @ViewInject(R.id.wake_times_title_tv)
    TextView wakeTimesTitleTv;

    @ViewInject(R.id.sleep_score_title_tv)
    TextView sleepScoreTitleTv;

    @ViewInject(R.id.sleep_type_light)
    TextView sleepTypeLight;

    @ViewInject(R.id.sleep_type_deep)
    TextView sleepTypeDeep;

    @ViewInject(R.id.sleep_type_wake)
    TextView sleepTypeWake;

    /**
     * Period mode: 0 day, 1 week, 2 month, 3 year. The branches in refreshDate and in the arrow
     * handlers send any value other than 0 to 2 down the year path.
     */
    private int mIsDay = 0;
    /**
     * Anchor date of the shown period. Navigation and the date picker replace it, and every mode
     * switch resets it to now.
     */
    private Date date;
    private PopupWindow popupWindow;

    private DataSleepPresenter presenter;

    /**
     * Last detail received, kept for setSleepData. It is assigned before the null check in
     * loadSleepDetail, so an empty result also clears it.
     */
    private HealthSleepDetail mHealthSleepDetail;
    /**
     * Segment timeline of the shown day, read by the chart selection listener in day mode. Null
     * means there is no day data, and the listener then shows "--".
     */
    private List<SleepDetailViewModel> sleepDetailViewModels;
    /**
     * Date keys ("yyyy-MM-dd") of the shown week or month, or month labels in year mode. In week
     * and month, setSleepDetail copies them as lookup keys, and the selection listener shows the
     * entry at a position as its time text. In day mode it stays empty after refreshDate clears
     * it.
     */
    private List<String> dataList = new ArrayList<>();
    /**
     * One SleepDataModel per chart position, appended by setValues in key order. Dates without
     * data get "00:00" placeholders, so positions line up with the keys. refreshDate and
     * initSleepView clear it so a reload does not append to old rows.
     */
    List<SleepDataModel> list = new ArrayList<>();

    /**
     * Month-and-day display texts built from dataList in week and month modes.
     */
    List<String> dataTextList = new ArrayList<>();
    /**
     * Period names sent to the presenter and received back as dayType, which setSleepDetail
     * compares against these same strings.
     */
    private String MONTH = "month";
    private String DAY = "day";
    private String WEEK = "week";
    private String YEAR = "year";

    /**
     * Position of today, or of the current month in year mode, among the chart positions. It is -1
     * when the shown range does not contain it, and it is handed to SleepChartView.setDatas.
     */
    private int index = -1; //当前滑动至的日位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWhiteBar();

        TextViewUtil.setTypeface(sleepHourTv);
        TextViewUtil.setTypeface(minuteTv);

        initPieChart();

        presenter = new DataSleepPresenterImpl(this,this);

        date = new Date();

        // Day mode is the default (mIsDay 0), so the chart gets day-style bottom text before the
        // first refreshDate loads today.
        sleepChartView.setBottomTextList(null,false,true);
        refreshDate();

        sleepChartView.setParentScrollView(scrollView);

        sleepChartView.setOnSelectedChanged(new SleepChartView.OnSelectedChanged() {
            @Override
            public void onChanged(int pos) {
                LogUtil.d("sleepChartView setOnSelectedChanged");
                // In day mode pos indexes segments of sleepDetailViewModels. A segment ends where
                // the next one starts, so its end time is read from pos + 1.
                if (mIsDay == 0) {
                    //日
                    if (sleepDetailViewModels == null) {
                        sleepTimeTv.setText("--");
                        sleepHourTv.setText("--");
                        minuteTv.setText("--");

                    } else {
                        SleepDetailViewModel model = sleepDetailViewModels.get(pos);
                        String endTime = sleepDetailViewModels.get(pos + 1).getTime();
                        String timeStr = model.getTime() + "-" + endTime;
                        sleepTimeTv.setText(timeStr);

                        // getMinuteString returns "H:M" without padding. For example, 23:30 to
                        // 01:15 is 105 minutes, giving "1:45", shown as hour 1 and minute 45.
                        String time = getMinuteString(model.getTime(), endTime);
                        String[] s = time.split(":");
                        sleepHourTv.setText(String.valueOf(Integer.parseInt(s[0])));
                        minuteTv.setText( String.valueOf(Integer.parseInt(s[1])));
                    }
                } else {
                    // In week, month and year modes pos indexes list, whose durations are "HH:mm".
                    // Each part that is zero shows "--": "00:45" shows "--" hours and 45 minutes,
                    // and the placeholder "00:00" shows "--" for both.
                    if (list != null && list.size() > 0) {
                        String[] stringArray = list.get(pos).getSleepDuration().split(":");
                        sleepHourTv.setText(Integer.parseInt(stringArray[0]) == 0 ? "--" : String.valueOf(Integer.parseInt(stringArray[0])));
                        minuteTv.setText(Integer.parseInt(stringArray[1]) == 0 ? "--" : String.valueOf(Integer.parseInt(stringArray[1])));
                        if (dataList != null && dataList.size() > 0) {

                            // dataList holds the date key or month label at the same position as
                            // the row in list.
                            sleepTimeTv.setText(dataList.get(pos));
                        }
                    }
                }
            }
        });
        rgDate.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any mode switch jumps back to the period that contains today.
                date = new Date();

                if (checkedId == R.id.rb_day) {
                    mIsDay = 0;
                    sleepChartView.setBottomTextList(null,false,true);
                } else if (checkedId == R.id.rb_week) {
                    mIsDay = 1;
                    setWeekBottomText();
                } else if (checkedId == R.id.rb_month) {
                    mIsDay = 2;
                    setMonthBottomText();
                } else {
                    mIsDay = 3;
                    // Year mode labels its twelve positions with DateUtil.getYearToMonth, the same
                    // list refreshDate searches to find the current month's index.
                    sleepChartView.setBottomTextList(DateUtil.getYearToMonth(),false,false);
                }

                // refreshDate needs mIsDay already set, since it picks the period, the request
                // type and the labels from it.
                refreshDate();
            }
        });
    }

    /**
     * Day mode gets per-night labels and every other mode gets average labels, all written to the
     * nine title views. refreshDate calls this last, so the labels follow the mode just loaded.
     */
    private void setTitleText() {
        String lightSleepRatio;
        String deepSleepRatio;
        String rapidEyeSleepRatio;
        String sleepTime;
        String wakeTimes;
        String sleepScore;
        String remSleep;
        String lightSleep;
        String deepSleep;

        if (mIsDay == 0) {
            lightSleepRatio = getString(R.string.light_sleep_ratio);
            deepSleepRatio = getString(R.string.deep_sleep_ratio);
            rapidEyeSleepRatio = getString(R.string.rapid_eye_movement_ratio);
            sleepTime = getString(R.string.sleep_at_night);
            wakeTimes = getString(R.string.awake_times);
            sleepScore = getString(R.string.sleep_score);
            remSleep = getString(R.string.rem_sleep);
            lightSleep = getString(R.string.sleep_type_light);
            deepSleep = getString(R.string.sleep_type_deep);
        } else {
            lightSleepRatio = getString(R.string.avg_light_sleep_ratio);
            deepSleepRatio = getString(R.string.avg_deep_sleep_ratio);
            rapidEyeSleepRatio = getString(R.string.avg_rate_of_rapid_eye_movement);
            sleepTime = getString(R.string.avg_sleep_at_night);
            wakeTimes = getString(R.string.avg_awake_times);
            sleepScore = getString(R.string.avg_sleep_score);
            remSleep = getString(R.string.avg_rapid_eye_movement);
            lightSleep = getString(R.string.avg_light_sleep);
            deepSleep = getString(R.string.avg_deep_sleep);
        }

        sleepNightTitleTv.setText(sleepTime);
        deepSleepTitleTv.setText(deepSleepRatio);
        lightSleepTitleTv.setText(lightSleepRatio);
        rapidEyeMovementTitleTv.setText(rapidEyeSleepRatio);
        wakeTimesTitleTv.setText(wakeTimes);
        sleepScoreTitleTv.setText(sleepScore);
        sleepTypeLight.setText(lightSleep);
        sleepTypeDeep.setText(deepSleep);
        sleepTypeWake.setText(remSleep);
    }

    /**
     *  初始化饼状图表
     */
    private void initPieChart() {
        // Placeholder pie of one grey slice shown until data arrives. The value 40 has no effect,
        // because a single slice fills the whole circle.
        ArrayList values = new ArrayList();
        values.add(new PieEntry(40f, ""));

        PieDataSet pieDataSet = new PieDataSet(values, "");
        ArrayList colors = new ArrayList();
        colors.add(Color.parseColor("#eeeeee"));

        pieDataSet.setColors(colors);
        pieDataSet.setSliceSpace(1f);
        pieDataSet.setHighlightEnabled(true);
        // A zero selection shift keeps a tapped slice from sliding out of the circle.
        pieDataSet.setSelectionShift(0f);

        PieData pieData = new PieData(pieDataSet);
        // Hides the numeric labels on the slices.
        pieData.setDrawValues(false);

        // An empty Description replaces the chart's default description text.
        Description description = new Description();
        description.setText("");

        chart.getLegend().setEnabled(false);
        chart.setDescription(description);
        chart.setDrawCenterText(true);
        chart.setCenterText(getString(R.string.sleep_ratio));
        chart.setCenterTextColor(Color.parseColor("#666666"));
        chart.setCenterTextSize(10f);
        chart.setRotationEnabled(false);
        chart.setData(pieData);
        chart.invalidate();
    }

    /**
     * 根据睡眠数据查成分比例
     */
    private void setChartProportion(int deepSleep,int lightSleep,int sleepDuration ) {
        // A zero total means no data, so one full grey slice is drawn instead of three empty ones.
        if (sleepDuration == 0) {
            LogUtil.d("数据图标");
            ArrayList values = new ArrayList();

            ArrayList colors = new ArrayList();
            colors.add(Color.parseColor("#eeeeee"));

            values.add(new PieEntry(100f, ""));

            PieDataSet pieDataSet = new PieDataSet(values, "");
            pieDataSet.setColors(colors);
            pieDataSet.setSliceSpace(1f);
            pieDataSet.setHighlightEnabled(true);
            PieData pieData = new PieData(pieDataSet);
            pieData.setDrawValues(false);
            chart.setData(pieData);
        } else {
            ArrayList values = new ArrayList();

            ArrayList colors = new ArrayList();
            // The first slice is the remainder after deep and light sleep. For example, a total of
            // 480 minutes with 120 deep and 300 light gives slices of 60, 300 and 120. The colours
            // below are added in the same order as the slices.
            values.add(new PieEntry(sleepDuration - deepSleep - lightSleep, ""));
            values.add(new PieEntry(lightSleep, ""));
            values.add(new PieEntry(deepSleep, ""));

            colors.add(Color.parseColor("#D6C2EA"));    // 未睡觉
            colors.add(Color.parseColor("#A88ED4"));    // 浅睡
            colors.add(Color.parseColor("#7935BA"));    // 深睡

            PieDataSet pieDataSet = new PieDataSet(values, "");
            pieDataSet.setColors(colors);
            pieDataSet.setSliceSpace(1f);
            pieDataSet.setHighlightEnabled(true);
            PieData pieData = new PieData(pieDataSet);
            pieData.setDrawValues(false);
            chart.setData(pieData);
        }
        // Both branches only replace the data, so the chart is redrawn here once.
        chart.invalidate();
    }

    /**
     * 1：深睡 2：浅睡 3：清醒
     */
    private String getSleepType(int sleepType) {
        switch (sleepType) {
            case 1: {
                return getString(R.string.sleep_type_deep);
            }
            case 2: {
                return getString(R.string.sleep_type_light);
            }
            case 3: {
                return getString(R.string.sleep_type_wake);
            }
            // Any code other than 1 to 3 yields an empty label.
            default: {
                return "";
            }
        }
    }

    @Event(value = R.id.ibLastDate)
    private void tvLastDateClick(View view) {
        // Each mode steps date back with the DateUtil helper of its branch, then refreshDate
        // reloads the new period.
        if (mIsDay == 0) {
            date = DateUtil.lastDay(date, 1);
        } else if (mIsDay == 1) {
            date = DateUtil.getLastWeek(date);
        } else if (mIsDay == 2) {
            date = DateUtil.getLastMonday(date);
        } else {
            date = DateUtil.getLastYear(date);
        }
        refreshDate();
    }

    @Event(value = R.id.ibNextDate)
    private void tvNextDateClick(View view) {
        // Forward counterpart. refreshDate hides this arrow while the shown range contains today,
        // so it cannot be pressed on the current period.
        if (mIsDay == 0) {
            date = DateUtil.nextDay(date, 1);
        } else if (mIsDay == 1) {
            date = DateUtil.getNextWeekMonday(date);
        } else if (mIsDay == 2) {
            date = DateUtil.getNextMonday(date);
        } else {
            date = DateUtil.getNextYear(date);
        }
        refreshDate();
    }

    @Event(value = R.id.ibDateBack)
    private void ibDateBackClick(View view) {
        // Returns to today and keeps the current mode.
        date = new Date();
        refreshDate();
    }


    /**
     * 刷新时间
     */
    private void refreshDate() {
        // Reset before the branches. Each mode sets index again only when today falls in its
        // range, and the lists are emptied so the coming callback refills them from scratch.
        index = -1; //默认当前日期不在范围内
        dataList.clear();
        list.clear();
        if (mIsDay == 0) {
            avgSleepLl.setVisibility(View.GONE);
            sleepDataDetailLl.setVisibility(View.VISIBLE);

            // Day mode offers no next arrow when the shown day is today.
            if (DateUtil.isToday(date)) {
                ibNextDate.setVisibility(View.GONE);
            } else {
                ibNextDate.setVisibility(View.VISIBLE);
            }

            String[] split = DateUtil.format(date, "yyyy-MM-dd").split("-");
            String year = split[0];
            String month = DateUtil.numberToMonthText(this, Integer.parseInt(split[1]));
            int day = Integer.parseInt(split[2]);
            tvDate.setText(DateUtil.format(date, "yyyy-MM-dd"));
            presenter.getSleepDetail(date, DAY);
        } else if (mIsDay == 1) {
            avgSleepLl.setVisibility(View.GONE);
            sleepDataDetailLl.setVisibility(View.VISIBLE);

            // dataList is replaced by the list DateUtil builds for the week around date.
            dataList = DateUtil.getWeekDate(date);
            //处理文本数据
            dataTextList = DateUtil.getMonthAndDayText(dataList, this);

            // Index of today's key, or -1 when today is not in this week.
            index = dataList.indexOf(DateUtil.format(new Date(), "yyyy-MM-dd"));
            presenter.getSleepDetail(date, WEEK);

            // The header comes from the first and last keys. The same month gives
            // "year.month.firstDay - lastDay", otherwise "month.day - month.day". parseInt drops
            // the leading zero of each day.
            String[] split = dataList.get(0).split("-");
            String[] splitEnd = dataList.get(dataList.size() - 1).split("-");
            String monthText;
            if (split[1].equals(splitEnd[1])) {
                monthText = split[0] + "." + split[1] + "." + Integer.parseInt(split[2]) + " - " + Integer.parseInt(splitEnd[2]);
            } else {
                monthText = split[1] + "." + Integer.parseInt(split[2]) + " - " +
                        splitEnd[1] + "." + Integer.parseInt(splitEnd[2]);
            }
            tvDate.setText(monthText);

            // Hides the next arrow while this week contains today.
            if (dataList.contains(DateUtil.format(new Date(), "yyyy-MM-dd"))) {
                ibNextDate.setVisibility(View.GONE);
            } else {
                ibNextDate.setVisibility(View.VISIBLE);
            }
        } else if (mIsDay == 2) {
            avgSleepLl.setVisibility(View.GONE);
            sleepDataDetailLl.setVisibility(View.VISIBLE);

            // dataList is replaced by the month's date keys, and setMonthBottomText derives the
            // chart labels from the same date.
            dataList = DateUtil.getMonthDate(date);
            setMonthBottomText();
            index = dataList.indexOf(DateUtil.format(new Date(), "yyyy-MM-dd"));

            dataTextList = DateUtil.getMonthAndDayText(dataList, this);
            presenter.getSleepDetail(date, MONTH);


            String[] split = DateUtil.format(date, "yyyy-MM").split("-");
            String year = split[0];
            String month = DateUtil.numberToMonthText(this, Integer.parseInt(split[1]));
            tvDate.setText(DateUtil.format(date, "yyyy - MM"));

            if (dataList.contains(DateUtil.format(new Date(), "yyyy-MM-dd"))) {
                ibNextDate.setVisibility(View.GONE);
            } else {
                ibNextDate.setVisibility(View.VISIBLE);
            }
        } else {
            // Year mode hides the score card and shows the average block in place of the detail
            // layout.
            sleepFractionCard.setVisibility(View.GONE);

            //一年
            avgSleepLl.setVisibility(View.VISIBLE);
            sleepDataDetailLl.setVisibility(View.GONE);

            // The header reads as the year followed by ".01 - 12".
            String s = DateUtil.format(date, "yyyy") + ".01 - 12";
            tvDate.setText(s);
            dataList = DateUtil.getMonthText(this);

            String yearDate = DateUtil.format(new Date(), "yyyy");
            String currentYear = DateUtil.format(date, "yyyy");
            // Only in the current year does index become the current month's position. The month
            // is looked up by its number without a leading zero: parseInt then String.valueOf
            // turns "03" into "3". Other years keep -1.
            if (yearDate.equals(currentYear)) {
                String monthDate = DateUtil.format(new Date(), "yyyy-MM");
                String[] split = monthDate.split("-");
                String t = split[1];

                int i = Integer.parseInt(t);
                index = DateUtil.getYearToMonth().indexOf(String.valueOf(i));
                ibNextDate.setVisibility(View.GONE);
            } else {
                ibNextDate.setVisibility(View.VISIBLE);
            }

            presenter.getSleepDetail(date, YEAR);
        }
        //设置页面文字
        setTitleText();
    }


    private void initPopupWindow(View anchorView) {
        // Returns early while a popup is already showing, so repeated taps do not stack windows.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        View inflate = LayoutInflater.from(this).inflate(R.layout.explain_view_popupwindow, null);
        popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with focusable and outside-touchable lets a tap outside
        // the popup close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // The offsets are given in dp and converted to pixels, shifting the popup 35 left and 25
        // up from its drop-down spot.
        popupWindow.showAsDropDown(anchorView, ViewUtil.dip2px(this, -35), ViewUtil.dip2px(this, -25));
        View view = inflate.findViewById(R.id.sleep_explain);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the sleep explanation screen and closes the popup behind it.
                startActivity(new Intent(DeviceSleepActivity.this, SleepExplainActivity.class));
                popupWindow.dismiss();
            }
        });
    }


    /**
     * 获取本月底部文本
     */
    private void setMonthBottomText() {
        // Month keys are "yyyy-MM-dd", and substring(5) keeps "MM-dd" for the labels. This builds
        // its own local list and leaves the field list untouched.
        List<String> dataZoom = DateUtil.getMonthDate(date);
        List<String> list = new ArrayList<>();
        for (String s : dataZoom) {
            list.add(s.substring(5));
        }
        sleepChartView.setBottomTextList(list,true,false);
    }

    /**
     * 获取本周底部文本
     */
    private void setWeekBottomText() {
        List<String> dataZoom = DateUtil.getWeekText(this);
        sleepChartView.setBottomTextList(dataZoom,false,false);
    }


    @Override
    public void loadSleepDetailSuccess(SleepViewModel sleepView) {
        // Converts the "HH:mm" durations to minutes for the pie; for example, "07:30" becomes 450.
        setChartProportion(getMinute(sleepView.getDeepDuration()), getMinute(sleepView.getLightDuration()), getMinute(sleepView.getSleepDuration()));
    }

    @Override
    public void loadSleepDetail(HealthSleepDetail sleepDetail, String dayType) {
        this.mHealthSleepDetail = sleepDetail;
        if (sleepDetail == null) {
            initSleepView();
            return;
        }
        // For each threshold, null shows the plain reference label. Otherwise the hint is followed
        // by the value, with the hour unit for the total and the frequency unit for wake-ups.
        String reference = getString(R.string.reference);
        String referenceHint = getString(R.string.reference_hint);
        totalReferenceTv.setText(sleepDetail.getSleepThreshold() == null ? reference : referenceHint + sleepDetail.getSleepThreshold() + getString(R.string.hour));
        deepReferenceTv.setText(sleepDetail.getDeepThreshold() == null ? reference : referenceHint + sleepDetail.getDeepThreshold());
        lightReferenceTv.setText(sleepDetail.getLightThreshold() == null ? reference : referenceHint + sleepDetail.getLightThreshold());
        remReferenceTv.setText(sleepDetail.getEyeThreshold() == null ? reference : referenceHint + sleepDetail.getEyeThreshold());
        wakeTimesReferenceTv.setText(sleepDetail.getWakeUpThreshold() == null ? reference : referenceHint + sleepDetail.getWakeUpThreshold() + getString(R.string.frequency));

        tipsTitleTv.setText(sleepDetail.getTipsTitle() == null ? "" : sleepDetail.getTipsTitle());
        // The tips content is hidden when there is none, else shown with its text.
        if (sleepDetail.getTipsContent() == null) {
            tipsContentTv.setVisibility(View.GONE);
        } else {
            tipsContentTv.setText(sleepDetail.getTipsContent());
            tipsContentTv.setVisibility(View.VISIBLE);
        }

        setGrade(sleepDetail.getSleepScore(), totalGradeTv);
        setGrade(sleepDetail.getDeepScore(), deepGradeTv);
        setGrade(sleepDetail.getLightScore(), lightGradeTv);
        setGrade(sleepDetail.getWakeUpScore(), wakeTimesGradeTv);
        setGrade(sleepDetail.getEyeScore(), remGradeTv);

        deepSleepTv.setText(sleepDetail.getDeepProportion() == null ? "--" : sleepDetail.getDeepProportion());
        lightSleepTv.setText(sleepDetail.getLightProportion() == null ? "--" : sleepDetail.getLightProportion());
        rapidEyeMovementTv.setText(sleepDetail.getEyeProportion() == null ? "--" : sleepDetail.getEyeProportion());

        // The wake-up score overwrites what setGrade just wrote on the same view, using its own
        // wording. Here 2 takes the high colour and 3 the low one, the reverse of setGrade.
        if (sleepDetail.getWakeUpScore() == 0) {
            wakeTimesGradeTv.setText("");
        } else if (sleepDetail.getWakeUpScore() == 2) {
            wakeTimesGradeTv.setText(getString(R.string.excellent));
            wakeTimesGradeTv.setTextColor(getResources().getColor(R.color.high_grade_text_color));
        } else if (sleepDetail.getWakeUpScore() == 1) {
            wakeTimesGradeTv.setText(getString(R.string.secondary));
            wakeTimesGradeTv.setTextColor(getResources().getColor(R.color.normal_grade_text_color));
        } else if (sleepDetail.getWakeUpScore() == 3) {
            wakeTimesGradeTv.setText(getString(R.string.difference));
            wakeTimesGradeTv.setTextColor(getResources().getColor(R.color.low_grade_text_color));
        }

        // Only a non-empty per-date map fills the chart and totals. Otherwise the same empty state
        // as a null detail is shown, though the reference and grade views keep the values just
        // set.
        if (sleepDetail.getSleepDetail() == null || sleepDetail.getSleepDetail().size() <= 0) {
            initSleepView();
        } else {
            sleepCv.setVisibility(View.VISIBLE);
            setNoDataView(true);
            setSleepDetail(sleepDetail.getSleepDetail(), dayType);
        }
    }

    /**
     * Returns every value view to "--", shows the no-data card, hides the sleep card and draws the
     * grey pie. In day mode it also drops the segment list, so the selection listener shows "--".
     */
    private void initSleepView() {
        setNoDataView(false);
        sleepCv.setVisibility(View.GONE);
        setChartProportion(0, 0, 0);

        sleepDeepTv.setText("--");
        sleepLightTv.setText("--");
        sleepWakeTv.setText("--");
        sleepWakeTv.setText("--");

        sleepTimeTv.setText("--");
        list.clear();
        sleepHourTv.setText("--");
        minuteTv.setText("--");
        sleepFractionTv.setText("--");
        avgSleepHourTv.setText("--");
        avgSleepMinuteTv.setText("--");

        sleepChartView.setDatas(null,25,index);
        if (mIsDay == 0) {
            sleepDetailViewModels = null;
            sleepChartView.setValues(null);
        } else {
            sleepChartView.setDatas(null,0,index);
        }

        sleepNight.setText("--");
        wakeTimesTv.setText("--");
    }

    /**
     * Shows exactly one of the score card or the no-data card.
     */
    private void setNoDataView(boolean isHaveData) {
            sleepFractionCard.setVisibility(isHaveData ? View.VISIBLE : View.GONE);
            noSleepDataCv.setVisibility(isHaveData ? View.GONE : View.VISIBLE);
    }

    /**
     * Grade 0 clears the text, and 1, 2 and 3 set low, normal or high with a matching colour. Any
     * other value leaves the view unchanged.
     */
    private void setGrade(int grade, TextView gradeTv) {
        if (grade == 0) {
            gradeTv.setText("");
        } else if (grade == 1) {
            gradeTv.setText(getString(R.string.low));
            gradeTv.setTextColor(getResources().getColor(R.color.low_grade_text_color));
        } else if (grade == 2) {
            gradeTv.setText(getString(R.string.normal));
            gradeTv.setTextColor(getResources().getColor(R.color.normal_grade_text_color));
        } else if (grade == 3) {
            gradeTv.setText(R.string.high);
            gradeTv.setTextColor(getResources().getColor(R.color.high_grade_text_color));
        }
    }

    /**
     * Builds the lookup keys for the mode and fills list through setValues. Week, month and year
     * then pass list with today's index to the chart. Day mode uses only the anchor date's key,
     * and its chart gets the segment timeline in setSleepData.
     */
    private void setSleepDetail(Map<String, SleepDetail> map, String dayType) {
        List<String> dateList = new ArrayList<>();

        if (WEEK.equals(dayType)) {
            dateList.addAll(dataList);
            setValues(map, dateList);
            sleepChartView.setDatas(list,25,index);

        } else if (MONTH.equals(dayType)) {
            dateList.addAll(dataList);
            setValues(map, dateList);
            sleepChartView.setDatas(list,10,index);
        } else if (YEAR.equals(dayType)) {
            sleepFractionCard.setVisibility(View.GONE);

            // Year keys come from getYearToMonthKey, not from dataList, which holds display labels
            // in this mode.
            dateList.addAll(DateUtil.getYearToMonthKey());
            setValues(map, dateList);
            sleepChartView.setDatas(list,20,index);
        } else {
            String format = DateUtil.format(date, "yyyy-MM-dd");
            dateList.add(format);
            setValues(map, dateList);
        }
    }

    /**
     * For each key in order, one row is appended to list: the record's durations, or "00:00"
     * placeholders when the map has no entry. So list gains exactly one row per key. Found records
     * are also collected in order, and the totals come from the first one found.
     */
    private void setValues(Map<String, SleepDetail> map, List<String> dateList) {
        List<SleepDetail> secondList = new ArrayList<>();
        for (String date : dateList) {
            SleepDetail sleepDetail = map.get(date);
            if (sleepDetail != null) {
                secondList.add(sleepDetail);
                list.add(new SleepDataModel(
                        sleepDetail.getSleepDuration(),
                        sleepDetail.getLightDuration(),
                        sleepDetail.getDeepDuration(),
                        sleepDetail.getWakeDuration()
                ));
            } else {
                list.add(new SleepDataModel("00:00", "00:00", "00:00", "00:00"));
            }
        }

        setSleepData(secondList.get(0));
    }

    /**
     * Fills the summary views from one record. In day mode its detail timeline goes to the chart
     * and to the field the selection listener reads. In other modes the average "HH:mm" is split
     * into hours and minutes. Week and month put a formatted tip with score, hours and minutes
     * into the tips title, replacing the title from loadSleepDetail; year fills the average hour
     * and minute views.
     */
    private void setSleepData(SleepDetail sleepDetail) {
        if (mIsDay == 0) {
            mHealthSleepDetail.getTipsTitle();
            sleepDetailViewModels = sleepDetail.getDetail();

            sleepChartView.setValues(sleepDetailViewModels);
        } else {
            String avgSleepText = "";
            if (sleepDetail.getSleepDurationAvg() != null) {
                String[] split = sleepDetail.getSleepDurationAvg().split(":");
                if (mIsDay == 1) {
                    avgSleepText = String.format(getString(R.string.sleep_week_scored_tips), String.valueOf(sleepDetail.getSleepFraction()),
                            String.valueOf(Integer.valueOf(split[0])), String.valueOf(Integer.valueOf(split[1])));
                }
                //月
                if (mIsDay == 2) {
                    avgSleepText = String.format(getString(R.string.sleep_month_scored_tips), String.valueOf(sleepDetail.getSleepFraction()),
                            String.valueOf(Integer.valueOf(split[0])), String.valueOf(Integer.valueOf(split[1])));
                }
                tipsTitleTv.setText(avgSleepText);

                if (mIsDay == 3) {
                    avgSleepHourTv.setText(String.valueOf(Integer.valueOf(split[0])));
                    avgSleepMinuteTv.setText(String.valueOf(Integer.valueOf(split[1])));
                }
            }
        }
        // From here every mode sets the score, the pie from durations in minutes, the night text
        // from the average, the wake count and each stage's duration.
        sleepFractionTv.setText(String.valueOf(sleepDetail.getSleepFraction()));
        setChartProportion(getMinute(sleepDetail.getDeepDuration()), getMinute(sleepDetail.getLightDuration()),
                getMinute(sleepDetail.getSleepDuration()));
        if (sleepDetail.getSleepDurationAvg() != null) {
            String[] split = sleepDetail.getSleepDurationAvg().split(":");
            String time = "";
            // For example, "07:05" becomes 7 with the hour unit followed by 5 with the minute
            // unit, leading zeros dropped.
            time += (Integer.valueOf(split[0]) + getString(R.string.hour));
            time += (Integer.valueOf(split[1]) + getString(R.string.minute));
            sleepNight.setText(time);
        } else {
            sleepNight.setText("--");
        }
        wakeTimesTv.setText(String.valueOf(sleepDetail.getWakeUpNumber()));
        // Deep, light and wake durations are each split on ":" and parsed, so each needs both an
        // hour and a minute part.
        String[] deepSleepTime = sleepDetail.getDeepDuration().split(":");
        String deepSleep = "";
        deepSleep += (Integer.parseInt(deepSleepTime[0]) + getString(R.string.hour));
        deepSleep += (Integer.parseInt(deepSleepTime[1]) + getString(R.string.unit_minute));
        sleepDeepTv.setText(deepSleep);
        String[] lightSleepTime = sleepDetail.getLightDuration().split(":");
        String lightSleep = "";
        lightSleep += (Integer.parseInt(lightSleepTime[0]) + getString(R.string.hour));
        lightSleep += (Integer.parseInt(lightSleepTime[1])  + getString(R.string.unit_minute));
        sleepLightTv.setText(lightSleep);
        String[] wakeSleepTime = sleepDetail.getWakeDuration().split(":");
        String wakeSleep = "";
        wakeSleep += (Integer.parseInt(wakeSleepTime[0]) + getString(R.string.hour));
        wakeSleep += (Integer.parseInt(wakeSleepTime[1]) + getString(R.string.unit_minute));
        sleepWakeTv.setText(wakeSleep);
    }


    @Event(value = R.id.tvDate)
    private void tvDateClick(View view) {

        // The picker opens on the current anchor date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, (view1, year1, month1, dayOfMonth) -> {
            // DatePickerDialog months are zero-based, hence month1 + 1. Month and day are padded
            // to two digits to match "yyyy-MM-dd".
            date = DateUtil.parse(year1 + "-" + StringUtil.fillZero(month1 + 1, 2) + "-" + StringUtil.fillZero(dayOfMonth, 2), "yyyy-MM-dd");
            refreshDate();
        }, year, month, day);
        datePickerDialog.show();
    }

    @Event(value = R.id.description)
    private void descriptionClick(View view) {
        // Anchors the popup under the info button.
        initPopupWindow(description);
    }

    /**
     * Minutes from start to end, both "HH:mm". A start hour above 12 with an end hour below 12
     * counts as crossing midnight: 23:30 to 01:15 gives 1440 - 1410 + 75 = 105. Otherwise the
     * plain difference applies: 01:15 to 03:00 gives 180 - 75 = 105. An hour of exactly 12 on
     * either side also takes the plain difference.
     */
    private int getMinute(String startTime, String endTime) {
        String[] split = startTime.split(":");
        int startHour = Integer.parseInt(split[0]);
        int startMinute = Integer.parseInt(split[1]);

        String[] split1 = endTime.split(":");
        int endHour = Integer.parseInt(split1[0]);
        int endMinute = Integer.parseInt(split1[1]);
        int value = 0;
        // 跨越午夜时按一天的分钟数补足
        if (startHour > 12 && endHour < 12) {
            value = 60 * 24 - (startHour * 60 + startMinute) + (endHour * 60 + endMinute);
        } else {
            value = endHour * 60 + endMinute - (startHour * 60 + startMinute);
        }
        return value;
    }

    /**
     * Formats minutes as hours:minutes without padding, so 125 gives "2:5" and 45 gives "0:45".
     * The selection listener parses both parts back to numbers, so the missing padding does not
     * show.
     */
    private String getMinuteString(String startTime, String endTime) {
        int minute = getMinute(startTime, endTime);

        String value;
        if (minute >= 60) {
            value = String.valueOf(minute / 60) + ":" + minute % 60;
        } else {
            value = "0" + ":" + String.valueOf(minute);
        }
        return value;
    }

    /**
     * Converts one "HH:mm" value to minutes; for example, "07:30" gives 7 * 60 + 30 = 450, as used
     * for the pie slices.
     */
    private int getMinute(String time) {
        String[] split = time.split(":");
        return Integer.parseInt(split[0]) * 60 + Integer.parseInt(split[1]);
    }
}
