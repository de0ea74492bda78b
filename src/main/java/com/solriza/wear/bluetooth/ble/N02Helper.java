/*
 * Builds command frames for a wearable over BLE, with one static method per command and no shared
 * state. Short payloads go to the inherited sendCMD or sendCMDSync along with a command code.
 * Longer or variable commands build the whole array themselves: a zero high byte, a length byte,
 * the command code, the fields and two spare bytes at the end. That array goes through the
 * inherited CRC and then to BleUtil.broadcastWriteBle. The Context argument only reaches those
 * send calls.
 */
package com.solriza.wear.bluetooth.ble;

import android.content.Context;

import com.solriza.ble.utils.BleUtil;
import com.solriza.wear.pojo.DeviceContact;
import com.solriza.wear.utils.DateUtil;
import com.solriza.wear.utils.NumberUtil;
import com.solriza.wear.utils.StringUtil;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.xutils.common.util.LogUtil;

public class N02Helper extends BaseHelper{


    /**
     * The cast keeps only the low 8 bits of version, so 300 is sent as 44.
     */
    public static void syncSystem(Context context, int version) {
        byte[] data = new byte[1];
        data[0] = (byte) version;
        sendCMD(context, 0x20, data);
    }

    /**
     * 读取运动数据
     *
     * @param context
     */
    public static void readSportNow(Context context) {
        LogUtil.d("开始读取时时运动数据");
        byte[] data = new byte[1];
        data[0] = 0x00;
        sendCMD(context, 0x11, data);
    }

    /**
     * 同步固件信息
     *
     * @param context
     */
    public static void syncInfo(Context context) {
        LogUtil.d("开始获取手环信息");
        byte[] data = new byte[1];
        data[0] = 0x00;
        sendCMD(context, 0x21, data);
    }

    /**
     * 查找设备
     *
     * @param context
     * @param open
     */
    public static void findDevice(Context context, boolean open) {
        LogUtil.d("开始查找设备");
        // The length byte counts the command code plus the payload: here one command byte and one
        // flag make 2. The array is 3 header bytes, 1 payload byte and 2 trailing bytes, which
        // gives 6.
        byte[] data = new byte[6];
        data[0] = 0x00;
        data[1] = 0x02;//低字节对齐
        data[2] = 0x15;//分类id
        data[3] = (byte) (open ? 0x01 : 0x00);
        CRC(data);
        BleUtil.broadcastWriteBle(context, "", "", "", "", data
                , false, true);
    }

    /**
     * 同步时间
     *
     * @param context
     */
    public static void syncTime(Context context) {

        // Adds the offset parsed from DateUtil.getCurrentTimeZone as hours to epoch seconds, so
        // the device receives local seconds. For example, "8" adds 28800 and "5.5" adds 19800.
        int sec = (int) (System.currentTimeMillis() / 1000
                + (long) (3600 * Double.parseDouble(DateUtil.getCurrentTimeZone())));
        LogUtil.d("开始同步时间:" + sec);
        // The four bytes of the shifted seconds fill data[0] to data[3]. Then come a fixed zero
        // byte and the 12-hour flag.
        byte[] dataTime = NumberUtil.intToByteArray(sec, false);
        byte[] data = new byte[6];
        System.arraycopy(dataTime, 0, data, 0, dataTime.length);
        int timeZone = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / (60 * 60 * 1000);
        //是否是12小时制 01 12 00 24
        boolean is12 = DateUtil.getIs12HourFormat(context);
        LogUtil.d("是否是12小时制:" + is12);
        data[4] = 0x00;
        //是否是12小时制 01 12 00 24
        data[5] = (byte) (is12 ? 0x01 : 0x00);
        sendCMD(context, 0x10, data);
    }

    /**
     * 读取电量
     *
     * @param context
     */
    public static void readBattery(Context context) {
        LogUtil.d("开始读取电量");
        byte[] data = new byte[1];
        data[0] = 0x00;
        sendCMD(context, 0x12, data);
    }

    /**
     * 设置翻腕亮屏
     */
    public static void setBrightScreen(Context context, boolean isOn) {
        LogUtil.d("开始设置翻腕亮屏");
        byte[] data = new byte[]{(byte) (isOn ? 0x01 : 0x00)};
        sendCMD(context, 0x2f, data);
    }

    /**
     * 设置自动测量心率
     *
     * @param context
     * @param one       一键开启
     * @param run       跑步模式
     * @param sampRate  采样间隔
     */
    public static void setAutoMeasuringHeartRate(Context context, boolean one
            , boolean run, int sampRate) {
        // One-key mode sends format 0x02 with only the run flag, for a length of 3. The other mode
        // sends format 0x01 and adds the sampling interval, which is why that array is one byte
        // longer and its length is 4. sampRate is cut to one byte.
        byte[] data;
        if (one) {
            data = new byte[7];
            data[0] = 0x00;//低字节对齐
            data[1] = 0x03;//长度
            data[2] = 0x25;//命令码
            data[3] = 0x02;//指令格式
            data[4] = (byte) (run ? 0x01 : 0x00);//是否支持跑步模式
        }
        else {
            data = new byte[8];
            data[0] = 0x00;//低字节对齐
            data[1] = 0x04;//长度
            data[2] = 0x25;//命令码
            data[3] = 0x01;//指令格式
            data[4] = (byte) (run ? 0x01 : 0x00);//是否支持跑步模式
            data[5] = (byte) sampRate;//采集间隔
        }
        CRC(data);
        BleUtil.broadcastWriteBle(context, "", "", "", "", data
                , false, false);
    }

    /**
     * 开启停止手环心率测量
     *
     * @param context
     * @param open
     */
    public static void measuringHeartRate(Context context, boolean open) {
        LogUtil.d("" + open);
        byte[] data = new byte[]{(byte) (open ? 0x01 : 0x00)};
        sendCMD(context, 0x14, data);
    }

    /**
     * 消息提醒
     *
     * @param context
     * @param msgId
     */
    public static void messageAlert(Context context, int msgId, int type, String alertName
            , String titile, String content) {
        LogUtil.d("messageAlert--id:" + msgId + ",type:" + type + ",pkg" + alertName
                + ",title:" + titile + ",content:" + content);
        // Truncation counts characters, not bytes, so multi-byte characters can still encode to
        // more than 50 bytes.
        if (content.length() > 50) {
            content = content.substring(0, 50);
        }

        byte[] msgIdByte = NumberUtil.intToByteArray(msgId, true);
        byte[] alertNameByte = alertName.getBytes();
        byte[] titleByte = titile.getBytes();
        byte[] contentByte = content.getBytes();
        // Sums header 3, message id 4, type 1, time 12, name, separator, title, separator and
        // content. With name "abc", title "Hi" and content "ok" this gives 29. The array is then
        // 34 bytes and the length field is 30.
        int sumlen = 3 + 4 + 1 + 12 + alertNameByte.length + 1 + titleByte.length
                + 1 + contentByte.length;
        int len = sumlen + 5;
        byte[] data = new byte[len];
        // short2Byte supplies the two length bytes at the front.
        System.arraycopy(NumberUtil.short2Byte(sumlen + 1)
                , 0, data, 0, 2);//低字节对齐 长度
        data[2] = 0x1e;//命令码
        System.arraycopy(msgIdByte, 0, data, 3, msgIdByte.length);//消息ID
        data[7] = (byte) type;//消息类型
        // The layout reserves 12 bytes for this formatted time, and the following offsets use
        // timeByte.length.
        byte[] timeByte = DateUtil.format(new Date(), "").getBytes();
        System.arraycopy(timeByte, 0, data, 8, timeByte.length);//时间12字节
        System.arraycopy(alertNameByte, 0, data, 8 + timeByte.length, alertNameByte.length);//提醒名
        // The +1 skips a byte that stays zero from array creation, which separates the name from
        // the title. The content offset adds a second +1 for the same reason.
        System.arraycopy(titleByte, 0, data, 8 + timeByte.length + alertNameByte.length + 1
                , titleByte.length);//标题
        System.arraycopy(contentByte, 0, data
                , 8 + timeByte.length + alertNameByte.length + 1 + titleByte.length + 1
                , contentByte.length);//内容
        CRC(data);
        LogUtil.d("发送来电指令：");
        // This write passes a third boolean, unlike the shorter frames above.
        BleUtil.broadcastWriteBle(context, "", "", "", "", data, false, false, false);
    }

    /***设置联系人 读取则isRead为true 设置则isRead 为 false*/
    public static void contact(Context context, boolean isRead, List<DeviceContact> contacts) {
        // Reading sends the single byte 0x01 with command 0x26 and returns before any contact is
        // touched.
        if (isRead) {
            LogUtil.d("开始读取联系人");
            byte[] data = new byte[1];
            data[0] = 0x01;
            sendCMD(context, 0x26, data);
            return;
        }
        LogUtil.d("开始设置联系人");
        //总共发3包
        //总长度为7+32*5
        for (int i = 0; i < 3; i++) {
            byte[] data = new byte[7 + 32 * 5];
            data[0] = 0x00;//低字节对齐
            // 3 + 160 = 163 still fits the single length byte and goes out as 0xA3.
            data[1] = (byte) (3 + 32 * 5);//长度
            data[2] = 0x26;//命令码
            data[3] = 0x02;//指令格式
            // The packet index runs from 1 to 3 so the device can order the packets.
            data[4] = (byte) (i + 1);
            for (int j = 0; j < 5; j++) {
                // Slot j starts 32 bytes after slot j-1, past the 5-byte header; for example, j=2
                // starts at 69. The name goes first and the number at offset 16.
                int index = 5 + j * 32;
                if (i * 5 + j < contacts.size()) {
                    DeviceContact contact = contacts.get(i * 5 + j);
                    byte[] nameByte = contact.getName().getBytes();//16位
                    byte[] numberByte = contact.getNumber().getBytes();//16位
                    System.arraycopy(nameByte, 0, data, index, nameByte.length);
                    System.arraycopy(numberByte, 0, data, index + 16, numberByte.length);
                }
                CRC(data);
            }
            BleUtil.broadcastWriteBle(context, "", "", "", "", data, false, false, false);
        }

    }

    /**
     * 同步运动目标
     *
     * @param context
     * @param target
     */
    public static void setSportTarget(Context context, int target) {
        LogUtil.d("开始设置运动目标");
        // The goal is sent as the four bytes from intToByteArray with no extra fields.
        byte[] data = NumberUtil.intToByteArray(target, false);
        sendCMD(context, 0x1d, data);
    }

    /**
     * 同步个人信息
     *
     * @param context
     * @param height
     * @param weight
     * @param age
     */
    public static void setProfile(Context context
            , int height, int weight, int age) {
        LogUtil.d("开始设置个人信息，height:" + height + " weight:" + weight + "" + age);
        byte[] data = new byte[3];
        // Each value is cut to one byte, so anything above 255 wraps; for example, 300 becomes 44.
        data[0] = (byte) height;
        data[1] = (byte) weight;
        data[2] = (byte) age;
        sendCMD(context, 0x22, data);
    }

    /**
     * 辅助输入
     *
     * @param context
     * @param content
     */
    public static void inputText(Context context, String content) {
        byte[] textByte = content.getBytes();
        LogUtil.d("开始发送辅助输入命令:" + NumberUtil.bytesToHex(textByte));
        // The frame is 3 header bytes, the text and 2 trailing bytes. The single length byte holds
        // text+1, so only texts up to 254 bytes fit, and data[0] stays zero.
        byte[] data = new byte[3 + textByte.length + 2];
        data[0] = 0x00;//低字节对齐
        data[1] = (byte) (textByte.length + 1);//长度
        data[2] = 0x1f;//命令码
        System.arraycopy(textByte, 0, data, 3, textByte.length);//内容
        CRC(data);
        BleUtil.broadcastWriteBle(context, "", "", "", "", data, false, false);
    }

    /**
     * 拍照
     *
     * @param context
     */
    public static void takeAPicture(Context context, boolean isOpen) {
        byte[] data = new byte[6];
        data[0] = 0x00;
        data[1] = 0x02;
        data[2] = 0x16;
        data[3] = (byte) (isOpen ? 1 : 0);
        CRC(data);
        BleUtil.broadcastWriteBle(context, "", "", "", "", data
                , false, false);
    }

    /***
     * 读取所有数据
     */
    public static void uploadData(Context context) {
        LogUtil.d("开始读取同步数据");
        byte[] data = new byte[1];
        data[0] = 0x05;
        // uploadData and synStepHis send the same frame: command 0x28 with selector 0x05. The
        // heart and sleep methods below differ only in the selector.
        sendCMDSync(context, 0x28, data);
    }

    /***
     * 同步计步数据
     */
    public static void synStepHis(Context context) {
        LogUtil.d("同步计步数据");
        byte[] data = new byte[1];
        data[0] = 0x05;
        sendCMDSync(context, 0x28, data);
    }

    /***
     * 同步心跳数据
     */
    public static void synHrHis(Context context) {
        byte[] data = new byte[1];
        data[0] = 0x04;
        sendCMDSync(context, 0x28, data);
    }

    /***
     * 同步睡眠数据
     */
    public static void synSleepHis(Context context) {
        byte[] data = new byte[1];
        data[0] = 0x03;
        sendCMDSync(context, 0x28, data);
    }

    /***
     * 读取 模块编号
     */
    public static void deviceIdOrUserId(Context context, int type, int userId) {
        LogUtil.d("deviceIdOrUserId type:" + type + "" + userId);
        byte[] data;
        // A userId of 0 sends only the type, with length 2. Any other id adds four bytes at offset
        // 4 and sets length 6, so the array grows from 6 to 10.
        if (userId == 0) {
            data = new byte[4 + 2];
            data[1] = 0x02;//长度
        } else {
            data = new byte[8 + 2];
            data[1] = 0x06;
            byte[] userIdByte = NumberUtil.intToByteArray(userId, true);
            System.arraycopy(userIdByte, 0, data, 4, userIdByte.length);
        }
        data[2] = 0x2a;//命令码
        data[3] = (byte) type;
        CRC(data);
        LogUtil.d("deviceIdOrUserId:" + NumberUtil.bytesToHex(data));
        BleUtil.broadcastWriteBle(context, "", "", "", "", data, false, false);
    }

    /***
     * 同步语言
     */
    public static void syncLang(Context context) {
        LogUtil.d("开始同步语言");
        Locale locale = Locale.getDefault();
        // Sends a language-country tag such as "en-US" as raw bytes with no length prefix of its
        // own.
        String lang = locale.getLanguage() + "-" + locale.getCountry();
        byte[] data = lang.getBytes();
        sendCMD(context, 0x24, data);
    }

    /***
     * 重置出厂设置
     */
    public static void reset(Context context) {
        LogUtil.d("开始恢复出厂设置");
        byte[] data = new byte[1];
        data[0] = (byte) 0x00;
        sendCMD(context, 0x2c, data);
    }

    /***
     * 获取睡眠授权码
     */
    public static void readSleepAuth(Context context) {
        LogUtil.d("开始读取睡眠授权Token");
        byte[] data = new byte[1];
        data[0] = (byte) 0x00;
        sendCMD(context, 0x30, data);
    }

    /***
     * 设置睡眠授权码
     */
    public static void setSleepAuth(Context context, String token) {
        LogUtil.d("setSleepAuth length:" + (token == null ? 0 : token.length()));
        // Decodes the hex token to bytes and puts 0x01 in front to mark a set. readSleepAuth uses
        // the same code 0x30 with 0x00 to request the token.
        byte[] tokenByte = StringUtil.hexToByteArray(token);
        byte[] data = new byte[tokenByte.length + 1];
        data[0] = (byte) 0x01;
        System.arraycopy(tokenByte, 0, data, 1, tokenByte.length);
        sendCMD(context, 0x30, data);
    }

    /***
     * 设置提醒开关
     */
    public static void setWatchRemindWay(Context context, boolean check) {
        LogUtil.d("设置提醒开关：" + check);
        byte[] data = new byte[]{(byte) (check ? 0x01 : 0x00)};
        sendCMD(context, 0x1c, data);
    }

    /***
     * 设置公英制 00h=公制，01h=英制。
     */
    public static void setUnit(Context context, int type) {
        LogUtil.d("" + type);
        byte[] data = new byte[1];
        // Any value other than 1 falls back to 0.
        data[0] = (byte) (type == 1 ? 1 : 0);
        sendCMD(context, 0x29, data);
    }

}
