package com.solriza.wear.ui.activity;

import android.os.Bundle;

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

import java.util.List;

import org.xutils.view.annotation.ContentView;

/**
 * Google Maps variant of SportSceneDetailActivity. Loading comes from the parent; this class draws
 * the track and shares a screenshot that includes the map.
 */
@ContentView(R.layout.activity_sport_scene_detail_google)
public class SportSceneDetailGoogleActivity extends SportSceneDetailActivity implements SportSceneRunningDetailCallback, OnMapReadyCallback {

    private GoogleMap googleMap;
    // A track that arrived before the map, drawn once the map is ready.
    private List<SportSceneRunningDetailModel.Detail> pendingDetails;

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
        if (googleMap == null) {
            pendingDetails = details;
            return;
        }
        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.color(getResources().getColor(R.color.colorAccent));
        polylineOptions.width(getResources().getDimension(R.dimen.track_link_line_width));
        LatLngBounds.Builder builder = LatLngBounds.builder();
        // Points without a GPS fix (zero coordinates) are left out; each other one also widens the
        // camera bounds.
        for (SportSceneRunningDetailModel.Detail detail : details) {
            if (detail.getLatitude() == 0 && detail.getLongitude() == 0) {
                continue;
            }
            LatLng latLng = new LatLng(detail.getLatitude(), detail.getLongitude());
            polylineOptions.add(latLng);
            builder.include(latLng);
        }
        List<LatLng> points = polylineOptions.getPoints();
        // No located point, no track.
        if (points.isEmpty()) {
            return;
        }
        googleMap.addPolyline(polylineOptions);
        BitmapDescriptor startDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.ic_track_start);
        // Markers use the first and last located points.
        LatLng pStart = points.get(0);
        // The anchor at (0.5, 0.5) centers each icon on its point.
        googleMap.addMarker(new MarkerOptions().position(pStart).icon(startDescriptor).anchor(0.5f, 0.5f));
        BitmapDescriptor endDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.ic_track_end);
        LatLng pEnd = points.get(points.size() - 1);
        googleMap.addMarker(new MarkerOptions().position(pEnd).icon(endDescriptor).anchor(0.5f, 0.5f));
        // The camera fits the bounds with 100 pixels of padding.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), 100);
        googleMap.moveCamera(cameraUpdate);
    }

    @Override
    public void share() {
        super.share();
        // Before the map is ready there is nothing to capture.
        if (googleMap == null) {
            return;
        }
        googleMap.snapshot(this::shareWithMap);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        if (pendingDetails != null) {
            setTrackView(pendingDetails);
        }
    }
}
