/*
 * Carries one DashboardDetailModel as the data payload of a BaseResult response, through a plain
 * getter and setter.
 */
package com.solriza.wear.result;

import com.solriza.wear.base.BaseResult;
import com.solriza.wear.model.DashboardDetailModel;

public class DashboardDetailResult extends BaseResult {
    private DashboardDetailModel data;

    public DashboardDetailModel getData() {
        return data;
    }

    public void setData(DashboardDetailModel data) {
        this.data = data;
    }
}
