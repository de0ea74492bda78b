/*
 * Carries a list of AppViewModel entries as the data payload of a BaseResult response, through a
 * plain getter and setter.
 */
package com.solriza.wear.result;

import com.solriza.wear.base.BaseResult;
import com.solriza.wear.model.AppViewModel;

import java.util.List;

public class AppResult extends BaseResult {
    private List<AppViewModel> data;

    public List<AppViewModel> getData() {
        return data;
    }

    public void setData(List<AppViewModel> data) {
        this.data = data;
    }
}
