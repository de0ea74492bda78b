/*
 * Builds command frames for the band and sends them over BLE. The methods that build frames by
 * hand show the layout. Byte 0 is 0, byte 1 counts the command byte plus the payload, byte 2 is
 * the command code and the payload follows. The array is two bytes longer than all of that, and
 * CRC is run on the whole array before BleUtil.broadcastWriteBle sends it. Most methods hand only
 * a code and payload to sendCMD or sendCMDSync from BaseHelper, and the rest build the frame
 * themselves when they need multi-part data or other write flags. The reply codes match the cases
 * dispatched in C16Parse.
 */
package com.solriza.wear.bluetooth.ble;

import android.content.Context;

import com.solriza.ble.utils.BleUtil;
import com.solriza.wear.pojo.DeviceContact;
import com.solriza.wear.utils.DateUtil;
import com.solriza.wear.utils.NumberUtil;
import com.solriza.wear.utils.StringUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.xutils.common.util.LogUtil;

public class C16Helper extends BaseHelper {

    /**
     * 同步系统
     */
    public static void syncSystem(Context context, int device_system) {
        // The system value is cast to one byte, so only its low 8 bits reach the band.
        byte[] sb = new byte[1];
        sb[0] = (byte) device_system;
        sendCMD(context, 32, sb);
    }


    /**
     * 读取时时运动数据
     */
    public static void readSportNow(Context context) {
        LogUtil.d("开始读取时时运动数据");
        byte[] sb = new byte[1];
        sb[0] = 0;
        sendCMD(context, 17, sb);
    }

    /**
     * 获取手环信息
     */
    public static void syncInfo(Context context) {
        LogUtil.d("开始获取手环信息");
        byte[] sb = new byte[1];
        sb[0] = 0;
        sendCMD(context, 33, sb);
    }

    /**
     * 查找设备
     */
    public static void findDevice(Context context, boolean isOpen) {
        LogUtil.d("开始查找设备");
        // The six bytes are the length 0x02 (command plus flag), command 21, a flag of 1 to start
        // or 0 to stop, and two trailing bytes. This is the only seven-argument broadcastWriteBle
        // call here whose last flag is true.
        byte[] sb = new byte[6];
        sb[0] = 0;
        sb[1] = 0x02;
        sb[2] = 21;
        sb[3] = (byte) (isOpen ? 1 : 0);
        CRC(sb);
        BleUtil.broadcastWriteBle(context, "", "", "", "", sb, false, true);
    }

    /**
     * 国际化时间同步
     */
    public static void syncTime(Context context) {
        // Payload layout: byte 0 is 1 when the phone uses 12-hour format and 0 otherwise, bytes 1
        // to 4 hold the epoch seconds from intToByteArray(time, false), and the time-zone ID bytes
        // follow. A 13-character ID such as Asia/Shanghai therefore gives an 18-byte payload.
        byte[] mTimeZone = TimeZone.getDefault().getID().getBytes();  //获取时区
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Milliseconds divided by 1000 give epoch seconds, which the int cast keeps as a signed
        // 32-bit value to fill the four-byte field.
        int time = (int) (calendar.getTimeInMillis() / 1000);  //获取时间戳
        byte[] is24Hour = new byte[1];
        is24Hour[0] = (byte) (DateUtil.getIs12HourFormat(context) ? 1 : 0); //获取是否是12小时
        byte[] bytes = new byte[5 + mTimeZone.length];
        System.arraycopy(is24Hour, 0, bytes, 0, 1);
        System.arraycopy(NumberUtil.intToByteArray(time, false), 0, bytes, 1, 4);
        System.arraycopy(mTimeZone, 0, bytes, 5, mTimeZone.length);
        sendCMD(context, 16, bytes);
    }


    /**
     * 读取手环电量
     */
    public static void readBattery(Context context) {
        LogUtil.d("开始读取电量");
        byte[] sb = new byte[1];
        sb[0] = 0;
        sendCMD(context, 18, sb);
    }

    /**
     * 设置翻腕亮屏
     */
    public static void setBrightScreen(Context context, boolean isOpen) {
        LogUtil.d("开始设置翻腕亮屏");
        byte[] sb = new byte[]{(byte) (isOpen ? 1 : 0)};
        sendCMD(context, 47, sb);
    }

    /**
     * Builds the command 37 frame by hand. With isHeartRate true the payload is only mode byte 2
     * and the on/off flag, so the length byte is 3 and the array is 7 bytes. Otherwise mode byte 1
     * is followed by the flag and an interval byte, giving length 4 and an 8-byte array. The time
     * is cast to a byte, so values above 255 keep only their low 8 bits.
     */
    public static void setAutoMeasuringHeartRate(Context context, boolean isHeartRate, boolean isOpen, int time) {
        byte[] sb = null;
        if (isHeartRate) {
            sb = new byte[7];
            sb[0] = 0x00;
            sb[1] = 0x03;
            sb[2] = 37;
            sb[3] = (byte) 0x02;  //模式
            sb[4] = (byte) (isOpen ? 1 : 0);
        } else {
            sb = new byte[8];
            sb[0] = 0x00;
            sb[1] = 0x04;
            sb[2] = 37;
            sb[3] = (byte) 0x01;
            sb[4] = (byte) (isOpen ? 1 : 0);
            sb[5] = (byte) time;
        }
        CRC(sb);
        BleUtil.broadcastWriteBle(context, "", "", "", "", sb, false, false);
    }

    /**
     * Uses the same frame shape as the interval branch of setAutoMeasuringHeartRate, with type
     * byte 3, and its reply reaches the same command 37 case in C16Parse.
     */
    public static void setAutoMeasuringHeartBo(Context context, boolean isOpen, int time) {
        byte[] sb = new byte[8];
        sb[0] = 0x00;
        sb[1] = 0x04;
        sb[2] = 37;
        sb[3] = (byte) 0x03;  //类型
        sb[4] = (byte) (isOpen ? 1 : 0);
        sb[5] = (byte) time;

        CRC(sb);
        BleUtil.broadcastWriteBle(context, "", "", "", "", sb, false, false);
    }

    /**
     * 测量心率
     */
    public static void measuringHeartRate(Context context, boolean isOpen) {
        LogUtil.d("" + isOpen);
        byte[] sb = new byte[]{(byte) (isOpen ? 1 : 0)};
        sendCMD(context, 20, sb);
    }


    /**
     * 消息提醒 或者来电
     */
    public static void messageAlert(Context context, int idKey, int type, String name, String title, String content) {
        LogUtil.d("messageAlert--id:" + idKey + ",type:" + type + ",pkg" + name + ",title:" + title + ",content:" + content);
        // Content is cut to its first 50 characters (not bytes) before encoding, which limits the
        // frame size for long notifications.
        if (content.length() > 50) {
            content = content.substring(0, 50);
        }
        byte[] id = NumberUtil.intToByteArray(idKey, true);
        byte[] mNameBt = name.getBytes();  //包名
        byte[] mTitleBt = title.getBytes();  //标题
        byte[] mContentBt = content.getBytes();  //内容
        // The 23 extra bytes cover id, type, time and separators. The length field holds length +
        // 1 and the array is length + 5. For example, name 3, title 4 and content 10 bytes give
        // length 40, a length field of 41 and a 45-byte array.
        int length = mNameBt.length + mTitleBt.length + mContentBt.length + 23;
        byte[] data = new byte[length + 5];
        byte[] lengths = NumberUtil.short2Byte(length + 1);
        System.arraycopy(lengths, 0, data, 0, 2);
        // The type is fixed at byte 7, so the id copied in from byte 3 must fit in bytes 3 to 6.
        data[2] = 30;
        //id
        System.arraycopy(id, 0, data, 3, id.length);
        //type
        data[7] = (byte) type;
        //time
        byte[] time = DateUtil.format(new Date(), "").getBytes();
        System.arraycopy(time, 0, data, 8, time.length);
        //name
        int nameIndex = 8 + time.length;
        System.arraycopy(mNameBt, 0, data, nameIndex, mNameBt.length);
        //title
        int titleIndex = nameIndex + mNameBt.length + 1;
        System.arraycopy(mTitleBt, 0, data, titleIndex, mTitleBt.length);
        //content
        System.arraycopy(mContentBt, 0, data, titleIndex + mTitleBt.length + 1, mContentBt.length);
        CRC(data);
        BleUtil.broadcastWriteBle(context, "", "", "", "", data, false, false, false);
    }

    /**
     * @param isRead  是否是读取联系人
     * @param contact 联系人列表
     */
    public static void contact(Context context, boolean isRead, List<DeviceContact> contact) {
        if (isRead) {
            LogUtil.d("开始读取联系人");
            byte[] sb = new byte[1];
            sb[0] = 1;
            sendCMD(context, 38, sb);
        } else {
            LogUtil.d("开始设置联系人");
            // Contacts go out in three frames of five 32-byte slots each, so at most 15 entries
            // are sent. Slot j of frame i takes contact i*5+j, with the name at the slot start and
            // the number 16 bytes later. For example, frame i=1, slot j=2 holds contact 7, with
            // the name at byte 69 and the number at byte 85.
            for (int i = 0; i < 3; i++) {
                // The 167 bytes are 2 length bytes, then 163 (0xa3) bytes for the command,
                // function, part number and 160 slot bytes, then 2 trailing bytes.
                byte[] sb = new byte[167];
                sb[0] = 0x00;              //帧头
                sb[1] = (byte) 0xa3;              //帧长
                sb[2] = 38;         //命令
                sb[3] = 0x02;              //功能
                sb[4] = (byte) (i + 1);    //第几次传输
                for (int j = 0; j < 5; j++) {
                    int index = 5 + 32 * j;
                    int k = i * 5 + j;
                    // Slots past the end of the list stay zero-filled, so a short list still sends
                    // all three frames.
                    if (k < contact.size()) {
                        byte[] mName = contact.get(k).getName().getBytes();
                        byte[] mNumber = contact.get(k).getNumber().getBytes();
                        System.arraycopy(mName, 0, sb, index, mName.length);
                        index += 16;
                        System.arraycopy(mNumber, 0, sb, index, mNumber.length);
                    }
                    CRC(sb);
                }
                BleUtil.broadcastWriteBle(context, "", "", "", "", sb, false, false, false);
            }
        }

    }

    /**
     * 设置目标步数
     */
    public static void setSportTarget(Context context, int target) {
        LogUtil.d("开始设置运动目标");
        // The target is encoded with intToByteArray(target, false), the same call syncTime uses
        // for its timestamp.
        sendCMD(context, 29, NumberUtil.intToByteArray(target, false));
    }

    /**
     * 设置个人信息
     */
    public static void setProfile(Context context, int heght, int weight, int sex, int age) {
        LogUtil.d("开始设置个人信息，height:" + heght + " weight:" + weight + "" + sex + "age:" + age);
        // Each value is cast to one byte, keeping only its low 8 bits, so a height of 180 is sent
        // as 0xB4.
        sendCMD(context, 34, new byte[]{(byte) heght, (byte) weight, (byte) sex, (byte) age});
    }

    /**
     * 传递输入的内容
     */
    public static void inputText(Context context, String content) {
        byte[] contents = content.getBytes();
        LogUtil.d("开始发送辅助输入命令");
        // The length byte counts the command plus the text. For example, "hi" gives length 3 and a
        // 7-byte array.
        byte[] sb = new byte[5 + contents.length];
        sb[0] = 0x00;
        sb[1] = (byte) (1 + contents.length);
        sb[2] = 31;
        System.arraycopy(contents, 0, sb, 3, contents.length);
        CRC(sb);
        BleUtil.broadcastWriteBle(context, "", "", "", "", sb, false, false);
    }

    /**
     * 拍照请求
     */
    public static void takeAPicture(Context context, boolean isOpen) {
        byte[] sb = new byte[6];
        sb[0] = 0x00;
        sb[1] = 0x02;
        sb[2] = 22;
        sb[3] = (byte) (isOpen ? 1 : 0);
        CRC(sb);
        BleUtil.broadcastWriteBle(context, "", "", "", "", sb, false, false);
    }

    /**
     * 同步手表数据
     */
    public static void uploadData(Context context) {
        LogUtil.d("开始读取同步数据");
        // uploadData and the syn*His methods all send command 40 through sendCMDSync and differ
        // only in their single selector byte.
        sendCMDSync(context, 40, new byte[]{0x0D});
    }

    /**
     * 历史
     * 步数
     * 心率
     * 血氧
     * 睡眠
     */
    public static void synStepHis(Context context) {
        sendCMDSync(context, 40, new byte[]{10});
    }

    public static void synHrHis(Context context) {
        sendCMDSync(context, 40, new byte[]{12});
    }

    public static void synBoHis(Context context) {
        sendCMDSync(context, 40, new byte[]{17});
    }

    public static void synSleepHis(Context context) {
        sendCMDSync(context, 40, new byte[]{11});
    }


    /**
     * 设置device id 或则 user id
     * <p>
     * idValue 为 0 时不发送 id
     */
    public static void deviceIdOrUserId(Context context, int type, int idValue) {
        LogUtil.d("deviceIdOrUserId type:" + type + "" + idValue);
        byte[] sb;
        // With idValue 0 the frame holds only the type (length 2, 6 bytes). Otherwise the id from
        // intToByteArray(idValue, true) is copied in from byte 4, giving length 6 and 10 bytes.
        if (idValue == 0) {
            sb = new byte[6];
            sb[0] = 0x00;
            sb[1] = 0x02;
        } else {
            byte[] id = NumberUtil.intToByteArray(idValue, true);
            sb = new byte[10];
            sb[0] = 0x00;
            sb[1] = 0x06;
            System.arraycopy(id, 0, sb, 4, id.length);
        }
        sb[2] = 42;
        sb[3] = (byte) type;
        CRC(sb);
        LogUtil.d("deviceIdOrUserId:" + NumberUtil.bytesToHex(sb));
        BleUtil.broadcastWriteBle(context, "", "", "", "", sb, false, false);
    }


    public static void syncLang(Context context) {
        LogUtil.d("开始同步语言");
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String country = locale.getCountry();
        // Sends the language and country joined by a hyphen, such as en-US. The code 36 reply in
        // C16Parse may trigger CmdHelper.syncLang.
        sendCMD(context, 36, (language + "-" + country).getBytes());
    }

    public static void readSleepAuth(Context context) {
        LogUtil.d("开始读取睡眠授权Token");
        // Function byte 0 reads the token, while setSleepAuth sends function byte 1 followed by
        // the token bytes. C16Parse handles the code 48 reply.
        sendCMD(context, 48, new byte[]{0});
    }

    public static void setSleepAuth(Context context, String token) {
        // The token arrives as a hex string, so 64 hex characters become 32 bytes and, with the
        // leading 0x01, a 33-byte payload.
        byte[] sb = StringUtil.hexToByteArray(token);
        byte[] data = new byte[sb.length + 1];
        data[0] = 0x01;
        System.arraycopy(sb, 0, data, 1, sb.length);
        sendCMD(context, 48, data);
    }

    public static void setWatchRemindWay(Context context, boolean isOpen) {
        LogUtil.d("设置提醒开关：" + isOpen);
        sendCMD(context, 28, new byte[]{(byte) (isOpen ? 1 : 0)});
    }

}
