/*
 * Fetches one page of store apps of a fixed type from the server with GET and hands each page to
 * the callback. refreshApp resets the page counter to 1 and loadMoreApp advances it; both then go
 * through loadApp. A failed load steps the counter back so that a retry asks for the same page
 * again.
 */
package com.solriza.wear.presenter;

import android.content.Context;

import com.solriza.wear.callback.TabStoreAppCallback;
import com.solriza.wear.result.AppResult;
import com.solriza.wear.utils.NetUtil;
import com.solriza.wear.utils.PhoneUtil;
import com.solriza.wear.utils.RequestErrorUtil;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class TabStoreAppPresenterImpl extends BasePresenterImpl<TabStoreAppCallback> implements TabStoreAppPresenter {
    /**
     * Page number sent with the next request, starting at 1. Only refresh, load-more and the
     * rollback on failure change it.
     */
    private int page = 1;
    private final int limit = 20;
    /**
     * App type sent with every request. It is set once, in the constructor.
     */
    private int type;

    public TabStoreAppPresenterImpl(Context context, TabStoreAppCallback tabStoreAppCallback, int type) {
        super(context, tabStoreAppCallback);
        this.type = type;
    }

    @Override
    public void refreshApp() {
        page = 1;
        loadApp();
    }

    @Override
    public void loadMoreApp() {
        // Incremented before the request so that loadApp sends the new page number. The failure
        // callbacks undo this.
        page++;
        loadApp();
    }

    private void loadApp() {
        RequestParams params = new RequestParams("http://api.example/api/v1/app/getApp");
        params.addBodyParameter("lang", PhoneUtil.getLang());
        params.addBodyParameter("type", String.valueOf(type));
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("limit", String.valueOf(limit));

        NetUtil.addBaseParams(params);

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.d(result);
                AppResult appResult = gson.fromJson(result, AppResult.class);

                if (appResult.isSuccess()) {
                    // Passes along the page that was requested, so the view knows which page the
                    // data belongs to.
                    pageView.loadAppSuccess(appResult.getData(), page);

                } else {
                    // Rolls back a load-more so the next attempt asks for the same page. For
                    // example, if a request for page 3 fails, page goes back to 2, and loadMoreApp
                    // then requests 3 again. Page 1 is never lowered.
                    if (page > 1) page--;
                    RequestErrorUtil.showToast(context, appResult.getCode());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(ex.getMessage());
                if (page > 1) page--;
                RequestErrorUtil.showNetRequestError(ex, context);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // xUtils calls this once the request has ended, after success and after error
                // alike, so the view always learns that loading stopped.
                pageView.loadAppFinish();
            }
        });
    }
}
