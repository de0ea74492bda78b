/*
 * Declares the device list, unbind and enable requests, plus a partial update of the user profile,
 * all implemented by DevicePresenterImpl.
 */
package com.solriza.wear.presenter;

public interface DevicePresenter {
    //解绑
    void unbind(long deviceId);

    // 获取设备列表
    void getDevices();

    // 更新用户信息  部分更新
    void updateUserInfo(String nickname,
                        Integer sex,
                        String birthday,
                        Float weight,
                        Float height,
                        Integer target,
                        Integer unit,
                        Float targetSleepDuration,
                        String targetBedtime);

    /**
     * The position is handed back to the view when enabling succeeds.
     */
    void enable(long id, int position);
}
