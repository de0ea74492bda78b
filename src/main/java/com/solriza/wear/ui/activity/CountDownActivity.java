/*
 * Shows a three-second countdown before a workout, then opens the sport screen that matches the
 * "type" extra and closes itself. Outdoor types 1, 10 and 3 need both location permissions. When
 * one is missing, the permissions are requested and the countdown starts only in
 * permissionGranted; a denial closes the screen. The back key sets cancel, so the timer's finish
 * opens nothing. A running SportService is stopped on entry.
 */
package com.solriza.wear.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.blankj.utilcode.util.ServiceUtils;
import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.solriza.wear.R;
import com.solriza.wear.WatchApplication;
import com.solriza.wear.service.SportService;
import com.solriza.wear.utils.AppUtil;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 底部运动选择的时候，倒计时界面
 */

@ContentView(R.layout.activity_count_down)
public class CountDownActivity extends BaseActivity implements PermissionListener {
    /**
     * The number shown on each tick, counting down 3, 2, 1, then "GO" at 0; it is decremented on
     * every tick.
     */
    private int count = 3;
    @ViewInject(R.id.tvAlert)
    TextView tvAlert;
    /**
     * Set by the back key; onFinish checks it so no sport screen opens after the user has left.
     */
    private boolean cancel;
    /**
     * A missing or unmatched type leaves the intent null in onFinish, so the screen just finishes.
     */
    private int type = 0;
    /**
     * Stays null until the countdown starts; permissionGranted checks this so a second timer is
     * never started.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarBG(R.color.colorAccent);
        cancel = false;
        type = getIntent().getIntExtra("type", 0);

        LogUtil.d("type:" + type);
        // Indoor types start at once; outdoor types start only when both permissions are already
        // held, and otherwise the request is made here.
        if (!isOutdoorSport() || validAndRequestPermissions()) {
            startCountDown();
        }
        if (ServiceUtils.isServiceRunning(SportService.class)) { // 目前这个界面，不要这个服务，进来的时候停掉
            stopService(new Intent(this, SportService.class));
        }
    }

    private void startCountDown() {
        // 4000 ms with a 1000 ms interval gives about four ticks: counts 3, 2 and 1 show digits,
        // count 0 shows "GO", and any later tick with a negative count changes nothing.
        countDownTimer = new CountDownTimer(4000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                LogUtil.d("L:" + millisUntilFinished);
                if (count > 0) {
                    tvAlert.setText(String.valueOf(count));
                } else if (count == 0) {
                    tvAlert.setText("GO");
                }
                count--;
            }

            @Override
            public void onFinish() {
                // Permissions are checked again because they may have changed during the
                // countdown.
                if (isOutdoorSport()) {
                    if (!validPermissions()) {
                        finish();
                        return;
                    }
                }
                Intent intent = null;
                switch (type) {
                    case 4:// 自由训练
                        intent = new Intent(CountDownActivity.this, SportHIITActivity.class);
                        LogUtil.d("自由训练");
                        break;
                    case 1: // 户外跑步
                        // AppUtil.inChina picks the Amap screen when true and the Google Maps
                        // screen otherwise; walking and cycling choose the same way.
                        if (AppUtil.inChina()) {
                            intent = new Intent(CountDownActivity.this, SportOutdoorRunningAmapActivity.class);
                        } else {
                            intent = new Intent(CountDownActivity.this, SportOutdoorRunningGoogleActivity.class);
                        }
                        break;
                    case 2:// 室内跑步
                        intent = new Intent(CountDownActivity.this, SportIndoorRunningActivity.class);
                        LogUtil.d("室内跑步");
                        break;
                    case 10: // 户外步行
                        if (AppUtil.inChina()) {
                            intent = new Intent(CountDownActivity.this, SportOutdoorWalkingAmapActivity.class);
                        } else {
                            intent = new Intent(CountDownActivity.this, SportOutdoorWalkingGoogleActivity.class);
                        }
                        break;
                    case 3: // 户外骑行
                        if (AppUtil.inChina()) {
                            intent = new Intent(CountDownActivity.this, SportOutdoorCyclingAmapActivity.class);
                        } else {
                            intent = new Intent(CountDownActivity.this, SportOutdoorCyclingGoogleActivity.class);
                        }
                        break;
                    case 11:
                        intent = new Intent(CountDownActivity.this, SportPlankActivity.class);
                        LogUtil.d("平板支撑");
                        break;
                    default:
                        break;
                }
                // The timer keeps running after the back key finishes the activity, so this check
                // stops a sport screen from opening afterwards.
                if (intent == null || cancel) {
                    finish();
                    return;
                }
                // Sets the global sport flag before the sport screen starts, and passes type on to
                // that screen.
                WatchApplication.isSport = true;
                intent.putExtra("type", type);
                startActivity(intent);
                CountDownActivity.this.finish();
            }

        };
        countDownTimer.start();
    }

    /**
     * Types 1, 10 and 3 are the map-based outdoor sports that need location.
     */
    private boolean isOutdoorSport() {
        return type == 1 ||
                type == 10 ||
                type == 3;
    }

    /**
     * Both coarse and fine location must be granted; either one alone returns false.
     */
    private boolean validPermissions() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Same check as validPermissions, but when it fails it also starts the permission request and
     * returns false.
     */
    private boolean validAndRequestPermissions() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            PermissionsUtil.requestPermission(this, this,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            );
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        cancel = true;
    }

    /**
     * Rechecks both permissions and starts the timer only when none is running yet.
     */
    @Override
    public void permissionGranted(String[] permission) {
        if (validPermissions()) {
            if (countDownTimer == null) {
                startCountDown();
            }
        }
    }

    /**
     * Cancels a running timer, if there is one, so onFinish cannot open a screen, then closes the
     * countdown.
     */
    @Override
    public void permissionDenied(String[] permission) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        finish();
    }
}
