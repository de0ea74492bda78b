/*
 * Shows a live heart-rate reading and a start/stop button that turns heart-rate monitoring on the
 * bound device on or off through CmdHelper. A receiver registered in initData takes reading
 * broadcasts and a state broadcast. The open/closed state is kept in SPUtil and restored when the
 * screen opens. startMonior and stopMonior change only the label, reading, saved state and
 * animation, while onClick and onDestroy also send the device command.
 */
package com.solriza.wear.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.util.Util;
import com.solriza.wear.R;
import com.solriza.wear.bluetooth.CmdHelper;
import com.solriza.wear.pojo.BleDevice;
import com.solriza.wear.sp.DeviceSP;
import com.solriza.wear.utils.SPUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_ratemonitor)
public class RateMonitorActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "RateMonitorActivity";
    private static final String NAME = "RateMonitorActivity";
    @ViewInject(R.id.tv_title)
    TextView tvTitle;

    @ViewInject(R.id.iv_anima)
    ImageView mIvAnima;

    @ViewInject(R.id.iv_back)
    ImageView mIvBack;

    @ViewInject(R.id.iv_bg)
    ImageView mIvBg;

    @ViewInject(R.id.tv_ok)
    TextView mTvOk;

    @ViewInject(R.id.tv_rate_unit)
    TextView mTvRateUnit;

    @ViewInject(R.id.tv_rate)
    TextView mTvRate;
    /**
     * Frame animation taken from iv_anima's background; it runs only while monitoring is shown as
     * on.
     */
    private AnimationDrawable animation;
    private String shareRate;
    private boolean isOpenRate;
    String start;
    String stop;
    protected BleDevice bleDevice;
    private Util util;


    private RateBraceletReceiver rateBroadcastReceiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWhiteBar();
        bleDevice = DeviceSP.getBindDevice(this);
        initView();
        initData();
        initListener();
    }


    protected void initView() {
        shareRate = getExternalCacheDir() + "/RateMonitorActivity.jpg";
        start = getString(R.string.start_monitoring);
        stop = getString(R.string.sporst_stop_hert);
        // The iv_anima background must be an AnimationDrawable, or this cast throws.
        animation = (AnimationDrawable) mIvAnima.getBackground();
        tvTitle.setText(R.string.rate_monitoring);
    }

    private void initListener() {
        mIvBack.setOnClickListener(this);
        mTvOk.setOnClickListener(this);
    }

    protected void initData() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.solriza.wear.sport.now");
        filter.addAction("com.solriza.wear.CMD_HEART_RATE");
        filter.addAction("com.solriza.wear.heart.rate.now");

        rateBroadcastReceiver = new RateBraceletReceiver();

        // 注册广播接收器
        registerReceiver(rateBroadcastReceiver, filter);
        // Restores the saved state into the UI and prefs only; no command is sent to the device at
        // start-up.
        setHeartRateOpenState(SPUtil.get_heartRate_open_state(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the screen switches monitoring off, both in the saved state and on the device.
        setHeartRateOpenState(false);
        CmdHelper.heartRateMonitoring(this, bleDevice.getType(), false);

        unregisterReceiver(rateBroadcastReceiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_ok:
                // The button's current label decides the action: the start text means monitoring
                // is off, so it is turned on, and any other label turns it off.
                if (mTvOk.getText().toString().equals(getString(R.string.start_monitoring))) {
                    setHeartRateOpenState(true);
                    isOpenRate = true;
                    CmdHelper.heartRateMonitoring(this, bleDevice.getType(), true);
                } else {
                    setHeartRateOpenState(false);
                    isOpenRate = false;
                    CmdHelper.heartRateMonitoring(this, bleDevice.getType(), false);
                }
                break;
        }
    }


    private void setHeartRateOpenState(boolean isOpen) {
        // Returns early if the button view wasn't injected.
        if (mTvOk == null) {
            return;
        }
        if (isOpen) {
            startMonior();
        } else {
            stopMonior();
        }
    }

    private void startMonior() {
        mTvOk.setText(stop);
        // A rate of 0 means no reading yet, shown as "--".
        if (rate==0){
            mTvRate.setText("--");
        }else{
            mTvRate.setText(rate+"");
        }

        SPUtil.set_heartRate_open_state(this, true);
        if (!animation.isRunning()) {
            animation.start();
        }
    }

    private void stopMonior() {
        mTvOk.setText(start);
        // Clearing rate means a later start shows "--" until a new reading arrives; e.g. stopping
        // at 72 and starting again shows "--", not 72.
        rate=0;
        SPUtil.set_heartRate_open_state(this, false);
        animation.stop();
    }

    private int rate = 0;

    class RateBraceletReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.solriza.wear.sport.now".equals(action) || "com.solriza.wear.heart.rate.now".equals(action)) {
                // A missing extra reads as 0; a 0 is stored in rate but leaves the displayed
                // number unchanged.
                int heart = intent.getIntExtra("hr", 0);
                rate = heart;
                if (rate > 0) {
                    mTvRate.setText(String.valueOf(rate));
                }
            }else if ("com.solriza.wear.CMD_HEART_RATE".equals(action)) {
                // Resyncs the button and animation with the state saved in SPUtil, without sending
                // any command back.
                setHeartRateOpenState(SPUtil.get_heartRate_open_state(RateMonitorActivity.this));
            }
        }
    }

}
