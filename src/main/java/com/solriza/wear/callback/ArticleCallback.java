/*
 * Receives ArticleViewModel lists with an int count, plus a separate finish notification.
 */
package com.solriza.wear.callback;

import com.solriza.wear.model.ArticleViewModel;

import java.util.List;

public interface ArticleCallback {
    void loadArticlesSuccess(List<ArticleViewModel> articles, int count);

    void loadArticleFinish();
}
