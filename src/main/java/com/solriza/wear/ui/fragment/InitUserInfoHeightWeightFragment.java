/*
 * Offers wheel pickers for height and weight, each as an integer part plus one decimal digit.
 * getHeight and getWeight join the two selected parts and parse the result into a float.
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
 * 用户信息设置，身高跟体重
 */
@ContentView(R.layout.fragment_init_user_info_height_weight)
public class InitUserInfoHeightWeightFragment extends BaseFragment {

    @ViewInject(R.id.wvHeightInt)
    WheelView wvHeightInt;

    @ViewInject(R.id.wvHeightDecimals)
    WheelView wvHeightDecimals;

    @ViewInject(R.id.wvWeightInt)
    WheelView wvWeightInt;

    @ViewInject(R.id.wvWeightDecimals)
    WheelView wvWeightDecimals;


    private List<String> heightDecimalList;
    private List<Integer> heightIntList, weightIntList;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        heightIntList = new ArrayList<>();
        heightDecimalList = new ArrayList<>();
        weightIntList = new ArrayList<>();

        //设置身高选择框
        for (int i = 0; i < 230; i++) {
            heightIntList.add(i + 20);
        }
        wvHeightInt.setData(heightIntList);
        wvHeightInt.setSelectedItemPosition(150);

        // Builds ".0" to ".9". The same list serves both the height and the weight decimal wheels,
        // and position 1 preselects ".1".
        for (int i = 0; i <= 9; i++) {
            String str = ".";
            heightDecimalList.add(str + i);
        }
        wvHeightDecimals.setData(heightDecimalList);
        wvHeightDecimals.setSelectedItemPosition(1);

        //设置体重选择框
        wvWeightDecimals.setData(heightDecimalList);
        wvWeightDecimals.setSelectedItemPosition(1);

        // Weights run from 10 to 299, and position 50 preselects 60.
        for (int i = 0; i < 290; i++) {
            weightIntList.add(i + 10);
        }
        wvWeightInt.setData(weightIntList);
        wvWeightInt.setSelectedItemPosition(50);

    }

    public float getHeight() {
        // The casts match the Integer and String lists set in onViewCreated. The integer must come
        // first in the string: 170 and ".1" give "170.1", which parses to 170.1f.
        String valueStr = ((Integer) wvHeightInt.getSelectedItemData()).intValue() + (String) wvHeightDecimals
                .getSelectedItemData();
        return Float.parseFloat(valueStr);
    }

    public float getWeight() {
        // Joins the parts the same way as getHeight, so 60 and ".1" give 60.1f.
        String weightStr = ((Integer) wvWeightInt.getSelectedItemData()).intValue() + (String) wvWeightDecimals.getSelectedItemData();
        return Float.parseFloat(weightStr);
    }
}
