/*
 * Offers a wheel of target sleep durations in half-hour steps and two wheels for the bedtime hour
 * and minute. getSleepTime parses the chosen duration, and getBedTime joins the hour and minute
 * with a colon.
 */
package com.solriza.wear.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solriza.ble.utils.StringUtil;
import com.solriza.wear.R;
import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 用户信息设置，睡眠参数
 */
@ContentView(R.layout.fragment_init_user_info_sleep)
public class InitUserInfoSleepFragment extends BaseFragment {

    @ViewInject(R.id.wvTargetDuration)
    WheelView wvTargetDuration;

    @ViewInject(R.id.wvHour)
    WheelView wvHour;

    @ViewInject(R.id.wvMinute)
    WheelView wvMinute;

    private List<String> timeList, hourList, minuteList;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        timeList = new ArrayList<>();
        // Builds "3", "3.5", and so on up to "23", "23.5", for 42 entries. Position 10 preselects
        // "8".
        for (int i = 3; i < 24; i++) {
            String time = String.valueOf(i);
            timeList.add(time);
            time = i + ".5";
            timeList.add(time);
        }
        wvTargetDuration.setData(timeList);
        wvTargetDuration.setSelectedItemPosition(10);

        hourList = new ArrayList<>();
        minuteList = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            // Hours and minutes are stored as strings passed through StringUtil.fillZero with
            // width 2.
            String hour = StringUtil.fillZero(i, 2);
            hourList.add(hour);
        }
        for (int i = 0; i < 60; i++) {
            String minute = StringUtil.fillZero(i, 2);
            minuteList.add(minute);
        }
        wvHour.setData(hourList);
        // Position 22 preselects hour 22. The minute wheel is left at its own default position.
        wvHour.setSelectedItemPosition(22);
        wvMinute.setData(minuteList);
    }

    public float getSleepTime() {
        Object data = wvTargetDuration.getSelectedItemData();
        // The items are strings, so "7.5" parses to 7.5f.
        return Float.parseFloat((String) data);
    }

    public String getBedTime() {
        return wvHour.getSelectedItemData() + ":" + wvMinute.getSelectedItemData();
    }
}
