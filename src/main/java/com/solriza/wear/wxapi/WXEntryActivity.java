/*
 * Turns a WeChat auth answer into a sign-in in three steps. onResp takes the code, getAccessToken
 * trades it for a token and openid, and getUserInfo fetches the profile and passes it to the
 * presenter. Both HTTP calls go through get, which closes the screen on a network failure, a
 * cancel, unparsable JSON or a nonzero errcode. The presenter's callbacks close it once sign-in
 * ends.
 */
package com.solriza.wear.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solriza.wear.WatchApplication;
import com.solriza.wear.callback.SignInCallback;
import com.solriza.wear.constant.Constants;
import com.solriza.wear.model.User;
import com.solriza.wear.presenter.SignInPresenter;
import com.solriza.wear.presenter.SignInPresenterImpl;
import com.solriza.wear.utils.RequestErrorUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * WeChat hands the answer to SignInActivity's auth request here. The code is exchanged for the
 * WeChat profile, which signs in on our server; SignInActivity sees the user when it resumes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler, SignInCallback {

    /**
     * Created before handleIntent, because getUserInfo's handler uses it.
     */
    private SignInPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new SignInPresenterImpl(this, this);
        // handleIntent calls back onReq or onResp on this object for the intent.
        WatchApplication.mWxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent current when an existing instance receives a new intent.
        setIntent(intent);
        WatchApplication.mWxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests coming from WeChat are not handled, so the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only a successful auth answer carries a code worth exchanging.
        if (baseResp instanceof SendAuth.Resp && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            getAccessToken(((SendAuth.Resp) baseResp).code);
        } else {
            // Cancelled or denied
            finish();
        }
    }

    /**
     * First step: the code is exchanged for an access token and openid, and the handler only runs
     * on an answer without an error.
     */
    private void getAccessToken(String code) {
        RequestParams params = new RequestParams("https://api.weixin.qq.com/sns/oauth2/access_token");
        params.addQueryStringParameter("appid", Constants.WEI_XIN_APP_ID);
        params.addQueryStringParameter("secret", Constants.WEI_XIN_SECRET);
        params.addQueryStringParameter("code", code);
        params.addQueryStringParameter("grant_type", "authorization_code");
        get(params, json -> getUserInfo(json.getString("access_token"), json.getString("openid")));
    }

    /**
     * Second step: the profile answer supplies the openid passed on. optString gives "" and optInt
     * gives 0 for absent fields, while a missing openid throws and closes the screen.
     */
    private void getUserInfo(String accessToken, String openId) {
        RequestParams params = new RequestParams("https://api.weixin.qq.com/sns/userinfo");
        params.addQueryStringParameter("access_token", accessToken);
        params.addQueryStringParameter("openid", openId);
        get(params, json -> presenter.weiXinSignIn(json.getString("openid"), json.optString("unionid"),
                json.optString("nickname"), json.optString("country"), json.optString("province"),
                json.optString("city"), json.optString("headimgurl"), json.optInt("sex")));
    }

    /**
     * GET returning JSON; a WeChat error answer (errcode) or a failed request closes the screen.
     */
    private void get(RequestParams params, JsonHandler handler) {
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.d(result);
                try {
                    JSONObject json = new JSONObject(result);
                    // optInt returns 0 when errcode is absent, so a normal answer passes this
                    // check.
                    if (json.optInt("errcode") != 0) {
                        LogUtil.e(json.optString("errmsg"));
                        finish();
                        return;
                    }
                    // A JSONException thrown by the handler, such as from a missing access_token,
                    // falls into the catch below.
                    handler.handle(json);
                } catch (JSONException e) {
                    LogUtil.e(e.getMessage());
                    finish();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(ex.getMessage());
                // Picks between the no-network and unstable-network message by the current
                // connectivity.
                RequestErrorUtil.showNetRequestError(ex, WXEntryActivity.this);
                finish();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                finish();
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Lets the handlers call getString, which throws JSONException, leaving the catch in get to
     * handle it.
     */
    private interface JsonHandler {
        void handle(JSONObject json) throws JSONException;
    }

    @Override
    public void signInSuccess(User user) {
        // The presenter has set WatchApplication.user; SignInActivity.onResume goes on from there
        finish();
    }

    /**
     * Closes the screen when the presenter reports that sign-in has ended.
     */
    @Override
    public void signIFinish() {
        finish();
    }
}
