/*
 * Checks whether newer firmware exists for the bound device and downloads a firmware file,
 * reporting each step to a FirmwareCallback. The bound device is read once from DeviceSP when the
 * presenter is built. checkVersion then sends that device's MAC address and current version.
 * download saves the file at the given path and forwards progress to the view while it runs.
 */
package com.solriza.wear.presenter;

import android.content.Context;

import com.solriza.wear.R;
import com.solriza.wear.callback.FirmwareCallback;
import com.solriza.wear.pojo.BleDevice;
import com.solriza.wear.result.FirmwareResult;
import com.solriza.wear.sp.DeviceSP;
import com.solriza.wear.utils.NetUtil;
import com.solriza.wear.utils.ProgressDialogUtil;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class FirmwarePresenterImpl extends BasePresenterImpl<FirmwareCallback> implements FirmwarePresenter {

    /**
     * This is a snapshot taken in the constructor, so a device bound later is not seen by this
     * instance.
     */
    private BleDevice bleDevice;

    public FirmwarePresenterImpl(Context context, FirmwareCallback firmwareCallback) {
        super(context, firmwareCallback);
        bleDevice = DeviceSP.getBindDevice(context);
    }

    @Override
    public void checkVersion() {
        RequestParams params = new RequestParams("http://api.vendor.example/api/v1/dfu/bracelet");
        params.addBodyParameter("mac", bleDevice.getMac());
        params.addBodyParameter("version", bleDevice.getVersion());
        NetUtil.addBaseParams(params);

        LogUtil.d("固件升级："+params.getUri());
        ProgressDialogUtil.show(context,R.string.loading);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtil.d(s);
                FirmwareResult result = gson.fromJson(s, FirmwareResult.class);
                // Any non-success result is logged with the raw response and reported as
                // checkVersionFail, the same callback used for network errors.
                if(result.isSuccess()){
                    pageView.checkVersionSuccess(result.getData());
                }else {
                    LogUtil.e("检查新固件版本失败：" + s);
                    pageView.checkVersionFail();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LogUtil.e(throwable.getMessage());
                pageView.checkVersionFail();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                ProgressDialogUtil.fastDismiss();
            }
        });
    }

    @Override
    public void download(String url, String filePath) {
        RequestParams params = new RequestParams(url);
        // The file is written to filePath. With auto-rename turned off, the name is not replaced
        // by one derived from the response.
        params.setSaveFilePath(filePath);
        params.setAutoRename(false);

        x.http().get(params, new Callback.ProgressCallback<File>(){

            @Override
            public void onSuccess(File file) {
                pageView.downloadSuccess();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LogUtil.e(throwable.getMessage());
                // A failed download is reported through loadLoadFail; no partial file is removed
                // here.
                pageView.loadLoadFail();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // total and current come from the library and are passed straight through. For
                // example, 512000 of 1024000 means half the file has arrived.
                pageView.onLoading(total, current, isDownloading);
            }
        });
    }
}
