package com.solriza.wear.bluetooth.ble;

import android.content.Context;

import com.solriza.ble.utils.BleUtil;

/**
 * Builds the BLE frame shared by N02, C15 and C16: [len hi][len lo][cmd][payload...][CRC hi][CRC lo].
 * The length counts the command byte plus the payload, so a frame is len + 4 bytes long.
 * "" as UUIDs selects the library's default N02/C16 service (see BleUtil).
 */
public class BaseHelper {

    /**
     * 发送命令，不等待应答
     */
    public static void sendCMD(Context context, int cmd, byte[] data) {
        BleUtil.broadcastWriteBle(context, "", "", "", "", frame(cmd, data), false, false);
    }

    /**
     * 发送命令，手表应答（BleUtil.finishResult）后才发送下一条
     */
    public static void sendCMDSync(Context context, int cmd, byte[] data) {
        BleUtil.broadcastWriteBle(context, "", "", "", "", frame(cmd, data), true, false);
    }

    private static byte[] frame(int cmd, byte[] data) {
        int len = data.length + 1;
        byte[] frame = new byte[data.length + 5];
        frame[0] = (byte) (len >> 8);
        frame[1] = (byte) len;
        frame[2] = (byte) cmd;
        System.arraycopy(data, 0, frame, 3, data.length);
        CRC(frame);
        return frame;
    }

    /**
     * Fills the last 2 bytes with CRC-16/CCITT-FALSE (poly 0x1021, init 0xFFFF) of all bytes before
     * them, high byte first. The parsers do not check the watch's CRC, so this is the app's choice.
     */
    public static void CRC(byte[] data) {
        int crc = 0xFFFF;
        for (int i = 0; i < data.length - 2; i++) {
            crc ^= (data[i] & 0xFF) << 8;
            for (int j = 0; j < 8; j++) {
                crc = ((crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1) & 0xFFFF;
            }
        }
        data[data.length - 2] = (byte) (crc >> 8);
        data[data.length - 1] = (byte) crc;
    }
}
