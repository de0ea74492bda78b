/*
 * A DialogFragment created through newInstance, which stores the nickname in its arguments under
 * "nickname". onViewCreated copies that value into the field. A tap on either button dismisses the
 * dialog, and only confirm calls the listener, passing the text read just before dismissal.
 */
package com.solriza.wear.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.solriza.wear.R;

/**
 * Nickname input, filled with the current one. Confirm reports the trimmed text, which may be
 * empty.
 */
public class InputNickNameDialog extends DialogFragment implements View.OnClickListener {
    private EditText etNickname;

    /**
     * Use this rather than the constructor, because onViewCreated reads getArguments() without a
     * null check.
     */
    public static InputNickNameDialog newInstance(String nickname) {
        InputNickNameDialog dialog = new InputNickNameDialog();
        Bundle b = new Bundle();
        b.putString("nickname", nickname);
        dialog.setArguments(b);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Material_Light_Dialog_MinWidth);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_input_nickname, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // etNickname is set only here, so onClick works only once the view has been created.
        etNickname = view.findViewById(R.id.etNickname);
        etNickname.setText(getArguments().getString("nickname"));
        view.findViewById(R.id.btnConfirm).setOnClickListener(this);
        view.findViewById(R.id.btnCancel).setOnClickListener(this);
    }

    /**
     * This is held only in the field and is not stored in the arguments like the nickname is.
     */
    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onClick(View view) {
        // The text is read and trimmed before dismiss, e.g. "  Ann " becomes "Ann". A cancel tap
        // just dismisses.
        String nickname = etNickname.getText().toString().trim();
        dismiss();
        if (view.getId() == R.id.btnConfirm && onClickListener != null) {
            onClickListener.confirm(nickname);
        }
    }

    public interface OnClickListener {
        void confirm(String nickname);
    }
}
