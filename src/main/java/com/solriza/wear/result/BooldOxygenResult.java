/*
 * Carries one AllBooldOxygenModel as the data payload of a BaseResult response, through a plain
 * getter and setter.
 */
package com.solriza.wear.result;

import com.solriza.wear.base.BaseResult;
import com.solriza.wear.model.AllBooldOxygenModel;

public class BooldOxygenResult extends BaseResult{

    private AllBooldOxygenModel data;

    public AllBooldOxygenModel getData() {
        return data;
    }

    public void setData(AllBooldOxygenModel data) {
        this.data = data;
    }
}
