/*
 * Opens a client RFCOMM socket to one device on its own thread and reports the result through the
 * Handler it was given. It cancels discovery and then makes the blocking connect call. On success
 * it waits two seconds before posting MESSAGE_CONNECT_SUCCESS with the socket as the message
 * object; any exception closes the socket and posts MESSAGE_CONNECT_ERROR instead.
 */
package com.solriza.wear.bluetoothutil;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;

import org.xutils.common.util.LogUtil;

public class BluetoothClientThread extends Thread {
    /**
     * Public so BluetoothTool.disconnect can close it from another thread; run reuses a socket
     * already set here and creates one only when this is null.
     */
    public BluetoothSocket socket;
    private Handler serviceHandler;
    private BluetoothDevice serverDevice;
    private BluetoothAdapter mBluetoothAdapter;

    public BluetoothClientThread(Handler serviceHandler, BluetoothDevice serverDevice, BluetoothAdapter mBluetoothAdapter) {
        this.serviceHandler = serviceHandler;
        this.serverDevice = serverDevice;
        this.mBluetoothAdapter = mBluetoothAdapter;
    }

    @Override
    public void run() {
        // An ongoing discovery scan slows a connection attempt, so the scan is stopped before
        // connecting.
        if (this.mBluetoothAdapter != null && mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
        }
        // With a null device or handler nothing is posted, so only BluetoothTool's timeout timer
        // notices that this attempt did nothing.
        if (this.serverDevice != null && serviceHandler != null) {
            try {
                if (socket == null) {
                    // RFCOMM channel 29 via the hidden createRfcommSocket(int) method
                    socket = (BluetoothSocket) serverDevice.getClass().getMethod("createRfcommSocket", int.class)
                            .invoke(serverDevice, 29);
                }
                socket.connect();
            } catch (Exception e) {
                LogUtil.e(e.getMessage() != null ? e.getMessage() : "Exception");
                try {
                    if (socket != null) {
                        socket.close();
                    }
                } catch (IOException e1) {
                    LogUtil.e(e1.getMessage());
                }
                serviceHandler.obtainMessage(BluetoothTool.MESSAGE_CONNECT_ERROR).sendToTarget();
                return;
            }
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                LogUtil.e(e.getMessage());
            }
            Message message = serviceHandler.obtainMessage();
            message.what = BluetoothTool.MESSAGE_CONNECT_SUCCESS;
            message.obj = socket;
            message.sendToTarget();
            return;
        } else {
            LogUtil.e("BluetoothClientConnThread.run serverDevice/serviceHandler is null:"
                    + serverDevice + "--" + serviceHandler);
        }
    }

}
