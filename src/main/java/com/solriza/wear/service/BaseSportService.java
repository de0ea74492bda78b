/*
 * Runs a workout session as a started, unbound service that stays in the foreground and holds a
 * partial wake lock. On each start command it resumes the unfinished SportScene from the database
 * or creates a new one, then starts a Timer that adds one second per tick to totalSportTime and
 * broadcasts the running totals for the UI. For scene types 1 and 10 it also derives step from the
 * step counter and step detector sensors, and a one-minute task appends per-minute step counts to
 * stepList and saves them. refreshDetail turns totalDistance into calories and pace and saves the
 * scene. Start and pause broadcasts drive startSport and pauseSport, and onDestroy undoes the
 * receiver, notification, wake lock, sensors and timer.
 */
package com.solriza.wear.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.solriza.wear.R;
import com.solriza.wear.WatchApplication;
import com.solriza.wear.bluetooth.CmdHelper;
import com.solriza.wear.db.DBHelper;
import com.solriza.wear.db.SportScene;
import com.solriza.wear.db.SportSceneDetail;
import com.solriza.wear.pojo.BleDevice;
import com.solriza.wear.sp.DeviceSP;
import com.solriza.wear.ui.activity.SportOutdoorCyclingAmapActivity;
import com.solriza.wear.ui.activity.SportOutdoorRunningAmapActivity;
import com.solriza.wear.utils.NumberUtil;
import com.solriza.wear.utils.SportUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.common.util.LogUtil;

/**
 * 运动基础服务，包含计时、计范配（跑步）、记录运动时间、运动总距离、卡路里、心率显示
 */
public class BaseSportService extends Service {
    /**
     * Restored from the scene on resume, recomputed only in refreshDetail, and saved rounded to
     * two decimals.
     */
    private float totalCalorie = 0;
    /**
     * updateSportScene turns it into an hourly average by multiplying by 3600 over the elapsed
     * seconds, and refreshDetail passes it times 1000 to getRunningPace.
     */
    protected float totalDistance;
    /**
     * Latest heart rate from the heart-rate broadcast, or 0 when the extra is missing.
     */
    protected int hr;
    /**
     * Written by the sensor listeners and read by the minute task on the Timer thread, with no
     * lock around it.
     */
    protected int step;
    /**
     * Elapsed seconds, one per timer tick; the scene stores it in milliseconds.
     */
    protected int totalSportTime = 0;
    protected SportScene sportScene;
    protected SportSceneDetail lastSportSceneDetail;
    protected float lastPaceDistance;
    protected int runningPace;
    protected int lastPaceTime;
    /**
     * Steps per minute; code that changes it synchronizes on the list itself, because the Timer
     * thread and pauseSport both touch it.
     */
    private List<Integer> stepList;
    /**
     * Saved comma-joined as the scene's paces.
     */
    protected List<Integer> paceList;
    protected float speed = 0;
    /**
     * Keeps startSport from creating a second Timer while one is running.
     */
    protected boolean inMotion;
    /**
     * One Timer carries both the second and the minute task, so a single cancel stops both.
     */
    private Timer timer;
    /**
     * Taken from the start intent, 0 when absent; it picks the notification target and the calorie
     * factor.
     */
    private int sportType;

    private SportBraceletReceiver sportBraceletReceiver;//运动相关广播接收者
    private BleDevice bleDevice;

    //自机步检查所需
    private int beginStep = -1;
    /**
     * beginStep holds -1 until the first step-counter reading arrives; that reading, less the steps
     * already counted (those of a resumed session), becomes the baseline for this session.
     */
    private int nowStep = 0;
    /**
     * Detector events counted since the last counter reading; each counter reading resets it to 0.
     */
    private int stepNumber = 0;
    /**
     * Session step total at the last minute boundary, so the minute task stores only the
     * difference.
     */
    protected int lastStep;

    private SensorManager sensorManager;
    private SensorEventListener stepDetectorListener;
    private SensorEventListener stepCounterListener;
    private Sensor stepDetector;
    private Sensor stepCounter;

    // 通知栏
    private Notification notification;
    /**
     * The same id is passed to startForeground and to cancel, so both act on one notification.
     */
    private int notifyId = 999;
    //WakeLock.
    private PowerManager.WakeLock wakeLock = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.d("onCreate");
        bleDevice = DeviceSP.getBindDevice(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.wiite.ble.ACTION_CONNECTED_SUCCESS");
        intentFilter.addAction("cn.wiite.ble.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("cn.wiite.ble.ACTION_SERVICES_DISCOVERED_DONE");
        intentFilter.addAction("com.solriza.wear.heart.rate.now");
        //启动不同模式下服务的广播接收者
        intentFilter.addAction("com.solriza.wear.OUTDOOR_SPORT_START");
        intentFilter.addAction("com.solriza.wear.OUTDOOR_SPORT_PAUSE");
        sportBraceletReceiver = new SportBraceletReceiver();
        registerReceiver(sportBraceletReceiver, intentFilter);

        if (bleDevice != null) {
            // 开启手环的自动测量心率
            CmdHelper.setAutoMeasuringHeartRate(this, bleDevice.getType(), true, true, 0);
        }

        // The lists must exist before init or the timer tasks synchronize on them.
        totalDistance = 0f;
        stepList = new ArrayList<>();
        paceList = new ArrayList<>();

        showNotify();//运动时启动通知
        acquireWakeLock();
    }


    /**
     * Trace: a resumed session holds step 200 and the first counter reading is 5000, so beginStep
     * is 4800 and step is 200. Two detector events then make it 202. A counter reading of 5003
     * resets stepNumber, giving step 203.
     */
    protected void initListener() {
        stepCounterListener = new SensorEventListener() {

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
                LogUtil.i(sensor.getName() + "---" + accuracy);
            }

            @Override
            public void onSensorChanged(SensorEvent event) {
                if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
                    nowStep = (int) event.values[0];
                    stepNumber = 0;
                    if (beginStep == -1) {
                        beginStep = (int) event.values[0] - step;
                    }
                    step = nowStep - beginStep + stepNumber;
                    LogUtil.d("onSensorChanged nowStep:" + nowStep + " beginStep:" + beginStep + " stepNumber:" + stepNumber);
                }
            }
        };

        stepDetectorListener = new SensorEventListener() {

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }

            @Override
            public void onSensorChanged(SensorEvent event) {
                if (beginStep == -1) {
                    return;
                }
                // 单次的步数
                stepNumber++;
                // Detector events add single steps on top of the last counter reading, so step
                // keeps rising between counter reports. Before the first reading there is no
                // baseline, and that reading already holds those steps.
                step = nowStep - beginStep + stepNumber;
                LogUtil.d("onSensorChanged nowStep:" + nowStep + " beginStep:" + beginStep + " stepNumber:" + stepNumber);
            }
        };
    }

    /**
     * Registers only when the device has both sensors. Without either one, step stays at its
     * restored value for the whole session.
     */
    private void registerSensor() {
        if (this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER)
                && this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_DETECTOR)) {
            sensorManager.registerListener(stepDetectorListener, stepDetector, SensorManager.SENSOR_DELAY_FASTEST);
            sensorManager.registerListener(stepCounterListener, stepCounter, SensorManager.SENSOR_DELAY_FASTEST);
        }
    }

    /**
     * The null check matters because init calls this before initListener has created any listener.
     */
    private void unregisterSensor() {
        if (stepCounterListener != null && stepDetectorListener != null) {
            if (this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER)
                    && this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_DETECTOR)) {
                sensorManager.unregisterListener(stepCounterListener);
                sensorManager.unregisterListener(stepDetectorListener);
            }
        }
    }

    /**
     * Runs on every start command that carries an intent. A repeated call re-reads the scene and
     * re-registers the sensors, but startSport returns early while a session is running.
     */
    private void init(Intent intent) {
        sportType = intent.getIntExtra("sportType", 0);
        LogUtil.d("sportType：" + sportType);
        showNotify();
        sportScene = DBHelper.getSportScene();
        // 存在未结束的运动时继续上次的运动
        if (sportScene != null) {
            // 需要从数据库中取出的数据
            LogUtil.i("继续上次未完成的运动");
            sportScene = DBHelper.getSportScene();
            // The scene stores milliseconds and the counter uses seconds.
            totalSportTime = (int) (sportScene.getSportTime() / 1000);
            totalCalorie = sportScene.getCalorie();
            totalDistance = sportScene.getDistance();
            runningPace = sportScene.getRunningPace();
            step = sportScene.getStep();
            // The stride list goes on from the stored one, and lastStep from the steps it holds.
            synchronized (stepList) {
                stepList.clear();
                lastStep = 0;
                // Example: "12,30,25" gives stepList [12, 30, 25] and lastStep 67. A non-numeric
                // entry throws from parseInt.
                if (!TextUtils.isEmpty(sportScene.getStrideFrequency())) {
                    for (String minuteSteps : sportScene.getStrideFrequency().split(",")) {
                        int steps = Integer.parseInt(minuteSteps);
                        stepList.add(steps);
                        lastStep += steps;
                    }
                }
            }
        } else {
            LogUtil.i("开始新运动");
            sportScene = new SportScene();
            sportScene.setStartTime(new Date());
            sportScene.setType(sportType);
            DBHelper.add(sportScene);
        }
        // Only these two scene types track steps.
        if (sportScene.getType() == 1 || sportScene.getType() == 10) {
            sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            stepCounter = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
            stepDetector = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
            // Unregistering the old listeners before initListener replaces them keeps a repeated
            // start from leaving two pairs registered.
            unregisterSensor();
            initListener();
            registerSensor();
        }
        startSport();
        sendRefreshTimeBroadcast(); //刷新运动场景有关的界面UI
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.d("onStartCommand");
        // A null intent skips init, so no scene is loaded and no timer runs.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        init(intent);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * sportType 3 opens the cycling activity from the notification, and any other value opens the
     * running activity.
     */
    private void showNotify() {
        Intent intent;
        // On the call from onCreate, before onStartCommand sets sportType, sportType still holds
        // its initial 0; init calls showNotify again once sportType is set.
        if (sportType == 3)
            intent = new Intent(this, SportOutdoorCyclingAmapActivity.class);
        else
            intent = new Intent(this, SportOutdoorRunningAmapActivity.class);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ONE_ID = getPackageName() + "001";
            CharSequence CHANNEL_ONE_NAME = "Sport";
            NotificationChannel channel = null;
            // 通道id  通道名称  重要性
            channel = new NotificationChannel(CHANNEL_ONE_ID, CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setLightColor(Color.BLUE);
            channel.setShowBadge(true);//角标
            //设置权限  (Notification.VISIBILITY_PRIVATE)显示轻量级内容  权限需要用户授予  (Notification.VISIBILITY_SECRET)不显示此 Notification
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);//锁屏不显示
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);

            notification = new NotificationCompat.Builder(this, CHANNEL_ONE_ID)
                    .setOngoing(true)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getString(R.string.running))
                    .setPriority(NotificationManager.IMPORTANCE_MAX)
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .setContentIntent(pendingIntent)
                    .build();
            // Starts the foreground state, so the service runs in the foreground from onCreate on.
            startForeground(notifyId, notification);
        } else {
            Notification.Builder builder = new Notification.Builder(this);
            builder.setOngoing(true);
            builder.setContentTitle(getString(R.string.running));
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setContentIntent(pendingIntent);
            notification = builder.build();
            startForeground(notifyId, notification);//设置为前台服务，避免手机休眠被系统杀死
        }

    }

    /**
     * If no scene exists yet, a new one is created and passed to DBHelper.update.
     */
    private void updateSportScene() {
        if (sportScene == null)
            sportScene = new SportScene();
        sportScene.setCalorie(NumberUtil.setScale(totalCalorie, 2));
        sportScene.setSportTime(totalSportTime * 1000);
        sportScene.setDistance(NumberUtil.setScale(totalDistance, 2));
        sportScene.setRunningPace(runningPace);
        sportScene.setStep(step);
        sportScene.setEndTime(new Date());
        synchronized (stepList) {
            if (!stepList.isEmpty())
                sportScene.setStrideFrequency(TextUtils.join(",", stepList));
            else
                sportScene.setStrideFrequency("");
        }

        if (paceList != null)
            sportScene.setPaces(TextUtils.join(",", paceList));
        else
            sportScene.setPaces("");
        // 平均速度 =（距离 /（运动时间）* 3600
        float avgSpeed = 0;
        // Guards the division. Example: distance 5 over 1800 seconds gives 5 × 2 = 10.00.
        if(totalSportTime > 0){
            avgSpeed = NumberUtil.setScale(totalDistance * (3600F / totalSportTime), 2);
        }
        sportScene.setAvgSpeed(avgSpeed);
        DBHelper.update(sportScene);
    }

    protected void refreshDetail(){
        float strideFactor;
        // With no distance nothing is recomputed, so the scene is not saved from here until some
        // distance is recorded.
        if (totalDistance > 0) {
            // 按运动类型取卡路里系数
            switch (sportType) {
                case 1:
                    strideFactor = 1.036F;
                    break;
                case 3:
                    strideFactor = 0.6142F;
                    break;
                default:
                    strideFactor = 0.8214F;
            }

            // WatchApplication.user must be set here, or getWeight throws.
            totalCalorie = SportUtil.getCalorie(WatchApplication.user.getWeight(), totalDistance, strideFactor);
            runningPace = SportUtil.getRunningPace(totalDistance * 1000.0, totalSportTime);
            // 更新运动场景
            updateSportScene();
        }
    }

    @Override
    public void onDestroy() {
        LogUtil.d("onDestroy");

        // Sent only when a bound device was found in onCreate, matching the start command sent
        // there.
        if (bleDevice != null) {
            // 设置手环停止自动测量心率
            CmdHelper.setAutoMeasuringHeartRate(this, bleDevice.getType(), true, false, 0);
        }
        //取消注册广播接收者
        if (sportBraceletReceiver != null) {
            unregisterReceiver(sportBraceletReceiver);
        }
        cleanNotification();
        releaseWakeLock();
        unregisterSensor();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    /**
     * Does nothing while a session runs or before init has set a scene. The first tick comes one
     * second after the call.
     */
    public void startSport() {
        if (inMotion || sportScene == null)
            return;
        LogUtil.i("开始运动");
        inMotion = true;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread, not the main thread.
                totalSportTime++;
                sendRefreshTimeBroadcast();    // 发送广播用于刷新UI
            }
        }, 1000, 1000);
        if (sportScene.getType() == 1 || sportScene.getType() == 10) {
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Minutes with no new steps add nothing, so the list holds no zero entries.
                    // Example: lastStep 67 and step 100 add 33.
                    if (step > lastStep) {
                        synchronized (stepList) {
                            stepList.add(step - lastStep);
                            lastStep = step;
                            sportScene.setStrideFrequency(TextUtils.join(",", stepList));
                        }
                        DBHelper.update(sportScene);
                    }
                }
            }, 60 * 1000, 60 * 1000);
        }
    }

    /**
     * 得到最新的运动状态，发送广播，用于刷新界面运动信息
     */
    private void sendRefreshTimeBroadcast() {
        // Reads sportScene without a null check; the callers run only after init has set it.
        Intent intent = new Intent("com.solriza.wear.OUTDOOR_SPORT_REFRESH_TIME");
        intent.putExtra("id",sportScene.getId());
        intent.putExtra("totalSportTime", totalSportTime);
        intent.putExtra("totalCalorie", totalCalorie);
        intent.putExtra("totalDistance", totalDistance);
        intent.putExtra("step", step);
        intent.putExtra("speed", speed);
        intent.putExtra("runningPace",runningPace);
        sendBroadcast(intent);
    }

    protected void sendRefreshDetailBroadcast(int detailId) {
        Intent intent = new Intent("com.solriza.wear.OUTDOOR_SPORT_REFRESH_DETAIL");
        intent.putExtra("detailId",detailId);
        sendBroadcast(intent);
    }

    /**
     * 暂停运动
     */
    public void pauseSport() {
        LogUtil.d("暂停运动");
        inMotion = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        updateSportScene();
    }

    /**
     * 运动停止 清除通知栏
     */
    public void cleanNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Flag 1 means the notification is removed along with the foreground state.
            stopForeground(1);
        } else {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.cancel(notifyId);
        }
    }

    /**
     * 获取WakeLock，避免系统休眠
     */
    private void acquireWakeLock() {
        // Acquired only once, with no timeout, and held until releaseWakeLock in onDestroy.
        if (wakeLock == null) {
            final PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "SportService");
            if (wakeLock != null) {
                wakeLock.acquire();
            }
        }
    }

    private void releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * 运动相关广播接收器
     */
    private class SportBraceletReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The start and pause actions can pause and resume the session without restarting the
            // service. The two BLE branches do nothing, and the registered connected action has no
            // branch.
            String action = intent.getAction();
            if ("cn.wiite.ble.ACTION_SERVICES_DISCOVERED_DONE".equals(action)) {

            } else if ("cn.wiite.ble.ACTION_GATT_DISCONNECTED".equals(action)) {

            } else if ("com.solriza.wear.heart.rate.now".equals(action)) {
                //接收心率
                hr = intent.getIntExtra("hr", 0);
            } else if ("com.solriza.wear.OUTDOOR_SPORT_START".equals(action)) {
                startSport();
            } else if ("com.solriza.wear.OUTDOOR_SPORT_PAUSE".equals(action)) {
               pauseSport();
            }
        }
    }

}
