/*
 * Decodes replies from the band and dispatches them by the command code at list position 2, mostly
 * to BaseBleParse handlers. Several cases also complete the pending BleUtil result. Frames with an
 * empty mac go to parseSrc, and frames are ignored when the list has two or fewer entries or no
 * user is logged in. Some replies trigger follow-up work: time and language acknowledgements can
 * resend through CmdHelper, and the sleep-authorisation reply is posted to a web service whose
 * returned token is broadcast inside the app.
 */
package com.solriza.wear.bluetooth.ble;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.solriza.ble.utils.BleUtil;
import com.solriza.ble.utils.StringUtil;
import com.solriza.wear.WatchApplication;
import com.solriza.wear.bluetooth.CmdHelper;
import com.solriza.wear.callback.SyncCallback;
import com.solriza.wear.result.StringResult;
import com.solriza.wear.utils.NetUtil;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class C16Parse extends BaseBleParse implements SyncCallback {
    public C16Parse(Context context) {
        super(context);
    }

    @Override
    public void parse(String mac, ArrayList<Integer> list, byte[] source) {
        // At least three entries are needed because the command code is read from index 2.
        if (list == null || list.size() <= 2) {
            return;
        }
        if (WatchApplication.user == null) {
            return;
        }
        if ("".equals(mac)) {
            parseSrc(source, list);
            return;
        }
        // Every value is joined with a trailing hyphen for the debug log, so [0, 2, 18, 80]
        // becomes 0-2-18-80-.
        String key = "";
        for (Integer v : list) {
            key += v + "-";
        }
        LogUtil.d("" + key);

        int type;
        type = list.get(2);
        switch (type) {
            case 16:
                //时间同步成功的应答
                LogUtil.d("同步时间成功");
                BleUtil.finishResult(context);
                // A status value of 1 or 2 after the time reply triggers
                // CmdHelper.syncTime(context, 8), while other values only complete the result.
                if (list.get(3) == 1 || list.get(3) == 2) {
                    CmdHelper.syncTime(context, 8);
                }
                break;
            case 18:
                //电量同步应答
                baseParseBattery(list.get(3));
                break;
            case 19:
                //心率
                baseParseHR(list.get(3));
                break;
            case 21:
                //查找设备
                int s = list.get(3);
                findPhone(s == 1);
                break;
            case 22:
                //遥控拍照功能
                baseParseCamera(list.get(3));
                break;
            case 23:
                //音乐模式
                baseParseMusicControl(list);
                break;
            case 25:
                //运动模式
                LogUtil.d("手环运动模式：" + String.valueOf(list.get(3)));
                break;
            case 28:
                //消息提醒
                baseParseAlert(list);
                break;
            case 39:
                //来电应答
                baseParseCall(source, list);
                break;
            case 42:
                LogUtil.d("");
                baseParseDeviceIdOrUserId(source, list);
                // The id reply also completes the pending BleUtil result after parsing, which
                // C15Parse does not do.
                BleUtil.finishResult(context);
                break;
            case 38:
                //联系人数据
                baseParseContact(source, list);
                break;
            case 34:
                //个人信息设置应答
                baseParseProfile(list);
                break;
            case 29:
                //设置目标步数应答
                baseParseTarget(source);
                break;
            case 32:
                //同步手机状态成功
                LogUtil.d("同步手机状态成功");
                BleUtil.finishResult(context);
                break;
            case 17:
                //实时运动数据
                baseParseSportNow(source);
                break;
            case 24:
                //手环信息
                baseParseDeviceInfo(source);
                break;
            case 20:
                //心率开关
                LogUtil.d("手环心率开关：" + (list.get(3) == 1 ? "" : ""));
                baseParseHeartRate(list.get(3) == 1);
                break;
            case 36:
                //语言同步应答
                if (list.get(3) == 1) {
                    CmdHelper.syncLang(context, 8);
                }
                break;
            case 37:
                //自动测量心率应答
                baseParseAutoMeasuringHeartRate(list);
                break;
            case 48:
                parseSleepAuth(source);
                break;
            // Command 47 is the code setBrightScreen sends, so its reply shares the wrist-raise
            // handler with code 27.
            case 27:
            case 47:
                //翻腕亮屏
                baseParseBrightScreen(list);
                break;
            default:
                LogUtil.w("有未处理的类型 :" + Integer.toHexString(type));
        }
    }

    /**
     * Requires at least 36 bytes because the 32-byte token is read from offset 4 through byte 35.
     * Shorter input is logged with its length and dropped.
     */
    private void parseSleepAuth(byte[] source) {
        if (source == null || source.length < 36) {
            LogUtil.e("手环返回的睡眠授权码格式异常");
            if (source != null) {
                LogUtil.e("" + source.length);
            }
            return;
        }
        byte[] token = new byte[32];
        System.arraycopy(source, 4, token, 0, 32);
        // The token becomes 64 uppercase hex characters, with the spaces from bytesToHexStr
        // removed.
        String v = StringUtil.bytesToHexStr(token).replace(" ", "").toUpperCase();

        RequestParams requestParams = new RequestParams("https://api.example/api/v1/sleep/sleepAuth");
        requestParams.addBodyParameter("deviceToken", v);
        NetUtil.addBaseParams(requestParams);
        // The post is asynchronous: parse returns before the callback runs, and only a successful
        // StringResult in onSuccess leads to a broadcast.
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                StringResult resultList = new Gson().fromJson(s, StringResult.class);
                if (resultList.isSuccess()) {
                    if (context != null) {
                        // The broadcast is limited to this app's package and carries the server's
                        // data string under the extra "token".
                        Intent intent = new Intent("com.solriza.wear.SEND_SLEEP_AUTH_TOKEN");
                        intent.setPackage(context.getPackageName());
                        intent.putExtra("token", resultList.getData());
                        context.sendBroadcast(intent);
                    }
                } else {
                    LogUtil.e("" + s);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Errors are only logged, with no retry and no broadcast.
                LogUtil.e(throwable.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });

    }


}
