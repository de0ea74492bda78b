package com.solriza.wear.presenter;

public interface ResetPasswordPresenter {
    public void sendEmailCode(String email);

    public void sendPhoneCode(String phone);

    public void submitByPhone(String phone, String verifyCode, String password);

    public void submitByEmail(String email, String verifyCode, String password);

}
