/*
 * Listener for heart-rate results: a string-keyed map of HeartRateModel with a times string, a
 * HeartRateDetailModel, or one day's HeartRateModel.
 */
package com.solriza.wear.callback;

import com.solriza.wear.model.HeartRateDetailModel;
import com.solriza.wear.model.HeartRateModel;

import java.util.Map;

public interface DataHeartRateCallback {
    void loadHeartRateDetail(Map<String, HeartRateModel> models, String times);
    void loadHeartRateDetailSuccess(HeartRateDetailModel heartRateDetailModel);

    void loadHeartRateDayDetail(HeartRateModel model);
}
