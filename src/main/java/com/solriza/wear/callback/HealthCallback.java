/*
 * Listener for health results: a new app version, a default device, a new firmware version and
 * loaded UserHealthModel data, with a finish call kept apart from the success call.
 */
package com.solriza.wear.callback;

import com.solriza.wear.model.AppVersionModel;
import com.solriza.wear.model.DeviceViewModel;
import com.solriza.wear.model.FirmwareViewModel;
import com.solriza.wear.model.UserHealthModel;

public interface HealthCallback {
    void hasNewVersion(AppVersionModel appVersionModel);
    void hasDefaultDevice(DeviceViewModel deviceViewModel);
    void hasFirmwareNewVersion(FirmwareViewModel firmwareViewModel);
    void loadHealthSuccess(UserHealthModel userHealthModel);
    void loadHealthFinish();
}
