/*
 * Defines loading the detail of one sport scene record by id.
 */
package com.solriza.wear.presenter;

public interface SportSceneRunningDetailPresenter {

    void loadDetail(long id);
}
