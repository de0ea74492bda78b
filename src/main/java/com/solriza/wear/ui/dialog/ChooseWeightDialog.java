/*
 * Converts the kilogram argument to the display unit, splits it into whole and tenth parts to
 * preselect two wheels, and on confirm joins them back into a float in that same unit. Callers
 * convert the answer back to kg themselves. The weight field is overwritten with the converted
 * value during onViewCreated, so it holds pounds afterwards when the unit is imperial.
 */
package com.solriza.wear.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.solriza.wear.R;
import com.solriza.wear.utils.NumberUtil;
import com.solriza.wear.utils.SPUtil;
import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * Weight picker, a whole-number wheel and a one-digit fraction wheel. It takes kilograms and shows
 * and answers in the chosen unit (kg, or lb when imperial).
 */
public class ChooseWeightDialog extends DialogFragment implements View.OnClickListener {
    private float weight;
    private WheelView wvInteger;
    private WheelView wvDecimals;

    public static ChooseWeightDialog newInstance(float weight) {
        ChooseWeightDialog dialog = new ChooseWeightDialog();
        Bundle b = new Bundle();
        b.putFloat("weight", weight);
        dialog.setArguments(b);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Material_Light_Dialog_MinWidth);
        weight = getArguments().getFloat("weight", 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_choose_weight, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        wvInteger = view.findViewById(R.id.wvInteger);
        wvDecimals = view.findViewById(R.id.wvDecimals);
        view.findViewById(R.id.btnConfirm).setOnClickListener(this);

        String unit = "kg";
        if (!SPUtil.unitIsMetric(getContext())) {
            unit = "lb";
            // From here on, weight is in the display unit, so the rounding and selection below
            // work in pounds when imperial.
            weight = NumberUtil.kg2lb(weight);
        }
        // Tenths, rounded: 70.25 gives 70 and 3
        int tenths = Math.round(weight * 10);
        // Whole values 10 to 599; one outside selects the first
        List<Integer> integers = new ArrayList<>();
        for (int i = 10; i < 600; i++) {
            integers.add(i);
        }
        wvInteger.setData(integers);
        // The index is the whole part minus 10, clamped to 0..589. For example, 70.3 gives 703
        // tenths and index 60 (value 70), 5.0 gives index 0 (value 10), and 700 gives index 589
        // (value 599).
        wvInteger.setSelectedItemPosition(Math.max(0, Math.min(tenths / 10 - 10, integers.size() - 1)));
        List<String> decimals = new ArrayList<>();
        for (int i = 0; i <= 9; i++) {
            // Each label carries the unit, for example ".3lb". The answer is built from the
            // position, not the label.
            decimals.add("." + i + unit);
        }
        wvDecimals.setData(decimals);
        // Uses the remainder of the rounded tenths, so 69.96 gives 700 tenths, which selects 70
        // and .0 rather than 69 and .10.
        wvDecimals.setSelectedItemPosition(tenths % 10);
    }

    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onClick(View view) {
        // Dismisses first; the wheels are still held in fields, so their selections are read after
        // dismissal.
        dismiss();
        if (onClickListener != null) {
            // 70 and ".3kg" give 70.3
            onClickListener.confirm((Integer) wvInteger.getSelectedItemData() + wvDecimals.getSelectedItemPosition() / 10f);
        }
    }

    public interface OnClickListener {
        void confirm(float weight);
    }
}
