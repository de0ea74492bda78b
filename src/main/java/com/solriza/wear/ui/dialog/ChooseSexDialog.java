/*
 * Shows a two-item wheel seeded from the "sex" argument and, when confirm is pressed, hands the
 * selected position back through OnClickListener. Instances must come from newInstance, because
 * onCreate reads getArguments without a null check. The wheel position is the value returned to
 * the caller.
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
import com.zyyoona7.wheel.WheelView;

import java.util.Arrays;

/**
 * Sex picker: 0 female, 1 male.
 */
public class ChooseSexDialog extends DialogFragment implements View.OnClickListener {
    private int sex;
    private WheelView wvSex;

    public static ChooseSexDialog newInstance(int sex) {
        ChooseSexDialog dialog = new ChooseSexDialog();
        Bundle b = new Bundle();
        b.putInt("sex", sex);
        dialog.setArguments(b);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Material_Light_Dialog_MinWidth);
        // Falls back to 0 when the key is absent.
        sex = getArguments().getInt("sex", 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_choose_sex, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        wvSex = view.findViewById(R.id.wvSex);
        view.findViewById(R.id.btnConfirm).setOnClickListener(this);
        // Position is the sex value
        wvSex.setData(Arrays.asList(getString(R.string.sex_female), getString(R.string.sex_male)));
        // Any value other than 1 selects female, so out-of-range input shows position 0.
        wvSex.setSelectedItemPosition(sex == 1 ? 1 : 0);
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
        // Dismisses before notifying; the wheel is still held in a field, so its selection can
        // still be read.
        dismiss();
        if (onClickListener != null) {
            onClickListener.confirm(wvSex.getSelectedItemPosition());
        }
    }

    public interface OnClickListener {
        void confirm(int sex);
    }
}
