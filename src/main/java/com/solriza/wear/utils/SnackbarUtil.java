package com.solriza.wear.utils;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.material.snackbar.Snackbar;

public class SnackbarUtil {


    /**
     * Snackbar工具栏
     * @param view view
     * @param idStr 字符串资源id
     */
    public static void showShort(View view, int idStr) {
        Snackbar snackbar = Snackbar.make(view, idStr, Snackbar.LENGTH_SHORT);

        View snackbarView = snackbar.getView();
        // Only FrameLayout.LayoutParams are moved to the top; parents that use other
        // LayoutParams, such as CoordinatorLayout, keep the default position.
        if (snackbarView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) snackbarView.getLayoutParams();
            params.gravity = Gravity.TOP;
            snackbarView.setLayoutParams(params);
        }
        snackbar.show();
    }

}
