/*
 * Shows one cycling workout's detail screen with an AMap map. onCreate reads the record id from
 * the launching Intent, asks the presenter to load it, and sets up the chart guides and the map.
 * When the presenter reports success through loadDetailSuccess, the summary labels are filled and
 * the same per-sample detail list feeds the speed, altitude and heart-rate charts and the drawn
 * map track. Sharing first asks AMap for a map screenshot, lays that bitmap over the map, captures
 * the whole screen to a cache file and hands its media Uri to the share sheet. The activity
 * forwards its own lifecycle calls to the MapView.
 */
package com.solriza.wear.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.solriza.wear.presenter.SportSceneRunningDetailPresenter;
import com.solriza.wear.presenter.SportSceneRunningDetailPresenterImpl;
import com.solriza.wear.utils.DateUtil;
import com.solriza.wear.utils.ScreenCaptureUtil;
import com.solriza.wear.utils.ShareUtil;
import com.solriza.wear.utils.SportUtil;
import com.solriza.wear.utils.ToastUtil;
import com.solriza.wear.view.LineChart;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_sport_scene_detail_cycling_amap)
public class SportSceneDetailCyclingAmapActivity extends BaseSwipeBackActivity implements SportSceneRunningDetailCallback {

    @ViewInject(R.id.ibBack)
    ImageButton ibBack;
    @ViewInject(R.id.ibShare)
    ImageView ibShare;

    @ViewInject(R.id.tvNickname)
    TextView tvNickname;
    @ViewInject(R.id.imgvAvatar)
    ImageView imgvAvatar;

    @ViewInject(R.id.tvDistance)
    TextView tvDistance;
    @ViewInject(R.id.tvDuration)
    TextView tvDuration;
    @ViewInject(R.id.tvCalorie)
    TextView tvCalorie;
    @ViewInject(R.id.tvAvgHr)
    TextView tvAvgHr;
    @ViewInject(R.id.tvTime)
    TextView tvTime;
    @ViewInject(R.id.tvAvgSpeed)
    TextView tvAvgSpeed;
    @ViewInject(R.id.tvMaxSpeed)
    TextView tvMaxSpeed;
    @ViewInject(R.id.tvMaxAltitude)
    TextView tvMaxAltitude;

    @ViewInject(R.id.mapView)
    MapView mapView;
    /**
     * Hidden image that holds the map screenshot while the screen is captured for sharing; the
     * share callback shows it and then hides and clears it again.
     */
    @ViewInject(R.id.imgvMapScreenCapture)
    ImageView imgvMapScreenCapture;
    @ViewInject(R.id.chartSpeed)
    LineChart chartSpeed;
    @ViewInject(R.id.chartHeartRate)
    LineChart chartHeartRate;
    @ViewInject(R.id.chartAltitude)
    LineChart chartAltitude;

    private ImageOptions imageOptions;
    private SportSceneRunningDetailPresenter presenter;

    /**
     * Set by loadDetailSuccess and null until a load has succeeded.
     */
    protected SportSceneRunningDetailModel model;
    /**
     * Rebuilt on every share click, so each share writes a new file.
     */
    protected String shareImgPath;

    /**
     * Fetched once in onCreate; the track drawing and the share screenshot both go through it.
     */
    private AMap aMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        presenter = new SportSceneRunningDetailPresenterImpl(this, this);
        Intent intent = this.getIntent();
        // A missing extra gives id 0, which is passed to the presenter unchanged.
        long id = intent.getLongExtra("id", 0);
        presenter.loadDetail(id);

        // Circular avatar options with a fallback image when the load fails; loadDetailSuccess
        // uses them for every avatar bind.
        imageOptions = new ImageOptions.Builder().setCircular(true).setFailureDrawableId(R.mipmap.img_avatar).build();

        chartAltitude.setGuidesValues(new int[]{0, 100, 200, 300, 400, 500, 600});
        chartHeartRate.setGuidesValues(new int[]{20, 71, 110});
        chartSpeed.setGuidesValues(new int[]{0, 20, 30, 50});
        // The MapView gets its saved state here before the map is fetched from it, and later
        // lifecycle calls are forwarded in onResume, onPause and onDestroy.
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
            // Zoom buttons are hidden, so the user zooms by gesture only.
            aMap.getUiSettings().setZoomControlsEnabled(false);
        }
    }

    @Override
    public void loadDetailSuccess(final SportSceneRunningDetailModel model) {
        this.model = model;
        tvNickname.setText(model.getUserNickname());
        x.image().bind(imgvAvatar, model.getUserAvatarUrl(), imageOptions);

        tvDistance.setText(String.valueOf(model.getDistance()));
        // Duration is divided by 1000 and truncated to whole seconds before formatting, so 3725400
        // becomes 3725.
        tvDuration.setText(SportUtil.formatTime((int) (model.getDuration() / 1000.0)));
        tvCalorie.setText(String.valueOf(model.getCalorie()));
        tvAvgHr.setText(String.valueOf(model.getAvgHr()));
        // The stored date-time string is parsed and reshown as date only.
        tvTime.setText(DateUtil.format(DateUtil.parseDateTime(model.getTime()), "yyyy-MM-dd"));

        tvAvgSpeed.setText(String.valueOf(model.getAvgSpeed()));
        tvMaxSpeed.setText(String.valueOf(model.getMaxSpeed()));
        tvMaxAltitude.setText(String.valueOf(model.getMaxAltitude()));

        // All four views read the same detail list, one sample per point, so an empty list leaves
        // every chart empty and draws no track.
        setSpeed(model.getDetails());
        setAltitudeView(model.getDetails());
        setHeartRateView(model.getDetails());
        setTrackView(model.getDetails());
    }


    private void setAltitudeView(final List<SportSceneRunningDetailModel.Detail> details) {
        List<Integer> values = new ArrayList<>();
        for (SportSceneRunningDetailModel.Detail detail : details) {
            // Samples with zero altitude are dropped, so this chart can have fewer points than the
            // speed and heart-rate charts; the rest are truncated, 123.9 becomes 123.
            if (detail.getAltitude() == 0.0)
                continue;
            values.add((int) detail.getAltitude());
        }
        chartAltitude.setValues(values);
        chartAltitude.invalidate();
    }

    private void setHeartRateView(final List<SportSceneRunningDetailModel.Detail> details) {
        List<Integer> values = new ArrayList<>();
        for (SportSceneRunningDetailModel.Detail detail : details) {
            // Every sample is kept here, zero heart rates included.
            values.add(detail.getHr());
        }
        chartHeartRate.setValues(values);
        chartHeartRate.invalidate();
    }

    private void setSpeed(final List<SportSceneRunningDetailModel.Detail> details) {
        List<Integer> values = new ArrayList<>();
        for (SportSceneRunningDetailModel.Detail detail : details) {
            // Speed is truncated to an int, so 18.7 is charted as 18.
            values.add((int) detail.getSpeed());
        }
        chartSpeed.setValues(values);
        chartSpeed.invalidate();
    }

    @Event(R.id.ibShare)
    private void ibShareClick(View v) {
        // A random UUID gives each share image a unique name in the external cache directory.
        shareImgPath = getExternalCacheDir() + "/" + UUID.randomUUID().toString() + ".png";
        // The screenshot arrives asynchronously; all sharing work happens in the two-argument
        // callback.
        aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap) {

            }

            @Override
            public void onMapScreenShot(Bitmap bitmap, int state) {
                // The buttons are hidden and the map bitmap is laid over the map view so that the
                // screen capture shows them the way they should appear.
                ibBack.setVisibility(View.GONE);
                ibShare.setVisibility(View.GONE);
                imgvMapScreenCapture.setVisibility(View.VISIBLE);
                imgvMapScreenCapture.setImageBitmap(bitmap);
                // The whole screen is written to shareImgPath; the Uri lookup below depends on
                // that file.
                ScreenCaptureUtil.picShotScreen(SportSceneDetailCyclingAmapActivity.this, shareImgPath, 100);
                Uri uri = ScreenCaptureUtil.getMediaUriFromPath(SportSceneDetailCyclingAmapActivity.this, shareImgPath);
                // With no media Uri for the file, the user gets a failure toast instead of the
                // share sheet.
                if (uri != null)
                    ShareUtil.shareImage(SportSceneDetailCyclingAmapActivity.this, uri);
                else
                    ToastUtil.shortToast(SportSceneDetailCyclingAmapActivity.this, R.string.toast_share_fail);

                // The screen is restored right after the share is started, and the bitmap
                // reference is dropped.
                ibBack.setVisibility(View.VISIBLE);
                ibShare.setVisibility(View.VISIBLE);
                imgvMapScreenCapture.setImageBitmap(null);
                imgvMapScreenCapture.setVisibility(View.GONE);
            }
        });
    }

    private void setTrackView(final List<SportSceneRunningDetailModel.Detail> details) {
        List<LatLng> polylineOptions = new ArrayList<>();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (SportSceneRunningDetailModel.Detail detail : details) {
            // A point is skipped when either coordinate is zero; each kept point is added both to
            // the line and to the camera bounds.
            if (detail.getLatitude() == 0 || detail.getLongitude() == 0)
                continue;
            LatLng latLng = new LatLng(detail.getLatitude(), detail.getLongitude());
            polylineOptions.add(latLng);
            builder.include(latLng);
        }
        // A line needs two or more located points; with fewer, no line or markers are drawn and
        // the camera is not moved.
        if (polylineOptions.size() > 1) {
            aMap.addPolyline(new PolylineOptions().addAll(polylineOptions)
                    .width((int) getResources().getDimension(R.dimen.track_link_line_width))
                    .color(getResources().getColor(R.color.colorAccent)));
            // Start and end markers sit on the first and last kept points, not on the raw first
            // and last samples.
            LatLng pStart = polylineOptions.get(0);
            aMap.addMarker(new MarkerOptions().position(pStart).icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_track_start)));
            LatLng pEnd = polylineOptions.get(polylineOptions.size() - 1);
            aMap.addMarker(new MarkerOptions().position(pEnd).icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_track_end)));
            // The camera fits every kept point, with 100 pixels of padding around the bounds.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), 100);
            aMap.moveCamera(cameraUpdate);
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
        super.onDestroy();
        mapView.onDestroy();
    }
}
