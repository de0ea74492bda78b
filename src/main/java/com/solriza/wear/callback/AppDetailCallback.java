/*
 * Single-method listener handed an AppDetailViewModel once app detail loading succeeds.
 */
package com.solriza.wear.callback;

import com.solriza.wear.model.AppDetailViewModel;

public interface AppDetailCallback {
    void loadAppDetailSuccess(AppDetailViewModel model);
}
