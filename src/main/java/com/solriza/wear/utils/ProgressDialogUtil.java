package com.solriza.wear.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The one loading dialog shown while a request runs.
 */
public class ProgressDialogUtil {
    /**
     * dismiss() keeps the dialog this long, so a quick answer does not just flash it.
     */
    private static final long DISMISS_DELAY = 300;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static ProgressDialog dialog;

    /**
     * Shows the message, replacing a dialog still open. Needs an activity that is not finishing.
     */
    public static void show(Context context, int resId) {
        fastDismiss();
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        dialog = new ProgressDialog(context);
        dialog.setOwnerActivity((Activity) context);
        dialog.setMessage(context.getString(resId));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void dismiss() {
        final ProgressDialog d = dialog;
        dialog = null;
        if (d != null) {
            handler.postDelayed(() -> close(d), DISMISS_DELAY);
        }
    }

    public static void fastDismiss() {
        if (dialog != null) {
            close(dialog);
            dialog = null;
        }
    }

    private static void close(ProgressDialog d) {
        Activity owner = d.getOwnerActivity();
        if (d.isShowing() && owner != null && !owner.isFinishing()) {
            d.dismiss();
        }
    }
}
