/*
 * Runs the live screen of an outdoor workout. It starts a background tracking service, copies the
 * figures that service broadcasts onto two sets of views (the main panel and the map overlay), and
 * drives pause, resume and finish. Data moves from broadcast intents into fields in the receiver,
 * then through the main-thread handler to the text views. onResume rebuilds the same fields from
 * the database and onPause wipes them. Subclasses must set locType before calling super.onCreate,
 * because it picks which service is started and stopped; they may override refreshTrack and
 * loadFirstLocation to draw the route.
 */
package com.solriza.wear.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.location.GnssStatusCompat;
import androidx.core.location.LocationManagerCompat;

import com.solriza.wear.R;
import com.solriza.wear.callback.SportSceneCallback;
import com.solriza.wear.db.DBHelper;
import com.solriza.wear.db.SportScene;
import com.solriza.wear.db.SportSceneDetail;
import com.solriza.wear.presenter.SportScenePresenter;
import com.solriza.wear.presenter.SportScenePresenterImpl;
import com.solriza.wear.service.SportGoogleService;
import com.solriza.wear.service.SportService;
import com.solriza.wear.utils.AppUtil;
import com.solriza.wear.utils.NumberUtil;
import com.solriza.wear.utils.SportUtil;
import com.solriza.wear.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 活动界面
 */
public class SportOutdoorActivity extends BaseActivity implements SportSceneCallback {

    @ViewInject(R.id.MainView)
    View mainView;
    @ViewInject(R.id.tvStatus)
    TextView tvStatus;
    @ViewInject(R.id.imgvGpsLevel)
    ImageView imgvGpsLevel;
    @ViewInject(R.id.tvTime)
    TextView tvTime;
    @ViewInject(R.id.tvSportType)
    TextView tvSportType;
    @ViewInject(R.id.tvSpeed)
    TextView tvSpeed;
    @ViewInject(R.id.tvCalorie)
    TextView tvCalorie;
    @ViewInject(R.id.tvDistance)
    TextView tvDistance;
    @ViewInject(R.id.tvStep)
    TextView tvStep;
    @ViewInject(R.id.imgvMapGpsLevel)
    ImageView imgvMapGpsLevel;
    @ViewInject(R.id.tvMapTime)
    TextView tvMapTime;
    @ViewInject(R.id.tvMapStep)
    TextView tvMapStep;
    @ViewInject(R.id.tvMapDistance)
    TextView tvMapDistance;
    @ViewInject(R.id.tvMapCalorie)
    TextView tvMapCalorie;
    @ViewInject(R.id.tvMapSpeed)
    TextView tvMapSpeed;
    @ViewInject(R.id.ibMapClose)
    ImageButton ibMapClose;
    @ViewInject(R.id.ibPause)
    ImageButton ibPause;
    @ViewInject(R.id.ibKeep)
    ImageButton ibKeep;
    @ViewInject(R.id.ibStop)
    ImageButton ibStop;

    private SportScenePresenter presenter;//数据上传接口
    /**
     * Workout kind, read from the launching intent's "type" extra. A value of 3 shows speed, 10
     * shows steps, and any other value shows pace per kilometre.
     */
    protected int sportType = 0;
    private LocationManager manager;//位置管理
    protected int totalSportTime = 0;//运动时间,秒
    protected float totalCalorie = 0;//总消耗
    protected float totalDistance = 0;//总距离
    private int step;//运动步数
    protected int hr;//运动心率
    private int sportId;//运动ID(service用)
    /**
     * Track points of the current scene, loaded from the database or added from broadcasts. It is
     * null after onPause until refreshDataView or the next REFRESH_DETAIL reloads it.
     */
    protected List<SportSceneDetail> sportSceneDetails;

    /**
     * 0 selects SportService and any other value selects SportGoogleService. onCreate,
     * uploadSuccess and endSport all read it, so subclasses set it before super.onCreate.
     */
    protected int locType;

    /**
     * Set true by startSport and false by pauseSport.
     */
    protected boolean inMotion;

    /**
     * Message codes that the handler switches on.
     */
    protected final int HANDLER_REFRESH_TIME = 1;
    protected final int HANDLER_REFRESH_LOCATION = 2;
    protected final int HANDLER_LOAD_FIRST_LOCATION = 3;
    protected final int HANDLER_REFRESH_STEPS = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate");
        setStatusBarBG(R.color.bg_sport);
        presenter = new SportScenePresenterImpl(this, SportOutdoorActivity.this);
        ibMapClose.setVisibility(View.GONE);
        mainView.setVisibility(View.VISIBLE);
        ibKeep.setVisibility(View.GONE);
        ibStop.setVisibility(View.GONE);
        // Defaults to 0 when the extra is missing, which falls into the pace display branch.
        sportType = getIntent().getIntExtra("type", 0);
        LogUtil.d("sportType：" + sportType);
        manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // 判断GPS模块是否开启，如果没有则开启
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // Opens the system location settings when GPS is off. The workout still starts at
            // once, without waiting for the user to return.
            startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
        }
        Intent intent;
        // locType must already be set by the subclass here, or the default 0 starts SportService.
        if (locType == 0) {
            intent = new Intent(this, SportService.class);
        } else {
            intent = new Intent(this, SportGoogleService.class);
        }
        intent.putExtra("sportType", sportType);
        startService(intent);
        // Passing true skips the START broadcast, because the service has only just been started.
        startSport(true);

        // The GNSS callback is registered only if fine location is already granted. Its events are
        // delivered on this handler's looper, so the icon updates run on the UI thread.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManagerCompat.registerGnssStatusCallback(manager, gpsStatusListener, handler);
        }
    }

    /**
     * Built while the activity is constructed on the main thread, so every message it handles runs
     * on the UI thread. This is why the receiver posts messages here instead of touching views
     * directly.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_REFRESH_TIME:
                    tvTime.setText(SportUtil.formatTime(totalSportTime));
                    // Copies the formatted time to the map overlay so both panels match.
                    tvMapTime.setText(tvTime.getText().toString());
                    // Step counts are also refreshed with the time for type 10, because that mode
                    // has no location-driven refresh of steps.
                    if (sportType == 10) {
                        tvStep.setText(String.valueOf(step));
                        tvMapStep.setText(String.valueOf(step));
                    }
                    break;
                case HANDLER_REFRESH_LOCATION:
                    refreshLocation();
                    break;
                case HANDLER_LOAD_FIRST_LOCATION:
                    // The coordinates come from the bundle built in the receiver, and each falls
                    // back to 0 when missing.
                    Bundle bundle = msg.getData();
                    double lat = bundle.getDouble("lat", 0);
                    double lng = bundle.getDouble("lng", 0);
                    loadFirstLocation(lat, lng);
                    break;
            }
        }
    };

    // GpsStatus listeners throw from Android 12 on; GNSS status gives the same satellites
    private GnssStatusCompat.Callback gpsStatusListener = new GnssStatusCompat.Callback() {
        @Override
        public void onSatelliteStatusChanged(GnssStatusCompat status) {
            // 卫星状态改变
            int count = 0;
            // Only satellites used in the fix raise count.
            for (int i = 0; i < status.getSatelliteCount(); i++) {
                // Only satellites used in the current fix are counted, not every visible one.
                if (status.usedInFix(i)) {
                    count++;
                }
            }
            // Maps the count to five icon levels: 0 gives level 0, 1–2 gives level 1, 3–4 gives
            // level 2, 5–7 gives level 3, and 8 or more gives level 4. For example, 4 satellites
            // in the fix show level 2.
            if (count == 0) {
                imgvMapGpsLevel.setImageResource(R.mipmap.ic_sport_gps_0);
                imgvGpsLevel.setImageResource(R.mipmap.ic_sport_gps_0);
            } else if (count < 3) {
                imgvMapGpsLevel.setImageResource(R.mipmap.ic_sport_gps_1);
                imgvGpsLevel.setImageResource(R.mipmap.ic_sport_gps_1);
            } else if (count < 5) {
                imgvMapGpsLevel.setImageResource(R.mipmap.ic_sport_gps_2);
                imgvGpsLevel.setImageResource(R.mipmap.ic_sport_gps_2);
            } else if (count < 8) {
                imgvMapGpsLevel.setImageResource(R.mipmap.ic_sport_gps_3);
                imgvGpsLevel.setImageResource(R.mipmap.ic_sport_gps_3);
            } else {
                imgvMapGpsLevel.setImageResource(R.mipmap.ic_sport_gps_4);
                imgvGpsLevel.setImageResource(R.mipmap.ic_sport_gps_4);
            }
        }
    };

    /**
     * Last speed received from REFRESH_TIME, shown only when sportType is 3.
     */
    protected float speed;
    protected int runningPace = 0;//运动节奏

    @Override
    protected void onResume() {
        // The receiver listens only while the screen is resumed. This registration is paired with
        // unregisterReceiver in onPause.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.solriza.wear.OUTDOOR_SPORT_REFRESH_TIME");
        intentFilter.addAction("com.solriza.wear.OUTDOOR_SPORT_REFRESH_DETAIL");
        intentFilter.addAction("com.solriza.wear.OUTDOOR_SPORT_LOAD_FIRST_LOCATION");
        registerReceiver(broadcastReceiver, intentFilter);
        // Restores totals and the track from the stored scene, undoing the reset done in onPause.
        refreshDataView();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // State is wiped on pause and rebuilt from the database in onResume. A null detail list
        // also makes the next REFRESH_DETAIL reload the full list, which already holds the new
        // row. speed and
        // runningPace are not reset and keep the last broadcast values.
        if (sportSceneDetails != null) {
            sportSceneDetails.clear();
            sportSceneDetails = null;
        }
        totalSportTime = 0;
        totalCalorie = 0;
        totalDistance = 0;
        step = 0;
        // Must mirror the registration in onResume, since unregistering a receiver that is not
        // registered throws.
        unregisterReceiver(broadcastReceiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Removes the GNSS callback registered in onCreate.
        LocationManagerCompat.unregisterGnssStatusCallback(manager, gpsStatusListener);
        super.onDestroy();
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.solriza.wear.OUTDOOR_SPORT_REFRESH_TIME".equals(action)) {
                // This id is the one REFRESH_DETAIL later uses to load the full track from the
                // database.
                sportId = intent.getIntExtra("id", 0);
                totalSportTime = intent.getIntExtra("totalSportTime", 0);
                totalCalorie = intent.getFloatExtra("totalCalorie", 0);
                totalDistance = intent.getFloatExtra("totalDistance", 0);
                step = intent.getIntExtra("step", 0);
                speed = intent.getFloatExtra("speed", 0);
                runningPace = intent.getIntExtra("runningPace", 0);
                // Views are updated later on the handler, not inside the receiver.
                handler.sendEmptyMessage(HANDLER_REFRESH_TIME);
            } else if ("com.solriza.wear.OUTDOOR_SPORT_REFRESH_DETAIL".equals(action)) {
                int detailId = intent.getIntExtra("detailId", 0);
                // The new point is read from the database by the id carried in the broadcast.
                SportSceneDetail detail = DBHelper.getById(SportSceneDetail.class, detailId);
                boolean loaded = false;
                // A null list means state was wiped. The whole track is then fetched using the
                // last sportId received from REFRESH_TIME, and that list already holds the new
                // row.
                if (sportSceneDetails == null) {
                    sportSceneDetails = DBHelper.getSportSceneDetails(sportId);
                    loaded = sportSceneDetails != null && !sportSceneDetails.isEmpty();
                }
                if(sportSceneDetails==null){
                    sportSceneDetails=new ArrayList<>();
                }
                // The detail is appended only if the list was already in memory or the database
                // returned nothing. For example, an in-memory list of 5 points grows to 6, while a
                // freshly loaded list of 6 rows is kept as is.
                if (!loaded) {
                    sportSceneDetails.add(detail);
                }
                handler.sendEmptyMessage(HANDLER_REFRESH_LOCATION);
            } else if ("com.solriza.wear.OUTDOOR_SPORT_LOAD_FIRST_LOCATION".equals(action)) {
                double lat = intent.getDoubleExtra("lat", 0);
                double lng = intent.getDoubleExtra("lng", 0);
                // The coordinates are wrapped in a Bundle so the two doubles can travel to the
                // handler inside a Message.
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putDouble("lat", lat);
                bundle.putDouble("lng", lng);
                msg.setData(bundle);
                msg.what = HANDLER_LOAD_FIRST_LOCATION;
                handler.sendMessage(msg);
            }
        }
    };

    /**
     * 刷新本地实时数据
     */
    private void refreshDataView() {
        // Only runs when a stored scene exists; otherwise the fields keep the zeros set in
        // onPause.
        SportScene sportScene = DBHelper.getSportScene();
        if (sportScene != null) {
            // Stored time is in milliseconds and is truncated to whole seconds. For example,
            // 125500 becomes 125.
            totalSportTime = (int) (sportScene.getSportTime() / 1000);
            totalCalorie = sportScene.getCalorie();
            totalDistance = sportScene.getDistance();
            step = sportScene.getStep();
            sportSceneDetails = DBHelper.getSportSceneDetails(sportScene.getId());
            refreshLocation();
        }
    }

    /**
     * 开始运动
     *
     * @param isCreateService 是在创建服务时开始，还是暂停后保持运动
     */
    public void startSport(boolean isCreateService) {
        inMotion = true;
        ibPause.setVisibility(View.VISIBLE);
        ibKeep.setVisibility(View.GONE);
        ibStop.setVisibility(View.GONE);
        tvStatus.setText(R.string.running);
        // When resuming after a pause (false), a START broadcast is sent so the running service
        // carries on.
        if (!isCreateService) {
            sendBroadcast(new Intent("com.solriza.wear.OUTDOOR_SPORT_START"));
        }
    }

    /**
     * 暂停
     */
    public void pauseSport() {
        // Shows the resume and stop buttons in place of pause, and broadcasts PAUSE to the
        // service.
        inMotion = false;
        ibPause.setVisibility(View.GONE);
        ibKeep.setVisibility(View.VISIBLE);
        ibStop.setVisibility(View.VISIBLE);
        tvStatus.setText(R.string.sport_pause);
        sendBroadcast(new Intent("com.solriza.wear.OUTDOOR_SPORT_PAUSE"));
    }

    /**
     * 上传成功
     *
     * @param sportSceneId 运动记录id
     */
    @Override
    public void uploadSuccess(long sportSceneId) {
        // Stops whichever service onCreate started for this locType before leaving the screen.
        if (locType == 0) {
            stopService(new Intent(this, SportService.class));
        } else {
            stopService(new Intent(this, SportGoogleService.class));
        }
        // 跳转到运动详情界面
        Intent intent;
        // Chooses the Amap detail screen inside China and the Google one elsewhere, passing the
        // uploaded record's id.
        if (AppUtil.inChina())
            intent = new Intent(this, SportSceneDetailAmapActivity.class);
        else
            intent = new Intent(this, SportSceneDetailGoogleActivity.class);
        intent.putExtra("id", sportSceneId);
        startActivity(intent);
        finish();
    }

    @Override
    public void uploadFail() {
        finish();
    }

    /**
     * 刷新位置信息
     */
    private void refreshLocation() {
        // Rounds both values to two decimal places; for example, 3.14159 is shown as 3.14.
        String calorie = String.valueOf(NumberUtil.setScale(totalCalorie, 2));
        String distance = String.valueOf(NumberUtil.setScale(totalDistance, 2));
        tvCalorie.setText(calorie);
        tvMapCalorie.setText(calorie);
        tvDistance.setText(distance);
        tvMapDistance.setText(distance);
        // The speed field's content depends on sportType: speed for 3, steps for 10, otherwise
        // formatted pace.
        if (sportType == 3) {
            String speed = String.valueOf(NumberUtil.setScale(this.speed, 2));
            tvMapSpeed.setText(speed);
            tvSpeed.setText(speed);
        } else if(sportType==10) {
            tvStep.setText(String.valueOf(step));
            tvMapStep.setText(String.valueOf(step));
        } else {
            //计算每公里耗时
            String speed = SportUtil.formatRunningPace(runningPace);
            tvSpeed.setText(speed);
            tvMapSpeed.setText(speed);
        }
        // Hook that lets subclasses redraw the route after every figure refresh.
        refreshTrack();
    }

    /**
     * 显示运动地图信息
     */
    @Event(R.id.imgvShowMap)
    private void imgvShowMapClick(View view) {
        // Hiding the main panel reveals the map beneath it, and the close button returns to the
        // panel.
        mainView.setVisibility(View.GONE);
        ibMapClose.setVisibility(View.VISIBLE);
    }

    /**
     * 关闭运动地图
     */
    @Event(R.id.ibMapClose)
    private void ibMapCloseClick(View view) {
        mainView.setVisibility(View.VISIBLE);
        ibMapClose.setVisibility(View.GONE);
    }

    /**
     * 暂停
     */
    @Event(R.id.ibPause)
    private void ibPauseClick(View view) {
        // The stop button is visible only after a pause, so endSport is reached from a paused
        // workout.
        pauseSport();
    }

    /**
     * 继续
     */
    @Event(R.id.ibKeep)
    private void ibKeepClick(View view) {
        startSport(false);
    }

    /**
     * 结束
     */
    @Event(R.id.ibStop)
    private void ibStopClick(View view) {
        endSport();
    }

    /**
     * 结束运动：距离过短时确认后丢弃，否则上传
     */
    protected void endSport() {
        // A distance below 0.01 in the stored units is not uploaded. The user is asked to confirm
        // that the record should be discarded.
        if (totalDistance < 0.01F) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.sport_distance_too_short);
            builder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // On confirm, stops the matching service, deletes the stored scene and closes
                    // the screen. Cancel only dismisses the dialog.
                    if (locType == 0) {
                        stopService(new Intent(SportOutdoorActivity.this, SportService.class));
                    } else {
                        stopService(new Intent(SportOutdoorActivity.this, SportGoogleService.class));
                    }
                    DBHelper.deleteSportScene();
                    finish();
                }
            });
            builder.setNegativeButton(R.string.dialog_cancel, null);
            builder.create().show();
        } else {
            // Without a stored scene there is nothing to upload, so an error toast is shown and
            // the screen stays open.
            SportScene sportScene = DBHelper.getSportScene();
            if (sportScene == null) {
                LogUtil.e("sportScene为null,无法提交");
                ToastUtil.shortToast(this, R.string.error_unknown);
                return;
            }
            // Every branch uploads the same way with the current locType. The result comes back
            // through uploadSuccess or uploadFail.
            if (sportType == 3) {
                presenter.upload(sportScene, locType);
            } else if(sportType==10){
                presenter.upload(sportScene, locType);
            } else {
                presenter.upload(sportScene, locType);
            }
        }
    }

    /**
     * 更新轨迹点
     */
    public void refreshTrack() {
    }

    /**
     * 开始运动时，首次定位，重新加载地图
     */
    public void loadFirstLocation(double lat, double lng) {
    }
}
