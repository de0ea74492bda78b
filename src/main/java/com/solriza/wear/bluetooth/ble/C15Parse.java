/*
 * Routes decoded frames from the band to handlers inherited from BaseBleParse, choosing the
 * handler by the command code at position 2 of the integer list. The base class parse runs first.
 * Frames are then dropped when the list is empty or no user is logged in, and a frame with an
 * empty mac string goes to parseSrc instead of the switch. Each case passes the value at position
 * 3, the whole list or the raw source bytes to a base handler, and unknown codes are only logged.
 */
package com.solriza.wear.bluetooth.ble;

import android.content.Context;

import com.solriza.ble.utils.BleUtil;
import com.solriza.wear.WatchApplication;
import com.solriza.wear.callback.SyncCallback;

import java.util.ArrayList;

import org.xutils.common.util.LogUtil;

public class C15Parse extends BaseBleParse implements SyncCallback {
    public C15Parse(Context context) {
        super(context);
    }

    @Override
    public void parse(String mac, ArrayList<Integer> list, byte[] source) {
        super.parse(mac, list, source);
        // An empty list carries no command code, so nothing is dispatched for it.
        if (list == null || list.size() == 0) {
            return;
        }
        if (WatchApplication.user == null) {
            return;
        }
        // An empty mac marks a frame that is handed whole to parseSrc and never reaches the
        // command-code switch below.
        if ("".equals(mac)) {
            parseSrc(source, list);
            return;
        }
        int type;
        type = list.get(2);
        switch (type) {
            // Codes 16 and 24 are accepted with no action, which keeps them out of the
            // unhandled-type warning in the default branch.
            case 16:
                //时间同步成功的应答
                break;
            case 24:
                break;
            case 18:
                //电量同步应答
                baseParseBattery(list.get(3));
                break;
            case 19:
                //心率
                baseParseHR(list.get(3));
                break;
            case 20:
                //心率开关
                LogUtil.d("手环心率开关：" + (list.get(3) == 1 ? "" : ""));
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
                baseParseDeviceIdOrUserId(source, list);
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
                //同步手机状态
                LogUtil.d("同步手机状态成功");
                // The phone-state reply to command 32, which C16Helper.syncSystem sends, completes
                // the pending BleUtil result.
                BleUtil.finishResult(context);
                break;
            case 43:
                //文件同步
                baseParseFileSync(source, list);
                break;
            case 17:
                //实时运动数据
                baseParseSportNow(source);
                break;
            case 37:
                //自动测量心率应答
                baseParseAutoMeasuringHeartRate(list);
                break;
            case 27:
                //翻腕亮屏
                baseParseBrightScreen(list);
                break;
            default:
                // Unknown codes are logged in hex, so a code of 44 appears as 2c.
                LogUtil.w("有未处理的类型 :" + Integer.toHexString(type));
        }
    }
}
