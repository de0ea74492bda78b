/*
 * Loads the sport summary for the logged-in user with one asynchronous xUtils GET and passes the
 * parsed data to a HomeSportCallback. When no user is logged in, nothing is sent and the view is
 * not called. The request carries the user's token and NetUtil's base parameters. A failing result
 * code shows a toast unless isNeedLoginAgain returns true for it.
 */
package com.solriza.wear.presenter;

import android.content.Context;

import com.solriza.wear.WatchApplication;
import com.solriza.wear.callback.HomeSportCallback;
import com.solriza.wear.result.SportSceneSummaryResult;
import com.solriza.wear.utils.NetUtil;
import com.solriza.wear.utils.RequestErrorUtil;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HomeSportPresenterImpl extends BasePresenterImpl<HomeSportCallback> implements HomeSportPresenter {
    public HomeSportPresenterImpl(Context context, HomeSportCallback pageView) {
        super(context, pageView);
    }

    @Override
    public void loadSportSceneSummary() {
        if (WatchApplication.user == null) {
            return;
        }
        RequestParams params = new RequestParams("https://watch.api.example/api/v1/sport/getSportSceneSummary");
        params.addBodyParameter("token", WatchApplication.user.getToken());
        NetUtil.addBaseParams(params);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String s) {
                LogUtil.d(s);
                SportSceneSummaryResult result = gson.fromJson(s, SportSceneSummaryResult.class);
                if (result.isSuccess()) {
                    // getData is passed through without a null check, so the view has to accept
                    // whatever the parsed result holds.
                    pageView.loadSportSceneSummary(result.getData());
                } else if (!isNeedLoginAgain(result.getCode())) {
                    RequestErrorUtil.showToast(context, result.getCode());
                }
            }

            @Override
            public void onError(final Throwable throwable, final boolean b) {
                // Transport errors are only logged; the user sees no message, and onFinished does
                // nothing here.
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
}
