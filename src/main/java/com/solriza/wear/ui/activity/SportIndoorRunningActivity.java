/*
 * Tracks an indoor run on the phone: it counts steps from the step counter and step detector
 * sensors, turns them into distance and calorie, and uses a java.util.Timer to tick elapsed
 * seconds and pace, bucket steps per minute and, when a band is bound, log heart-rate samples
 * every ten seconds. A SportScene row is inserted in onCreate, updated each minute and on pause,
 * and on stop it is either uploaded through the presenter or, when too short, offered for
 * deletion. Timer threads post to a main-thread Handler that refreshes the labels. Band broadcasts
 * supply heart rate and pause or resume the run on disconnect and reconnect.
 */
package com.solriza.wear.ui.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.solriza.wear.R;
import com.solriza.wear.WatchApplication;
import com.solriza.wear.bluetooth.CmdHelper;
import com.solriza.wear.callback.SportSceneCallback;
import com.solriza.wear.db.DBHelper;
import com.solriza.wear.db.SportScene;
import com.solriza.wear.db.SportSceneDetail;
import com.solriza.wear.pojo.BleDevice;
import com.solriza.wear.presenter.SportScenePresenter;
import com.solriza.wear.presenter.SportScenePresenterImpl;
import com.solriza.wear.sp.DeviceSP;
import com.solriza.wear.utils.NumberUtil;
import com.solriza.wear.utils.SportUtil;
import com.solriza.wear.utils.ToastUtil;

import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_sport_indoors_running)
public class SportIndoorRunningActivity extends BaseActivity implements SportSceneCallback {
    @ViewInject(R.id.imgvShowMap)
    ImageButton imgvShowMap;
    @ViewInject(R.id.tvStatus)
    TextView tvStatus;
    @ViewInject(R.id.tvTime)
    TextView tvTime;
    @ViewInject(R.id.tvCalorie)
    TextView tvCalorie;
    @ViewInject(R.id.tvDistance)
    TextView tvDistance;
    @ViewInject(R.id.tvSpeed)
    TextView tvSpeed;
    @ViewInject(R.id.ibPause)
    ImageButton ibPause;
    @ViewInject(R.id.ibKeep)
    ImageButton ibKeep;
    @ViewInject(R.id.ibStop)
    ImageButton ibStop;
    @ViewInject(R.id.imgvGpsLevel)
    ImageView imgvGpsLevel;

    @ViewInject(R.id.tvGpsLevelLabel)
    TextView tvGpsLevelLabel;

    @ViewInject(R.id.tvSportType)
    TextView tvSportType;


    private BleBraceletReceiver bleBraceletReceiver;
    private BleDevice bleDevice;
    private SportScenePresenter presenter;
    /**
     * True between startSport and pauseSport; the connected-message branch checks it so a
     * reconnect only resumes a paused run.
     */
    private boolean isSport;
    /**
     * Step total when the last per-minute bucket was taken; the difference from step gives that
     * minute's count.
     */
    private int lastStep;
    private float distance;
    private float calorie;
    /**
     * Seconds elapsed, incremented by the one-second task; kept across pause so a resumed run
     * continues counting from where it stopped.
     */
    private int time = 0;
    /**
     * Latest heart rate from the band broadcasts; stays 0 until one arrives, and 0 suppresses
     * detail rows.
     */
    private int hr;
    private Timer timer;
    private SportScene sportScene;
    /**
     * One pace value per completed distance segment of 1, joined into the scene's paces on pause.
     */
    private List<Integer> paceList;
    /**
     * Appended by a timer thread while pauseSport joins it on the main thread, hence the
     * copy-on-write list.
     */
    private List<Integer> stepList;

    /**
     * Distance and time at which the current pace segment began; both move forward only when a
     * segment of 1 is completed.
     */
    private float lastPaceDistance;
    private int lastPaceTime;

    private final int HANDLER_REFRESH_TIME = 1;

    private final int HANDLER_DEVICE_DISCONNECTED = 3;
    private final int HANDLER_DEVICE_CONNECTED = 4;

    /**
     * Last computed pace; it keeps its previous value until the current segment reaches 0.1.
     */
    int runningPace = 0;
    private SensorManager sensorManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStatusBarBG(R.color.bg_sport);

        presenter = new SportScenePresenterImpl(this, this);
        imgvShowMap.setVisibility(View.GONE);
        tvGpsLevelLabel.setVisibility(View.GONE);
        imgvGpsLevel.setVisibility(View.GONE);
        ibKeep.setVisibility(View.GONE);
        ibStop.setVisibility(View.GONE);

        tvSportType.setText(R.string.sport_type_inside_running);
        // With no bound device, no receiver is registered and no heart-rate task is scheduled.
        bleDevice = DeviceSP.getBindDevice(this);
        if (bleDevice != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("cn.wiite.ble.ACTION_CONNECTED_SUCCESS");
            filter.addAction("cn.wiite.ble.ACTION_GATT_DISCONNECTED");
            filter.addAction("cn.wiite.ble.ACTION_SERVICES_DISCOVERED_DONE");
            filter.addAction("com.solriza.wear.heart.rate.now");
            filter.addAction("com.solriza.wear.sport.now");
            bleBraceletReceiver = new BleBraceletReceiver();
            registerReceiver(bleBraceletReceiver, filter);

            // Paired with the call in onDestroy, which passes false for the fourth argument to
            // undo this one.
            CmdHelper.setAutoMeasuringHeartRate(this, bleDevice.getType(), true, true, 0);
        }
        // The scene is inserted at once so the per-minute updates and the detail rows, which take
        // sportScene.getId(), have a row to refer to.
        sportScene = new SportScene();
        sportScene.setType(2);
        sportScene.setStartTime(new Date());
        DBHelper.add(sportScene);
        stepList = new CopyOnWriteArrayList<>();
        paceList = new CopyOnWriteArrayList<>();

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        stepCounter = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        stepDetector = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
        // Listeners must exist before registerSensor hands them to the SensorManager.
        initListener();
        registerSensor();
        startSport();

    }

    String[] permissions = new String[]{"android.permission.ACTIVITY_RECOGNITION"};

    /**
     * -1 marks that no step counter reading has arrived yet; the first reading becomes the
     * baseline.
     */
    private int beginStep = -1;
    private int nowStep = 0;
    /**
     * Detector steps seen since the last step counter event; each counter event resets it because
     * its total already includes them.
     */
    private int stepNumber = 0;

    /**
     * Combines the counter baseline and detector steps: if the counter first reports 5000, step is
     * 0; two detector events make it 2; the next counter value 5003 resets stepNumber and gives 3.
     */
    private void updateStepAndCalorie() {
        LogUtil.d("beginStep:" + beginStep + " stepNumber:" + stepNumber + " nowStep:" + nowStep);
        step = nowStep - beginStep + stepNumber;
        LogUtil.d("step:" + step);
        float stride = SportUtil.getStride(WatchApplication.user.getHeight());
        // Example: 1000 steps with a stride of 70 give 1000 * 70 / 100000 = 0.7.
        distance = step * stride / 100000f;
        calorie = SportUtil.getCalorie(WatchApplication.user.getWeight(), distance, 1.036f);
    }

    private Sensor stepCounter, stepDetector;
    private SensorEventListener stepCounterListener;
    private SensorEventListener stepDetectorListener;

    private int step;

    protected void initListener() {
        //实例化事件监听器
        stepCounterListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
                    nowStep = (int) event.values[0];
                    stepNumber = 0;
                    // The step counter reports a running total since device reboot, so the first
                    // value is subtracted to start this run at zero.
                    if (beginStep == -1)
                        beginStep = (int) event.values[0];
                    updateStepAndCalorie();
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
                LogUtil.i(sensor.getName() + "---" + accuracy);
            }
        };
        stepDetectorListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                // Detector events arrive per step, bridging the gaps between batched counter
                // updates.
                stepNumber++;
                updateStepAndCalorie();
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }
        };
    }

    private void registerSensor() {
        // Both listeners are registered only when both sensor features exist; otherwise step,
        // distance and calorie stay 0.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER) && getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_DETECTOR)) {
            sensorManager.registerListener(stepDetectorListener, stepDetector, SensorManager.SENSOR_DELAY_FASTEST);
            sensorManager.registerListener(stepCounterListener, stepCounter, SensorManager.SENSOR_DELAY_FASTEST);
        }
    }

    private void unregisterSensor() {
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER) && getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_DETECTOR)) {
            sensorManager.unregisterListener(stepCounterListener);
            sensorManager.unregisterListener(stepDetectorListener);
        }
    }

    /**
     * Builds a fresh Timer on every call, because a cancelled Timer cannot be scheduled again;
     * called from onCreate, the keep button and a band reconnect.
     */
    private void startSport() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                time++;
                float paceDistance = distance - lastPaceDistance;
                int paceTime = time - lastPaceTime;
                // Pace is recomputed only once the segment reaches 0.1, passing the segment
                // distance times 1000 and its seconds: 0.25 in 90 s gives getRunningPace(250, 90).
                if (paceDistance >= 0.1f) {
                    runningPace = SportUtil.getRunningPace(paceDistance * 1000, paceTime);
                }
                // A segment of 1 closes: its pace is stored and the next segment starts from the
                // current distance and time.
                if (paceDistance >= 1) {
                    paceList.add(runningPace);
                    lastPaceDistance = distance;
                    lastPaceTime = time;
                }
                // Views may only be touched on the main thread, so the timer thread hands the
                // refresh to the Handler.
                handler.sendEmptyMessage(HANDLER_REFRESH_TIME);
            }
        }, 1000, 1000);

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Example: totals of 180 then 350 at successive minutes add 180 and 170; a minute
                // with no new steps adds no entry.
                if (step > lastStep) {
                    stepList.add(step - lastStep);
                    lastStep = step;
                }

                sportScene.setDistance(distance);
                sportScene.setCalorie(calorie);
                sportScene.setRunningPace(runningPace);
                sportScene.setStep(step);
                // Saving every minute keeps the row close to current if the activity ends without
                // a pause.
                DBHelper.update(sportScene);
            }
        }, 60000, 60000);
        if (bleDevice != null) {
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Rows are written only once a heart rate has arrived, so runs without band
                    // data leave no detail rows.
                    if (hr > 0) {
                        SportSceneDetail sportSceneDetail = new SportSceneDetail();
                        sportSceneDetail.setSportId(sportScene.getId());
                        sportSceneDetail.setTime(new Date());
                        sportSceneDetail.setCalorie(calorie);
                        sportSceneDetail.setRunningPace(runningPace);
                        sportSceneDetail.setDistance(distance);
                        sportSceneDetail.setSportId(sportScene.getId());
                        sportSceneDetail.setStep(step);
                        sportSceneDetail.setHr(hr);
                        DBHelper.add(sportSceneDetail);
                    }
                }
            }, 10000, 10000);
        }
        ibPause.setVisibility(View.VISIBLE);
        ibKeep.setVisibility(View.GONE);
        ibStop.setVisibility(View.GONE);
        tvStatus.setText(R.string.running);
        isSport = true;
    }

    @Event(R.id.ibPause)
    private void ibPauseClick(View view) {
        pauseSport();
    }

    /**
     * Cancelling the timer stops time, pace and saves, but the step sensors stay registered, so
     * step, distance and calorie keep changing while paused.
     */
    private void pauseSport() {
        isSport = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        ibPause.setVisibility(View.GONE);
        ibKeep.setVisibility(View.VISIBLE);
        ibStop.setVisibility(View.VISIBLE);
        tvStatus.setText(R.string.sport_pause);

        // Steps per minute and paces are stored as comma-separated strings, empty when nothing was
        // collected.
        if (!stepList.isEmpty()) {
            sportScene.setStrideFrequency(TextUtils.join(",", stepList));
        } else {
            sportScene.setStrideFrequency("");
        }

        if (paceList != null)
            sportScene.setPaces(TextUtils.join(",", paceList));
        else
            sportScene.setPaces("");

        sportScene.setEndTime(new Date());
        sportScene.setCalorie(NumberUtil.setScale(calorie, 2));
        // time counts seconds, so the stored sport time is in milliseconds.
        sportScene.setSportTime(time * 1000);
        sportScene.setStep(step);
        sportScene.setRunningPace(runningPace);
        sportScene.setDistance(NumberUtil.setScale(distance, 2));
        DBHelper.update(sportScene);
    }

    @Event(R.id.ibKeep)
    private void ibKeepClick(View view) {
        startSport();
    }

    @Event(R.id.ibStop)
    private void ibStopClick(View view) {
        stopSport();
    }

    private void stopSport() {
        // The stop button is only shown after a pause, so this reads the distance that pauseSport
        // just saved.
        if (sportScene.getDistance() < 0.1f) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.sport_distance_too_short);
            builder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Confirm deletes through DBHelper and closes the screen; cancel only
                    // dismisses the dialog, leaving the run paused.
                    DBHelper.deleteSportScene();
                    finish();
                }
            });
            builder.setNegativeButton(R.string.dialog_cancel, null);
            builder.create().show();
        } else {
            // The outcome arrives through uploadSuccess or uploadFail.
            presenter.upload(sportScene);
        }
    }

    @Override
    public void uploadSuccess(long sceneId) {
        Intent intent = new Intent(this, SportSceneDetailIndoorRunningActivity.class);
        intent.putExtra("id", sceneId);
        startActivity(intent);
        finish();
    }

    @Override
    public void uploadFail() {

    }

    /**
     * Back does nothing here; the screen is left only through stop or a successful upload.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onResume() {
        // The screen stays on while this activity is in the foreground and the flag is cleared in
        // onPause.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onResume();
    }


    @Override
    protected void onPause() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (bleBraceletReceiver != null)
            unregisterReceiver(bleBraceletReceiver);
        if (bleDevice != null) {
            CmdHelper.setAutoMeasuringHeartRate(this, bleDevice.getType(), true, false, 0);
        }
        unregisterSensor();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Removes queued refresh and connection messages so none reach the views after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Maps band broadcasts onto Handler messages or the hr field; it is registered only when a
     * device is bound.
     */
    class BleBraceletReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("cn.wiite.ble.ACTION_SERVICES_DISCOVERED_DONE".equals(action)) {
                handler.sendEmptyMessage(HANDLER_DEVICE_CONNECTED);
            } else if ("cn.wiite.ble.ACTION_GATT_DISCONNECTED".equals(action)) {
                handler.sendEmptyMessage(HANDLER_DEVICE_DISCONNECTED);
            } else if ("com.solriza.wear.heart.rate.now".equals(action) || "com.solriza.wear.sport.now".equals(action)) {
                // Both actions carry heart rate under "hr"; a missing extra yields 0, which the
                // detail task skips.
                hr = intent.getIntExtra("hr", 0);
            }
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so messages are handled on
     * that thread's looper.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_REFRESH_TIME:
                    tvTime.setText(SportUtil.formatTime(time));
                    tvCalorie.setText(String.valueOf(NumberUtil.setScale(calorie, 2)));
                    tvDistance.setText(String.valueOf(NumberUtil.setScale(distance, 2)));
                    // This local holds the formatted pace and hides the distance field inside this
                    // case.
                    String distance = SportUtil.formatRunningPace(runningPace);
                    tvSpeed.setText(distance);
                    break;
                case HANDLER_DEVICE_CONNECTED:
                    // a running session already has a timer; starting again would double-count time
                    if (!isSport) {
                        ToastUtil.longToast(SportIndoorRunningActivity.this, R.string.toast_device_connected_keep_sport);
                        startSport();
                    }
                    break;
                // Runs whether or not the run is already paused; a repeat call finds no timer but
                // saves the scene again.
                case HANDLER_DEVICE_DISCONNECTED:
                    ToastUtil.longToast(SportIndoorRunningActivity.this, R.string.toast_device_disconnected_pause_sport);
                    pauseSport();
                    break;
            }
        }
    };
}
