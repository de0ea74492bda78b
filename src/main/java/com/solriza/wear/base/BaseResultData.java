package com.solriza.wear.base;

import com.solriza.wear.result.HealthSleepDetail;

/**
 * Server answer whose data is a sleep report.
 */
public class BaseResultData extends BaseResult {
    private HealthSleepDetail data;

    public HealthSleepDetail getData() {
        return data;
    }
}
