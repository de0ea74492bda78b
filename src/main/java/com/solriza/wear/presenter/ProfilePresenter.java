package com.solriza.wear.presenter;

import java.io.File;

public interface ProfilePresenter {
    /**
     * 更新用户信息
     * @param nickname 昵称
     * @param sex 性别
     * @param birthday 生日
     * @param weight 体重
     * @param height 身高
     * @param target 目标
     * @param unit 单位
     * @param targetSleepDuration 睡眠时长
     * @param targetBedtime 入睡目标
     */
    public void updateUserInfo(String nickname, Integer sex, String birthday, Float weight,
                               Float height, Integer target, Integer unit, Float targetSleepDuration, String targetBedtime);

    /**
     * 更新头像
     *
     * @param file 头像
     */
    public void updateUserAvatar(File file);

    /**
     * 退出登录
     */
    public void logout();

    void addWeight(float weight);
}
