/*
 * Decodes frames from the wearable and sends each to a BaseBleParse handler chosen by its command
 * code. parse drops frames with three or fewer values or with no logged-in user, and passes an
 * empty uuid to parseSrc. Otherwise it reads the command from result index 2 and, for most codes,
 * a status or value from index 3. The sleep-authorization reply takes a 32-byte token from the raw
 * bytes and posts it over HTTP, and a successful reply is rebroadcast as an Intent carrying the
 * returned data.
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

public class N02Parse extends BaseBleParse implements SyncCallback{

    public N02Parse(Context context) {
        super(context);
    }

    @Override
    public void parse(String uuid, ArrayList<Integer> result, byte[] onlineData) {
        // Requiring more than two values ensures that result.get(2), the command code, exists.
        if (result == null || result.size() <= 2 || WatchApplication.user == null) {
            return;
        }
        if ("".equals(uuid)) {
            parseSrc(onlineData, result);
            return;
        }
        //---------以下是黑包----------------------
        StringBuilder ele = new StringBuilder();
        // The log line joins the values with dashes, for example 0-2-21-1-.
        for (int i : result) {
            ele.append(i + "-");
        }
        LogUtil.d("" + ele.toString());

        int cmd = result.get(2);

        switch (cmd) {
            case 0x10://同步时间
                LogUtil.d("同步时间成功");
                BleUtil.finishResult(context);
                // A 1 at index 3 makes the app send time again through CmdHelper with flag 0x01.
                // finishResult has already been called by then.
                if (result.get(3) == 1) {
                    CmdHelper.syncTime(context, 0x01);
                }
                break;
            case 0x11://时时同步手环运动数据
                baseParseSportNow(onlineData);
                break;
            case 0x12://手环电池
                baseParseBattery(result.get(3));
                break;
            case 0x13://手环自动测量心率开关
                baseParseHR(result.get(3));
                break;
            case 0x14://手环测量心率开关
                LogUtil.d("手环心率开关：" + (result.get(3) == 1 ? "" : ""));
                baseParseHeartRate(result.get(3) == 1);
                break;
            case 0x15://查找设备
                findPhone(result.get(3) == 1);
                break;
            case 0x16://拍照
                baseParseCamera(result.get(3));
                break;
            case 0x17://音乐控制
                baseParseMusicControl(result);
                break;
            case 0x18://手环信息
                baseParseDeviceInfo(onlineData);
                break;
            case 0x19://手环运动模式
                LogUtil.d("手环运动模式：" + String.valueOf(result.get(3)));
                break;
            // 0x1b falls through, so it shares the screen handler with 0x2f.
            case 0x1b:
            case 0x2f://翻腕亮屏
                baseParseBrightScreen(result);
                break;
            case 0x1c://设置提醒开关
                baseParseAlert(result);
                break;
            case 0x1d://运动目标
                baseParseTarget(onlineData);
                break;
            case 0x20://固件同步
                LogUtil.d("同步手机状态成功");
                BleUtil.finishResult(context);
                break;
            case 0x22://设置个人信息
                baseParseProfile(result);
                break;
            case 0x24://同步语言
                // As with time sync, a 1 at index 3 triggers a second language sync with 0x01.
                if (result.get(3) == 1) {
                    CmdHelper.syncLang(context, 0x01);
                }
                break;
            case 0x25://自动测量心率开关
                baseParseAutoMeasuringHeartRate(result);
                break;
            case 0x26://设置联系人
                baseParseContact(onlineData, result);
                break;
            case 0x27://来电
                baseParseCall(onlineData, result);
                break;
            case 0x2a://手环id和用户id
                LogUtil.d("");
                baseParseDeviceIdOrUserId(onlineData, result);
                // finishResult runs after the parse, as in the 0x10 and 0x20 cases.
                BleUtil.finishResult(context);
                break;
            case 0x30:
                parseSleepAuth(onlineData);
                break;
            default:
                LogUtil.w("有未处理的类型 :" + Integer.toHexString(cmd));
                break;
        }
    }

    /**
     * 解析授权码
     * @param onlineData
     */
    private void parseSleepAuth(byte[] onlineData) {
        // 36 bytes are needed because the token is copied from offset 4 through offset 35.
        if(onlineData != null && onlineData.length >= 36){
            byte[] bytes = new byte[32];
            System.arraycopy(onlineData, 4, bytes, 0, 32);
            // Removing the spaces and uppercasing turns the 32 bytes into a 64-character hex
            // string.
            String deviceToken = StringUtil.bytesToHexStr(bytes).replace(" ", "").toUpperCase();
            LogUtil.d("deviceToken length:" + deviceToken.length());

            RequestParams requestParams = new RequestParams("https://watch-api.example/api/v1/sleep/sleepAuth");
            requestParams.addBodyParameter("deviceToken", deviceToken);
            NetUtil.addBaseParams(requestParams);
            // The post runs asynchronously, so parse returns before the reply arrives. onSuccess
            // reads the body as a JSON StringResult.
            x.http().post(requestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    Gson gson = new Gson();
                    StringResult base = gson.fromJson(s, StringResult.class);

                    if(base.isSuccess()){
                        LogUtil.d("sleepAuth success");
                        // The broadcast is skipped when context is null, and the token extra is
                        // whatever getData returns.
                        if(context != null){
                            Intent intent = new Intent("com.solriza.wear.SEND_SLEEP_AUTH_TOKEN");
                            intent.putExtra("token", base.getData());
                            context.sendBroadcast(intent);
                        }
                    }else{
                        LogUtil.d(s);
                        LogUtil.e(""+s);
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    // Request errors are only logged, and the cancel and finish callbacks do
                    // nothing.
                    LogUtil.e(throwable.getMessage());
                }

                @Override
                public void onCancelled(CancelledException e) {

                }

                @Override
                public void onFinished() {

                }
            });
        }else{
            LogUtil.e("手环返回的睡眠授权码格式异常");
            // The length is logged only when the array exists, so a null frame logs just the
            // message above.
            if(onlineData!=null){
                LogUtil.e(""+onlineData.length);
            }
        }
    }


}
