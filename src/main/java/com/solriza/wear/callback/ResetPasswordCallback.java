/*
 * Listener with paired success and failure calls for password reset, phone codes and email codes.
 */
package com.solriza.wear.callback;

public interface ResetPasswordCallback {
    void resetSuccess();
    void resetFailed();
    void sendPhoneCodeSuccess();
    void sendPhoneCodeFail();
    void sendEmailCodeSuccess();
    void sendEmailCodeFail();
}
