/*
 * Adds an AMap map to the sport detail screen: it draws the recorded GPS track and shares a
 * screenshot that includes the map. The MapView gets each activity lifecycle call forwarded to it.
 * setTrackView, called from the base class's load handling, draws the route from the detail
 * points. share either captures the screen directly or, for mapped sports, first asks AMap for a
 * map snapshot and hands it to shareWithMap.
 */
package com.solriza.wear.ui.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.solriza.wear.R;
import com.solriza.wear.callback.SportSceneRunningDetailCallback;
import com.solriza.wear.model.SportSceneRunningDetailModel;
import com.solriza.wear.utils.ScreenCaptureUtil;
import com.solriza.wear.utils.ShareUtil;
import com.solriza.wear.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Supplies the layout containing mapView for this subclass.
 */
@ContentView(R.layout.activity_sport_scene_detail_amap)
public class SportSceneDetailAmapActivity extends SportSceneDetailActivity implements SportSceneRunningDetailCallback {

    @ViewInject(R.id.mapView)
    MapView mapView;

    private AMap aMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The MapView needs the saved state here, and onResume, onPause and onDestroy below
        // forward the remaining lifecycle calls.
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            // The map object is fetched once and kept for drawing and screenshots.
            aMap = mapView.getMap();
            aMap.getUiSettings().setZoomControlsEnabled(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The map is destroyed before the activity's own teardown, the reverse of the order used
        // in onResume and onPause.
        mapView.onDestroy();
        super.onDestroy();
    }


    @Override
    public void setTrackView(List<SportSceneRunningDetailModel.Detail> data) {
        List<LatLng> points = new ArrayList<LatLng>();
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        for (SportSceneRunningDetailModel.Detail detail : data) {
            // A point is dropped if either coordinate is exactly 0, so it neither joins the line
            // nor widens the camera bounds.
            if(detail.getLatitude() != 0.0 && detail.getLongitude() != 0.0){
                LatLng point = new LatLng(detail.getLatitude(), detail.getLongitude());
                points.add(point);
                boundsBuilder.include(point);
            }
        }

        // At least two valid points are needed. With five details of which two have a zero
        // coordinate, three points remain, the line joins them and markers go on the first and
        // third.
        if(points.size() > 1){

            // 地图划线
            aMap.addPolyline(new PolylineOptions().addAll(points)
                    .width((int)getResources().getDimension(R.dimen.track_link_line_width))
                    .color(getResources().getColor(R.color.colorAccent))
            );

            // 地图设置起点
            LatLng latLngStart = points.get(0);
            aMap.addMarker(new MarkerOptions()
                    .position(latLngStart)
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_track_start)));

            // 地图设置终点
            LatLng latLngEnd = points.get(points.size()-1);
            aMap.addMarker(new MarkerOptions()
                    .position(latLngEnd)
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_track_end)));


            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 100); //第二个参数为四周留空宽度
            // The camera is fitted to the bounds of all kept points only when a line was drawn;
            // otherwise it stays where it is.
            aMap.moveCamera(cameraUpdate);

        }

    }

    @Override
    public void share() {
        // This calls the base class's share, which is empty.
        super.share();
        // 2: indoor running, 4: HIIT, 11: plank have no map track
        if(model.getType() == 11 || model.getType() == 4
                || model.getType() == 2){

            // These types show a static picture instead of a map, so the plain screen capture is
            // enough.
            ibBack.setVisibility(View.GONE);
            ibShare.setVisibility(View.GONE);
            ScreenCaptureUtil.picShotScreen(this, shareImgPath, 100);
            Uri imageUri = ScreenCaptureUtil.getMediaUriFromPath(this, shareImgPath);
            if(imageUri != null){
                ShareUtil.shareImage(this, imageUri);
            }else {
                ToastUtil.shortToast(this, R.string.toast_share_fail);
            }
            ibBack.setVisibility(View.VISIBLE);
            ibShare.setVisibility(View.VISIBLE);

            return;
        }
        // Other types share asynchronously: only the two-argument callback forwards the bitmap to
        // shareWithMap, and its status value is not checked.
        aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap) {
            }

            @Override
            public void onMapScreenShot(Bitmap bitmap, int status) {
                shareWithMap(bitmap);
            }
        });
    }
}
