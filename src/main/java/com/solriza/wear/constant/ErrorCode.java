/*
 * Negative int error codes: -3, then device codes -112, -113 and -115, with -114 not defined.
 */
package com.solriza.wear.constant;

public class ErrorCode {
    public static final int NEED_TO_LOGIN_AGAIN = -3;//需要重新登录



    public static final int INVALID_DEVICE_ID = -113;//设备不合法
    public static final int DEVICE_IS_ALREADY_BOUND = -112;//设备已经被占用
    public static final int INVALID_DEVICE_ID_EX = -115;//该设备未绑定
}
