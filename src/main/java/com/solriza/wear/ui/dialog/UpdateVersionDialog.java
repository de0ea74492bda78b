/*
 * Shows an update prompt with a scrollable remark and confirm and cancel buttons. newInstance puts
 * both texts into the fragment arguments, onCreate reads them back, and onViewCreated binds them
 * to the views. Either button dismisses the dialog, and confirm then also notifies the
 * OnClickListener if one was set.
 */
package com.solriza.wear.ui.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.solriza.wear.R;

public class UpdateVersionDialog extends DialogFragment implements View.OnClickListener {
    private static final String KEY_REMARK = "remark";
    private static final String KEY_CONFIRM_STR = "confirm";

    private String remarkStr;
    private String confirmStr;
    private OnClickListener onClickListener;

    /**
     * Keeping the texts in the arguments, rather than in fields, lets the framework restore them
     * when it recreates the fragment.
     */
    public static UpdateVersionDialog newInstance(String remark, String confirmStr) {

        Bundle args = new Bundle();

        UpdateVersionDialog fragment = new UpdateVersionDialog();
        args.putString(KEY_REMARK, remark);
        args.putString(KEY_CONFIRM_STR, confirmStr);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            remarkStr = getArguments().getString(KEY_REMARK);
            confirmStr = getArguments().getString(KEY_CONFIRM_STR);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ColorDrawable(0) is fully transparent, so the window draws nothing of its own behind the
        // inflated layout.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return inflater.inflate(R.layout.dialog_update_version, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Button cancel = view.findViewById(R.id.cancel);
        Button confirm = view.findViewById(R.id.confirm);
        TextView remark = view.findViewById(R.id.remark);
        confirm.setOnClickListener(this);
        cancel.setOnClickListener(this);
        confirm.setText(confirmStr);
        remark.setText(remarkStr);
        // Lets a long remark scroll inside the TextView.
        remark.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    /**
     * The listener is a plain field, not part of the arguments. A recreated dialog has no listener
     * until this is called again, and until then confirm only dismisses.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onClick(View view) {
        dismiss();
        if (view.getId() == R.id.confirm) {
            if (onClickListener != null) {
                onClickListener.confirm();
            }
        }
    }

    public interface OnClickListener {
        void confirm();
    }
}
