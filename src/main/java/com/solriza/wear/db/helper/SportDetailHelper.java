/*
 * Saves hourly step, calorie and distance totals in the SportDetail table, one row per time
 * string, user and device, and replaces the values when that row already exists.
 */
package com.solriza.wear.db.helper;

import com.solriza.wear.db.DBHelper;
import com.solriza.wear.db.SportDetail;

import org.xutils.DbManager;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.DbException;
import org.xutils.x;

public class SportDetailHelper {
    /**
     * 保存某小时（"yyyy-MM-dd HH"）的计步数据
     */
    public static void addSportDetail(int userId, int deviceId, String time, int step, float calorie, float distance) {
        try {
            DbManager db = x.getDb(DBHelper.getDBConfig());
            // Time, user_id and device_id must all match; the same hour for another user or device
            // gets its own row.
            SportDetail sportDetail = db.selector(SportDetail.class)
                    .where("time", "=", time)
                    .and("user_id", "=", userId)
                    .and("device_id", "=", deviceId)
                    .findFirst();
            if (sportDetail == null) {
                sportDetail = new SportDetail();
                sportDetail.setTime(time);
                sportDetail.setStep(step);
                sportDetail.setUserId(userId);
                sportDetail.setDeviceId(deviceId);
                sportDetail.setCalorie(calorie);
                sportDetail.setDistance(distance);
                db.saveBindingId(sportDetail);
            } else {
                // For an existing row the new totals overwrite the stored ones instead of being
                // added to them, so callers pass the full totals for the hour.
                sportDetail.setStep(step);
                sportDetail.setCalorie(calorie);
                sportDetail.setDistance(distance);
                db.saveOrUpdate(sportDetail);
            }

        } catch (DbException e) {
            LogUtil.e(e.getMessage());
        }
    }
}
