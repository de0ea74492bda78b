/*
 * Requests one dashboard's detail by id with an xUtils GET and passes the parsed data to the
 * DashboardDetailCallback page. The loading dialog opened before sending is closed in onFinished,
 * which xUtils invokes after success, error or cancellation. A response whose success flag is
 * false, or a network failure, ends in a toast, and the page callback is not called.
 */
package com.solriza.wear.presenter;

import android.content.Context;

import com.solriza.wear.R;
import com.solriza.wear.callback.DashboardDetailCallback;
import com.solriza.wear.result.DashboardDetailResult;
import com.solriza.wear.utils.NetUtil;
import com.solriza.wear.utils.PhoneUtil;
import com.solriza.wear.utils.ProgressDialogUtil;
import com.solriza.wear.utils.RequestErrorUtil;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 仪表盘详情请求实现
 */
public class DashboardDetailPresenterImpl extends BasePresenterImpl<DashboardDetailCallback> implements DashboardDetailPresenter {
    public DashboardDetailPresenterImpl(Context context,DashboardDetailCallback callback) {
        super(context,callback);
    }

    @Override
    public void loadDashboardDetail(long id) {
        RequestParams params = new RequestParams("https://api.example/api/v2/dashboard/getDashboardDetail");
        // The language comes from PhoneUtil here, whereas the article list builds its own tag from
        // the default Locale.
        params.addBodyParameter("lang", PhoneUtil.getLang());
        params.addBodyParameter("id", String.valueOf(id));
        NetUtil.addBaseParams(params);
        ProgressDialogUtil.show(context,R.string.loading);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.d(result);
                DashboardDetailResult dashboardDetailResult = gson.fromJson(result, DashboardDetailResult.class);
                if (dashboardDetailResult.isSuccess()){
                    // Only a successful result reaches the page; loadDetailSuccess receives the
                    // parsed data object as returned by getData.
                    pageView.loadDetailSuccess(dashboardDetailResult.getData());
                }else {
                    RequestErrorUtil.showToast(context, dashboardDetailResult.getCode());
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
