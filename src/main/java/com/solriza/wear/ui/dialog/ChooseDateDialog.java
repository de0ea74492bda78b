/*
 * Shows a year-month-day wheel picker preset to the date passed to newInstance, and returns the
 * picked date as a string through OnClickListener. The three numbers travel as fragment arguments
 * and are read in onCreate. They are applied in initView, which onViewCreated calls after finding
 * the picker; confirm dismisses and passes DatePickerView.getSelectedDate to the listener.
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
import com.zyyoona7.picker.DatePickerView;
import com.zyyoona7.picker.ex.DayWheelView;
import com.zyyoona7.picker.ex.MonthWheelView;
import com.zyyoona7.picker.ex.YearWheelView;

import org.xutils.common.util.LogUtil;

public class ChooseDateDialog extends DialogFragment implements View.OnClickListener {
    private int year;
    private int month;
    private int day;

    public static ChooseDateDialog newInstance(int year, int month, int day) {
        ChooseDateDialog dialog = new ChooseDateDialog();
        Bundle b = new Bundle();
        b.putInt("year", year);
        b.putInt("month", month);
        b.putInt("day", day);
        dialog.setArguments(b);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments read as 0; the values are logged as received.
        year = getArguments().getInt("year", 0);
        month = getArguments().getInt("month", 0);
        day = getArguments().getInt("day", 0);
        LogUtil.d("生日：年" + year + "月：" + month + "日：" + day);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The window background is made transparent, so only the inflated layout's own drawing
        // shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return inflater.inflate(R.layout.dialog_choose_date, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Assigned before initView runs, because initView dereferences it.
        datePickerView = view.findViewById(R.id.date_picker_view);
        Button btnConfirm = view.findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(this);
        initView();
    }

    private DatePickerView datePickerView;

    private void initView() {
        datePickerView.setShowLabel(false);
        datePickerView.setTextSize(16, true);
        // Wheels are curved and cyclic, so scrolling past the last entry wraps to the first; six
        // items are visible at once.
        datePickerView.setCurved(true);
        datePickerView.setCurvedArcDirectionFactor(0.8f);
        datePickerView.setCyclic(true);
        // The preset day, month and year come from the arguments; a 0 from a missing argument is
        // passed through unchanged.
        datePickerView.setSelectedDay(day);
        datePickerView.setSelectedMonth(month);
        datePickerView.setSelectedYear(year);
        datePickerView.setLineSpacing(12, true);
        datePickerView.setVisibleItems(6);
        datePickerView.setNormalItemTextColorRes(R.color.hint_text_color);
        datePickerView.setSelectedItemTextColor(Color.parseColor("#67D19A"));
        YearWheelView yearWheelView = datePickerView.getYearWv();
        MonthWheelView monthWheelView = datePickerView.getMonthWv();
        DayWheelView dayWheelView = datePickerView.getDayWv();
        // Label patterns for each wheel: year and month print the plain number, while day pads to
        // two digits, so day 5 shows as 05. Each is followed by its localized unit word and a
        // space.
        yearWheelView.setIntegerNeedFormat("%d" + getString(R.string.year) + " ");
        monthWheelView.setIntegerNeedFormat("%d" + getString(R.string.month) + " ");
        dayWheelView.setIntegerNeedFormat("%02d" + getString(R.string.day) + " ");
    }

    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onClick(View view) {
        // Only btnConfirm has this listener, so every click here dismisses and, when a listener is
        // set, reports the selected date.
        dismiss();
        if (view.getId() == R.id.btnConfirm && onClickListener != null) {
            String date = datePickerView.getSelectedDate();
            onClickListener.confirm(date);
        }
    }

    public interface OnClickListener {
        void confirm(String date);
    }
}
