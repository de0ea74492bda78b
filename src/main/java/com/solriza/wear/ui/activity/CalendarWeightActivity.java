/*
 * Shows a month calendar where the user picks a day and returns it to the caller as the
 * "select_date" string result. The intent extra "mode" chooses which days get a green mark: 1
 * marks days with step data, and any other value marks days with heart-rate data. For each date of
 * the current month, the code looks up a cached JSON record in the xUtils database under a key
 * made of a prefix plus the date as yyyyMMdd. For today, it reads the bound device's step count
 * instead. The selection listener stores the picked day in selectedCalendar, and the OK button
 * reads it to build the result.
 */
package com.solriza.wear.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.util.Util;
import com.google.gson.Gson;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.solriza.wear.R;
import com.solriza.wear.db.CacheEntity;
import com.solriza.wear.db.DBHelper;
import com.solriza.wear.model.HeartRateDetailModel;
import com.solriza.wear.model.SportDetailModel;
import com.solriza.wear.pojo.BleDevice;
import com.solriza.wear.sp.DeviceSP;
import com.solriza.wear.utils.DateUtil;
import com.solriza.wear.utils.TimeUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 进来日历选择时间*/
@ContentView(R.layout.activity_calendar)
public class CalendarWeightActivity extends BaseActivity implements CalendarView.OnCalendarSelectListener,
        CalendarView.OnYearChangeListener, View.OnClickListener{

    private static final String TAG = "qs_CalendarActivity";

    @ViewInject(R.id.tv_month_day)
    TextView mTextMonthDay;

    @ViewInject(R.id.tv_year)
    TextView mTextYear;

    @ViewInject(R.id.tv_lunar)
    TextView mTextLunar;

    @ViewInject(R.id.tv_current_day)
    TextView mTextCurrentDay;

    @ViewInject(R.id.calendarView)
    CalendarView mCalendarView;
    @ViewInject(R.id.rl_tool)
    RelativeLayout mRlTool;
    @ViewInject(R.id.rl_ok)
    RelativeLayout mRlOk;
    @ViewInject(R.id.fl_current)
    FrameLayout fl_current;
    @ViewInject(R.id.ib_calendar)
    ImageView mIbCalendar;
    @ViewInject(R.id.tv_today)
    TextView mTvToday;
    @ViewInject(R.id.tv_cancel)
    TextView mTvCancel;
    @ViewInject(R.id.tv_ok)
    TextView mTvOk;
    private int mYear;
    /**
     * One reused Date that turns the selected day's millisecond time into the result string on OK.
     */
    private final Date mDate = new Date();
    /**
     * Set on every selection event and read by the OK button, so it holds the most recently
     * selected day.
     */
    private com.haibin.calendarview.Calendar selectedCalendar;
    /**
     * Prefix for heart-rate cache keys; a full key is this text followed by eight digits in
     * yyyyMMdd form.
     */
    private static final String KEY_HEART_RATE = "HEART_RATE_";
    /**
     * Prefix for step cache keys, built the same way as the heart-rate keys.
     */
    private static final String KEY_SPORT_DETAIL = "SPORT_DETAIL_";
    private Util util;
    /**
     * Loaded in initData from DeviceSP; while it is null, today's mark falls back to the cached
     * record like any other day.
     */
    protected BleDevice bleDevice; // 设备对象

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView registers the calendar listeners before initData scrolls the view, so a
        // selection raised by that scroll reaches onCalendarSelect.
        initListener();
        initView();
        initData();

    }
    /**
     * 初始化点击事件*/
    private void initListener () {
        mTextMonthDay.setOnClickListener(this);
        fl_current.setOnClickListener(this);
        mTvToday.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        mTvOk.setOnClickListener(this);
    }

    /**
     * Starts the screen without a "mode" extra, so initData reads 0 and marks heart-rate days;
     * because it uses startActivity, the caller gets no result back.
     */
    public static void show(Context context){
        Intent it = new Intent(context, com.solriza.wear.ui.activity.CalendarWeightActivity.class);
        context.startActivity(it);
    }

    /**
     * Fills the header from the calendar's current date; the lunar field shows the fixed text "今日"
     * until a day is selected.
     */
    protected void initView() {

        mCalendarView.setOnCalendarSelectListener(this);
        mCalendarView.setOnYearChangeListener(this);
        mTextYear.setText(String.valueOf(mCalendarView.getCurYear()));
        mYear = mCalendarView.getCurYear();
        mTextMonthDay.setText(mCalendarView.getCurMonth() + "/" + mCalendarView.getCurDay());
        mTextLunar.setText("今日");
        mTextCurrentDay.setText(String.valueOf(mCalendarView.getCurDay()));

    }

    protected void initData() {
        bleDevice = DeviceSP.getBindDevice(this);
        // A missing extra reads as 0, which takes the heart-rate branch below.
        int mode = getIntent().getIntExtra("mode",0);
        mCalendarView.scrollToCurrent(true);
        /*从数据库标识有数据的日期*/
        if (mode == 1){
            setAllStepDataSigh();
        }else {
            setAllRateDataSigh();
        }
    }

    /**
     * Builds a marked day that carries scheme text, one empty scheme and two extra green schemes
     * labelled "假" and "节".
     */
    private Calendar getSchemeCalendar(int year, int month, int day, int color, String text) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);
        calendar.setScheme(text);
        calendar.addScheme(new Calendar.Scheme());
        calendar.addScheme(0xFF008800, "假");
        calendar.addScheme(0xFF008800, "节");
        return calendar;
    }

    @Override
    public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {
    }

    @Override
    public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
        mTextLunar.setVisibility(View.VISIBLE);
        mTextYear.setVisibility(View.VISIBLE);
        mTextMonthDay.setText(calendar.getMonth() + "/" + calendar.getDay());
        mTextYear.setText(String.valueOf(calendar.getYear()));
        mTextLunar.setText(calendar.getLunar());
        mYear = calendar.getYear();
        selectedCalendar = calendar;
    }

    @Override
    public void onYearChange(int year) {
        mTextMonthDay.setText(String.valueOf(year));
    }

    /**
     * 点击事件*/
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_current: // 定位当前日期
                mCalendarView.scrollToCurrent();
                break;
            case R.id.tv_today: // 定位今日
                mCalendarView.scrollToCurrent();
                break;
            case R.id.tv_ok: // 点击ok
                /*比较当前时间，未来不能点击*/
              long timeSpanByNow = selectedCalendar.getTimeInMillis() - System.currentTimeMillis();
              if (timeSpanByNow > 0) {
                  mCalendarView.scrollToCurrent();
              } else {
                  mDate.setTime(selectedCalendar.getTimeInMillis());
                  // TimeUtils.date2String uses its default pattern, so the caller receives the
                  // date in that format.
                  String date = TimeUtils.date2String(mDate);
                  Intent intent = new Intent();
                  intent.putExtra("select_date", date);
                  setResult(RESULT_OK, intent);
                  finish();
              }
                break;
            case R.id.tv_cancel:
                finish();
                break;
            // The month/day field has a listener, but a tap on it does nothing.
            case R.id.tv_month_day:
                break;
        }
    }
    /**
     *本地使用数据库方法，把所有日期进行标记*/
    private void setAllStepDataSigh(){
        List<String> monthDate = DateUtil.getMonthDate(TimeUtils.getNowString());
        Map<String, com.haibin.calendarview.Calendar> map = new HashMap<>();
        try {
            DbManager db = x.getDb(DBHelper.getDBConfig());

            for (int i = 0;i<monthDate.size();i++){
                // Each entry is parsed with the "yyyy/MM/dd" pattern; the same string is split on
                // "/" below for the Calendar fields.
                Date dateDate = TimeUtils.string2Date(monthDate.get(i), "yyyy/MM/dd");
                String paraDate = KEY_SPORT_DETAIL + DateUtil.format(dateDate, "yyyyMMdd");
                // The database is queried for every day, including today, but today's record is
                // used only when no device is bound.
                CacheEntity cacheEntity = db.selector(CacheEntity.class).where("key", "=", paraDate).findFirst();
                String[] split = monthDate.get(i).split("/");
                // Integer.valueOf drops leading zeros, so a "07" part becomes 7; a part that is
                // not a number throws NumberFormatException, which this catch does not handle.
                int year = Integer.valueOf(split[0]);
                int month = Integer.valueOf(split[1]);
                int day = Integer.valueOf(split[2]);

                // When a device is bound, today's mark depends only on the device's live step
                // count, and any cached record for today is ignored.
                if (bleDevice != null && DateUtil.isToday(dateDate)) { // 当天的数据取设备
                    int step = bleDevice.getStep();
                    if (step > 0) {
                        // The map key is the string form of a Calendar built the same way, so each
                        // day gets at most one entry; the value is a second, identical instance.
                        map.put(getSchemeCalendar(year, month, day, 0xFF40DB25).toString(),
                                getSchemeCalendar(year, month, day, 0xFF40DB25));
                    }
                }else {
                    if (cacheEntity != null) {
                        // The cached content is parsed as a SportDetailModel, and only a positive
                        // step count marks the day.
                        int step = new Gson().fromJson(cacheEntity.getContent(), SportDetailModel.class).getStep();
                        if (step > 0){
                            LogUtil.e("步数数据:"+step);
                            map.put(getSchemeCalendar(year, month, day, 0xFF40DB25).toString(),
                                    getSchemeCalendar(year, month, day, 0xFF40DB25));
                        }
                    }
                }
            }
            // The view receives the whole map once, after the loop has finished.
            mCalendarView.setSchemeDate(map);

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 心率有数据的日期
     */
    private void setAllRateDataSigh() {
        String date = TimeUtils.getNowString();
        List<String> monthDate = DateUtil.getMonthDate(date);
        Map<String, com.haibin.calendarview.Calendar> map = new HashMap<>();
        try {
            DbManager db = x.getDb(DBHelper.getDBConfig());

            for (int i = 0; i < monthDate.size(); i++) {

                Date dateDate = TimeUtils.string2Date(monthDate.get(i), "yyyy/MM/dd");
                String paraDate = KEY_HEART_RATE + DateUtil.format(dateDate, "yyyyMMdd");

                CacheEntity cacheEntity = db.selector(CacheEntity.class).where("key", "=", paraDate).findFirst();
                String[] split = monthDate.get(i).split("/");
                int year = Integer.valueOf(split[0]);
                int month = Integer.valueOf(split[1]);
                int day = Integer.valueOf(split[2]);
                if (bleDevice != null && DateUtil.isToday(dateDate)) {
                    int step = bleDevice.getStep();
                    if (step > 0) {
                        map.put(getSchemeCalendar(year, month, day, 0xFF40DB25).toString(),
                                getSchemeCalendar(year, month, day, 0xFF40DB25));
                    }
                } else { // 历史数据
                    if (cacheEntity != null) {
                        int avgHR = new Gson().fromJson(cacheEntity.getContent(), HeartRateDetailModel.class).getAvgHR();
                        // Only a positive average heart rate marks a past day.
                        if (avgHR > 0) {
                            LogUtil.e("步数数据:" + avgHR);
                            map.put(getSchemeCalendar(year, month, day, 0xFF40DB25).toString(),
                                    getSchemeCalendar(year, month, day, 0xFF40DB25));
                        }
                    }
                }
            }
            mCalendarView.setSchemeDate(map);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    /**
     * 返回一个标注
     * @param year 年
     * @param month 月
     * @param day 日
     * @param color 颜色
     */
    private com.haibin.calendarview.Calendar getSchemeCalendar(int year, int month, int day, int color) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);
        calendar.addScheme(new Calendar.Scheme());
        return calendar;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
