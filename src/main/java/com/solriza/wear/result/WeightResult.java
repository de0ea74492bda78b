/*
 * Carries a list of WeightViewModel entries as the data payload of a BaseResult response, through
 * a plain getter and setter.
 */
package com.solriza.wear.result;

import com.solriza.wear.base.BaseResult;
import com.solriza.wear.model.WeightViewModel;

import java.util.List;

public class WeightResult extends BaseResult {
    private List<WeightViewModel> data;

    public List<WeightViewModel> getData() {
        return data;
    }

    public void setData(List<WeightViewModel> data) {
        this.data = data;
    }
}
