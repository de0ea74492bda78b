/*
 * Loads levels for the given integer status value.
 */
package com.solriza.wear.presenter;

public interface SportSceneLevelPresenter {
    /**
     * 加载等级
     */
    void loadLevel(int status);
}
