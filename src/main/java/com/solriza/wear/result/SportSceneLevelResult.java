/*
 * Carries one SportSceneLevelModel as the data payload of a BaseResult response, through a plain
 * getter and setter.
 */
package com.solriza.wear.result;

import com.solriza.wear.base.BaseResult;
import com.solriza.wear.model.SportSceneLevelModel;

public class SportSceneLevelResult extends BaseResult {
    private SportSceneLevelModel data;

    public SportSceneLevelModel getData() {
        return data;
    }

    public void setData(SportSceneLevelModel data) {
        this.data = data;
    }
}
