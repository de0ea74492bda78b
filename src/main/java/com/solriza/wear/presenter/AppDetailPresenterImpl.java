/*
 * Fetches one app's detail by id with an xUtils GET request and reports it to the
 * AppDetailCallback page. A loading dialog is shown before the request is sent. It is dismissed in
 * onFinished, which xUtils runs after success, error or cancellation, so the dialog closes on
 * every outcome. The JSON body is parsed with the Gson instance from BasePresenterImpl. A success
 * flag sends the data to the page, and any other result code is shown as a toast.
 */
package com.solriza.wear.presenter;

import android.content.Context;

import com.solriza.wear.R;
import com.solriza.wear.callback.AppDetailCallback;
import com.solriza.wear.result.AppDetailResult;
import com.solriza.wear.utils.NetUtil;
import com.solriza.wear.utils.PhoneUtil;
import com.solriza.wear.utils.ProgressDialogUtil;
import com.solriza.wear.utils.RequestErrorUtil;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 应用详情请求实现
 */
public class AppDetailPresenterImpl extends BasePresenterImpl<AppDetailCallback> implements AppDetailPresenter {
    public AppDetailPresenterImpl(Context context,AppDetailCallback callback) {
        super(context,callback);
    }

    @Override
    public void loadAppDetail(long id) {
        RequestParams params = new RequestParams("https://api.example/api/v1/app/getAppDetail");
        params.addBodyParameter("lang", PhoneUtil.getLang());
        params.addBodyParameter("id", String.valueOf(id));
        NetUtil.addBaseParams(params);
        ProgressDialogUtil.show(context,R.string.loading);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.d(result);
                AppDetailResult appDetailResult = gson.fromJson(result, AppDetailResult.class);
                // A non-success response only produces a toast, without a login-expiry check. The
                // page callback is not called, so the page keeps whatever it showed before.
                if (appDetailResult.isSuccess()){
                    pageView.loadAppDetailSuccess(appDetailResult.getData());
                }else {
                    RequestErrorUtil.showToast(context, appDetailResult.getCode());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(ex.getMessage());
                RequestErrorUtil.showNetRequestError(ex,context);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                ProgressDialogUtil.dismiss();
            }
        });
    }
}
