/*
 * Sends device and profile requests for the logged-in user and reports the results to a
 * DeviceCallback. unbind and enable call back to the view with their outcome. getDevices also
 * keeps the latest non-empty device list as JSON in shared preferences under "CACHE_DEVICE_LIST",
 * and clears that entry when the list is empty. updateUserInfo posts only the non-null fields and,
 * on success, replaces WatchApplication.user and its saved copy. Every method reads
 * WatchApplication.user without a null check, so callers must invoke them only after login.
 */
package com.solriza.wear.presenter;

import android.content.Context;

import com.solriza.wear.R;
import com.solriza.wear.WatchApplication;
import com.solriza.wear.base.BaseResult;
import com.solriza.wear.callback.DeviceCallback;
import com.solriza.wear.result.BindDetailResult;
import com.solriza.wear.result.DeviceResult;
import com.solriza.wear.result.UserResult;
import com.solriza.wear.utils.NetUtil;
import com.solriza.wear.utils.ProgressDialogUtil;
import com.solriza.wear.utils.RequestErrorUtil;
import com.solriza.wear.utils.SPUtil;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DevicePresenterImpl extends BasePresenterImpl<DeviceCallback> implements DevicePresenter {


    public DevicePresenterImpl(Context context, DeviceCallback pageView) {
        super(context, pageView);
    }

    @Override
    public void unbind(long deviceId) {
        RequestParams params = new RequestParams("https://api.vendor.example/api/v2/device/unbind");
        params.addBodyParameter("token", WatchApplication.user.getToken());
        params.addBodyParameter("deviceId",String.valueOf(deviceId));
        NetUtil.addBaseParams(params);

        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String s) {
                LogUtil.d("DevicePresenterImpl解绑"+ s);
                BindDetailResult result = gson.fromJson(s, BindDetailResult.class);
                // On failure the toast is shown for every code, with no isNeedLoginAgain check,
                // and the view is told through unbindFailed.
                if(result.isSuccess()){
                    pageView.unbindSuccess(result.getData());
                }else {
                    RequestErrorUtil.showToast(context, result.getCode());
                    pageView.unbindFailed();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LogUtil.e(throwable.getMessage());
                pageView.unbindFailed();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void getDevices() {

        RequestParams params = new RequestParams("https://api.vendor.example/api/v2/device/getDevices");
        params.addBodyParameter("token",WatchApplication.user.getToken());
        NetUtil.addBaseParams(params);
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String s) {
                LogUtil.d("DevicePresenterImpl:" +s);
                DeviceResult result = gson.fromJson(s,DeviceResult.class);
                if(result.isSuccess()){
                    // A non-empty list is saved as JSON. A null or empty list removes the key, so
                    // an older list is not kept.
                    if(result.getData() != null && result.getData().size()>0){
                        SPUtil.setString(context, "CACHE_DEVICE_LIST", gson.toJson(result.getData()));
                    }else {
                        SPUtil.remove(context, "CACHE_DEVICE_LIST");
                    }

                    pageView.getDeviceSuccess(result.getData());
                }else {
                    RequestErrorUtil.showToast(context, result.getCode());
                    pageView.unbindFailed();

                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LogUtil.e(throwable.getMessage());
                pageView.unbindFailed();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void updateUserInfo(String nickname, Integer sex, String birthday, Float weight, Float height, Integer target, Integer unit,Float targetSleepDuration,String targetBedtime) {
        RequestParams params = new RequestParams("https://api.vendor.example/api/v1/user/updateUserInfo");
        params.addBodyParameter("token",WatchApplication.user.getToken());
        // Each field is added only when it is non-null, so the server receives just the fields
        // being changed. For example, passing only weight 60.5f sends the token, weight "60.5" and
        // the base parameters.
        if(sex != null) {
            params.addBodyParameter("sex", String.valueOf(sex));
        }
        if(birthday != null) {
            params.addBodyParameter("birthday", birthday);
        }
        if(nickname != null) {
            params.addBodyParameter("nickname", nickname);
        }
        if(height != null) {
            params.addBodyParameter("height", String.valueOf(height));
        }
        if(weight != null) {
            params.addBodyParameter("weight", String.valueOf(weight));
        }
        if(target != null) {
            params.addBodyParameter("target", String.valueOf(target));
        }
        if(unit != null) {
            params.addBodyParameter("unit", String.valueOf(unit));
        }
        if(targetSleepDuration != null){
            params.addBodyParameter("targetSleepDuration", String.valueOf(targetSleepDuration));
        }
        if(targetBedtime != null){
            params.addBodyParameter("targetBedtime",targetBedtime);
        }
        NetUtil.addBaseParams(params);
        LogUtil.d(params.toString());
        // This dialog is closed with fastDismiss in onFinished.
        ProgressDialogUtil.show(context, R.string.committing);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                UserResult userResult = gson.fromJson(result, UserResult.class);
                if (userResult.isSuccess()) {
                    LogUtil.d("更新用户信息成功");
                    // Replaces the in-memory user with the server's copy and persists the same
                    // data as JSON under "USER_INFO", so both hold the same values.
                    WatchApplication.user = userResult.getData();
                    SPUtil.setString(context, "USER_INFO", gson.toJson(userResult.getData()));
                }else if(!isNeedLoginAgain(userResult.getCode())) {
                    RequestErrorUtil.showToast(context, userResult.getCode());
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LogUtil.e(throwable.getMessage());
                // Unlike the other methods here, network errors are shown to the user.
                RequestErrorUtil.showNetRequestError(throwable, context);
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
    public void enable(long id, final int position) {
        RequestParams request = new RequestParams("https://api.vendor.example/api/v2/device/enable");
        request.addBodyParameter("id",String.valueOf(id));
        request.addBodyParameter("token",WatchApplication.user.getToken());
        NetUtil.addBaseParams(request);
        LogUtil.d(request.toString());
        ProgressDialogUtil.show(context, R.string.loading);
        // Calls request with HttpMethod.GET, the same verb that get() uses elsewhere.
        x.http().request(HttpMethod.GET, request, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtil.d("启用设备："+s);
                BaseResult result = gson.fromJson(s,BaseResult.class);
                // Only the failure paths dismiss the dialog in this method. On success the view
                // gets back the list position that was passed in.
                if(result.isSuccess()){
                   pageView.enabledDeviceSuccess(position);
                }else if(!isNeedLoginAgain(result.getCode())) {
                    RequestErrorUtil.showToast(context, result.getCode());
                    ProgressDialogUtil.dismiss();
                }else{
                    ProgressDialogUtil.dismiss();

                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LogUtil.e(throwable.getMessage());
                ProgressDialogUtil.dismiss();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });

    }
}
