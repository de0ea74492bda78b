/*
 * Checks that the manifest routes phone-state changes to PhoneStateReceiver and that a ringing
 * state with a number is logged under the receiver's tag. It also checks that an ordered
 * new-outgoing-call broadcast still ends with the dialled number as its result data.
 */
package com.solriza.wear.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.solriza.wear.receiver.PhoneStateReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** J26: the call-state receiver the manifest declares. */
@RunWith(RobolectricTestRunner.class)
public class PhoneStateReceiverTest {
    @Test
    public void hearsARingingCallAndLetsAnOutgoingOneThrough() {
        Application app = RuntimeEnvironment.getApplication();
        Intent ringing = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "10086");
        // queryBroadcastReceivers reads the manifest, so this fails if the receiver is no longer
        // declared for the phone-state action. Only the first match is checked.
        assertEquals(PhoneStateReceiver.class.getName(),
                app.getPackageManager().queryBroadcastReceivers(ringing, 0).get(0).activityInfo.name);
        app.sendBroadcast(ringing);
        ShadowLooper.idleMainLooper();
        // endsWith allows any prefix in front of the logged message.
        assertTrue(ShadowLog.getLogsForTag(PhoneStateReceiver.TAG).stream().anyMatch(l -> l.msg.endsWith("Incoming call 10086")));

        // A one-element array lets the anonymous receiver hand its result out of onReceive.
        String[] number = {"10010"};
        // Ordered broadcast with initial data 10010 and a final receiver that reads the result
        // data. An unchanged value shows the receivers before it neither cleared nor replaced the
        // number.
        app.sendOrderedBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "10010"),
                null, new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        number[0] = getResultData();
                    }
                }, null, Activity.RESULT_OK, "10010", null);
        ShadowLooper.idleMainLooper();
        assertEquals("10010", number[0]);
    }
}
