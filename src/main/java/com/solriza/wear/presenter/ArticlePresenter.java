package com.solriza.wear.presenter;

/**
 * Article相关请求的接口
 */
public interface ArticlePresenter {

    /**
     * 刷新文章，从第一页开始加载
     *
     * @param type 文章类型
     */
    void refreshArticles(int type);


    /**
     * 加载更多，到下一页
     *
     * @param type 文章类型
     */
    void loadMoreArticles(int type);
}
