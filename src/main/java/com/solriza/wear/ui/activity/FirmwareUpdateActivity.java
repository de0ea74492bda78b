/*
 * Runs a firmware update of the bound device over Bluetooth. On creation it shows the device's
 * current version and asks the presenter for a newer one; the answer comes back through the
 * FirmwareCallback methods. The option button downloads the package to the cache directory. After
 * a successful download the activity sends a system command to the device, drops the connection
 * after three seconds and starts the Nordic DFU service after five. DFU state arrives through a
 * listener that is registered only while the activity is resumed, and the updating flag makes back
 * navigation ask for confirmation.
 */
package com.solriza.wear.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.FileUtils;
import com.solriza.ble.utils.BleUtil;
import com.solriza.wear.R;
import com.solriza.wear.WatchApplication;
import com.solriza.wear.bluetooth.CmdHelper;
import com.solriza.wear.callback.FirmwareCallback;
import com.solriza.wear.model.FirmwareViewModel;
import com.solriza.wear.pojo.BleDevice;
import com.solriza.wear.presenter.FirmwarePresenter;
import com.solriza.wear.presenter.FirmwarePresenterImpl;
import com.solriza.wear.service.NordicDfuService;
import com.solriza.wear.sp.DeviceSP;
import com.solriza.wear.utils.StringUtil;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_firmware_update)
public class FirmwareUpdateActivity extends BaseActivity implements FirmwareCallback {
    private BleDevice bleDevice;
    FirmwareViewModel firmware;
    FirmwarePresenter presenter;
    private String filePath;
    private final int HANDLER_UPDATE_PROGRESS = 1;
    /**
     * Set when the download succeeds and cleared on DFU completion or error; while true, both the
     * back button and the back key show the exit dialog instead of finishing.
     */
    private boolean updating = false;
    /**
     * Device name handed to the DFU initiator.
     */
    private final String OTA_NAME = "N02_OTA";

    /**
     * Holds the delayed disconnect and DFU-start runnables so that onDestroy can cancel whichever
     * has not run yet.
     */
    private Handler otaHandler;

    @ViewInject(R.id.tvVersion)
    TextView tvVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWhiteBar();

        setTitleText(getString(R.string.title_firmware_update));
        presenter = new FirmwarePresenterImpl(this, this);

        bleDevice = DeviceSP.getBindDevice(this);
        // With an underscore only the text after the last one is shown, so "ABC_1.0.3" displays
        // "1.0.3"; otherwise the whole version string is shown.
        if (bleDevice.getVersion().contains("_")) {
            tvVersion.setText(bleDevice.getVersion().substring(bleDevice.getVersion().lastIndexOf("_") + 1));
        } else {
            tvVersion.setText(bleDevice.getVersion());
        }

        btnOption.setVisibility(View.GONE);
        // The result arrives later through checkVersionSuccess or checkVersionFail.
        presenter.checkVersion();

        // Application-wide flag that stays set until onDestroy clears it.
        WatchApplication.inOTA = true;

        otaHandler = new Handler();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on resume and removed on pause, so DFU events only reach the views while the
        // activity is in the foreground.
        DfuServiceListenerHelper.registerProgressListener(this, dfuProgressListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DfuServiceListenerHelper.unregisterProgressListener(this, dfuProgressListener);
    }

    @Event(R.id.ibBack)
    private void ibBackClick(View view) {
        if (updating) {
            showExitAlert();
        } else {
            finish();
        }
    }

    @ViewInject(R.id.tvAlter)
    TextView tvAlter;

    @Override
    public void checkVersionSuccess(FirmwareViewModel firmwareModel) {
        // A null model means there is no newer firmware, and the screen shows the same state as a
        // failed check.
        if (firmwareModel == null) {
            btnOption.setVisibility(View.GONE);
            tvUpdateLog.setVisibility(View.GONE);
            tvAlter.setText(R.string.firmware_already_new_version);
            return;
        }


        // Kept for btnOptionClick, which reads the download URL; the option button only becomes
        // visible below, so firmware is set before it can be clicked.
        firmware = firmwareModel;
        String alter = getString(R.string.firmware_has_new_version) + firmware.getVersion();
        tvAlter.setText(alter);
        btnOption.setVisibility(View.VISIBLE);
        tvUpdateLog.setText(firmware.getContent());
    }

    @Override
    public void checkVersionFail() {
        btnOption.setVisibility(View.GONE);
        tvUpdateLog.setVisibility(View.GONE);
        tvAlter.setText(R.string.firmware_already_new_version);
    }

    @ViewInject(R.id.tvUpdateLog)
    TextView tvUpdateLog;

    @ViewInject(R.id.btnOption)
    Button btnOption;

    @ViewInject(R.id.progress)
    ProgressBar progress;

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
        // Reports download progress with the byte counts cast to int, so the bar's maximum and
        // position follow total and current directly.
        progress.setMax((int) total);
        progress.setProgress((int) current);
    }

    @Override
    public void loadLoadFail() {

    }

    /**
     * Switches the bar to determinate and sets it to arg1, but only for messages whose what equals
     * HANDLER_UPDATE_PROGRESS.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == HANDLER_UPDATE_PROGRESS) {
                progress.setIndeterminate(false);
                progress.setProgress(message.arg1);
            }
        }
    };


    Runnable disconnectRunnable = new Runnable() {
        @Override
        public void run() {
            BleUtil.disConnect(FirmwareUpdateActivity.this);
        }
    };


    Runnable startOTARunnable = new Runnable() {
        @Override
        public void run() {
            // DFU targets an address derived from the bound device's MAC by StringUtil.getMacAdd
            // with argument 1, not the stored MAC itself.
            String newMacAddress = StringUtil.getMacAdd(bleDevice.getMac(), 1);
            LogUtil.d("开始升级 newMacAddress->" + newMacAddress + " filePath:" + filePath);
            final DfuServiceInitiator starter = new DfuServiceInitiator(newMacAddress)
                    .setDeviceName(OTA_NAME)
                    .setKeepBond(false)
                    .setForceDfu(false)
                    .setDisableNotification(false)
                    .setPacketsReceiptNotificationsEnabled(true);
            starter.setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true);
            starter.setZip(filePath);
            starter.setPrepareDataObjectDelay(300L);
            starter.setScope(2);

            // The library runs the update in NordicDfuService, and its progress comes back through
            // dfuProgressListener.
            starter.start(FirmwareUpdateActivity.this, NordicDfuService.class);
        }
    };

    @Override
    public void downloadSuccess() {
        updating = true;
        tvUpdateProgress.setText(R.string.upgrade_preparation);
        // Maximum of 100 matches the percent values that onProgressChanged passes to the bar.
        progress.setMax(100);

        CmdHelper.syncSystem(getBaseContext(), bleDevice.getType(), 3);
        // Both delays count from this point, so the disconnect runs at 3 s and the DFU start at 5
        // s, leaving 2 s between dropping the link and starting DFU.
        otaHandler.postDelayed(disconnectRunnable, 3 * 1000);
        otaHandler.postDelayed(startOTARunnable, 5 * 1000);
    }

    @ViewInject(R.id.tvUpdateProgress)
    TextView tvUpdateProgress;

    @Event(R.id.btnOption)
    private void btnOptionClick(View view) {
        // The package is always written to ota.zip in the cache directory; the same path is passed
        // to the DFU initiator and deleted when DFU completes.
        filePath = getCacheDir().getAbsolutePath() + "/ota.zip";
        presenter.download(firmware.getUrl(), filePath);
        btnOption.setVisibility(View.GONE);
        tvUpdateProgress.setVisibility(View.VISIBLE);
        tvUpdateProgress.setText(R.string.downloading);
        progress.setVisibility(View.VISIBLE);
    }

    /**
     * Each DFU phase makes the bar indeterminate, and only onProgressChanged switches it back to
     * showing a percentage.
     */
    DfuProgressListener dfuProgressListener = new DfuProgressListener() {
        @Override
        public void onDeviceConnecting(String deviceAddress) {
            progress.setIndeterminate(true);
            tvUpdateProgress.setText(R.string.bracelet_status_connecting);
        }

        @Override
        public void onDeviceConnected(String deviceAddress) {
            progress.setIndeterminate(true);
            tvUpdateProgress.setText(R.string.bracelet_status_connected);
        }

        @Override
        public void onDfuProcessStarting(String deviceAddress) {
            progress.setIndeterminate(true);
            tvUpdateProgress.setText(R.string.firmware_update_in_progress);
        }

        @Override
        public void onDfuProcessStarted(String deviceAddress) {
            progress.setIndeterminate(true);
            tvUpdateProgress.setText(R.string.firmware_update_in_progress);
        }

        @Override
        public void onEnablingDfuMode(String deviceAddress) {
            progress.setIndeterminate(true);
            LogUtil.d("切换成升级模式");
        }

        @Override
        public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
            LogUtil.d("percent:" + percent);
            progress.setIndeterminate(false);
            progress.setProgress(percent);
        }

        @Override
        public void onFirmwareValidating(String deviceAddress) {
            progress.setIndeterminate(true);
            tvUpdateProgress.setText("固件确认中");
            LogUtil.d("onFirmwareValidating");
        }

        @Override
        public void onDeviceDisconnecting(String deviceAddress) {
            progress.setIndeterminate(true);
            tvUpdateProgress.setText(R.string.bracelet_status_disconnected);
            LogUtil.d("");
        }

        @Override
        public void onDeviceDisconnected(String deviceAddress) {
            progress.setIndeterminate(true);
            tvUpdateProgress.setText(R.string.bracelet_status_disconnected);
            LogUtil.d("onDeviceDisconnecting");
        }

        @Override
        public void onDfuCompleted(String deviceAddress) {
            tvUpdateProgress.setText(R.string.ota_success);
            progress.setVisibility(View.GONE);
            tvUpdateLog.setVisibility(View.GONE);
            tvAlter.setText(R.string.firmware_already_new_version);
            updating = false;
            // Clearing updating above and deleting the package here let the user leave without a
            // prompt and keep stale files out of the cache.
            FileUtils.delete(filePath);
            LogUtil.d("onDfuCompleted");
        }

        @Override
        public void onDfuAborted(String deviceAddress) {
            tvUpdateProgress.setText(R.string.dfu_status_aborted);
            LogUtil.d("onDfuAborted");
        }

        @Override
        public void onError(String deviceAddress, int error, int errorType, String message) {
            // Shows the library's own error message text directly in the status line.
            tvUpdateProgress.setText(message);
            LogUtil.d("onError");
            updating = false;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        WatchApplication.inOTA = false;
        // Cancelling both runnables keeps a pending disconnect or DFU start from running after the
        // activity is gone; a DFU already started in the service is not stopped here.
        if (otaHandler != null) {
            otaHandler.removeCallbacks(disconnectRunnable);
            otaHandler.removeCallbacks(startOTARunnable);
        }
    }

    @Override
    public void onBackPressed() {
        if (updating) {
            showExitAlert();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Confirm finishes the activity; cancel only dismisses the dialog and keeps the screen open.
     */
    private void showExitAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.dialog_message_ota_exit);
        builder.setPositiveButton(R.string.dialog_confirm, (dialog, which) -> finish());

        builder.setNegativeButton(R.string.dialog_cancel, (dialog, which) -> dialog.dismiss());
        AlertDialog dialog = builder.create();
        dialog.show();
        setDialogWindow(dialog);
    }

    private void setDialogWindow(AlertDialog dialog) {
        Window dialogWindow = dialog.getWindow();
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // The dialog takes 95% of the display width, so a 1080 px wide display gives 1026 px, and
        // it is centred.
        p.width = (int) (d.getWidth() * 0.95);
        p.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(p);
    }
}
