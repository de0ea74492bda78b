/*
 * Carries one SportSceneRunningDetailModel as the data payload of a BaseResult response, through a
 * plain getter and setter that perform no checks.
 */
package com.solriza.wear.result;

import com.solriza.wear.base.BaseResult;
import com.solriza.wear.model.SportSceneRunningDetailModel;

public class SportSceneRunningDetailResult extends BaseResult {
    private SportSceneRunningDetailModel data;

    public SportSceneRunningDetailModel getData() {
        return data;
    }

    public void setData(SportSceneRunningDetailModel data) {
        this.data = data;
    }
}
