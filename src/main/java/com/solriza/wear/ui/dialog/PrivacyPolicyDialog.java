/*
 * A DialogFragment that loads UrlConstant.PRIVACY_POLICY_URL into a WebView and passes the agree
 * and disagree taps to its listener. A tap does not dismiss it, unlike the nickname dialog, so it
 * stays shown until the listener's code closes it.
 */
package com.solriza.wear.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.solriza.wear.R;
import com.solriza.wear.constant.UrlConstant;

/**
 * Shows the privacy policy and asks to agree or disagree. It cannot be cancelled; the caller
 * dismisses it.
 */
public class PrivacyPolicyDialog extends DialogFragment implements View.OnClickListener {

    public static PrivacyPolicyDialog newInstance() {
        return new PrivacyPolicyDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Material_Light_Dialog_MinWidth);
        // This blocks both the back key and a touch outside from closing the dialog.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_privacy_policy, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WebView wvPolicy = view.findViewById(R.id.wvPolicy);
        // The buttons are wired whatever the page load does, so the user can still answer if
        // loading fails.
        wvPolicy.loadUrl(UrlConstant.PRIVACY_POLICY_URL);
        view.findViewById(R.id.btnAgree).setOnClickListener(this);
        view.findViewById(R.id.btnDisagree).setOnClickListener(this);
    }

    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onClick(View view) {
        // With no listener neither button has any effect, and since the dialog cannot be cancelled
        // it stays on screen.
        if (onClickListener == null) return;
        // Any view other than btnAgree is reported as disagree.
        if (view.getId() == R.id.btnAgree) {
            onClickListener.agree();
        } else {
            onClickListener.disagree();
        }
    }

    public interface OnClickListener {
        void agree();

        void disagree();
    }
}
