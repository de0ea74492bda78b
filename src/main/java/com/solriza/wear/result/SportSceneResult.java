/*
 * Carries a list of SportSceneModel entries as the data payload of a BaseResult response, through
 * a plain getter and setter.
 */
package com.solriza.wear.result;

import com.solriza.wear.base.BaseResult;
import com.solriza.wear.model.SportSceneModel;

import java.util.List;

public class SportSceneResult extends BaseResult {
    private List<SportSceneModel> data;

    public List<SportSceneModel> getData() {
        return data;
    }

    public void setData(List<SportSceneModel> data) {
        this.data = data;
    }
}
