/*
 * Single-method listener handed a SportSceneLevelModel once level loading succeeds.
 */
package com.solriza.wear.callback;

import com.solriza.wear.model.SportSceneLevelModel;

public interface SportSceneLevelCallback {
    void loadLevelSuccess(SportSceneLevelModel sportSceneLevelModel);
}
