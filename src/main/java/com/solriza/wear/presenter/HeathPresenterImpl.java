/*
 * Fetches data for the health screen from a web service and hands the results to a HealthCallback
 * view. loadHeath serves one day's health record: it stops early when no user is logged in, reads
 * the local cache when offline, and otherwise queries the server, caches any returned record and
 * reports it. checkVersion, getDefaultDevice and checkFirmwareVersion each send one asynchronous
 * xUtils GET and reach the view only on success. A failing result code shows a toast unless
 * isNeedLoginAgain returns true for it, except in the firmware check, which stays silent. Shared
 * state is the static WatchApplication.user, whose token goes into most requests, and the bound
 * device read from DeviceSP.
 */
package com.solriza.wear.presenter;

import android.app.Activity;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.solriza.wear.WatchApplication;
import com.solriza.wear.callback.HealthCallback;
import com.solriza.wear.db.helper.CacheHelper;
import com.solriza.wear.model.DeviceViewModel;
import com.solriza.wear.model.UserHealthModel;
import com.solriza.wear.pojo.BleDevice;
import com.solriza.wear.result.AppVersionResult;
import com.solriza.wear.result.DeviceResult;
import com.solriza.wear.result.FirmwareResult;
import com.solriza.wear.result.UserHealthResult;
import com.solriza.wear.sp.DeviceSP;
import com.solriza.wear.utils.DateUtil;
import com.solriza.wear.utils.NetUtil;
import com.solriza.wear.utils.RequestErrorUtil;
import com.solriza.wear.utils.SPUtil;

import java.util.Date;
import java.util.Locale;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Holds no state of its own; context, pageView and gson are used without being declared here, so
 * they come from BasePresenterImpl.
 */
public class HeathPresenterImpl extends BasePresenterImpl<HealthCallback> implements HeathPresenter {
    public HeathPresenterImpl(Activity context, HealthCallback pageView) {
        super(context, pageView);
    }

    @Override
    public void loadHeath(final Date date) {
        // Without a logged-in user there is no token to send, so the view only gets the
        // end-of-loading signal, with no data.
        if (WatchApplication.user == null) {
            pageView.loadHealthFinish();
            return;
        }

        // When offline, the record for the date comes from CacheHelper instead, and the method
        // returns before any request is built.
        if(!NetworkUtils.isConnected()){
            UserHealthModel health = CacheHelper.getHealth(date);
            pageView.loadHealthSuccess(health);
            return;
        }

        RequestParams params = new RequestParams("https://watch.api.example/api/v1/user/getHealth");
        params.addBodyParameter("token", WatchApplication.user.getToken());
        // Only the calendar day is sent; the yyyy-MM-dd pattern drops the time of day held in
        // date.
        params.addBodyParameter("date", DateUtil.format(date, "yyyy-MM-dd"));
        BleDevice device = DeviceSP.getBindDevice(WatchApplication.sApp);
        // deviceId is optional: it is added only when a device is bound, and the request is sent
        // without it otherwise.
        if (device != null) {
            params.addBodyParameter("deviceId", String.valueOf(device.getDeviceId()));
        }
        NetUtil.addBaseParams(params);

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String s) {
                LogUtil.d("TabBaseDeviceFragment 更新数据：" + s);
                final UserHealthResult result = gson.fromJson(s, UserHealthResult.class);
                // Caching comes before the view callback; a null data payload skips the cache but
                // is still passed on to the view as null.
                if (result.isSuccess()) {
                    if (result.getData() != null) {
                        CacheHelper.addHealth(result.getData());
                    }
                    pageView.loadHealthSuccess(result.getData());
                } else if (!isNeedLoginAgain(result.getCode())) {
                    RequestErrorUtil.showToast(context, result.getCode());
                }
            }

            @Override
            public void onError(final Throwable throwable, final boolean b) {
                // Network errors are only logged; the user sees no message, and the view learns
                // that the request ended through onFinished.
                LogUtil.e(throwable.getMessage());
            }

            @Override
            public void onCancelled(final CancelledException e) {

            }

            @Override
            public void onFinished() {
                // xUtils calls onFinished after success, error or cancellation, so once a request
                // is sent the view gets its end-of-loading signal whatever the outcome.
                pageView.loadHealthFinish();
            }
        });
    }

    @Override
    public void checkVersion() {
        LogUtil.d("开始检测新版本");
        // Unlike the other requests in this class, this one carries no token and no NetUtil base
        // parameters, so it can run with no user logged in.
        RequestParams params = new RequestParams("http://app.api.example/api/app/checkVersion");
        Locale locale = Locale.getDefault();
        // Language and country are joined with an underscore; for example, a default locale of
        // English in the United States gives en_US.
        params.addBodyParameter("lang", "" + locale.getLanguage() + "_" + locale.getCountry());
        params.addBodyParameter("packageName", AppUtils.getAppPackageName());
        params.addBodyParameter("type", "1");
        params.addBodyParameter("environment", String.valueOf(1));
        params.addBodyParameter("versionName", AppUtils.getAppVersionName());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String s) {
                LogUtil.d(s);
                final AppVersionResult result = gson.fromJson(s, AppVersionResult.class);
                if (result.isSuccess()) {
                    // A success result is passed on as it is; no version comparison happens in
                    // this class.
                    pageView.hasNewVersion(result.getData());
                } else if (!isNeedLoginAgain(result.getCode())) {
                    RequestErrorUtil.showToast(context, result.getCode());
                }
            }

            @Override
            public void onError(final Throwable throwable, final boolean b) {
                LogUtil.e(throwable.getMessage());
            }

            @Override
            public void onCancelled(final CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void getDefaultDevice() {
        // Returns silently when no user is logged in, because the request needs the token.
        if (WatchApplication.user == null) {
            return;
        }
        RequestParams params = new RequestParams("https://watch.api.example/api/v2/device/getDevices");
        params.addBodyParameter("token", WatchApplication.user.getToken());
        NetUtil.addBaseParams(params);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String s) {
                LogUtil.d("获取默认设备：" + s);
                final DeviceResult result = gson.fromJson(s, DeviceResult.class);
                if (result.isSuccess()) {
                    if (result.getData() != null && result.getData().size() > 0) {
                        // A non-empty list replaces the cached JSON under CACHE_DEVICE_LIST, while
                        // an empty or missing list removes that entry, so the cache follows the
                        // server's latest answer.
                        SPUtil.setString(context, "CACHE_DEVICE_LIST", gson.toJson(result.getData()));
                        // The first enabled device is reported as the default one
                        for (DeviceViewModel deviceViewModel : result.getData()) {
                            // When no device is enabled, the list is still cached but
                            // hasDefaultDevice is never called.
                            if (deviceViewModel.isEnable()) {
                                pageView.hasDefaultDevice(deviceViewModel);
                                break;
                            }
                        }
                    } else {
                        SPUtil.remove(context, "CACHE_DEVICE_LIST");
                    }
                } else if (!isNeedLoginAgain(result.getCode())) {
                    RequestErrorUtil.showToast(context, result.getCode());
                }
            }

            @Override
            public void onError(final Throwable throwable, final boolean b) {
                LogUtil.e(throwable.getMessage());
            }

            @Override
            public void onCancelled(final CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void checkFirmwareVersion() {
        // The check uses the bound device's MAC and current firmware version; with no bound device
        // there is nothing to send.
        BleDevice device = DeviceSP.getBindDevice(context);
        if (device == null) {
            return;
        }
        RequestParams params = new RequestParams("http://watch.api.example/api/v1/dfu/bracelet");
        params.addBodyParameter("mac", device.getMac());
        params.addBodyParameter("version", device.getVersion());
        NetUtil.addBaseParams(params);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String s) {
                LogUtil.d(s);
                FirmwareResult result = gson.fromJson(s, FirmwareResult.class);
                // Only a success that carries data reaches the view; any other answer shows the
                // user nothing.
                if(result.isSuccess() && result.getData() != null) {
                    pageView.hasFirmwareNewVersion(result.getData());
                }
            }

            @Override
            public void onError(final Throwable throwable, final boolean b) {
                LogUtil.e(throwable.getMessage());
            }

            @Override
            public void onCancelled(final CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void syncData() {

    }
}
