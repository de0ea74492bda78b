package com.solriza.wear.utils;

import android.content.Context;

import com.solriza.wear.R;
import com.solriza.wear.constant.ErrorCode;

/**
 * Toasts for failed server requests.
 */
public class RequestErrorUtil {

    /**
     * Toast for a server answer with a code other than success.
     */
    public static void showToast(Context context, int code) {
        if (code == ErrorCode.NEED_TO_LOGIN_AGAIN) {
            ToastUtil.shortToast(context, R.string.toast_token_failure);
        } else {
            // The code is shown so that the user can report it.
            ToastUtil.shortToast(context, context.getString(R.string.error_unknown) + " (" + code + ")");
        }
    }

    /**
     * Toast for a request that got no answer: no network, or an unstable one.
     */
    public static void showNetRequestError(Throwable ex, Context context) {
        ToastUtil.shortToast(context, NetUtil.isNetworkAvailable(context)
                ? R.string.network_instability : R.string.error_network_is_unreachable);
    }
}
