/*
 * Single-method listener handed a SportSceneRunningDetailModel once detail loading succeeds.
 */
package com.solriza.wear.callback;

import com.solriza.wear.model.SportSceneRunningDetailModel;

public interface SportSceneRunningDetailCallback {
    void loadDetailSuccess(SportSceneRunningDetailModel sportSceneSportDetailModel);
}
