/*
 * Wraps one StepDayResultModel under data, next to the common BaseResult fields; data stays null
 * unless it is filled.
 */
package com.solriza.wear.result;

import com.solriza.wear.base.BaseResult;
import com.solriza.wear.model.StepDayResultModel;

/**
 * Server answer carrying one day's steps.
 */
public class StepDayResult extends BaseResult {
    private StepDayResultModel data;

    public StepDayResultModel getData() {
        return data;
    }
}
