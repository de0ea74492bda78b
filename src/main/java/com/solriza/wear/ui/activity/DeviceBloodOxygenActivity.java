/*
 * Shows blood-oxygen readings for a day, week, month or year and lets the user move between
 * periods. A radio group picks the period mode, the arrow buttons and a date picker move the
 * anchor date, and each change funnels into refreshDate. refreshDate rebuilds the period's labels,
 * asks the presenter for data and resets the selection. The presenter answers through the two load
 * callbacks, which fill the chart and the summary text. A broadcast about sync status triggers
 * refreshDate again, so the open screen reloads after a sync.
 */
package com.solriza.wear.ui.activity;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.solriza.ble.utils.StringUtil;
import com.solriza.wear.R;
import com.solriza.wear.WatchApplication;
import com.solriza.wear.callback.DataBloodOxygenCallback;
import com.solriza.wear.model.AllBooldOxygenModel;
import com.solriza.wear.model.ArticleViewModel;
import com.solriza.wear.model.BooldOxygenWeekModel;
import com.solriza.wear.model.HeartRateDetailModel;
import com.solriza.wear.presenter.DataBloodOxygenPresenter;
import com.solriza.wear.presenter.DataBloodOxygenPresenterImpl;
import com.solriza.wear.ui.dialog.RateLimitDialog;
import com.solriza.wear.utils.DateUtil;
import com.solriza.wear.view.SpO2ChartView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_blood_oxygen)
public class DeviceBloodOxygenActivity extends BaseActivity implements DataBloodOxygenCallback,View.OnClickListener{
    @ViewInject(R.id.new_time_tv)
    TextView newTimeTv;
    @ViewInject(R.id.new_record_time)
    TextView newRecordTime;
    @ViewInject(R.id.Oxygen_value_tv)
    TextView OxygenValueTv;
    @ViewInject(R.id.Oxygen_range_tv)
    TextView OxygenRangeTv;


    @ViewInject(R.id.scrollView)
    ScrollView scrollView;
    @ViewInject(R.id.tvTime)
    TextView tvTime;
    @ViewInject(R.id.tvDate)
    TextView tvDate;
    @ViewInject(R.id.tvSelectHR)
    TextView tvSelectHR;
    @ViewInject(R.id.ibLastDate)
    ImageButton ibLastDate;
    @ViewInject(R.id.ibNextDate)
    ImageButton ibNextDate;
    @ViewInject(R.id.rg_date)
    RadioGroup rgDate;
    @ViewInject(R.id.rl_most_step)
    LinearLayout rlMostStep;
    @ViewInject(R.id.bo_cv)
    CardView boCv;
    @ViewInject(R.id.no_data_cv)
    CardView noDataCv;

    @ViewInject(R.id.spo2View)
    SpO2ChartView spo2View;

    //1=周，2=月，3=年
    private int mIsDay = 0;
    /**
     * Anchor date of the displayed period; every period list and label is derived from it.
     */
    private Date date;
    private List<String> dayTimeList;
    private DataBloodOxygenPresenter presenter;
    /**
     * Labels for the current period: dates in week and month mode, month texts in year mode. In
     * those modes they are also the keys looked up in the loaded map.
     */
    private List<String> dataList =new ArrayList<>();
    private List<String> weekList =new ArrayList<>();
    private List<ArticleViewModel> articleViewModels;
    private List<HeartRateDetailModel.HeartRate> heartRates;
    private RateLimitDialog rateLimitDialog;


    /**
     * These four strings are passed to the presenter as the type of period being requested.
     */
    private String MONTH = "month";
    private String DAY = "day";
    private String WEEK = "week";
    private String YEAR = "year";
    /**
     * Position of today within the current period, or -1 when the period does not contain today;
     * it is passed to the chart along with the values.
     */
    private int index = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWhiteBar();
        // The receiver is registered here and unregistered in onDestroy, so it only lives as long
        // as this activity.
        bleBraceletReceiver = new BleBraceletReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.solriza.wear.REFRESH_SYNC_DATA_STATUS");
        registerReceiver(bleBraceletReceiver, intentFilter);
        newTimeTv.setText(getString(R.string.lowest_value)+" - "+getString(R.string.highest_value));

        // Sets the chart's guide values before any data is loaded.
        spo2View.setGuidesValues(new int[]{0,60,80,100});
        date = new Date();
        presenter = new DataBloodOxygenPresenterImpl(this, this);
        refreshDate();
        spo2View.setParentScrollView(scrollView);
        spo2View.setBottomTextList(DateUtil.getDayTime(), false, true);
        spo2View.setOnSelectedChanged(new SpO2ChartView.OnSelectedChanged() {
            @Override
            public void onChanged(int position) {
                LogUtil.d("重新选中事件触发:"+position);
                // Chart positions line up with hrList because each load fills it with one entry
                // per label. A stored 0 means no reading, so it is shown as "--" rather than 0%.
                if (hrList!=null&&hrList.size()>0){
                    if (hrList.get(position)==0)
                        tvSelectHR.setText("--");
                    else
                        tvSelectHR.setText(String.valueOf(String.valueOf(hrList.get(position))+"%"));
                }
                if (mIsDay==0){
                    tvTime.setText(getDayTimeList().get(position));
                }else if (mIsDay==1||mIsDay==2){
                    if (dataList != null && dataList.size() > 0) {
                        tvTime.setText(dataTextList.get(position));
                        tvTime.setText(dataList.get(position));
                    }
                }if (mIsDay==3){
                    if (dataList != null && dataList.size() > 0) {
                        tvTime.setText(dataList.get(position));
                    }
                }
            }
        });



        rgDate.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Changing the period type always jumps back to the period containing today,
                // whatever date was shown before.
                date = new Date();
                if (checkedId == R.id.rb_day) {
                    mIsDay = 0;
                    rlMostStep.setVisibility(View.VISIBLE);
                    spo2View.setBottomTextList(DateUtil.getDayTime(), false, true);
                } else if (checkedId == R.id.rb_week) {
                    rlMostStep.setVisibility(View.GONE);
                    mIsDay = 1;
                    setWeekBottomText();
                } else if (checkedId == R.id.rb_month) {
                    rlMostStep.setVisibility(View.GONE);
                    mIsDay = 2;
                    setMonthBottomText();
                } else {
                    rlMostStep.setVisibility(View.GONE);
                    mIsDay = 3;
                    spo2View.setBottomTextList(DateUtil.getYearToMonth(), false, false);
                }
                // Runs after mIsDay and the bottom labels are updated, so the new mode's request
                // and header are built with the right type.
                refreshDate();
            }
        });

    }

    /**
     * Exactly one of the two cards is visible at a time: the no-data card when noD is true, the
     * chart card otherwise.
     */
    private void setCardViewVis(boolean noD){
        noDataCv.setVisibility(noD?View.VISIBLE:View.GONE);
        boCv.setVisibility(noD?View.GONE:View.VISIBLE);
    }

    /**
     * 上一天
     *
     * @param view
     */
    @Event(R.id.ibLastDate)
    private void tvLastDateClick(View view) {
        // The step size follows the mode: one day, one week, a month-mode step through
        // DateUtil.getLastMonday, or one year. refreshDate then rebuilds everything for the new
        // anchor.
        if (mIsDay == 0) {
            date = DateUtil.lastDay(date, 1);
        } else if (mIsDay==1) {
            date = DateUtil.getLastWeek(date);
        }else if (mIsDay==2) {
            date = DateUtil.getLastMonday(date);
        }else {
            date = DateUtil.getLastYear(date);
        }
        refreshDate();
    }


    /**
     * 下一天
     *
     * @param view
     */
    @Event(R.id.ibNextDate)
    private void tvNextDateClick(View view) {
        // Mirrors tvLastDateClick. The button is hidden while the shown period contains today, so
        // this handler cannot step past the current period.
        if (mIsDay == 0) {
            date = DateUtil.nextDay(date, 1);
        } else if (mIsDay==1) {
            date = DateUtil.getNextWeekMonday(date);
        }else if (mIsDay==2) {
            date = DateUtil.getNextMonday(date);
        }else {
            date = DateUtil.getNextYear(date);
        }
        refreshDate();

    }

    private void setMonthBottomText() {
      List<String> monthList = DateUtil.getMonthDate(date);
      List<String> textList = new ArrayList<>();
      for (String s : monthList) {
          // Drops the first five characters; for a yyyy-MM-dd date this leaves MM-dd, so the axis
          // shows month and day without the year.
          textList.add(s.substring(5));
      }
        spo2View.setBottomTextList(textList, true, false);
    }


    private void setWeekBottomText() {
        weekList.clear();
        weekList = DateUtil.getWeekDate(date);
        List<String> details = DateUtil.getWeekText(this);
        // The axis shows the week-day texts from DateUtil.getWeekText, not the dates stored in
        // weekList.
        spo2View.setBottomTextList(details,false, false);

    }

    /**
     * 刷新数据
     */
    private void refreshDate() {
        // Selection, labels and data are reset before each request, so nothing from the previous
        // period stays on screen while the new data loads.
        index = -1;
        if (dayTimeList == null) {
            dayTimeList = DateUtil.getTimeList();
        }
        tvSelectHR.setText("--");
        tvTime.setText("--");
        // setValues appends to hrList, so it must be emptied here or a new load would stack onto
        // the old values.
        hrList.clear();
        dataList.clear();
        if (mIsDay == 0) {
            if (DateUtil.isToday(date)) {
                // The extra row is shown only when the day shown is today; the next arrow is
                // hidden then, since there is no later day to step to.
                rlMostStep.setVisibility(View.VISIBLE);
                ibNextDate.setVisibility(View.GONE);
            } else {
                rlMostStep.setVisibility(View.GONE);
                ibNextDate.setVisibility(View.VISIBLE);
            }
            this.tvDate.setText(DateUtil.format(date, "yyyy-MM-dd"));
            LogUtil.d("日数据请求");
            presenter.getBloodOxygenDetail(date, DAY);
        } else if (mIsDay == 1) {
            dataList = DateUtil.getWeekDate(date);//当前所属周的日期集合
            dataTextList =  DateUtil.getMonthAndDayText(dataList,this);
            // indexOf gives -1 when today is outside this week, which leaves no position marked as
            // today.
            index = dataList.indexOf(DateUtil.format(new Date(), "yyyy-MM-dd"));
            presenter.getBloodOxygenDetail(date, WEEK);
            String startDate = this.dataList.get(0);
            String[] firstDate = startDate.split("-");
            String firstMonth = firstDate[1];
            String firstDay = firstDate[2];
            String endDate = this.dataList.get(this.dataList.size()-1);
            String[] lastDate = endDate.split("-");
            String lastMonth = lastDate[1];
            String lastDay = lastDate[2];
            String format;
            // Only the month parts are compared. A week from yyyy-03-04 to yyyy-03-10 becomes
            // "yyyy.03.4 - 10". One running into the next month, such as 03-28 to 04-03, becomes
            // "03.28 - 04.3" without a year. parseInt removes the day's leading zero.
            if (firstDate[1].equals(lastDate[1])){
                format = firstDate[0]+"."+firstDate[1] + "." + Integer.parseInt(firstDay) + " - " + Integer.parseInt(lastDay);
            }else {
                format = firstDate[1]+"."+Integer.parseInt(firstDay) + " - " +lastMonth+"."+Integer.parseInt(lastDay);
            }
            this.tvDate.setText(format);

            // Hiding the next arrow whenever today falls in the shown week keeps navigation from
            // moving into future weeks.
            if (this.dataList.contains(DateUtil.format(new Date(), "yyyy-MM-dd"))) {
                ibNextDate.setVisibility(View.GONE);
            } else {
                ibNextDate.setVisibility(View.VISIBLE);
            }

        } else if (mIsDay == 2) {
            dataList = DateUtil.getMonthDate(date);//当前所属月的日期集合
            // The axis labels are rebuilt from the anchor date because months differ in length, so
            // the label count changes with the month.
            setMonthBottomText();
            index = dataList.indexOf(DateUtil.format(new Date(), "yyyy-MM-dd"));
            dataTextList = DateUtil.getMonthAndDayText(dataList,this);
            presenter.getBloodOxygenDetail(date, MONTH);
            tvDate.setText(DateUtil.format(date, "yyyy - MM"));

            if (this.dataList.contains(DateUtil.format(new Date(), "yyyy-MM-dd"))) {
                ibNextDate.setVisibility(View.GONE);
            } else {
                ibNextDate.setVisibility(View.VISIBLE);
            }

        } else {
            dataList = DateUtil.getMonthText(this);//一年中的月份文本集合
            String format = DateUtil.format(date, "yyyy") + ".01 - 12";
            tvDate.setText(format);

            if (DateUtil.format(new Date(),"yyyy").equals(DateUtil.format(date, "yyyy"))){
                String[] split = DateUtil.format(new Date(),"yyyy-MM").split("-");
                // parseInt turns the month "07" into 7, and that text is looked up in the list
                // from DateUtil.getYearToMonth. index is set only when the shown year is the
                // current year; for other years it stays -1.
                index = DateUtil.getYearToMonth().indexOf(String.valueOf(Integer.parseInt(split[1])));
                ibNextDate.setVisibility(View.GONE);
            }else {
                ibNextDate.setVisibility(View.VISIBLE);
            }
            presenter.getBloodOxygenDetail(date, YEAR);
        }
    }

    /**
     * 修改日期
     *
     * @param view
     */
    @Event(R.id.tvDate)
    private void tvDateClick(View view) {
        // Opens the picker at the current anchor date. The chosen day becomes the new anchor while
        // the period type stays the same, so refreshDate shows whichever week, month or year
        // contains it.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);// 月
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        new DatePickerDialog(this, (view3, year1, month1, dayOfMonth) -> {
            // DatePickerDialog months are zero-based, so 1 is added and both parts are padded to
            // two digits. For example month1 = 2 and day 5 give "03" and "05", which matches the
            // yyyy-MM-dd parse pattern.
            String string = year1 + "-" + StringUtil.fillZero(month1 + 1, 2) + "-" + StringUtil.fillZero(dayOfMonth, 2);
            date = DateUtil.parse(string, "yyyy-MM-dd");
            refreshDate();
        }, year, month, day).show();
    }

    private List<Integer> rateList = new ArrayList<>();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_rate_detail:
                // Opens RateMonitorActivity when the view with id rl_rate_detail is clicked.
                startActivity(new Intent(this,RateMonitorActivity.class));
                break;
        }
    }


    List<Integer> hrList = new ArrayList<>();
    List<String> dataTextList = new ArrayList<>();

    @Override
    public void loadBloodOxygenDaySuccess(AllBooldOxygenModel detailModel, String type) {
        // A null model clears the chart with setValues(null, 0, -1) and shows the no-data card
        // instead of the chart.
        if (detailModel==null){
            spo2View.setValues(null,0,-1);
            heartRates = null;
            tvSelectHR.setText("--");
            tvTime.setText("--");
            setCardViewVis(true);
            OxygenRangeTv.setText("--");
            return;
        }
        String recordTime = getString(R.string.latest)+"--";
        if (detailModel.getLastRecordTime()!=null){
            // Keeps the text after the first space, so a "date time" value shows only its time
            // part. A value without a space keeps the "--" placeholder.
            String[] split = detailModel.getLastRecordTime().trim().split(" ");
            if (split.length>=2)
            recordTime = getString(R.string.latest) +split[1];
        }
        newRecordTime.setText(recordTime);
        OxygenValueTv.setText(detailModel.getNewBooldOxygen()==0?"--":String.valueOf(detailModel.getNewBooldOxygen())+"%");
        // A zero minimum or maximum is treated as no reading, so the range is shown only when both
        // ends are non-zero.
        if (detailModel.getMinBooldOxygen()==0||detailModel.getMaxBooldOxygen()==0){
            OxygenRangeTv.setText("--");
        }else {
            OxygenRangeTv.setText(detailModel.getMinBooldOxygen() +"%-"+detailModel.getMaxBooldOxygen()+"%");

        }
        Map<String, Integer> stringIntegerMap = detailModel.getDateAllBooldOxygen();
        if (stringIntegerMap == null || stringIntegerMap.size() <= 0) {
            setCardViewVis(true);
            spo2View.setValues(null,0,-1);
        }else {
            setCardViewVis(false);
            // Day mode looks the map up by "HH:00" hour labels; the other modes use the period's
            // dataList entries. The second argument to setValues also differs: 12 for day mode, 10
            // for the others.
            if (mIsDay==0)
            setValues(stringIntegerMap, getDayTimeList(), 12);
            else
            setValues(stringIntegerMap, dataList, 10);
        }
    }

    /**
     * Builds one value per label, in label order, so chart position i matches textList entry i.
     * Labels missing from the map get 0, which the selection listener shows as "--". For example,
     * if only "07:00" is present, only that entry is non-zero.
     */
    private void setValues(Map<String, Integer> stringIntegerMap, List<String> textList, int maxRate) {
        for (String s : textList) {
            Integer integer = stringIntegerMap.get(s);
            if (integer == null) {
                hrList.add(0);
            } else {
                hrList.add(integer);
            }
        }
        spo2View.setValues(hrList, maxRate, index);
    }

    @Override
    public void loadBloodOxygenWeekSuccess(BooldOxygenWeekModel heartRateDetailModel, String type) {
            if (heartRateDetailModel==null){
                spo2View.setValues(null,0,-1);
                heartRates = null;
                tvSelectHR.setText("--");
                tvTime.setText("--");
                OxygenRangeTv.setText("--");
                spo2View.invalidate();
                setCardViewVis(true);
                return;
            }
            if (heartRateDetailModel.getMinBooldOxygen()==0||heartRateDetailModel.getMaxBooldOxygen()==0){
                OxygenRangeTv.setText("--");
            }else {
                OxygenRangeTv.setText(heartRateDetailModel.getMinBooldOxygen() +"%-"+heartRateDetailModel.getMaxBooldOxygen()+"%");

            }
            if (heartRateDetailModel.getDateAllBooldOxygen()==null || heartRateDetailModel.getDateAllBooldOxygen().size()<=0) {
                setCardViewVis(true);
                spo2View.setValues(null,0,-1);
            } else {
                setCardViewVis(false);
                // The model's list is used directly as hrList instead of being mapped through
                // labels. It is read by position just like the map-based values.
                hrList = heartRateDetailModel.getDateAllBooldOxygen();
            List<Integer> saveList = new ArrayList<>();
            for (Integer integer : hrList) {
                if (integer>0)
                    saveList.add(integer);
            }
            // Entries of 0 or less count as missing readings. If every entry is missing, the
            // no-data card is shown rather than a flat chart.
            if (saveList.size()<=0){
                setCardViewVis(true);
                spo2View.setValues(null,0,-1);
                return;
            }
            // Week mode passes 25 as the chart's second argument and the other modes pass 20.
            // index comes from the last refreshDate.
            if (mIsDay==1)
                spo2View.setValues(hrList, 25, index);  //最大的指标
            else
                spo2View.setValues(hrList, 20, index);  //最大的指标
            }

    }

    /**
     * Builds 24 hour labels, "00:00" through "23:00". For i = 7, "7" is padded to "07", giving
     * "07:00". A new list is built on every call.
     */
    private List<String> getDayTimeList() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i <= 23; i++) {
            String hour = String.valueOf(i);
            if (hour.length() == 1) {
                hour = "0" + i;
            }
            list.add(new StringBuffer().append(hour).append(":00").toString());
        }
        return list;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check matches the registration in onCreate and keeps the receiver from being
        // unregistered when it was never set.
        if (bleBraceletReceiver != null)
            unregisterReceiver(bleBraceletReceiver);
    }

    private BleBraceletReceiver bleBraceletReceiver;


    class BleBraceletReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.solriza.wear.REFRESH_SYNC_DATA_STATUS".equals(intent.getAction())) {
                // Only sync status values 2 and 3 trigger a reload; any other status on this
                // action is ignored.
                if (WatchApplication.dataSyncStatus == 3||WatchApplication.dataSyncStatus == 2) {
                    LogUtil.d("计步数据同步成功！");
                    // Reloads the period currently shown, keeping the existing mode and anchor
                    // date.
                    refreshDate();
                }
            }
        }
    }

}
