/*
 * Records an outdoor workout from GPS fixes, moving the distance, speed and pace totals inherited
 * from BaseSportService and storing accepted fixes as SportSceneDetail points. onCreate requests
 * updates every 2 s or 1 m, but only when both location permissions are already granted.
 * onLocationChanged does all the work: it ignores fixes while inMotion is false, broadcasts fixes
 * until the first point is stored, drops fixes with accuracy worse than 50 m, and records a point
 * on the first fix and on each move of more than 10 m. onDestroy removes the listener.
 */
package com.solriza.wear.service;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.app.ActivityCompat;

import com.solriza.wear.db.DBHelper;
import com.solriza.wear.db.SportSceneDetail;
import com.solriza.wear.utils.NumberUtil;
import com.solriza.wear.utils.SportUtil;

import java.util.Date;

import org.xutils.common.util.LogUtil;

public class SportGoogleService extends BaseSportService implements LocationListener {

    private LocationManager mLocationManager;
    /**
     * Reference fix for distance; null makes the next distance 0.
     */
    private Location lastLocation;


    @Override
    public void onCreate() {
        super.onCreate();
        initLoc();
    }

    private void initLoc() {
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Unless both permissions are granted at creation, no updates are requested and the
        // service records nothing.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 1, this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {

        // Paused fixes clear lastLocation. The first fix after a resume is therefore not
        // measured from a fix before the pause.
        if (!inMotion) {
            lastLocation = null;
            LogUtil.d("当前为暂停运动，忽略位置");
            //如果是暂停的，不记录也不长广播
            return;
        }

        // The first-location broadcast repeats for each fix until a point is stored, including
        // fixes later dropped for poor accuracy.
        if (lastSportSceneDetail == null) {
            Intent intent = new Intent("com.solriza.wear.OUTDOOR_SPORT_LOAD_FIRST_LOCATION");
            intent.putExtra("lat", location.getLatitude());
            intent.putExtra("lng", location.getLongitude());
            sendBroadcast(intent);
        }

        // A fix dropped here cannot move lastLocation.
        if (location.getAccuracy() > 50) {
            LogUtil.d("定位精度已超50米，已忽略，精度:" + location.getAccuracy());
            return;
        }

        float distance = 0;
        if (lastLocation != null) {
            distance = NumberUtil.setScale(location.distanceTo(lastLocation), 2);
            LogUtil.d("本次移动距离：" + distance + "米");
        }

        // distance is non-zero only when lastLocation is set, so the time difference is never read
        // from a null fix.
        if (distance != 0 && lastSportSceneDetail != null) {
            // Metres divided by seconds since lastLocation's fix, times 3.6, gives km/h. For
            // example, 12 m after 4 s is 10.8 km/h.
            speed = distance / ((location.getTime() - lastLocation.getTime()) / 1000f) * 3600 / 1000;
        } else {
            speed = 0;
        }

        LogUtil.d("当前速度为：" + speed);


        // The first point is always recorded, with distance 0. After that, a point is recorded once
        // the fix is more than 10 m from lastLocation.
        if (lastSportSceneDetail == null || distance > 10) {
            //1个定位间隔为2秒，连续2个定位超过10米
            totalDistance += distance / 1000;


            // Pace is measured since the last 1 km mark. At 0.1 km or more, runningPace is
            // recomputed from metres and elapsed totalSportTime; at 1 km or more, it is appended
            // to paceList and the mark moves. For example, totalDistance 2.35 with a mark of 1.30
            // gives paceDis 1.05, so pace uses 1050 m and the mark becomes 2.35.
            float paceDis = (totalDistance - lastPaceDistance);
            int paceTime = totalSportTime - lastPaceTime;
            if (paceDis >= 0.1) {
                runningPace = SportUtil.getRunningPace(paceDis * 1000, paceTime);
            }
            if (paceDis >= 1) {
                paceList.add(runningPace);
                lastPaceDistance = totalDistance;
                lastPaceTime = totalSportTime;
            }


            SportSceneDetail sportSceneDetail = new SportSceneDetail();

            sportSceneDetail.setLatitude(location.getLatitude());
            sportSceneDetail.setLongitude(location.getLongitude());

            // The point is stamped with the current clock, not with the fix time.
            sportSceneDetail.setTime(new Date());
            sportSceneDetail.setSpeed(NumberUtil.setScale(speed, 2));
            sportSceneDetail.setAltitude(location.getAltitude());
            sportSceneDetail.setRunningPace(runningPace);
            sportSceneDetail.setHr(hr);
            sportSceneDetail.setSportId(sportScene.getId());

            DBHelper.add(sportSceneDetail);

            // From here on, later fixes skip the first-location broadcast and may add distance.
            lastSportSceneDetail = sportSceneDetail;

            refreshDetail();
            sendRefreshDetailBroadcast(sportSceneDetail.getId());
        }
        // Moves with each recorded point, and to the first fix after a pause, so short steps add up.
        if (lastLocation == null || distance > 10) {
            lastLocation = location;
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onDestroy() {
        LogUtil.d("onDestroy");
        if (mLocationManager != null) {
            // Stops GPS callbacks before BaseSportService's teardown.
            mLocationManager.removeUpdates(this);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable.
        return null;
    }
}
