/*
 * Loads one sport scene record's detail from the server by its id and passes the parsed data to
 * the page callback. A loading dialog is shown before the GET call and is closed once xUtils
 * reports that the request has finished.
 */
package com.solriza.wear.presenter;

import android.content.Context;

import com.solriza.wear.R;
import com.solriza.wear.WatchApplication;
import com.solriza.wear.callback.SportSceneRunningDetailCallback;
import com.solriza.wear.result.SportSceneRunningDetailResult;
import com.solriza.wear.utils.NetUtil;
import com.solriza.wear.utils.ProgressDialogUtil;
import com.solriza.wear.utils.RequestErrorUtil;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SportSceneRunningDetailPresenterImpl extends BasePresenterImpl<SportSceneRunningDetailCallback> implements SportSceneRunningDetailPresenter {

    public SportSceneRunningDetailPresenterImpl(Context context, SportSceneRunningDetailCallback callback) {
        super(context, callback);
    }

    @Override
    public void loadDetail(long id) {
        RequestParams requestParams = new RequestParams("https://watch2.example/api/v1/sport/getSportSceneDetail");
        requestParams.addBodyParameter("token", WatchApplication.user.getToken());
        // The long id is sent as decimal text, e.g. 1024 becomes "1024".
        requestParams.addBodyParameter("id", String.valueOf(id));
        requestParams.setMultipart(true);
        NetUtil.addBaseParams(requestParams);
        ProgressDialogUtil.show(context, R.string.loading);
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i(result);
                SportSceneRunningDetailResult request = gson.fromJson(result, SportSceneRunningDetailResult.class);
                if (request.isSuccess()) {
                    pageView.loadDetailSuccess(request.getData());
                } else if (!isNeedLoginAgain(request.getCode())) {
                    RequestErrorUtil.showToast(context,request.getCode());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Transport errors are logged and reported through RequestErrorUtil; the dialog is
                // still closed by onFinished.
                LogUtil.e(ex.getMessage());
                RequestErrorUtil.showNetRequestError(ex, context);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            // Runs after success, error or cancel, so the dialog is closed on each outcome.
            @Override
            public void onFinished() {
                ProgressDialogUtil.dismiss();
            }
        });
    }

}
