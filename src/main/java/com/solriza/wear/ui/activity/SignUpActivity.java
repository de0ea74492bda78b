/*
 * Registration screen where the user enters a phone number or an email address, requests a
 * verification code, then submits the account, code and password through a SignUpPresenter, which
 * reports back through the SignUpCallBack methods here. The china flag, set once in onCreate from
 * the default locale, decides the field's input rules and which presenter calls are made. The code
 * button is locked on each request and stays locked until the presenter reports failure or the
 * 60-second TimeCount finishes. The sign-up button is likewise locked until signUpFailed runs or
 * the screen closes on success.
 */
package com.solriza.wear.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.InputType;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.solriza.wear.R;
import com.solriza.wear.WatchApplication;
import com.solriza.wear.callback.SignUpCallBack;
import com.solriza.wear.model.User;
import com.solriza.wear.presenter.SignUpPresenter;
import com.solriza.wear.presenter.SignUpPresenterImpl;
import com.solriza.wear.utils.SnackbarUtil;
import com.solriza.wear.utils.ToastUtil;

import java.util.Locale;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_sign_up)
public class SignUpActivity extends BaseActivity implements SignUpCallBack {
    @ViewInject(R.id.btnGetCode)
    Button btnGetCode;
    @ViewInject(R.id.btnSignUp)
    Button btnSignUp;
    @ViewInject(R.id.etAccount)
    EditText etAccount;
    @ViewInject(R.id.etCode)
    EditText etCode;
    @ViewInject(R.id.etPassword)
    EditText etPassword;
    @ViewInject(R.id.rootView)
    ConstraintLayout rootView;

    /**
     * Sixty-second countdown shared by both code-sent callbacks; it is cancelled in onDestroy so
     * its ticks never touch the button after the activity is gone.
     */
    private TimeCount time;

    private SignUpPresenter presenter;
    /**
     * 是否中国
     */
    private boolean china;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWhiteBar();
        time = new TimeCount(60000, 1000);
        presenter = new SignUpPresenterImpl(this, this);

        Locale locale = Locale.getDefault();
        String languageCountry = locale.getLanguage() + "_" + locale.getCountry();
        // Locale.SIMPLIFIED_CHINESE prints as zh_CN, so only that exact pair counts as China; e.g.
        // zh_TW or zh_HK take the email path.
        if (languageCountry.equals(Locale.SIMPLIFIED_CHINESE.toString())){
            china = true;
            etAccount.setHint(R.string.hint_phone);
            etAccount.setInputType(InputType.TYPE_CLASS_NUMBER);
            etAccount.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11){}});
        } else {
            china = false;
            etAccount.setHint(R.string.hint_email);
            etAccount.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            etAccount.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50){}});
            etAccount.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }

        // Returning false from onCreateActionMode stops the text selection menu from appearing, so
        // the password can't be copied or cut through it.
        etPassword.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }
        });

    }

    @Override
    protected void onDestroy() {
        time.cancel();
        super.onDestroy();
    }

    @Event(R.id.ibClose)
    private void ibCloseClick(View v){
        finish();
    }

    @Override
    public void signUpSuccess(User user) {
        WatchApplication.user = user;
        ToastUtil.longToast(this, R.string.toast_sign_up_success);
        finish();
    }

    @Override
    public void sendEmailCodeSuccess() {
        // Called after an email code is sent. The countdown keeps the button locked and shows the
        // remaining seconds, and a snackbar confirms the send.
        time.start();
        btnGetCode.setClickable(false);   // 设置不可点击。
        SnackbarUtil.showShort(rootView, R.string.toast_send_success);
    }

    @Override
    public void sendEmailCodeFail() {
        // Unlocks the button locked in btnGetCodeClick so the user can retry at once.
        btnGetCode.setClickable(true);
    }

    @Override
    public void signUpFailed() {
        // Only failure re-enables the button; on success the screen finishes instead.
        btnSignUp.setClickable(true);
    }

    @Override
    public void sendPhoneCodeSuccess() {
        btnGetCode.setClickable(false);
        time.start();
    }

    /**
     * The account must be non-empty before a code is requested. The button is locked before the
     * call so that a second tap can't send another request while the first is pending.
     */
    @Event(R.id.btnGetCode)
    private void btnGetCodeClick(View v){
        String account = etAccount.getText().toString().trim();
        if (account.isEmpty()){
            if (china) {
                SnackbarUtil.showShort(rootView, R.string.error_please_input_phone);
            } else {
                SnackbarUtil.showShort(rootView, R.string.error_please_input_email);
            }
            return;
        }
        btnGetCode.setClickable(false);
        if (china) {
            presenter.sendPhoneCode(account);
        } else {
            presenter.sendEmailCode(account);
        }
    }


    @Event(R.id.btnSignUp)
    private void btnSignUpClick(View v){
        String account = etAccount.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        if (account.isEmpty()){
            if (china) {
                SnackbarUtil.showShort(rootView, R.string.error_please_input_phone);
            } else {
                SnackbarUtil.showShort(rootView, R.string.error_please_input_email);
            }
            return;
        }
        if (code.isEmpty()){
            SnackbarUtil.showShort(rootView, R.string.error_please_input_code);
            return;
        }
        if (password.isEmpty()){
            SnackbarUtil.showShort(rootView, R.string.error_please_input_password);
            return;
        }
        // Checks run in the order account, code, password, length, and the first failure stops
        // with its own message. Length is counted after trimming, so 6 to 16 characters are
        // accepted; e.g. 5 or 17 characters are rejected.
        if (password.length() < 6 || password.length() > 16) {
            SnackbarUtil.showShort(rootView, R.string.password_length_hint);
            return;
        }

        btnSignUp.setClickable(false);
        if (china) {
            presenter.signUpByPhone(account, password, code);
        } else {
            presenter.signUpByEmail(account, password, code);
        }
    }



    /**
     * Counts down on the main thread, updating the code button's label each second and restoring
     * its text and clickability when the time runs out.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            btnGetCode.setText(R.string.btn_get);
            btnGetCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Integer division drops the fraction, e.g. 42,300 ms left shows 42 followed by the
            // seconds unit.
            btnGetCode.setText(millisUntilFinished / 1000 + getString(R.string.unit_second));
        }
    }
}
