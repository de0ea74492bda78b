/*
 * Sends each watch command to the helper for the bound watch's model, chosen by the integer type,
 * so a caller needs only the type and the command arguments. Connect and disconnect are not sent
 * to a helper; they go out as app-local broadcasts carrying the type and address. getConnectStatus
 * merges the classic link state kept in WatchApplication with the BLE state read through BleUtil.
 * The dispatch methods support differing sets of models, so each one should be checked before a
 * call is relied on.
 */
package com.solriza.wear.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;

import com.solriza.ble.utils.BleUtil;
import com.solriza.wear.WatchApplication;
import com.solriza.wear.bluetooth.ble.C15Helper;
import com.solriza.wear.bluetooth.ble.C16Helper;
import com.solriza.wear.bluetooth.ble.N02Helper;
import com.solriza.wear.bluetooth.classic.C7SHelper;
import com.solriza.wear.constant.ActionConstant;
import com.solriza.wear.constant.Constants;
import com.solriza.wear.pojo.DeviceContact;

import java.util.List;

/**
 * 手表命令入口：按设备类型转给 N02Helper / C15Helper / C16Helper (BLE) 或 C7SHelper (经典蓝牙)。
 * A command the watch type does not offer does nothing for it.
 */
public class CmdHelper {

    public static boolean isN02(int type) {
        return type == Constants.DEVICE_TYPE_N02;
    }

    public static boolean isC16(int type) {
        return type == Constants.DEVICE_TYPE_C16;
    }

    public static boolean isC7S(int type) {
        // Both C7S type constants share the classic Bluetooth path.
        return type == Constants.DEVICE_TYPE_C7S_WiiWatch || type == Constants.DEVICE_TYPE_C7S_WiiWear;
    }

    private static boolean isC15(int type) {
        return type == Constants.DEVICE_TYPE_C15;
    }

    /**
     * MainService owns both links and connects the watch of the given type.
     */
    public static void connectDevice(Context context, int type, String mac) {
        Intent intent = new Intent(ActionConstant.CONNECT_BLUETOOTH);
        intent.putExtra("type", type);
        intent.putExtra("mac", mac);
        // Limited to this app's package so the request stays inside the app.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static void disconnect(Context context) {
        Intent intent = new Intent(ActionConstant.DISCONNECT_BLUETOOTH);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * 0 not connected, 1 connecting, 2 connected, 3 failed, 4 phone Bluetooth off
     */
    public static int getConnectStatus(int type) {
        // C7S returns the stored classic state without checking the adapter; the value 4 is
        // produced only for BLE types.
        if (isC7S(type)) {
            return WatchApplication.deviceConnectStatus;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return 4;
        }
        // BLE values come from BleService (0 to 3). For example, with the adapter off an N02 gets
        // 4 even if the stored BLE status still reads 2.
        return BleUtil.getConnectStatus();
    }

    /**
     * C15 gets no time sync.
     */
    public static void syncTime(Context context, int type) {
        if (isN02(type)) {
            N02Helper.syncTime(context);
        } else if (isC16(type)) {
            C16Helper.syncTime(context);
        } else if (isC7S(type)) {
            C7SHelper.syncTime(context);
        }
    }

    /**
     * Only N02 and C16 receive the language.
     */
    public static void syncLang(Context context, int type) {
        if (isN02(type)) {
            N02Helper.syncLang(context);
        } else if (isC16(type)) {
            C16Helper.syncLang(context);
        }
    }

    /**
     * @param sex 1 男 0 女
     */
    public static void setProfile(Context context, int type, float height, float weight, int sex, int age) {
        // BLE models get height and weight cut to int (175.9 becomes 175), and N02 gets no sex.
        // C7S keeps the floats but receives no age.
        if (isN02(type)) {
            N02Helper.setProfile(context, (int) height, (int) weight, age);
        } else if (isC16(type)) {
            C16Helper.setProfile(context, (int) height, (int) weight, sex, age);
        } else if (isC7S(type)) {
            C7SHelper.setPersonInfo(context, height, weight, sex);
        }
    }

    /**
     * The only setting here that reaches all four models.
     */
    public static void setSportTarget(Context context, int type, int target) {
        if (isN02(type)) {
            N02Helper.setSportTarget(context, target);
        } else if (isC16(type)) {
            C16Helper.setSportTarget(context, target);
        } else if (isC15(type)) {
            C15Helper.setSportTarget(context, target);
        } else if (isC7S(type)) {
            C7SHelper.setSportTarget(context, target);
        }
    }

    /**
     * 消息或来电提醒
     *
     * @param msgType 0 notification; for calls 1 ringing, 2 answered, 3 ended
     * @param flag    1 posted, 2 removed
     */
    public static void messageAlert(Context context, int type, int id, int msgType, String pkg,
                                    String title, String content, String tag, int flag) {
        // A call with no number (e.g. the idle state after a call) has no name: sent empty
        title = title == null ? "" : title;
        // Null text becomes empty, so the helpers never get null title or content.
        content = content == null ? "" : content;
        if (isN02(type) || isC16(type)) {
            // The N02/C16 alert has no "removed" form; sending one would alert again.
            if (flag != 1) {
                // So for N02 and C16 a removal (flag 2) sends nothing.
                return;
            }
            if (isN02(type)) {
                N02Helper.messageAlert(context, id, msgType, pkg, title, content);
            } else {
                C16Helper.messageAlert(context, id, msgType, pkg, title, content);
            }
        } else if (isC15(type)) {
            // C15 takes flag first and content before title, unlike the other helpers.
            C15Helper.messageAlert(context, flag, msgType, content, title, pkg);
        } else if (isC7S(type)) {
            // C7S alone receives the current time, the tag and the flag, so removals reach it too.
            C7SHelper.sendNotification(context, title, content, System.currentTimeMillis(), pkg, id, flag, tag);
        }
    }

    /**
     * 读取（isRead）或写入联系人
     */
    public static void contact(Context context, int type, boolean isRead, List<DeviceContact> contacts) {
        // Contacts exist only on N02 and C16; other types are ignored.
        if (isN02(type)) {
            N02Helper.contact(context, isRead, contacts);
        } else if (isC16(type)) {
            C16Helper.contact(context, isRead, contacts);
        }
    }

    public static void findDevice(Context context, int type, boolean open) {
        if (isN02(type)) {
            N02Helper.findDevice(context, open);
        } else if (isC16(type)) {
            C16Helper.findDevice(context, open);
        } else if (isC7S(type)) {
            C7SHelper.findTheTarget(context, open);
        }
    }

    /**
     * 翻腕亮屏
     */
    public static void setBrightScreen(Context context, int type, boolean open) {
        if (isN02(type)) {
            N02Helper.setBrightScreen(context, open);
        } else if (isC16(type)) {
            C16Helper.setBrightScreen(context, open);
        } else if (isC7S(type)) {
            C7SHelper.turnTheWrist(context, open);
        }
    }

    public static void setWatchRemindWay(Context context, int type, boolean open) {
        if (isN02(type)) {
            N02Helper.setWatchRemindWay(context, open);
        } else if (isC16(type)) {
            C16Helper.setWatchRemindWay(context, open);
        } else if (isC7S(type)) {
            C7SHelper.setWatchRemindWay(context, open);
        }
    }

    /**
     * 心率监测开关
     */
    public static void heartRateMonitoring(Context context, int type, boolean open) {
        // Identical to measuringHeartRate; both names lead to the same helper calls.
        measuringHeartRate(context, type, open);
    }

    /**
     * 开启/停止手表测量心率
     */
    public static void measuringHeartRate(Context context, int type, boolean open) {
        if (isN02(type)) {
            N02Helper.measuringHeartRate(context, open);
        } else if (isC16(type)) {
            C16Helper.measuringHeartRate(context, open);
        } else if (isC7S(type)) {
            C7SHelper.heartRateMonitoring(context, open);
        }
    }

    /**
     * @param one  true: one-key/run mode (mode 2); false: interval mode (mode 1)
     * @param open run mode (N02) or switch (C16)
     */
    public static void setAutoMeasuringHeartRate(Context context, int type, boolean one, boolean open, int interval) {
        // C15 and C7S ignore this setting.
        if (isN02(type)) {
            N02Helper.setAutoMeasuringHeartRate(context, one, open, interval);
        } else if (isC16(type)) {
            C16Helper.setAutoMeasuringHeartRate(context, one, open, interval);
        }
    }

    /**
     * 自动测量血氧，只有 C16 支持
     */
    public static void setAutoMeasuringHeartBo(Context context, boolean open, int interval) {
        // Takes no type, so it reaches C16Helper whatever watch is bound.
        C16Helper.setAutoMeasuringHeartBo(context, open, interval);
    }

    /**
     * @param unit 0 公制 1 英制
     */
    public static void sendDataUnit(Context context, int type, int unit) {
        // C16 and C15 get no unit setting.
        if (isN02(type)) {
            N02Helper.setUnit(context, unit);
        } else if (isC7S(type)) {
            C7SHelper.sendDataUnit(context, unit);
        }
    }

    /**
     * 辅助输入
     */
    public static void inputText(Context context, int type, String text) {
        if (isN02(type)) {
            N02Helper.inputText(context, text);
        } else if (isC16(type)) {
            C16Helper.inputText(context, text);
        } else if (isC7S(type)) {
            C7SHelper.sendAuxiliaryInput(context, text);
        }
    }

    public static void setMusicInfo(Context context, int type, String title) {
        // Music info is sent only to C7S.
        if (isC7S(type)) {
            C7SHelper.setMusicInfo(context, title);
        }
    }

    /**
     * 文件同步 (1 表盘 2 APP)
     */
    public static void syncFile(Context context, int type, int control, int status, int id) {
        // Only C15 and C7S take part in file sync.
        if (isC15(type)) {
            C15Helper.syncFile(context, control, status, id);
        } else if (isC7S(type)) {
            C7SHelper.syncFile(context, control, status, id);
        }
    }

    /**
     * @param system Constants.BLE_SYSTEM_* (3 = OTA)
     */
    public static void syncSystem(Context context, int type, int system) {
        // Only N02 and C16 receive this.
        if (isN02(type)) {
            N02Helper.syncSystem(context, system);
        } else if (isC16(type)) {
            C16Helper.syncSystem(context, system);
        }
    }

    /**
     * 恢复出厂设置（解绑）
     */
    public static void reset(Context context, int type) {
        // Factory reset reaches N02 and C7S only; C16 and C15 are ignored.
        if (isN02(type)) {
            N02Helper.reset(context);
        } else if (isC7S(type)) {
            C7SHelper.reset(context);
        }
    }
}
