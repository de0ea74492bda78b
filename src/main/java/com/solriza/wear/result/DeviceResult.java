/*
 * Carries a list of DeviceViewModel entries as the data payload of a BaseResult response, through
 * a plain getter and setter.
 */
package com.solriza.wear.result;

import com.solriza.wear.base.BaseResult;
import com.solriza.wear.model.DeviceViewModel;

import java.util.List;

public class DeviceResult extends BaseResult {
    private List<DeviceViewModel> data;

    public List<DeviceViewModel> getData() {
        return data;
    }

    public void setData(List<DeviceViewModel> data) {
        this.data = data;
    }
}
