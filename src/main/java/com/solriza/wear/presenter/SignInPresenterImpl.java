/*
 * Signs a user in by email, phone, Facebook or WeChat, each through one asynchronous xUtils
 * request. Every method adds the device time-zone ID and the NetUtil base parameters, shows a
 * progress dialog, and parses the reply as a UserResult with the inherited gson. On success the
 * returned User becomes WatchApplication.user, is written as JSON to preferences under USER_INFO
 * and is passed to the view's signInSuccess. On a server refusal or a network error, only a toast
 * is shown. onFinished closes the dialog and calls signIFinish, so the view learns that the
 * attempt ended whatever the outcome.
 */
package com.solriza.wear.presenter;

import android.app.Activity;

import com.solriza.wear.R;
import com.solriza.wear.WatchApplication;
import com.solriza.wear.callback.SignInCallback;
import com.solriza.wear.model.User;
import com.solriza.wear.result.UserResult;
import com.solriza.wear.utils.MD5Util;
import com.solriza.wear.utils.NetUtil;
import com.solriza.wear.utils.ProgressDialogUtil;
import com.solriza.wear.utils.RequestErrorUtil;
import com.solriza.wear.utils.SPUtil;

import java.util.TimeZone;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SignInPresenterImpl extends BasePresenterImpl<SignInCallback> implements SignInPresenter {


    /**
     * Takes an Activity, which the base class keeps as the context used for dialogs, toasts and
     * preferences.
     */
    public SignInPresenterImpl(Activity activity, SignInCallback signInCallback) {
        super(activity, signInCallback);
    }

    @Override
    public void signInByEmail(final String email, String password) {
        RequestParams params = new RequestParams("https://watch2.vendor.example/api/v1/user/signInByEmail");
        params.addBodyParameter("email", email);
        // Only the output of MD5Util.getMd5 is sent as the password field.
        params.addBodyParameter("password", MD5Util.getMd5(password));
        // The time zone is sent as its ID string, for example "Europe/Berlin".
        params.addBodyParameter("timeZone", TimeZone.getDefault().getID());
        NetUtil.addBaseParams(params);
        ProgressDialogUtil.show(context, R.string.committing);

        x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtil.i(s);
                UserResult result = gson.fromJson(s, UserResult.class);
                if (result.isSuccess()) {
                    WatchApplication.user = result.getData();
                    User user = result.getData();
                    // The email the user typed is set on the returned User before it is saved, so
                    // the stored JSON carries it.
                    user.setEmail(email);
                    // Serialised with gson and stored under the USER_INFO key through SPUtil.
                    SPUtil.setString(context, "USER_INFO", gson.toJson(user));
                    pageView.signInSuccess(result.getData());
                } else {
                    // A refusal only toasts the server code; there is no failure callback here,
                    // and the view hears of the end only through signIFinish.
                    RequestErrorUtil.showToast(context, result.getCode());
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Errors are logged and toasted; signInSuccess is not called on this path.
                LogUtil.e(throwable.getMessage());
                RequestErrorUtil.showNetRequestError(throwable, context);
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                ProgressDialogUtil.fastDismiss();
                // Runs after success, refusal, error or cancel, once the dialog has been closed.
                pageView.signIFinish();
            }
        });
    }

    @Override
    public void signInByPhone(final String phone, String password) {
        RequestParams params = new RequestParams("https://watch2.vendor.example/api/v1/user/signInByPhone");
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("password", MD5Util.getMd5(password));
        params.addBodyParameter("timeZone", TimeZone.getDefault().getID());
        NetUtil.addBaseParams(params);
        ProgressDialogUtil.show(context, R.string.committing);
        x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtil.i("登录:"+s);
                UserResult result = gson.fromJson(s, UserResult.class);
                if (result.isSuccess()) {
                    WatchApplication.user = result.getData();
                    User user = result.getData();
                    user.setPhone(phone);
                    SPUtil.setString(context, "USER_INFO", gson.toJson(user));
                    pageView.signInSuccess(result.getData());
                } else {
                    RequestErrorUtil.showToast(context, result.getCode());
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LogUtil.e(throwable.getMessage());
                RequestErrorUtil.showNetRequestError(throwable, context);
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                ProgressDialogUtil.fastDismiss();
                pageView.signIFinish();
            }
        });
    }

    @Override
    public void facebookSignIn(String accountId, String nickname, String avatarUrl) {
        // Both Facebook and WeChat sign-in use this endpoint; the type field identifies the
        // provider that accountId belongs to.
        RequestParams params = new RequestParams("https://watch2.vendor.example/api/v1/user/thirdPartySignIn");
        params.addBodyParameter("timeZone", TimeZone.getDefault().getID());
        // 100: Facebook account type
        params.addBodyParameter("type", String.valueOf(100));
        params.addBodyParameter("accountId", accountId);
        params.addBodyParameter("nickname", nickname);
        params.addBodyParameter("avatarUrl", avatarUrl);
        NetUtil.addBaseParams(params);
        ProgressDialogUtil.show(context, R.string.committing);
        x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtil.i(s);
                UserResult result = gson.fromJson(s, UserResult.class);
                if (result.isSuccess()) {
                    // No email or phone is copied here; the user is stored exactly as the server
                    // returned it.
                    WatchApplication.user = result.getData();
                    SPUtil.setString(context, "USER_INFO", gson.toJson(result.getData()));
                    pageView.signInSuccess(result.getData());
                } else {
                    RequestErrorUtil.showToast(context, result.getCode());
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LogUtil.e(throwable.getMessage());
                RequestErrorUtil.showNetRequestError(throwable, context);
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                ProgressDialogUtil.fastDismiss();
                pageView.signIFinish();
            }
        });
    }

    @Override
    public void weiXinSignIn(String accountId, String unionId, String nickName, String country, String province, String city,String avatarURL, Integer sex) {
        // Sends the WeChat profile fields (nickname, avatar, country, province, city and sex)
        // together with accountId and type 10.
        RequestParams params = new RequestParams("https://watch2.vendor.example/api/v1/user/thirdPartySignIn");
        params.addBodyParameter("timeZone", TimeZone.getDefault().getID());
        // 10: WeChat account type
        params.addBodyParameter("type", String.valueOf(10));
        params.addBodyParameter("accountId", accountId);
        params.addBodyParameter("nickname", nickName);
        params.addBodyParameter("avatarUrl", avatarURL);
        params.addBodyParameter("country", country);
        params.addBodyParameter("province", province);
        params.addBodyParameter("city", city);
        // String.valueOf on a null sex produces the text "null", and that text becomes the field's
        // value.
        params.addBodyParameter("sex", String.valueOf(sex));

        NetUtil.addBaseParams(params);
        ProgressDialogUtil.show(context, R.string.committing);
        x.http().request(HttpMethod.GET, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // The reply is logged at debug level before it is parsed.
                LogUtil.d("第三方登录信息："+s);
                UserResult result = gson.fromJson(s, UserResult.class);
                if (result.isSuccess()) {
                    WatchApplication.user = result.getData();
                    SPUtil.setString(context, "USER_INFO", gson.toJson(result.getData()));
                    pageView.signInSuccess(result.getData());
                } else {
                    RequestErrorUtil.showToast(context, result.getCode());
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LogUtil.e("登录错误："+throwable.getMessage());
                RequestErrorUtil.showNetRequestError(throwable, context);
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                ProgressDialogUtil.fastDismiss();
                pageView.signIFinish();
            }
        });
    }

}
