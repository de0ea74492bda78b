/*
 * Defines the message vocabulary shared by the phone and the watch. Each CMD_ string is the cmd
 * value placed in a MessageBean, and each ORDER_ int is the order value that picks a sub-action
 * within one command. C7SHelper fills outgoing beans with these constants and C7SParse switches on
 * the same ones for incoming beans, so a value must be identical on both sides.
 */
package com.solriza.wear.bluetooth.classic;

public interface BluetoothCMD {

    /**
     * Command strings are matched by exact, case-sensitive String equality in C7SParse's switch,
     * so changing the text or casing of any value here changes which branch an incoming message
     * reaches.
     */
    String CMD_FUNC_CONFIG = "Func Config";//功能配置
    String CMD_BATTERY = "Battery";//电量

    String CMD_SYNCHRONIZE_TIME = "Synchronize time";//时间同步
    String CMD_HEALTH_DATA = "Health data";//健康数据
    String CMD_FIND_THE_TARGET = "Find the target";//查找设备
    String CMD_TURN_THE_WRIST = "TURN_THE_WRIST";//转腕亮屏
    String CMD_RESET_BLUETOOTH_COONECTION = "Reset Bluetooth connection";//重置蓝牙连接
    String CMD_BLUETOOTH_HANDSFREE = "Bluetooth Hands-free";//handsfree蓝牙数据
    String CMD_DEVICE_STATISTICS = "Device statistics";//设备统计
    String CMD_AUXILIARY_INPUT = "Auxiliary input";//辅助输入
    String CMD_FILE = "File";//文件
    String CMD_NOTIFICATION = "Notification";//通知
    String CMD_HEART_RATE = "Heart-rate";//测量心率
    String CMD_SYNC_DATA_UNIT = "Sync data unit";//同步手机单位
    String CMD_WATCH_REMIND_WAY = "Watch remind way";//手环提醒方式
    String CMD_SYNC_HIS_DATA = "Sync his data";//同步历史数据
    String CMD_WATCH_CALL_STATE = "Watch Call State";//通话状态控制
    String CMD_RAISE_TO_WAKE = "Raise to wake";//抬手亮屏
    String CMD_MOVING_TARGET = "Moving target";//运动目标
    String CMD_PERSONAL_INFO = "Personal info";//个人信息
    String CMD_REMOTE_CAMERA = "Remote camera";//远程相机
    String CMD_REMOTE_MUSIC = "Remote music";//远程音乐
    String CMD_SYNC_USER_ID_DEVICE_ID = "Sync userID deviceID";//同步用户或设备id
    String CMD_SYNC_FILE = "Sync file";//同步文件
    String CMD_SEND_RESET = "Send reset";//重置
    String CMD_WATCH_SLEEP_CLOCK = "set sleep clock";//手表设置睡眠闹钟
    String CMD_AMBIENT_CLOCK = "Ambient clock";


    String CMD_STRING = "String";
    String CMD_SLEEP_AUTH = "SLEEP_AUTH";
    String CMD_READ_CONTACT = "READ_CONTACT";//读取通讯录

    int ORDER_HEART_RATE = 4;   //心率

    /**
     * ORDER values only mean something within one command, and the same numbers repeat across
     * groups: 0 is health-data sync under CMD_HEALTH_DATA, ready under CMD_REMOTE_MUSIC and open
     * under CMD_REMOTE_CAMERA.
     */
    int ORDER_HEALTH_DATA_SYNC = 0;   //健康数据同步

    int ORDER_MUSIC_READY = 0;
    int ORDER_MUSIC_INFO_CHANGE = 1;  //手机音乐状态改变
    int ORDER_MUSIC_PLAY = 2;  //播放
    int ORDER_MUSIC_PAUSE = 3;  //暂停
    int ORDER_MUSIC_PREV = 4;   //上一曲
    int ORDER_MUSIC_NEXT = 5;   //下一曲


    /*拍照命令字定义*/
    int ORDER_CAMERA_OPEN = 0;   //打开
    int ORDER_CAMERA_TAKE = 1;  //拍照
    int ORDER_CAMERA_CLOSE = 2;  //关闭

    /**
     * These are the order of a CMD_FILE bean: sendDialFile uses ORDER_FILE_THEME and sendFiles
     * uses ORDER_FILE_OTHER, which is how the two uploads are told apart.
     */
    int ORDER_FILE_THEME = 1;
    int ORDER_FILE_OTHER = 2;

    int ORDER_STEP_HIS = 1;
    int ORDER_SLEEP_HIS = 3;

    /**
     * sendDataUnit passes the caller's value straight through as the order field of
     * CMD_SYNC_DATA_UNIT.
     */
    int ORDER_DATA_UNIT_METRIC = 0;
    int ORDER_DATA_UNIT_BRITISH = 1;

    /**
     * C7SParse acts only on ORDER_CALL_ACCEPT and ORDER_CALL_REJECT; any other order, including
     * ORDER_CALL_ACCEPT_FAILED, falls through its switch with no effect.
     */
    int ORDER_CALL_ACCEPT = 1;
    int ORDER_CALL_REJECT = 2;
    int ORDER_CALL_ACCEPT_FAILED = 3;

    int ORDER_HANDSFREE_ON_OFF = 0;        //handsfree蓝牙 开关状态
    int ORDER_HANDSFREE_CALL_STATE_CHANGE = 1;   //handsfree蓝牙 电话状态改变

    /**
     * parseUserIdOrDeviceId compares the order against the literal 0x01, which equals
     * ORDER_READ_USER_ID_DEVICE_ID, so the two must stay in step.
     */
    int ORDER_READ_USER_ID_DEVICE_ID = 1;   //读取用户ID和设备ID
    int ORDER_SET_DEVICE_ID = 2;   //设置设备ID
    int ORDER_SET_USER_ID = 3;   //设置用户ID
    int ORDER_CLEAR_USER_ID_DEVICE_ID = 4;   //清除用户ID和设备ID
}
