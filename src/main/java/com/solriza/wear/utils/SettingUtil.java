/*
 * Sends the user to a screen where the app can be allowed to start on boot. The phone brand from
 * PhoneUtil picks a vendor's own manager activity. If the brand is not one of the known ones, or
 * that activity cannot be started, the app's system details page opens instead.
 */
package com.solriza.wear.utils;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import java.util.Locale;

public class SettingUtil {

    /**
     * Opens the vendor's auto-start (start on boot) manager, or this app's system settings page
     * when the phone has none of the known ones.
     */
    public static void openBootSetting(Context context) {
        Intent intent = new Intent();
        // Lower-casing with a fixed locale makes the match independent of the phone language. A
        // brand with no case leaves the intent without a component.
        switch (PhoneUtil.getDeviceBrand().toLowerCase(Locale.US)) {
            case "xiaomi":
            case "redmi":
                intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
                break;
            case "huawei":
            case "honor":
                intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"));
                break;
            case "vivo":
                intent.setComponent(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
                break;
            case "oppo":
                intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity"));
                break;
        }
        // Only a matched brand sets a component, so every other brand goes straight to the details
        // page.
        if (intent.getComponent() != null) {
            try {
                context.startActivity(intent);
                return;
            } catch (ActivityNotFoundException | SecurityException e) {
                // The vendor screen is absent or not exported: fall back below.
            }
        }
        // Reached for unmatched brands and after the vendor activity failed to start.
        context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName())));
    }
}
