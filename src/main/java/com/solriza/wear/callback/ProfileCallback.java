/*
 * Listener for profile updates returning User, weight addition and logout completion.
 */
package com.solriza.wear.callback;

import com.solriza.wear.model.User;

public interface ProfileCallback {
    void updateUserInfoSuccess(User user);
    void updateAvatarSuccess(User user);
    void addWeightSuccess();
    void logoutFinish();
}
