/*
 * Collects sex and birthday through two image toggles and three wheels. The male flag decides
 * which icon shows as selected. getBirthday turns the wheel choices into a year-month-day string
 * and lowers a day the month doesn't have to the month's last day.
 */
package com.solriza.wear.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solriza.ble.utils.StringUtil;
import com.solriza.wear.R;
import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 用户信息设置，性别跟生日
 */
@ContentView(R.layout.fragment_init_user_info_sex_birthday)
public class InitUserInfoSexBirthdayFragment extends BaseFragment {

    @ViewInject(R.id.wvYear)
    WheelView wvYear;

    @ViewInject(R.id.wvMouth)
    WheelView wvMouth;

    @ViewInject(R.id.wvDay)
    WheelView wvDay;

    @ViewInject(R.id.imgvSexMale)
    ImageView imgvSexMale;

    @ViewInject(R.id.imgvSexFemale)
    ImageView imgvSexFemale;

    private boolean male;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        List<Integer> birthdayYearList = new ArrayList<>();
        List<Integer> birthdayMouthList = new ArrayList<>();
        List<Integer> birthdayDayList = new ArrayList<>();
        // Years run from 1600 to 2019, and position 390 preselects 1990.
        for (int i = 1600; i < 2020; i++) {
            birthdayYearList.add(i);
        }

        wvYear.setData(birthdayYearList);
        wvYear.setSelectedItemPosition(390);

        for (int i = 1; i <= 12; i++) {
            birthdayMouthList.add(i);
        }

        wvMouth.setData(birthdayMouthList);
        // Position 1 is the second entry, so month 2 is preselected here and day 2 below.
        wvMouth.setSelectedItemPosition(1);

        for (int i = 1; i <= 31; i++) {
            birthdayDayList.add(i);
        }

        wvDay.setData(birthdayDayList);
        wvDay.setSelectedItemPosition(1);

        male = true;
        refreshSexView();
    }

    /**
     * Exactly one of the two icons shows its selected image, matching male.
     */
    private void refreshSexView() {
        if (male) {
            imgvSexMale.setImageResource(R.mipmap.ic_sex_male_select);
            imgvSexFemale.setImageResource(R.mipmap.ic_sex_female_normal);
        } else {
            imgvSexMale.setImageResource(R.mipmap.ic_sex_male_normal);
            imgvSexFemale.setImageResource(R.mipmap.ic_sex_female_select);
        }
    }

    @Event(R.id.imgvSexMale)
    private void imgvSexMaleClick(View v) {
        male = true;
        refreshSexView();
    }

    @Event(R.id.imgvSexFemale)
    private void imgvSexFemaleClick(View v) {
        male = false;
        refreshSexView();
    }

    public String getBirthday() {
        int year = ((Integer) wvYear.getSelectedItemData());
        int month = ((Integer) wvMouth.getSelectedItemData());
        int day = ((Integer) wvDay.getSelectedItemData());
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time fields so only the date set next counts. Calendar months
        // are zero-based, hence month - 1.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        // Clamps to the month's length. For 2019, month 2 and day 31, it checks 1 February 2019,
        // whose maximum is 28, so day becomes 28.
        day = Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        // Month and day go through StringUtil.fillZero with width 2 before being joined with
        // dashes.
        return year + "-" + StringUtil.fillZero(month, 2) + "-" + StringUtil.fillZero(day, 2);
    }

    /**
     * Returns 1 for male and 0 for female. Male is the default set in onViewCreated.
     */
    public int getSex() {
        return male ? 1 : 0;
    }
}
