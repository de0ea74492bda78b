/*
 * Covers the three ways into an account on the sign-in screen: email, WeChat under zh-CN, and
 * Facebook. The email test fills the form through the signIn helper. The WeChat test delivers an
 * auth answer the way the WeChat SDK would and starts WXEntryActivity with the resulting intent.
 * The Facebook test passes a token through FacebookActivity back to SignInActivity's result
 * handling.
 */
package com.solriza.wear.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.solriza.wear.R;
import com.solriza.wear.TestSupport;
import com.solriza.wear.WatchApplication;
import com.solriza.wear.ui.activity.InitUserInfoActivity;
import com.solriza.wear.ui.activity.SignInActivity;
import com.solriza.wear.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rUS")
public class SignInTest {
    /**
     * Fills account and password and clicks sign-in; the caller waits for the result.
     */
    private SignInActivity signIn(String email, String password) {
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        AccountSupport.type(activity, R.id.etAccount, email);
        AccountSupport.type(activity, R.id.etPassword, password);
        AccountSupport.click(activity, R.id.btnSignIn);
        return activity;
    }

    @Test
    public void signsInByEmailOutsideChina() {
        String email = TestSupport.newAccount("secret1");
        // Cleared so the wait below ends only on this sign-in.
        WatchApplication.user = null;
        SignInActivity activity = signIn(email, "secret1");
        TestSupport.await(() -> WatchApplication.user != null);
        assertEquals(email, WatchApplication.user.getEmail());
        assertNotNull(WatchApplication.user.getToken());
        // a new account has no profile yet: its first-run pages come next
        assertEquals(InitUserInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Sign-in finishes itself after starting the next screen.
        assertTrue(activity.isFinishing());
    }

    /** WeChat answers the app's auth request with a code; WXEntryActivity signs in with the profile behind it. */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void signsInWithWeChat() {
        // The WeChat code is exchanged with the test backend, so it is started first.
        TestSupport.startBackend();
        Application app = RuntimeEnvironment.getApplication();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // A fresh code per run, so each run is its own WeChat user.
        resp.code = "code" + System.nanoTime();
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        // The SDK's token key marks the bundle as a WeChat answer.
        answer.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.bundle = answer;
        // The content names the app's WeChat app id, as WeChat's own answer does.
        args.content = "weixin://sendresp?appid=" + com.solriza.wear.constant.Constants.WEI_XIN_APP_ID;
        // Sending starts an activity on the app; that intent is used to build WXEntryActivity.
        MMessageActV2.send(app, args);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        TestSupport.await(() -> WatchApplication.user != null);
        // The account made for the WeChat profile gets a nickname starting "WeChat user".
        assertTrue(WatchApplication.user.getNickname().startsWith("WeChat user"));
        assertTrue(entry.isFinishing());
    }

    /**
     * Facebook as far as it runs here: the Facebook app answers the login with a token, which reaches
     * SignInActivity's callback. The Graph profile request after it cannot run on the JVM's
     * HttpURLConnection (the SDK sets chunked streaming on a GET, which only Android's stack ignores).
     */
    @Test
    public void facebookLoginHandsTheTokenToTheSignInScreen() {
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        AccountSupport.click(activity, R.id.ibFacebook);
        // Clicking Facebook starts FacebookActivity for a result.
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        ActivityController<FacebookActivity> controller = Robolectric.buildActivity(FacebookActivity.class, login.intent);
        // The calling activity is set before setup so FacebookActivity can send its result back.
        shadowOf(controller.get()).setCallingActivity(activity.getComponentName());
        FacebookActivity facebook = controller.setup().get();
        ShadowActivity.IntentForResult app = shadowOf(facebook).getNextStartedActivityForResult();
        // FacebookActivity hands the login to the Facebook app, com.facebook.katana.
        assertEquals("com.facebook.katana", app.intent.getComponent().getPackageName());
        String token = "fb" + System.nanoTime();
        // The Facebook app's answer: a token valid for 3600 seconds and a signed request.
        shadowOf(facebook).receiveResult(app.intent, Activity.RESULT_OK, new Intent().putExtra("access_token", token)
                .putExtra("expires_in", "3600").putExtra("signed_request", "x.eyJ1c2VyX2lkIjoiMTAwMDEifQ=="));
        TestSupport.await(facebook::isFinishing);
        // FacebookActivity's result is delivered to sign-in as the answer to its own login
        // request.
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, shadowOf(facebook).getResultIntent());
        // The token becomes the SDK's current access token.
        assertEquals(token, AccessToken.getCurrentAccessToken().getToken());
    }
}
