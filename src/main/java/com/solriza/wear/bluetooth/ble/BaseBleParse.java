/*
 * Decodes packets received from the watch over BLE and turns them into database rows, preference
 * writes and app broadcasts. Each handler gets the packet as raw bytes, as an Integer list indexed
 * at the same offsets, or both, and reads fields at fixed positions. History packets go through
 * parseSrc, which checks the login and the bound device, stores sport rows by sub-type, then saves
 * the raw hex and uploads it through the SyncPresenter, which is given this object as its
 * SyncCallback. The other protected handlers update DeviceSP or SPUtil and broadcast intents so
 * the UI can refresh.
 */
package com.solriza.wear.bluetooth.ble;

import android.content.Context;
import android.content.Intent;

import com.solriza.ble.utils.StringUtil;
import com.solriza.wear.WatchApplication;
import com.solriza.wear.bluetooth.BaseParse;
import com.solriza.wear.callback.SyncCallback;
import com.solriza.wear.db.BleSrc;
import com.solriza.wear.db.DBHelper;
import com.solriza.wear.db.helper.HRHelper;
import com.solriza.wear.db.helper.SportDetailHelper;
import com.solriza.wear.db.helper.SportHelper;
import com.solriza.wear.pojo.BleDevice;
import com.solriza.wear.presenter.SyncPresenter;
import com.solriza.wear.presenter.SyncPresenterImpl;
import com.solriza.wear.sp.DeviceSP;
import com.solriza.wear.utils.MusicUtil;
import com.solriza.wear.utils.NumberUtil;
import com.solriza.wear.utils.SPUtil;

import java.util.ArrayList;
import java.util.Date;

import org.xutils.common.util.LogUtil;

public class BaseBleParse extends BaseParse implements SyncCallback {
    /**
     * Created once in the constructor with this object as the callback; parseSrc hands it each
     * saved raw record for upload.
     */
    private SyncPresenter syncPresenter;

    public BaseBleParse(Context context) {
        super(context);
        syncPresenter = new SyncPresenterImpl(context, this);//上传项目服务器
    }

    /**
     * Has an empty body in this class, so calling it on a plain BaseBleParse ignores the packet.
     */
    public void parse(String contentId, ArrayList<Integer> array, byte[] body) {
    }

    /**
     * 解析历史数据，保存后上传到项目服务器
     */
    public void parseSrc(byte[] data, ArrayList<Integer> array) {

        // Updated before any check, so the timestamp moves even when the packet is later rejected
        // for a missing user or device.
        WatchApplication.bleSrcResultRefreshTime = System.currentTimeMillis();

        String ble_data = NumberUtil.bytesToHex(data);

        // Incremented before the early returns below, so a rejected packet is still counted as a
        // task.
        WatchApplication.bleUploadTaskNumber++;

        // Broadcasts only on the transition to 1, so a burst of history packets sends one refresh.
        if (WatchApplication.dataSyncStatus != 1) {
            WatchApplication.dataSyncStatus = 1;
            context.sendBroadcast(new Intent("com.solriza.wear.REFRESH_SYNC_DATA_STATUS"));
        }

        LogUtil.d("历史数据：" + ble_data);

        BleDevice bleDevice = DeviceSP.getBindDevice(context);

        if (WatchApplication.user == null) {
            LogUtil.w("用户未登录，历史数据无法保存");
            return;
        }

        if (bleDevice == null) {
            LogUtil.w("未绑定设备，历史数据无法保存");
            return;
        }

        if (bleDevice.getDeviceId() == 0) {
            LogUtil.w("设备ID为0，历史数据无法保存");
            return;
        }

        int userId = WatchApplication.user.getId();
        int deviceId = bleDevice.getDeviceId();

        // Byte 3 picks the history kind: 1 is daily summaries and 2 is hourly detail. Any other
        // value adds no sport rows, but the raw packet is still saved and uploaded below.
        switch (array.get(3)) {
            case 1:
                parseHistorySport(userId, deviceId, data, array);
                break;
            case 2:
                parseHistorySportDetail(userId, deviceId, data, array);
                break;
        }

        // Saved for every sub-type; a null result stops the upload.
        BleSrc bleSrc = DBHelper.addBleSrc(ble_data);

        if (bleSrc == null) {
            LogUtil.e("蓝牙原始数据保存数据库失败");
            return;
        }

        syncPresenter.uploadBle(bleSrc);
    }

    /**
     * 运动汇总数据，每天19个字节：年 月 日 步数 目标 距离 热量
     */
    private void parseHistorySport(int userId, int deviceId, byte[] data, ArrayList<Integer> array) {

        LogUtil.i("开始解析运动汇总数据，size:" + array.size());

        // 长度为137时包含7天，否则8天
        int count = array.size() == 137 ? 7 : 8;

        // Day i starts at 4 + 19*i, so day 2 starts at 42. Its date is at +0..+2, steps at +3..+6,
        // target at +7..+10, distance at +11..+14 and calories at +15..+18. With 137 entries, 7
        // days span indexes 4..136.
        for (int i = 0; i < count; i++) {
            int offset = (i * 19) + 4;
            // Skips a day whose date bytes would fall past the end of the list.
            if ((offset + 2) >= array.size()) {
                continue;
            }

            // A year byte of 0xff or 0x00 marks an empty day slot.
            if (array.get(offset) == 0xff || array.get(offset) == 0x00) {
                continue;
            }

            // Prefixes the two-digit year byte with "20" and zero-pads the month and day to two
            // digits.
            String date = new StringBuilder()
                    .append("20")
                    .append(array.get(offset))
                    .append("-")
                    .append(StringUtil.fillZero(array.get(offset + 1), 2))
                    .append("-")
                    .append(StringUtil.fillZero(array.get(offset + 2), 2))
                    .toString();
            int step = NumberUtil.byteToInt(data, offset + 3, offset + 7);
            int target = NumberUtil.byteToInt(data, offset + 7, offset + 11);
            float distance = NumberUtil.getByteToFloat(data, offset + 11, offset + 15);
            // Distance and calories are rounded to one decimal place before storing.
            distance = NumberUtil.setScale(distance, 1);
            float cal = NumberUtil.getByteToFloat(data, offset + 15, offset + 19);
            cal = NumberUtil.setScale(cal, 1);

            LogUtil.i("运动汇总数据:" + date + " step：" + step + " target:" + target + " distance:" + distance + " calorie:" + cal);

            SportHelper.addSport(userId, deviceId, date, step, cal, distance, target);
        }
    }


    /**
     * 运动详情数据，每小时12个字节：步数 距离 热量
     */
    private void parseHistorySportDetail(int userId, int deviceId, byte[] data, ArrayList<Integer> array) {

        LogUtil.i("开始解析运动详情数据，size:" + data.length);

        // Taken from bytes 5..7 and shared by every hourly entry in the packet.
        String date = new StringBuilder()
                .append("20")
                .append(array.get(5))
                .append("-")
                .append(StringUtil.fillZero(array.get(6), 2))
                .append("-")
                .append(StringUtil.fillZero(array.get(7), 2))
                .toString();

        // Byte 4 selects the half day: 1 numbers the hours from 0, and any other value numbers
        // them from 12.
        int type = array.get(4);

        int len = data.length;

        // Counts the 12-byte hourly entries left after 14 bytes of framing. For example, a
        // 158-byte packet gives (158-14)/12 = 12 entries. A packet under 26 bytes gives zero or
        // less and stores nothing.
        int k = (len - 14) / 12;

        if (k == 0) {
            return;
        }

        int time = 0;

        // 非上半天的数据从12点开始
        if (type != 1) {
            time = 12;
        }

        for (int i = 0; i < k; i++) {
            // Entry i starts at byte 12 + 12*i and holds a 4-byte step count, then distance and
            // calories as 4-byte floats. The hour label advances once per entry.
            int offset = (i * 12) + 12;
            int step = NumberUtil.byteToInt(data, offset, offset + 4);
            float distance = NumberUtil.getByteToFloat(data, offset + 4, offset + 8);
            float cal = NumberUtil.getByteToFloat(data, offset + 8, offset + 12);

            // dateStr carries only the hour, so hour 9 becomes "... 09"; the ":00" appears only in
            // the log.
            String dateStr = date + " " + StringUtil.fillZero(time, 2);
            LogUtil.i("运动详情：" + dateStr + " " + StringUtil.fillZero(time, 2) + ":00 step:" + step + " distance:" + distance + " calories:" + cal);

            time++;

            SportDetailHelper.addSportDetail(userId, deviceId, dateStr, step, cal, distance);
        }

    }

    /**
     * 时时运动数据：步数 热量 距离
     */
    protected void baseParseSportNow(byte[] data) {

        // Steps, calories and distance are 4-byte ints at bytes 3, 7 and 11. Calories and distance
        // are divided by 1000 and rounded to two places, so a raw 12345 becomes 12.345 before
        // rounding.
        int step = NumberUtil.byteToInt(data, 3, 7);//步数
        float cal = NumberUtil.byteToInt(data, 7, 11);//热量
        cal = cal / 1000.0f;
        float distance = NumberUtil.byteToInt(data, 11, 15);//距离
        distance = distance / 1000.0f;
        cal = NumberUtil.setScale(cal, 2, true);
        distance = NumberUtil.setScale(distance, 2, true);

        LogUtil.d("时时运动数据 step：" + step + " calorie:" + cal + " distance:" + distance);

        // Stored before the broadcast, so receivers can use either the extras or DeviceSP.
        DeviceSP.updateSport(context, step, cal, distance);

        Intent intent = new Intent("com.solriza.wear.sport.now");
        intent.putExtra("step", step);
        intent.putExtra("calorie", cal);
        intent.putExtra("distance", distance);
        context.sendBroadcast(intent);
    }


    protected void baseParseHeartRate(boolean state) {
        // Writes and broadcasts only when the state differs from the stored one.
        if (state != SPUtil.get_heartRate_open_state(context)) {
            SPUtil.set_heartRate_open_state(context, state);

            Intent intent = new Intent("com.solriza.wear.CMD_HEART_RATE");// 是否开启了时时测量心率
            intent.putExtra("true_false", state);
            context.sendBroadcast(intent);
        }
    }

    protected void baseParseBattery(int battery) {
        LogUtil.d("电量:" + battery + "%");

        // Values outside 1..100, including 0, are logged but neither stored nor broadcast.
        if (battery <= 0 || battery > 100) {
            return;
        }

        DeviceSP.setBattery(context, battery);

        Intent intent = new Intent("com.solriza.wear.battery");
        intent.putExtra("battery", battery);
        context.sendBroadcast(intent);
    }

    protected void baseParseHR(int hr) {
        LogUtil.d("时时测量心率:" + hr);

        int HR_S = DeviceSP.getInt(context, "HR", 0);

        // A reading equal to the last stored one is not added to the heart-rate table again, but
        // the live broadcast below is still sent.
        if (HR_S != hr) {
            DeviceSP.setInt(context, "HR", hr);
            HRHelper.addHeartRate(new Date(), hr);
        }

        Intent intent = new Intent("com.solriza.wear.heart.rate.now");
        intent.putExtra("hr", hr);
        context.sendBroadcast(intent);
    }

    protected void baseParseTarget(byte[] data) {
        // The target is a 4-byte int at bytes 3..6. The broadcast carries no extras, so receivers
        // must read SPORT_TARGET from DeviceSP.
        int target = NumberUtil.byteToInt(data, 3, 7);
        LogUtil.d("运动目标：" + target);
        DeviceSP.setInt(context, "SPORT_TARGET", target);

        Intent intent = new Intent("com.solriza.wear.REFRESH_SPORT_TARGET");
        context.sendBroadcast(intent);
    }

    protected void baseParseMusicControl(ArrayList<Integer> array) {
        int action = array.get(3);
        int cmd = array.get(4);
        // Byte 3 is the action and byte 4 the command. Playback actions 2 to 5 need command 0xff,
        // and volume uses action 1 with 0xfe for up or 0xfd for down. Any other pair is ignored.
        if (action == 0x04 && cmd == 0xff) {
            LogUtil.d("上一曲");
            context.sendBroadcast(new Intent("com.solriza.wear.MUSIC_PREVIOUS"));
        } else if (action == 0x05 && cmd == 0xff) {
            LogUtil.d("下一曲");
            context.sendBroadcast(new Intent("com.solriza.wear.MUSIC_NEXT"));
        } else if (action == 0x02 && cmd == 0xff) {
            LogUtil.d("播放");
            context.sendBroadcast(new Intent("com.solriza.wear.MUSIC_PLAY"));
        } else if (action == 0x03 && cmd == 0xff) {
            LogUtil.d("暂停");
            context.sendBroadcast(new Intent("com.solriza.wear.MUSIC_PAUSE"));
        } else if (action == 0x01 && cmd == 0xfe) {
            LogUtil.d("加音量");
            MusicUtil.volumePlus(context);
        } else if (action == 0x01 && cmd == 0xfd) {
            LogUtil.d("减音量");
            MusicUtil.volumeMinus(context);
        }
    }

    /**
     * 设备信息：名称|版本
     */
    protected void baseParseDeviceInfo(byte[] data) {
        int len = data.length;//长度
        // Drops 3 leading and 2 trailing bytes, so a 20-byte packet yields 15 text bytes copied
        // from offset 3.
        len -= 5;

        byte[] infoByte = new byte[len];
        System.arraycopy(data, 3, infoByte, 0, len);
        // Decoded with the platform default charset.
        String info = new String(infoByte);

        LogUtil.d("设备信息：" + info);

        String[] infos = info.split("\\|");//名称和版本
        // Anything other than exactly two non-empty-ending parts is rejected; for example, "name|"
        // splits into one part. Only the version is stored.
        if (infos.length != 2) {
            LogUtil.d("设备信息长度错误");
            return;
        }

        String name = infos[0];
        String version = infos[1];

        DeviceSP.setString(context, "VERSION", version);
    }

    protected void baseParseCamera(int action) {
        // Action 0 opens the camera, 1 takes a picture and 2 closes it; other values send nothing.
        switch (action) {
            case 0:
                //打开相机
                context.sendBroadcast(new Intent("com.solriza.wear.OPEN_CAMERA"));
                break;
            case 1:
                //拍照
                context.sendBroadcast(new Intent("com.solriza.wear.TAKE_A_PICTURE"));
                break;
            case 2:
                //关闭相机
                context.sendBroadcast(new Intent("com.solriza.wear.CLOSE_CAMERA"));
                break;
            default:
        }
    }

    protected void baseParseAlert(ArrayList<Integer> array) {
        int open = array.get(3);//是否开启了手环提醒

        // Only 1 counts as on; every other value is stored as off.
        boolean openState = (open == 1);

        LogUtil.d("手环提醒开关：" + (openState ? "开" : "关"));

        SPUtil.set_watch_remind_way(context, openState);

        Intent intent = new Intent("com.solriza.wear.ALERT_WAY");
        intent.putExtra("state", openState);
        context.sendBroadcast(intent);
    }

    /**
     * 设备联系人，每包最多5个，全为0xff或0x00的联系人跳过
     */
    protected void baseParseContact(byte[] data, ArrayList<Integer> array) {
        // Up to five 32-byte slots start at byte 5, so slot 2 starts at 69. Each slot holds a
        // 16-byte name followed by a 16-byte number.
        for (int i = 0; i < 5; i++) {
            int offset = i * 32 + 5;//跳过前面5位，每一个联系人用32位

            int count1 = 0;//255
            int count2 = 0;//0
            for (int j = 0; j < 32; j++) {
                if (array.get(offset + j) == 0xff) {
                    count1++;
                } else if (array.get(offset + j) == 0x00) {
                    count2++;
                }
            }

            // A slot is skipped only if all 32 bytes are 0xff or all are 0x00; a slot mixing the
            // two is still decoded.
            if (count1 == 32 || count2 == 32) {
                continue;
            }

            //获取名字和手机号码
            byte[] nameBytes = new byte[16];//名字占用16位
            byte[] numberBytes = new byte[16];//手机号码占用16位

            System.arraycopy(data, offset, nameBytes, 0, 16);
            System.arraycopy(data, offset + 16, numberBytes, 0, 16);

            nameBytes = NumberUtil.moveEndEmpty(nameBytes);
            numberBytes = NumberUtil.moveEndEmpty(numberBytes);

            String name = new String(nameBytes);//名字
            String number = new String(numberBytes);//手机号码

            LogUtil.d("设备联系人 name:" + name + " number:" + number);
            Intent intent = new Intent("com.solriza.wear.Read.contact");
            intent.putExtra("name", name);
            intent.putExtra("number", number);
            context.sendBroadcast(intent);
        }

        // 读取完成
        if (array.get(4) == 0x03) {
            context.sendBroadcast(new Intent("com.solriza.wear.READ_CONTACT_DONE"));
        }
    }


    protected void baseParseProfile(ArrayList<Integer> array) {
        // Height, weight and gender are single bytes 3, 4 and 5, stored as they are.
        int height = array.get(3);//身高
        int weight = array.get(4);//体重
        int gender = array.get(5);//性别

        LogUtil.d("手环个人信息 身高：" + height + " 体重：" + weight + " 性别：" + gender);

        DeviceSP.setUserInfo(context, height, weight, gender);

        Intent intent = new Intent("com.solriza.wear.REFRESH_PROFILE");
        context.sendBroadcast(intent);
    }

    protected void baseParseAutoMeasuringHeartRate(ArrayList<Integer> array) {
        // Byte 3 is the kind: 1 is heart rate, 3 is blood oxygen, and any other value is ignored.
        // Byte 4 means on when it is 1, and byte 5 is the interval, logged in minutes for heart
        // rate and in hours for oxygen.
        int type = array.get(3);
        if (type == 1) {//心率
            int state = array.get(4);
            boolean openState = (state == 1);
            int interval = array.get(5);

            LogUtil.d("手环自动测试心率：" + openState + " " + interval + " 分钟");

            DeviceSP.setAutoMeasuringHeartRate(context, openState, interval);
        } else if (type == 3) {//血氧
            int state = array.get(4);
            boolean openState = (state == 1);
            int interval = array.get(5);

            DeviceSP.setAutoMeasuringHeartBo(context, openState, interval);

            LogUtil.d("手环自动测试血氧：" + openState + " " + interval + " 小时");
        }
    }

    protected void baseParseBrightScreen(ArrayList<Integer> array) {
        int open = array.get(3);// 是否开启了抬腕亮屏
        boolean openState = (open == 1);
        LogUtil.d("手环抬腕亮屏：" + (openState ? "开" : "关"));
        DeviceSP.setBrightScreen(context, openState);
    }

    /**
     * 写入ID 读取ID 清除用户数据
     */
    protected void baseParseDeviceIdOrUserId(byte[] data, ArrayList<Integer> array) {
        // Byte 3 is the reply kind. Only kind 1 carries data; kinds 2 to 5 just log.
        switch (array.get(3)) {
            case 1://读取用户ID和设备ID
                // 全为0xff表示未设置

                int userId = 0, deviceId = 0;

                // Each ID is 4 bytes (device at 4..7, user at 8..11) and is read only when at
                // least one of its bytes is not 0xff. An all-0xff ID is broadcast as 0.
                int an = 255;
                if ((array.get(4) != an) || (array.get(5) != an) || (array.get(6) != an) || (array.get(7) != an)) {
                    deviceId = NumberUtil.byteToInt(data, 4, 8);
                }

                if ((array.get(8) != an) || (array.get(9) != an) || (array.get(10) != an) || (array.get(11) != an)) {
                    userId = NumberUtil.byteToInt(data, 8, 12);
                }

                LogUtil.d("设备ID：" + deviceId + " 用户ID:" + userId);

                Intent intent = new Intent("com.solriza.wear.READ_DEVICE_OR_USER_ID_SUCCESS");
                intent.putExtra("userId", userId);
                intent.putExtra("deviceId", deviceId);
                context.sendBroadcast(intent);
                break;

            case 2://设置设备ID
                LogUtil.d("设置设备ID成功");
                break;
            case 3://设置用户ID
                LogUtil.d("设置用户ID成功");
                break;
            case 4:
                LogUtil.d("清除设备ID和用户ID成功");
                break;
            case 5:
                LogUtil.d("清除设备数据成功");
                break;
        }
    }

    /**
     * 文件同步
     */
    protected void baseParseFileSync(byte[] data, ArrayList<Integer> array) {
        int type = array.get(3);
        int sta = array.get(4);
        // Byte 3 is the sync type, byte 4 the status, and bytes 5..8 the id as a 4-byte int.
        int id = NumberUtil.byteToInt(data, 5, 9);

        String action = "";

        switch (type) {
            case 1:
                action = "com.solriza.wear.DASHBOARD_SYNC_STATUS";
                break;
            case 2://APP列表同步
            case 3://APP顺序同步
                // Types 2 and 3 also record the id-to-status pair in WatchApplication. Types other
                // than 1 to 3 return without a broadcast.
                WatchApplication.addParam(String.valueOf(id), String.valueOf(sta));
                action = "com.solriza.wear.APP_SYNC_STATUS";
                break;
            default:
                return;
        }

        Intent intent = new Intent(action);
        intent.putExtra("id", id);
        intent.putExtra("status", sta);
        context.sendBroadcast(intent);
    }


    /**
     * 通话结束
     */
    protected void baseParseCall(byte[] data, ArrayList<Integer> array) {
        // The packet contents are not read; every call to this method broadcasts call ended.
        context.sendBroadcast(new Intent("com.solriza.wear.end.call"));
    }

}
