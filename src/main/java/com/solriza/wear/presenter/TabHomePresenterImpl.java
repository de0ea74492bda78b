/*
 * Requests the news types for language zh_CN with state true and passes the parsed data to the
 * home tab callback. Success is judged by a reply code of 200 rather than isSuccess, and no dialog
 * is shown.
 */
package com.solriza.wear.presenter;

import android.content.Context;

import com.solriza.wear.callback.TabHomeCallback;
import com.solriza.wear.result.NewsResult;
import com.solriza.wear.utils.NetUtil;
import com.solriza.wear.utils.RequestErrorUtil;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class TabHomePresenterImpl extends BasePresenterImpl<TabHomeCallback> implements TabHomePresenter {

    public TabHomePresenterImpl(Context context, TabHomeCallback callback) {
        super(context, callback);
    }

    @Override
    public void getNewsType() {
        RequestParams requestParams = new RequestParams("http://news.example/newstype/getNewsTypeByLang");
        requestParams.addBodyParameter("lang", "zh_CN");
        requestParams.addBodyParameter("state", "true");
        NetUtil.addBaseParams(requestParams);
        x.http().get(requestParams, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtil.d("新闻类型数据："+result);
                NewsResult request = gson.fromJson(result, NewsResult.class);

                if (request.getCode() ==200) {
                    pageView.getNewsType(request.getData());
                } else if (!isNeedLoginAgain(request.getCode())) {
                    RequestErrorUtil.showToast(context,request.getCode());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(ex.getMessage());
                // On a network error the callback receives null, so the page must handle null
                // data.
                pageView.getNewsType(null);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

}
