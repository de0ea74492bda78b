/*
 * Keeps one process-wide wrapper around the platform TelecomManager, created on first request.
 * acceptCall and rejectCall each make their call only on an Android version that has it, and on
 * older versions they return without doing anything or reporting it.
 */
package com.solriza.wear.call;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telecom.TelecomManager;

/**
 * Answers or ends the ringing call on the watch's request (needs ANSWER_PHONE_CALLS, Android 8
 * to answer and Android 9 to end a call).
 */
public class CallHelper {
    private static CallHelper sInstance;
    private final TelecomManager telecomManager;

    private CallHelper(Context context) {
        // The application context is taken so that the singleton, which lives as long as the
        // process, holds no reference to the caller's Activity or Service.
        telecomManager = (TelecomManager) context.getApplicationContext().getSystemService(Context.TELECOM_SERVICE);
    }

    /**
     * synchronized so that two threads asking at once cannot build two instances; after the first
     * call the context passed in is ignored.
     */
    public static synchronized CallHelper getsInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CallHelper(context);
        }
        return sInstance;
    }

    @SuppressLint("MissingPermission")
    public void acceptCall(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            telecomManager.acceptRingingCall();
        }
    }

    @SuppressLint("MissingPermission")
    public void rejectCall(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            telecomManager.endCall();
        }
    }
}
