/*
 * Sign-in entry points: email or phone with a password, or a Facebook or WeChat account with its
 * profile details.
 */
package com.solriza.wear.presenter;

public interface SignInPresenter {
    void signInByEmail(String email ,String password);
    void signInByPhone(String phone ,String password);
    void facebookSignIn(String accountId, String nickName, String avatarURL);
    void weiXinSignIn(String accountId, String unionId, String nickName, String country, String province, String city, String avatarURL, Integer sex);
}
