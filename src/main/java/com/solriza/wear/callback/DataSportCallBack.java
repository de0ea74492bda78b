/*
 * Listener receiving a StepDetailResult with a times string, or a StepDayResultModel for one day.
 */
package com.solriza.wear.callback;

import com.solriza.wear.model.StepDayResultModel;
import com.solriza.wear.result.StepDetailResult;

public interface DataSportCallBack {
    void loadStepDetail(StepDetailResult detailResult, String times);

    void loadStepDayDetail(StepDayResultModel detailResult);
}
