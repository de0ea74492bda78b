/*
 * Resets a password by email and proves it by signing in with the new one. The reset screen is
 * reached from the sign-in screen's "forgot password" link. The emailed code is read from the
 * backend through SignUpTest.lastCode. The same sign-in screen is then used with the new password.
 */
package com.solriza.wear.account;

import static com.solriza.wear.account.AccountSupport.click;
import static com.solriza.wear.account.AccountSupport.type;
import static org.junit.Assert.assertEquals;

import com.solriza.wear.R;
import com.solriza.wear.TestSupport;
import com.solriza.wear.WatchApplication;
import com.solriza.wear.ui.activity.ResetPasswordActivity;
import com.solriza.wear.ui.activity.SignInActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rUS")
public class ResetPasswordTest {
    @Test
    public void resetsByEmailThenSignsInWithTheNewPassword() {
        // The account starts with password secret1, which the reset replaces.
        String email = TestSupport.newAccount("secret1");
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        click(signIn, R.id.tvForgotPassword);
        ResetPasswordActivity reset = AccountSupport.next(signIn, ResetPasswordActivity.class);
        type(reset, R.id.etAccount, email);
        click(reset, R.id.btnGetCode);
        String sent = reset.getString(R.string.toast_send_email_code_success);
        // The code has been sent once the snackbar shows toast_send_email_code_success.
        TestSupport.await(() -> sent.equals(AccountSupport.snackbar(reset)));
        // The code is the last one the backend recorded for this address.
        type(reset, R.id.etCode, SignUpTest.lastCode(email));
        type(reset, R.id.etPassword, "secret2");
        click(reset, R.id.btnSubmit);
        TestSupport.await(reset::isFinishing);
        // A successful reset finishes the screen with toast_reset_password_success.
        assertEquals(reset.getString(R.string.toast_reset_password_success), ShadowToast.getTextOfLatestToast());

        // The sign-in screen from the start is reused after reset closes.
        type(signIn, R.id.etAccount, email);
        type(signIn, R.id.etPassword, "secret2");
        click(signIn, R.id.btnSignIn);
        TestSupport.await(() -> WatchApplication.user != null);
        assertEquals(email, WatchApplication.user.getEmail());
    }
}
