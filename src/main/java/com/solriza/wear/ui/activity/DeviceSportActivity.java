/*
 * Shows the user's step statistics for one day, week, month or year, with a bar chart, totals,
 * calorie equivalents in oil and fat, and for single days a list of run entries. The current
 * period is held in isDay plus the anchor date, and changes through the radio group, the previous
 * and next buttons, the date picker, or a sync broadcast. Each change goes through refreshDate,
 * which clears the per-period lists, updates labels and asks the presenter for data. Results
 * return through loadStepDayDetail with a day model or loadStepDetail with a per-period map. These
 * fill stepList and the chart, whose selection listener reads stepList alongside dayTimeList or
 * datalist.
 */
package com.solriza.wear.ui.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solriza.ble.utils.StringUtil;
import com.solriza.wear.R;
import com.solriza.wear.WatchApplication;
import com.solriza.wear.callback.DataSportCallBack;
import com.solriza.wear.model.ShareSportModel;
import com.solriza.wear.model.SportDetailModel;
import com.solriza.wear.model.StepDayResultModel;
import com.solriza.wear.pojo.BleDevice;
import com.solriza.wear.presenter.DataSportPresenter;
import com.solriza.wear.presenter.DataSportPresenterImpl;
import com.solriza.wear.result.StepDetailResult;
import com.solriza.wear.sp.DeviceSP;
import com.solriza.wear.ui.adapter.StepSportAdapter;
import com.solriza.wear.utils.DateUtil;
import com.solriza.wear.utils.NumberUtil;
import com.solriza.wear.utils.ProgressDialogUtil;
import com.solriza.wear.utils.SPUtil;
import com.solriza.wear.utils.TextViewUtil;
import com.solriza.wear.view.SportChartView;

import java.math.BigDecimal;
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
 * 计步
 */
@ContentView(R.layout.activity_hr_step)
public class DeviceSportActivity extends BaseActivity implements DataSportCallBack {

    /**
     * Chooses the period; its listener maps rb_day, rb_week and rb_month to isDay 0, 1 and 2, and
     * any other button to 3.
     */
    @ViewInject(R.id.rg_date)
    RadioGroup rgDate;
    /**
     * Shows the current period as text; tapping it opens a date picker that moves the anchor date.
     */
    @ViewInject(R.id.tvDate)
    TextView tvDate;


    @ViewInject(R.id.dynamic_title_tv)
    TextView dynamicTitleTv;
    @ViewInject(R.id.consume_oil_tv)
    TextView consumeOilTv;
    @ViewInject(R.id.burning_fat_tv)
    TextView burningFatTv;
    @ViewInject(R.id.avg_burning_fat_tv)
    TextView avgBurningFatTv;

    /**
     * Step value of the bar picked in the chart; stepTime beside it shows that bar's hour range,
     * date or month label.
     */
    @ViewInject(R.id.tvSelectStep)
    TextView tvSelectStep;
    @ViewInject(R.id.step_time)
    TextView stepTime;
    @ViewInject(R.id.tvDoneStep)
    TextView tvDoneStep;
    /**
     * Empty in day mode until day data arrives and sets "/target" plus the step unit; in the other
     * modes it only holds the step unit.
     */
    @ViewInject(R.id.tvTarget)
    TextView tvTarget;
    @ViewInject(R.id.step_kcal_tv)
    TextView tvCalorie;
    @ViewInject(R.id.step_distance_tv)
    TextView tvDistance;
    @ViewInject(R.id.more_iv)
    ImageView moreIv;
    @ViewInject(R.id.barChartView)
    SportChartView barChartView;
    /**
     * Divider that is shown and hidden together with dayDynamicLl, the day-only run list block.
     */
    @ViewInject(R.id.view)
    View view;
    @ViewInject(R.id.avg_view)
    View avgView;
    /**
     * Holds the daily-average step and distance figures, shown only outside day mode.
     */
    @ViewInject(R.id.day_avg_ll)
    LinearLayout dayAvgLl;
    @ViewInject(R.id.data_title_tv)
    TextView dataTitleTv;
    @ViewInject(R.id.day_dynamic_title_tv)
    TextView dayDynamicTitleTv;
    @ViewInject(R.id.day_dynamic_ll)
    LinearLayout dayDynamicLl;
    @ViewInject(R.id.step_scroll_view)
    NestedScrollView stepScrollView;
    @ViewInject(R.id.avg_day_step)
    TextView avgDayStep;
    @ViewInject(R.id.avg_day_distance)
    TextView avgDayDistance;
    @ViewInject(R.id.step_rv)
    RecyclerView stepRv;
    /**
     * Hidden whenever the shown period contains today, so the user cannot page into the future.
     */
    @ViewInject(R.id.ibNextDate)
    ImageButton ibNextDate;
    @ViewInject(R.id.ibShare)
    ImageButton ibShare;
    /**
     * Whether the run list adapter shows every entry; the more icon toggles it, and every new day
     * result resets it to false.
     */
    private boolean isShow = false;
    /**
     * Last day result, kept so the expand toggle and the share action can reuse it; it is null
     * when the presenter returned nothing.
     */
    private StepDayResultModel stepDayResultModel;
    private DataSportPresenter presenter;
    /**
     * Anchor date of the shown period; switching period resets it to now, while paging and the
     * picker move it.
     */
    private Date date;
    /**
     * Period mode: 0 day, 1 week, 2 month, 3 year. Nearly every method branches on it.
     */
    private int isDay = 0;
    /**
     * For week and month, the period's dates as yyyy-MM-dd strings, used as lookup keys and chart
     * labels; for year, the localized month texts. refreshDate replaces the list rather than only
     * filling it.
     */
    private List<String> datalist = new ArrayList<>();
    /**
     * Bar values in chart order, hourly steps in day mode or one entry per key in the other modes;
     * refreshDate clears it and the data callbacks append to it.
     */
    List<Integer> stepList = new ArrayList<>();
    /**
     * Twenty-four hourly range labels used for the chart selection in day mode.
     */
    List<String> dayTimeList;
    /**
     * Today's step count handed in by the caller; for today the larger of this and the server
     * value is shown.
     */
    private int step;
    private int target;
    /**
     * Localized month-and-day labels built for week and month periods.
     */
    List<String> dataTextList = new ArrayList<>();
    private boolean isKM = true;
    private StepSportAdapter adapter;
    /**
     * Detail models only for keys that had data, used by the share action; null after each refresh
     * until new data arrives.
     */
    private List<SportDetailModel> sportDetailModelList;
    /**
     * Request type keys: passed to the presenter and matched against the request type that comes
     * back in loadStepDetail.
     */
    private String MONTH = "month";
    private String DAY = "day";
    private String WEEK = "week";
    private String YEAR = "year";
    private BleBraceletReceiver bleBraceletReceiver;
    private boolean isFirst;
    /**
     * Position of today within the current period, or -1; passed to the chart as the third
     * argument of setData.
     */
    private int index = -1;
    protected BleDevice bleDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("DeviceSportActivity:onCreate");
        setTitleText(getString(R.string.title_sport));
        setWhiteBar();
        // Listens for sync status broadcasts so the screen reloads after the watch syncs;
        // unregistered in onDestroy.
        bleBraceletReceiver = new BleBraceletReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.solriza.wear.REFRESH_SYNC_DATA_STATUS");
        registerReceiver(bleBraceletReceiver, filter);
        step = getIntent().getIntExtra("step", 0);
        target = getIntent().getIntExtra("target", 0);
        LogUtil.d("当天步数：" + step);
        barChartView.setParentScrollView(stepScrollView);
        TextViewUtil.setTypeface(tvDistance);
        TextViewUtil.setTypeface(tvCalorie);
        presenter = new DataSportPresenterImpl(this, this);
        date = new Date();
        // Must be decided before initRV, because the adapter receives the unit choice once, when
        // it is constructed.
        if (SPUtil.unitIsMetric(this)) {
            isKM = true;
        } else {
            isKM = false;
        }

        // The adapter has to exist before any data callback, since loadStepDayDetail calls
        // setDatas on it.
        initRV();

        bleDevice = DeviceSP.getBindDevice(this);
        // Built before the first refresh because the chart listener indexes it in day mode.
        dayTimeList = getDayTimeList();
        // First load uses day mode, because isDay starts at 0 and date is now.
        refreshDate();
        barChartView.setOnSelectedChanged(new SportChartView.OnSelectedChanged() {

            @SuppressLint("SetTextI18n")
            @Override
            public void onChanged(int value) {
                // In day mode value is an hour index checked against the 24 labels, so value 9
                // shows the count for "9:00-10:00".
                if (isDay == 0) {
                    if (stepList != null && stepList.size() > 0) {
                        if (value < dayTimeList.size()) {
                            tvSelectStep.setText(String.valueOf(stepList.get(value)));
                            stepTime.setText(dayTimeList.get(value));
                        }
                    }
                } else {
                    // In the other modes value indexes stepList and datalist together, which
                    // setValues builds in the same key order.
                    if (stepList != null && stepList.size() > 0) {
                        tvSelectStep.setText(String.valueOf(stepList.get(value)));
                    }

                    // For week and month the selection label is the raw yyyy-MM-dd entry from
                    // datalist.
                    if (isDay == 1 || isDay == 2) {
                        if (datalist != null && datalist.size() > 0) {
                                String[] split = datalist.get(value).split("-");
                                String mouth = DateUtil.numberToMonthText(DeviceSportActivity.this,Integer.parseInt(split[1]));
                                int day = Integer.parseInt(split[2]);
                                stepTime.setText(datalist.get(value));
                        }
                    }
                    // For year the label is the localized month text from DateUtil.getMonthText.
                    if (isDay == 3) {
                        if (datalist != null && datalist.size() > 0) {
                            String monthText = datalist.get(value) ;
                            stepTime.setText(monthText);
                        }
                    }
                }
            }
        });
        // Each period switch jumps back to the period containing today, sets the bottom axis
        // labels, then reloads.
        rgDate.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                ProgressDialogUtil.show(DeviceSportActivity.this,R.string.loading);
                date = new Date();
                if (checkedId == R.id.rb_day) {
                    isDay = 0;
                    // Day mode takes its hourly axis labels straight from DateUtil.getDayTime.
                    barChartView.setBottomTextList(DateUtil.getDayTime(),false);
                } else if (checkedId == R.id.rb_week) {
                    isDay = 1;
                    setWeekBottomText();
                } else if (checkedId == R.id.rb_month) {
                    isDay = 2;
                    setMonthBottomText();
                } else {
                    isDay = 3;
                    barChartView.setBottomTextList(DateUtil.getYearToMonth(),false);
                }
                refreshDate();
            }
        });

        // date was just set to now, so in practice this hides the next button; refreshDate applies
        // the same rule on every later change.
        if (DateUtil.isToday(date)) {
            ibNextDate.setVisibility(View.GONE);
        } else {
            ibNextDate.setVisibility(View.VISIBLE);
        }

        String monthDay = DateUtil.format(date, "yyyy-MM-dd");
        String[] split = monthDay.split("-");
        tvDate.setText(DateUtil.format(date, "yyyy-MM-dd"));

        ProgressDialogUtil.show(this,R.string.loading);

    }

    /**
     * Builds month axis labels by dropping the first five characters, the year and its dash, from
     * each yyyy-MM-dd date, leaving month-day.
     */
    private void setMonthBottomText() {
        List<String> monthDate = DateUtil.getMonthDate(date);
        List<String> monthDays = new ArrayList<>();
        for (String s : monthDate) {
            monthDays.add(s.substring(5));
        }
        barChartView.setBottomTextList(monthDays,true);
    }

    /**
     * Week axis labels are localized weekday names rather than the dates themselves.
     */
    private void setWeekBottomText() {
        List<String> weekDate = DateUtil.getWeekDate(date);
        List<String> weekText = DateUtil.getWeekText(this);
        barChartView.setBottomTextList(weekText,false);
    }

    private void setDayBottomText(){
        List<String> weekDate = DateUtil.getWeekDate(date);
        List<String> weekText = DateUtil.getWeekText(this);
        barChartView.setBottomTextList(weekText,false);
    }
    /**
     * Hours are not zero-padded: the list runs from "0:00-1:00" to "23:00-24:00", 24 entries.
     */
    private List<String> getDayTimeList() {
        List<String> dayTimeList = new ArrayList<>();
        for (int i = 0; i <= 23; i++) {
            dayTimeList.add(i + ":00" + "-" + (i + 1) + ":00");
        }
        return dayTimeList;
    }

    /**
     * Moves the anchor date back one unit of the current mode through the matching DateUtil
     * helper, then reloads.
     */
    @Event(R.id.ibLastDate)
    private void tvLastDateClick(View view) {
        ProgressDialogUtil.show(this,R.string.loading);
        if (isDay == 0) {
            date = DateUtil.lastDay(date, 1);
        } else if (isDay == 1) {
            date = DateUtil.getLastWeek(date);
        } else if (isDay == 2) {
            date = DateUtil.getLastMonday(date);
        } else {
            date = DateUtil.getLastYear(date);
        }
        refreshDate();
    }

    /**
     * Moves the anchor forward the same way; the button is only visible when the period does not
     * contain today.
     */
    @Event(R.id.ibNextDate)
    private void tvNextDateClick(View view) {
        ProgressDialogUtil.show(this,R.string.loading);
        if (isDay == 0) {
            date = DateUtil.nextDay(date, 1);
        } else if (isDay == 1) {
            date = DateUtil.getNextWeekMonday(date);
        } else if (isDay == 2) {
            date = DateUtil.getNextMonday(date);
        } else {
            date = DateUtil.getNextYear(date);
        }
        refreshDate();
    }

    /**
     * Rebuilds the screen for the current isDay and date, then fires one presenter request whose
     * callback fills stepList and the chart.
     */
    private void refreshDate() {
        // Reset first; only the week, month and current-year branches set it again.
        index = -1;
        showView();
        // Cleared so sharing does nothing until data for the new period has arrived.
        sportDetailModelList = null;
        datalist.clear();
        dataTextList.clear();
        // Emptied because the callbacks append to it rather than replace it.
        stepList.clear();
        if (isDay == 0) {
            if (DateUtil.isToday(date)) {
                ibNextDate.setVisibility(View.GONE);
            } else {
                ibNextDate.setVisibility(View.VISIBLE);
            }
            String dateText = DateUtil.format(date, "yyyy-MM-dd");
            String[] split = dateText.split("-");
            tvDate.setText(DateUtil.format(date, "yyyy-MM-dd"));
            presenter.getStepTypeDetail(date, DAY);
        } else if (isDay == 1) {
            // In week mode today's position becomes index, or -1 when today falls outside the
            // week.
            datalist = DateUtil.getWeekDate(date);
            String today = DateUtil.format(new Date(), "yyyy-MM-dd");
            index = datalist.indexOf(today);
            dataTextList = DateUtil.getMonthAndDayText(datalist,this);
            // The range label drops leading zeros on days through parseInt: the same month gives
            // year.05.4 - 10, and a range crossing months gives 05.29 - 06.4, with no year.
            String[] start = datalist.get(0).split("-");
            String[] end = datalist.get(datalist.size() - 1).split("-");
            String startMonthText;
            String rangeText;
            if (start[1].equals(end[1])){
                startMonthText = start[0]+"."+start[1];
                rangeText =  startMonthText +"."+Integer.parseInt(start[2])+" - " + Integer.parseInt(end[2]);

            }else {
                rangeText =  start[1]+"."+Integer.parseInt(start[2]) +" - "+ end[1]+"."+Integer.parseInt(end[2]);
            }
            tvDate.setText(rangeText);
            // Next is hidden when the week contains today's yyyy-MM-dd, which is the same format
            // datalist uses.
            if (datalist.contains(DateUtil.format(new Date(), "yyyy-MM-dd"))) {
                ibNextDate.setVisibility(View.GONE);
            } else {
                ibNextDate.setVisibility(View.VISIBLE);
            }
            presenter.getStepTypeDetail(date, WEEK);
        } else if (isDay == 2) {
            datalist = DateUtil.getMonthDate(date);
            // Axis labels are rebuilt here because paging or the picker can move the anchor into a
            // month with a different day count.
            setMonthBottomText();
            String today = DateUtil.format(new Date(), "yyyy-MM-dd");
            index = datalist.indexOf(today);
            dataTextList = DateUtil.getMonthAndDayText(datalist,this);
            String monthText;
            String[] split = DateUtil.format(date, "yyyy-MM").split("-");
            monthText = split[0]+"."  + DateUtil.numberToMonthText(this,Integer.parseInt(split[1]));
            // The header shows yyyy-MM.
            tvDate.setText(DateUtil.format(date, "yyyy-MM"));
            if (datalist.contains(DateUtil.format(new Date(), "yyyy-MM-dd"))) {
                ibNextDate.setVisibility(View.GONE);
            } else {
                ibNextDate.setVisibility(View.VISIBLE);
            }
            presenter.getStepTypeDetail(date, MONTH);
        } else {
            // In year mode datalist holds display texts; setStepDetail looks up data with
            // DateUtil.getYearToMonthKey instead.
            datalist = DateUtil.getMonthText(this);
            String monthText = DateUtil.format(date, "yyyy") + ".01 - 12";
            tvDate.setText(monthText);

            // index is set only for the current year, as the month number minus one; for example
            // "07" gives 6. Other years keep -1 and show the next button.
            if (DateUtil.format(new Date(), "yyyy").equals(DateUtil.format(date, "yyyy"))) {
                String nowMonth = DateUtil.format(new Date(), "yyyy-MM");
                String month = nowMonth.split("-")[1];
                index = Integer.parseInt(month) - 1;
                LogUtil.d("月份：" + index);
                ibNextDate.setVisibility(View.GONE);
            } else {
                ibNextDate.setVisibility(View.VISIBLE);
            }
            presenter.getStepTypeDetail(date, YEAR);
        }
    }

    /**
     * Switches the layout between day mode, which shows the run list and hides the averages, and
     * the other modes. It also picks the titles by whether date lies in the current day, week,
     * month or year.
     */
    private void showView() {
        dayDynamicLl.setVisibility(isDay == 0 ? View.VISIBLE : View.GONE);
        view.setVisibility(isDay == 0 ? View.VISIBLE : View.GONE);
        dayAvgLl.setVisibility(isDay == 0 ? View.GONE : View.VISIBLE);
        avgView.setVisibility(isDay == 0 ? View.GONE : View.VISIBLE);
        tvTarget.setText(isDay == 0 ? "" : getString(R.string.step));
        if (isDay == 0) {
            if (DateUtil.isToday(date)) {//今天
                dataTitleTv.setText(getString(R.string.totay_data));
                dayDynamicTitleTv.setText(getString(R.string.totay_dynamic));
            } else {
                dataTitleTv.setText(getString(R.string.on_day_data));
                dayDynamicTitleTv.setText(getString(R.string.on_day_dynamic));
            }
        } else if (isDay == 1) {
            if (DateUtil.isThisWeek(date)) {//本周
                dataTitleTv.setText(getString(R.string.this_week_data));
                dynamicTitleTv.setText(getString(R.string.this_week_dynamic));
            } else {
                dataTitleTv.setText(getString(R.string.one_week_data));
                dynamicTitleTv.setText(getString(R.string.one_week_dynamic));
            }
        } else if (isDay == 2) {
            if (DateUtil.format(new Date(), "yyyy-MM").equals(DateUtil.format(date, "yyyy-MM"))) {
                dataTitleTv.setText(getString(R.string.this_month_data));
                dynamicTitleTv.setText(getString(R.string.this_month_dynamic));
            } else {
                dataTitleTv.setText(getString(R.string.one_month_data));
                dynamicTitleTv.setText(getString(R.string.one_month_dynamic));
            }
        } else {
            if (DateUtil.format(new Date(), "yyyy").equals(DateUtil.format(date, "yyyy"))) {
                dataTitleTv.setText(getString(R.string.this_year_data));
                dynamicTitleTv.setText(getString(R.string.this_year_dynamic));
            } else {
                dataTitleTv.setText(getString(R.string.one_year_data));
                dynamicTitleTv.setText(getString(R.string.one_year_dynamic));
            }
        }
    }


    /**
     * The picker opens on the anchor date; Calendar months are zero-based, so one is added back,
     * and fillZero pads month and day so the text parses as yyyy-MM-dd. The mode stays as it is,
     * and refreshDate recomputes the period that contains the picked date.
     */
    @Event(value = {R.id.tvDate})
    private void tvDateClick(View view) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog.OnDateSetListener dateListener = (view1, year1, month1, dayOfMonth) -> {
            date = DateUtil.parse(year1 + "-" + StringUtil.fillZero(month1 + 1, 2) + "-" + StringUtil.fillZero(dayOfMonth, 2), "yyyy-MM-dd");
            refreshDate();
        };
        DatePickerDialog dialog = new DatePickerDialog(this, dateListener, year, month, day);
        dialog.show();
    }

    /**
     * The icon is swapped according to the old flag before the flag flips; the adapter only hears
     * of the change when there are run entries.
     */
    @Event(value = {R.id.more_iv})
    private void moreIvClick(View view) {
        if (!isShow) {//所有运动显示全部
            moreIv.setImageResource(R.mipmap.health_step_up);
        } else {
            moreIv.setImageResource(R.mipmap.health_step_unfold);
        }
        isShow = !isShow;
        if (stepDayResultModel != null) {
            if (stepDayResultModel.getRunMotion() != null && stepDayResultModel.getRunMotion().size() > 0) {
                adapter.setDatas(stepDayResultModel.getRunMotion(), isShow);
            }
        }

    }

    /**
     * Day-mode callback. A null model shows placeholders, hides the run list and clears the chart;
     * otherwise it fills totals, the hourly chart, oil and fat equivalents and the run list.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void loadStepDayDetail(StepDayResultModel model) {
        stepDayResultModel = model;
        if (stepDayResultModel == null) {
            tvSelectStep.setText("--");
            stepTime.setText("-- --");
            tvDoneStep.setText("--");
            dayDynamicLl.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
            barChartView.setData(null, 12,-1);
        } else {
            tvSelectStep.setText("--");
            stepTime.setText("-- --");
            // Today's target comes from the caller's intent; past days use the target stored in
            // the model.
            if (DateUtil.isToday(date)) {
                tvTarget.setText("/" + target + getString(R.string.step));
            } else {
                tvTarget.setText("/" + stepDayResultModel.getTarget() + getString(R.string.step));
            }

            if (DateUtil.isToday(date)) {
                // For today the larger count wins; an intent count of 5230 against a model count
                // of 5000 shows 5230.
                tvDoneStep.setText(step > stepDayResultModel.getStep() ? String.valueOf(step) : String.valueOf(stepDayResultModel.getStep()));
            } else {
                tvDoneStep.setText(String.valueOf(stepDayResultModel.getStep()));
            }

            tvCalorie.setText(String.format(getString(R.string.consume_calorie), String.valueOf(stepDayResultModel.getCalorie())));
            // Distance is shown as given in kilometres, or converted with km2mi and formatted to
            // two digits for imperial units.
            String distance = isKM ? getString(R.string.data_sport_distance) + stepDayResultModel.getDistance() + getString(R.string.step_unit_km) : getString(R.string.data_sport_distance) + NumberUtil.floatToString(NumberUtil.km2mi(stepDayResultModel.getDistance()), 2) + getString(R.string.unit_mi);
            tvDistance.setText(distance);
            if (stepDayResultModel.getSteps() != null && stepDayResultModel.getSteps().size() > 0) {
                stepList.addAll(stepDayResultModel.getSteps());
                barChartView.setData(stepList, 12,-1);
            } else {
                barChartView.setData(null, 12,-1);
            }
            // A comma is swapped for a dot because Double.parseDouble only accepts a dot as the
            // decimal sign.
            String oilStr = NumberUtil.calorieToOil(stepDayResultModel.getCalorie());
            if (oilStr.contains(",")) {
                oilStr = oilStr.replace(",", ".");
            }
            // Values above 1000 are divided by 1000 and shown with the larger-unit string, so 1500
            // becomes 1.5 under save_rise_oil; 1000 or less stays in millilitres.
            if (Double.parseDouble(oilStr) > 1000) {//当超过1000时，需转化为L
                oilStr = NumberUtil.bigDecimalStr(BigDecimal.valueOf(Double.parseDouble(oilStr) / 1000));
                if (oilStr.contains(",")) {
                    oilStr = oilStr.replace(",", ".");
                }
                consumeOilTv.setText(String.format(getString(R.string.save_rise_oil), oilStr));
            } else {
                consumeOilTv.setText(String.format(getString(R.string.save_milliliter_oil), oilStr));
            }
            // Fat follows the same rule: above 1000 it is divided by 1000 and shown as kilograms,
            // otherwise as grams.
            String fatStr = NumberUtil.calorieToFat(stepDayResultModel.getCalorie());
            if (fatStr.contains(",")) {
                fatStr = fatStr.replace(",", ".");
            }
            if (Double.parseDouble(fatStr) > 1000) {//当超过1000时，需转化为kg（千克）
                fatStr = NumberUtil.bigDecimalStr(BigDecimal.valueOf(Double.parseDouble(fatStr) / 1000));
                if (fatStr.contains(",")) {
                    fatStr = fatStr.replace(",", ".");
                }
                burningFatTv.setText(String.format(getString(R.string.burning_kg_fat), fatStr));
            } else {
                burningFatTv.setText(String.format(getString(R.string.burning_g_fat), fatStr));
            }
            // Each new result starts collapsed; the expand icon is only offered when there are
            // more than three runs.
            if (stepDayResultModel.getRunMotion() != null && stepDayResultModel.getRunMotion().size() > 0) {
                isShow = false;
                adapter.setDatas(stepDayResultModel.getRunMotion(), isShow);
                if (stepDayResultModel.getRunMotion().size() > 3) {
                    moreIv.setVisibility(View.VISIBLE);
                    moreIv.setImageResource(R.mipmap.health_step_unfold);
                } else {
                    moreIv.setVisibility(View.GONE);
                }
                dayDynamicLl.setVisibility(View.VISIBLE);
                view.setVisibility(View.VISIBLE);
            } else {
                dayDynamicLl.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The adapter starts with no data and a unit flag that stays fixed for the life of the
     * activity.
     */
    private void initRV() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        adapter = new StepSportAdapter(this, null, isKM);
        stepRv.setLayoutManager(layoutManager);
        stepRv.setAdapter(adapter);
    }

    /**
     * Callback for week, month and year data. A null result shows placeholders and an empty chart;
     * otherwise the chart bars come from setStepDetail and totals, averages, oil and fat come from
     * the result.
     */
    @Override
    public void loadStepDetail(StepDetailResult result, String requestType) {
        if (result == null) {
            tvSelectStep.setText("--");
            stepTime.setText("-- --");
            tvDoneStep.setText("--");
            avgDayDistance.setText("--");
            avgDayStep.setText("--");
            barChartView.setData(null, 0,index);
        } else {
            setStepDetail(result.getSportDetail(), requestType);
            tvDoneStep.setText(String.valueOf(result.getStepCount()));
            String distance = isKM ? getString(R.string.data_sport_distance) + result.getDistanceCount() + getString(R.string.step_unit_km) : getString(R.string.data_sport_distance) + NumberUtil.floatToString(NumberUtil.km2mi((float) result.getDistanceCount()), 2) + getString(R.string.unit_mi);
            tvDistance.setText(distance);
            tvCalorie.setText(String.format(getString(R.string.consume_calorie), String.valueOf(result.getCalorieCount())));

            avgDayStep.setText(result.getStepAvg() + getString(R.string.step));
            // The average distance in miles is the raw km2mi value; unlike the total, it is not
            // formatted to two digits.
            String avgDayStr = isKM ? result.getDistanceAvg() + getString(R.string.step_unit_km) : NumberUtil.km2mi(result.getDistanceAvg()) + getString(R.string.unit_mi);
            avgDayDistance.setText(avgDayStr);

            String oilStr = NumberUtil.calorieToOil(result.getCalorieCount());
            if (oilStr.contains(",")) {
                oilStr = oilStr.replace(",", ".");
            }
            if (Double.parseDouble(oilStr) > 1000) {//当超过1000时，需转化为L
                oilStr = NumberUtil.bigDecimalStr(BigDecimal.valueOf(Double.parseDouble(oilStr) / 1000));
                if (oilStr.contains(",")) {
                    oilStr = oilStr.replace(",", ".");
                }
                consumeOilTv.setText(String.format(getString(R.string.save_rise_oil), oilStr));
            } else {
                consumeOilTv.setText(String.format(getString(R.string.save_milliliter_oil), oilStr));
            }
            String fatStr = NumberUtil.calorieToFat(result.getCalorieCount());
            if (fatStr.contains(",")) {
                fatStr = fatStr.replace(",", ".");
            }
            if (Double.parseDouble(fatStr) > 1000) {//当超过1000时，需转化为kg（千克）
                fatStr = NumberUtil.bigDecimalStr(BigDecimal.valueOf(Double.parseDouble(fatStr) / 1000));
                if (fatStr.contains(",")) {
                    fatStr = fatStr.replace(",", ".");
                }
                burningFatTv.setText(String.format(getString(R.string.burning_kg_fat), fatStr));
            } else {
                burningFatTv.setText(String.format(getString(R.string.burning_g_fat), fatStr));
            }

            // Average fat uses the same comma fix and the 1000 threshold for kilograms.
            String avgFatStr = NumberUtil.calorieToFat(result.getCalorieAvg());
            if (avgFatStr.contains(",")) {
                avgFatStr = avgFatStr.replace(",", ".");
            }
            if (Double.parseDouble(avgFatStr) > 1000) {//当超过1000时，需转化为kg（千克）
                avgFatStr = NumberUtil.bigDecimalStr(BigDecimal.valueOf(Double.parseDouble(avgFatStr) / 1000));
                if (avgFatStr.contains(",")) {
                    avgFatStr = avgFatStr.replace(",", ".");
                }
                avgBurningFatTv.setText(String.format(getString(R.string.burning_kg_fat), avgFatStr));
            } else {
                avgBurningFatTv.setText(String.format(getString(R.string.burning_g_fat), avgFatStr));
            }

        }
    }

    /**
     * Picks the lookup keys by request type: week and month use the dates in datalist, and year
     * uses DateUtil.getYearToMonthKey because datalist then holds display texts. Any other type,
     * such as day, adds no bars.
     */
    private void setStepDetail(Map<String, SportDetailModel> sportDetailModel, String requestType) {
        List<String> dateTextList = new ArrayList<>();

        if (WEEK.equals(requestType)) {
            dateTextList.addAll(datalist);
            setValues(sportDetailModel, dateTextList);
        } else if (MONTH.equals(requestType)) {
            dateTextList.addAll(datalist);
            setValues(sportDetailModel, dateTextList);
        } else if (YEAR.equals(requestType)) {
            dateTextList.addAll(DateUtil.getYearToMonthKey());
            setValues(sportDetailModel, dateTextList);
        }
    }

    /**
     * Appends one bar per key in key order, with 0 where the map has no entry, so stepList lines
     * up with datalist for chart selection. Only keys that had data go into sportDetailModelList.
     * The second setData argument differs by mode: 25, 12 or 20.
     */
    private void setValues(Map<String, SportDetailModel> sportDetailModel, List<String> dateTextList) {
        sportDetailModelList = new ArrayList<>();
        for (String dateValue : dateTextList) {
            SportDetailModel detailModel = sportDetailModel.get(dateValue);
            if (detailModel != null) {
                sportDetailModelList.add(detailModel);
                stepList.add(detailModel.getStep());
            } else {
                stepList.add(0);
            }
        }
        if (isDay == 1) {
            barChartView.setData(stepList, 25,index);
        } else if (isDay == 2){
            barChartView.setData(stepList, 12,index);
        }else if (isDay == 3){
            LogUtil.d("年：月份"+index);
            barChartView.setData(stepList, 20,index);
        }
    }

    /**
     * Builds share data and opens the preview screen; nothing opens when the current period has no
     * data.
     */
    @Event(value = {R.id.ibShare})
    private void ibShareClick(View view) {
        ShareSportModel shareSportModel = null;
        if (isDay == 0) {
            if (stepDayResultModel != null) {
                shareSportModel = new ShareSportModel();
                shareSportModel.setStartTime(stepDayResultModel.getDate());
                shareSportModel.setCalorie(stepDayResultModel.getCalorie());
                shareSportModel.setDistance(stepDayResultModel.getDistance());
                shareSportModel.setStep(stepDayResultModel.getStep());
                shareSportModel.setQueryType(isDay);
            }
        } else {
            // Totals cover only keys that had data, and the average uses integer division; for
            // example 4000, 6000 and 2000 give a total of 12000, a max of 6000 and a step of 4000.
            if (sportDetailModelList != null && sportDetailModelList.size() > 0) {
                int max = 0;
                int total = 0;
                for (SportDetailModel detailModel : sportDetailModelList) {
                    total += detailModel.getStep();
                    if (max < detailModel.getStep()) {
                        max = detailModel.getStep();
                    }
                }
                shareSportModel = new ShareSportModel();
                shareSportModel.setMaxStep(max);
                shareSportModel.setTotalStep(total);
                shareSportModel.setQueryType(isDay);
                shareSportModel.setStep(total / sportDetailModelList.size());
                // Year shares span yyyy/01 to yyyy/12; week and month use the first and last dates
                // in datalist.
                if (isDay == 3) {
                    String monthDay = DateUtil.format(date, "yyyy/MM/dd");
                    shareSportModel.setStartTime(monthDay.split("/")[0] + "/"+"01");
                    shareSportModel.setEndTime(monthDay.split("/")[0] + "/"+"12");
                } else {
                    shareSportModel.setStartTime(datalist.get(0));
                    shareSportModel.setEndTime(datalist.get(datalist.size() - 1));
                }
            }
        }

        if (shareSportModel != null) {
            Intent intent = new Intent(this, SharePreviewActivity.class);
            intent.putExtra("ShareSportModel", shareSportModel);
            startActivity(intent);
        }
    }

    /**
     * Reloads the current period with the current anchor date whenever the sync status broadcast
     * arrives while dataSyncStatus is 2 or 3.
     */
    class BleBraceletReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.solriza.wear.REFRESH_SYNC_DATA_STATUS".equals(action)) {
                if (WatchApplication.dataSyncStatus == 3 || WatchApplication.dataSyncStatus == 2) {
                    LogUtil.d("计步数据同步成功！");
                    isFirst = true;
                    refreshDate();
                }
            }
        }

    }

    /**
     * Unregisters the receiver that onCreate registered, so no broadcast reaches the destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bleBraceletReceiver != null) {
            unregisterReceiver(bleBraceletReceiver);
        }
    }

}
