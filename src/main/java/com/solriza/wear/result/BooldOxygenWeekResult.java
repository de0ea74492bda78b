/*
 * Carries one BooldOxygenWeekModel as the data payload of a BaseResult response, through a plain
 * getter and setter.
 */
package com.solriza.wear.result;

import com.solriza.wear.base.BaseResult;
import com.solriza.wear.model.BooldOxygenWeekModel;

public class BooldOxygenWeekResult extends BaseResult{

    private BooldOxygenWeekModel data;

    public BooldOxygenWeekModel getData() {
        return data;
    }

    public void setData(BooldOxygenWeekModel data) {
        this.data = data;
    }
}
