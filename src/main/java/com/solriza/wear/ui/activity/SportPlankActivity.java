/*
 * Runs a plank workout session that is saved as sport type 11 and tracks time, calories and heart
 * rate. start() stores a new sport record and starts one Timer that counts seconds and, every five
 * seconds, stores the latest heart rate delivered by broadcast. The timer thread only bumps the
 * counter and posts to the main-thread Handler, which redraws time, calories and the progress
 * ring. Stopping goes through ibStopClick: pause() freezes the totals, then a session under 10
 * seconds is discarded or retried, and a longer one is updated and uploaded. The presenter reports
 * back through uploadSuccess or uploadFail.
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
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.solriza.wear.R;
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
import com.solriza.wear.view.SportCircleView;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 平板支撑
 */
@ContentView(R.layout.activity_sport_plank)
public class SportPlankActivity extends BaseActivity implements SportSceneCallback {

    @ViewInject(R.id.tvTime)
    TextView tvTime;
    @ViewInject(R.id.tvCalorie)
    TextView tvCalorie;
    @ViewInject(R.id.scProgress)
    SportCircleView scProgress;
    /**
     * Elapsed seconds; incremented on the timer thread and reset to 0 by start().
     */
    private long time;
    private Timer timer;
    /**
     * Latest heart rate from the broadcast receiver; it stays 0 until one arrives, and 0 means no
     * sample is written.
     */
    private int hr;

    private SportScene sportScene;
    private BleDevice bleDevice;
    private SportScenePresenter presenter;
    private BleBroadcastReceiver bleBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarBG(R.color.bg_sport);
        presenter = new SportScenePresenterImpl(this, this);
        time = 0;
        bleDevice = DeviceSP.getBindDevice(this);
        // Without a bound device no receiver is registered and measurement is not switched on, so
        // hr stays 0 and no heart-rate details are saved.
        if (bleDevice != null) {
            bleBroadcastReceiver = new BleBroadcastReceiver();
            IntentFilter bleIntentFilter = new IntentFilter();
            bleIntentFilter.addAction("cn.wiite.ble.ACTION_CONNECTED_SUCCESS");
            bleIntentFilter.addAction("cn.wiite.ble.ACTION_GATT_DISCONNECTED");
            bleIntentFilter.addAction("cn.wiite.ble.ACTION_SERVICES_DISCOVERED_DONE");
            bleIntentFilter.addAction("com.solriza.wear.heart.rate.now");
            registerReceiver(bleBroadcastReceiver, bleIntentFilter);
            // Switches on automatic heart-rate measurement; onDestroy repeats the call with the
            // fourth argument false.
            CmdHelper.setAutoMeasuringHeartRate(this, bleDevice.getType(), true, true, 0);
        }

        start();
    }

    private void start() {
        time = 0;
        // A fresh record is created on every start, including after "try again", so each attempt
        // gets its own scene.
        sportScene = new SportScene();
        sportScene.setType(11);
        sportScene.setStartTime(new Date());
        sportScene.setUploaded(false);
        DBHelper.add(sportScene);
        // Both tasks share this one Timer, so cancelling it in pause() or onDestroy stops the
        // clock and the heart-rate sampling together.
        timer = new Timer();
        scProgress.setProgress(0);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                time++;
                // Views may not be touched from the Timer thread, so only a message is posted and
                // the handler redraws on the main thread.
                handler.sendEmptyMessage(0);
            }
        }, 1000, 1000);

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (hr > 0) {
                    SportSceneDetail sportSceneDetail = new SportSceneDetail();
                    sportSceneDetail.setTime(new Date());
                    // Each sample is linked to the scene added in start() through its id.
                    sportSceneDetail.setSportId(sportScene.getId());
                    sportSceneDetail.setHr(hr);
                    DBHelper.add(sportSceneDetail);

                }
            }
        }, 5 * 1000, 5 * 1000);
    }

    private void pause() {
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        sportScene.setEndTime(new Date());
        // Stored in milliseconds: 90 counted seconds become 90000.
        sportScene.setSportTime(time * 1000);
        sportScene.setCalorie(getCalorie());
    }

    /**
     * Back does nothing, so the session can only be left through the stop button and what follows
     * it.
     */
    @Override
    public void onBackPressed() {
        //拦截   屏蔽
    }

    /**
     * Created without a Looper while the activity is constructed on the main thread, so its
     * messages are handled there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            tvTime.setText(SportUtil.formatTime(time));
            tvCalorie.setText(getCalorie() + " " + getString(R.string.unit_kcal));
            // The ring restarts every minute: 75 seconds gives 15 * 6 = 90, so it steps by 6 from
            // 0 up to 354.
            scProgress.setProgress(time % 60 * 6);
        }
    };

    private float getCalorie() {
        if (time == 0) {
            return 0;
        }
        // Calories grow linearly with seconds: 60 seconds gives 60 * 0.05833 = 3.4998, passed to
        // NumberUtil.setScale with 2 decimals.
        return NumberUtil.setScale(time * 0.05833f, 2);
    }

    @Override
    protected void onResume() {
        // Keeps the screen on only while the workout is in the foreground; onPause clears the flag
        // again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onResume();
    }

    @Override
    protected void onPause() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onPause();
    }

    @Event(R.id.ibStop)
    private void ibStopClick(View v) {
        // pause() runs first so the time and the scene totals are frozen before the length check
        // and before anything is saved.
        pause();
        // Sessions under 10 counted seconds are not kept: both choices call
        // DBHelper.deleteSportScene, then either close the screen or start a new attempt.
        if (time < 10) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.sport_time_too_short);
            builder.setPositiveButton(R.string.dialog_exit, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DBHelper.deleteSportScene();
                    finish();
                }
            });
            builder.setNegativeButton(R.string.dialog_try_again, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DBHelper.deleteSportScene();
                    start();
                }
            });

            builder.create().show();
        } else {
            // Longer sessions are written back with end time, duration and calories, then
            // uploaded.
            DBHelper.update(sportScene);
            presenter.upload(sportScene);
        }

    }

    @Override
    public void uploadSuccess(long sportId) {
        // Opens the result screen for the id reported by the upload, then closes the workout.
        Intent intent = new Intent(this, SportSceneDetailPlankActivity.class);
        intent.putExtra("id", sportId);
        startActivity(intent);
        finish();
    }

    @Override
    public void uploadFail() {
        finish();
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Drops any queued redraw messages so none reach the views after destruction.
        handler.removeCallbacksAndMessages(null);
        // The receiver is only registered when a device was bound, so it is only unregistered in
        // that case.
        if (bleBroadcastReceiver != null) {
            unregisterReceiver(bleBroadcastReceiver);
        }
        if (bleDevice != null) {
            CmdHelper.setAutoMeasuringHeartRate(this, bleDevice.getType(), true, false, 0);
        }
        super.onDestroy();
    }

    class BleBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the heart-rate action is read; the connection actions registered in onCreate
            // arrive here but are ignored.
            if ("com.solriza.wear.heart.rate.now".equals(intent.getAction())) {
                hr = intent.getIntExtra("hr", 0);
            }
        }
    }

}
