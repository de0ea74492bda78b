/*
 * Lets the user reset a password with a verification code, using a phone number when the default
 * locale is exactly zh_CN and an email address otherwise. The two click handlers check the input,
 * make their button unclickable and hand the request to the presenter. The presenter reports back
 * through the callback methods: a successful code send starts a 60-second countdown on the code
 * button, a failed send or reset makes the button clickable again, and a successful reset closes
 * the screen. The countdown's tick and finish handlers write to the code button, so it is
 * cancelled in onDestroy.
 */
package com.solriza.wear.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.solriza.wear.R;
import com.solriza.wear.callback.ResetPasswordCallback;
import com.solriza.wear.presenter.ResetPasswordPresenter;
import com.solriza.wear.presenter.ResetPasswordPresenterImpl;
import com.solriza.wear.utils.SnackbarUtil;
import com.solriza.wear.utils.ToastUtil;

import java.util.Locale;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_reset_password)
public class ResetPasswordActivity extends BaseActivity implements ResetPasswordCallback {

    @ViewInject(R.id.etAccount)
    EditText etAccount;
    @ViewInject(R.id.etPassword)
    EditText etPassword;
    @ViewInject(R.id.btnGetCode)
    Button btnGetCode;
    @ViewInject(R.id.btnSubmit)
    Button btnSubmit;
    @ViewInject(R.id.etCode)
    EditText etCode;
    @ViewInject(R.id.rootView)
    ConstraintLayout rootView;

    /**
     * Built in onCreate, started only by the two send-success callbacks, and cancelled in
     * onDestroy.
     */
    private TimeCount time;

    private ResetPasswordPresenter presenter;

    /**
     * True only for a language_country pair of exactly "zh_CN"; for example zh_TW or en_US give
     * false and choose the email flow, which decides the hint, the error messages and the
     * presenter calls.
     */
    private boolean china;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWhiteBar();
        // 60000 ms in total with a tick every 1000 ms, so the code button counts down for about a
        // minute before it can be pressed again.
        time = new TimeCount(60000, 1000);
        presenter = new ResetPasswordPresenterImpl(this, this);


        Locale locale = Locale.getDefault();
        String language = locale.getLanguage() + "_" + locale.getCountry();
        // Locale.SIMPLIFIED_CHINESE prints as "zh_CN", so "zh" + "_" + "CN" matches while a bare
        // "zh" with an empty country gives "zh_" and does not.
        china = language.equals(Locale.SIMPLIFIED_CHINESE.toString());

        if (china) {
            etAccount.setHint(R.string.hint_phone);
        } else {
            etAccount.setHint(R.string.hint_email);
        }
    }

    @Event(R.id.ibClose)
    private void ibCloseClick(View view) {
        this.finish();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops later ticks from writing to the button of a screen that is being
        // destroyed.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    /**
     * 验证码倒计时
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Restores the label and clickability that btnGetCodeClick cleared, so the user can
            // ask for a new code.
            btnGetCode.setText(R.string.btn_get);
            btnGetCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Integer division truncates, so 4999 ms left shows 4 followed by the seconds unit.
            btnGetCode.setText(millisUntilFinished / 1000 + getString(R.string.unit_second));
        }
    }

    @Override
    public void sendEmailCodeSuccess() {
        // The button stays unclickable from the click until the timer's onFinish.
        time.start();
        SnackbarUtil.showShort(rootView, R.string.toast_send_email_code_success);
    }

    @Override
    public void sendPhoneCodeSuccess() {
        time.start();
        SnackbarUtil.showShort(rootView, R.string.toast_send_success);
    }

    @Override
    public void sendEmailCodeFail() {
        // A failed send re-enables the button at once, without a countdown.
        btnGetCode.setClickable(true);
    }

    @Override
    public void sendPhoneCodeFail() {
        btnGetCode.setClickable(true);

    }

    @Override
    public void resetSuccess() {
        // Shown before finish so the long toast stays on screen after the activity closes.
        ToastUtil.longToast(ResetPasswordActivity.this, R.string.toast_reset_password_success);
        ResetPasswordActivity.this.finish();
    }

    @Override
    public void resetFailed() {
        btnSubmit.setClickable(true);
    }

    @Event(R.id.btnGetCode)
    private void btnGetCodeClick(View view) {
        String account = etAccount.getText().toString().trim();


        if (account.isEmpty()) {
            if (china) {
                SnackbarUtil.showShort(rootView, R.string.error_please_input_phone);
            } else {
                SnackbarUtil.showShort(rootView, R.string.error_please_input_email);
            }
            return;
        }


        // Blocks repeated requests while one is pending; the fail callbacks or the timer's finish
        // make the button clickable again.
        btnGetCode.setClickable(false);

        if (china) {
            presenter.sendPhoneCode(account);
        } else {
            presenter.sendEmailCode(account);
        }
    }

    @Event(R.id.btnSubmit)
    private void btnSubmitClick(View view) {
        String account = etAccount.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        String code = etCode.getText().toString().trim();

        // Checks run in the order account, code, password, and only the first empty field is
        // reported; trimming makes whitespace-only input count as empty, and spaces around the
        // password are dropped before it is sent.
        if (account.isEmpty()) {
            if (china) {
                SnackbarUtil.showShort(rootView, R.string.error_please_input_phone);
            } else {
                SnackbarUtil.showShort(rootView, R.string.error_please_input_email);
            }
            return;
        }

        if (code.isEmpty()) {
            SnackbarUtil.showShort(rootView, R.string.error_please_input_code);
            return;
        }

        if (password.isEmpty()) {
            SnackbarUtil.showShort(rootView, R.string.error_please_input_password);
            return;
        }

        // Cleared until resetFailed turns it back on; on success the screen closes instead.
        btnSubmit.setClickable(false);

        if (china) {
            presenter.submitByPhone(account, password, code);
        } else {
            presenter.submitByEmail(account, password, code);
        }
    }
}
