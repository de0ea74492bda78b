/*
 * Runs a live heart rate measurement on the bound watch. The button toggles measuring, sends the
 * start or stop command through CmdHelper, and switches the text and the pulse animation; a
 * receiver shows each rate reported by broadcast. Closing or destroying the screen while measuring
 * sends a stop command first.
 */
package com.solriza.wear.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solriza.wear.R;
import com.solriza.wear.bluetooth.CmdHelper;
import com.solriza.wear.pojo.BleDevice;
import com.solriza.wear.sp.DeviceSP;
import com.solriza.wear.utils.TextViewUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_measuring_heart_rate)
public class MeasuringHeartRateActivity extends BaseActivity {

    @ViewInject(R.id.oval)
    ImageView oval;
    @ViewInject(R.id.tvHR)
    TextView tvHR;
    @ViewInject(R.id.tvAlert)
    TextView tvAlert;
    @ViewInject(R.id.btnOption)
    Button btnOption;

    /**
     * True between a start command and its stop; it can only become true when bleDevice is
     * non-null, which the close and destroy paths rely on.
     */
    private boolean measuring;
    private AnimationDrawable animationDrawable;
    private BleBraceletReceiver bleBraceletReceiver;

    private BleDevice bleDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        super.onCreate(savedInstanceState);
        bleDevice = DeviceSP.getBindDevice(this);
        measuring = false;
        tvAlert.setVisibility(View.GONE);
        // The oval's drawable must be an AnimationDrawable; it runs only while measuring.
        animationDrawable = (AnimationDrawable) oval.getDrawable();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.solriza.wear.heart.rate.now");
        bleBraceletReceiver = new BleBraceletReceiver();
        ContextCompat.registerReceiver(this, bleBraceletReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        TextViewUtil.setTypeface(tvHR);
    }

    @Event(R.id.ibClose)
    private void ibCloseClick(View view) {
        if (measuring) {
            CmdHelper.measuringHeartRate(MeasuringHeartRateActivity.this, bleDevice.getType(), !measuring);
            measuring = false;
        }
        finish();
    }

    @Event(R.id.btnOption)
    private void btnDoneClick(View v) {
        if (bleDevice == null) return;
        // Sends the opposite of the current state, e.g. measuring false sends true (start), shows
        // the measuring text and starts the animation; the flag flips last, so the branch below
        // still sees the old value.
        CmdHelper.measuringHeartRate(MeasuringHeartRateActivity.this, bleDevice.getType(), !measuring);
        tvAlert.setVisibility(View.VISIBLE);
        if (measuring) {
            btnOption.setText(R.string.btn_measuring_again);
            tvAlert.setText(R.string.measuring_done);
            animationDrawable.stop();
        } else {
            tvAlert.setText(R.string.measuring);
            btnOption.setText(R.string.btn_done);
            animationDrawable.start();
        }
        measuring = !measuring;
    }

    @Override
    protected void onDestroy() {
        if (measuring) {
            // Stops the measurement on the watch when the screen closes mid-measurement, before
            // the receiver is removed.
            CmdHelper.measuringHeartRate(MeasuringHeartRateActivity.this, bleDevice.getType(), false);
            measuring = false;
        }
        unregisterReceiver(bleBraceletReceiver);
        super.onDestroy();
    }

    class BleBraceletReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.solriza.wear.heart.rate.now".equals(intent.getAction())) {
                //更新心率
                int hr = intent.getIntExtra("hr", 0);
                // A broadcast without an hr extra shows 0.
                tvHR.setText(String.valueOf(hr));
            }
        }
    }
}
