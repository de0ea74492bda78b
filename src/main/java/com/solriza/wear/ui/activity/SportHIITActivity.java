/*
 * Runs a live HIIT workout screen. A Timer drives a one-second clock, a five-second task that
 * writes heart-rate and step samples to the database, and a per-minute task that records step
 * deltas. A broadcast receiver feeds the latest heart rate and step total into volatile fields
 * that those timer threads read. onCreate starts the timers and inserts a SportScene of type 4.
 * Pause cancels the timer and copies the totals into that scene, keep restarts it, and stop either
 * discards a session under ten seconds or updates and uploads it. The upload callbacks then open
 * the detail screen or just close.
 */
package com.solriza.wear.ui.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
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
import com.solriza.wear.utils.DateUtil;
import com.solriza.wear.utils.NumberUtil;
import com.solriza.wear.utils.TextViewUtil;
import com.solriza.wear.view.SportCircleView;

import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_sport_hiit)
public class SportHIITActivity extends BaseActivity implements SportSceneCallback {

    private SportScenePresenter presenter;

    @ViewInject(R.id.tvTime)
    TextView tvTime;

    @ViewInject(R.id.tvStatus)
    TextView tvStatus;

    @ViewInject(R.id.tvCalorie)
    TextView tvCalorie;

    @ViewInject(R.id.scProgress)
    SportCircleView scProgress;

    @ViewInject(R.id.ibPause)
    ImageButton ibPause;

    @ViewInject(R.id.ibKeep)
    ImageButton ibKeep;

    @ViewInject(R.id.ibStop)
    ImageButton ibStop;

    /**
     * Elapsed seconds, incremented on the timer thread and read on the UI thread, which is why it
     * is volatile; it is multiplied by 1000 wherever milliseconds are needed.
     */
    private volatile long time;
    private volatile int hr;
    /**
     * step is the device's latest running total and beginStep is that total at session start, so
     * step - beginStep gives the session's steps; lastStep is the total at the last per-minute
     * sample.
     */
    private volatile int step = 0;
    private volatile int beginStep = 0;
    private volatile int lastStep = 0;

    private BleBroadcastReceiver bleBroadcastReceiver;
    private Timer timer;
    private BleDevice bleDevice;

    private SportScene sportScene;

    /**
     * Steps per sampled minute; a copy-on-write list, because the timer thread appends while pause
     * joins it on the UI thread.
     */
    private volatile List<Integer> stepList;

    /**
     * Created during field initialisation on the main thread, so the timer's empty messages are
     * handled here on the UI thread, where views may be touched.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            tvTime.setText(DateUtil.formatMillisecond(time * 1000));
            tvCalorie.setText(String.format("%.2f", getCalorie()) + " " + getString(R.string.unit_kcal));
            // Seconds within the current minute, times 6, so a full minute spans 360; for example,
            // 75 s gives 15 * 6 = 90.
            scProgress.setProgress(time % 60 * 6);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarBG(R.color.bg_sport);
        presenter = new SportScenePresenterImpl(this, this);
        TextViewUtil.setTypeface(tvTime);

        time = 0;
        // The five-second task reads sportScene, which is only assigned further down this method;
        // that task's first run is scheduled five seconds out.
        start();
        ibPause.setVisibility(View.VISIBLE);
        ibKeep.setVisibility(View.GONE);
        ibStop.setVisibility(View.GONE);

        bleDevice = DeviceSP.getBindDevice(SportHIITActivity.this);
        if (bleDevice != null) {
            // Switches on automatic heart-rate measurement; onDestroy makes the same call with
            // false.
            CmdHelper.setAutoMeasuringHeartRate(SportHIITActivity.this, bleDevice.getType(), true, true, 0);

            // Seeding all three counters with the current device total makes the session's step
            // count start at 0.
            step = bleDevice.getStep();
            beginStep = bleDevice.getStep();
            lastStep = bleDevice.getStep();

            bleBroadcastReceiver = new BleBroadcastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("cn.wiite.ble.ACTION_CONNECTED_SUCCESS");
            intentFilter.addAction("cn.wiite.ble.ACTION_GATT_DISCONNECTED");
            intentFilter.addAction("cn.wiite.ble.ACTION_SERVICES_DISCOVERED_DONE");
            intentFilter.addAction("com.solriza.wear.heart.rate.now");
            intentFilter.addAction("com.solriza.wear.sport.now");
            registerReceiver(bleBroadcastReceiver, intentFilter);
        }

        stepList = new CopyOnWriteArrayList<>();

        time = 0;

        sportScene = new SportScene();
        sportScene.setType(4);
        sportScene.setStartTime(new Date());
        sportScene.setUploaded(false);

        DBHelper.add(sportScene);
    }

    private void start() {
        // A new Timer on each call, since pause cancels the old one; resuming restarts all delays,
        // so a fresh minute window begins.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                time++;
                handler.sendEmptyMessage(0);
            }
        }, 1000, 1000);

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Rows are written only once a positive heart rate has arrived, with steps counted
                // from session start.
                if (hr > 0) {
                    SportSceneDetail sportSceneDetail = new SportSceneDetail();
                    sportSceneDetail.setTime(new Date());
                    sportSceneDetail.setSportId(sportScene.getId());
                    sportSceneDetail.setHr(hr);
                    sportSceneDetail.setStep(step - beginStep);
                    DBHelper.add(sportSceneDetail);
                }
            }
        }, 5000, 5000);

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // For example, lastStep 1200 and step 1290 adds 90; minutes with no new steps add
                // nothing, so entries do not map one-to-one onto minutes.
                if (step > lastStep) {
                    stepList.add(step - lastStep);
                    lastStep = step;
                }
            }
        }, 60000, 60000);
    }

    private void pause() {
        if (timer != null) {
            timer.cancel();
        }
        timer = null;

        // Snapshots the totals into the scene so that stop can persist them; both the pause and
        // stop buttons go through here.
        sportScene.setCalorie(getCalorie());
        if (!stepList.isEmpty()) {
            // For example, [90, 110] is stored as "90,110".
            sportScene.setStrideFrequency(TextUtils.join(",", stepList));
        } else {
            sportScene.setStrideFrequency("");
        }
        sportScene.setSportTime(time * 1000);
        sportScene.setEndTime(new Date());
        sportScene.setStep(step - beginStep);
    }

    private float getCalorie() {
        if (time == 0) {
            return 0;
        }
        // 8 * weight * seconds / 1000, rounded to two decimals; a weight of 60 over 300 s gives 8
        // * 60 * 300 / 1000 = 144.00.
        return NumberUtil.setScale(8 * WatchApplication.user.getWeight() * time / 1000F, 2);
    }

    @Override
    public void onBackPressed() {

    }

    @Event(R.id.ibPause)
    private void ibPauseClick(View view) {
        pause();
        ibPause.setVisibility(View.GONE);
        ibKeep.setVisibility(View.VISIBLE);
        ibStop.setVisibility(View.VISIBLE);
        tvStatus.setText(R.string.sport_pause);
    }

    @Event(R.id.ibKeep)
    private void ibKeepClick(View view) {
        start();
        ibPause.setVisibility(View.VISIBLE);
        ibKeep.setVisibility(View.GONE);
        ibStop.setVisibility(View.GONE);
        tvStatus.setText(R.string.running);
    }

    @Event(R.id.ibStop)
    private void ibStopClick(View view) {
        pause();

        // Under ten seconds, confirming calls deleteSportScene and closes the screen; cancel
        // leaves the paused state with keep and stop still shown.
        if (time < 10) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setMessage(R.string.sport_time_too_short);
            dialog.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DBHelper.deleteSportScene();
                    finish();
                }
            });
            dialog.setNegativeButton(R.string.dialog_cancel, null);
            dialog.create().show();
        } else {
            // The result comes back through uploadSuccess or uploadFail.
            DBHelper.update(sportScene);
            presenter.upload(sportScene);
        }
    }

    @Override
    protected void onResume() {
        // Keeps the display awake only while this screen is in the foreground.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onResume();
    }

    @Override
    protected void onPause() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onPause();
    }

    @Override
    public void uploadSuccess(long id) {
        // Opens the result screen with the id passed back by the presenter's upload.
        Intent intent = new Intent(SportHIITActivity.this, SportSceneDetailHIITActivity.class);
        intent.putExtra("id", id);
        startActivity(intent);
        finish();
    }

    @Override
    public void uploadFail() {
        finish();
    }

    @Override
    protected void onDestroy() {

        // The receiver and heart-rate measurement were only set up when a bound device existed,
        // hence these null checks.
        if (bleBroadcastReceiver != null) {
            unregisterReceiver(bleBroadcastReceiver);
        }

        if (bleDevice != null) {
            CmdHelper.setAutoMeasuringHeartRate(SportHIITActivity.this, bleDevice.getType(), true, false, 0);
        }

        if (timer != null) {
            timer.cancel();
        }
        timer = null;

        super.onDestroy();
    }

    class BleBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.solriza.wear.heart.rate.now".equals(action)) {
                // A missing extra yields 0, which stops new detail rows because the five-second
                // task requires hr > 0.
                hr = intent.getIntExtra("hr", 0);
            } else if ("com.solriza.wear.sport.now".equals(action)) {
                step = intent.getIntExtra("step", 0);
            }
        }
    }
}
