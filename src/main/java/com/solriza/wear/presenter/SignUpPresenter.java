/*
 * Two-step registration: request a code by email or SMS, then sign up with that code.
 */
package com.solriza.wear.presenter;

public interface SignUpPresenter {
    void sendEmailCode(String email);
    void sendPhoneCode(String phone);
    /**
     * 邮箱注册
     */
    void signUpByEmail(String email, String password,String code);

    /**
     * 手机号注册
     */
    void signUpByPhone(String phone, String password,String code);
}
