/*
 * Carries one AppVersionModel as the data payload of a BaseResult response, through a plain getter
 * and setter.
 */
package com.solriza.wear.result;

import com.solriza.wear.base.BaseResult;
import com.solriza.wear.model.AppVersionModel;

public class AppVersionResult extends BaseResult {
    private AppVersionModel data;

    public AppVersionModel getData() {
        return data;
    }

    public void setData(AppVersionModel data) {
        this.data = data;
    }
}
