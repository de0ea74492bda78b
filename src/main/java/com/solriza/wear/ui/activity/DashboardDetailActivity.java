/*
 * Shows one dashboard, chosen by the id in the launching intent, and lets the user send it to the
 * bound watch. The presenter loads the details and calls back loadDetailSuccess, which fills in
 * the image, name, author and size. Tapping the option button asks CmdHelper to sync the file and
 * stops further clicks. The broadcast receiver then updates the button text from sync status
 * broadcasts for the same id. It is registered in onCreate and unregistered in onDestroy, so it
 * only listens while the activity exists.
 */
package com.solriza.wear.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solriza.wear.R;
import com.solriza.wear.bluetooth.CmdHelper;
import com.solriza.wear.callback.DashboardDetailCallback;
import com.solriza.wear.model.DashboardDetailModel;
import com.solriza.wear.pojo.BleDevice;
import com.solriza.wear.presenter.DashboardDetailPresenter;
import com.solriza.wear.presenter.DashboardDetailPresenterImpl;
import com.solriza.wear.sp.DeviceSP;
import com.solriza.wear.utils.AppUtil;
import com.solriza.wear.utils.FileUtil;
import com.solriza.wear.utils.ToastUtil;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_dashboard_detail)
public class DashboardDetailActivity extends BaseActivity implements DashboardDetailCallback {

    @ViewInject(R.id.imgvDashboard)
    ImageView imgvDashboard;

    private ImageOptions imageOptions;

    @ViewInject(R.id.tvName)
    TextView tvName;

    @ViewInject(R.id.tvAuthor)
    TextView tvAuthor;

    @ViewInject(R.id.tvSize)
    TextView tvSize;

    @ViewInject(R.id.btnOption)
    Button btnOption;

    private DashboardDetailPresenter presenter;

    BleDevice bleDevice;

    private long id;

    /**
     * Receives sync progress for every dashboard, so it must filter by id first. Statuses 0 and 1
     * make the button clickable again for a retry. Statuses 2 and 3 leave it unclickable. Any
     * other status changes nothing.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            int id = intent.getIntExtra("id", 0);
            // A broadcast with no id extra reads as 0 and only matches when this activity was also
            // opened without an id.
            if(DashboardDetailActivity.this.id != id){
                return;
            }
            if("com.solriza.wear.DASHBOARD_SYNC_STATUS".equals(action)){
                int status = intent.getIntExtra("status", 0);
                switch (status){
                    case 0:
                        btnOption.setText(R.string.file_sync_status_network_error);
                        btnOption.setClickable(true);
                        break;
                    case 1:
                        btnOption.setText(R.string.file_sync_status_download_fail);
                        btnOption.setClickable(true);
                        break;
                    case 2:
                        btnOption.setText(R.string.file_sync_status_download_start);
                        break;
                    case 3:
                       btnOption.setText(R.string.file_sync_status_change_success);
                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWhiteBar();
        setTitleText(getString(R.string.title_dashboard_detail));
        presenter = new DashboardDetailPresenterImpl(this, this);
        // Kept in a field because both the receiver filter and the sync command need it.
        id = getIntent().getLongExtra("id", 0);
        presenter.loadDashboardDetail(id);

        bleDevice = DeviceSP.getBindDevice(this);
        // Device types 1 and 8 cannot receive dashboards
        if(bleDevice == null || bleDevice.getType() == 1 || bleDevice.getType() == 8){
            // Uses setEnabled rather than setClickable, so the receiver's setClickable(true) calls
            // cannot make the button work again here.
            btnOption.setText(R.string.device_not_support);
            btnOption.setEnabled(false);
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.solriza.wear.DASHBOARD_SYNC_STATUS");
        registerReceiver(broadcastReceiver, intentFilter);

        // Circular image with the same placeholder shown while loading and when loading fails.
        imageOptions = new ImageOptions.Builder().setCircular(true)
                .setFailureDrawableId(R.mipmap.img_empty_circle)
                .setLoadingDrawableId(R.mipmap.img_empty_circle)
                .build();
    }

    @Override
    public void loadDetailSuccess(DashboardDetailModel model) {
        x.image().bind(imgvDashboard, model.getImgUrl(), imageOptions);
        tvSize.setText(FileUtil.fileSizeName(model.getSize()));
        // The name row is hidden unless AppUtil.inChina() returns true, though its text is still
        // set.
        tvName.setVisibility(AppUtil.inChina() ? View.VISIBLE : View.GONE);
        tvName.setText(model.getName());
        tvAuthor.setText(model.getAuthor());
    }

    @Event(R.id.ibBack)
    private void ibBackClick(View view){
        finish();
    }

    @Event(R.id.btnOption)
    private void btnOption(View view){
        // Sync is only attempted when CmdHelper reports connection status 2 for this device type.
        // Otherwise the user gets a toast and the button is unchanged.
        if(bleDevice != null && CmdHelper.getConnectStatus(bleDevice.getType()) == 2){
            CmdHelper.syncFile(this, bleDevice.getType(), 1, 0, (int)id);
            btnOption.setText(R.string.ready_download);
            // Stays unclickable until the receiver gets status 0 or 1 for this id.
            btnOption.setClickable(false);
        } else {
            ToastUtil.shortToast(this, R.string.toast_device_not_connected);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(broadcastReceiver);
    }
}
