/*
 * Loads the sport scene data for one type from the server and hands the parsed result to the page
 * callback. A loading dialog brackets the GET request: it is shown before sending and closed in
 * onFinished, which xUtils calls whatever the outcome.
 */
package com.solriza.wear.presenter;

import android.content.Context;

import com.solriza.wear.R;
import com.solriza.wear.WatchApplication;
import com.solriza.wear.callback.SportSceneRunningCallback;
import com.solriza.wear.result.SportSceneRunningResult;
import com.solriza.wear.utils.NetUtil;
import com.solriza.wear.utils.ProgressDialogUtil;
import com.solriza.wear.utils.RequestErrorUtil;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SportSceneRunningPresenterImpl extends BasePresenterImpl<SportSceneRunningCallback> implements SportSceneRunningPresenter {

    public SportSceneRunningPresenterImpl(Context context, SportSceneRunningCallback callback) {
        super(context, callback);
    }

    @Override
    public void loadSport(int type) {
        RequestParams requestParams = new RequestParams("https://watch2.example/api/v1/sport/getSportScene");
        requestParams.addBodyParameter("token", WatchApplication.user.getToken());
        // The int type is sent as decimal text alongside the user token.
        requestParams.addBodyParameter("type", String.valueOf(type));
        requestParams.setMultipart(true);
        NetUtil.addBaseParams(requestParams);
        ProgressDialogUtil.show(context, R.string.loading);
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i(result);
                SportSceneRunningResult request = gson.fromJson(result, SportSceneRunningResult.class);
                if (request.isSuccess()) {
                    pageView.loadSportSuccess(request.getData());
                } else if (!isNeedLoginAgain(request.getCode())) {
                    RequestErrorUtil.showToast(context,request.getCode());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Transport errors are logged and reported through RequestErrorUtil without
                // reaching the callback.
                LogUtil.e(ex.getMessage());
                RequestErrorUtil.showNetRequestError(ex, context);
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
