/*
 * Shows whether the app is exempt from battery optimization and opens the system or vendor
 * settings screens for battery, boot start and brand-specific power control. onCreate reads the
 * device brand, picks brand-specific texts and hides sections that do not apply. onResume
 * refreshes the battery row each time the screen returns to the front. The click handlers are
 * bound through the xUtils @Event annotations. The brand is kept in a field so the extra-settings
 * click takes the same branch that onCreate chose for the texts.
 */
package com.solriza.wear.ui.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.solriza.wear.R;
import com.solriza.wear.WatchApplication;
import com.solriza.wear.utils.PhoneUtil;
import com.solriza.wear.utils.SPUtil;
import com.solriza.wear.utils.SettingUtil;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The xUtils annotations inflate this layout and bind the fields below by resource id, so each id
 * used here must exist in that layout.
 */
@ContentView(R.layout.activity_sport_permission_setting)
public class SportPermissionSettingActivity extends BaseSwipeBackActivity {

    @ViewInject(R.id.tvBatteryOptimizationIsOpen)
    TextView tvBatteryOptimizationIsOpen;
    @ViewInject(R.id.btnBatteryOptimization)
    Button btnBatteryOptimization;

    @ViewInject(R.id.tvElseDes)
    TextView tvElseDes;
    @ViewInject(R.id.tvElseTitle)
    TextView tvElseTitle;

    @ViewInject(R.id.btnElseSetting)
    Button btnElseSetting;

    @ViewInject(R.id.permission_setting_ll)
    LinearLayout permissionSettingLl;

    /**
     * Device brand, read once in onCreate and compared case-insensitively both there and in
     * btnElseSettingClick.
     */
    String brand;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWhiteBar();
        setTitleText(getString(R.string.title_sport_permission_setting));
        brand = PhoneUtil.getDeviceBrand();
        LogUtil.d("brand:" + brand);
        // Battery-optimization exemption only exists from API 23, so below that the whole section
        // is hidden and onResume skips its check as well.
        if (Build.VERSION.SDK_INT < 23) {
            //隐藏【电池优化】
            permissionSettingLl.setVisibility(View.GONE);
        }

        // Only three brand strings get their own title and description; for any other brand the
        // extra section's title, description and button are all hidden.
        if ("xiaomi".equalsIgnoreCase(brand)) {
            tvElseTitle.setText(R.string.sport_permission_else_title_xiaomi);
            tvElseDes.setText(R.string.sport_permission_else_des_xiaomi);
        } else if ("vivo".equalsIgnoreCase(brand)) {
            tvElseTitle.setText(R.string.sport_permission_else_title_vivo);
            tvElseDes.setText(R.string.sport_permission_else_des_vivo);

        } else if ("OnePlus".equalsIgnoreCase(brand)) {
            tvElseTitle.setText(R.string.sport_permission_else_title_oneplus);
            tvElseDes.setText(R.string.sport_permission_else_des_oneplus);
        } else {
            tvElseTitle.setVisibility(View.GONE);
            tvElseDes.setVisibility(View.GONE);
            btnElseSetting.setVisibility(View.GONE);
        }

        // Records in shared preferences that this screen has been opened; the flag is only ever
        // set to true here, never cleared.
        boolean isShowed = SPUtil.getBoolean(this, "IS_SHOW_SETTING_PERMISSION", false);
        if (!isShowed) {
            SPUtil.setBoolean(this, "IS_SHOW_SETTING_PERMISSION", true);
        }

    }


    /**
     * Builds a one-button notice dialog and widens it to 95% of the display width, e.g. a 1080 px
     * wide display gives 1026 px; the cast to int drops any fraction.
     */
    private void showSettingAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.dialog_message_setting_permission);
        builder.setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        //弹出警告
        AlertDialog dialog = builder.create();
        dialog.show();

        Window window = dialog.getWindow();
        Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams lp = window.getAttributes(); // 获取对话框当前的参数值
        lp.width = (int) ((d.getWidth()) * 0.95); // 宽度设置为屏幕的0.95
        lp.gravity = Gravity.CENTER; //显示位置
        window.setAttributes(lp);
    }

    /**
     * Checked on every resume rather than once in onCreate, so coming back from the system battery
     * dialog immediately swaps the button for the status text.
     */
    @Override
    protected void onResume() {
        super.onResume();
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // 6.0才用
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            // Exactly one of the two views is visible: the button while the app is still
            // optimized, the text once it is exempt.
            boolean isIgnoring = powerManager.isIgnoringBatteryOptimizations(getPackageName());
            if (isIgnoring) {
                btnBatteryOptimization.setVisibility(View.GONE);
                tvBatteryOptimizationIsOpen.setVisibility(View.VISIBLE);
            } else {
                btnBatteryOptimization.setVisibility(View.VISIBLE);
                tvBatteryOptimizationIsOpen.setVisibility(View.GONE);
            }
        }
    }

    @Event(R.id.btnBatteryOptimization)
    private void btnBatteryOptimizationClick(View v) {
        // The outcome is not read here; it shows up when onResume runs again after the user
        // returns.
        PhoneUtil.ignoreBatteryOptimization(this);
    }

    @Event(R.id.onBoot)
    private void onBootClick(View v) {
        SettingUtil.openBootSetting(this);
    }

    @Event(R.id.btnElseSetting)
    private void btnElseSettingClick(View v) {
        // Each brand branch targets one fixed vendor component and starts it only if the package
        // manager resolves it, so on a device without that component the tap does nothing; brands
        // without a branch get the general system Settings screen.
        if ("xiaomi".equalsIgnoreCase(brand)) {
            Intent intent = new Intent(getPackageName());              // 包名
            ComponentName cn = new ComponentName("com.miui.powerkeeper",
                    "com.miui.powerkeeper.ui.HiddenAppsConfigActivity");
            intent.setComponent(cn);
            // This branch alone passes the app's package name and label along as extras.
            intent.putExtra("package_name", getPackageName());
            intent.putExtra("package_label", getResources().getString(R.string.app_name));
            if (getPackageManager().queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                startActivity(intent);
            }
        } else if ("huawei".equalsIgnoreCase(brand) || "honor".equalsIgnoreCase(brand)) {
            Intent intent = new Intent(getPackageName());              // 包名
            // Two of the branches add FLAG_ACTIVITY_NEW_TASK; the others start the screen in the
            // current task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName cn = new ComponentName("com.huawei.systemmanager",
                    "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
            intent.setComponent(cn);
            if (getPackageManager().queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                startActivity(intent);
            }
        } else if ("vivo".equalsIgnoreCase(brand)) {
            Intent intent = new Intent(getPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName cn = new ComponentName("com.iqoo.powersaving",
                    "com.iqoo.powersaving.PowerSavingManagerActivity");
            intent.setComponent(cn);
            if (getPackageManager().queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                startActivity(intent);
            }
        } else if ("OnePlus".equalsIgnoreCase(brand)) {
            Intent intent = new Intent(getPackageName());
            ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.Settings$BgOptimizeAppListActivity");
            intent.setComponent(cn);
            if (getPackageManager().queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                startActivity(intent);
            }
        } else {
            Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
            startActivity(intent);
        }


    }


    @Event(R.id.ibBack)
    private void ibBackClick(View v) {
        // permissionJumpType selects which screen to reopen: 1 starts DeviceActivity, 2 starts
        // DeviceDetailActivity, and any other value just closes this screen.
        if (WatchApplication.permissionJumpType == 1) {
            startActivity(new Intent(this, DeviceActivity.class));
        } else if (WatchApplication.permissionJumpType == 2) {
            startActivity(new Intent(this, DeviceDetailActivity.class));

        }
        finish();
    }
}
