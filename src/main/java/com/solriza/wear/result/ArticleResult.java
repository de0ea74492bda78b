/*
 * Carries a list of ArticleViewModel entries as the data payload of a BaseResult response, through
 * a plain getter and setter.
 */
package com.solriza.wear.result;

import com.solriza.wear.base.BaseResult;
import com.solriza.wear.model.ArticleViewModel;

import java.util.List;

public class ArticleResult extends BaseResult {
    private List<ArticleViewModel> data;

    public List<ArticleViewModel> getData() {
        return data;
    }

    public void setData(List<ArticleViewModel> data) {
        this.data = data;
    }
}
