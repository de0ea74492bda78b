/*
 * Edits a height on two wheels, whole units from 20 to 255 and a tenth from .0 to .9, and returns
 * the picked value as a float through OnClickListener. The height given to newInstance is in
 * centimetres. onViewCreated converts it to inches when the unit setting is not metric, then
 * splits it into whole and fractional parts to preselect both wheels. onClick joins the two
 * selections back into a number in the unit shown.
 */
package com.solriza.wear.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.solriza.wear.R;
import com.solriza.wear.utils.NumberUtil;
import com.solriza.wear.utils.SPUtil;
import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

public class ChooseHeightDialog extends DialogFragment implements View.OnClickListener {
    private float height;

    public static ChooseHeightDialog newInstance(float height) {
        ChooseHeightDialog dialog = new ChooseHeightDialog();
        Bundle b = new Bundle();
        b.putFloat("height", height);
        dialog.setArguments(b);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing argument reads as 0, which is below the wheel range, so the first entry is
        // selected.
        height = getArguments().getFloat("height", 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return inflater.inflate(R.layout.dialog_choose_height, container, false);
    }

    private WheelView wvInteger;
    private WheelView wvDecimals;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        wvInteger = view.findViewById(R.id.wvInteger);
        wvDecimals = view.findViewById(R.id.wvDecimals);
        Button btnConfirm = view.findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(this);

        // Imperial units show the stored centimetres as inches, one decimal.
        if (!SPUtil.unitIsMetric(getContext())) height = NumberUtil.setScale(NumberUtil.cm2in(height), 1);
        // The fraction comes from the float's string form, so 170.5 gives ".5"; with no dot it
        // stays ".0".
        String s = String.valueOf(height);
        int h = (int) height;
        String s2 = ".0";
        if (s.indexOf(".") > 0) {
            s2 = s.substring(s.indexOf("."));
        }
        integers = new ArrayList<>();
        int ii = 0;
        // 236 entries cover 20 to 255; a height outside that range leaves position 0, which is 20.
        for (int i = 0; i < 236; i++) {
            if (h == i + 20) {
                ii = i;
            }
            integers.add(i + 20);
        }
        wvInteger.setData(integers);
        wvInteger.setSelectedItemPosition(ii);

        decimals = new ArrayList<>();
        String unit = "cm";
        // The label is inches when the unit is not metric.
        if (!SPUtil.unitIsMetric(getContext())) unit = "in";
        ii = 0;
        // A fraction with more than one digit, such as ".25", matches none of the ten labels and
        // leaves ".0" selected.
        for (int i = 0; i <= 9; i++) {
            String str = "." + i + unit;
            decimals.add(str);
            // compare without the unit suffix, the stored fraction has none
            if (("." + i).equals(s2)) {
                ii = i;
            }
        }
        wvDecimals.setData(decimals);
        wvDecimals.setSelectedItemPosition(ii);
        List<String> units = new ArrayList<>();
        units.add("cm");
    }

    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    private List<Integer> integers;
    private List<String> decimals;

    @Override
    public void onClick(View view) {
        dismiss();
        if (view.getId() == R.id.btnConfirm && onClickListener != null) {
            // substring(0, 2) keeps the dot and digit and drops the unit, so 170 and ".5cm" parse
            // as 170.5. The result is in inches when the wheels showed inches.
            float h = Float.parseFloat(
                    integers.get(wvInteger.getSelectedItemPosition()) + decimals.get(wvDecimals.getSelectedItemPosition()).substring(0, 2)
            );
            onClickListener.confirm(h);
        }
    }

    public interface OnClickListener {
        void confirm(float height);
    }
}
