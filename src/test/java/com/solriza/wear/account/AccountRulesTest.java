/*
 * Exercises the account screens under Robolectric: empty fields, server error answers and the
 * locale that decides between email and phone accounts. Each test drives real activities through
 * the AccountSupport helpers. It then checks the snackbar, the latest toast, WatchApplication.user
 * and, where a backend is needed, the server's own answer. The tests that reach the server rely on
 * TestSupport's backend and on accounts made with fresh nanoTime-based addresses or numbers, so
 * runs do not collide.
 */
package com.solriza.wear.account;

import static com.solriza.wear.account.AccountSupport.click;
import static com.solriza.wear.account.AccountSupport.snackbar;
import static com.solriza.wear.account.AccountSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.solriza.wear.R;
import com.solriza.wear.TestSupport;
import com.solriza.wear.WatchApplication;
import com.solriza.wear.ui.activity.InitUserInfoActivity;
import com.solriza.wear.ui.activity.ProfileActivity;
import com.solriza.wear.ui.activity.ResetPasswordActivity;
import com.solriza.wear.ui.activity.SignInActivity;
import com.solriza.wear.ui.activity.SignUpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** The rules the account screens rest on: empty fields, the server's error codes, phone or email by locale. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rUS")
public class AccountRulesTest {
    @Test
    public void eachFormRejectsAnEmptyField() {
        // With both fields blank, the sign-in form asks for the account through
        // toast_please_phone, even under the en-US locale the class is configured with.
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        click(signIn, R.id.btnSignIn);
        assertEquals(signIn.getString(R.string.toast_please_phone), snackbar(signIn));
        // Sign-up is filled except for the code, so the check that fires is the missing code, not
        // the account or password.
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        type(signUp, R.id.etAccount, "a@mail.example");
        type(signUp, R.id.etPassword, "secret1");
        click(signUp, R.id.btnSignUp);
        assertEquals(signUp.getString(R.string.error_please_input_code), snackbar(signUp));
        // Reset is filled except for the password, so its snackbar is the missing-password
        // message.
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        type(reset, R.id.etAccount, "a@mail.example");
        type(reset, R.id.etCode, "123456");
        click(reset, R.id.btnSubmit);
        assertEquals(reset.getString(R.string.error_please_input_password), snackbar(reset));
        // None of the three rejected forms signed anyone in.
        assertNull(WatchApplication.user);

        // The nickname is kept so the end of the test can show that the blank profile edit left it
        // unchanged.
        String nickname = TestSupport.signIn().getNickname();
        InitUserInfoActivity init = Robolectric.buildActivity(InitUserInfoActivity.class).setup().get();
        type(init, R.id.etNickname, "");
        click(init, R.id.ibNext);
        assertEquals(init.getString(R.string.hint_please_input_nickname), ShadowToast.getTextOfLatestToast());
        // The empty nickname keeps the first-run pager on its first page, index 0.
        assertEquals(0, ((ViewPager) init.findViewById(R.id.view_pager)).getCurrentItem());
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        click(profile, R.id.view_nickname);
        // The nickname dialog is the DialogFragment under the tag "chooseSex"; the field is then
        // set to a single space.
        Dialog dialog = ((DialogFragment) profile.getSupportFragmentManager().findFragmentByTag("chooseSex")).getDialog();
        ((EditText) dialog.findViewById(R.id.etNickname)).setText(" ");
        dialog.findViewById(R.id.btnConfirm).performClick();
        // A nickname of only a space counts as empty.
        assertEquals(profile.getString(R.string.toast_nickname_is_empty), ShadowToast.getTextOfLatestToast());
        // The rejected edit leaves the signed-in user's nickname as it was before.
        assertEquals(nickname, WatchApplication.user.getNickname());
    }

    @Test
    public void serverErrorsAreShownAndTheFormStaysUsable() {
        String email = TestSupport.newAccount("secret1");
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        type(signIn, R.id.etAccount, email);
        type(signIn, R.id.etPassword, "wrong1");
        click(signIn, R.id.btnSignIn);
        // The sign-in button is enabled again once the server's answer has been handled, so
        // waiting on it ends only after the error toast is up.
        TestSupport.await(() -> signIn.findViewById(R.id.btnSignIn).isEnabled());
        // The toast ends with the server's code in parentheses; a wrong password for an existing
        // account gives "(-103)".
        assertError(-103);
        // The failed sign-in sets no user.
        assertNull(WatchApplication.user);
        // the loading dialog goes once the answer is in
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        View getCode = signUp.findViewById(R.id.btnGetCode);
        type(signUp, R.id.etAccount, email);
        click(signUp, R.id.btnGetCode);
        // Asking for a code for an address that already has an account makes the button clickable
        // again, with "(-101)" on the toast.
        TestSupport.await(getCode::isClickable);
        assertError(-101);

        // nanoTime makes an address that has no account yet.
        String other = "other." + System.nanoTime() + "@mail.example";
        type(signUp, R.id.etAccount, other);
        type(signUp, R.id.etCode, "wrong");
        type(signUp, R.id.etPassword, "secret1");
        click(signUp, R.id.btnSignUp);
        View submit = signUp.findViewById(R.id.btnSignUp);
        // The sign-up button turns clickable again after the answer to the wrong code, which gives
        // "(-104)".
        TestSupport.await(submit::isClickable);
        assertError(-104);
        // Signing in as the other address gets -102, where SignUpTest gets 0 for a created
        // account, so the rejected sign-up made no account.
        assertEquals(-102, AccountSupport.serverUser(other, "secret1").get("code").getAsInt());
    }

    /**
     * Only the parenthesised code at the end of the latest toast is checked, so the wording before
     * it may change.
     */
    private static void assertError(int code) {
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("(" + code + ")"));
    }

    /** zh_CN: accounts are phone numbers on every form, and reset by phone goes as a GET. */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void chinaUsesPhoneNumbers() throws Exception {
        // The phone flow reads codes from BackendServer, so the backend is started explicitly
        // here.
        TestSupport.startBackend();
        String phone = AccountSupport.newPhone();
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // Under zh-CN the WeChat button shows and the Facebook one is gone.
        assertEquals(View.VISIBLE, signIn.findViewById(R.id.ibWechat).getVisibility());
        assertEquals(View.GONE, signIn.findViewById(R.id.ibFacebook).getVisibility());
        click(signIn, R.id.tvSignUp);
        SignUpActivity signUp = AccountSupport.next(signIn, SignUpActivity.class);
        type(signUp, R.id.etAccount, phone);
        click(signUp, R.id.btnGetCode);
        // Waits through SignUpTest.lastCode until the backend has recorded a code for this number.
        TestSupport.await(() -> SignUpTest.lastCode(phone) != null);
        type(signUp, R.id.etCode, BackendServer.lastCode(phone));
        type(signUp, R.id.etPassword, "secret1");
        click(signUp, R.id.btnSignUp);
        TestSupport.await(signUp::isFinishing);
        // Clearing the user makes the wait at the end of the test pass only on the final sign-in,
        // not on the sign-up's.
        WatchApplication.user = null;

        // The sign-in screen from the start of the test is still used, both to open reset and for
        // the last sign-in.
        click(signIn, R.id.tvForgotPassword);
        ResetPasswordActivity reset = AccountSupport.next(signIn, ResetPasswordActivity.class);
        // The sign-up code is read first so that the next wait ends only when the reset has
        // produced a different code.
        String signUpCode = BackendServer.lastCode(phone);
        type(reset, R.id.etAccount, phone);
        click(reset, R.id.btnGetCode);
        TestSupport.await(() -> !signUpCode.equals(SignUpTest.lastCode(phone)));
        type(reset, R.id.etCode, BackendServer.lastCode(phone));
        type(reset, R.id.etPassword, "secret2");
        click(reset, R.id.btnSubmit);
        // The reset screen finishing means the new password was accepted.
        TestSupport.await(reset::isFinishing);

        type(signIn, R.id.etAccount, phone);
        type(signIn, R.id.etPassword, "secret2");
        click(signIn, R.id.btnSignIn);
        TestSupport.await(() -> WatchApplication.user != null);
        // The account signed in with the new password is the phone number, not an email.
        assertEquals(phone, WatchApplication.user.getPhone());
    }
}
