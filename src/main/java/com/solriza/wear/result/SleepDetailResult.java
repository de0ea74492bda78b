/*
 * Carries one SleepViewModel as the data payload of a BaseResult response, through a plain getter
 * and setter.
 */
package com.solriza.wear.result;

import com.solriza.wear.base.BaseResult;
import com.solriza.wear.model.SleepViewModel;

public class SleepDetailResult extends BaseResult {
    private SleepViewModel data;

    public SleepViewModel getData() {
        return data;
    }

    public void setData(SleepViewModel data) {
        this.data = data;
    }
}
