package com.solriza.ble.utils;

import android.util.Log;

/**
 * Log output of the BLE library.
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
