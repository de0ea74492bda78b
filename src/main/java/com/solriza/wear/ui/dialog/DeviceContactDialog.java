/*
 * Edits a name and number prefilled from the arguments. On confirm it checks both fields before
 * passing them to OnClickListener along with the position it was given. Invalid input shows a
 * toast and leaves the dialog open, while cancel or a valid confirm dismisses it. The position is
 * passed through unchanged, so the caller can tell an add from an edit.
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
import com.solriza.wear.utils.ToastUtil;

/**
 * Adds (position -1) or edits a watch contact. The watch keeps 16 bytes each for name and number.
 */
public class DeviceContactDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Counts bytes, not characters, since the limit is on the watch's storage.
     */
    private static final int MAX_BYTES = 16;
    private EditText etName;
    private EditText etNumber;

    public static DeviceContactDialog newInstance(int position, String name, String number) {
        DeviceContactDialog dialog = new DeviceContactDialog();
        Bundle b = new Bundle();
        b.putInt("position", position);
        b.putString("name", name);
        b.putString("number", number);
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
        return inflater.inflate(R.layout.dialog_device_contact, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        etName = view.findViewById(R.id.etName);
        etNumber = view.findViewById(R.id.etNumber);
        etName.setText(getArguments().getString("name"));
        etNumber.setText(getArguments().getString("number"));
        view.findViewById(R.id.btnConfirm).setOnClickListener(this);
        view.findViewById(R.id.btnCancel).setOnClickListener(this);
    }

    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnConfirm) {
            String name = etName.getText().toString().trim();
            String number = etNumber.getText().toString().trim();
            // Both fields must be non-empty after trimming and at most MAX_BYTES long in the
            // default charset (UTF-8 on Android). Sixteen ASCII letters pass and seventeen fail,
            // while six three-byte characters make 18 bytes and fail.
            if (name.isEmpty() || number.isEmpty() || name.getBytes().length > MAX_BYTES || number.getBytes().length > MAX_BYTES) {
                ToastUtil.shortToast(getContext(), R.string.toast_contact_invalid);
                return;
            }
            if (onClickListener != null) {
                // Falls back to -1 when no position was passed.
                onClickListener.confirm(getArguments().getInt("position", -1), name, number);
            }
        }
        // Reached for cancel, and for confirm only after the input has passed the checks.
        dismiss();
    }

    public interface OnClickListener {
        void confirm(int position, String name, String number);
    }
}
