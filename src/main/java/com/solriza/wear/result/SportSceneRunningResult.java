/*
 * Carries one SportSceneRunningModel as the data payload of a BaseResult response, through a plain
 * getter and setter.
 */
package com.solriza.wear.result;

import com.solriza.wear.base.BaseResult;
import com.solriza.wear.model.SportSceneRunningModel;

public class SportSceneRunningResult extends BaseResult {
    private SportSceneRunningModel data;

    public SportSceneRunningModel getData() {
        return data;
    }

    public void setData(SportSceneRunningModel data) {
        this.data = data;
    }
}
