/*
 * Runs a two-step lookup in which a geocoding manager produces a coordinate, which a
 * reverse-geocoding manager turns into country and city. The combined result is saved to shared
 * preferences. Both managers sit in static fields so a new run can stop the previous one, and
 * every success or failure branch stops both.
 */
package com.solriza.wear.location;

import android.content.Context;

import com.solriza.wear.utils.SPUtil;

import org.xutils.common.util.LogUtil;

/****
 * 获取经纬度和地理位置信息，存储在KEY="CURRENT_LOCATION",格式："经度,纬度,国家,城市"
 */
public class LocationMessageUtil {
    //逆地址编码管理类
    static ReverseGeocodingManager reGeManager;
    //地址经纬度
    static GeocodingManager siLoManager;

    /****
     *  位置信息获取和存储
     * @param context
     */
    public static void locationTask(final Context context) {
        // Halts the previous run's managers before the static fields are replaced by new ones.
        if (siLoManager != null)
            siLoManager.stop();
        if (reGeManager != null)
            reGeManager.stop();
        final ReverseGeocodingManager.ReGeOption reGeOption = new ReverseGeocodingManager.ReGeOption().setReGeType(3);
        reGeManager = new ReverseGeocodingManager(context, reGeOption);
        // Registered before geocoding starts so a coordinate can be passed on as soon as it
        // arrives.
        reGeManager.addReGeListener(new IReGe.IReGeListener() {
            @Override
            public void onSuccess(int type, Latlng latlng) {
                if (latlng != null) {
                    // 00 is an octal zero literal, so nothing is stored while lng still holds
                    // zero; lng 116.4 and lat 39.9 give "116.4,39.9,country,city".
                    if (lng != 00) {
                        String reString = lng + "," + lat + "," + latlng.getCountry() + "," + latlng.getCity();
                        LogUtil.d("经纬度存储信息：" + reString);
                        SPUtil.setString(context, "CURRENT_LOCATION", reString);
                    }
                }
                if (siLoManager != null)
                    siLoManager.stop();
                if (reGeManager != null)
                    reGeManager.stop();
            }

            @Override
            public void onFail(int type, String msg) {
                if (siLoManager != null)
                    siLoManager.stop();
                if (reGeManager != null)
                    reGeManager.stop();
            }
        });
        GeocodingManager.GeoOption siLoOption = new GeocodingManager
                .GeoOption()
                .setOption(new GoogleGeocoding.SiLoOption().setGpsFirst(true));
        //地理编码转经纬度
        siLoManager = new GeocodingManager(context, siLoOption);
        siLoManager.start(new IGeocoding.ISiLoResponseListener() {
            @Override
            public void onSuccess(Latlng latlng) {
                if (latlng != null) {
                    // Kept in static fields because the reverse callback builds the stored string
                    // from these, using only country and city from its own result.
                    lng = latlng.getLongitude();
                    lat = latlng.getLatitude();
                    LogUtil.d("经纬度：" + latlng.getLatitude() + "," + latlng.getLongitude());
                    // Reads the static field when the callback fires, so the request goes to the
                    // current run's manager.
                    reGeManager.reGeToAddress(latlng);
                }
            }

            @Override
            public void onFail(String message) {
                if (siLoManager != null)
                    siLoManager.stop();
                if (reGeManager != null)
                    reGeManager.stop();
            }
        });
    }

    private static double lat;
    private static double lng;

}
