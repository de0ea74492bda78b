/*
 * Carries one AppDetailViewModel as the data payload of a BaseResult response, through a plain
 * getter and setter.
 */
package com.solriza.wear.result;

import com.solriza.wear.base.BaseResult;
import com.solriza.wear.model.AppDetailViewModel;

public class AppDetailResult extends BaseResult {
    private AppDetailViewModel data;

    public AppDetailViewModel getData() {
        return data;
    }

    public void setData(AppDetailViewModel data) {
        this.data = data;
    }
}
