// Replacement for the watch maker's BLE library: the static facade of BleService, which it
// reaches by app-local broadcasts.
package com.solriza.ble.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.solriza.ble.service.BleService;

public class BleUtil {

    // Default service and characteristics of N02 and C16, used when a caller passes "".
    public static final String SERVICE_UUID = "6e400001-b5a3-f393-e0a9-e50e24dcca9e";
    public static final String WRITE_UUID = "6e400002-b5a3-f393-e0a9-e50e24dcca9e";
    public static final String NOTIFY_UUID = "6e400003-b5a3-f393-e0a9-e50e24dcca9e";

    // Requests to BleService
    public static final String ACTION_CONNECT = "cn.wiite.ble.REQUEST_CONNECT";
    public static final String ACTION_DISCONNECT = "cn.wiite.ble.REQUEST_DISCONNECT";
    public static final String ACTION_WRITE = "cn.wiite.ble.REQUEST_WRITE";
    public static final String ACTION_FINISH_RESULT = "cn.wiite.ble.REQUEST_FINISH_RESULT";
    // A frame from the watch: extras "data" (byte[]), "uuid" (notify characteristic), "mac"
    public static final String ACTION_DATA_AVAILABLE = "cn.wiite.ble.ACTION_DATA_AVAILABLE";

    /**
     * Connects to the watch and listens on its notify characteristic ("" for the defaults).
     */
    public static void connect(Context context, String mac, String serviceUuid, String notifyUuid) {
        Intent intent = new Intent(ACTION_CONNECT);
        intent.putExtra("mac", mac);
        intent.putExtra("service", or(serviceUuid, SERVICE_UUID));
        intent.putExtra("notify", or(notifyUuid, NOTIFY_UUID));
        send(context, intent);
    }

    public static void broadcastWriteBle(Context context, String serviceUuid, String writeUuid,
                                         String notifyServiceUuid, String notifyUuid, byte[] data,
                                         boolean needResult, boolean priority) {
        broadcastWriteBle(context, serviceUuid, writeUuid, notifyServiceUuid, notifyUuid, data,
                needResult, priority, false);
    }

    /**
     * Queues one frame for the connected watch; frames leave one at a time, in order.
     *
     * @param serviceUuid       service holding the write characteristic ("" = default)
     * @param writeUuid         characteristic the frame is written to ("" = default)
     * @param notifyServiceUuid service of the characteristic the answer comes on; the link listens
     *                          on the one given to connect, so these two only document the call
     * @param notifyUuid        characteristic the answer comes on
     * @param needResult        hold the next frame until the watch answers (finishResult)
     * @param priority          put the frame ahead of those still waiting
     * @param noResponse        write without response
     */
    public static void broadcastWriteBle(Context context, String serviceUuid, String writeUuid,
                                         String notifyServiceUuid, String notifyUuid, byte[] data,
                                         boolean needResult, boolean priority, boolean noResponse) {
        Intent intent = new Intent(ACTION_WRITE);
        intent.putExtra("service", or(serviceUuid, SERVICE_UUID));
        intent.putExtra("write", or(writeUuid, WRITE_UUID));
        intent.putExtra("data", data);
        intent.putExtra("needResult", needResult);
        intent.putExtra("priority", priority);
        intent.putExtra("noResponse", noResponse);
        send(context, intent);
    }

    /**
     * The watch has answered the frame that waits for a result: send the next one.
     */
    public static void finishResult(Context context) {
        send(context, new Intent(ACTION_FINISH_RESULT));
    }

    public static void disConnect(Context context) {
        send(context, new Intent(ACTION_DISCONNECT));
    }

    /**
     * BluetoothProfile.STATE_DISCONNECTED 0, STATE_CONNECTING 1, STATE_CONNECTED 2 (ready for
     * frames), or 3 when the last connect failed.
     */
    public static int getConnectStatus() {
        return BleService.connectStatus;
    }

    private static String or(String uuid, String def) {
        return TextUtils.isEmpty(uuid) ? def : uuid;
    }

    private static void send(Context context, Intent intent) {
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
