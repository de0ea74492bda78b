/*
 * Offers a wheel of step targets and returns the chosen one through getTargetStep.
 */
package com.solriza.wear.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solriza.wear.R;
import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 用户信息设置，运动目标
 */
@ContentView(R.layout.fragment_init_user_info_sport_target)
public class InitUserInfoSportTargetFragment extends BaseFragment {

    @ViewInject(R.id.wvSportTarget)
    WheelView wvSportTarget;

    private List<Integer> stepList;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        stepList = new ArrayList<>();
        // Targets run from 1000 to 100000 in steps of 1000, and position 8 preselects 9000.
        for (int i = 0; i < 100; i++) {
            stepList.add(i * 1000 + 1000);
        }
        wvSportTarget.setData(stepList);
        wvSportTarget.setSelectedItemPosition(8);
    }

    public int getTargetStep(){
        // Unboxes the selected Integer from stepList.
        return  ((Integer) wvSportTarget.getSelectedItemData());
    }
}
