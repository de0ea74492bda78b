/*
 * A title-less dialog with one text field and confirm and cancel buttons. It never dismisses
 * itself or reads the field, so the listener set through setCustomListener decides what happens
 * and can use getEditText and clearText.
 */
package com.solriza.wear.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.solriza.wear.R;
import com.solriza.wear.callback.DialogListenerInterface;

/**
 * Text input sent to the watch. The listener decides what commit and cancel do.
 */
public class InputDialog extends Dialog implements View.OnClickListener {

    private final EditText etInput;
    private DialogListenerInterface listener;

    public InputDialog(@NonNull Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout has to be set before findViewById, because the field and both buttons are
        // looked up in it.
        setContentView(R.layout.dialog_input);
        etInput = findViewById(R.id.etInput);
        findViewById(R.id.btnConfirm).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
    }

    public String getEditText() {
        return etInput.getText().toString();
    }

    public void clearText() {
        etInput.setText("");
    }

    public void setCustomListener(DialogListenerInterface listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener a tap does nothing and the dialog stays open. Any view other than
        // btnConfirm, such as btnCancel, counts as cancel.
        if (listener == null) return;
        if (v.getId() == R.id.btnConfirm) {
            listener.commit();
        } else {
            listener.cancel();
        }
    }
}
