/*
 * Defines uploading a recorded sport scene, optionally with a location type.
 */
package com.solriza.wear.presenter;

import com.solriza.wear.db.SportScene;

public interface SportScenePresenter {

    void upload(SportScene sportScene, Integer locType);

    void upload(SportScene sportScene);
}
