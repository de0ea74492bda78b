/*
 * Listener handed AppViewModel lists with an int count, plus a separate finish call.
 */
package com.solriza.wear.callback;

import com.solriza.wear.model.AppViewModel;

import java.util.List;

public interface TabStoreAppCallback {
    void loadAppSuccess(List<AppViewModel> appModels, int count);
    void loadAppFinish();
}
