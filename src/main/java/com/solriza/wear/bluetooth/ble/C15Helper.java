/*
 * Builds command frames for the watch and sends them with BleUtil.broadcastWriteBle. Each frame is
 * a 2-byte length, a 1-byte command code, the payload and two trailing bytes, and CRC is applied
 * to the whole array before sending. The length counts the code byte plus the payload. All three
 * methods write with the same service and characteristic UUIDs.
 */
package com.solriza.wear.bluetooth.ble;

import android.content.Context;

import com.solriza.ble.utils.BleUtil;
import com.solriza.wear.utils.NumberUtil;

import org.xutils.common.util.LogUtil;

public class C15Helper extends BaseHelper {

    /**
     * 来电或者消息提醒
     * 内容格式：title♖app name♖timestamp♖category♖type♖1♖content
     */
    public static void messageAlert(Context context, int type, int category, String content, String title, String appName) {
        // Fields are joined with ♖. The timestamp is the send time in milliseconds, and a literal
        // 1 sits between type and content.
        String msg = title + "♖" + appName + "♖" + System.currentTimeMillis() + "♖" + category + "♖" + type + "♖1♖" + content;

        LogUtil.d(msg);

        // Encoded with the default charset, so the length below is in bytes, not characters.
        byte[] msgBytes = msg.getBytes();

        // A 40-byte message gives a 45-byte frame whose length field is 41, with code 0x1e at byte
        // 2.
        byte[] contentBytes = new byte[msgBytes.length + 5];
        byte[] contentLengthBytes = NumberUtil.short2Byte(msgBytes.length + 1);//类型（1）和数据长度

        contentBytes[0] = contentLengthBytes[0];
        contentBytes[1] = contentLengthBytes[1];

        contentBytes[2] = 0x1e;

        System.arraycopy(msgBytes, 0, contentBytes, 2 + 1, msgBytes.length);

        CRC(contentBytes);

        BleUtil.broadcastWriteBle(context,
                "00001214-bda5-4672-84ff-ab1f98e349b6",
                "00001214-bda5-4672-84ff-ab1f98e349b6",
                "00001214-bda5-4672-84ff-ab1f98e349b6",
                "00001215-bda5-4672-84ff-ab1f98e349b6",
                contentBytes,
                false,
                false);
    }


    /**
     * set sport target
     */
    public static void setSportTarget(Context context, int target) {
        LogUtil.d("开始设置运动目标");

        // Length 5 covers code 0x1d plus the 4-byte target at bytes 3..6; bytes 7..8 are the
        // trailing pair.
        byte[] contentBytes = new byte[9];
        contentBytes[0] = 0x00;
        contentBytes[1] = 0x05;
        contentBytes[2] = 0x1d;

        byte[] targetBytes = NumberUtil.intToByteArray(target, true);
        System.arraycopy(targetBytes, 0, contentBytes, 3, targetBytes.length);

        CRC(contentBytes);

        BleUtil.broadcastWriteBle(context,
                "00001214-bda5-4672-84ff-ab1f98e349b6",
                "00001214-bda5-4672-84ff-ab1f98e349b6",
                "00001214-bda5-4672-84ff-ab1f98e349b6",
                "00001215-bda5-4672-84ff-ab1f98e349b6",
                contentBytes,
                false,
                false);
    }

    /**
     * 文件同步
     *
     * control(Dashboard sync->1,APP list->2,APP order->3),sync status,id
     */
    public static void syncFile(Context context, int control, int status, int id) {
        LogUtil.d("type:" + control + " status:" + status + " id:" + id);

        // Length 7 covers code 0x2b, the control byte, the status byte and the 4-byte id. Byte 0
        // stays 0 as the high length byte.
        byte[] contentBytes = new byte[11];
        contentBytes[1] = 0x07;
        contentBytes[2] = 0x2b;

        contentBytes[3] = (byte) control;
        contentBytes[4] = (byte) status;

        byte[] ids = NumberUtil.intToByteArray(id, true);

        System.arraycopy(ids, 0, contentBytes, 5, ids.length);

        CRC(contentBytes);

        BleUtil.broadcastWriteBle(context,
                "00001214-bda5-4672-84ff-ab1f98e349b6",
                "00001214-bda5-4672-84ff-ab1f98e349b6",
                "00001214-bda5-4672-84ff-ab1f98e349b6",
                "00001215-bda5-4672-84ff-ab1f98e349b6",
                contentBytes,
                false,
                true);
    }
}
