// Stand-in for grantor's PermissionsUtil: asks the system for permissions through PermissionActivity and reports
// the answer to a PermissionListener; written from this app's calls.
package com.github.dfqin.grantor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

public final class PermissionsUtil {
    private static final Map<String, PermissionListener> LISTENERS = new HashMap<>();
    private static int nextKey;

    private PermissionsUtil() {
    }

    /** Reports at once when all are granted already, otherwise after the system dialog. */
    public static void requestPermission(Context context, PermissionListener listener, String... permissions) {
        boolean granted = true;
        for (String p : permissions) {
            granted &= ContextCompat.checkSelfPermission(context, p) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            listener.permissionGranted(permissions);
            return;
        }
        String key;
        synchronized (LISTENERS) {
            key = String.valueOf(++nextKey);
            LISTENERS.put(key, listener);
        }
        Intent intent = new Intent(context, PermissionActivity.class)
                .putExtra(PermissionActivity.EXTRA_PERMISSIONS, permissions)
                .putExtra(PermissionActivity.EXTRA_KEY, key);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    static PermissionListener takeListener(String key) {
        synchronized (LISTENERS) {
            return LISTENERS.remove(key);
        }
    }
}
