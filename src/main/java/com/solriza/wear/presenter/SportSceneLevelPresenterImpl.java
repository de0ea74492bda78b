/*
 * Fetches the level data for one sport scene type from the server and hands it to the page
 * callback. A loading dialog is shown before the GET request, the JSON reply is parsed with the
 * inherited gson, and the reply's success flag decides whether the callback or an error toast is
 * used.
 */
package com.solriza.wear.presenter;

import android.content.Context;

import com.solriza.wear.R;
import com.solriza.wear.WatchApplication;
import com.solriza.wear.callback.SportSceneLevelCallback;
import com.solriza.wear.result.SportSceneLevelResult;
import com.solriza.wear.utils.NetUtil;
import com.solriza.wear.utils.ProgressDialogUtil;
import com.solriza.wear.utils.RequestErrorUtil;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SportSceneLevelPresenterImpl extends BasePresenterImpl<SportSceneLevelCallback> implements SportSceneLevelPresenter {

    public SportSceneLevelPresenterImpl(Context context, SportSceneLevelCallback callback) {
        super(context, callback);
    }

    @Override
    public void loadLevel(int type) {
        RequestParams requestParams = new RequestParams("https://watch2.example/api/v1/sport/getSportSceneLevel");
        requestParams.addBodyParameter("token", WatchApplication.user.getToken());
        // The int type is sent as decimal text, e.g. 3 becomes "3".
        requestParams.addBodyParameter("type", String.valueOf(type));
        NetUtil.addBaseParams(requestParams);
        ProgressDialogUtil.show(context, R.string.loading);
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i(result);
                SportSceneLevelResult request = gson.fromJson(result, SportSceneLevelResult.class);
                if (request.isSuccess()) {
                    pageView.loadLevelSuccess(request.getData());
                } else if (!isNeedLoginAgain(request.getCode())) {
                    RequestErrorUtil.showToast(context,request.getCode());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(ex.getMessage());
                RequestErrorUtil.showNetRequestError(ex, context);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            // xUtils calls onFinished after success, error or cancel, so this one place closes the
            // dialog for every outcome.
            @Override
            public void onFinished() {
                ProgressDialogUtil.dismiss();
            }
        });
    }
}
