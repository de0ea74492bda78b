/*
 * Builds a wheel of step targets as strings and preselects the one matching the "target" argument.
 * Confirm dismisses the dialog and returns the selected string, so a caller that needs a number
 * must parse it. Instances must come from newInstance, because onCreate reads the arguments
 * directly.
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
import com.solriza.wear.constant.Constants;
import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * Daily step target picker, 1000 to 100000 in steps of 1000. Confirm reports the number as text.
 */
public class ChooseTargetStepsDialog extends DialogFragment implements View.OnClickListener {
    private int target;
    private WheelView wvSteps;

    public static ChooseTargetStepsDialog newInstance(int target) {
        ChooseTargetStepsDialog dialog = new ChooseTargetStepsDialog();
        Bundle b = new Bundle();
        b.putInt("target", target);
        dialog.setArguments(b);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Material_Light_Dialog_MinWidth);
        // Without a "target" key, the default target is used.
        target = getArguments().getInt("target", Constants.DEFAULT_SPORT_TARGET);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_choose_target_steps, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        wvSteps = view.findViewById(R.id.wvSteps);
        view.findViewById(R.id.btnConfirm).setOnClickListener(this);
        List<String> steps = new ArrayList<>();
        // i runs from 1 to 100, giving "1000" to "100000" in 100 entries; index i-1 holds i*1000.
        for (int i = 1; i <= 100; i++) {
            steps.add(String.valueOf(i * 1000));
        }
        wvSteps.setData(steps);
        // A target off the list (e.g. none yet) selects the default
        int index = steps.indexOf(String.valueOf(target));
        // Matching is by exact text, so a stored 2500 has no entry and the position of the default
        // is selected instead.
        wvSteps.setSelectedItemPosition(index >= 0 ? index : steps.indexOf(String.valueOf(Constants.DEFAULT_SPORT_TARGET)));
    }

    /**
     * Optional; when none is set, confirm only closes the dialog.
     */
    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onClick(View view) {
        dismiss();
        if (onClickListener != null) {
            // The wheel holds Strings, so this cast matches the data set in onViewCreated.
            onClickListener.confirm((String) wvSteps.getSelectedItemData());
        }
    }

    public interface OnClickListener {
        void confirm(String steps);
    }
}
