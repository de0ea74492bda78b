/*
 * Lets the user pick an interval of 1, 2 or 3 hours, or a close option, on one wheel, and returns
 * the choice through OnClickListener. The current value arrives as the "BoTime" argument from
 * newInstance. onCreate reads it and onViewCreated uses it to preselect the wheel; on confirm, the
 * chosen number string, or null for close, goes to the listener.
 */
package com.solriza.wear.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.solriza.wear.R;
import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

public class ChooseBoTimeDialog extends DialogFragment implements View.OnClickListener {
    private String boTime;

    public static ChooseBoTimeDialog newInstance(String boTime) {
        ChooseBoTimeDialog rateTimeDialog = new ChooseBoTimeDialog();
        Bundle b = new Bundle();
        b.putString("BoTime", boTime);
        rateTimeDialog.setArguments(b);
        return rateTimeDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when the dialog was built through newInstance.
        boTime = getArguments().getString("BoTime");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The window background is made transparent, so only the inflated layout's own drawing
        // shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return inflater.inflate(R.layout.dialog_choose_rate_time, container, false);
    }

    private WheelView wvString;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        wvString = view.findViewById(R.id.wvString);
        view.findViewById(R.id.btnConfirm).setOnClickListener(this);

        // rates holds the values returned on confirm. names holds the wheel labels: the same
        // entries with the hour string appended, except the close label at index 0.
        rates = new ArrayList<>();
        List<String> names = new ArrayList<>();
        rates.add(getString(R.string.close));
        rates.add("1");
        rates.add("2");
        rates.add("3");
        // Defaults to "2" when no value was passed; a value matching no entry, such as "4", leaves
        // index 0, the close option.
        String rate = "2";
        if (boTime != null) rate = boTime;
        int index = 0;
        for (int i = 0; i < rates.size(); i++) {
            if (i != 0){
                names.add(rates.get(i) + getString(R.string.hour));
            }else{
                names.add(rates.get(0));
            }
            if (rates.get(i).equals(rate)) index = i;
        }
        wvString.setData(names);
        wvString.setSelectedItemPosition(index);
    }

    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    private List<String> rates;

    @Override
    public void onClick(View view) {
        dismiss();
        if (view.getId() == R.id.btnConfirm && onClickListener != null) {
            // Position 0 is the close option and is reported as null; otherwise the bare number,
            // such as "3" without the hour suffix, is returned.
            if(wvString.getSelectedItemPosition() == 0){
                onClickListener.confirm(null);
            }else {
                String b = rates.get(wvString.getSelectedItemPosition());
                onClickListener.confirm(b);
            }
        }
    }

    public interface OnClickListener {
        void confirm(String time);
    }
}
