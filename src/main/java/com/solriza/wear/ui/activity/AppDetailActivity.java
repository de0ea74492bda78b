/*
 * Shows one app's details and lets the user push the app to the bound watch. onCreate reads the
 * app id from the intent and asks the presenter for the details, which come back in
 * loadAppDetailSuccess. It then disables the button when no device is bound or the bound type is
 * 1, restores the button from a status kept in WatchApplication, and registers a receiver. Tapping
 * the button sends a sync command through CmdHelper only while the device reports connected; the
 * receiver then follows status broadcasts for the same id and relabels the button until onDestroy
 * unregisters it.
 */
package com.solriza.wear.ui.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solriza.wear.R;
import com.solriza.wear.WatchApplication;
import com.solriza.wear.bluetooth.CmdHelper;
import com.solriza.wear.callback.AppDetailCallback;
import com.solriza.wear.model.AppDetailViewModel;
import com.solriza.wear.pojo.BleDevice;
import com.solriza.wear.presenter.AppDetailPresenter;
import com.solriza.wear.presenter.AppDetailPresenterImpl;
import com.solriza.wear.sp.DeviceSP;
import com.solriza.wear.ui.adapter.AppImageAdapter;
import com.solriza.wear.utils.ToastUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @ClassName AppDetailActivity
 * @Description app 详细信息
 */
@ContentView(R.layout.activity_app_detail)
public class AppDetailActivity extends BaseActivity implements AppDetailCallback {

    @ViewInject(R.id.imgvLogo)
    ImageView imgvLogo;

    @ViewInject(R.id.tvName)
    TextView tvName;

    @ViewInject(R.id.tvVersion)
    TextView tvVersion;

    @ViewInject(R.id.tvDownloadNumber)
    TextView tvDownloadNumber;

    @ViewInject(R.id.recyclerImage)
    RecyclerView recyclerImage;

    @ViewInject(R.id.tvDetail)
    TextView tvDetail;

    @ViewInject(R.id.btnOption)
    Button btnOption;

    private AppDetailPresenter presenter;
    private BleDevice bleDevice;
    /**
     * Read as a long extra, but passed to syncFile as an int and compared against the int id
     * carried by status broadcasts.
     */
    private long id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.title_app_detail));
        setWhiteBar();
        presenter = new AppDetailPresenterImpl(this,this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerImage.setLayoutManager(layoutManager);
        // A missing extra gives 0, which is still requested and used to match broadcasts.
        id = getIntent().getLongExtra("id",0L);
        presenter.loadAppDetail(id);
        bleDevice = DeviceSP.getBindDevice(this);
        // setEnabled(false) is not undone by the later setClickable calls, so for an unsupported
        // device the status code below changes only the label.
        if(bleDevice == null || bleDevice.getType() == 1){
            btnOption.setText(R.string.device_not_support);
            btnOption.setEnabled(false);
        }
        initAppDownLoadStatus();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.solriza.wear.APP_SYNC_STATUS");
        // Registered after the saved status is applied; the matching unregisterReceiver in
        // onDestroy keeps one registration per instance.
        registerReceiver(broadcastReceiver,filter);
    }

    @Event(value = R.id.ibBack)
    private void ibBackClick(View v){
        finish();
    }

    @Override
    public void loadAppDetailSuccess(AppDetailViewModel viewModel) {
        // The horizontal layout manager set in onCreate lays the screenshot URLs out in a single
        // row.
        x.image().bind(imgvLogo,viewModel.getLogoUrl());
        tvName.setText(viewModel.getName());
        tvVersion.setText(viewModel.getVersionName());
        // The count is passed as a String, so the placeholder in app_install_number must accept a
        // string.
        String strDownloadNum = String.format(getString(R.string.app_install_number),String.valueOf(viewModel.getDownloadNumber()));
        tvDownloadNumber.setText(strDownloadNum);
        tvDetail.setText(viewModel.getContent());
        recyclerImage.setAdapter(new AppImageAdapter(viewModel.getImageUrls()));
    }

    @Event(R.id.btnOption)
    private void btnOptionClick(View v){
        // Connection state is looked up by device type, not by mac; with no bound device or any
        // state other than STATE_CONNECTED, only a toast is shown and nothing is sent.
        if(bleDevice != null && CmdHelper.getConnectStatus(bleDevice.getType()) == BluetoothAdapter.STATE_CONNECTED){
            //通知手表同步APP
            CmdHelper.syncFile(this, bleDevice.getType(), 2, 0, (int)id);
            btnOption.setText(R.string.ready_download);
            // setClickable(false) keeps the button looking enabled while ignoring taps. Status 0, 1
            // or 5 makes it tappable again.
            btnOption.setClickable(false);
        } else {
            ToastUtil.shortToast(this,R.string.toast_device_not_connected);
        }

    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // 监听app下载是否成功
            if ("com.solriza.wear.APP_SYNC_STATUS".equals(action)) {
                int id = intent.getIntExtra("id",0);
                // Broadcasts for other apps are ignored; the int extra is widened to long for the
                // comparison.
                if(AppDetailActivity.this.id != id){
                    return;
                }
                int status = intent.getIntExtra("status", 0);
                // Statuses 2, 3, 4 and 6 change only the label; values outside 0 to 6 change
                // nothing.
                switch (status) {
                    case 2:
                        btnOption.setText(R.string.file_sync_status_download_start);
                        break;
                    case 1:
                        btnOption.setText(R.string.file_sync_status_download_fail);
                        btnOption.setClickable(true);
                        break;
                    case 3:
                        btnOption.setText(R.string.file_sync_status_download_success);
                        break;
                    case 0:
                        btnOption.setText(R.string.file_sync_status_network_error);
                        btnOption.setClickable(true);
                        break;
                    case 4:
                        btnOption.setText(R.string.file_sync_status_apk_install);
                        break;
                    case 5:
                        btnOption.setText(R.string.file_sync_status_apk_install_failed);
                        btnOption.setClickable(true);
                        break;
                    case 6:
                        btnOption.setText(R.string.file_sync_status_apk_install_success);
                        break;
                }
            }
        }
    };

    /**
     * 显示已下载该应用的情况
     */
    private void initAppDownLoadStatus() {
        // The last status per app is stored as a string keyed by the id; null means no status is
        // stored and the button stays as onCreate left it, while a non-numeric value makes
        // Integer.parseInt throw.
        String statue = WatchApplication.getParam(String.valueOf(id));
        if(statue != null) {
            // Unlike the receiver, statuses 1, 0 and 5 clear the whole innerMap, dropping the
            // saved status of every app, and reset the label to the download text; statuses 3 and
            // 6 are not handled here, so the button keeps its current text.
            switch (Integer.parseInt(statue)) {
                case 2:
                    btnOption.setText(R.string.file_sync_status_download_start);
                    btnOption.setClickable(false);
                    break;
                case 1:
                    WatchApplication.innerMap.clear();
                    btnOption.setText(R.string.app_btn_download_and_use);
                    ToastUtil.shortToast(this, getString(R.string.file_sync_status_download_fail));
                    btnOption.setClickable(true);
                    break;
                case 0:
                    ToastUtil.shortToast(this, getString(R.string.file_sync_status_network_error));
                    WatchApplication.innerMap.clear();
                    btnOption.setText(R.string.app_btn_download_and_use);
                    btnOption.setClickable(true);
                    break;
                case 4:
                    btnOption.setText(R.string.file_sync_status_apk_install);
                    btnOption.setClickable(false);
                    break;
                case 5:
                    WatchApplication.innerMap.clear();
                    ToastUtil.shortToast(this, getString(R.string.file_sync_status_download_fail));
                    btnOption.setText(R.string.app_btn_download_and_use);
                    btnOption.setClickable(true);
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; without it the receiver would stay registered
        // after the activity is gone.
        unregisterReceiver(broadcastReceiver);
    }
}
