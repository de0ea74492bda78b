/*
 * Shows a title-less dialog with a numeric text field and a confirm button. Tapping confirm calls
 * commit on the listener set through setCustomListener. Callers preset or read the field with
 * setEditText and getEditText. The constructor installs RateLimitInputFilter on the field, which
 * keeps the field to at most three digits and refuses a single zero typed at the front.
 */
package com.solriza.wear.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.solriza.wear.R;
import com.solriza.wear.callback.DialogListenerInterface;
import com.solriza.wear.view.LastInputEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 提示框
 * <p>
 * 消息对话框
 */
public class RateLimitDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = "RateLimitDialog";


    private LastInputEditText mEtStep;

    private TextView mTvConfirm;

    private DialogListenerInterface listener = null;


    /**
     * 对话框构造函数
     *
     * @param context 当前上下文对象
     */
    public RateLimitDialog(@NonNull Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rate_limit);
        getWindow().setBackgroundDrawableResource(R.color.app_transparent);
        mTvConfirm = findViewById(R.id.tv_confirm);
        mEtStep = findViewById(R.id.et_step);

        mTvConfirm.setOnClickListener(this);
        // Puts the cursor after any text the layout preset, so typing appends to it.
        mEtStep.setSelection(mEtStep.getText().length());
        // setFilters replaces the whole filter array, so any filter declared for this field in the
        // layout no longer applies.
        mEtStep.setFilters(new InputFilter[]{new RateLimitInputFilter()});
    }

    public String getEditText() {
        if (mEtStep != null) {
            return mEtStep.getText().toString();
        }
        return "";
    }

    public void setEditText(String text) {
        if (mEtStep != null) {
            mEtStep.setText(text);
        }
    }


    /**
     * 设置监听
     *
     * @param listener 当前自定义监听
     */
    public void setCustomListener(DialogListenerInterface listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_confirm) {
            listener.commit();
        }
    }

    /**
     * The return value replaces the typed range. Returning "" drops the input, and returning
     * source keeps it. Returning dest.subSequence(dstart, dend) puts back the text being replaced,
     * so the edit becomes a no-op.
     */
    public class RateLimitInputFilter implements InputFilter {
        //小数点后的位数
        private static final int POINTER_LENGTH = 0;

        private static final String ZERO = "0";

        Pattern mPattern;

        public RateLimitInputFilter() {
            mPattern = Pattern.compile("([0-9])*");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String sourceText = source.toString();
            String destText = dest.toString();

            Matcher matcher = mPattern.matcher(source);
            // Any source with a non-digit is discarded, including a paste with a single letter. An
            // empty source (a deletion) also returns "", and the deletion still goes through.
            if (TextUtils.isEmpty(sourceText) || !matcher.matches()) {
                return "";
            }

            // Only a one-character insert at position 0 is checked. Typing "0" into an empty
            // field, or in front of "12", is refused.
            if (end == 1 && dstart == 0) {
                if (sourceText.contains(ZERO)) {
                    return "";
                }
            }
            // Length after the edit. For example, dest "120" with "5" typed at the end gives 3 - 0
            // + 1 = 4, which is over 3. So subSequence(3, 3) returns "" and nothing is inserted.
            int newLength = destText.length() - (dend - dstart) + sourceText.length();
            if (newLength > 3) {
                return dest.subSequence(dstart, dend);
            }
            return sourceText;
        }
    }
}
