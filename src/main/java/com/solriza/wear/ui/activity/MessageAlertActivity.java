/*
 * Shows a settings screen where the user turns alerts on or off for five kinds of incoming event
 * (call, SMS, WeChat, QQ, other), saving each switch as a boolean through SPUtil. onCreate reads
 * the five stored flags, builds a five-row list in a fixed order and gives it to
 * MessageAlertAdapter, with this activity as the listener for checked changes. onCheckedChanged
 * uses the row index taken from the switch's tag to pick the preference key. The openAll flag and
 * the bulk button's label are kept in step, so one click opens or closes every row. Each onResume
 * first checks do-not-disturb policy access on API 23 and later, then validPermission shows at
 * most one of three follow-up prompts.
 */
package com.solriza.wear.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solriza.wear.R;
import com.solriza.wear.pojo.MessageAlert;
import com.solriza.wear.ui.adapter.MessageAlertAdapter;
import com.solriza.wear.utils.PhoneUtil;
import com.solriza.wear.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 信息提醒
 */

@ContentView(R.layout.activity_message_alert)
public class MessageAlertActivity extends BaseSwipeBackActivity implements CompoundButton.OnCheckedChangeListener {

    @ViewInject(R.id.rvContent)
    RecyclerView rvContent;
    @ViewInject(R.id.btnOpenOrCloseAllType)
    Button btnOpenOrCloseAllType;

    /**
     * Row order is fixed by onCreate: index 0 call, 1 SMS, 2 WeChat, 3 QQ, 4 other.
     * onCheckedChanged relies on exactly this order to choose the preference key.
     */
    List<MessageAlert> list;
    private MessageAlertAdapter adapter;
    /**
     * True while the button reads "close all", so the next bulk click turns every row off. False
     * means the next click turns every row on.
     */
    private boolean openAll;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setWhiteBar();

        setTitleText(getString(R.string.title_message_alert));

        rvContent.setLayoutManager(new LinearLayoutManager(this));

        // Call and SMS default to on, the other three to off. isAllClose repeats these defaults,
        // so a key that was never saved is read the same way in both places.
        boolean smsIsOpen = SPUtil.getBoolean(this, "MESSAGE_ALERT_SMS", true);
        boolean callIsOpen = SPUtil.getBoolean(this, "MESSAGE_ALERT_CALL", true);
        boolean qqIsOpen = SPUtil.getBoolean(this, "MESSAGE_ALERT_QQ", false);
        boolean wxIsOpen = SPUtil.getBoolean(this, "MESSAGE_ALERT_WECHAT", false);
        boolean otherIsOpen = SPUtil.getBoolean(this, "MESSAGE_ALERT_ELSE", false);

        // Any single enabled type is enough to set openAll. With only the defaults saved (call and
        // SMS on), the button therefore starts as "close all".
        if (smsIsOpen || callIsOpen || qqIsOpen || wxIsOpen || otherIsOpen) {
            openAll = true;
            btnOpenOrCloseAllType.setText(R.string.btn_close_all_type);
        } else {
            openAll = false;
            btnOpenOrCloseAllType.setText(R.string.btn_open_all_type);
        }

        // Insertion order sets the indices used in onCheckedChanged. Reordering these adds would
        // write each switch to another type's key.
        list = new ArrayList<>();
        list.add(new MessageAlert(R.mipmap.ic_msg_notify_call, getString(R.string.message_alert_call), callIsOpen));
        list.add(new MessageAlert(R.mipmap.ic_msg_notify_sms, getString(R.string.message_alert_sms), smsIsOpen));
        list.add(new MessageAlert(R.mipmap.ic_msg_notify_wechat, getString(R.string.message_alert_wechat), wxIsOpen));
        list.add(new MessageAlert(R.mipmap.ic_msg_notify_qq, getString(R.string.message_alert_qq), qqIsOpen));
        list.add(new MessageAlert(R.mipmap.ic_msg_notify_else, getString(R.string.message_alert_else), otherIsOpen));

        adapter = new MessageAlertAdapter(list);
        adapter.setOnCheckedChangeListener(this);
        rvContent.setAdapter(adapter);
    }
    /**
     * Kept across onResume calls, so a dialog that exists but is hidden is shown again instead of
     * being built a second time.
     */
    private Dialog notDisturbDialog;
    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.d("MessageAlertActivity: onResume()");
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // isNotificationPolicyAccessGranted() exists from API 23, so this check only runs on API
        // 23 and later. Older devices go straight to validPermission().
        if (Build.VERSION.SDK_INT >= 23
                && !notificationManager.isNotificationPolicyAccessGranted()) {
            // When the dialog already exists but is hidden, it is shown again. On every pass,
            // validPermission() runs only from the cancel button. Confirming opens system settings,
            // and the check repeats when the user returns.
            if (this.notDisturbDialog != null && !notDisturbDialog.isShowing()) {
                this.notDisturbDialog.show();
                return;
            }
            // Not cancelable, so the user must pick a button. Confirm opens the system settings
            // for do-not-disturb access, and Cancel moves on to the rest of the permission chain.
            notDisturbDialog = new AlertDialog.Builder(this)
                    .setMessage(R.string.responsefindPhoneMeassge)
                    .setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent("android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS");
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            validPermission();
                        }
                    })
                    .create();
            notDisturbDialog.setCancelable(false);
            notDisturbDialog.show();
            // Window attributes are changed after show(). The width becomes 95 percent of the
            // display width, for example 1080 px gives 1026 px, and the dialog is centred.
            Window window = notDisturbDialog.getWindow();
            Display d = this.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams p = window.getAttributes();
            p.width = (int) (d.getWidth() * 0.95);
            p.gravity = Gravity.CENTER;
            window.setAttributes(p);
            return;
        }
        // Reached when the device is below API 23 or policy access is already granted.
        validPermission();

    }

    /**
     * Sets every row to the opposite of openAll, flips openAll, swaps the button label, then
     * redraws all rows. The change is made to the shared list, not to the adapter's views
     * directly.
     */
    @Event(R.id.btnOpenOrCloseAllType)
    private void btnOpenOrCloseAllTypeClick(View v) {
        for (MessageAlert messageAlert : list) {
            messageAlert.setOpen(!openAll);
        }
        // The loop does not change openAll, so this matches the value each row was just given.
        boolean isOpen = !openAll;
        openAll = isOpen;
        if (isOpen) {
            btnOpenOrCloseAllType.setText(R.string.btn_close_all_type);
        } else {
            btnOpenOrCloseAllType.setText(R.string.btn_open_all_type);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The tag must be a non-null Integer. A null tag fails on unboxing, another type fails the
        // cast, and an index of 5 or more is past the end of the five-row list.
        int index = (int) buttonView.getTag();
        list.get(index).setOpen(isChecked);
        // Index-to-key mapping: 0 call, 1 SMS, 2 WeChat, 3 QQ, 4 other. An index outside 0 to 4
        // updates the list but saves nothing.
        switch (index) {
            case 0:
                SPUtil.setBoolean(this, "MESSAGE_ALERT_CALL", isChecked);
                break;
            case 1:
                SPUtil.setBoolean(this, "MESSAGE_ALERT_SMS", isChecked);
                break;
            case 2:
                SPUtil.setBoolean(this, "MESSAGE_ALERT_WECHAT", isChecked);
                break;
            case 3:
                SPUtil.setBoolean(this, "MESSAGE_ALERT_QQ", isChecked);
                break;
            case 4:
                SPUtil.setBoolean(this, "MESSAGE_ALERT_ELSE", isChecked);
                break;
        }

        // 每次点击，判断下，是不是所有类型都关闭或者开启了
        isAllClose();
    }

    /**
     * 判断下，是不是所有类型都关闭或者开启了
     */
    private void isAllClose() {
        // Reads the stored values, not the list, with the same defaults as onCreate. openAll and
        // the label change only when all five agree. For example, only SMS on matches neither
        // test, and the button keeps its current state.
        boolean smsIsOpen = SPUtil.getBoolean(this, "MESSAGE_ALERT_SMS", true);
        boolean callIsOpen = SPUtil.getBoolean(this, "MESSAGE_ALERT_CALL", true);
        boolean qqIsOpen = SPUtil.getBoolean(this, "MESSAGE_ALERT_QQ", false);
        boolean wxIsOpen = SPUtil.getBoolean(this, "MESSAGE_ALERT_WECHAT", false);
        boolean otherIsOpen = SPUtil.getBoolean(this, "MESSAGE_ALERT_ELSE", false);
        if (smsIsOpen && callIsOpen && qqIsOpen && wxIsOpen && otherIsOpen) {
            openAll = true;
            btnOpenOrCloseAllType.setText(R.string.btn_close_all_type);
        }
        if (!smsIsOpen && !callIsOpen && !qqIsOpen && !wxIsOpen && !otherIsOpen) {
            openAll = false;
            btnOpenOrCloseAllType.setText(R.string.btn_open_all_type);
        }
    }



    /**
     * Request code passed with the phone-permission request in showPhoneStatePermissionAlert.
     */
    private int PERMISSION_READ_PHONE_STATE = 2;

    private int PERMISSION_READ_CONTACTS = 3;

    /**
     * Checks in priority order and shows one dialog at most. The notification-listener prompt
     * comes first. Next comes the phone-permission alert, but only while a permission is missing
     * and the alert has not been shown before. Last comes the sports-settings prompt, while
     * IS_SHOW_SETTING_PERMISSION reads false.
     */
    private void validPermission(){
        LogUtil.d("MessageAlertActivity:消息通知"+PhoneUtil.isNotificationListenersEnabled(this));
        // 通知栏服务是否开启
        if (!PhoneUtil.isNotificationListenersEnabled(this)) {
            // 开启通知栏服务
            showGotoNotifySetting();
        } else if (isEnPermissionGroup() && !SPUtil.getBoolean(this,"IS_SHOW_PHONE_STATE_PERMISSION_ALERT",false)){
            showPhoneStatePermissionAlert();
        }else  if (!SPUtil.getBoolean(this,"IS_SHOW_SETTING_PERMISSION",false)){
            showSportsSetting();
        }
    }

    /**
     * Returns true when any one of the four permissions is not granted. These are the same four
     * that showPhoneStatePermissionAlert requests.
     */
    private boolean isEnPermissionGroup(){

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ANSWER_PHONE_CALLS)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED){
            return true;
        }
        return false;

    }

    /**
     * Same test as isEnPermissionGroup, plus READ_CALL_LOG, so it returns true when any of five
     * permissions is not granted.
     */
    private boolean isCnPermissionGroup(){

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ANSWER_PHONE_CALLS)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG)
                != PackageManager.PERMISSION_GRANTED){
            return true;
        }
        return false;

    }

    /**
     * The flag is saved before the dialog appears, so the alert is not offered again even if the
     * user cancels it.
     */
    private void showPhoneStatePermissionAlert(){
        SPUtil.setBoolean(this,"IS_SHOW_PHONE_STATE_PERMISSION_ALERT",true);
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(MessageAlertActivity.this);
        builder.setCancelable(false);

        builder.setMessage(R.string.dialog_read_notification_phone_state_permission);
        builder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                String[] permissionsPackage;

                permissionsPackage = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                        Manifest.permission.ANSWER_PHONE_CALLS,
                        Manifest.permission.CALL_PHONE};

                // Requests the four permissions checked by isEnPermissionGroup in one system
                // prompt, tagged with request code 2.
                ActivityCompat.requestPermissions(MessageAlertActivity.this,
                        permissionsPackage, PERMISSION_READ_PHONE_STATE);
            }
        });
        builder.setNegativeButton(R.string.dialog_cancel, null);
        androidx.appcompat.app.AlertDialog mainScanPhoneAlert = builder.create();
        mainScanPhoneAlert.show();
        setDialogWindow(mainScanPhoneAlert);
    }

    /**
     * Settings dismisses the dialog and hands off to PhoneUtil to open notification-access
     * settings. Cancel skips the phone-permission step and goes straight to the sports prompt
     * unless its flag is set.
     */
    private void showGotoNotifySetting() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(MessageAlertActivity.this);
        builder.setCancelable(false);

        builder.setMessage(R.string.dialog_read_notification_permission);
        builder.setPositiveButton(R.string.title_setting, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,
                                int which) {
                dialog.dismiss();
                PhoneUtil.gotoNotificationAccessSetting(MessageAlertActivity.this);

            }

        });
        builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 提示设置运动权限
                if (!SPUtil.getBoolean(MessageAlertActivity.this,"IS_SHOW_SETTING_PERMISSION",false)){
                    showSportsSetting();
                }
            }
        });
        androidx.appcompat.app.AlertDialog mainScanPhoneAlert = builder.create();
        mainScanPhoneAlert.show();
        setDialogWindow(mainScanPhoneAlert);

    }

    /**
     * Makes the dialog 95 percent of the display width and centres it, for example 720 px gives
     * 684 px. The dialog must already be shown so that its window exists.
     */
    private void setDialogWindow(androidx.appcompat.app.AlertDialog mainScanPhoneAlert) {
        Window dialogWindow = mainScanPhoneAlert.getWindow();
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (display.getWidth() * 0.95);// 设置宽度
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
    }

    /**
     * Settings calls finish() before starting SportPermissionSettingActivity, so this screen is
     * not in the back stack when the user leaves that page. Cancel only closes the dialog.
     */
    private void showSportsSetting() {
        // 跳转到运动设置页面
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(MessageAlertActivity.this);
        builder.setCancelable(false);
        builder.setMessage("为了保证WiiWear更好记录运动数据,请设置运动权限");
        builder.setPositiveButton(R.string.title_setting, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                startActivity(new Intent(MessageAlertActivity.this,SportPermissionSettingActivity.class));
            }
        });
        builder.setNegativeButton(R.string.dialog_cancel, null);
        androidx.appcompat.app.AlertDialog showService = builder.create();
        showService.show();
        setDialogWindow(showService);

    }


}
