/*
 * Single-method listener handed a SportSceneRunningModel once sport loading succeeds.
 */
package com.solriza.wear.callback;

import com.solriza.wear.model.SportSceneRunningModel;

public interface SportSceneRunningCallback {
    void loadSportSuccess(SportSceneRunningModel sportSceneSportModel);
}
