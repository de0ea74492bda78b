/*
 * Signs up a new email account with the code the backend sends, then checks the app, the stored
 * preferences and the server. The code is read through lastCode. Other account tests use that
 * method too, because it turns BackendServer's IOException into an unchecked exception.
 */
package com.solriza.wear.account;

import static com.solriza.wear.account.AccountSupport.click;
import static com.solriza.wear.account.AccountSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solriza.wear.R;
import com.solriza.wear.TestSupport;
import com.solriza.wear.WatchApplication;
import com.solriza.wear.ui.activity.SignInActivity;
import com.solriza.wear.ui.activity.SignUpActivity;
import com.solriza.wear.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rUS")
public class SignUpTest {
    @Test
    public void signsUpByEmailWithTheCodeSent() throws Exception {
        TestSupport.startBackend();
        // nanoTime gives an address that has no account yet.
        String email = "new." + System.nanoTime() + "@mail.example";
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        click(signIn, R.id.tvSignUp);
        SignUpActivity signUp = AccountSupport.next(signIn, SignUpActivity.class);
        type(signUp, R.id.etAccount, email);
        click(signUp, R.id.btnGetCode);
        // Waits until the backend has recorded a code for the address.
        TestSupport.await(() -> lastCode(email) != null);
        type(signUp, R.id.etCode, BackendServer.lastCode(email));
        type(signUp, R.id.etPassword, "secret1");
        click(signUp, R.id.btnSignUp);
        // Sign-up finishes its screen once the account is made and signed in.
        TestSupport.await(signUp::isFinishing);
        assertEquals(email, WatchApplication.user.getEmail());
        // The stored USER_INFO holds the new user's token.
        assertTrue(SPUtil.getString(signUp, "USER_INFO", "").contains(WatchApplication.user.getToken()));
        // Signing in with the same email and password succeeds on the server with code 0.
        assertEquals(0, AccountSupport.serverUser(email, "secret1").get("code").getAsInt());
    }

    /**
     * Wraps BackendServer.lastCode and rethrows its IOException as IllegalStateException, so it
     * can be used inside await conditions.
     */
    static String lastCode(String to) {
        try {
            return BackendServer.lastCode(to);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
