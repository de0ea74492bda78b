/*
 * Runs the password-reset flow: two methods ask the server to send a verification code by email or
 * SMS, and two submit the new password together with a code. Each method builds xUtils
 * RequestParams, appends the shared base parameters through NetUtil, shows a progress dialog and
 * starts an asynchronous request. The request's callback parses the reply with the inherited gson
 * into a BaseResult and reports success or failure to the ResetPasswordCallback view.
 * RequestErrorUtil turns server error codes and network errors into toasts. The dialog is closed
 * in onFinished, which xUtils runs once the request has ended, whether it succeeded, failed or was
 * cancelled.
 */
package com.solriza.wear.presenter;

import android.content.Context;

import com.solriza.wear.R;
import com.solriza.wear.base.BaseResult;
import com.solriza.wear.callback.ResetPasswordCallback;
import com.solriza.wear.utils.MD5Util;
import com.solriza.wear.utils.NetUtil;
import com.solriza.wear.utils.ProgressDialogUtil;
import com.solriza.wear.utils.RequestErrorUtil;

import java.util.Locale;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Bound to one context and one ResetPasswordCallback view, both kept by the base class and read by
 * the anonymous callbacks below as context and pageView.
 */
public class ResetPasswordPresenterImpl extends BasePresenterImpl<ResetPasswordCallback> implements ResetPasswordPresenter {
    public ResetPasswordPresenterImpl(Context context, ResetPasswordCallback pageView) {
        super(context, pageView);
    }

    @Override
    public void sendEmailCode(String email) {
        // Asks the server to mail a reset code to the address; the reply is a plain BaseResult,
        // and nothing beyond its success flag and code is read.
        RequestParams params = new RequestParams("http://watch2.vendor.example/api/v1/email/sendResetPasswordCode");
        params.addBodyParameter("email", email);
        Locale locale = Locale.getDefault();
        // Language field built as language_country from the device default locale, for example
        // English in the United States gives "en_US", while a locale with no country gives "en_".
        params.addBodyParameter("lang", locale.getLanguage() + "_" + locale.getCountry());

        // Base parameters are added after the method's own fields and before the request is sent.
        NetUtil.addBaseParams(params);

        // Shown before the request starts; the matching dismiss is in onFinished, so the dialog
        // never outlives the request.
        ProgressDialogUtil.show(context, R.string.committing);
        x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // Only isSuccess and getCode are used from the parsed reply.
                BaseResult result = gson.fromJson(s, BaseResult.class);
                if (result.isSuccess()) {
                    pageView.sendEmailCodeSuccess();
                } else {
                    // On a refusal the raw reply is logged, a toast is chosen from the server
                    // code, and then the view gets the failure callback.
                    LogUtil.e(s);
                    RequestErrorUtil.showToast(context, result.getCode());
                    pageView.sendEmailCodeFail();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Network failures arrive here; the boolean flag is ignored, and the view gets the
                // same failure callback as for a server refusal.
                LogUtil.e(throwable.getMessage());
                RequestErrorUtil.showNetRequestError(throwable, context);
                pageView.sendEmailCodeFail();
            }

            // Cancellation needs no handling of its own, because onFinished still runs and closes
            // the dialog.
            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                ProgressDialogUtil.dismiss();
            }
        });
    }

    @Override
    public void sendPhoneCode(String phone) {
        // Same flow as sendEmailCode, but over SMS, with no language field, and it reports through
        // the phone-code callbacks.
        RequestParams params = new RequestParams("http://watch2.vendor.example/api/v1/sms/sendResetPasswordCode");
        params.addBodyParameter("phone", phone);
        NetUtil.addBaseParams(params);
        ProgressDialogUtil.show(context, R.string.committing);

        x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                BaseResult result = gson.fromJson(s, BaseResult.class);
                if (result.isSuccess()) {
                    pageView.sendPhoneCodeSuccess();
                } else {
                    LogUtil.e(s);
                    RequestErrorUtil.showToast(context, result.getCode());
                    pageView.sendPhoneCodeFail();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LogUtil.e(throwable.getMessage());
                RequestErrorUtil.showNetRequestError(throwable, context);
                pageView.sendPhoneCodeFail();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                ProgressDialogUtil.dismiss();
            }
        });
    }

    @Override
    public void submitByEmail(String email, String password, String code) {
        // Submits the new password with the verification code; the password goes through
        // MD5Util.getMd5 before it is added, so the plain text is not a request field.
        RequestParams params = new RequestParams("https://watch2.vendor.example/api/v1/user/resetPasswordByEmail");
        params.addBodyParameter("email", email);
        params.addBodyParameter("password", MD5Util.getMd5(password));
        params.addBodyParameter("code", code);
        NetUtil.addBaseParams(params);
        ProgressDialogUtil.show(context, R.string.committing);
        x.http().request(HttpMethod.POST, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // The raw reply is logged at info level before it is parsed.
                LogUtil.i(s);
                BaseResult result = gson.fromJson(s, BaseResult.class);
                if (result.isSuccess()) {
                    pageView.resetSuccess();
                } else {
                    // A refusal toasts the server code and calls resetFailed; nothing is logged on
                    // this path apart from the info line above.
                    RequestErrorUtil.showToast(context, result.getCode());
                    pageView.resetFailed();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LogUtil.e(throwable.getMessage());
                RequestErrorUtil.showNetRequestError(throwable, context);
                pageView.resetFailed();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                // Closes the dialog with fastDismiss rather than the dismiss used by the two code
                // requests.
                ProgressDialogUtil.fastDismiss();
            }
        });
    }

    @Override
    public void submitByPhone(String phone, String password, String code) {
        // Phone counterpart of submitByEmail, with the same hashing, fields and view callbacks.
        RequestParams params = new RequestParams("https://watch2.vendor.example/api/v1/user/resetPasswordByPhone");
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("password", MD5Util.getMd5(password));
        params.addBodyParameter("code", code);
        NetUtil.addBaseParams(params);
        LogUtil.d("修改密码");
        ProgressDialogUtil.show(context, R.string.committing);
        x.http().request(HttpMethod.GET, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtil.i("修改密码结果" + s);
                BaseResult result = gson.fromJson(s, BaseResult.class);
                if (result.isSuccess()) {
                    pageView.resetSuccess();
                } else {
                    RequestErrorUtil.showToast(context, result.getCode());
                    pageView.resetFailed();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LogUtil.e(throwable.getMessage());
                RequestErrorUtil.showNetRequestError(throwable, context);
                pageView.resetFailed();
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
