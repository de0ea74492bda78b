/*
 * Carries one HomeViewModel as the data payload of a BaseResult response, through a plain getter
 * and setter.
 */
package com.solriza.wear.result;

import com.solriza.wear.base.BaseResult;
import com.solriza.wear.model.HomeViewModel;

public class HomeResult extends BaseResult {
    private HomeViewModel data;

    public HomeViewModel getData() {
        return data;
    }

    public void setData(HomeViewModel data) {
        this.data = data;
    }
}
