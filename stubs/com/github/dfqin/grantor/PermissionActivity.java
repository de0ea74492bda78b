// Stand-in for grantor's transparent permission screen: shows the system permission dialog and passes the answer
// to the waiting PermissionListener; written from this app's calls.
package com.github.dfqin.grantor;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionActivity extends Activity {
    static final String EXTRA_PERMISSIONS = "permissions";
    static final String EXTRA_KEY = "key";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a re-creation the dialog is already showing.
        if (savedInstanceState == null) {
            ActivityCompat.requestPermissions(this, getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        String[] requested = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        List<String> granted = new ArrayList<>();
        for (String p : requested) {
            if (ContextCompat.checkSelfPermission(this, p) == PackageManager.PERMISSION_GRANTED) {
                granted.add(p);
            }
        }
        // Callers check the granted set for what they need (the system may refuse some permissions outright).
        PermissionListener listener = PermissionsUtil.takeListener(getIntent().getStringExtra(EXTRA_KEY));
        if (listener != null) {
            if (granted.isEmpty()) {
                listener.permissionDenied(requested);
            } else {
                listener.permissionGranted(granted.toArray(new String[0]));
            }
        }
        finish();
    }
}
