/*
 * Records heart-rate samples in the HeartRate table, inserting one row per distinct second and
 * ignoring later samples for a second that is already stored.
 */
package com.solriza.wear.db.helper;

import com.solriza.wear.db.DBHelper;
import com.solriza.wear.db.HeartRate;
import com.solriza.wear.utils.DateUtil;

import java.util.Date;

import org.xutils.DbManager;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.DbException;
import org.xutils.x;

public class HRHelper {
    /**
     * 收到心跳数据
     */
    public static void addHeartRate(Date time,int hr) {
        try {
            DbManager db = x.getDb(DBHelper.getDBConfig());
            // The lookup and the new row both use the yyyy-MM-dd HH:mm:ss string, so two samples
            // within one second match and the first hr value is kept.
            HeartRate heartRate=db.selector(HeartRate.class).where("time","=",DateUtil.format(time,"yyyy-MM-dd HH:mm:ss")).findFirst();
            if(heartRate!=null){
                return;
            }
           heartRate = new HeartRate();
           heartRate.setTime(DateUtil.format(time,"yyyy-MM-dd HH:mm:ss"));
           heartRate.setHr(hr);
           db.saveBindingId(heartRate);
        } catch (DbException e) {
            LogUtil.e(e.getMessage());
        }
    }
}
