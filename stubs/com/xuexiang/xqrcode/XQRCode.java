// Stand-in for XQRCode: opens the scan screen, whose result comes back to onActivityResult; written from this app's calls.
package com.xuexiang.xqrcode;

import android.app.Activity;
import android.content.Intent;

import com.xuexiang.xqrcode.ui.CaptureActivity;

public final class XQRCode {
    private XQRCode() {
    }

    /** Result extras: "result_type" (1 decoded, 2 no code found) and "result_data" (the code's text). */
    public static void startScan(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, CaptureActivity.class), requestCode);
    }
}
