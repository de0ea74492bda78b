/*
 * Carries one UserHealthModel as the data payload of a BaseResult response, through a plain getter
 * and setter.
 */
package com.solriza.wear.result;

import com.solriza.wear.base.BaseResult;
import com.solriza.wear.model.UserHealthModel;

public class UserHealthResult extends BaseResult {
    private UserHealthModel data;

    public UserHealthModel getData() {
        return data;
    }

    public void setData(UserHealthModel data) {
        this.data = data;
    }
}
