package com.solriza.wear.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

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
        x.Ext.init(RuntimeEnvironment.getApplication());
        DBHelper.deleteAll();
    }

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

        assertTrue(DBHelper.addBleSrc("0a0b0c").isUploaded());
        assertTrue(DBHelper.getUploadBle(10).isEmpty());
    }
}
