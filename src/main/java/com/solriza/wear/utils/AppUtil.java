package com.solriza.wear.utils;

import android.content.Context;

import java.util.Locale;

public class AppUtil {

    /**
     * Whether the phone is set to the China region (any language); it picks phone accounts, Amap
     * and the Discover tab.
     */
    public static boolean inChina() {
        return "CN".equals(Locale.getDefault().getCountry());
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
