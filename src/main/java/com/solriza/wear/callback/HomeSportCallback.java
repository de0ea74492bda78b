/*
 * Single-method listener handed a SportSceneSummaryViewModel once a summary is available.
 */
package com.solriza.wear.callback;

import com.solriza.wear.model.SportSceneSummaryViewModel;

public interface HomeSportCallback {
    void loadSportSceneSummary(SportSceneSummaryViewModel sportSceneSummaryViewModel);
}
