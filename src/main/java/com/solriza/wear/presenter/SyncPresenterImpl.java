/*
 * Sends one stored raw Bluetooth record to the server for the bound device and records the outcome
 * locally. A success marks the record uploaded in the database, increments the shared uploaded
 * counter and saves a sync time in preferences; every finished request, successful or not, stamps
 * WatchApplication.syncResultTime. No dialog is shown, and network errors are only logged.
 */
package com.solriza.wear.presenter;

import android.content.Context;

import com.solriza.wear.WatchApplication;
import com.solriza.wear.base.BaseResult;
import com.solriza.wear.callback.SyncCallback;
import com.solriza.wear.db.BleSrc;
import com.solriza.wear.db.DBHelper;
import com.solriza.wear.pojo.BleDevice;
import com.solriza.wear.sp.DeviceSP;
import com.solriza.wear.utils.NetUtil;
import com.solriza.wear.utils.RequestErrorUtil;
import com.solriza.wear.utils.SPUtil;
import com.solriza.wear.utils.TimeUtils;

import java.util.Date;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SyncPresenterImpl extends BasePresenterImpl<SyncCallback> implements SyncPresenter {

    public SyncPresenterImpl(Context context, SyncCallback callback) {
        super(context, callback);
    }

    @Override
    public void uploadBle(final BleSrc bleSrc) {
        BleDevice device = DeviceSP.getBindDevice(context);
        // With no bound device, or a device id of 0 or less, nothing is sent and no callback runs.
        if (device == null || device.getDeviceId() <= 0) {
            return;
        }
        RequestParams requestParams = new RequestParams("https://watch2.example/api/v2/device/bleUpload");
        requestParams.addBodyParameter("deviceId", String.valueOf(device.getDeviceId()));
        requestParams.addBodyParameter("content", bleSrc.getContent());
        // The token is added only when a user is present, so the upload can also run while logged
        // out.
        if (WatchApplication.user != null) {
            requestParams.addBodyParameter("token", WatchApplication.user.getToken());
        }
        LogUtil.d("deviceId:" + String.valueOf(device.getDeviceId()) + ",content" + bleSrc.getContent());
        NetUtil.addBaseParams(requestParams);
        // Connect timeout of 20000 ms, that is 20 seconds.
        requestParams.setConnectTimeout(20000);
        // Captured so onSuccess can log the round trip in milliseconds.
        final long beginTime = System.currentTimeMillis();

        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i("上传原始数据耗时：" + (System.currentTimeMillis() - beginTime));
                BaseResult request = gson.fromJson(result, BaseResult.class);
                if (request.isSuccess()) {
                    // Only a success reply marks the row uploaded and counts toward
                    // bleUploadedNumber, which is logged next to bleUploadTaskNumber.
                    bleSrc.setUploaded(true);
                    DBHelper.update(bleSrc);
                    WatchApplication.bleUploadedNumber++;
                    SPUtil.setString(context," DEVICE_SYNC_TIME", TimeUtils.date2String(new Date(), "yyyy/MM/dd HH:mm"));
                    LogUtil.d("上传同步时间："+ TimeUtils.date2String(new Date()," yyyy/MM/dd HH:mm"));

                    LogUtil.i("原始数据上传成功 bleUploadTaskNumber:" + WatchApplication.bleUploadTaskNumber + " bleUploadedNumber:" + WatchApplication.bleUploadedNumber);
                } else if (!isNeedLoginAgain(request.getCode())) {
                    RequestErrorUtil.showToast(context,request.getCode());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                LogUtil.d("上传完成时间：" + System.currentTimeMillis());
                // Set on every outcome, so it marks the latest finished attempt rather than the
                // latest success.
                WatchApplication.syncResultTime = System.currentTimeMillis();
            }
        });
    }

}
