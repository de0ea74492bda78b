/*
 * Registers a new account in two steps. A send-code method asks the server to deliver a sign-up
 * code by email or SMS. Then signUpByEmail or signUpByPhone submits the address, the MD5-hashed
 * password, the code and the device time zone. Each call adds the NetUtil base parameters, shows a
 * progress dialog and parses the asynchronous reply with the inherited gson. A successful sign-up
 * stores the returned User as WatchApplication.user and as JSON under USER_INFO, the same places
 * sign-in uses, and then calls signUpSuccess. Refusals and network errors raise a toast and a
 * failure callback, and onFinished only closes the dialog.
 */
package com.solriza.wear.presenter;

import android.app.Activity;

import com.solriza.wear.R;
import com.solriza.wear.WatchApplication;
import com.solriza.wear.base.BaseResult;
import com.solriza.wear.callback.SignUpCallBack;
import com.solriza.wear.result.UserResult;
import com.solriza.wear.utils.MD5Util;
import com.solriza.wear.utils.NetUtil;
import com.solriza.wear.utils.ProgressDialogUtil;
import com.solriza.wear.utils.RequestErrorUtil;
import com.solriza.wear.utils.SPUtil;

import java.util.Locale;
import java.util.TimeZone;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Keeps the Activity as its context and the SignUpCallBack as its view through the base class.
 */
public class SignUpPresenterImpl extends BasePresenterImpl<SignUpCallBack> implements SignUpPresenter {
    public SignUpPresenterImpl(Activity activity, SignUpCallBack signUpCallBack) {
        super(activity, signUpCallBack);
    }

    @Override
    public void sendEmailCode(String email) {
        RequestParams params = new RequestParams("http://watch2.vendor.example/api/v1/email/sendSignUpCode");
        params.addBodyParameter("email", email);
        Locale locale = Locale.getDefault();
        // Same language_country form as the reset flow, for example "en_US", or "en_" when the
        // locale has no country.
        params.addBodyParameter("lang", locale.getLanguage() + "_" + locale.getCountry());

        NetUtil.addBaseParams(params);
        ProgressDialogUtil.show(context, R.string.committing);
        x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // The raw reply is logged before parsing; only the success flag and code are read.
                LogUtil.i(s);
                BaseResult result = gson.fromJson(s, BaseResult.class);
                if (result.isSuccess()) {
                    pageView.sendEmailCodeSuccess();
                } else {
                    RequestErrorUtil.showToast(context, result.getCode());
                    pageView.sendEmailCodeFail();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LogUtil.e(throwable.getMessage());
                RequestErrorUtil.showNetRequestError(throwable, context);
                pageView.sendEmailCodeFail();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                // Closes the dialog with fastDismiss once the request has ended in any way.
                ProgressDialogUtil.fastDismiss();
            }
        });

    }

    @Override
    public void sendPhoneCode(String phone) {
        // The SMS code request carries only the phone number and the base parameters, with no
        // language field.
        RequestParams params = new RequestParams("http://watch2.vendor.example/api/v1/sms/sendSignUpCode");
        params.addBodyParameter("phone", phone);
        NetUtil.addBaseParams(params);
        ProgressDialogUtil.show(context, R.string.committing);

        x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtil.i(s);
                BaseResult result = gson.fromJson(s, BaseResult.class);
                if (result.isSuccess()) {
                    pageView.sendEmailCodeSuccess();
                } else {
                    RequestErrorUtil.showToast(context, result.getCode());
                    pageView.sendEmailCodeFail();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LogUtil.e(throwable.getMessage());
                RequestErrorUtil.showNetRequestError(throwable, context);
                pageView.sendEmailCodeFail();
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
    public void signUpByEmail(String email, String password, String code) {
        RequestParams params = new RequestParams("https://watch2.vendor.example/api/v1/user/signUpByEmail");
        params.addBodyParameter("email", email);
        // The password is hashed with MD5Util.getMd5, while the code and email are sent as given.
        params.addBodyParameter("password", MD5Util.getMd5(password));
        params.addBodyParameter("code", code);
        // The time-zone ID is sent with the sign-up, as it is at sign-in.
        params.addBodyParameter("timeZone", TimeZone.getDefault().getID());
        NetUtil.addBaseParams(params);
        ProgressDialogUtil.show(context, R.string.committing);
        x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtil.i(s);
                UserResult result = gson.fromJson(s, UserResult.class);

                if (result.isSuccess()) {
                    // Success also signs the user in locally: the global user is set and saved
                    // before the view is told.
                    WatchApplication.user = result.getData();
                    SPUtil.setString(context, "USER_INFO", gson.toJson(result.getData()));
                    pageView.signUpSuccess(result.getData());
                } else {
                    RequestErrorUtil.showToast(context, result.getCode());
                    // A refusal toasts the server code and then calls signUpFailed; no user is
                    // stored.
                    pageView.signUpFailed();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LogUtil.e(throwable.getMessage());
                RequestErrorUtil.showNetRequestError(throwable, context);
                // A network error leads to the same signUpFailed callback as a refusal.
                pageView.signUpFailed();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                // Unlike sign-in, there is no finish callback here; the view hears only success or
                // failure.
                ProgressDialogUtil.fastDismiss();
            }
        });
    }


    @Override
    public void signUpByPhone(String phone, String password, String code) {
        // Phone counterpart of signUpByEmail: same hashing, time zone, storage and callbacks.
        RequestParams params = new RequestParams("https://watch2.vendor.example/api/v1/user/signUpByPhone");
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("password", MD5Util.getMd5(password));
        params.addBodyParameter("code", code);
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
                    SPUtil.setString(context, "USER_INFO", gson.toJson(result.getData()));
                    pageView.signUpSuccess(result.getData());
                } else {
                    RequestErrorUtil.showToast(context, result.getCode());
                    pageView.signUpFailed();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LogUtil.e(throwable.getMessage());
                RequestErrorUtil.showNetRequestError(throwable, context);
                pageView.signUpFailed();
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
}
