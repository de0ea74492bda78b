/*
 * Loads paged article lists of a given type and hands each page to the ArticleCallback view. The
 * page field holds the paging state. refreshArticles resets it to 1 and loadMoreArticles advances
 * it, and both then go through loadArticles. loadArticles copies the number into requestPage for
 * the request and its callbacks.
 */
package com.solriza.wear.presenter;

import android.content.Context;

import com.solriza.wear.callback.ArticleCallback;
import com.solriza.wear.result.ArticleResult;
import com.solriza.wear.utils.NetUtil;
import com.solriza.wear.utils.RequestErrorUtil;

import java.util.Locale;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Article相关请求的接口的实现
 */
public class ArticlePresenterImpl extends BasePresenterImpl<ArticleCallback> implements ArticlePresenter{
    /**
     * Page number of the latest request. It is advanced before the request completes and rolled
     * back in onError when that request fails.
     */
    private int page;
    public ArticlePresenterImpl(Context context,ArticleCallback callback) {
        super(context,callback);
    }

    @Override
    public void refreshArticles(int type) {
        page = 1;
        loadArticles(type);
    }

    @Override
    public void loadMoreArticles(int type) {
        page++;
        loadArticles(type);
    }

    private void loadArticles(int type){
        RequestParams requestParams = new RequestParams("https://api.example/api/v1/article/getArticles");
        final int requestPage = page;
        requestParams.addBodyParameter("page", String.valueOf(requestPage));
        // Each page asks for at most 20 articles.
        requestParams.addBodyParameter("limit", String.valueOf(20));
        requestParams.addBodyParameter("type", String.valueOf(type));
        Locale locale = Locale.getDefault();
        // Builds the language tag as language, underscore, country, for example en_US for an
        // English United States locale.
        String lang = locale.getLanguage() + "_" + locale.getCountry();
        requestParams.addBodyParameter("lang", lang);
        NetUtil.addBaseParams(requestParams);
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.d(result);
                ArticleResult articleResult = gson.fromJson(result, ArticleResult.class);
                if (articleResult.isSuccess()){
                    // Page is captured when the request was sent, not read from the field when the
                    // response arrives.
                    pageView.loadArticlesSuccess(articleResult.getData(), requestPage);
                }else {
                    RequestErrorUtil.showToast(context, articleResult.getCode());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(ex.getMessage());
                // Undoes the increment so the next loadMoreArticles retries the same page. If page
                // 3 fails while page is still 3, page drops to 2 and the retry asks for 3 again. A
                // failed first page is not rolled back, and nothing changes if a later request has
                // already moved page on.
                if (requestPage > 1 && page == requestPage) {
                    page--;
                }
                RequestErrorUtil.showNetRequestError(ex,context);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }
            @Override
            public void onFinished() {
                pageView.loadArticleFinish();
            }
        });
    }

}
