/*
 * Logs phone call state broadcasts and, when an incoming call rings, keeps that broadcast's
 * Context in a static field so that killCall can later end the call. onReceive branches on the
 * intent action. For phone-state broadcasts it reads the "state" extra and compares it with the
 * TelephonyManager state constants. For outgoing-call broadcasts it logs the dialed number.
 * killCall depends on an earlier ringing broadcast having stored the shared Context.
 */
package com.solriza.wear.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.Method;

public class PhoneStateReceiver extends BroadcastReceiver {

    public static String TAG = "PhoneStateReceiver";

    /**
     * Shared between the receiver callback and the static killCall, and set only in the ringing
     * branch, so killCall returns false until a ringing broadcast has arrived.
     */
    private static Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(
                "android.intent.action.PHONE_STATE")) {
            String phoneState = intent.getStringExtra("state");
            Log.d(TAG, "PhoneStateReceiver**Call State=" + phoneState);
            if (phoneState.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                Log.d(TAG, "PhoneStateReceiver**Idle");
            } else if (phoneState
                    .equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                Log.d(TAG, "PhoneStateReceiver **Offhook");
            } else if (phoneState
                    .equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                String phoneNumber = intent
                        .getStringExtra("incoming_number");
                Log.d(TAG, "PhoneStateReceiver**Incoming call " + phoneNumber);
                // Stored so that killCall has a Context from which to fetch the telephony service.
                mContext = context;
            }

        } else if (intent.getAction().equals(
                "android.intent.action.NEW_OUTGOING_CALL")) {
            String phoneNumber = intent
                    .getStringExtra("android.intent.extra.PHONE_NUMBER");
            Log.d(TAG, "PhoneStateReceiver **Outgoing call " + phoneNumber);
        } else {
            Log.d(TAG, "PhoneStateReceiver **unexpected intent.action="
                    + intent.getAction());
        }
    }
    //挂断
    public static boolean killCall() {
        // Without a stored Context there is no service to look up, so no attempt is made.
        if (mContext == null) return false;

        try {
            TelephonyManager telMag = (TelephonyManager) mContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            Class<TelephonyManager> c = (Class<TelephonyManager>) Class
                    .forName(telMag.getClass().getName());
            // getITelephony is looked up as a declared method on the runtime class of the service
            // object. setAccessible lets it be invoked even if it is not public.
            Method mthEndCall = c.getDeclaredMethod("getITelephony");
            mthEndCall.setAccessible(true);
            Object obj = mthEndCall.invoke(telMag);

            // endCall is then looked up on the runtime class of the object that getITelephony
            // returned, and invoked with no arguments.
            Method endcall = Class.forName(obj.getClass().getName()).getDeclaredMethod("endCall");
            endcall.invoke(obj);
            return true;
        } catch (Exception e) {
            Log.d(TAG, "PhoneStateReceiver **" + e.toString());
            return false;
        }
    }
}
