/*
 * Shows a title-less dialog with a transparent window background and three options: metric,
 * imperial and cancel. Picking a unit calls the matching method on the listener given to
 * setCustomListener, and every click closes the dialog.
 */
package com.solriza.wear.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.bumptech.glide.util.Util;
import com.solriza.wear.R;
import com.solriza.wear.callback.UnitDialogListener;

/**
 * 切换单位对话框。
 */
public class UnitSwitchDialog extends Dialog implements View.OnClickListener {
    /**
     * Must be set through setCustomListener before a unit option is tapped, because onClick calls
     * it without a null check.
     */
    private UnitDialogListener listener = null;

    public Util util;

    public UnitSwitchDialog(Context context) {
        super(context);
        //加载view对象
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature has to run before setContentView, since Android rejects feature
        // requests once content has been added.
        setContentView(R.layout.dialog_unit);
        this.getWindow().setBackgroundDrawableResource(R.color.app_transparent);

        TextView tvMetric = findViewById(R.id.tv_metric);//公制选项
        TextView tvImpetric = findViewById(R.id.tv_impetric);//英制选项
        TextView tvCancel = findViewById(R.id.tv_cancel);//取消按钮

        tvMetric.setOnClickListener(this);
        tvImpetric.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    //设置数据监听对象
    public void setCustomListener(UnitDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            dismiss();
        } else if (id == R.id.tv_metric) {
            listener.metric();
        } else if (id == R.id.tv_impetric) {
            listener.impetric();
        }
        // Runs after every branch, so choosing a unit also closes the dialog.
        dismiss();
    }
}
