/*
 * Carries one DeviceViewModel as the data payload of a BaseResult response, through a plain getter
 * and setter.
 */
package com.solriza.wear.result;

import com.solriza.wear.base.BaseResult;
import com.solriza.wear.model.DeviceViewModel;

public class DeviceDetailResult extends BaseResult {
    private DeviceViewModel data;

    public DeviceViewModel getData() {
        return data;
    }

    public void setData(DeviceViewModel data) {
        this.data = data;
    }
}
