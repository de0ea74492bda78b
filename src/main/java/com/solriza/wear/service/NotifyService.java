/*
 * Forwards phone notifications, call states and media track titles to the bound wearable through
 * CmdHelper. Posted and removed notifications both pass through onNotification, which drops them
 * when no device is bound and applies the per-source switches read from SPUtil. It then reads the
 * title and text from the notification extras, filters empty or fixed texts, trims both to byte
 * limits and sends them with flag 1 or 2. CallPhoneStateListener turns call states into alerts
 * with id 9999, and the shared isRinging and isAgainRinging flags decide which states are sent. A
 * RemoteController registered in onCreate reports track metadata, and each new non-empty title is
 * sent as music info; onDestroy undoes both registrations.
 */
package com.solriza.wear.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.RemoteController;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.solriza.wear.bluetooth.CmdHelper;
import com.solriza.wear.pojo.BleDevice;
import com.solriza.wear.sp.DeviceSP;
import com.solriza.wear.utils.AppUtil;
import com.solriza.wear.utils.PhoneUtil;
import com.solriza.wear.utils.SPUtil;

import org.xutils.common.util.LogUtil;

@SuppressLint({"NewApi"})
public class NotifyService extends NotificationListenerService implements RemoteController.OnClientUpdateListener {

    // Kept so onDestroy can stop the call-state listener with LISTEN_NONE.
    private TelephonyManager telephonyManager;
    private CallPhoneStateListener callPhoneStateListener;

    // Assigns the final package-name constants; SMS apps are recognised separately, through
    // PhoneUtil.isSMSPackage.
    public NotifyService() {

        PACKAGE_NAME_WECHAT = "com.tencent.mm";
        PACKAGE_NAME_QQ = "com.tencent.mobileqq";
        PACKAGE_NAME_WEI_BO = "com.sina.weibo";
        PACKAGE_NAME_INSTAGRAM = "com.instagram.android";
        PACKAGE_NAME_FACEBOOK = "com.facebook.katana"; //FaceBook的包名
        PACKAGE_NAME_WHATSAPP = "com.whatsapp";
        PACKAGE_NAME_TWITTER = "com.twitter.android";
        PACKAGE_NAME_LINE = "jp.naver.line.android";
        PACKAGE_NAME_KA_KAO_TALK = "com.kakao.talk";

    }

    // Shared call-state flags: isRinging marks that a call cycle has begun, and isAgainRinging
    // suppresses alerts for the rest of that cycle. Both are cleared only on CALL_STATE_IDLE.
    private boolean isRinging = false;
    private boolean isAgainRinging = false;



    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.d("onCreate");
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        callPhoneStateListener = new CallPhoneStateListener();
        // Registers for call-state changes only, so no other phone events reach
        // CallPhoneStateListener.
        telephonyManager.listen(callPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        registerRemoteController();
    }


    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        super.onNotificationPosted(sbn);
        LogUtil.d("onNotificationPosted");
        // false selects flag 1 in onNotification, marking a newly posted notification.
        onNotification(sbn, false);

    }

    @SuppressLint("NewApi")
    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        LogUtil.d("onNotificationRemoved");
        // true selects flag 2, so the device can tell a removal from a new message with the same
        // id and tag.
        onNotification(sbn, true);

    }

    @SuppressLint("NewApi")
    private void onNotification(StatusBarNotification sbn, boolean isRemove) {


        // With no bound device there is nothing to send to, so every notification is ignored until
        // one is bound.
        BleDevice bleDevice = DeviceSP.getBindDevice(getBaseContext());
        if (bleDevice == null) {
            LogUtil.d("onNotification 变量为空");
            return;
        }
        // Notifications from the "android" system package are never forwarded.
        if (sbn == null || sbn.getNotification() == null || TextUtils.isEmpty(sbn.getPackageName()) || "android".equals(sbn.getPackageName())) {
            LogUtil.d("onNotification 变量为空");
            return;
        }

        int flag = 1;
        if (isRemove) {
            flag = 2;
        }
        Notification notification = sbn.getNotification();

        // The literal "null" replaces a missing tag, so the tag sent to the device is never null.
        String tag = "null";
        if (sbn.getTag() != null) {
            tag = sbn.getTag();
        }
        LogUtil.d("ID :" + sbn.getId() + " Text:" + notification.tickerText + " PackageName:" + sbn.getPackageName());
        String applicationPackage = AppUtil.getPackageName(this);
        LogUtil.d("应用包名：" + applicationPackage);
        String packageName = sbn.getPackageName();

        // SMS is on by default, while the PACKAGE_NAME_WECHAT, PACKAGE_NAME_QQ and other-app
        // switches are off by default. The app's own package bypasses the other-app switch, so its
        // own notifications still go through.
        if (PhoneUtil.isSMSPackage(packageName)) {
            //是短信
            if (!SPUtil.getBoolean(getBaseContext(), "MESSAGE_ALERT_SMS", true)) {
                return;
            }
        } else if (PACKAGE_NAME_WECHAT.equals(packageName)) {
            //微信
            if (!SPUtil.getBoolean(getBaseContext(), "MESSAGE_ALERT_WECHAT", false)) {
                return;
            }
        } else if (PACKAGE_NAME_QQ.equals(packageName)) {
            //qq
            if (!SPUtil.getBoolean(getBaseContext(), "MESSAGE_ALERT_QQ", false)) {
                return;
            }
        } else {
            //其他应用
            if (!SPUtil.getBoolean(getBaseContext(), "MESSAGE_ALERT_ELSE", false) && !AppUtil.getPackageName(this).equals(packageName)) {
                return;
            }
        }
        String title = "";

        String content = "";
        Object extrasObj = notification.extras;
        if (extrasObj != null) {


                // "android.title" and "android.text" are the extras keys the platform uses for a
                // notification's title and body; Bundle returns the "" default when a key is
                // absent or null.
                title = ((Bundle) extrasObj).getCharSequence("android.title", "").toString().trim();

                Object contentObj = ((Bundle) extrasObj).getCharSequence("android.text", "");
                if (contentObj == null) {
                    content = "";
                } else {
                    content = ((Bundle) extrasObj).getCharSequence("android.text", "").toString().trim();
                }

        }

        // Text that is literally "null" becomes a single space, which counts as non-empty in the
        // filter below.
        if(title.equals("null")){
            title=" ";

        }
        if(content.equals("null")){
            content=" ";
        }
        String tickerText = null;
        if (notification.tickerText != null) {
            tickerText = notification.tickerText.toString();
        }

        // When the extras give no title, the ticker text is used instead; for example, a title of
        // "" with ticker "New message" becomes "New message".
        if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(tickerText)) {
            title = tickerText;
        }

        // Drops notifications that carry neither a title nor text, as well as those whose text is
        // exactly one of two fixed strings.
        if ((TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) || "点按即可了解详情或停止应用。".equals(content) || "正在发送或接收信息".equals(content)) {
            LogUtil.d("通知已过滤：PackageName:" + packageName + " title:" + title + " content:" + content);
            return;
        }

        // 按字节数截断内容，超长时在末尾加省略号
        if (content.getBytes().length > 120) {
            // Tries prefixes from 39 characters upward and keeps the longest one whose
            // default-charset encoding is at most 120 bytes, followed by "...". For a
            // 100-character text of 3-byte characters, 39 characters give 117 bytes, 40 give 120
            // and 41 give 123, so the result is 40 characters plus "...".
            int i = 39;
            int count = content.length();
            String newContent = content;

            for (; i < count; i++) {
                String candidate = content.substring(0, i);
                if (candidate.getBytes().length > 120) {
                    break;
                } else {
                    newContent = candidate + "...";

                }
            }
            content = newContent;

        }
        // Same trimming for the title, with a 30-byte limit starting from 9 characters. A
        // 20-character title of 3-byte characters keeps 10 characters (30 bytes) and gains "...".
        if (title != null && title.getBytes().length > 30) {
            int i = 9;
            int count = title.length();
            String newTitle = title;

            for (; i < count; i++) {
                String candidate = title.substring(0, i);
                if (candidate.getBytes().length > 30) {
                    break;
                } else {
                    newTitle = candidate + "...";

                }
            }
            title = newTitle;

        }
        // The post time is only logged; it is not passed to the device.
        long time = sbn.getPostTime();
        LogUtil.d("有新通知 ID:" + sbn.getId() + " packageName:" + packageName + " title:" + title + " content:" + content + " isClearable:" + flag + " tag:" + tag + " time:" + time);

        // The id and tag identify the notification on the device. The fourth argument, which call
        // alerts set to callType, is 0 for ordinary notifications.
        CmdHelper.messageAlert(getBaseContext(), bleDevice.getType(), sbn.getId(), 0, packageName, title, content, tag, flag);

    }



    public void registerRemoteController() {
        // The service itself is the listener, so track metadata arrives in onClientMetadataUpdate.
        mRemoteController = new RemoteController(this, this);
        boolean registered = false;

        try {
            // A NullPointerException or SecurityException during registration is swallowed,
            // leaving registered false and skipping the configuration below. mRemoteController
            // stays set either way, so onDestroy still unregisters it.
            registered = ((AudioManager) this.getSystemService(Context.AUDIO_SERVICE)).registerRemoteController(mRemoteController);
        } catch (NullPointerException exc) { /* Do nothing */ } catch (java.lang.SecurityException exc) { /* Do nothing */ }

        if (registered) {
            try {
                // Requests 100x100 artwork and position checks; an IllegalArgumentException is
                // only printed.
                mRemoteController.setArtworkConfiguration(100, 100);
                mRemoteController.setSynchronizationMode(RemoteController.POSITION_SYNCHRONIZATION_CHECK);
            } catch (IllegalArgumentException exc) {
                exc.printStackTrace();
            }
        }

    }

    private RemoteController mRemoteController;
    // Title last sent to the device, so repeated metadata for the same track is not sent again.
    private String lastTitle;
    private final String PACKAGE_NAME_WECHAT;
    private final String PACKAGE_NAME_QQ;
    private final String PACKAGE_NAME_WEI_BO;
    private final String PACKAGE_NAME_INSTAGRAM;
    private final String PACKAGE_NAME_FACEBOOK;
    private final String PACKAGE_NAME_WHATSAPP;
    private final String PACKAGE_NAME_TWITTER;
    private final String PACKAGE_NAME_LINE;
    private final String PACKAGE_NAME_KA_KAO_TALK;

    @Override
    public void onClientChange(boolean clearing) {
        LogUtil.d("onClientChange clearing:" + clearing);
    }

    @Override
    public void onClientPlaybackStateUpdate(int state) {
        LogUtil.d("onClientPlaybackStateUpdate");
    }

    @Override
    public void onClientPlaybackStateUpdate(int state, long stateChangeTimeMs, long currentPosMs, float speed) {
        LogUtil.d("onClientPlaybackStateUpdate");
    }

    @Override
    public void onClientTransportControlUpdate(int transportControlFlags) {
        LogUtil.d("onClientTransportControlUpdate");
    }

    @SuppressLint("NewApi")
    @Override
    public void onClientMetadataUpdate(RemoteController.MetadataEditor metadataEditor) {

        // Empty when the player supplies no title, and empty titles are never sent.
        String title = metadataEditor.getString(MediaMetadataRetriever.METADATA_KEY_TITLE, "");

        LogUtil.d("onClientMetadataUpdate " + title);
        BleDevice bleDevice = DeviceSP.getBindDevice(getBaseContext());
        LogUtil.d("最后一首歌title");

        // lastTitle changes only after a send, so a title first seen while no device is bound is
        // still sent on a later update once a device is bound.
        if (bleDevice != null && !TextUtils.isEmpty(title) && !title.equals(lastTitle)) {
            CmdHelper.setMusicInfo(getBaseContext(), bleDevice.getType(), title);
            lastTitle = title;
        }

    }

    // Inner class, so it shares isRinging, isAgainRinging and the service context with the outer
    // service.
    public class CallPhoneStateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            BleDevice bleDevice = DeviceSP.getBindDevice(getBaseContext());
            if (bleDevice == null) {
                return;
            }
            // Call alerts are on by default, unlike most notification sources.
            if (!SPUtil.getBoolean(getBaseContext(), "MESSAGE_ALERT_CALL", true)) {
                return;
            }
            // callType is 1 for ringing, 2 for off-hook and 3 for idle, and is also sent as the
            // tag.
            int callType = 0;

            LogUtil.d("state:" + state + " incomingNumber:" + incomingNumber);
            switch (state) {


                case TelephonyManager.CALL_STATE_IDLE: //挂断来电
                    LogUtil.d("挂断电话 " + incomingNumber);
                    isRinging = false;
                    isAgainRinging = false;

                    callType = 3;
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK: //拨打或接听电话
                    LogUtil.d("接听电话 " + incomingNumber);

                    // Going off-hook without a prior ringing, as on an outgoing call, sets both
                    // flags, so nothing more is sent until idle.
                    if (!isRinging) {
                        isRinging = true;
                        isAgainRinging = true;
                    }
                    callType = 2;
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    LogUtil.d("来电话 " + incomingNumber);

                    // A second ringing before idle sets isAgainRinging and mutes further alerts in
                    // that cycle. For an incoming call, RINGING sends 1, OFFHOOK sends 2, and IDLE
                    // resets the flags and sends 3. For an outgoing call, only the idle 3 is sent.
                    if (isRinging) {
                        isAgainRinging = true;
                    }
                    if (!isRinging) {
                        isRinging = true;
                    }
                    callType = 1;

                    break;


            }
            // Falls back to the raw number when no contact matches; an empty number leaves the
            // name empty or null.
            String contactName = null;
            if (!TextUtils.isEmpty(incomingNumber)) {
                contactName = PhoneUtil.getContactNameByNumber(incomingNumber, getBaseContext());

            }
            if (TextUtils.isEmpty(contactName)) {
                contactName = incomingNumber;
            }

            if (!isAgainRinging) {
                LogUtil.d("来电话 " + incomingNumber + "通话类型：" + callType);
                // Call alerts always use id 9999 and flag 1, with the contact name as both title
                // and text and a fixed package string.
                CmdHelper.messageAlert(getBaseContext(), bleDevice.getType(), 9999, callType, "com.apple.mobilephone", contactName, contactName, callType + "", 1);
            } else {
                LogUtil.d("PhoneStateListener 打电话，不做处理");
            }

            super.onCallStateChanged(state, incomingNumber);
        }
    }

    @Override
    public void onDestroy() {
        // Stops call-state callbacks before the service is torn down.
        if (telephonyManager != null && callPhoneStateListener != null) {
            telephonyManager.listen(callPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        if (mRemoteController != null) {
            ((AudioManager) this.getSystemService(Context.AUDIO_SERVICE)).unregisterRemoteController(mRemoteController);
        }
        super.onDestroy();
        LogUtil.d("onDestroy");
    }
}
