/*
 * Declares the one request that loads summaries of all sport records.
 */
package com.solriza.wear.presenter;

public interface HomeSportPresenter {
    /**
     * 加载所有运动记录概览
     */
    public void loadSportSceneSummary();
}
