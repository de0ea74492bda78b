/*
 * Listener receiving either a HealthSleepDetail with its time string or a SleepViewModel.
 */
package com.solriza.wear.callback;

import com.solriza.wear.model.SleepViewModel;
import com.solriza.wear.result.HealthSleepDetail;

public interface DataSleepCallback {
    void loadSleepDetail(HealthSleepDetail result, String time);
    void loadSleepDetailSuccess(SleepViewModel sleepViewModel);
}
