package com.solriza.wear.ui.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.solriza.wear.R;
import com.solriza.wear.callback.SportSceneRunningDetailCallback;
import com.solriza.wear.model.SportSceneRunningDetailModel;
import com.solriza.wear.utils.ScreenCaptureUtil;
import com.solriza.wear.utils.ShareUtil;
import com.solriza.wear.utils.ToastUtil;

import java.util.List;

import org.xutils.view.annotation.ContentView;

/**
 * Google Maps variant of SportSceneDetailActivity. Loading comes from the parent; this class draws
 * the track and shares a screenshot that includes the map.
 */
@ContentView(R.layout.activity_sport_scene_detail_google)
public class SportSceneDetailGoogleActivity extends SportSceneDetailActivity implements SportSceneRunningDetailCallback, OnMapReadyCallback {

    private GoogleMap googleMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // Without the map fragment, no map is requested and googleMap stays null.
        if (mapFragment != null) {
            // The map arrives asynchronously in onMapReady, and googleMap is null until then.
            mapFragment.getMapAsync(this);
        }
    }

    @Override
    public void setTrackView(final List<SportSceneRunningDetailModel.Detail> details) {
        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.color(getResources().getColor(R.color.colorAccent));
        polylineOptions.width(getResources().getDimension(R.dimen.track_link_line_width));
        LatLngBounds.Builder builder = LatLngBounds.builder();
        // Every detail point is used here, zero coordinates included, and each one also widens the
        // camera bounds.
        for (SportSceneRunningDetailModel.Detail detail : details) {
            LatLng latLng = new LatLng(detail.getLatitude(), detail.getLongitude());
            polylineOptions.add(latLng);
            builder.include(latLng);
        }
        googleMap.addPolyline(polylineOptions);
        BitmapDescriptor startDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.ic_track_start);
        // Markers use the first and last details of the list.
        LatLng pStart = new LatLng(details.get(0).getLatitude(), details.get(0).getLongitude());
        // The anchor at (0.5, 0.5) centers each icon on its point.
        googleMap.addMarker(new MarkerOptions().position(pStart).icon(startDescriptor).anchor(0.5f, 0.5f));
        BitmapDescriptor endDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.ic_track_end);
        LatLng pEnd = new LatLng(details.get(details.size() - 1).getLatitude(), details.get(details.size() - 1).getLongitude());
        googleMap.addMarker(new MarkerOptions().position(pEnd).icon(endDescriptor).anchor(0.5f, 0.5f));
        // The camera fits the bounds with 100 pixels of padding.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), 100);
        googleMap.moveCamera(cameraUpdate);
    }

    @Override
    public void share() {
        super.share();
        // The map snapshot is shown in imgvMapScreenCapture before the screen capture is taken.
        // Afterwards the overlay is cleared and hidden again.
        googleMap.snapshot(new GoogleMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap bitmap) {
                ibBack.setVisibility(View.GONE);
                ibShare.setVisibility(View.GONE);
                imgvMapScreenCapture.setVisibility(View.VISIBLE);
                imgvMapScreenCapture.setImageBitmap(bitmap);
                ScreenCaptureUtil.picShotScreen(SportSceneDetailGoogleActivity.this, shareImgPath, 100);
                Uri imageUri = ScreenCaptureUtil.getMediaUriFromPath(SportSceneDetailGoogleActivity.this, shareImgPath);
                if (imageUri != null) {
                    ShareUtil.shareImage(SportSceneDetailGoogleActivity.this, imageUri);
                } else {
                    ToastUtil.shortToast(SportSceneDetailGoogleActivity.this, R.string.toast_share_fail);
                }
                ibBack.setVisibility(View.VISIBLE);
                ibShare.setVisibility(View.VISIBLE);
                imgvMapScreenCapture.setImageBitmap(null);
                imgvMapScreenCapture.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
    }
}
