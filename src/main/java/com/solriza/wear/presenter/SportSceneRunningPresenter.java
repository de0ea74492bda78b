/*
 * Defines loading sport scene data of one given type.
 */
package com.solriza.wear.presenter;

public interface SportSceneRunningPresenter {

    void loadSport(int type);
}
