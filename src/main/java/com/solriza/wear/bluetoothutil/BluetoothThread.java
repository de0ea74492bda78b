/*
 * Carries object traffic over a Bluetooth socket that is already connected. The constructor wraps
 * the socket's streams, run reads objects in a loop and posts each one to the handler as
 * MESSAGE_READ_OBJECT, and writeObject sends objects from whichever thread calls it. Reading ends
 * when isRun or isRead is cleared, when the thread is interrupted, or when a read fails; only a
 * failure while isRun is still true is reported as MESSAGE_CONNECT_ERROR.
 */
package com.solriza.wear.bluetoothutil;

import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

import org.xutils.common.util.LogUtil;

/**
 * 蓝牙连接上之后进行通信的线程
 **/
public class BluetoothThread extends Thread {
    private ObjectOutputStream outStream;
    private ObjectInputStream inStream;

    private Handler serviceHandler;
    private BluetoothSocket socket;

    /**
     * Cleared from another thread by BluetoothTool.disconnect. The loop tests it only between
     * reads, so a read that is already waiting ends only when the socket is closed.
     */
    public volatile boolean isRun = true;
    public boolean isRead = true;

    public BluetoothThread(Handler serviceHandler, BluetoothSocket socket) {
        // With a null argument both streams stay null, so writeObject returns at once and run
        // leaves the loop on its first pass.
        if (serviceHandler == null || socket == null) {
            LogUtil.e("handler/socket is null :" + serviceHandler + "--" + socket);
            return;
        }
        this.serviceHandler = serviceHandler;
        this.socket = socket;
        try {
            // The output stream is built first because the ObjectInputStream constructor blocks
            // until the peer's stream header arrives, and each side writes its header in its
            // ObjectOutputStream constructor.
            outStream = new ObjectOutputStream(socket.getOutputStream());

            inStream = new ObjectInputStream(new BufferedInputStream(socket.getInputStream())) {
                // Only a MessageBean and its byte array come from the watch; no other class is read.
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    if (!desc.getName().equals(MessageBean.class.getName()) && !desc.getName().equals("[B")) {
                        throw new InvalidClassException(desc.getName(), "not a MessageBean");
                    }
                    return super.resolveClass(desc);
                }
            };
        } catch (Exception e) {
            // A stream that cannot be set up closes the socket and is reported as a connection
            // error, which BluetoothTool answers with a retry.
            LogUtil.e(e.getMessage());
            try {
                socket.close();
            } catch (IOException e1) {
                LogUtil.e(e1.getMessage());
            }
            this.serviceHandler.obtainMessage(BluetoothTool.MESSAGE_CONNECT_ERROR).sendToTarget();
            e.printStackTrace();
            return;
        }
    }

    public void writeObject(Object object) {
        LogUtil.d("开始发送命令");
        if (object == null || outStream == null) {
            return;
        }
        try {
            outStream.flush();
            outStream.writeObject(object);
            // The final flush sends the object at once instead of leaving it in the stream's
            // buffer; write errors are only logged and the caller is not told.
            outStream.flush();
            LogUtil.d("命令发送成功");
        } catch (IOException e) {
            LogUtil.e(e.getMessage());
        }
    }

    @Override
    public void run() {
        while (isRead) {
            if (!isRun || Thread.currentThread().isInterrupted()) {
                LogUtil.e("线程已中断");
                break;
            }
            try {
                LogUtil.d("inStream=" + inStream);
                if (inStream != null && serviceHandler != null) {
                    // Blocks until a whole object arrives. A class that resolveClass does not
                    // allow makes it throw, and the catch below then ends the thread.
                    Object object = inStream.readObject();
                    LogUtil.d("收到数据");
                    Message message = serviceHandler.obtainMessage();
                    message.what = BluetoothTool.MESSAGE_READ_OBJECT;
                    message.obj = object;
                    message.sendToTarget();
                } else {
                    LogUtil.e("inStream / serviceHandler 为空：" + inStream + "--" + serviceHandler);
                    break;
                }
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
                // disconnect() clears isRun before it closes the socket, so only a link that drops
                // on its own is reported.
                if (isRun) {
                    serviceHandler.obtainMessage(BluetoothTool.MESSAGE_CONNECT_ERROR).sendToTarget();
                }
                return;
            }
        }
        // Reached only after a break. It closes the input stream, the output stream and the socket
        // in that order, and a failure closing one is logged without skipping the rest.
        close();
    }

    public void close() {
        if (inStream != null) {
            try {
                inStream.close();
            } catch (IOException e) {
                LogUtil.e(e.getMessage());
            }
        }

        if (outStream != null) {
            try {
                outStream.close();
            } catch (IOException e) {
                LogUtil.e(e.getMessage());
            }

        }
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                LogUtil.e(e.getMessage());
            }
        }
    }
}
