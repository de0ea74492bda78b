/*
 * Wraps the xUtils database in static helpers that read and write the app's local records. These
 * cover sport totals and hourly details, heart rate, sleep, weight, sport scenes with their detail
 * rows, raw Bluetooth packets and JSON cache entries. Every method gets its DbManager through
 * getDBConfig, so all of them share one configuration: one database file, with write-ahead logging
 * turned on when it opens. Pending uploads are rows whose uploaded flag is false. They are read in
 * batches. Database errors are logged and swallowed, so queries return null or their default, and
 * writes have no effect.
 */
package com.solriza.wear.db;

import com.google.gson.Gson;
import com.solriza.wear.model.SportDetailModel;
import com.solriza.wear.utils.DateUtil;
import com.solriza.wear.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.LogUtil;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

public class DBHelper {

    /**
     * Built on the first getDBConfig call and reused afterwards, so every x.getDb call gets the
     * same configuration object.
     */
    private static DbManager.DaoConfig daoConfig;

    public static DbManager.DaoConfig getDBConfig() {
        if (daoConfig == null) {
            daoConfig = new DbManager.DaoConfig()
                    .setDbName("WiiWear4.db")
                    .setDbVersion(1)
                    .setDbOpenListener(new DbManager.DbOpenListener() {
                        // Runs each time the database opens, so WAL is enabled on every
                        // connection, not only when the file is created.
                        @Override
                        public void onDbOpened(DbManager db) {
                            // 开启WAL
                            db.getDatabase().enableWriteAheadLogging();
                        }
                    })
                    .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                        // The listener body is empty, so raising setDbVersion above 1 runs no
                        // migration code here.
                        @Override
                        public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                        }
                    });

        }
        return daoConfig;
    }

    /**
     * Returns up to 30 Sport rows with uploaded false, in no set order since there is no orderBy.
     * Rows stay in this batch until their flag is saved as true. Returns null if the query throws.
     */
    public static List<Sport> getUploadedSport() {

        List<Sport> list = null;
        try {
            list = x.getDb(getDBConfig()).selector(Sport.class)
                    .where("uploaded", "=", false)
                    .limit(30)
                    .findAll();
        } catch (DbException e) {
            LogUtil.e(e.getMessage());
        }
        return list;
    }

    /**
     * Same pending-upload batch as getUploadedSport, with the 30-row cap, applied to SportDetail.
     */
    public static List<SportDetail> getUploadedSportDetail() {
        List<SportDetail> sportDetails = null;

        try {
            sportDetails = x.getDb(getDBConfig()).selector(SportDetail.class)
                    .where("uploaded", "=", false)
                    .limit(30)
                    .findAll();
        } catch (DbException e) {
            LogUtil.e(e.getMessage());
        }
        return sportDetails;

    }

    /**
     * Needs an exact string match on date, so the caller's format must match the stored one.
     * Returns only the first match.
     */
    public static Sport getDateSport(String date) {
        Sport sport = null;
        try {
            sport = x.getDb(getDBConfig()).selector(Sport.class)
                    .where("date", "=", date)
                    .findFirst();
        } catch (DbException e) {
            LogUtil.e(e.getMessage());
        }
        return sport;
    }

    /**
     * LIKE with a trailing % matches every time value that starts with the given string. A day
     * string therefore returns all hourly rows of that day. Any % or _ inside date would also act
     * as a wildcard.
     */
    public static List<SportDetail> getDateSportDetail(String date) {
        List<SportDetail> sportDetails = null;
        try {
            sportDetails = x.getDb(getDBConfig()).selector(SportDetail.class).where("time", "like", date + "%")
                    .findAll();
        } catch (DbException e) {
            LogUtil.e(e.getMessage());
        }
        return sportDetails;
    }

    /**
     * 获取指定日期一周时间
     */
    public static List<String> getWeekDate(String date) {
        // Parses the yyyy/MM/dd input and collects getOldDate results for offsets 0, -1 … -6. The
        // list is then reversed so the offset-0 entry is last. Seven entries come out whatever the
        // input.
        List<String> dateList = new ArrayList<>();
        Date tempDate = TimeUtils.string2Date(date, "yyyy/MM/dd");
        for (int i = 0; i < 7; i++) {
            dateList.add(TimeUtils.getOldDate(-i, tempDate));
        }
        Collections.reverse(dateList);
        return dateList;
    }

    /**
     * 获取指定日期一月时间
     */
    public static List<String> getMonthDate(String date) {
        // Same as getWeekDate but with offsets 0 to -29, giving a fixed 30 entries rather than a
        // calendar month.
        List<String> dateList = new ArrayList<>();
        Date tempDate = TimeUtils.string2Date(date, "yyyy/MM/dd");
        for (int i = 0; i < 30; i++) {
            dateList.add(TimeUtils.getOldDate(-i, tempDate));
        }
        Collections.reverse(dateList);
        return dateList;
    }


    /**
     * 获取一周的运动数据：date（yyyy-MM-dd）及其前6天每小时的记录
     */
    public static List<SportDetail> getWeekDateSportList(String date) {
        List<SportDetail> sports = null;
        try {
            // Both bounds compare as text. The lower bound is the bare day from lastDay(date, 6),
            // which sorts before any time string that extends it. The upper bound is the given day
            // followed by " 23", so a time stored as the day plus a two-digit hour falls in range.
            // A time with more characters after hour 23 sorts above the bound and is left out.
            String firstDay = DateUtil.format(DateUtil.lastDay(DateUtil.parse(date, "yyyy-MM-dd"), 6), "yyyy-MM-dd");
            sports = x.getDb(getDBConfig()).selector(SportDetail.class)
                    .where("time", ">=", firstDay)
                    .and("time", "<=", date + " 23")
                    .findAll();
        } catch (DbException e) {
            LogUtil.e(e.getMessage());
        }
        return sports;
    }

    /**
     * saveOrUpdate inserts the object or overwrites the row with its id. Callers use it to store
     * changed flags or values.
     */
    public static void update(Object object) {

        try {
            x.getDb(getDBConfig()).saveOrUpdate(object);
        } catch (DbException e) {
            LogUtil.e(e.getMessage());
        }
    }

    /**
     * Pending heart-rate rows, capped at 30 per call and in no set order.
     */
    public static List<HeartRate> getUploadedHeartRate() {
        List<HeartRate> heartRates = null;
        try {
            heartRates = x.getDb(getDBConfig()).selector(HeartRate.class)
                    .where("uploaded", "=", false)
                    .limit(30)
                    .findAll();
        } catch (DbException e) {
            LogUtil.e(e.getMessage());
        }
        return heartRates;
    }

    /**
     * Pending sleep rows, capped at 30 per call.
     */
    public static List<Sleep> getUploadedSleep() {
        List<Sleep> sleeps = null;
        try {
            sleeps = x.getDb(getDBConfig()).selector(Sleep.class)
                    .where("uploaded", "=", false)
                    .limit(30)
                    .findAll();
        } catch (DbException e) {
            LogUtil.e(e.getMessage());
        }
        return sleeps;
    }

    /**
     * First Sleep row whose date equals the given string exactly; null when there is none or the
     * query fails.
     */
    public static Sleep getSleepDetail(String date) {
        Sleep sleep = null;
        try {
            sleep = x.getDb(getDBConfig()).selector(Sleep.class)
                    .where("date", "=", date)
                    .findFirst();
        } catch (DbException e) {
            LogUtil.e(e.getMessage());
        }
        return sleep;
    }

    /**
     * Keeps only the first record per date. If a row already exists for date, the method returns
     * without writing, so newer values for that date are dropped. saveBindingId writes the
     * generated id back into the new object.
     */
    public static void addSleep(String date, String beginTime, String endTime, int lightSleepTime, int deepSleepTime, String types) {
        try {
            DbManager dbManager = x.getDb(getDBConfig());
            Sleep sleep = dbManager.selector(Sleep.class).where("date", "=", date).findFirst();
            if (sleep != null) {
                return;
            }
            sleep = new Sleep();
            sleep.setDate(date);
            sleep.setBeginTime(beginTime);
            sleep.setEndTime(endTime);
            sleep.setLightSleepTime(lightSleepTime);
            sleep.setDeepSleepTime(deepSleepTime);
            sleep.setTypes(types);
            dbManager.saveBindingId(sleep);
        } catch (DbException e) {
            LogUtil.e(e.getMessage());
        }
    }

    /**
     * orderBy with true sorts time descending, so the first row is the latest reading. Returns 0
     * when the table is empty or the query fails, and that 0 cannot be told apart from a stored
     * reading of 0.
     */
    public static int getLastHR() {
        DbManager dbManager = x.getDb(getDBConfig());
        int hr = 0;
        try {
            HeartRate heartRate = dbManager.selector(HeartRate.class)
                    .orderBy("time", true)
                    .limit(1)
                    .findFirst();
            if (heartRate != null) {
                hr = heartRate.getHr();
            }
        } catch (DbException e) {
            LogUtil.e(e.getMessage());
        }
        return hr;
    }

    /**
     * Looks up the Sleep stored under today's date, formatted yyyy-MM-dd at the moment of the
     * call. A record kept under any other date or format is not found.
     */
    public static Sleep getLastNightSleep() {
        String date =DateUtil.format(new Date(),"yyyy-MM-dd");
        DbManager dbManager = x.getDb(getDBConfig());
        Sleep sleep = null;
        try {
            sleep = dbManager.selector(Sleep.class)
                    .where("date","=",date)
                    .findFirst();
        } catch (DbException e) {
            LogUtil.e(e.getMessage());
        }
        return sleep;
    }

    /**
     * Clears all eight record tables but leaves CacheEntity rows in place. The deletes run in
     * order inside one try block, so an exception on one table leaves the tables after it
     * untouched.
     */
    public static void deleteAll() {
        DbManager dbManager = x.getDb(getDBConfig());
        try {
            dbManager.delete(Sport.class);
            dbManager.delete(SportDetail.class);
            dbManager.delete(Sleep.class);
            dbManager.delete(HeartRate.class);
            dbManager.delete(SportScene.class);
            dbManager.delete(SportSceneDetail.class);
            dbManager.delete(Weight.class);
            dbManager.delete(BleSrc.class);
        } catch (DbException e) {
            LogUtil.e(e.getMessage());
        }

    }

    /**
     * Clears scenes and all their detail rows together, so no detail row is left pointing at a
     * removed scene.
     */
    public static void deleteSportScene() {
        DbManager dbManager = x.getDb(getDBConfig());
        try {
            dbManager.delete(SportScene.class);
            dbManager.delete(SportSceneDetail.class);
        } catch (DbException e) {
            LogUtil.e(e.getMessage());
        }
    }

    /**
     * Matches every reading whose time starts with the day in yyyy-MM-dd, sorted ascending by
     * time.
     */
    public static List<HeartRate> getHeartRate(Date date) {
        List<HeartRate> heartRates = null;
        String format = "yyyy-MM-dd";
        String formatTime = DateUtil.format(date, format);
        try {
            heartRates = x.getDb(getDBConfig()).selector(HeartRate.class)
                    .where("time", "like", formatTime + "%")
                    .orderBy("time")
                    .findAll();
        } catch (DbException e) {
            LogUtil.e(e.getMessage());
        }
        return heartRates;
    }

    /**
     * Same prefix match as getHeartRate, but on "yyyy-MM-dd HH", so only readings within that one
     * hour of that day are returned. Each match is logged.
     */
    public static List<HeartRate> getTimeHeartRate(Date date) {
        List<HeartRate> heartRates = null;
        String format = "yyyy-MM-dd HH";
        String formatTime = DateUtil.format(date, format);
        try {
            heartRates = x.getDb(getDBConfig()).selector(HeartRate.class)
                    .where("time", "like", formatTime + "%")

                    .orderBy("time")

                    .findAll();
            if (heartRates != null)
            for (HeartRate heartRate : heartRates
                 ) {
            LogUtil.d("心率时间:"+heartRate.getTime());
            }

        } catch (DbException e) {
            LogUtil.e(e.getMessage());
        }
        return heartRates;
    }
    /**
     * Reads the cache row keyed SPORT_DETAIL_ plus the day as yyyyMMdd and parses its JSON content
     * with Gson. If there is no row, an empty SportDetailModel is returned. A DbException returns
     * null instead, so callers see different results for "no data" and "read failed".
     */
    public static SportDetailModel getTimeHeartStep(Date date) {
                    String format1 = "yyyyMMdd";
            // 指定日期的运动详情缓存键
            String key = "SPORT_DETAIL_" + DateUtil.format(date, format1);
            LogUtil.e("当天日期:"+key);
        SportDetailModel sportDetailModel = null;
            try {
                CacheEntity first = x.getDb(getDBConfig()).selector(CacheEntity.class).where("key", "=", key).findFirst();
                if (first != null) {

                    sportDetailModel = new Gson().fromJson(first.getContent(), SportDetailModel.class);
                    LogUtil.e("当天步数:"+sportDetailModel.getStep() );
                }else{
                    sportDetailModel =new SportDetailModel();
                }

            } catch (DbException e) {
                LogUtil.e(e.getMessage());
            }
        return sportDetailModel;
    }

    /**
     * All weight rows, oldest first.
     */
    public static List<Weight> getWeights() {
        List<Weight> weights = null;
        try {
            weights = x.getDb(getDBConfig()).selector(Weight.class)
                    .orderBy("time")
                    .findAll();
        } catch (DbException e) {
            LogUtil.e(e.getMessage());
        }
        return weights;
    }

    /**
     * Records the weight with the current time. The generated id is bound into w but not returned.
     */
    public static void addWeight(float weight) {
        try {
            DbManager dbManager = x.getDb(getDBConfig());
            Weight w = new Weight();
            w.setWeight(weight);
            w.setTime(new Date());
            dbManager.saveBindingId(w);
        } catch (DbException e) {
            LogUtil.e(e.getMessage());
        }

    }

    /**
     * Returns the same object it was given. The id is filled in only if the save succeeded, and
     * because failures are only logged, the return value does not show whether it was stored.
     */
    public static <T> T add(T t) {
        try {
            x.getDb(getDBConfig()).saveBindingId(t);
        } catch (DbException e) {
            LogUtil.e(e.getMessage());
        }
        return t;
    }

    /**
     * Null when no row has this id or the lookup throws.
     */
    public static <T> T getById(Class<T> clazz, int id) {
        T t = null;
        try {
            t = x.getDb(getDBConfig()).findById(clazz, id);
        } catch (DbException e) {
            LogUtil.e(e.getMessage());
        }
        return t;
    }

    /**
     * Returns whichever SportScene row the database gives first. There is no filter or ordering.
     */
    public static SportScene getSportScene() {
        SportScene sportScene = null;
        try {
            DbManager dbManager = x.getDb(getDBConfig());
            sportScene = dbManager.selector(SportScene.class)
                    .findFirst();
        } catch (DbException e) {
            LogUtil.e(e.getMessage());
        }
        return sportScene;
    }

    /**
     * Among scenes of the given type, returns the one with the largest sportTime (descending sort,
     * first row).
     */
    public static SportScene getMaxTimeSport(int type) {
        SportScene sportScene = null;
        try {
            DbManager dbManager = x.getDb(getDBConfig());
            sportScene = dbManager.selector(SportScene.class)
                    .where("type", "=", type)
                    .orderBy("sportTime", true).findFirst();
        } catch (DbException e) {
            LogUtil.e(e.getMessage());
        }
        return sportScene;
    }

    /**
     * Every detail row whose sport_id column equals sportId, in no set order.
     */
    public static List<SportSceneDetail> getSportSceneDetails(int sportId) {
        List<SportSceneDetail> list = null;
        try {
            DbManager dbManager = x.getDb(getDBConfig());
            list = dbManager.selector(SportSceneDetail.class)
                    .where("sport_id", "=", sportId)
                    .findAll();

        } catch (DbException e) {
            LogUtil.e(e.getMessage());
        }
        return list;
    }

    /**
     * Same filter with a row cap. Since there is no orderBy, which rows fall under the cap is not
     * defined.
     */
    public static List<SportSceneDetail> getSportSceneDetails(int sportId, int limit) {
        List<SportSceneDetail> list = null;
        try {
            DbManager dbManager = x.getDb(getDBConfig());
            list = dbManager.selector(SportSceneDetail.class)
                    .where("sport_id", "=", sportId)
                    .limit(limit)
                    .findAll();
        } catch (DbException e) {
            LogUtil.e(e.getMessage());
        }
        return list;
    }

    /**
     * Pending raw Bluetooth rows, at most size of them per call.
     */
    public static List<BleSrc> getUploadBle(int size) {
        List<BleSrc> list = null;
        try {
            DbManager dbManager = x.getDb(getDBConfig());
            list = dbManager.selector(BleSrc.class).where("uploaded", "=", false).limit(size).findAll();
        } catch (DbException e) {
            LogUtil.e(e.getMessage());
        }
        return list;
    }

    /**
     * Deduplicates on exact content. An existing row is returned as it is, with either uploaded
     * state, and nothing is written. A new row starts with uploaded false and the current time. On
     * a DbException the method returns null, so callers can tell a failed store apart.
     */
    public static BleSrc addBleSrc(String content) {
        BleSrc bleSrc = null;
        try {
            DbManager dbManager = x.getDb(getDBConfig());
            bleSrc = dbManager.selector(BleSrc.class).where("content", "=", content).findFirst();
            if (bleSrc != null) {
                LogUtil.d("蓝牙原数据已存在，忽略存储," + bleSrc.isUploaded());
                return bleSrc;
            }
            bleSrc = new BleSrc();
            bleSrc.setContent(content);
            bleSrc.setUploaded(false);
            bleSrc.setTime(new Date());
            dbManager.save(bleSrc);
        } catch (DbException e) {
            LogUtil.e(e.getMessage());
            return null;
        }
        return bleSrc;
    }

    /**
     * Cutoff is lastDay(now, 8). Every BleSrc row with an earlier time is deleted, whether
     * uploaded or not, and the deleted count is logged.
     */
    public static void delOldBleSrcCache() {
        Date date = DateUtil.lastDay(new Date(), 8);
        try {
            DbManager dbManager = x.getDb(getDBConfig());
            int del = dbManager.delete(BleSrc.class, WhereBuilder.b("time", "< ", date));
            LogUtil.d("成功删除" + del + "条蓝牙缓存数据");
        } catch (DbException e) {
            LogUtil.e(e.getMessage());
        }
    }

    /**
     * Removes the row matching this object's id. Rows in other tables that refer to it are left as
     * they are.
     */
    public static void delete(Object o) {
        try {
            x.getDb(getDBConfig()).delete(o);
        } catch (DbException e) {
            LogUtil.e(e.getMessage());
        }
    }

    /**
     * Deletes only the detail rows for one sportId; the SportScene row itself stays.
     */
    public static void deleteSportSceneDetail(int sportId) {
        try {
            x.getDb(getDBConfig()).delete(SportSceneDetail.class, WhereBuilder.b("sport_id", "=", sportId));
        } catch (DbException e) {
            LogUtil.e(e.getMessage());
        }
    }
}
