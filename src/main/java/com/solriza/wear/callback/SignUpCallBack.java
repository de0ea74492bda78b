/*
 * Sign-up listener: code-sending results, then a User on success or a failure call.
 */
package com.solriza.wear.callback;

import com.solriza.wear.model.User;

public interface SignUpCallBack {
    void sendPhoneCodeSuccess();
    void sendEmailCodeSuccess();
    void sendEmailCodeFail();
    void signUpSuccess(User user);
    void signUpFailed();
}
