/*
 * Cycling variant of the outdoor workout screen that draws the live route on an AMap view. It
 * fixes locType to 0 before the base onCreate, so the base starts and stops SportService, and it
 * forwards each lifecycle step to the MapView. The base class calls refreshTrack after figures
 * change and loadFirstLocation when the first-location broadcast arrives. Both start with
 * aMap.clear() and redraw from scratch.
 */
package com.solriza.wear.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.umeng.analytics.MobclickAgent;
import com.solriza.wear.R;
import com.solriza.wear.callback.SportSceneCallback;
import com.solriza.wear.db.SportSceneDetail;
import com.solriza.wear.service.SportService;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 骑行户外运动
 */
@ContentView(R.layout.activity_sport_outdoors_cycling_amap)
public class SportOutdoorCyclingAmapActivity extends SportOutdoorActivity implements SportSceneCallback {

    /**
     * Zoom level used by initMap and whenever the camera centres on a single point.
     */
    private final int mapZoom = 16;
    @ViewInject(R.id.mapView)
    MapView mapView;

    /**
     * Taken from the MapView once in onCreate; the callbacks check it for null before drawing.
     */
    private AMap aMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate, which reads locType to pick the service to start.
        locType = 0;
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate");
        // The MapView needs its own onCreate with the saved state before getMap is called.
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        initMap();
    }

    private void initMap() {
        CameraUpdate cu = CameraUpdateFactory.zoomTo(mapZoom);
        aMap.animateCamera(cu);
    }

    @Override
    public void loadFirstLocation(double lat, double lng) {
        if (aMap == null)
            return;
        aMap.clear();
        LatLng loc = new LatLng(lat, lng);
        aMap.addMarker(new MarkerOptions()
                .position(loc)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_track_start)));
        // Centres on the start point at zoom 16, with tilt and bearing both 0.
        CameraUpdate cu = CameraUpdateFactory.newCameraPosition(new CameraPosition(loc, mapZoom, 0, 0));
        aMap.animateCamera(cu);
    }

    /**
     * 上传成功
     *
     * @param sportSceneId 运动记录id
     */
    @Override
    public void uploadSuccess(long sportSceneId) {
        // Unlike the base class, this always stops SportService and opens the cycling detail
        // screen, without the inChina check.
        stopService(new Intent(this, SportService.class));
        // 跳转到运动详情界面
        Intent intent = new Intent(this, SportSceneDetailCyclingAmapActivity.class);
        intent.putExtra("id", sportSceneId);
        startActivity(intent);
        finish();
    }

    @Override
    public void refreshTrack() {
        super.refreshTrack();
        // Nothing is drawn until at least one point exists and the map is ready.
        if (sportSceneDetails == null || sportSceneDetails.isEmpty() || aMap == null)
            return;
        aMap.clear();
        // A single point gets only a start marker with the camera centred on it, since a line
        // needs two points.
        if (sportSceneDetails.size() == 1) {
            SportSceneDetail detail = sportSceneDetails.get(0);
            LatLng loc = new LatLng(detail.getLatitude(), detail.getLongitude());
            aMap.addMarker(new MarkerOptions()
                    .position(loc)
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_track_start)));
            CameraUpdate cu = CameraUpdateFactory.newCameraPosition(new CameraPosition(loc, mapZoom, 0, 0));
            aMap.animateCamera(cu);
            return;
        }
        // For example, with 3 points a polyline runs through all of them, the start marker sits on
        // the first and the end marker on the last. The camera then jumps to fit all points, with
        // 200 px of padding.
        List<LatLng> points = new ArrayList<>();
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        for (SportSceneDetail detail : sportSceneDetails) {
            LatLng loc = new LatLng(detail.getLatitude(), detail.getLongitude());
            points.add(loc);
            boundsBuilder.include(loc);
        }
        aMap.addPolyline(new PolylineOptions().addAll(points)
                .width((int) getResources().getDimension(R.dimen.track_link_line_width))
                .color(getResources().getColor(R.color.colorAccent)));
        LatLng start = new LatLng(sportSceneDetails.get(0).getLatitude(),
                sportSceneDetails.get(0).getLongitude());
        aMap.addMarker(new MarkerOptions()
                .position(start)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_track_start)));
        LatLng end = new LatLng(sportSceneDetails.get(sportSceneDetails.size() - 1).getLatitude(),
                sportSceneDetails.get(sportSceneDetails.size() - 1).getLongitude());
        aMap.addMarker(new MarkerOptions()
                .position(end)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_track_end)));
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 200);
        aMap.moveCamera(cu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        aMap.clear();
        // Forwards the resume to the MapView and starts the Umeng analytics session.
        mapView.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        // The base call first wipes totals and unregisters the receiver, and then the map and
        // analytics pause.
        super.onPause();
        mapView.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The map is destroyed before the base removes the GNSS callback.
        mapView.onDestroy();
        super.onDestroy();
    }

    /**
     * Back presses are ignored. The screen closes only through finish calls in the stop dialog or
     * the upload callbacks.
     */
    @Override
    public void onBackPressed() {

    }
}
