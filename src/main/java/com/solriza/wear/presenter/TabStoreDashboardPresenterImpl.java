/*
 * Fetches dashboards page by page with GET and passes each page to the callback. Each request adds
 * the bound device's id and the logged-in user's token when they are available. refreshDashboards
 * resets the page to 1 and loadMoreDashboards advances it; both go through loadDashboards, and any
 * failure steps the page back. getLimit exposes the fixed page size of 51.
 */
package com.solriza.wear.presenter;

import android.content.Context;

import com.solriza.wear.WatchApplication;
import com.solriza.wear.callback.TabStoreDashboardCallback;
import com.solriza.wear.pojo.BleDevice;
import com.solriza.wear.result.DashboardResult;
import com.solriza.wear.sp.DeviceSP;
import com.solriza.wear.utils.NetUtil;
import com.solriza.wear.utils.PhoneUtil;
import com.solriza.wear.utils.RequestErrorUtil;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class TabStoreDashboardPresenterImpl extends BasePresenterImpl<TabStoreDashboardCallback> implements TabStoreDashboardPresenter {
    /**
     * Current page. It is 1 after a refresh, goes up by one on each load-more, and is rolled back
     * when a request fails.
     */
    private int page = 1;
    /**
     * Page size, sent as the limit parameter and also returned by getLimit.
     */
    private final int limit = 51;

    public TabStoreDashboardPresenterImpl(Context context, TabStoreDashboardCallback tabStoreDashboardCallback) {
        super(context, tabStoreDashboardCallback);
    }

    @Override
    public void refreshDashboards() {
        page = 1;
        loadDashboards();
    }

    @Override
    public void loadMoreDashboards() {
        page++;
        loadDashboards();
    }

    private void loadDashboards() {
        RequestParams params = new RequestParams("https://api.example/api/v2/dashboard/getDashboards");
        params.addBodyParameter("lang", PhoneUtil.getLang());
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("limit", String.valueOf(limit));

        BleDevice device = DeviceSP.getBindDevice(context);
        // The device id is sent only for a bound device with a positive id. Otherwise the
        // parameter is left out entirely.
        if (device != null && device.getDeviceId() > 0) {
            params.addBodyParameter("deviceId", String.valueOf(device.getDeviceId()));
        }
        // The token is optional here. Without a logged-in user, the request is still made, just
        // without a token.
        if (WatchApplication.user != null) {
            params.addBodyParameter("token", WatchApplication.user.getToken());
        }

        NetUtil.addBaseParams(params);

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.d(result);
                DashboardResult dashboardResult = gson.fromJson(result, DashboardResult.class);

                if (dashboardResult.isSuccess()) {
                    pageView.loadDashboardsSuccess(dashboardResult.getData(), page);

                } else {
                    // Undoes the load-more increment so that a retry fetches the same page. For
                    // example, a failed request for page 4 leaves page at 3.
                    if (page > 1) page--;
                    // The inherited isNeedLoginAgain check is given the result code. The toast is
                    // shown only when that check returns false.
                    if (!isNeedLoginAgain(dashboardResult.getCode())) {
                        RequestErrorUtil.showToast(context, dashboardResult.getCode());
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(ex.getMessage());
                // Network errors roll the page back in the same way as server errors do.
                if (page > 1) page--;
                RequestErrorUtil.showNetRequestError(ex, context);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Clears the loading state in the view whatever the outcome of the request.
                pageView.loadDashboardsFinish();
            }
        });
    }

    @Override
    public int getLimit() {
        return limit;
    }
}
