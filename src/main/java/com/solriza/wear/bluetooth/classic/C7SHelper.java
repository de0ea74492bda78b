/*
 * Builds outbound commands for the watch. Each public static method fills a fresh MessageBean with
 * a CMD_ constant from BluetoothCMD plus one or more of an order, a flag, a number, a byte array
 * or a joined string, then passes it to sendData. sendData does not use Bluetooth itself; it
 * broadcasts the bean inside this app under the SEND_BLUETOOTH_DATA action, and the actual sending
 * is left to whatever component registers for that action. No state is kept between calls, so the
 * methods can be called in any order, and C7SParse calls sendMusicMaxandMinVolume when the watch
 * reports that music is ready.
 */
package com.solriza.wear.bluetooth.classic;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.solriza.wear.bluetoothutil.MessageBean;
import com.solriza.wear.utils.FileUtil;

import java.io.File;
import java.util.Calendar;
import java.util.TimeZone;

import org.xutils.common.util.LogUtil;

public class C7SHelper implements BluetoothCMD {
    /**
     * Logs the bean, then broadcasts it with setPackage set to this app's own package, so only
     * receivers in this app get it; the whole bean travels as the "data" extra.
     */
    private static void sendData(Context context, MessageBean dataBean) {
        LogUtil.d("sendData ->" + dataBean.toString());
        Intent intent = new Intent("com.solriza.wear.SEND_BLUETOOTH_DATA");
        intent.setPackage(context.getPackageName());
        intent.putExtra("data", dataBean);
        context.sendBroadcast(intent);
    }

    /**
     * 查找设备
     */
    public static void findTheTarget(Context context, boolean open) {
        MessageBean dataBean = new MessageBean();
        dataBean.setCmd(CMD_FIND_THE_TARGET);
        dataBean.setTrue_false(open);
        sendData(context, dataBean);
    }

    /**
     * Sends whole seconds since the epoch and the default time zone ID, joined by a pipe; for
     * example 1700000000123 ms becomes 1700000000, giving "1700000000|Europe/Berlin".
     */
    public static void syncTime(Context context) {
        Calendar mCalender = Calendar.getInstance();
        mCalender.setTimeInMillis(System.currentTimeMillis());
        long timeLong = mCalender.getTimeInMillis();
        int time = (int) (timeLong / 1000);
        String zoneId = TimeZone.getDefault().getID();
        MessageBean dataBean = new MessageBean();
        String str = time + "|" + zoneId;
        dataBean.setCmd(CMD_SYNCHRONIZE_TIME);
        dataBean.setStr(str);
        sendData(context, dataBean);
    }

    /**
     * 转腕亮屏
     */
    public static void turnTheWrist(Context context, boolean open) {
        MessageBean dataBean = new MessageBean();
        dataBean.setCmd(CMD_TURN_THE_WRIST);
        dataBean.setTrue_false(open);
        sendData(context, dataBean);
    }

    /**
     * 设置抬手亮屏状态
     */
    public static void setRaiseToWakeState(Context context, boolean open) {
        MessageBean dataBean = new MessageBean();
        dataBean.setCmd(CMD_RAISE_TO_WAKE);
        dataBean.setTrue_false(open);
        sendData(context, dataBean);
    }

    /**
     * 设置运动目标
     */
    public static void setSportTarget(Context context, int target) {
        MessageBean dataBean = new MessageBean();
        dataBean.setCmd(CMD_MOVING_TARGET);
        // The target travels as decimal text in str rather than in a numeric field, so 8000 is
        // sent as "8000".
        dataBean.setStr(String.valueOf(target));
        sendData(context, dataBean);
    }

    /**
     * 设置个人信息
     */
    public static void setPersonInfo(Context context, float height, float weight, int gender) {
        // Floats print through Java string conversion, so 170 cm, 65.5 kg and gender 1 become
        // "170.0|65.5|1", the same three-field layout C7SParse.parseProfile reads from incoming
        // CMD_PERSONAL_INFO messages.
        String str = height + "|" + weight + "|" + gender;
        MessageBean dataBean = new MessageBean();
        dataBean.setCmd(CMD_PERSONAL_INFO);
        dataBean.setStr(str);
        sendData(context, dataBean);
    }

    /**
     * 发送表盘
     */
    public static void sendDialFile(Context context, byte[] files, String path, String customDialMd5) {
        // A dial upload carries the raw bytes, the path text in str and customDialMd5 as the
        // identifier, all under ORDER_FILE_THEME.
        MessageBean dataBean = new MessageBean();
        dataBean.setCmd(CMD_FILE);
        dataBean.setOrder(ORDER_FILE_THEME);
        dataBean.setBytes(files);
        dataBean.setStr(path);
        dataBean.setIdentifier(customDialMd5);
        sendData(context, dataBean);
    }

    /**
     * 发送通知消息
     */
    public static void sendNotification(Context context, String title, String content, long time,
                                        String pkgName, int id, int style, String groupId) {
        String titleContentTime = title + "\u2656" + content + "\u2656" + time
                + "\u2656" + pkgName + "\u2656" + id + "\u2656" + style
                + "\u2656" + groupId;
        MessageBean dataBean = new MessageBean();
        dataBean.setCmd(CMD_NOTIFICATION);
        dataBean.setStr(titleContentTime);
        LogUtil.d("sendNotification:" + titleContentTime);
        sendData(context, dataBean);
    }

    /**
     * 单位设置
     */
    public static void sendDataUnit(Context context, int unit) {
        MessageBean dataBean = new MessageBean();
        dataBean.setCmd(CMD_SYNC_DATA_UNIT);
        // The unit is sent as the order itself, expected to be ORDER_DATA_UNIT_METRIC or
        // ORDER_DATA_UNIT_BRITISH; the value is not checked.
        dataBean.setOrder(unit);
        sendData(context, dataBean);
    }

    /**
     * 心率
     *
     * @param switchState 开关状态  false 关  true开
     */
    public static void heartRateMonitoring(Context context, boolean switchState) {
        LogUtil.d("心率测试：" + switchState);
        MessageBean dataBean = new MessageBean();
        dataBean.setCmd(CMD_HEART_RATE);
        dataBean.setTrue_false(switchState);
        sendData(context, dataBean);
    }

    /**
     * 提醒方式
     *
     * @param switchState 开关状态
     */
    public static void setWatchRemindWay(Context context, boolean switchState) {
        MessageBean dataBean = new MessageBean();
        dataBean.setCmd(CMD_WATCH_REMIND_WAY);
        dataBean.setTrue_false(switchState);
        sendData(context, dataBean);
    }


    public static void sendCallState(Context context, int state) {
        MessageBean dataBean = new MessageBean();
        dataBean.setCmd(CMD_WATCH_CALL_STATE);
        // The state goes in the order field as given, the same field C7SParse reads against the
        // ORDER_CALL_ constants.
        dataBean.setOrder(state);
        sendData(context, dataBean);
    }

    public static void sendAuxiliaryInput(Context context, String phone) {
        MessageBean dataBean = new MessageBean();
        dataBean.setCmd(CMD_AUXILIARY_INPUT);
        dataBean.setStr(phone);
        sendData(context, dataBean);
    }

    /**
     * 设备文件
     */
    public static void sendFiles(Context context, String path) {
        // A null path sends nothing. Otherwise only the file name, without its directory, goes in
        // str, together with the bytes FileUtil.File2byte returns for the full path.
        if (path == null) {
            return;
        }
        File file = new File(path);
        MessageBean dataBean = new MessageBean();
        dataBean.setCmd(CMD_FILE);
        dataBean.setOrder(ORDER_FILE_OTHER);
        dataBean.setStr(file.getName());
        dataBean.setBytes(FileUtil.File2byte(path));
        sendData(context, dataBean);
    }

    /**
     * 远程音乐
     */
    public static void setMusicInfo(Context context, String musicInfo) {
        MessageBean dataBean = new MessageBean();
        dataBean.setCmd(CMD_REMOTE_MUSIC);
        dataBean.setOrder(ORDER_MUSIC_INFO_CHANGE);

        // Attaches the music stream's maximum and current volume, read from AudioManager at call
        // time, alongside the track text in str.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        dataBean.setMaxValue(maxVolume);
        dataBean.setCurrentValue(currentVolume);
        dataBean.setStr(musicInfo);
        sendData(context, dataBean);
    }

    /**
     * 发送音乐的最大最小值
     */
    public static void sendMusicMaxandMinVolume(Context context) {
        // Builds the same bean as setMusicInfo but without str, so it carries only the music
        // stream's maximum and current volume; C7SParse sends it in reply to ORDER_MUSIC_READY.
        MessageBean dataBean = new MessageBean();
        dataBean.setCmd(CMD_REMOTE_MUSIC);
        dataBean.setOrder(ORDER_MUSIC_INFO_CHANGE);

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        dataBean.setMaxValue(maxVolume);
        dataBean.setCurrentValue(currentVolume);

        sendData(context, dataBean);
    }

    /**
     * 同步数据
     */
    public static void syncData(Context context) {
        MessageBean dataBean = new MessageBean();
        dataBean.setCmd(CMD_HEALTH_DATA);
        dataBean.setOrder(ORDER_HEALTH_DATA_SYNC);
        sendData(context, dataBean);
    }


    /**
     * order is expected to be one of the ORDER_*_USER_ID_DEVICE_ID values, and id travels in
     * currentValue whichever one is chosen.
     */
    public static void userIdOrDeviceId(Context context, int order, int id) {
        MessageBean dataBean = new MessageBean();
        dataBean.setCmd(CMD_SYNC_USER_ID_DEVICE_ID);
        dataBean.setOrder(order);
        dataBean.setCurrentValue(id);
        sendData(context, dataBean);
    }

    /**
     * @param order           1:读表盘  2：读其他配置
     */
    public static void syncFile(Context context, int order, int status, int id) {
        // status goes in currentValue and id is sent as decimal text in str, the same layout
        // C7SParse.parseSyncFile reads back, with str parsed as the id and currentValue as the
        // status.
        MessageBean dataBean = new MessageBean();
        dataBean.setCmd(CMD_SYNC_FILE);
        dataBean.setOrder(order);
        dataBean.setCurrentValue(status);
        dataBean.setStr(String.valueOf(id));
        sendData(context, dataBean);
    }

    /**
     * 重置
     */
    public static void reset(Context context) {
        // Sends the CMD_SEND_RESET command alone, with no order, flag or payload.
        MessageBean dataBean = new MessageBean();
        dataBean.setCmd(CMD_SEND_RESET);
        sendData(context, dataBean);
    }

}
