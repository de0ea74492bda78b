/*
 * Listener handed the signed-in User, with a separate finish call.
 */
package com.solriza.wear.callback;

import com.solriza.wear.model.User;

public interface SignInCallback {
    void signInSuccess(User user);
    void signIFinish();
}
