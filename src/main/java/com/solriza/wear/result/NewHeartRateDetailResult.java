/*
 * Carries one HeartRateModel as the data payload of a BaseResult response, through a plain getter
 * and setter.
 */
package com.solriza.wear.result;

import com.solriza.wear.base.BaseResult;
import com.solriza.wear.model.HeartRateModel;

public class NewHeartRateDetailResult extends BaseResult {
    private HeartRateModel data;

    public HeartRateModel getData() {
        return data;
    }

    public void setData(HeartRateModel data) {
        this.data = data;
    }
}
