package com.solriza.wear.utils;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.TextView;

public class TextViewUtil {
    public static void setTypeface(TextView tv) {
        // A new Typeface is created on every call. A missing asset makes createFromAsset throw
        // RuntimeException.
        Typeface fontFace = Typeface.createFromAsset(tv.getContext().getAssets(), "fonts/din.ttf");
        tv.setTypeface(fontFace);
    }

    public static void reSizeTextView(TextView textView, String text, int maxWidth) {
        TextPaint textPaint = textView.getPaint();
        float width = textPaint.measureText(text);
        int newSize = (int) (textView.getTextSize() / textView.getResources().getDisplayMetrics().density);
        if (width > maxWidth) {
            // The text size is tried from the current size in dp down to 1 dp. If nothing fits,
            // it ends at 1 dp. Text that already fits keeps its size.
            for (int i = newSize; i > 0; i--) {
                newSize = i;
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, newSize);
                TextPaint newTextPaint = textView.getPaint();
                float newWidth = newTextPaint.measureText(text);
                if (newWidth <= maxWidth) {
                    break;
                }
            }
        }
        textView.invalidate();
    }


}
