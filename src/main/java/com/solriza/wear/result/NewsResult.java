package com.solriza.wear.result;

import com.solriza.wear.base.BaseResult;
import com.solriza.wear.model.NewsTypeModel;

import java.util.List;

/**
 * Server answer carrying the news types; this endpoint reports success as code 200.
 */
public class NewsResult extends BaseResult {
    private List<NewsTypeModel> data;

    public List<NewsTypeModel> getData() {
        return data;
    }
}
