/*
 * Robolectric tests of DBHelper and its table helpers on the xUtils database. Each test starts
 * from an empty database and checks one storage rule: deleting a workout's points, storing a raw
 * frame only once and skipping uploaded ones, one heart rate per timestamp, one cached health
 * entry per day, the week window of hourly steps, and pruning of old raw frames.
 */
package com.solriza.wear.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.solriza.wear.db.helper.CacheHelper;
import com.solriza.wear.db.helper.HRHelper;
import com.solriza.wear.db.helper.SportDetailHelper;
import com.solriza.wear.model.UserHealthModel;
import com.solriza.wear.utils.DateUtil;

import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.xutils.x;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DBHelperTest {

    @Before
    public void setUp() {
        // xUtils must be initialised with the application before any database call.
        x.Ext.init(RuntimeEnvironment.getApplication());
        // Rows can remain from an earlier test, so every test empties the tables first.
        DBHelper.deleteAll();
    }

    /**
     * Stores one point of a workout, stamped now, and returns what DBHelper.add returns.
     */
    private static SportSceneDetail point(int sportId, int hr) {
        SportSceneDetail detail = new SportSceneDetail();
        detail.setSportId(sportId);
        detail.setTime(new Date());
        detail.setHr(hr);
        return DBHelper.add(detail);
    }

    @Test
    public void deleteSportSceneDetailRemovesOnlyThatWorkout() {
        point(1, 90);
        point(1, 95);
        point(2, 120);

        DBHelper.deleteSportSceneDetail(1);

        assertTrue(DBHelper.getSportSceneDetails(1).isEmpty());
        List<SportSceneDetail> left = DBHelper.getSportSceneDetails(2);
        assertEquals(1, left.size());
        assertEquals(120, left.get(0).getHr());
    }

    @Test
    public void uploadedFrameStaysOneRowAndIsNotSentAgain() {
        BleSrc frame = DBHelper.addBleSrc("0a0b0c");
        frame.setUploaded(true);
        DBHelper.update(frame);

        // Adding the same hex content again returns the existing row, which is already marked
        // uploaded, instead of a new row.
        assertTrue(DBHelper.addBleSrc("0a0b0c").isUploaded());
        // Uploaded frames are left out of the upload batch, so nothing is pending.
        assertTrue(DBHelper.getUploadBle(10).isEmpty());
    }

    @Test
    public void aReadingOfTheSameSecondIsStoredOnce() {
        Date time = new Date();
        HRHelper.addHeartRate(time, 70);
        // Same Date object as before: the second value is not stored and the first, 70, is kept.
        HRHelper.addHeartRate(time, 90);
        List<HeartRate> day = DBHelper.getHeartRate(time);
        assertEquals(1, day.size());
        assertEquals(70, day.get(0).getHr());
    }

    @Test
    public void offlineCacheKeepsTheLatestHealthOfADay() throws Exception {
        Gson gson = new Gson();
        CacheHelper.addHealth(gson.fromJson("{\"date\":\"2024-03-05\",\"step\":100}", UserHealthModel.class));
        // The second entry for the same date replaces the first under one key, which the count
        // below checks.
        CacheHelper.addHealth(gson.fromJson("{\"date\":\"2024-03-05\",\"step\":200}", UserHealthModel.class));
        assertEquals(200, CacheHelper.getHealth(DateUtil.parse("2024-03-05", "yyyy-MM-dd")).getStep());
        assertEquals(1, x.getDb(DBHelper.getDBConfig()).selector(CacheEntity.class).where("key", "=", "HEALTH_20240305").count());
    }

    @Test
    public void aWeekOfHourlyStepsEndsOnTheGivenDay() {
        // Only 22 Feb 00 and 28 Feb 23 fall in the seven days ending on 28 Feb; 21 Feb 23 is
        // before them and 29 Feb 00 after, and 29 Feb exists in 2024.
        for (String time : new String[]{"2024-02-21 23", "2024-02-22 00", "2024-02-28 23", "2024-02-29 00"}) {
            SportDetailHelper.addSportDetail(1, 2, time, 100, 4f, 0.1f);
        }
        List<SportDetail> week = DBHelper.getWeekDateSportList("2024-02-28");
        assertEquals(2, week.size());
    }

    @Test
    public void rawFramesOlderThanEightDaysAreDropped() {
        BleSrc old = DBHelper.addBleSrc("01");
        // Puts the first frame nine days back, beyond the eight-day limit, while the second keeps
        // the current time.
        old.setTime(DateUtil.lastDay(new Date(), 9));
        DBHelper.update(old);
        DBHelper.addBleSrc("02");
        DBHelper.delOldBleSrcCache();
        List<BleSrc> left = DBHelper.getUploadBle(10);
        assertEquals(1, left.size());
        assertEquals("02", left.get(0).getContent());
    }
}
