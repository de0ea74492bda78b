package com.solriza.wear.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.provider.Telephony;

import androidx.core.app.NotificationManagerCompat;

import com.solriza.wear.call.CallHelper;

import org.xutils.x;

import java.util.Locale;

public class PhoneUtil {

    /**
     * Ends the current call (the watch's hang-up).
     */
    public static void endCall(Context context) {
        CallHelper.getsInstance(context).rejectCall(context);
    }

    /**
     * The contact's display name for a phone number, or null when none matches or contacts may
     * not be read.
     */
    public static String getContactNameByNumber(String number, Context context) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        try (Cursor c = context.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null)) {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        } catch (SecurityException e) {
            return null;
        }
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * The phone language as the server expects it, e.g. "zh_CN".
     */
    public static String getLang() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    public static boolean isNotificationListenersEnabled(Context context) {
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    public static void gotoNotificationAccessSetting(Context context) {
        context.startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
    }

    /**
     * Asks the user to exempt this app from battery optimisation (needs
     * REQUEST_IGNORE_BATTERY_OPTIMIZATIONS).
     */
    public static void ignoreBatteryOptimization(Context context) {
        context.startActivity(new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                Uri.parse("package:" + context.getPackageName())));
    }

    /**
     * Whether GPS or network location is switched on.
     */
    public static boolean isLocServiceEnable(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Whether the package is the phone's default SMS app.
     */
    public static boolean isSMSPackage(String packageName) {
        return packageName != null && packageName.equals(Telephony.Sms.getDefaultSmsPackage(x.app()));
    }

    public static void openBluetoothSetting(Context context) {
        context.startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
    }
}
