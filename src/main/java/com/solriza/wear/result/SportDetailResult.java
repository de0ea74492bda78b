/*
 * Carries one SportDetailModel as the data payload of a BaseResult response, through a plain
 * getter and setter.
 */
package com.solriza.wear.result;

import com.solriza.wear.base.BaseResult;
import com.solriza.wear.model.SportDetailModel;

public class SportDetailResult extends BaseResult {
    private SportDetailModel data;

    public SportDetailModel getData() {
        return data;
    }

    public void setData(SportDetailModel data) {
        this.data = data;
    }
}
