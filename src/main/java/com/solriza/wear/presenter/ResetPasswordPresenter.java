/*
 * Declares password reset: send a verification code by email or phone, then submit the new
 * password with that code.
 */
package com.solriza.wear.presenter;

public interface ResetPasswordPresenter {
    public void sendEmailCode(String email);

    public void sendPhoneCode(String phone);

    public void submitByPhone(String phone, String password, String verifyCode);

    public void submitByEmail(String email, String password, String verifyCode);

}
