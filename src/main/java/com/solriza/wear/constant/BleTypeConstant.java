/*
 * Int command type codes, all between 0x10 and 0x30, so each fits in one unsigned byte. No two
 * fields share a value, so a new code must be checked against the whole list.
 */
package com.solriza.wear.constant;

public class BleTypeConstant {
    public static final int SYNC_TIME = 0x10;
    public static final int SPORT_NOW = 0x11;//运动中
    public static final int BATTERY = 0x12;//电量
    public static final int HEART_RATE_NOW = 0x13;//心率的数据
    public static final int MEASURING_HEART_RATE = 0x14;//测量心率
    public static final int FIND_DEVICE = 0x15;//找设备
    public static final int TAKE_A_PICTURE = 0x16;//拍照
    public static final int MUSIC_CONTROL = 0x17;//音乐控制
    public static final int DEVICE_INFO = 0x18;//读取设备信息
    public static final int SPORT_MODEL = 0x19;//运动模式
    /**
     * 0x1a is skipped between SPORT_MODEL and this code, so the codes are not contiguous.
     */
    public static final int BRIGHT_SCREEN = 0x1b;//亮屏
    public static final int ALERT = 0x1c;//提醒
    public static final int SPORT_TARGET = 0x1d;//同步步数目标
    public static final int MESSAGE_ALERT = 0x1e;//短信提醒
    public static final int INPUT = 0x1f;

    public static final int SYNC_STATUS = 0x20;//同步状态
    public static final int SYNC_INFO = 0x21;//同步信息
    public static final int PROFILE = 0x22;
    public static final int APP_FUNC = 0x23;//配置
    public static final int CHANGE_LANG = 0x24;//语言
    public static final int AUTO_MEASURING_TIME = 0x25;//自动心率设置
    public static final int CONTACT = 0x26;//发送联系人
    public static final int CALL = 0x27;//来电提醒

    //同步数据
    public static final int SYNC_DATA = 0x28;
    public static final int UNIT = 0x29;
    public static final int DEVICE_ID_OR_USER_ID = 0x2a;
    public static final int SYNC_FILE = 0x2b;//文件同步
    public static final int RESET = 0x2c;//重置
    /**
     * 0x30 is declared before TURN_THE_WRIST's 0x2f, and 0x2d and 0x2e are unused, so the largest
     * code is not the last one written.
     */
    public static final int SLEEP_AUTH = 0x30;
    //抬腕功能
    public static final int TURN_THE_WRIST = 0x2f;//抬腕

}
