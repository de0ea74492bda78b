/*
 * Request helpers built on xUtils. addBaseParams appends the shared body parameters to a
 * RequestParams and reads the version name through x.app(), so xUtils must be initialised first.
 * isNetworkAvailable checks the active connection.
 */
package com.solriza.wear.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.solriza.wear.constant.Constants;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class NetUtil {

    /**
     * Adds the parameters every request carries: the app channel, the platform and the app
     * version.
     */
    public static void addBaseParams(RequestParams params) {
        params.addBodyParameter("channelId", Constants.CHANNEL_ID);
        params.addBodyParameter("sysType", "android");
        params.addBodyParameter("appVersion", getVersionName());
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // When there is no active network, getActiveNetworkInfo returns null, which counts as
        // unavailable.
        return info != null && info.isConnected();
    }

    private static String getVersionName() {
        try {
            // An unknown package or a missing versionName makes appVersion an empty string, so the
            // request is still built.
            String name = x.app().getPackageManager().getPackageInfo(x.app().getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
