/*
 * An edit text that keeps a collapsed cursor at the end of its text, so a tap cannot put the caret
 * mid-text.
 */
package com.solriza.wear.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class LastInputEditText extends AppCompatEditText {

    public LastInputEditText(Context context) {
        super(context);
    }

    public LastInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LastInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Only a collapsed cursor is moved, so a dragged range (selStart != selEnd) stays
        // selected.
        if (selStart == selEnd) {
            setSelection(getText().length());
        }
    }
}
