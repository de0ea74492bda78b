/*
 * A title-less dialog with three text choices. A tap on tvWatch calls the listener's metric,
 * tvBracelet calls impetric, and any other view calls cancel.
 */
package com.solriza.wear.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.solriza.wear.R;
import com.solriza.wear.callback.UnitDialogListener;

/**
 * Offers the watch manual (listener.metric) or the bracelet manual (listener.impetric).
 */
public class InstructionsDialog extends Dialog implements View.OnClickListener {
    private UnitDialogListener listener;

    public InstructionsDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_instructions);
        findViewById(R.id.tvWatch).setOnClickListener(this);
        findViewById(R.id.tvBracelet).setOnClickListener(this);
        findViewById(R.id.tvCancel).setOnClickListener(this);
    }

    public void setCustomListener(UnitDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Every choice closes the dialog
        dismiss();
        // Dismissal comes before this check, so the dialog closes on a tap even when no listener
        // is set.
        if (listener == null) return;
        int id = v.getId();
        if (id == R.id.tvWatch) {
            listener.metric();
        } else if (id == R.id.tvBracelet) {
            listener.impetric();
        } else {
            listener.cancel();
        }
    }
}
