/*
 * Carries one SportSceneSummaryViewModel as the data payload of a BaseResult response, through a
 * plain getter and setter.
 */
package com.solriza.wear.result;

import com.solriza.wear.base.BaseResult;
import com.solriza.wear.model.SportSceneSummaryViewModel;

public class SportSceneSummaryResult extends BaseResult {
    private SportSceneSummaryViewModel data;

    public SportSceneSummaryViewModel getData() {
        return data;
    }

    public void setData(SportSceneSummaryViewModel data) {
        this.data = data;
    }
}
