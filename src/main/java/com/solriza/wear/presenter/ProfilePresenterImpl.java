/*
 * Sends profile changes to the server and keeps the local copy of the user in step with the
 * server's answer. updateUserInfo, updateUserAvatar and addWeight each POST with the current token
 * and show a progress dialog that onFinished dismisses. On success, each of them replaces
 * WatchApplication.user and the USER_INFO JSON in SPUtil with the returned user before notifying
 * the ProfileCallback. logout posts the token, only logs the outcome, and signals the view through
 * logoutFinish whatever the result. Network errors in all four requests go through
 * RequestErrorUtil.showNetRequestError.
 */
package com.solriza.wear.presenter;

import android.app.Activity;

import com.solriza.wear.R;
import com.solriza.wear.WatchApplication;
import com.solriza.wear.base.BaseResult;
import com.solriza.wear.callback.ProfileCallback;
import com.solriza.wear.result.UserResult;
import com.solriza.wear.utils.DateUtil;
import com.solriza.wear.utils.NetUtil;
import com.solriza.wear.utils.ProgressDialogUtil;
import com.solriza.wear.utils.RequestErrorUtil;
import com.solriza.wear.utils.SPUtil;

import java.io.File;
import java.util.Date;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ProfilePresenterImpl extends BasePresenterImpl<ProfileCallback> implements ProfilePresenter {
    public ProfilePresenterImpl(Activity context, ProfileCallback pageView) {
        super(context, pageView);
    }


    @Override
    public void updateUserInfo(String nickname, Integer sex, String birthday, Float weight, Float height,
                               Integer target, Integer unit, Float targetSleepDuration, String targetBedtime) {
        // Reads WatchApplication.user's token directly, so a user must be logged in before this
        // method is called.
        RequestParams params = new RequestParams("https://watch.api.example/api/v1/user/updateUserInfo");
        params.addBodyParameter("token", WatchApplication.user.getToken());
        // Each field is sent only when it is non-null, so the request omits every null argument;
        // for example, passing only weight 70.5f sends weight=70.5 alongside the token and the
        // base parameters.
        if (sex != null) {
            params.addBodyParameter("sex", String.valueOf(sex));
        }
        if (birthday != null) {
            params.addBodyParameter("birthday", birthday);
        }
        if (nickname != null) {
            params.addBodyParameter("nickname", nickname);
        }
        if (height != null) {
            params.addBodyParameter("height", String.valueOf(height));
        }
        if (weight != null) {
            params.addBodyParameter("weight", String.valueOf(weight));
        }
        if (target != null) {
            params.addBodyParameter("target", String.valueOf(target));
        }
        if (unit != null) {
            params.addBodyParameter("unit", String.valueOf(unit));
        }
        if (targetSleepDuration != null) {
            params.addBodyParameter("targetSleepDuration",String.valueOf(targetSleepDuration));
        }
        if (targetBedtime != null) {
            params.addBodyParameter("targetBedtime",targetBedtime);
        }
        NetUtil.addBaseParams(params);
        LogUtil.d(params.getUri());
        // The dialog shown here is closed in onFinished, which xUtils runs after success, error or
        // cancellation.
        ProgressDialogUtil.show(context, R.string.committing);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String result) {
                final UserResult userResult = gson.fromJson(result, UserResult.class);
                if(userResult.isSuccess()){
                    LogUtil.d("更新用户信息成功");
                    // The returned user replaces both the in-memory user and the stored USER_INFO
                    // JSON before the view is notified, so the two copies match.
                    WatchApplication.user = userResult.getData();
                    SPUtil.setString(context, "USER_INFO", gson.toJson(userResult.getData()));
                    pageView.updateUserInfoSuccess(userResult.getData());
                }else if(!isNeedLoginAgain(userResult.getCode())) {
                    RequestErrorUtil.showToast(context, userResult.getCode());
                }

            }

            @Override
            public void onCancelled(final CancelledException cex) {

            }

            @Override
            public void onError(final Throwable ex, final boolean isOnCallback) {
                LogUtil.e(ex.getMessage());
                RequestErrorUtil.showNetRequestError(ex, context);
            }

            @Override
            public void onFinished() {
                ProgressDialogUtil.fastDismiss();
            }
        });
    }

    @Override
    public void updateUserAvatar(File file) {
        RequestParams params = new RequestParams("https://watch.api.example/api/v1/user/updateAvatar");
        params.addBodyParameter("token", WatchApplication.user.getToken());
        // The file is added as a part named file, and setMultipart makes xUtils encode the body as
        // multipart form data.
        params.addParameter("file", file);
        params.setMultipart(true);
        NetUtil.addBaseParams(params);
        ProgressDialogUtil.show(context, R.string.committing);
        x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String result) {
                LogUtil.i(result);
                final UserResult userResult = gson.fromJson(result, UserResult.class);
                if (userResult.isSuccess()) {
                    LogUtil.d("头像更新成功");
                    SPUtil.setString(context, "USER_INFO", gson.toJson(userResult.getData()));
                    WatchApplication.user = userResult.getData();

                    pageView.updateUserInfoSuccess(userResult.getData());
                } else {
                    // Unlike updateUserInfo, this branch makes no isNeedLoginAgain check, so every
                    // failing code shows a toast and the raw body is logged.
                    RequestErrorUtil.showToast(context, userResult.getCode());
                    LogUtil.e("头像更新成功失败：" + result);
                }
            }

            @Override
            public void onCancelled(final CancelledException cex) {

            }

            @Override
            public void onError(final Throwable ex, final boolean isOnCallback) {
                LogUtil.e(ex.getMessage());
                RequestErrorUtil.showNetRequestError(ex, context);
            }

            @Override
            public void onFinished() {
                ProgressDialogUtil.fastDismiss();
            }
        });
    }

    @Override
    public void logout() {
        // When no user is logged in, nothing is sent and logoutFinish is not called.
        if (WatchApplication.user == null) {
            return;
        }
        RequestParams params = new RequestParams("https://watch.api.example/api/v1/user/logout");
        params.addBodyParameter("token", WatchApplication.user.getToken());
        params.setMultipart(true);
        NetUtil.addBaseParams(params);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String s) {
                LogUtil.i(s);
                BaseResult baseResult = gson.fromJson(s, BaseResult.class);
                // The server's answer is only logged; this method changes no local state.
                if (baseResult.isSuccess()) {
                    LogUtil.d("推出登录成功：" + s);
                } else {
                    LogUtil.e("推出登录失败：" + s);
                }
            }

            @Override
            public void onError(final Throwable throwable, final boolean b) {
                LogUtil.e(throwable.getMessage());
                RequestErrorUtil.showNetRequestError(throwable, context);
            }

            @Override
            public void onCancelled(final CancelledException e) {

            }

            @Override
            public void onFinished() {
                // logoutFinish runs after success, a failing code or a network error, so the view
                // goes on with logging out even when the server call did not succeed.
                pageView.logoutFinish();
            }
        });
    }

    @Override
    public void addWeight(final float weight) {
        RequestParams params = new RequestParams("https://watch.api.example/api/v1/weight/addWeight");
        params.addBodyParameter("token", WatchApplication.user.getToken());
        // The weight is recorded against the current day, taken from new Date() at the moment of
        // the call.
        params.addBodyParameter("date",DateUtil.format(new Date(), "yyyy-MM-dd"));
        // String.valueOf on a float always keeps a decimal part; for example, 70.5f becomes 70.5
        // and 70f becomes 70.0.
        params.addBodyParameter("weight",String.valueOf(weight));
        NetUtil.addBaseParams(params);
        ProgressDialogUtil.show(context,R.string.committing);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String s) {
                LogUtil.d(s);
                UserResult result = gson.fromJson(s, UserResult.class);
                if (result.isSuccess()) {
                    // A success returns the updated user, which replaces both the in-memory and
                    // the stored copy before addWeightSuccess is called.
                    WatchApplication.user = result.getData();
                    SPUtil.setString(context, "USER_INFO",gson.toJson(result.getData()));
                    pageView.addWeightSuccess();
                } else {
                    // Failing codes always show a toast here, with no isNeedLoginAgain check.
                    RequestErrorUtil.showToast(context, result.getCode());
                }
            }

            @Override
            public void onError(final Throwable throwable, final boolean b) {
                LogUtil.e(throwable.getMessage());
                RequestErrorUtil.showNetRequestError(throwable, context);
            }

            @Override
            public void onCancelled(final CancelledException e) {

            }

            @Override
            public void onFinished() {
                ProgressDialogUtil.fastDismiss();
            }
        });

    }
}
