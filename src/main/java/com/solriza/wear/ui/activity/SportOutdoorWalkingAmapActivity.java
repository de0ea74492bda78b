/*
 * Shows an outdoor walking session on an AMap MapView. onCreate sets locType, lets the base class
 * set up, forwards the saved state to the MapView, takes its map and animates to zoom 18.
 * loadFirstLocation drops a start marker at the first fix. refreshTrack rebuilds the line and
 * start/end markers from the inherited sportSceneDetails list. The lifecycle callbacks forward
 * each step to the MapView and to Umeng analytics.
 */
package com.solriza.wear.ui.activity;

import android.os.Bundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.umeng.analytics.MobclickAgent;
import com.solriza.wear.R;
import com.solriza.wear.callback.SportSceneCallback;
import com.solriza.wear.db.SportSceneDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/*
* 户外行走
* */
@ContentView(R.layout.activity_sport_outdoors_walking_amap)
public class SportOutdoorWalkingAmapActivity extends SportOutdoorActivity implements SportSceneCallback {

    /**
     * Set from mapView in onCreate; refreshTrack and loadFirstLocation skip drawing while it is
     * null.
     */
    private AMap aMap;
    /**
     * Read only by cancelRefreshTimeViewTask, which does nothing while it is null.
     */
    private Timer timer;
    /**
     * One zoom level for the initial view and every later camera move.
     */
    private final int mapZoom = 18;

    @ViewInject(R.id.mapView)
    MapView mapView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the base onCreate sees 0 if it reads locType.
        locType = 0;
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate");
        // onCreate must reach the MapView before getMap and before the other forwarded lifecycle
        // calls.
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        initMap();
    }

    /**
     * Pure delegation, kept as an override point.
     */
    @Override
    public void startSport(boolean isOnlyGps) {
        super.startSport(isOnlyGps);
    }

    @Override
    public void pauseSport() {
        super.pauseSport();
    }

    /**
     * Safe to call repeatedly; nulling after cancel makes later calls no-ops.
     */
    private void cancelRefreshTimeViewTask() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    //初始化地图
    private void initMap() {
        // Applies zoom 18 before a location exists, so the first located view needs no zoom jump.
        CameraUpdate update = CameraUpdateFactory.zoomTo(mapZoom);
        aMap.animateCamera(update);
    }


    @Override
    public void loadFirstLocation(double latitude, double longitude) {
        if (aMap == null) {
            return;
        }
        // Removes earlier overlays so the start marker isn't duplicated.
        aMap.clear();
        LatLng latLng = new LatLng(latitude, longitude);
        aMap.addMarker(new MarkerOptions()
                .position(latLng)
                .icon(BitmapDescriptorFactory
                        .fromResource(R.mipmap.ic_track_start)));
        // Tilt 0 and bearing 0 keep the view flat and north-up.
        CameraUpdate update = CameraUpdateFactory
                .newCameraPosition(new CameraPosition(latLng, mapZoom, 0, 0));
        aMap.animateCamera(update);
    }

    /**
     * The empty body stops the back key from finishing the activity.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void refreshTrack() {
        super.refreshTrack();
        // This exits before any clear, so a null or empty list keeps whatever was drawn before.
        if (sportSceneDetails == null || sportSceneDetails.isEmpty()) {
            return;
        }
        if (aMap != null) {
            aMap.clear();
            // A single point only gets the start marker, because a line needs two.
            if (sportSceneDetails.size() == 1) {
                SportSceneDetail detail = sportSceneDetails.get(0);
                LatLng latLng = new LatLng(detail.getLatitude(), detail.getLongitude());
                aMap.addMarker(new MarkerOptions()
                        .position(latLng)
                        .icon(BitmapDescriptorFactory
                                .fromResource(R.mipmap.ic_track_start)));
                CameraUpdate update = CameraUpdateFactory
                        .newCameraPosition(new CameraPosition(latLng, mapZoom, 0, 0));
                aMap.animateCamera(update);
                return;
            }
            // Points are copied in list order, so the line follows the recording order.
            List<LatLng> list = new ArrayList<>();
            for (SportSceneDetail detail : sportSceneDetails) {
                list.add(new LatLng(detail.getLatitude(), detail.getLongitude()));
            }
            // The int cast truncates the pixel width from getDimension, e.g. 5.5 becomes 5.
            aMap.addPolyline(new PolylineOptions()
                    .addAll(list)
                    .width((int) getResources().getDimension(R.dimen.track_link_line_width))
                    .color(getResources().getColor(R.color.colorAccent)));
            LatLng startLatLng = new LatLng(sportSceneDetails.get(0).getLatitude(), sportSceneDetails.get(0).getLongitude());
            aMap.addMarker(new MarkerOptions()
                    .position(startLatLng)
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.mipmap.ic_track_start)));
            LatLng endLatLng = new LatLng(sportSceneDetails.get(sportSceneDetails.size() - 1).getLatitude(),
                    sportSceneDetails.get(sportSceneDetails.size() - 1).getLongitude());
            aMap.addMarker(new MarkerOptions()
                    .position(endLatLng)
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.mipmap.ic_track_end)));
            // The camera animates to the last point rather than fitting the whole route.
            CameraUpdate update = CameraUpdateFactory
                    .newCameraPosition(new CameraPosition(endLatLng, mapZoom, 0, 0));
            aMap.animateCamera(update);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwarding resume lets the MapView restart rendering.
        mapView.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // Any timer still set is stopped each time the screen is paused.
        cancelRefreshTimeViewTask();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The MapView is released before the base onDestroy runs.
        mapView.onDestroy();
        super.onDestroy();
    }

}
