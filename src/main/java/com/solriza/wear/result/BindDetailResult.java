/*
 * Carries one BindDeviceModel as the data payload of a BaseResult response, through a plain getter
 * and setter.
 */
package com.solriza.wear.result;

import com.solriza.wear.base.BaseResult;
import com.solriza.wear.model.BindDeviceModel;

public class BindDetailResult extends BaseResult {
    private BindDeviceModel data;

    public BindDeviceModel getData() {
        return data;
    }

    public void setData(BindDeviceModel data) {
        this.data = data;
    }
}
