package com.solriza.wear.result;

import com.solriza.wear.base.BaseResult;
import com.solriza.wear.model.User;

/**
 * Server answer carrying the signed-in user.
 */
public class UserResult extends BaseResult {
    private User data;

    public User getData() {
        return data;
    }
}
