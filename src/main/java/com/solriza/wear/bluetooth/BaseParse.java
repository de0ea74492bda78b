/*
 * Base of the watch data parsers: it holds the Context and gives subclasses an empty
 * classic-message parse to override. It also raises the find-phone alarm, which loops the default
 * ringtone and vibrates until it is called again with false.
 */
package com.solriza.wear.bluetooth;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Vibrator;

import com.solriza.wear.bluetoothutil.MessageBean;

import org.xutils.common.util.LogUtil;

/**
 * 手表数据解析基类 (BLE: BaseBleParse, classic: C7SParse)
 */
public class BaseParse {
    protected Context context;

    // Static, so a later parser instance can stop the ringing that an earlier one started.
    private static Ringtone ringtone;

    public BaseParse(Context context) {
        this.context = context;
    }

    /**
     * 经典蓝牙消息，由子类解析
     */
    public void parse(MessageBean data) {
    }

    /**
     * 查找手机：响铃并振动，直到手表发来停止
     */
    public void findPhone(boolean open) {
        LogUtil.d("查找手机：" + open);
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Any earlier ring and vibration are stopped first, so repeated open calls never stack and
        // a close call needs no instance of its own.
        if (ringtone != null) {
            ringtone.stop();
            ringtone = null;
        }
        if (vibrator != null) {
            vibrator.cancel();
        }
        if (!open) {
            return;
        }
        ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        if (ringtone != null) {
            // setLooping exists only from API 28; on older versions the ringtone plays once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                ringtone.setLooping(true);
            }
            ringtone.play();
        }
        if (vibrator != null) {
            // No delay, 800 ms on, 600 ms off, repeating from index 0 until cancel().
            vibrator.vibrate(new long[]{0, 800, 600}, 0);
        }
    }
}
