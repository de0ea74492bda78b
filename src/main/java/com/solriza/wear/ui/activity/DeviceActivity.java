/*
 * Lists the user's bound wearables, keeps one of them as the locally bound device in DeviceSP, and
 * drives the connect, enable and unbind flows. onCreate builds the swipe list, registers a
 * receiver for connection and binding broadcasts, and shows a cached list at once. onResume asks
 * the presenter for a fresh list, and its DeviceCallback results (getDeviceSuccess,
 * enabledDeviceSuccess, unbindSuccess, unbindFailed) rebuild the adapter. New devices come from a
 * QR scan handled in onActivityResult, which stores the device, starts a connection and then waits
 * for broadcasts. Row and menu clicks index into deviceViewModels by position, so that list must
 * match what the adapter shows.
 */
package com.solriza.wear.ui.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.NetworkUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.solriza.wear.R;
import com.solriza.wear.WatchApplication;
import com.solriza.wear.bluetooth.CmdHelper;
import com.solriza.wear.bluetoothutil.BluetoothTool;
import com.solriza.wear.callback.DeviceCallback;
import com.solriza.wear.db.DBHelper;
import com.solriza.wear.model.BindDeviceModel;
import com.solriza.wear.model.DeviceViewModel;
import com.solriza.wear.pojo.BleDevice;
import com.solriza.wear.presenter.DevicePresenter;
import com.solriza.wear.presenter.DevicePresenterImpl;
import com.solriza.wear.sp.DeviceSP;
import com.solriza.wear.ui.adapter.DeviceAdapter;
import com.solriza.wear.utils.PhoneUtil;
import com.solriza.wear.utils.ProgressDialogUtil;
import com.solriza.wear.utils.SPUtil;
import com.solriza.wear.utils.StringUtil;
import com.solriza.wear.utils.ToastUtil;
import com.xuexiang.xqrcode.XQRCode;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_device)
public class DeviceActivity extends BaseSwipeBackActivity implements DeviceCallback {

    @ViewInject(R.id.rootView)
    ConstraintLayout rootView;

    @ViewInject(R.id.rvContent)
    SwipeRecyclerView rvContent;

    @ViewInject(R.id.add_device_ll)
    LinearLayout addDeviceLl;

    /**
     * Created in onCreate after the click listeners are set up. The listeners only use it when a
     * click happens, so the presenter exists by then.
     */
    DevicePresenter devicePresenter;

    /**
     * Replaced as a whole by the cached JSON in onCreate and by each getDeviceSuccess. It stays
     * null until one of them supplies a list. Positions from row and menu clicks are indexes into
     * this list.
     */
    List<DeviceViewModel> deviceViewModels;
    @ViewInject(R.id.ibPlus)
    ImageButton ibPlus;

    DeviceAdapter adapter;
    /**
     * Set to true once a scanned device's connection has been started in onActivityResult.
     * getDeviceSuccess reads it.
     */
    private boolean binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset on every creation, so a recreated screen starts outside the scan-and-bind flow.
        binding = false;
        setWhiteBar();
        rvContent.useDefaultLoadMore();
        rvContent.setLayoutManager(new LinearLayoutManager(this));
        rvContent.addItemDecoration(new DefaultItemDecoration(getResources().getColor(R.color.line),
                -1, (int) getResources().getDimension(R.dimen.divider_height)));
        rvContent.setItemAnimator(new DefaultItemAnimator());
        rvContent.setSwipeMenuCreator(mSwipeMenuCreator);
        // The menu is closed before the confirmation dialog opens. The clicked position is handed
        // on to unbindAlert.
        rvContent.setOnItemMenuClickListener((menuBridge, position) -> {
            // Called when the swipe menu is clicked.
            menuBridge.closeMenu();
            unbindAlert(position);
        });

        // Broadcast actions for connection state, bind results and device-info updates. onReceive
        // branches on the action string.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.solriza.wear.READ_DEVICE_OR_USER_ID_SUCCESS");
        intentFilter.addAction("cn.wiite.ble.ACTION_CONNECT_STATUS_CONNECTING");
        intentFilter.addAction("cn.wiite.ble.ACTION_CONNECTED_SUCCESS");
        intentFilter.addAction("cn.wiite.ble.ACTION_CONNECT_FAIL");
        intentFilter.addAction("cn.wiite.ble.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("cn.wiite.ble.ACTION_SERVICES_DISCOVERED_DONE");
        intentFilter.addAction("com.solriza.wear.DEVICE_IS_ALREADY_BOUND");
        intentFilter.addAction("com.solriza.wear.DEVICE_BIND_SUCCESS");
        intentFilter.addAction("com.solriza.wear.DEVICE_STATUS_FAIL");
        intentFilter.addAction("com.solriza.wear.UPDATE_DEVICE_INFO_SUCCESS");
        intentFilter.addAction("com.solriza.wear.UNBIND_BLE_DEVICE");

        // Registered as not exported, so broadcasts from other apps are not delivered here. The
        // matching unregister is in onDestroy.
        ContextCompat.registerReceiver(this, broadcastReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        rvContent.setOnItemClickListener((view, position) -> {

            DeviceViewModel model = deviceViewModels.get(position);
            // For an enabled row, the local binding is replaced in four cases: nothing is bound,
            // the stored id is nonzero and differs from this row, or the connect status is 0 or 3.
            // Otherwise the current binding is kept. Either way the detail screen opens. For
            // example, a stored id of 0 with status 1 keeps the existing binding.
            if (model.isEnable()) {
                BleDevice device = DeviceSP.getBindDevice(getBaseContext());
                int status = 0;
                if (device != null) {
                    status = CmdHelper.getConnectStatus(device.getType());
                }
                // A stored id of 0, which a QR scan and getDeviceSuccess both write, never counts
                // as a mismatch with the row's id.
                if (device == null || (device.getDeviceId() != 0 && device.getDeviceId() != model.getId())
                        || status == 3 || status == 0) {
                    DeviceSP.bind(getBaseContext(), model.getAddress(), model.getType(),
                            model.getId(), model.getName(), model.getImgUrl());
                }
                startActivity(new Intent(this, DeviceDetailActivity.class));
            } else {
                // A disabled row asks for confirmation before enabling. The network is checked
                // only when the user confirms.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.dialog_message_enable_device);
                builder.setPositiveButton(R.string.dialog_confirm, (dialog, which) -> {
                    if (NetworkUtils.isConnected()) {
                        // The row position travels through the presenter back to
                        // enabledDeviceSuccess. That method reads the list at the same index.
                        devicePresenter.enable(model.getId(), position);
                        ProgressDialogUtil.show(this, R.string.loading);
                    } else {
                        ToastUtil.shortToast(this, R.string.error_network_is_unreachable);
                    }
                });
                builder.setNegativeButton(R.string.dialog_cancel, (dialog, which) -> {
                    dialog.dismiss();
                });
                builder.create().show();
            }
        });


        devicePresenter = new DevicePresenterImpl(this, this);

        // The cached list is shown before the network answers. A parse failure is only logged, and
        // the list then stays null until getDeviceSuccess runs.
        String json = SPUtil.getString(this, "CACHE_DEVICE_LIST", null);
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            try {
                deviceViewModels = gson.fromJson(json, new TypeToken<ArrayList<DeviceViewModel>>() {
                }.getType());
                refreshAdapter();
            } catch (JsonParseException e) {
                LogUtil.e("解析设备列表出错 " + e.getMessage());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including returns from the detail screen and the scanner, so the
        // list is reloaded each time.
        devicePresenter.getDevices();
    }

    @Event(R.id.ibBack)
    private void ibBackClick(View view) {
        finish();
    }

    @Event(R.id.ibPlus)
    private void ibPlusClick(View view) {
        scanDeviceQrCode();
    }

    /**
     * The scanner starts only when a Bluetooth adapter exists and is enabled. Its result comes
     * back in onActivityResult under REQUEST_SCAN_DEVICE.
     */
    private void scanDeviceQrCode() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            ToastUtil.shortToast(this, R.string.toast_bluetooth_disenble);
        } else if (!mBluetoothAdapter.isEnabled()) {
            ToastUtil.shortToast(this, R.string.toast_please_open_ble);
        } else {
            XQRCode.startScan(this, REQUEST_SCAN_DEVICE);
        }
    }

    @Event(R.id.addDeviceTv)
    private void addDeviceTvClick(View view) {
        scanDeviceQrCode();
    }

    /**
     * Instance fields are initialised before onCreate runs, so scanDeviceQrCode sees this value
     * even though it is declared further down.
     */
    protected final int REQUEST_SCAN_DEVICE = 1;

    /**
     * 菜单创建器，在Item要创建菜单的时候调用。
     */
    SwipeMenuCreator mSwipeMenuCreator = (leftMenu, rightMenu, viewType) -> {
        // Every row gets the same single unbind item on its right side. The viewType argument is
        // not used.
        SwipeMenuItem item = new SwipeMenuItem(getBaseContext());
        item.setImage(R.drawable.ic_delete);
        item.setText(R.string.device_unbind);
        item.setTextColorResource(android.R.color.white);
        item.setBackgroundColorResource(android.R.color.holo_red_light);
        item.setWidth(getResources().getDimensionPixelSize(R.dimen.item_menu_width));
        item.setHeight(getResources().getDimensionPixelSize(R.dimen.item_menu_height));
        rightMenu.addMenuItem(item);// 添加菜单到右侧。
    };

    /**
     * The position is captured when the menu is clicked, but the model is read only when the user
     * confirms.
     */
    private void unbindAlert(int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.dialog_message_unbind_device);
        builder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
                DeviceViewModel model = deviceViewModels.get(position);

                // The reset goes out once the server confirms the unbind, in unbindSuccess.
                devicePresenter.unbind(model.getId());
                ProgressDialogUtil.show(DeviceActivity.this, R.string.loading);
            }
        });
        builder.setNegativeButton(R.string.dialog_cancel, null);
        AlertDialog dialog = builder.create();
        dialog.show();
        setDialogWindow(dialog);
    }

    @Override
    public void unbindSuccess(BindDeviceModel bindDeviceModel) {

        // Device-side cleanup happens only when the server-unbound device is the one bound
        // locally. In that case reset is requested first. Then, 2000 ms later, C16 types are
        // unpaired, the database is wiped, the link is disconnected and DeviceSP is cleared.
        BleDevice device = DeviceSP.getBindDevice(this);
        if (device != null && device.getDeviceId() == bindDeviceModel.getDeviceId()) {
            //类型
            int type = device.getType();
            //成功接口返回
            CmdHelper.reset(this, device.getType());
            // The delay means reset is requested while the connection and the stored binding still
            // exist.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (CmdHelper.isC16(device.getType())) {
                        if (device.getMac() != null && BluetoothAdapter.getDefaultAdapter() != null) {
                            BluetoothTool.unPair(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(device.getMac()));
                        }
                    }
                    DBHelper.deleteAll();
                    LogUtil.d( "unbindSuccess");
                    CmdHelper.disconnect(getBaseContext());
                    DeviceSP.clear(getBaseContext());
                }
            }, 2000);
            // The progress dialog and toast do not wait for the delayed cleanup. The disconnect
            // dialog follows about 1000 ms later.
            ProgressDialogUtil.dismiss();
            ToastUtil.shortToast(getBaseContext(), R.string.toast_unind_success);
            showDisconnectDialog(type, device == null ? null : device.getName());
        } else {
            ProgressDialogUtil.dismiss();
            ToastUtil.shortToast(getBaseContext(), R.string.toast_unind_success);
        }
        // The row whose id equals the unbound device id is removed. If no row matches, the list is
        // unchanged, but the adapter is still rebuilt.
        if (deviceViewModels != null) {
            int index = -1;
            for (int i = 0; i < deviceViewModels.size(); i++) {
                if (deviceViewModels.get(i).getId() == bindDeviceModel.getDeviceId()) {
                    index = i;
                    break;
                }
            }

            if (index >= 0) {
                deviceViewModels.remove(index);
            }
            refreshAdapter();
        }
    }

    private void showDisconnectDialog(int type, String name) {

        // Runs 1000 ms later. C16 types get a message containing the device name, or a no-name
        // message when the name is null or empty. All other types get the generic unbind text.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The screen may have been left during the wait; a dialog needs a live window.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(DeviceActivity.this);
                String msg = getString(R.string.dialog_message_unbind_bracelet);
                if (CmdHelper.isC16(type)) {
                    if (name == null || TextUtils.isEmpty(name)) {
                        msg = getString(R.string.dialog_message_unbind_bracelet_c16_no_name);
                    } else {
                        msg = String.format(getString(R.string.dialog_message_unbind_bracelet_c16), name);
                    }
                }
                builder.setMessage(msg);

                builder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        // Opens the system Bluetooth settings screen.
                        PhoneUtil.openBluetoothSetting(DeviceActivity.this);
                    }
                });
                builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {

                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
                setDialogWindow(dialog);
            }
        }, 1000);
    }

    @Override
    public void unbindFailed() {
        // Only the progress dialog is closed. The list and the local binding are left as they
        // were.
        ProgressDialogUtil.dismiss();
    }

    @Override
    public void getDeviceSuccess(List<DeviceViewModel> deviceViewModels) {
        // Replaces the shared list. The empty-state view is shown when the list is null or empty.
        this.deviceViewModels = deviceViewModels;
        addDeviceLl.setVisibility(deviceViewModels != null && deviceViewModels.size() > 0 ? View.GONE : View.VISIBLE);

        if ((deviceViewModels != null && !deviceViewModels.isEmpty()) || binding) {
            // 获得设备列表
            if (deviceViewModels != null && !deviceViewModels.isEmpty()) {
                // Only the first entry is considered. If it is enabled and nothing is bound
                // locally, it is bound with id 0 and a connection is started.
                DeviceViewModel vm = deviceViewModels.get(0);
                if (vm.isEnable()) {
                    if (DeviceSP.getBindDevice(getBaseContext()) == null) {
                        DeviceSP.bind(getBaseContext(), vm.getAddress(), vm.getType(), 0, vm.getName(), vm.getImgUrl());
                        DeviceSP.setInt(this, "KEY_DEVICE_ID", 0);
                        BleDevice device = new BleDevice();
                        device.setMac(vm.getAddress());
                        device.setType(vm.getType());
                        LogUtil.d( "getDeviceSuccess connectDevice");
                        CmdHelper.connectDevice(this, device.getType(), device.getMac());
                    }
                }
            }
        }
        // The adapter is rebuilt on every fetch rather than updated in place.
        adapter = new DeviceAdapter(this.deviceViewModels, this.getBaseContext());
        rvContent.setAdapter(adapter);
        //保存imgurl
        if (deviceViewModels != null && deviceViewModels.size() > 0 && DeviceSP.getBindDevice(this) != null) {
            for (DeviceViewModel model : deviceViewModels) {
                if (model.isEnable()) {
                    DeviceSP.setString(this, "KEY_IMG_URL", model.getImgUrl());
                    break;
                }
            }
        }
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Connection-state actions just redraw the list so it reflects the current status. The
            // other actions handle the bind result or an info update.
            String action = intent.getAction();
            LogUtil.d("DeviceActivit广播："+action);
            //当前已连接的设备状态和信息
            if ("cn.wiite.ble.ACTION_CONNECT_STATUS_CONNECTING".equals(action)
                    || "cn.wiite.ble.ACTION_CONNECTED_SUCCESS".equals(action)
                    || "cn.wiite.ble.ACTION_GATT_DISCONNECTED".equals(action)
                    || "cn.wiite.ble.ACTION_SERVICES_DISCOVERED_DONE".equals(action)) {
                refreshAdapter();
            } else if ("com.solriza.wear.DEVICE_IS_ALREADY_BOUND".equals(action)) {
                String msg = intent.getStringExtra("msg");
                alreadyBound(msg);
            } else if ("com.solriza.wear.DEVICE_BIND_SUCCESS".equals(action)) {
                //绑定设备成功后请求设备信息
                LogUtil.d("绑定设备，请求设备信息");
                ProgressDialogUtil.dismiss();
                // After a successful bind the list is reloaded. Devices of the N02 type are also
                // sent to the Bluetooth settings screen.
                devicePresenter.getDevices();

                BleDevice device = DeviceSP.getBindDevice(DeviceActivity.this);
                if (device != null && CmdHelper.isN02(device.getType())) {
                    //跳转到蓝牙设置，引导去匹配
                    PhoneUtil.openBluetoothSetting(DeviceActivity.this);
                }
            }  else if ("com.solriza.wear.DEVICE_STATUS_FAIL".equals(action) || "cn.wiite.ble.ACTION_CONNECT_FAIL".equals(action)) {
                //绑定失败
                ProgressDialogUtil.dismiss();
                // A bind failure and a connect failure are reported the same way. Progress is
                // dismissed and a long toast is shown.
                ToastUtil.longToast(DeviceActivity.this, R.string.device_connect_status_fail);
            } else if ("com.solriza.wear.UPDATE_DEVICE_INFO_SUCCESS".equals(action)) {
                devicePresenter.getDevices();
            }
        }
    };

    /**
     * The local binding is cleared and the link disconnected before the message is shown. The
     * message is formatted with the msg extra from the broadcast.
     */
    public void alreadyBound(String msg) {
        ProgressDialogUtil.dismiss();
        DeviceSP.clear(getBaseContext());
        LogUtil.d( "alreadyBound");
        CmdHelper.disconnect(this);
        String message = getString(R.string.dialog_message_device_is_already_bound, msg);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.dialog_ok, ((dialog, which) -> {
            dialog.dismiss();
        }));
        AlertDialog dialog = builder.create();
        dialog.show();
        setDialogWindow(dialog);
    }

    /**
     * Called after show(), once the dialog has a window. The dialog is set to 95% of the display
     * width and centred; on a 1080 px wide display that is 1026 px.
     */
    private void setDialogWindow(AlertDialog dialog) {
        Window window = dialog.getWindow();
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) (d.getWidth() * 0.95);
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    @Override
    public void enabledDeviceSuccess(int position) {

        // The position must still point at the row that was enabled. The old binding and
        // connection are dropped, the device is rebound with its real id and connected, and the
        // list is reloaded.
        DeviceViewModel model = deviceViewModels.get(position);
        //断开

        DeviceSP.clear(getBaseContext());
        CmdHelper.disconnect(getBaseContext());
        ProgressDialogUtil.show(this, R.string.device_connect_status_connecting);
        LogUtil.d("启用成功！");
        DeviceSP.bind(getBaseContext(), model.getAddress(), model.getType(),
                model.getId(), model.getName(), model.getImgUrl());
        CmdHelper.connectDevice(this, model.getType(), model.getAddress());
        devicePresenter.getDevices();
    }

    /**
     * Used for both cache and broadcast refreshes. It sets the empty-state view from the list and
     * installs a new adapter over the whole list.
     */
    private void refreshAdapter() {
        if (deviceViewModels != null && deviceViewModels.size() > 0) {
            addDeviceLl.setVisibility(View.GONE);
        } else {
            addDeviceLl.setVisibility(View.VISIBLE);
        }
        adapter = new DeviceAdapter(deviceViewModels, this.getBaseContext());
        rvContent.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the scan request, with data present, is handled. Within it,
        // only result_type 1 with non-null text is parsed.
        if (requestCode == REQUEST_SCAN_DEVICE && data != null && resultCode == Activity.RESULT_OK) {
            int type = data.getIntExtra("result_type", -1);
            String result = data.getStringExtra("result_data");
            LogUtil.d("扫描结果："+result);
            if (type == 1 && result != null) {
                // The text must be at least 18 characters: one or more type digits followed by a
                // 17-character MAC. For example, "7AA:BB:CC:DD:EE:FF" gives type "7" and MAC
                // "AA:BB:CC:DD:EE:FF".
                if (result.length() < 18) {
                    ToastUtil.longToast(this, R.string.toast_invalid_qr_code);
                    return;
                }
                // The QR code is the device type followed by the 17-character MAC address
                String typeString = result.substring(0, result.length() - 17);
                if (!typeString.matches("\\d*")) {
                    ToastUtil.longToast(this, R.string.toast_invalid_qr_code);
                    return;
                }

                String macAddress = result.substring(result.length() - 17);
                int deviceType;
                try {
                    // A digit string too long for an int throws here and is reported as an invalid
                    // code.
                    deviceType = Integer.parseInt(typeString);
                } catch (NumberFormatException e) {
                    ToastUtil.longToast(this, R.string.toast_invalid_qr_code);
                    return;
                }
                LogUtil.d("deviceType:"+ deviceType +" macAddress:"+macAddress);
                // Only types 1, 3, 7 and 8 are bound. Any other type gets the unsupported toast.
                if (deviceType == 1 || deviceType == 7 || deviceType==3 || deviceType==8) {

                    // If the scanned MAC is already in the list, nothing is rebound. A disabled
                    // entry is enabled through the presenter. An enabled entry shows a toast
                    // naming the owner, using the current user's masked phone, then email, then
                    // nickname, or the device name when there is no user.
                    if (deviceViewModels != null && deviceViewModels.size() > 0) {
                        addDeviceLl.setVisibility(View.GONE);
                        for (int i = 0; i < deviceViewModels.size(); i++) {
                            LogUtil.d( "设备model："+ deviceViewModels.size());
                            if (macAddress.equals(deviceViewModels.get(i).getAddress())) {
                                String userName = "";
                                if (WatchApplication.user != null) {
                                    if (WatchApplication.user.getPhone() != null) {
                                        userName = getString(R.string.dialog_message_device_is_already_bound, StringUtil.getStarString(WatchApplication.user.getPhone(), 3, 4));
                                    } else if (WatchApplication.user.getEmail() != null) {
                                        userName = getString(R.string.dialog_message_device_is_already_bound, WatchApplication.user.getEmail());
                                    } else if (WatchApplication.user.getNickname() != null) {
                                        userName = getString(R.string.dialog_message_device_is_already_bound, WatchApplication.user.getNickname());
                                    }
                                } else {
                                    userName = getString(R.string.dialog_message_device_is_already_bound, deviceViewModels.get(i).getName());
                                }
                                if (!deviceViewModels.get(i).isEnable()) {
                                    if (NetworkUtils.isConnected()) {
                                        devicePresenter.enable(deviceViewModels.get(i).getId(), i);
                                        ProgressDialogUtil.show(this, R.string.loading);
                                    } else {
                                        ToastUtil.shortToast(this, R.string.error_network_is_unreachable);
                                    }
                                } else {
                                    ToastUtil.longToast(this, userName);
                                }
                                return;
                            }
                        }
                    } else {
                        //未绑定设备
                        addDeviceLl.setVisibility(View.VISIBLE);
                    }
                    // For a new device, any previous binding is cleared and the device is stored
                    // with id 0. The old link is disconnected, then the new one is connected.
                    // Progress stays up until a bind-success or failure broadcast dismisses it.
                    ProgressDialogUtil.show(this, R.string.device_connect_status_connecting);
                    DeviceSP.clear(getBaseContext());
                    DeviceSP.bind(DeviceActivity.this, macAddress, deviceType, 0);
                    DeviceSP.setInt(DeviceActivity.this, "KEY_DEVICE_ID", 0);
                    CmdHelper.disconnect(DeviceActivity.this);
                    LogUtil.d( "连接设备发送通知");
                    CmdHelper.connectDevice(DeviceActivity.this, deviceType, macAddress);
                    //等待收广播接口
                    binding = true;
                } else {
                    ToastUtil.longToast(this, R.string.toast_version_is_not_supported);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The progress dialog is closed so it does not outlive the screen, and the receiver
        // registered in onCreate is released.
        ProgressDialogUtil.fastDismiss();
        unregisterReceiver(broadcastReceiver);
    }


}
