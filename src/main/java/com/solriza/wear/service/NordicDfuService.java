/*
 * Runs Nordic's DfuBaseService for firmware updates on the device. It names the activity the
 * library's progress notifications open and turns on the library's debug logging. On creation it
 * puts itself in the foreground with its own notification, which opens MainActivity. On Android O
 * and later this uses a minimum-importance "dfu" channel that is hidden on the lock screen.
 */
package com.solriza.wear.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

import com.solriza.wear.R;
import com.solriza.wear.ui.activity.MainActivity;
import com.solriza.wear.ui.activity.NotificationActivity;

import no.nordicsemi.android.dfu.DfuBaseService;

public class NordicDfuService extends DfuBaseService {
    private static final String CHANNEL_ONE_ID = "dfu";
    private static final CharSequence CHANNEL_ONE_NAME = "dfuname";

    /**
     * The library opens this activity when its own progress notification is tapped.
     */
    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        //set the  activity
        return NotificationActivity.class;
    }

    @Override
    public void onCreate() {
        // The base class is set up before this service starts its own foreground notification.
        super.onCreate();
        Intent intent = new Intent(this, MainActivity.class);//点击通知栏的意图
        Notification.Builder builder = new Notification.Builder(getApplicationContext())
                .setContentIntent(PendingIntent.getActivity(this, 0, intent, 0))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(getResources().getString(R.string.firmware_update_in_progress))
                .setWhen(System.currentTimeMillis());

        // From Android O on, a notification needs a channel before it can be shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 通道id  通道名称  重要性
            NotificationChannel channel = new NotificationChannel(CHANNEL_ONE_ID, CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_MIN);
            channel.enableLights(false);
            channel.setShowBadge(false);
            //设置权限  (Notification.VISIBILITY_PRIVATE)显示轻量级内容  权限需要用户授予  (Notification.VISIBILITY_SECRET)不显示此 Notification
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);//锁屏不显示
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
            builder.setChannelId(CHANNEL_ONE_ID);
        }

        Notification notification = builder.build();
        // Replaces any defaults with sound only, so the notification plays the default sound.
        notification.defaults = Notification.DEFAULT_SOUND;
        // Id 2 keeps this notification apart from the sport service's id 999.
        startForeground(2, notification);
    }

    @Override
    protected boolean isDebug() {
        //是否开启调试！开启会有日志,可选
        return true;
    }
}
