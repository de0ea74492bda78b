/*
 * Carries one FirmwareViewModel as the data payload of a BaseResult response, through a plain
 * getter and setter.
 */
package com.solriza.wear.result;

import com.solriza.wear.base.BaseResult;
import com.solriza.wear.model.FirmwareViewModel;

public class FirmwareResult extends BaseResult {
    private FirmwareViewModel data;

    public FirmwareViewModel getData() {
        return data;
    }

    public void setData(FirmwareViewModel data) {
        this.data = data;
    }
}
