/*
 * Records an outdoor workout from AMap location fixes, using the same distance, speed and pace
 * state from BaseSportService as the GPS-based service. initLoc starts continuous high-accuracy
 * fixes every 3 s with GPS preferred. onLocationChanged ignores fixes while paused or with a
 * non-zero error code. Otherwise it stores a SportSceneDetail point, including steps, on the first
 * accurate fix and whenever a fix is more than 10 m from the last stored point. Distance and speed
 * are measured against that stored point rather than against the previous fix; onDestroy stops and
 * destroys the client.
 */
package com.solriza.wear.service;

import android.content.Intent;
import android.os.IBinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.solriza.wear.db.DBHelper;
import com.solriza.wear.db.SportSceneDetail;
import com.solriza.wear.utils.NumberUtil;
import com.solriza.wear.utils.SportUtil;

import java.util.Date;

import org.xutils.common.util.LogUtil;

public class SportService extends BaseSportService implements AMapLocationListener {


    /**
     * onDestroy uses it directly, so initLoc must have created it.
     */
    public AMapLocationClient locationClient = null;


    @Override
    public void onCreate() {
        super.onCreate();
        initLoc();
    }

    private void initLoc() {
        //初始化定位
        locationClient = new AMapLocationClient(getApplicationContext());
        //初始化定位参数
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        //设置定位回调监听
        locationClient.setLocationListener(this);
//设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Interval between fixes, in milliseconds.
        locationOption.setInterval(3000);
//设置是否只定位一次,默认为false
        locationOption.setOnceLocation(false);
        locationOption.setGpsFirst(true);
        locationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Sport);

//给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);
//启动定位
        locationClient.startLocation();
    }


    @Override
    public void onLocationChanged(AMapLocation location) {

        LogUtil.d("定位成功 类型:" + location.getLocationType() + " 精度：" + location.getAccuracy() + " 海拔：" + location.getAltitude() + " " + location.getLongitude() + "," + location.getLatitude());

        // Nothing is reset during a pause, so the first point after resuming is measured from the
        // last point stored before the pause.
        if (!inMotion) {
            LogUtil.d("当前为暂停运动，忽略位置");
            //如果是暂停的，不记录也不长广播
            return;
        }

        if (location.getErrorCode() == 0) {

            // Broadcast for each successful fix until the first point is stored.
            if (lastSportSceneDetail == null) {
                Intent intent = new Intent("com.solriza.wear.OUTDOOR_SPORT_LOAD_FIRST_LOCATION");
                intent.putExtra("lat", location.getLatitude());
                intent.putExtra("lng", location.getLongitude());
                sendBroadcast(intent);
            }

            if (location.getAccuracy() > 50) {
                LogUtil.d("定位精度已超50米，已忽略，精度:" + location.getAccuracy());
                return;
            }
            float distance = 0;
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            // Distance is measured to the last stored point, so the reference stays fixed until a
            // fix lands more than 10 m from it.
            if (lastSportSceneDetail != null) {

                distance = NumberUtil.setScale(AMapUtils.calculateLineDistance(latLng, new LatLng(lastSportSceneDetail.getLatitude(), lastSportSceneDetail.getLongitude())), 2);
                LogUtil.d("本次移动距离：" + distance + "米");
            }

            if (distance != 0 && lastSportSceneDetail != null) {
                // Speed uses the time since the stored point's Date; for example, 20 m after 6 s
                // gives 20 / 6 × 3.6 = 12 km/h.
                speed = distance / ((System.currentTimeMillis() - lastSportSceneDetail.getTime().getTime()) / 1000f) * 3600 / 1000;
            } else {
                speed = 0;
            }

            LogUtil.d("当前速度为：" + speed);


            // The first point is stored with distance 0, and later points when more than 10 m from
            // the previous stored point.
            if (lastSportSceneDetail == null || distance > 10) {
                //与上一个记录点距离超过10米才记录
                totalDistance += distance / 1000;


                // Same 1 km pace-mark logic: at 0.1 km runningPace is recomputed, and at 1 km it
                // is added to paceList and the mark moves to totalDistance.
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

                sportSceneDetail.setTime(new Date());
                sportSceneDetail.setSpeed(NumberUtil.setScale(speed, 2));
                sportSceneDetail.setAltitude(location.getAltitude());
                sportSceneDetail.setRunningPace(runningPace);
                sportSceneDetail.setHr(hr);
                // Steps from BaseSportService are stored with each point here.
                sportSceneDetail.setStep(step);
                sportSceneDetail.setSportId(sportScene.getId());

                DBHelper.add(sportSceneDetail);

                // refreshDetail runs while lastSportSceneDetail still holds the previous point,
                // which the next line replaces.
                refreshDetail();
                lastSportSceneDetail = sportSceneDetail;
                sendRefreshDetailBroadcast(sportSceneDetail.getId());
            }


        } else {
            //显示错误信息ErrCode是错误码，errInfo是错误信息
            LogUtil.e("location Error, ErrCode:" + location.getErrorCode() + ", errInfo:" + location.getErrorInfo());
        }
    }

    @Override
    public void onDestroy() {
        LogUtil.d("onDestroy");
        // Stops fixes before the client is destroyed.
        locationClient.stopLocation();
        locationClient.onDestroy();
        super.onDestroy();
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
