/*
 * Listener for device results: a DeviceViewModel list, unbind success or failure, and an enabled
 * device's int id.
 */
package com.solriza.wear.callback;

import com.solriza.wear.model.BindDeviceModel;
import com.solriza.wear.model.DeviceViewModel;

import java.util.List;

public interface DeviceCallback {
    void getDeviceSuccess(List<DeviceViewModel> devices);
    void unbindSuccess(BindDeviceModel bindDeviceModel);
    void unbindFailed();
    void enabledDeviceSuccess(int id);
}
