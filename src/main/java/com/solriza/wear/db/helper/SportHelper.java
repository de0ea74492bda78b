/*
 * Saves daily step, calorie and distance totals and a step target in the Sport table, keyed by
 * date string, user and device, and updates the row in place when it exists.
 */
package com.solriza.wear.db.helper;

import com.solriza.wear.db.DBHelper;
import com.solriza.wear.db.Sport;

import org.xutils.DbManager;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.DbException;
import org.xutils.x;

public class SportHelper {

    public static void addSport(int userId, int deviceId, String date, int step, float calorie, float distance, int target) {
        try {
            DbManager db = x.getDb(DBHelper.getDBConfig());
            // The date string is compared exactly as given, so its format must match the one used
            // when the row was written.
            Sport sport = db.selector(Sport.class)
                    .where("date", "=", date)
                    .and("user_id", "=", userId)
                    .and("device_id", "=", deviceId)
                    .findFirst();
            if (sport != null) {
                // Step, calorie, distance and target are replaced, not summed; user, device and
                // date stay as stored.
                sport.setStep(step);
                sport.setCalorie(calorie);
                sport.setDistance(distance);
                sport.setTarget(target);
                db.saveOrUpdate(sport);
            } else {
                sport = new Sport();
                sport.setDate(date);
                sport.setUserId(userId);
                sport.setDeviceId(deviceId);
                sport.setStep(step);
                sport.setTarget(target);
                sport.setCalorie(calorie);
                sport.setDistance(distance);
                db.saveBindingId(sport);
            }
        } catch (DbException e) {
            LogUtil.e(e.getMessage());
        }
    }
}
