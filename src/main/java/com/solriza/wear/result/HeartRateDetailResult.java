/*
 * Carries one HeartRateDetailModel as the data payload of a BaseResult response, through a plain
 * getter and setter.
 */
package com.solriza.wear.result;

import com.solriza.wear.base.BaseResult;
import com.solriza.wear.model.HeartRateDetailModel;

public class HeartRateDetailResult extends BaseResult {
    private HeartRateDetailModel data;

    public HeartRateDetailModel getData() {
        return data;
    }

    public void setData(HeartRateDetailModel data) {
        this.data = data;
    }
}
