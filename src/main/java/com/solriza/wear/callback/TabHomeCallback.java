/*
 * Single-method listener handed a list of NewsTypeModel entries to display.
 */
package com.solriza.wear.callback;

import com.solriza.wear.model.NewsTypeModel;

import java.util.List;

public interface TabHomeCallback {

    void getNewsType(List<NewsTypeModel> list);
}
