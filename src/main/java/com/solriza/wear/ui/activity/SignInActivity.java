/*
 * Sign-in screen that takes an account and password, or starts a Facebook or WeChat login, and
 * hands each attempt to a SignInPresenter, which reports back through the SignInCallback methods
 * on this activity. The account field is set up for an 11-digit phone number or for an email
 * address depending on AppUtil.inChina(), and signIn uses the same check to pick the phone or
 * email sign-in call. A Facebook result goes from the login dialog through onActivityResult into
 * the CallbackManager, then to a Graph request whose fields are passed to the presenter. On
 * success, or when the shared WatchApplication.user is already set on resume, the activity
 * broadcasts a sign-in action, opens the profile setup screen if the user's info is incomplete,
 * and closes.
 */
package com.solriza.wear.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.ToastUtils;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.solriza.wear.R;
import com.solriza.wear.WatchApplication;
import com.solriza.wear.callback.SignInCallback;
import com.solriza.wear.model.User;
import com.solriza.wear.presenter.SignInPresenter;
import com.solriza.wear.presenter.SignInPresenterImpl;
import com.solriza.wear.utils.AppUtil;
import com.solriza.wear.utils.DensityUtil;
import com.solriza.wear.utils.NetUtil;
import com.solriza.wear.utils.SnackbarUtil;
import com.solriza.wear.utils.ToastUtil;

import java.util.Arrays;
import java.util.Locale;

import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_sign_in)
public class SignInActivity extends BaseActivity implements SignInCallback {

    @ViewInject(R.id.btnSignIn)
    Button btnSignIn;
    @ViewInject(R.id.etAccount)
    EditText etAccount;
    @ViewInject(R.id.etPassword)
    EditText etPassword;
    @ViewInject(R.id.ibFacebook)
    ImageButton ibFacebook;
    @ViewInject(R.id.ibWechat)
    ImageButton ibWechat;
    @ViewInject(R.id.rootView)
    LinearLayout rootView;
    @ViewInject(R.id.statusBar)
    View statusBar;

    /**
     * Created in onCreate with this activity as both context and callback; every sign-in route
     * goes through it.
     */
    SignInPresenter presenter;
    /**
     * Receives Facebook login results only when onActivityResult forwards them; without that
     * forwarding the registered FacebookCallback never fires.
     */
    private CallbackManager callbackManager;

    /**
     * Request code checked in onActivityResult; a RESULT_OK reply with this code closes the screen
     * instead of going to the Facebook manager.
     */
    private final int REQUEST_CODE_SIGN_UP = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //  透明状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //Make window the transparent.
        getWindow().setFormat(PixelFormat.TRANSPARENT);
        // With a translucent status bar the layout draws underneath it, so the spacer view is
        // given the status bar's height to push the content down; the cast assumes the spacer sits
        // in a LinearLayout.
        int statusBarHeight = DensityUtil.getStatusBarHeightCompat(this);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) statusBar.getLayoutParams();
        params.height = statusBarHeight;
        statusBar.setLayoutParams(params);

        presenter = new SignInPresenterImpl(this, this);
        // Phone mode allows only digits and at most 11 characters; email mode allows up to 50
        // characters of email-style text. signIn repeats this check to choose the matching
        // presenter call.
        if (AppUtil.inChina()) {
            etAccount.setHint(R.string.hint_phone);
            etAccount.setInputType(InputType.TYPE_CLASS_NUMBER);
            etAccount.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11){}});
        } else {
            etAccount.setHint(R.string.hint_email);
            etAccount.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50){}});
            etAccount.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }

        // Registered once per activity instance. onSuccess fetches the profile instead of signing
        // in directly, because the presenter needs the Facebook id, name and avatar. Cancel is
        // ignored and errors are only logged, so the screen stays as it was.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                LogUtil.d("FacebookCallback onSuccess");
                getFacebookUserInfo(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException e) {
                LogUtil.d("FacebookCallback onError " + e.getMessage());
            }
        });

        // Uses only the locale's language, unlike the account field, which follows
        // AppUtil.inChina(); any Chinese-language locale, e.g. zh_TW as well as zh_CN, shows
        // WeChat and hides Facebook.
        if (Locale.getDefault().getLanguage().equals("zh")){
            ibWechat.setVisibility(View.VISIBLE);
            ibFacebook.setVisibility(View.GONE);
        } else {
            ibWechat.setVisibility(View.GONE);
            ibFacebook.setVisibility(View.VISIBLE);
        }

    }

    @Event(R.id.btnSignIn)
    private void signIn(View v){
        //  隐藏软键盘
        ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(etPassword.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        // Both values are trimmed, so a password of only spaces counts as empty and leading or
        // trailing spaces are never sent.
        String account = etAccount.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        if (account.isEmpty()) {
            SnackbarUtil.showShort(rootView, R.string.toast_please_phone);
            return;
        }
        if (password.isEmpty()){
            SnackbarUtil.showShort(rootView, R.string.toast_please_password);
            return;
        }
        // Disabled to block repeat taps while the request runs; signIFinish is the only place here
        // that turns it back on.
        btnSignIn.setEnabled(false);
        if (AppUtil.inChina()) {
            presenter.signInByPhone(account, password);
        } else {
            presenter.signInByEmail(account, password);
        }

    }

    @Event(R.id.ibFacebook)
    private void facebookSignIn(View v){
        // The network is checked before the login dialog opens. Only the public_profile permission
        // is requested, which covers the id, name and picture read later.
        if (!NetUtil.isNetworkAvailable(this)){
            ToastUtil.shortToast(this, R.string.error_network_is_unreachable);
            return;
        }
        LoginManager.getInstance().logInWithReadPermissions(
                this,
                Arrays.asList("public_profile"));
    }

    @Event(R.id.tvForgotPassword)
    private void tvForgotPasswordClick(View v){
        startActivity(new Intent(this, ResetPasswordActivity.class));

        
    }

    /**
     * Stores the user in the application-wide field that onResume reads, then broadcasts the
     * sign-in action. The profile setup screen is started before finish() so that it appears as
     * this screen closes; with complete info the screen simply closes.
     */
    @Override
    public void signInSuccess(User user) {
        WatchApplication.user = user;
        Intent loginIntent = new Intent("com.solriza.wear.SIGNIN");
        sendBroadcast(loginIntent);
        ToastUtil.longToast(this, R.string.toast_sign_in_success);
        LogUtil.d("signInSuccess: 信息不全 false");
        if (!WatchApplication.user.isInitInfo()){
            //  完善个人资料
            startActivity(new Intent(this, InitUserInfoActivity.class));
        }

        this.finish();
    }

    @Event(R.id.tvSignUp)
    private void tvSignUpClick(View v){
        startActivity(new Intent(this, SignUpActivity.class));
    }

    @Event(R.id.ibClose)
    private void ibCloseClick(View v){
        finish();
    }

    /**
     * Re-enables the button disabled in signIn once the presenter reports that the attempt has
     * ended.
     */
    @Override
    public void signIFinish() {
        btnSignIn.setEnabled(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to REQUEST_CODE_SIGN_UP is handled here; every other result,
        // including the Facebook login dialog's, is passed to the CallbackManager.
        if (requestCode == REQUEST_CODE_SIGN_UP && resultCode == Activity.RESULT_OK){
            finish();
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.d("SignInActivity:onResume()");
        // A non-null shared user on resume means someone is already signed in, so the same
        // broadcast and profile check as in signInSuccess run and the screen closes instead of
        // asking for credentials.
        if (WatchApplication.user!=null){
            Intent loginIntent = new Intent("com.solriza.wear.SIGNIN");
            sendBroadcast(loginIntent);
            if (!WatchApplication.user.isInitInfo()){
                LogUtil.d("SignInActivity: 信息不全false");
                //  完善个人资料
                startActivity(new Intent(this, InitUserInfoActivity.class));
            }
            finish();
        }
    }

    @Event(R.id.ibWechat)
    private void ibWechatClick(View v){
        if (!NetUtil.isNetworkAvailable(this)){
            ToastUtil.shortToast(this, R.string.error_network_is_unreachable);
            return;
        }
        // Besides a working network, the WeChat app must be installed, because the auth request is
        // sent to it through the shared API object.
        if (!WatchApplication.mWxApi.isWXAppInstalled()){
            ToastUtils.showShort("您还未安装微信客户端！");
            return;
        }
        // The snsapi_userinfo scope asks for access to the user's profile; the state string comes
        // back unchanged with WeChat's reply.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        WatchApplication.mWxApi.sendReq(req);
    }

    /**
     * 请求真实Facebook账号ID等信息。
     */
    private void getFacebookUserInfo(AccessToken accessToken) {
        // Only these four fields are requested; the picture comes back nested as picture.data.url.
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,gender,picture");
        GraphRequest request = GraphRequest.newMeRequest(
                accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        LogUtil.d("用户信息："+object);
                        // A null object, e.g. when the request fails, ends the flow silently and
                        // the presenter is not called.
                        if (object != null) {
                            try {
                                // optString returns an empty string for a missing key, so a
                                // missing id or name reaches the presenter as an empty string. The
                                // avatar likewise stays empty unless both nested objects exist.
                                String facebookId = object.optString("id");
                                String nickName = object.optString("name");
                                String avatar = "";
                                JSONObject pictureObject = object.optJSONObject("picture");
                                if (pictureObject != null){
                                    JSONObject dataObject = pictureObject.optJSONObject("data");
                                    if (dataObject != null){
                                        avatar = dataObject.optString("url");
                                    }
                                }
                                presenter.facebookSignIn(facebookId, nickName, avatar);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
        request.setParameters(parameters);
        // Runs asynchronously, so this method returns before onCompleted is called.
        request.executeAsync();

    }
}
