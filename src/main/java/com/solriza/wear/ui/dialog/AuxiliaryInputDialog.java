/*
 * Asks for one line of free text in a dialog with confirm and cancel buttons, and hands the
 * trimmed text to a registered OnClickListener on confirm.
 */
package com.solriza.wear.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.solriza.wear.R;

public class AuxiliaryInputDialog extends DialogFragment implements View.OnClickListener {

    private EditText etContent;

    public static AuxiliaryInputDialog newInstance() {
        return new AuxiliaryInputDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar, using the platform's Material light dialog theme with minimum width.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Material_Light_Dialog_MinWidth);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_auxiliary_input, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept as a field because onClick reads it later; it is set only once the view exists.
        etContent = view.findViewById(R.id.etContent);
        Button btnConfirm = view.findViewById(R.id.btnConfirm);
        Button btnCancel = view.findViewById(R.id.btnCancel);
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }


    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onClick(View view) {
        // Read before dismiss, while the view still exists; either button closes the dialog.
        String inputString = etContent.getText().toString().trim();
        dismiss();
        if (view.getId() == R.id.btnConfirm && onClickListener != null) {
            // Input that is empty after trimming, such as three spaces, closes the dialog without
            // calling confirm; cancel never calls it.
            if (!inputString.isEmpty()) onClickListener.confirm(inputString);
        }
    }

    public interface OnClickListener {
        void confirm(String inputString);
    }
}
