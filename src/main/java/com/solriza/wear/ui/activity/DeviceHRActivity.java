/*
 * Shows a heart-rate history screen for a day, week, month or year chosen from a radio group, with
 * previous/next buttons and a date picker to move between periods. refreshDate resets the
 * displayed values, rebuilds the date labels and the list of dates for the current period, and
 * then asks the presenter for data. Results come back through the DataHeartRateCallback methods,
 * which fill the summary text views and feed the chart. The chart's selection callback reads
 * hrList and the date lists at the same position, so those lists must stay aligned with what was
 * sent to the chart. A broadcast receiver re-runs refreshDate when data sync finishes, and the
 * alert toggle and the limit dialog store their settings through SPUtil.
 */
package com.solriza.wear.ui.activity;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.blankj.utilcode.util.ToastUtils;
import com.solriza.ble.utils.StringUtil;
import com.solriza.wear.R;
import com.solriza.wear.WatchApplication;
import com.solriza.wear.bluetooth.CmdHelper;
import com.solriza.wear.callback.DataHeartRateCallback;
import com.solriza.wear.callback.DialogListenerInterface;
import com.solriza.wear.model.ArticleViewModel;
import com.solriza.wear.model.HeartRateDetailModel;
import com.solriza.wear.model.HeartRateModel;
import com.solriza.wear.pojo.BleDevice;
import com.solriza.wear.presenter.DataHeartRatePresenter;
import com.solriza.wear.presenter.DataHeartRatePresenterImpl;
import com.solriza.wear.sp.DeviceSP;
import com.solriza.wear.ui.dialog.RateLimitDialog;
import com.solriza.wear.utils.DateUtil;
import com.solriza.wear.utils.SPUtil;
import com.solriza.wear.utils.ScreenCaptureUtil;
import com.solriza.wear.utils.ShareUtil;
import com.solriza.wear.utils.TextViewUtil;
import com.solriza.wear.utils.ToastUtil;
import com.solriza.wear.view.HRChartView;
import com.solriza.wear.view.toggle.ToggleButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 心率页面
 */
@ContentView(R.layout.activity_hr_rate)
public class DeviceHRActivity extends BaseActivity implements DataHeartRateCallback, ToggleButton.OnToggleChanged, View.OnClickListener {

    /**
     * Navigation and refreshDate send every value other than 0, 1 and 2 down the year path, but
     * the chart selection callback only handles 3 explicitly.
     */
    private int mIsDay = 0;    // 0日 1周 2月 3年
    /**
     * In week and month mode this holds the period's dates, which are matched against today's
     * "yyyy-MM-dd" string and used as map keys. In year mode it holds month display text instead.
     */
    private List<String> dataList = new ArrayList<>();
    private List<String> weekList = new ArrayList<>();
    /**
     * Filled once, lazily, in refreshDate. In day mode it is both the slot order for mapping
     * readings and the source of the selection label.
     */
    private List<String> dayTimeList;
    private List<Integer> rateList = new ArrayList<>();
    private DataHeartRatePresenter presenter;
    private List<ArticleViewModel> articleViewModels;
    private List<HeartRateDetailModel.HeartRate> heartRates;  //显示列表
    /**
     * Values most recently handed to the chart. refreshDate clears it, so loadHeartRateDayDetail
     * and setValues build it up again from empty.
     */
    List<Integer> hrList = new ArrayList<>();
    /**
     * Readable month/day labels for the week or month, produced alongside dataList.
     */
    List<String> dataTextList = new ArrayList<>();
    private BleBraceletReceiver bleBraceletReceiver;
    private Date date;
    /**
     * Period keys sent to the presenter and compared against the which argument in
     * loadHeartRateDetail.
     */
    private String MONTH = "month";
    private String DAY = "day";
    private String WEEK = "week";
    private String YEAR = "year";
    /**
     * Chart position to highlight, or -1 for none. It points at today in a week or month that
     * contains today, and at the current month in the current year.
     */
    private int index = -1;

    @ViewInject(R.id.hrView)
    HRChartView hrView;

    @ViewInject(R.id.toggleButton)
    ToggleButton toggleButton;

    @ViewInject(R.id.scrollView)
    ScrollView scrollView;

    @ViewInject(R.id.rg_date)
    RadioGroup rgDate;

    @ViewInject(R.id.tvDate)
    TextView tvDate;

    @ViewInject(R.id.tvSelectHR)
    TextView tvSelectHR;

    @ViewInject(R.id.tvTime)
    TextView tvTime;

    @ViewInject(R.id.ibNextDate)
    ImageButton ibNextDate;

    @ViewInject(R.id.rest_hr_tv)
    TextView restHrTv;

    @ViewInject(R.id.rest_hr_title_tv)
    TextView restHrTitleTv;
    @ViewInject(R.id.ibShare)
    ImageButton ibShare;

    @ViewInject(R.id.rate_range_tv)
    TextView rateRangeTv;
    @ViewInject(R.id.rest_hr_max_tv)
    TextView restHrMaxTv;
    @ViewInject(R.id.rest_hr_min_tv)
    TextView restHrMinTv;
    @ViewInject(R.id.tv_rate_range)
    TextView tvRateRange;
    @ViewInject(R.id.rl_rate_detail)
    LinearLayout rlRateDetail;
    @ViewInject(R.id.tv_rate_top_time)
    TextView tvRateTopTime;
    @ViewInject(R.id.rl_rate_top)
    RelativeLayout rlRateTop;
    @ViewInject(R.id.rate_hv)
    HorizontalScrollView rateHv;
    @ViewInject(R.id.c16_rate_cv)
    CardView c16RateCv;
    @ViewInject(R.id.ibLastDate)
    ImageButton ibLastDate;
    /**
     * Built in initTargetDialog before the click listener that shows it can run.
     */
    private RateLimitDialog rateLimitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWhiteBar();
        //设置字体
        TextViewUtil.setTypeface(tvRateRange);
        TextViewUtil.setTypeface(restHrTv);
        TextViewUtil.setTypeface(restHrMaxTv);
        TextViewUtil.setTypeface(restHrMinTv);
        //设置监听显示心率列表
        rlRateDetail.setOnClickListener(this);
        // 设置固定刻度值
        hrView.setGuidesValues(new int[]{0, 60, 120, 200});
        toggleButton.setOnToggleChanged(this);
        //广播
        bleBraceletReceiver = new BleBraceletReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.solriza.wear.REFRESH_SYNC_DATA_STATUS");
        // This registration is paired with unregisterReceiver in onDestroy.
        registerReceiver(bleBraceletReceiver, intentFilter);
        if (SPUtil.get_rate_alert_state(this))
            toggleButton.setToggleOn();
        else
            toggleButton.setToggleOff();
        BleDevice bleDevice = DeviceSP.getBindDevice(this);
        // A bound device of type C16 shows the card view, and every other device, including no
        // bound device, shows the horizontal scroll view.
        if (null != bleDevice && CmdHelper.isC16(bleDevice.getType())) {
            setRestVisibility(false);
        } else {
            setRestVisibility(true);
        }
        // The starting period comes from the caller's "date" extra. The presenter must be created
        // before refreshDate, because refreshDate calls it straight away.
        date = (Date) getIntent().getSerializableExtra("date");
        presenter = new DataHeartRatePresenterImpl(this, this);
        refreshDate();

        hrView.setParentScrollView(scrollView);
        // The day tab is the initial mode, so the day labels are set here.
        hrView.setBottomTextList(DateUtil.getDayTime(), false, true);
        hrView.setOnSelectedChanged(new HRChartView.OnSelectedChanged() {
            @Override
            public void onChanged(int position) {
                LogUtil.d("重新选中事件触发:" + position);
                // Position indexes hrList directly, so the chart must hold the same number of
                // points as hrList.
                if (hrList != null && hrList.size() > 0) {
                    if (hrList.get(position) == 0) {
                        tvSelectHR.setText("--");
                    } else {
                        tvSelectHR.setText(String.valueOf(hrList.get(position)));
                    }
                }
                // Day mode labels the selection from dayTimeList rather than dataList.
                if (mIsDay == 0) {
                    tvTime.setText(dayTimeList.get(position));
                } else if (mIsDay == 1 || mIsDay == 2) {
                    if (null != dataList && dataList.size() > 0) {
                        tvTime.setText(dataTextList.get(position));
                        tvTime.setText(dataList.get(position));
                    }
                } else if (mIsDay == 3) {
                    if (null != dataList && dataList.size() > 0) {
                        tvTime.setText(dataList.get(position));
                    }
                }
            }
        });

        rgDate.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Changing the tab always jumps back to the current date before the new period
                // loads.
                date = new Date();
                if (checkedId == R.id.rb_day) {
                    mIsDay = 0;
                    hrView.setBottomTextList(DateUtil.getDayTime(), false, true);
                } else if (checkedId == R.id.rb_week) {
                    mIsDay = 1;
                    setWeekBottomText();
                } else if (checkedId == R.id.rb_month) {
                    mIsDay = 2;
                    setMonthBottomText();
                } else {
                    mIsDay = 3;
                    hrView.setBottomTextList(DateUtil.getYearToMonth(), false, false);
                }
                refreshDate();
            }
        });
        initTargetDialog();
        // Shows the stored limit before the dialog is ever opened.
        tvRateTopTime.setText(SPUtil.get_RateLimit(this));
        rlRateTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != rateLimitDialog) {
                    // The dialog is refilled with the stored value each time, so earlier text that
                    // was not committed is discarded.
                    rateLimitDialog.setEditText(SPUtil.get_RateLimit(DeviceHRActivity.this));
                    rateLimitDialog.show();
                }
            }
        });
    }

    /**
     * Passing false shows the C16 card and hides the scroll view, and passing true does the
     * reverse.
     */
    private void setRestVisibility(boolean visibleC08) {
        c16RateCv.setVisibility(!visibleC08 ? View.VISIBLE : View.GONE);
        rateHv.setVisibility(!visibleC08 ? View.GONE : View.VISIBLE);
    }

    @Event(R.id.ibLastDate)
    private void tvLastDateClick(View view) {
        // Each mode moves back by its own DateUtil step, and refreshDate then reloads for the new
        // date.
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

    @Event(R.id.ibNextDate)
    private void tvNextDateClick(View view) {
        // Mirrors tvLastDateClick with the matching forward step for each mode.
        if (mIsDay == 0) {
            this.date = DateUtil.nextDay(date, 1);

        } else if (mIsDay == 1) {
            date = DateUtil.getNextWeekMonday(date);
        } else if (mIsDay == 2) {
            date = DateUtil.getNextMonday(date);

        } else {
            date = DateUtil.getNextYear(date);
        }

        refreshDate();
    }

    /**
     * 设置月底部的时间
     */
    private void setMonthBottomText() {
        // Month labels have to be rebuilt for every month, because the number of days changes.
        List<String> monthDate = DateUtil.getMonthDate(date);
        List<String> dayTextList = new ArrayList<>();
        for (String s1 : monthDate) {
            // For a "yyyy-MM-dd" string this drops the first five characters "yyyy-", which leaves
            // "MM-dd".
            String substring = s1.substring(5);  //去掉年份
            dayTextList.add(substring);
        }
        hrView.setBottomTextList(dayTextList, true, false);
    }

    /**
     * 设置周的底部
     */
    private void setWeekBottomText() {
        weekList.clear();
        // weekList is replaced with the dates of the week containing date. The chart labels come
        // from getWeekText instead.
        weekList = DateUtil.getWeekDate(date);
        List<String> weekText = DateUtil.getWeekText(this);
        hrView.setBottomTextList(weekText, false, false);
    }

    /**
     * 更改数据
     */
    private void refreshDate() {
        // The highlight is cleared first, and only the week, month and current-year branches set
        // it again.
        index = -1;
        if (null == dayTimeList) {
            dayTimeList = DateUtil.getTimeList();
        }
        // A single day shows resting heart rate, and longer periods show the average resting heart
        // rate.
        restHrTitleTv.setText(mIsDay == 0 ? getString(R.string.rest_hr) : getString(R.string.avg_rest_hr));
        tvSelectHR.setText("--");
        tvTime.setText("--");
        hrList.clear();
        dataList.clear();
        if (mIsDay == 0) {
            // The next button is hidden when viewing today, so the view cannot move into the
            // future.
            if (DateUtil.isToday(date)) {
                ibNextDate.setVisibility(View.GONE);
            } else {
                ibNextDate.setVisibility(View.VISIBLE);
            }
            tvDate.setText(DateUtil.format(date, "yyyy-MM-dd"));
            presenter.getHeartRateDetail(date, DAY);

        } else if (mIsDay == 1) {
            //显示时间
            dataList = DateUtil.getWeekDate(date);
            dataTextList = DateUtil.getMonthAndDayText(dataList, this);
            // This is today's position within the week, or -1 when the week does not contain
            // today.
            index = dataList.indexOf(DateUtil.format(new Date(), "yyyy-MM-dd"));
            presenter.getHeartRateDetail(date, WEEK);
            // Splitting on '-' gives year, month and day parts. Within one month the label reads
            // like "yyyy.03.4 - 10", and across months it reads like "03.29 - 04.4", because
            // parseInt drops the leading zero from each day.
            String[] startDay = dataList.get(0).split("-");
            String startMonth = startDay[1] + getString(R.string.month);
            String startDays = startDay[2] + getString(R.string.day);
            String[] endDay = dataList.get(dataList.size() - 1).split("-");
            String endMonth = endDay[1] + getString(R.string.month);
            String endDays = endDay[2] + getString(R.string.day);
            String weekMonths = startDay[1].equals(endDay[1]) ? startDay[0] + "." + startDay[1] + "." + Integer.parseInt(startDay[2]) + " - " + Integer.parseInt(endDay[2]) : startDay[1] + "." + Integer.parseInt(startDay[2]) + " - " + endDay[1] + "." + Integer.parseInt(endDay[2]);
            tvDate.setText(weekMonths);
            if (dataList.contains(DateUtil.format(new Date(), "yyyy-MM-dd"))) {  //是否存在当天
                ibNextDate.setVisibility(View.GONE);
            } else {
                ibNextDate.setVisibility(View.VISIBLE);
            }

        } else if (mIsDay == 2) {
            dataList = DateUtil.getMonthDate(date);
            // Month labels are refreshed here because navigation can land on a month of a
            // different length.
            setMonthBottomText();
            index = dataList.indexOf(DateUtil.format(new Date(), "yyyy-MM-dd"));
            dataTextList = DateUtil.getMonthAndDayText(dataList, this);
            presenter.getHeartRateDetail(date, MONTH);
            tvDate.setText(DateUtil.format(date, "yyyy - MM"));
            if (dataList.contains(DateUtil.format(new Date(), "yyyy-MM-dd"))) {  //是否存在当天
                ibNextDate.setVisibility(View.GONE);
            } else {
                ibNextDate.setVisibility(View.VISIBLE);
            }

        } else {
            // Year mode keeps month display text in dataList, so loadHeartRateDetail takes its
            // lookup keys from elsewhere.
            dataList = DateUtil.getMonthText(this);
            String startDay = "01";
            String endDay = "12";
            String yearMonth = DateUtil.format(date, "yyyy") + "." + startDay + " - " + endDay;
            tvDate.setText(yearMonth);
            if (DateUtil.format(new Date(), "yyyy").equals(DateUtil.format(date, "yyyy"))) {
                String[] end = DateUtil.format(new Date(), "yyyy-MM").split("-");
                // The current month is turned into an unpadded number, for example "03" becomes
                // "3", and looked up in the chart's year labels. In past years index stays -1.
                index = DateUtil.getYearToMonth().indexOf(String.valueOf(Integer.parseInt(end[1])));
                ibNextDate.setVisibility(View.GONE);
            } else {
                ibNextDate.setVisibility(View.VISIBLE);
            }
            presenter.getHeartRateDetail(date, YEAR);
        }
    }

    /**
     * 加载心率数据
     */
    @Override
    public void loadHeartRateDetailSuccess(HeartRateDetailModel data) {
        // A null result blanks the summary, the selection and the chart.
        if (null == data) {
            tvRateRange.setText("--");
            restHrTv.setText("--");
            restHrTv.setText("--");
            hrView.setValues(null, 0, -1);
            heartRates = null;
            tvSelectHR.setText("--");
            tvTime.setText("--");
            hrView.invalidate();
        } else {
            heartRates = data.getHeartRates();
            // Today is recomputed on the device from the raw readings, together with the last live
            // value stored under "HR" in DeviceSP.
            if (DateUtil.isToday(date)) {
                int curHr = DeviceSP.getInt(getBaseContext(), "HR", 0);

                int hrMax = 0;
                int hrMin = 0;
                int validCount = 0;
                int hrSum = 0;
                // A positive live reading seeds the minimum, maximum and sum, and counts as one
                // valid sample.
                if (curHr > 0) {
                    hrMax = curHr;
                    hrMin = curHr;
                    hrSum += curHr;
                    validCount++;
                }
                List<Integer> hrValues = new ArrayList<>();
                if (null != heartRates && heartRates.size() > 0) {
                    for (HeartRateDetailModel.HeartRate i : heartRates) {
                        hrValues.add(i.getHr());
                        if (i.getHr() > 0) {
                            validCount++;
                            // A minimum or maximum of 0 means not set yet. Zero readings are
                            // skipped, so they never pull the minimum down.
                            if (hrMin == 0 || i.getHr() < hrMin) {
                                hrMin = i.getHr();
                            }
                            if (hrMax == 0 || i.getHr() > hrMax) {
                                hrMax = i.getHr();
                            }
                            hrSum += i.getHr();
                        }
                    }
                }

                int avgHr = 0;
                // Integer division: readings of 70 and 80 plus a live 75 give 225 / 3 = 75. With
                // no valid samples the average stays 0 and is shown as "--".
                if (validCount > 0)
                    avgHr = hrSum / validCount;
                restHrTv.setText(avgHr == 0 ? "--" : (avgHr + ""));
                // With no positive readings both bounds stay 0, so the range reads "0-0".
                tvRateRange.setText(hrMin + "-" + hrMax);
                //绘图
                hrView.setValues(hrValues, 0, -1);
            } else {
                // Past days use the server's summary values instead of recomputing them.
                restHrTv.setText(data.getAvgHR() == 0 ? "--" : String.valueOf(data.getAvgHR()));
                tvRateRange.setText(data.getMinHR() + "-" + data.getMaxHR());
                List<Integer> hrValues = new ArrayList<>();
                //填充心率值
                if (null != heartRates) {
                    // Zero readings are kept here so that chart positions still match the list of
                    // readings.
                    for (HeartRateDetailModel.HeartRate i : heartRates) {
                        hrValues.add(i.getHr());
                    }
                }
                //绘图
                hrView.setValues(hrValues, 0, -1);
            }
        }
    }

    /**
     * 加载心率周/月/年
     */
    @Override
    public void loadHeartRateDetail(Map<String, HeartRateModel> data, String which) {
        // A null or empty map resets every summary field and the chart.
        if (null != data && data.size() > 0) {
            List<String> dateList = new ArrayList<>();
            if (WEEK.equals(which)) {
                dateList.addAll(dataList);
                LogUtil.d("数据长度：" + dateList.size());
                // Each period passes its own numeric second argument to hrView.setValues: 25 for
                // week, 10 for month and 20 for year.
                setValues(data, dateList, 25);
            } else if (MONTH.equals(which)) {
                dateList.addAll(dataList);
                setValues(data, dateList, 10);
            } else if (YEAR.equals(which)) {
                // The keys come from getYearToMonthKey, because dataList holds display text in
                // year mode.
                dateList.addAll(DateUtil.getYearToMonthKey());
                setValues(data, dateList, 20);
            }
        } else {
            tvRateRange.setText("--");
            rateRangeTv.setText("--");
            restHrTv.setText("--");
            hrView.setValues(null, 0, -1);
            heartRates = null;
            tvTime.setText("--");
            tvSelectHR.setText("--");
            restHrMaxTv.setText("--");
            restHrMinTv.setText("--");
        }
    }

    /**
     * 心率日
     */
    @Override
    public void loadHeartRateDayDetail(HeartRateModel data) {
        // Besides the chart, a null day result also clears the resting maximum and minimum views.
        if (null == data) {
            tvRateRange.setText("--");
            rateRangeTv.setText("--");
            restHrTv.setText("--");
            hrView.setValues(null, 0, -1);
            heartRates = null;
            tvSelectHR.setText("--");
            restHrMaxTv.setText("--");
            restHrMinTv.setText("--");
        } else {
            hrList.clear();
            // A value of 0 means no data for each resting figure and is shown as "--".
            restHrTv.setText(data.getRestHRAvg() == 0 ? "--" : String.valueOf(data.getRestHRAvg()));
            tvRateRange.setText(data.getMinHR() + "-" + data.getMaxHR());
            rateRangeTv.setText(data.getMinHR() + "-" + data.getMaxHR());
            restHrMaxTv.setText(data.getMaxRestHR() == 0 ? "--" : String.valueOf(data.getMaxRestHR()));
            restHrMinTv.setText(data.getMinRestHR() == 0 ? "--" : String.valueOf(data.getMinRestHR()));
            // Readings are keyed by time. If two readings share a time, the later one wins.
            Map<String, Integer> hrMap = new HashMap<>();
            if (null != data.getHeartRates() && data.getHeartRates().size() > 0) {
                for (HeartRateModel.HeartRate heartRate : data.getHeartRates()) {
                    hrMap.put(heartRate.getTime(), heartRate.getHr());
                }
                // Walking dayTimeList lines each chart slot up with a fixed time. Slots with no
                // reading get 0, which the selection callback shows as "--".
                for (String time : dayTimeList) {
                    Integer hr = hrMap.get(time);
                    if (null != hr) {
                        hrList.add(hr);
                    } else {
                        hrList.add(0);
                    }
                }
                hrView.setValues(hrList, 0, -1);
            } else {
                hrView.setValues(null, 0, -1);
            }
        }
    }

    /**
     * Appends one average per date to hrList, which refreshDate has already cleared, putting 0 for
     * any date missing from data. The summary views then show the first date that has a model.
     */
    private void setValues(Map<String, HeartRateModel> data, List<String> dateList, int num) {
        List<HeartRateModel> modelList = new ArrayList<>();
        for (String time : dateList) {
            HeartRateModel heartRateModel = data.get(time);
            if (null != heartRateModel) {
                modelList.add(heartRateModel);
                // Each point is the day's or month's average heart rate, not a single reading.
                hrList.add(heartRateModel.getAvgHR());
            } else {
                hrList.add(0);
            }
        }
        LogUtil.d("心率长度：" + hrList.size());
        hrView.setValues(hrList, num, index);
        if (!modelList.isEmpty()) {
            // Only the earliest period with data fills the summary, and later dates do not change
            // it.
            setHeartRateDate(modelList.get(0));
        }
    }

    private void setHeartRateDate(HeartRateModel rateModel) {
        // A zero resting average is shown as "--".
        restHrTv.setText(String.valueOf(rateModel.getRestHRAvg() == 0 ? "--" : rateModel.getRestHRAvg()));
        tvRateRange.setText(rateModel.getMinHR() + "-" + rateModel.getMaxHR());
        rateRangeTv.setText(rateModel.getMinHR() + "-" + rateModel.getMaxHR());
        restHrMaxTv.setText(rateModel.getMaxRestHR() == 0 ? "--" : String.valueOf(rateModel.getMaxRestHR()));
        restHrMinTv.setText(rateModel.getMinRestHR() == 0 ? "--" : String.valueOf(rateModel.getMinRestHR()));
    }

    @Event(R.id.tvDate)
    private void tvDateClick(View view) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // month1 is zero-based, so it is incremented and padded: month1 2 and day1 5 give "-03-05"
        // after the year.
        DatePickerDialog datePickerDialog = new DatePickerDialog(DeviceHRActivity.this, (view1, year1, month1, day1) -> {
            date = DateUtil.parse(year1 + "-" + StringUtil.fillZero(month1 + 1, 2) + "-" + StringUtil.fillZero(day1, 2), "yyyy-MM-dd");
            refreshDate();
        }, year, month, day);
        datePickerDialog.show();
    }

    private void initTargetDialog() {
        rateLimitDialog = new RateLimitDialog(this);
        rateLimitDialog.setCustomListener(new DialogListenerInterface() {
            @Override
            public void cancel() {
                rateLimitDialog.dismiss();
            }

            @Override
            public void commit() {
                String stepTarget = rateLimitDialog.getEditText();
                // Empty or whitespace-only input is rejected and nothing is stored.
                if (TextUtils.isEmpty(stepTarget) || stepTarget.trim().equals("")) {
                    ToastUtils.showShort(R.string.setting_notnull);
                } else {
                    // If storing the limit throws NumberFormatException, the label is left as it
                    // was and a toast asks for an integer.
                    try {
                        SPUtil.set_RateLimit(DeviceHRActivity.this, stepTarget);
                        tvRateTopTime.setText(stepTarget);
                    } catch (NumberFormatException e) {
                        ToastUtils.showShort(R.string.setting_setint);
                    }
                }

                // The dialog closes whether the input was accepted or rejected.
                rateLimitDialog.dismiss();
            }
        });
    }

    @Event(R.id.ibMoreHeartHealth)
    private void ibMoreHeartHealthClick(View view) {
        Intent intent = new Intent(this, ArticleActivity.class);
        // Opens the article list with type 3 and the heart-health title.
        intent.putExtra("type", 3);
        intent.putExtra("title", getString(R.string.title_heart_health));
        startActivity(intent);
    }

    @Event(R.id.ibShare)
    private void ibShareClick(View view) {
        // The share button is hidden so it does not appear in the screenshot, and it is shown
        // again after sharing.
        ibShare.setVisibility(View.GONE);
        // A random UUID name in the external cache directory keeps separate screenshots from
        // overwriting each other.
        String filePathName = getExternalCacheDir() + "/" + UUID.randomUUID().toString() + ".png";
        ScreenCaptureUtil.picShotScreen(this, filePathName, 100);
        // Sharing is attempted only if the saved file resolves to a content Uri, and a null Uri
        // shows the failure toast instead.
        Uri fileUri = ScreenCaptureUtil.getMediaUriFromPath(this, filePathName);
        if (fileUri != null) {
            ShareUtil.shareImage(this, fileUri);
        } else {
            ToastUtil.shortToast(this, R.string.toast_share_fail);
        }
        ibShare.setVisibility(View.VISIBLE);
    }

    @Override
    public void onToggle(boolean on) {
        // The toggle state is stored at once and read back in onCreate on the next visit.
        SPUtil.set_rate_alert_state(this, on);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The detail row is the only view this activity registers as this listener.
        if (id == R.id.rl_rate_detail) {
            Intent intent = new Intent(this, RateMonitorActivity.class);
            startActivity(intent);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the registration in onCreate, so the receiver does not
        // outlive the activity.
        if (null != bleBraceletReceiver) {
            unregisterReceiver(bleBraceletReceiver);
        }
    }

    /**
     * 数据同步状态广播
     */
    class BleBraceletReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.solriza.wear.REFRESH_SYNC_DATA_STATUS".equals(action)) {
                // Only sync status 2 or 3 triggers a reload of the current period, and every other
                // status is ignored.
                if (WatchApplication.dataSyncStatus == 3 || WatchApplication.dataSyncStatus == 2) {
                    //数据同步完成
                    LogUtil.d("心率数据同步成功！");
                    refreshDate();
                }
            }
        }
    }
}
