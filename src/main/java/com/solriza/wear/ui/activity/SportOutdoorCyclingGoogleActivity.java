/*
 * Shows an outdoor cycling session on a Google map: a start marker at the first fix, then the
 * recorded track redrawn from the inherited sportSceneDetails list. The map arrives asynchronously
 * from the layout's map fragment, and onMapReady stores it in googleMap. Until then
 * loadFirstLocation and refreshTrack return without drawing. Each redraw clears the map and
 * rebuilds every overlay from the full list, so no overlay state is carried between calls.
 */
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
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.solriza.wear.R;
import com.solriza.wear.callback.SportSceneCallback;
import com.solriza.wear.db.SportSceneDetail;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;

/**
 * 户外骑行 谷歌地图Activity
 */
@ContentView(R.layout.activity_sport_outdoors_cycling_google)
public class SportOutdoorCyclingGoogleActivity extends SportOutdoorActivity implements SportSceneCallback, OnMapReadyCallback {

    /**
     * Stays null until onMapReady runs; every drawing method checks it first.
     */
    private GoogleMap googleMap;
    /**
     * Zoom level for every camera move here, used with newLatLngZoom.
     */
    private float zoom = 17;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so any read of locType inside the base onCreate already sees
        // 1.
        locType = 1;
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate");
        // The fragment comes from the content layout; if the id is missing, getMapAsync is never
        // called and googleMap stays null for the activity's lifetime.
        SupportMapFragment mapFragment =(SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        if(mapFragment != null){
            mapFragment.getMapAsync(this);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // From here on, loadFirstLocation and refreshTrack can draw.
        this.googleMap = googleMap;

    }

    @Override
    public void loadFirstLocation(double latitude, double longitude) {
        // A first fix that arrives before the map is ready is dropped, not queued.
        if (googleMap == null) {
            return;
        }
        // Clears any earlier overlays so only one start marker exists.
        googleMap.clear();
        BitmapDescriptor startPointer = BitmapDescriptorFactory.fromResource(R.mipmap.ic_track_start);
        LatLng latLngStart = new LatLng(latitude, longitude);
        // Anchor (0.5, 0.5) puts the icon's centre, not its bottom edge, on the coordinate.
        googleMap.addMarker(new MarkerOptions().position(latLngStart).icon(startPointer).anchor(0.5f, 0.5f));
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLngStart, zoom);
        googleMap.moveCamera(cameraUpdate);
    }


    /**
     * The empty body means the back key does not close this screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void refreshTrack() {
        super.refreshTrack();
        if (googleMap == null) {
            return;
        }
        // The clear runs before the empty check, so an empty list leaves the map blank.
        googleMap.clear();
        if (sportSceneDetails.isEmpty()) {
            return;
        }
        // With one point there is no line to draw, so it shows only the start marker and centres
        // on it.
        if (sportSceneDetails.size() == 1) {
            BitmapDescriptor startPointer = BitmapDescriptorFactory.fromResource(R.mipmap.ic_track_start);
            LatLng latLngStart = new LatLng(sportSceneDetails.get(0).getLatitude(),
                    sportSceneDetails.get(0).getLongitude());
            googleMap.addMarker(new MarkerOptions().position(latLngStart).icon(startPointer).anchor(0.5f, 0.5f));
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLngStart, zoom);
            googleMap.moveCamera(cameraUpdate);
            return;
        }
        // Two or more points: e.g. with 3 points the line joins index 0, 1 and 2 in list order,
        // with the start icon on 0 and the end icon on 2.
        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.color(getResources().getColor(R.color.colorAccent));
        polylineOptions.width(getResources().getDimension(R.dimen.track_link_line_width));
        for (SportSceneDetail detail : sportSceneDetails) {
            polylineOptions.add(new LatLng(detail.getLatitude(), detail.getLongitude()));
        }
        googleMap.addPolyline(polylineOptions);

        BitmapDescriptor startPointer = BitmapDescriptorFactory.fromResource(R.mipmap.ic_track_start);
        LatLng latLngStart = new LatLng(sportSceneDetails.get(0).getLatitude(),
                sportSceneDetails.get(0).getLongitude());
        googleMap.addMarker(new MarkerOptions().position(latLngStart).icon(startPointer).anchor(0.5f, 0.5f));
        BitmapDescriptor endPointer = BitmapDescriptorFactory.fromResource(R.mipmap.ic_track_end);
        LatLng latLngEnd = new LatLng(sportSceneDetails.get(sportSceneDetails.size() - 1).getLatitude(),
                sportSceneDetails.get(sportSceneDetails.size() - 1).getLongitude());
        googleMap.addMarker(new MarkerOptions().position(latLngEnd).icon(endPointer).anchor(0.5f, 0.5f));
        // The camera follows the latest point (the end marker) rather than fitting the whole
        // track.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLngEnd, zoom);
        googleMap.moveCamera(cameraUpdate);
    }
}
