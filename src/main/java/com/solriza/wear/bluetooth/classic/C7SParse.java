/*
 * Handles messages arriving from the watch. parse receives each MessageBean, switches on its cmd
 * string and hands it to one handler per command. The handlers check the payload, then store
 * results through DeviceSP or SPUtil, write heart rate and raw history to the database, reply to
 * the watch through C7SHelper, or broadcast an Intent to other components. The two settings
 * handlers compare the incoming flag with the stored value and only save and broadcast when it
 * changes. History bytes are saved before upload, and the upload goes through a SyncPresenter
 * built in the constructor with this object as its callback.
 */
package com.solriza.wear.bluetooth.classic;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.Log;

import com.solriza.wear.WatchApplication;
import com.solriza.wear.bluetooth.BaseParse;
import com.solriza.wear.bluetoothutil.MessageBean;
import com.solriza.wear.call.CallHelper;
import com.solriza.wear.callback.SyncCallback;
import com.solriza.wear.db.BleSrc;
import com.solriza.wear.db.DBHelper;
import com.solriza.wear.db.helper.HRHelper;
import com.solriza.wear.presenter.SyncPresenter;
import com.solriza.wear.presenter.SyncPresenterImpl;
import com.solriza.wear.sp.DeviceSP;
import com.solriza.wear.utils.MusicUtil;
import com.solriza.wear.utils.NumberUtil;
import com.solriza.wear.utils.SPUtil;

import java.io.UnsupportedEncodingException;
import java.util.Date;

import org.xutils.common.util.LogUtil;

/**
 * 控制板子发过来的指令
 */

public class C7SParse extends BaseParse implements BluetoothCMD, SyncCallback {
    private Context context;
    /**
     * Created once in the constructor with this parser as the SyncCallback, then reused by
     * parseHisData for every upload.
     */
    private SyncPresenter syncPresenter;
    public C7SParse(Context context) {
        super(context);
        this.context = context;
        syncPresenter = new SyncPresenterImpl(context, this);
    }

    @Override
    public void parse(MessageBean data) {
        if (data == null) {
            return;
        }
        LogUtil.d("parse ->" + data.toString());
        // Commands without a case fall to default and are only logged; CMD_TURN_THE_WRIST and
        // CMD_RAISE_TO_WAKE both end up writing the same bright-screen setting.
        switch (data.getCmd()) {
            case CMD_BATTERY:
                parseBattery(data);
                break;
            case CMD_HEALTH_DATA:
                parseHealthData(data);
                break;
            case CMD_FIND_THE_TARGET:
                parseFindDevice(data);
                break;
            case CMD_TURN_THE_WRIST:
                parseRaiseToWake(data);
                break;
            case CMD_REMOTE_CAMERA:
                parseRemoteCamera(data);
                break;
            case CMD_REMOTE_MUSIC:
                parseRemoteMusic(data);
                break;
            case CMD_SYNC_USER_ID_DEVICE_ID:
                parseUserIdOrDeviceId(data);
                break;
            case CMD_SYNC_FILE:
                parseSyncFile(data);
                break;
            case CMD_PERSONAL_INFO:
                parseProfile(data);
                break;
            case CMD_SYNC_HIS_DATA:
                parseHisData(data);
                break;
            case CMD_RAISE_TO_WAKE:
                parseRaiseToWakeState(data);
                break;
            case CMD_WATCH_CALL_STATE:
                parseCall(data);
                break;
            case CMD_MOVING_TARGET:
                parseSportTarget(data);
                break;
            case CMD_DEVICE_STATISTICS:
                parseDeviceInfo(data);
                break;
            case CMD_HEART_RATE:
                handleHeartRate(data);
                break;
            case CMD_WATCH_REMIND_WAY:
                handleWatchRemindWay(data);
                break;
            default:
                // An empty cmd is dropped without a warning.
                if (!TextUtils.isEmpty(data.getCmd()))
                    LogUtil.w("有未处理的指令：" + data.getCmd());
                break;
        }
    }


    private void handleHeartRate(MessageBean dataBean) {
        LogUtil.d("handleHeartRate: " + dataBean.getTrue_false());
        LogUtil.d("handleHeartRate: " + dataBean.getCmd());

        LogUtil.d("handleHeartRate  open_state: " + SPUtil.get_heartRate_open_state(context));

        // The stored state is only overwritten and broadcast when the watch reports a different
        // value, so repeated reports of the same state send no broadcast.
        if (dataBean.getTrue_false() != SPUtil
                .get_heartRate_open_state(context)) {
            //先保存，再发送cmd
            SPUtil.set_heartRate_open_state(context, dataBean.getTrue_false());
            Intent intent = new Intent("com.solriza.wear.CMD_HEART_RATE");
            // The "Heart-rate" key carries the cmd string, which on this path is always
            // CMD_HEART_RATE.
            intent.putExtra("Heart-rate", dataBean.getCmd());
            intent.putExtra("true_false", dataBean.getTrue_false());

            context.sendBroadcast(intent);
        }
    }

    /**
     * 解析电量数据
     */
    private void parseBattery(MessageBean bean) {
        // currentValue is taken as a percentage and stored before the broadcast, so a receiver
        // that reads DeviceSP sees the new level.
        int battery = bean.getCurrentValue();
        LogUtil.d("电量:" + battery + "%");
        DeviceSP.setBattery(context, battery);
        Intent intent = new Intent("com.solriza.wear.battery");
        intent.putExtra("battery", battery);
        context.sendBroadcast(intent);
    }

    //解析时时数据 更新UI
    private void parseHealthData(MessageBean bean) {
        if (bean.getStr() == null) {
            return;
        }
        // Every "完" character is removed first, then the text is split on a literal pipe;
        // "1200|0.85|42.5|76完" yields 1200 steps, distance 0.85, 42.5 kcal and heart rate 76, and
        // any fields after the fourth are ignored.
        String str = bean.getStr().replace("完", "");
        String[] datas = str.split("[|]");
        if (datas.length < 4) {
            LogUtil.w("时时数据格式错误：" + str);
            return;
        }
        int step_num;
        float distance;
        float dosage_kcal;
        int hr;
        try {
            step_num = Integer.parseInt(datas[0].trim());
            distance = Float.parseFloat(datas[1].trim());
            dosage_kcal = Float.parseFloat(datas[2].trim());
            hr = Integer.parseInt(datas[3].trim());
        } catch (NumberFormatException e) {
            LogUtil.w("时时数据格式错误：" + str);
            return;
        }

        LogUtil.d("时时数据 step：" + step_num + " kcal:" + dosage_kcal + " distance:" + distance + "  hr:" + hr);
        // updateSport takes calories before distance, the reverse of the payload order, so the
        // argument order here matters.
        DeviceSP.updateSport(context, step_num, dosage_kcal, distance);
        //保存心率
        if (hr > 0) {
            if (DeviceSP.getInt(context, "HR", 0) != hr) {
                DeviceSP.setInt(context, "HR", hr);
                HRHelper.addHeartRate(new Date(), hr);
            }
        }
        Intent intent = new Intent("com.solriza.wear.sport.now");
        intent.putExtra("step", step_num);
        intent.putExtra("calorie", dosage_kcal);
        intent.putExtra("distance", distance);
        intent.putExtra("hr", hr);

        context.sendBroadcast(intent);
    }

    private void parseFindDevice(MessageBean bean) {

        // Only the flag is passed on, to findPhone from BaseParse.
        findPhone(bean.getTrue_false());
    }

    private void parseRaiseToWake(MessageBean bean) {
        // Stores the watch's flag with no change check and no broadcast.
        DeviceSP.setBrightScreen(context, bean.getTrue_false());
    }

    private void parseRemoteCamera(MessageBean bean) {
        // Unknown camera orders return before any broadcast; each known order maps to one action
        // with no extras.
        String action = "";
        switch (bean.getOrder()) {
            case BluetoothCMD.ORDER_CAMERA_OPEN:
                action = "com.solriza.wear.OPEN_CAMERA";
                break;
            case BluetoothCMD.ORDER_CAMERA_TAKE:
                action = "com.solriza.wear.TAKE_A_PICTURE";
                break;
            case BluetoothCMD.ORDER_CAMERA_CLOSE:
                action = "com.solriza.wear.CLOSE_CAMERA";
                break;
            default:
                return;
        }
        context.sendBroadcast(new Intent(action));
    }

    private void parseRemoteMusic(MessageBean bean) {
        String action = "";
        switch (bean.getOrder()) {
            case BluetoothCMD.ORDER_MUSIC_READY:
                // Replies to the watch with the phone's maximum and current music volume.
                C7SHelper.sendMusicMaxandMinVolume(context);
                break;
            case BluetoothCMD.ORDER_MUSIC_PLAY:
                action = "com.solriza.wear.MUSIC_PLAY";
                break;
            case BluetoothCMD.ORDER_MUSIC_PAUSE:
                action = "com.solriza.wear.MUSIC_PAUSE";
                break;
            case BluetoothCMD.ORDER_MUSIC_PREV:
                action = "com.solriza.wear.MUSIC_PREVIOUS";
                break;
            case BluetoothCMD.ORDER_MUSIC_NEXT:
                action = "com.solriza.wear.MUSIC_NEXT";
                break;
            case BluetoothCMD.ORDER_MUSIC_INFO_CHANGE:
                // Apart from the two step codes below, currentValue is taken as an absolute level
                // for MusicUtil.setVolume.
                Log.d("音量测试", "parseRemoteMusic: " + bean.getCurrentValue());
                //手机音量增加
                if (bean.getCurrentValue() == 254) {
                    MusicUtil.volumePlus(context);
                    //手机音量自减
                } else if (bean.getCurrentValue() == 253) {
                    MusicUtil.volumeMinus(context);
                } else {
                    //设置音量
                    MusicUtil.setVolume(context, bean.getCurrentValue());
                }
                // The maximum volume is read only for the log, and the return skips the broadcast
                // at the end of the method.
                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                Log.d("音量测试", "手机最大音量: " + maxVolume);
                return;
            default:
                return;
        }
        context.sendBroadcast(new Intent(action));
    }

    /**
     * 数据                    含义
     * 1-4byte	设备ID（固定的值）
     * 5-8byte	用户ID
     */
    private void parseUserIdOrDeviceId(MessageBean bean) {
        // Only the read order is handled, so replies to set and clear are ignored; at least 5
        // bytes are required before any decoding.
        if (bean.getOrder() == 0x01) {
            byte[] bytes = bean.getBytes();
            if (bytes == null || bytes.length < 5) {
                LogUtil.w("设备ID数据长度错误");
                return;
            }
            // The two IDs come from index ranges 1 to 5 and 5 to the end, passed to
            // NumberUtil.byteToInt; byte 0 lies outside both ranges.
            int device_id = NumberUtil.byteToInt(bytes, 1, 5);
            int user_id = NumberUtil.byteToInt(bytes, 5, bytes.length);

            LogUtil.d("设备ID：" + device_id + " 用户ID:" + user_id);

            // A negative device ID is reported as 0, while the user ID is passed on as decoded,
            // sign included.
            if (device_id < 0) {
                device_id = 0;
            }
            Intent intent = new Intent("com.solriza.wear.READ_DEVICE_OR_USER_ID_SUCCESS");
            intent.putExtra("userId", user_id);
            intent.putExtra("deviceId", device_id);

            context.sendBroadcast(intent);
        }
    }

    private void handleWatchRemindWay(MessageBean dataBean) {
        // Same change-only rule as handleHeartRate: a repeat of the stored state is not logged,
        // saved or broadcast.
        if (dataBean.getTrue_false() != SPUtil
                .get_watch_remind_way(context)) {
            LogUtil.d("手环提醒开关：" + (dataBean.getTrue_false() ? "开" : "关"));
            SPUtil.set_watch_remind_way(context, dataBean.getTrue_false());

            Intent intent = new Intent("com.solriza.wear.ALERT_WAY");
            intent.putExtra("state", dataBean.getTrue_false());
            context.sendBroadcast(intent);
        }
    }

    private void parseSyncFile(MessageBean bean) {
        String action;
        // Any order other than 1 or 2 returns before anything happens; placing the default label
        // before the cases does not change this.
        switch (bean.getOrder()) {
            default:
                return;
            case 1:
                action = "com.solriza.wear.DASHBOARD_SYNC_STATUS";
                break;
            case 2:
                // For order 2, str and the status are recorded in WatchApplication's params before
                // the id is checked, so this happens even when str is not a number.
                WatchApplication.addParam(bean.getStr(), String.valueOf(bean.getCurrentValue()));
                action = "com.solriza.wear.APP_SYNC_STATUS";
                break;
        }
        int id;
        try {
            // str must be decimal text; a null or non-numeric str throws NumberFormatException,
            // which is logged and ends the method. For str "17" and currentValue 3, the broadcast
            // carries id 17 and status 3.
            id = Integer.parseInt(bean.getStr());
        } catch (NumberFormatException e) {
            LogUtil.w("同步文件ID格式错误：" + bean.getStr());
            return;
        }
        Intent intent = new Intent(action);
        intent.putExtra("id", id);
        intent.putExtra("status", bean.getCurrentValue());
        context.sendBroadcast(intent);
    }

    private void parseProfile(MessageBean bean) {
        //解析个人信息
        if (bean.getStr() == null) {
            return;
        }
        // Expects height|weight|gender as built by C7SHelper.setPersonInfo, e.g. "170.0|65.5|1";
        // the values are only checked and logged, not stored.
        String per_info[] = bean.getStr().trim().split("\\|");
        if (per_info.length < 3) {
            LogUtil.w("个人信息格式错误：" + bean.getStr());
            return;
        }
        float height;
        float weight;
        int sex;
        try {
            height = Float.parseFloat(per_info[0]);
            weight = Float.parseFloat(per_info[1]);
            sex = Integer.parseInt(per_info[2]);
        } catch (NumberFormatException e) {
            LogUtil.w("个人信息格式错误：" + bean.getStr());
            return;
        }

        LogUtil.d("个人信息 身高：" + height + " 体重：" + weight + " 性别：" + sex);
    }

    private void parseHisData(MessageBean bean) {
        if (bean.getBytes() == null) {
            return;
        }
        // The bytes are stored in the database as hex text, while the UTF-8 decoding is used only
        // for the log.
        String data = NumberUtil.bytesToHex(bean.getBytes());
        String string = null;
        try {
            string = new String(bean.getBytes(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        LogUtil.d("历史原始数据:" + string);
        // The refresh time is stamped as soon as history bytes arrive and before the save, so it
        // changes even when the save fails or the record was already uploaded.
        WatchApplication.bleSrcResultRefreshTime = System.currentTimeMillis();
        BleSrc bleSrc = DBHelper.addBleSrc(data);
        if (bleSrc == null) {
            LogUtil.e("蓝牙原始数据保存数据库失败");
            return;
        }
        // A record already marked as uploaded is not sent again.
        if (bleSrc.isUploaded()) {
            LogUtil.d("蓝牙原始数据已上传过");
            return;
        }
        syncPresenter.uploadBle(bleSrc);
    }

    private void parseRaiseToWakeState(MessageBean bean) {
        //设置抬手亮屏成功
        if (bean.getTrue_false()) {
            LogUtil.d("抬手亮屏 开");
        } else {
            LogUtil.d("抬手亮屏 关");
        }
        DeviceSP.setBrightScreen(context, bean.getTrue_false());
    }

    private void parseCall(MessageBean bean) {
        try {
            // Only accept and reject act, and other orders do nothing; any exception from
            // CallHelper is logged by its message and does not propagate out of parse.
            switch (bean.getOrder()) {
                case BluetoothCMD.ORDER_CALL_ACCEPT:
                    CallHelper.getsInstance(context).acceptCall(context);
                    break;
                case BluetoothCMD.ORDER_CALL_REJECT:
                    CallHelper.getsInstance(context).rejectCall(context);
                    break;
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }

    private void parseSportTarget(MessageBean bean) {
        if (bean.getStr() == null) {
            return;
        }
        int target;
        try {
            // The target is parsed only to check and log it; nothing is stored.
            target = Integer.parseInt(bean.getStr().trim());
        } catch (NumberFormatException e) {
            LogUtil.w("运动目标格式错误：" + bean.getStr());
            return;
        }
        LogUtil.d("运动目标：" + target);
    }

    private void parseDeviceInfo(MessageBean bean) {
        String str = bean.getStr();
        LogUtil.d("设备信息：" + str);
        if (str == null) {
            return;
        }
        //第三段为型号名称
        String[] infos = str.split("\\|");
        if (infos.length < 3) {
            LogUtil.w("设备信息格式错误：" + str);
            return;
        }
        // For "a|b|M1" the model name is "M1", which is stored under KEY_MODEL_NAME and then
        // broadcast; fields after the third are ignored.
        String modelName = infos[2];
        DeviceSP.setString(context, "KEY_MODEL_NAME", modelName);
        Intent intent = new Intent("com.solriza.wear.DEVICE_INFO_SUCCESS");
        intent.putExtra("modelName", modelName);
        context.sendBroadcast(intent);
    }

}
