package com.solriza.wear.result;

import com.solriza.wear.base.BaseResult;

/**
 * Server answer carrying the steps of a week, month or year.
 */
public class StepResultData extends BaseResult {
    private StepDetailResult data;

    public StepDetailResult getData() {
        return data;
    }
}
