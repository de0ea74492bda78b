/*
 * Caches health data as JSON strings in the CacheEntity table, one row per string key. Each add
 * method serializes its model with Gson and hands the result to add, which either overwrites the
 * content of the row with that key or inserts a new row. Each get method rebuilds a key from a
 * Date, a mode string or a list of dates, reads the first matching row and parses it back. A key
 * is a type prefix plus date digits, so a read finds a row only when it builds exactly the digits
 * the writer used. Database errors are logged and end in a no-op write or a null result.
 */
package com.solriza.wear.db.helper;

import com.google.gson.Gson;
import com.solriza.wear.db.CacheEntity;
import com.solriza.wear.db.DBHelper;
import com.solriza.wear.model.AllBooldOxygenModel;
import com.solriza.wear.model.BooldOxygenWeekModel;
import com.solriza.wear.model.HeartRateModel;
import com.solriza.wear.model.StepDayResultModel;
import com.solriza.wear.model.UserHealthModel;
import com.solriza.wear.result.HealthSleepDetail;
import com.solriza.wear.result.HeartRateResult;
import com.solriza.wear.result.StepDetailResult;
import com.solriza.wear.utils.DateUtil;

import java.util.Date;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.DbException;
import org.xutils.x;

public class CacheHelper {
    /**
     * Mode names are compared with equals, so a caller's mode must match this spelling and case
     * exactly.
     */
    private static final String YEAR = "year";
    private static final String DAY = "day";
    /**
     * Each key prefix is followed by date digits, so the prefix keeps data kinds apart even when
     * their digits are equal; KEY_SPORT_DETAIL is shared by StepDayResultModel and
     * StepDetailResult entries.
     */
    private static final String KEY_HEART_RATE = "HEART_RATE_";
    private static final String KEY_SPORT_DETAIL = "SPORT_DETAIL_";

    private static final String KEY_SLEEP = "SLEEP_";
    private static final String KEY_HEALTH_START =  "HEALTH_";
    private static final String KEY_BLOOD_OXYGEN = "BLOOD_OXYGEN_";

    private static final String WEEK = "week";
    private static final String MONTH = "month";



    /**
     * Upserts by key: findFirst fetches the row holding this key, so repeated calls with one key
     * keep a single row and replace its content. A new row gets the current time, and
     * saveBindingId inserts it and binds the generated id back to the entity. A DbException is
     * only logged, so the caller can't tell whether the write happened.
     */
    public static void add(String key, String content) {
        try {
            DbManager db = x.getDb(DBHelper.getDBConfig());
            CacheEntity cacheEntity = db.selector(CacheEntity.class).where("key", "=", key).findFirst();
            if (cacheEntity != null) {
                cacheEntity.setContent(content);
                db.saveOrUpdate(cacheEntity);
                cacheEntity.setTime(new Date());
            } else {
                cacheEntity = new CacheEntity();
                cacheEntity.setKey(key);
                cacheEntity.setContent(content);
                cacheEntity.setTime(new Date());
                db.saveBindingId(cacheEntity);
            }
        } catch (DbException e) {
            LogUtil.e(e.getMessage());
        }
    }



    public static void addHealth(UserHealthModel userHealthModel) {
        // Removing the dashes turns a yyyy-MM-dd value into the 8 digits that getHealth builds
        // with yyyyMMdd; a date stored in another shape yields a key that getHealth never asks
        // for.
        String key = KEY_HEALTH_START + userHealthModel.getDate().replace("-", "");
        add(key, new Gson().toJson(userHealthModel));
    }


    /**
     * Returns null when no row has the key or the query throws; otherwise the stored JSON is
     * parsed back into a UserHealthModel.
     */
    public static UserHealthModel getHealth(Date date) {

        String key = KEY_HEALTH_START + DateUtil.format(date,"yyyyMMdd");
        UserHealthModel result = null;
        try {
            DbManager db = x.getDb(DBHelper.getDBConfig());
            CacheEntity cacheEntity = db.selector(CacheEntity.class).where("key", "=", key).findFirst();
            if (cacheEntity != null) {
                result = new Gson().fromJson(cacheEntity.getContent(), UserHealthModel.class);
            }
        } catch (DbException e) {
            LogUtil.e(e.getMessage());
        }
        return result;
    }


    //当天得计步详情
    public static void addSportDetail(StepDayResultModel sportDetail) {
        // Shares its prefix with addSportDataDetail, so day entries and range entries live in one
        // key space and differ only in their digits.
        String key = KEY_SPORT_DETAIL + sportDetail.getDate().replace("-", "");
        add(key, new Gson().toJson(sportDetail));
    }

    public static void addSportDataDetail(StepDetailResult sportDetail) {
        String key = KEY_SPORT_DETAIL + sportDetail.getDate().replace("-", "");
        add(key, new Gson().toJson(sportDetail));
    }

    /**
     * Both blood-oxygen overloads write under the same prefix; which getter reads a row back
     * depends on the digits from getDate: 8 or 6 for getAllBooldOxygenModel, 4 or a two-date range
     * for getBooldOxygenWeekModel.
     */
    public static void addBloodOxygenDataDetail(AllBooldOxygenModel model) {
        String key = KEY_BLOOD_OXYGEN + model.getDate().replace("-", "");
        add(key, new Gson().toJson(model));
    }
    public static void addBloodOxygenDataDetail(BooldOxygenWeekModel model) {
        String key = KEY_BLOOD_OXYGEN + model.getDate().replace("-", "");
        add(key, new Gson().toJson(model));
    }



    //根据时间获取 血氧混合模式
    public static AllBooldOxygenModel getAllBooldOxygenModel(Date date,String mode) {
        String key="";
        // DAY selects the 8-digit yyyyMMdd key; any other mode, null included, falls to the
        // 6-digit yyyyMM month key.
        if(DAY.equals(mode)){
            key = KEY_BLOOD_OXYGEN +  DateUtil.format(date,"yyyyMMdd");
        }else{
            key = KEY_BLOOD_OXYGEN +  DateUtil.format(date,"yyyyMM");
        }
        AllBooldOxygenModel result = null;
        try {
            DbManager db = x.getDb(DBHelper.getDBConfig());
            CacheEntity cacheEntity = db.selector(CacheEntity.class).where("key", "=", key).findFirst();
            if (cacheEntity != null) {
                result = new Gson().fromJson(cacheEntity.getContent(), AllBooldOxygenModel.class);
            }
        } catch (DbException e) {
            LogUtil.e(e.getMessage());
        }
        return result;
    }

    //根据时间获取 血氧周年模式
    public static BooldOxygenWeekModel getBooldOxygenWeekModel(Date date,String mode,
                                                              List<String> dateTimes) {
        String key="";
        // WEEK joins the first and last entries of dateTimes with their dashes removed, so two
        // yyyy-MM-dd strings give 16 digits after the prefix; dates between the ends don't affect
        // the key.
        if(WEEK.equals(mode)){
            if (dateTimes != null && dateTimes.size() > 0)
                key = KEY_BLOOD_OXYGEN + dateTimes.get(0).replace("-", "")
                        + dateTimes.get(dateTimes.size() - 1).replace("-", "");
        }else if(YEAR.equals(mode)){
            // YEAR keys on the four year digits of date alone.
            key = KEY_BLOOD_OXYGEN + DateUtil.format(date,"yyyy");
        }
        BooldOxygenWeekModel result = null;
        try {
            DbManager db = x.getDb(DBHelper.getDBConfig());
            CacheEntity cacheEntity = db.selector(CacheEntity.class).where("key", "=", key).findFirst();
            if (cacheEntity != null) {
                result = new Gson().fromJson(cacheEntity.getContent(), BooldOxygenWeekModel.class);
            }
        } catch (DbException e) {
            LogUtil.e(e.getMessage());
        }
        return result;
    }


    //获取计步详情
    public static StepDayResultModel getSportDetail(Date date) {
        String key = KEY_SPORT_DETAIL + DateUtil.format(date, "yyyyMMdd");
        StepDayResultModel result = null;
        try {
            DbManager db = x.getDb(DBHelper.getDBConfig());
            CacheEntity cacheEntity = db.selector(CacheEntity.class).where("key", "=", key).findFirst();
            if (cacheEntity != null) {
                result = new Gson().fromJson(cacheEntity.getContent(), StepDayResultModel.class);
                // Logs the day's step total at error level each time a cached row is found.
                LogUtil.e("当天步数:" + result.getStep());
            }
        } catch (DbException e) {
            LogUtil.e(e.getMessage());
        }
        return result;
    }

    //获取计步详情
    public static StepDetailResult getSportDetail(Date date, String mode,
                                                  List<String> dateTimes) {
        String key = "";
        // MONTH and YEAR take 6 and 4 digits from date; every other mode ignores date and keys on
        // the ends of dateTimes, as the week lookup for blood oxygen does.
        if (MONTH.equals(mode)) {
            key = KEY_SPORT_DETAIL + DateUtil.format(date, "yyyyMM");
        } else if (YEAR.equals(mode)) {
            key = KEY_SPORT_DETAIL + DateUtil.format(date, "yyyy");
        } else {
            if (dateTimes != null && dateTimes.size() > 0)
                key = KEY_SPORT_DETAIL + dateTimes.get(0).replace("-", "")
                        + dateTimes.get(dateTimes.size() - 1).replace("-", "");
        }
        StepDetailResult result = null;
        try {
            DbManager db = x.getDb(DBHelper.getDBConfig());
            CacheEntity cacheEntity = db.selector(CacheEntity.class).where("key", "=", key).findFirst();
            if (cacheEntity != null) {
                result = new Gson().fromJson(cacheEntity.getContent(), StepDetailResult.class);
            }
        } catch (DbException e) {
            LogUtil.e(e.getMessage());
        }
        return result;
    }

    public static void addSleep(HealthSleepDetail sleepModel) {
        String key = KEY_SLEEP + sleepModel.getDate().replace("-", "");
        add(key, new Gson().toJson(sleepModel));
    }

    //获取睡眠详情
    public static HealthSleepDetail getSleep(Date date, String mode,
                                             List<String> dateTimes) {
        // This day key stays in effect when mode matches none of the names and dateTimes is null
        // or empty.
        String key = KEY_SLEEP + DateUtil.format(date, "yyyyMMdd");

        if (DAY.equals(mode)) {
            key = KEY_SLEEP + DateUtil.format(date, "yyyyMMdd");
        }else if (MONTH.equals(mode)) {
            key = KEY_SLEEP + DateUtil.format(date, "yyyyMM");
        } else if (YEAR.equals(mode)) {
            key = KEY_SLEEP + DateUtil.format(date, "yyyy");
        } else {
            if (dateTimes != null && dateTimes.size() > 0)
                key = KEY_SLEEP + dateTimes.get(0).replace("-", "")
                        + dateTimes.get(dateTimes.size() - 1).replace("-", "");
        }
        HealthSleepDetail result = null;
        try {
            DbManager db = x.getDb(DBHelper.getDBConfig());
            CacheEntity cacheEntity = db.selector(CacheEntity.class).where("key", "=", key).findFirst();
            if (cacheEntity != null) {
                result = new Gson().fromJson(cacheEntity.getContent(), HealthSleepDetail.class);
            }
        } catch (DbException e) {
            LogUtil.e(e.getMessage());
        }
        return result;
    }


    //添加心率
    public static void addHeartRate(HeartRateModel data) {
        // The key comes from getDateTime rather than getDate; getHeartRate(Date) looks up the
        // yyyyMMdd form, so it finds this row when getDateTime holds the date as yyyy-MM-dd.
        String key = KEY_HEART_RATE + data.getDateTime().replace("-", "");
        add(key, new Gson().toJson(data));
    }

    /**
     * Shares its prefix with HeartRateResult entries; the 8-digit day key here differs in length
     * from the 6-digit, 4-digit and range keys of the other getter.
     */
    public static HeartRateModel getHeartRate(Date date) {
        String key = KEY_HEART_RATE + DateUtil.format(date, "yyyyMMdd");
        HeartRateModel result = null;
        try {
            DbManager db = x.getDb(DBHelper.getDBConfig());
            CacheEntity cacheEntity = db.selector(CacheEntity.class).where("key", "=", key).findFirst();
            if (cacheEntity != null) {
                result = new Gson().fromJson(cacheEntity.getContent(), HeartRateModel.class);
            }
        } catch (DbException e) {
            LogUtil.e(e.getMessage());
        }
        return result;
    }

    //添加心率
    public static void addHeartRate(HeartRateResult data) {
        String key = KEY_HEART_RATE + data.getDate().replace("-", "");
        add(key, new Gson().toJson(data));
    }

    //根据模式 获取心率数据
    public static HeartRateResult getHeartRate(Date date, String mode,
                                               List<String> dateTimes) {
        String key = "";
        // Same key choice as the period getSportDetail: month and year digits come from date, and
        // any other mode uses the first and last dateTimes entries.
        if (MONTH.equals(mode)) {
            key = KEY_HEART_RATE + DateUtil.format(date, "yyyyMM");
        } else if (YEAR.equals(mode)) {
            key = KEY_HEART_RATE + DateUtil.format(date, "yyyy");
        } else {
            if (dateTimes != null && dateTimes.size() > 0)
                key = KEY_HEART_RATE + dateTimes.get(0).replace("-", "")
                        + dateTimes.get(dateTimes.size() - 1).replace("-", "");
        }
        HeartRateResult result = null;
        try {
            DbManager db = x.getDb(DBHelper.getDBConfig());
            CacheEntity cacheEntity = db.selector(CacheEntity.class).where("key", "=", key).findFirst();
            if (cacheEntity != null) {
                result = new Gson().fromJson(cacheEntity.getContent(), HeartRateResult.class);
            }
        } catch (DbException e) {
            LogUtil.e(e.getMessage());
        }
        return result;
    }


}
