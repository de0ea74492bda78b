/*
 * Shows the totals, level progress and session list for one sport type passed in the "type" extra.
 * A header with totals and a level bar is added to the list first. The presenter then loads the
 * data and hands it back through loadSportSuccess, which fills the header and swaps in an adapter
 * holding the per-session details. Tapping a row opens the detail screen that fits the sport type
 * and location type, and tapping the level area opens the level screen for the same type. Types 4
 * and 11 are counted in kcal and all others in km.
 */
package com.solriza.wear.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solriza.wear.R;
import com.solriza.wear.callback.SportSceneRunningCallback;
import com.solriza.wear.model.SportSceneRunningModel;
import com.solriza.wear.presenter.SportSceneRunningPresenter;
import com.solriza.wear.presenter.SportSceneRunningPresenterImpl;
import com.solriza.wear.ui.adapter.SportSceneRunningAdapter;
import com.solriza.wear.utils.NumberUtil;
import com.solriza.wear.utils.SportUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_sport_scene_running)
public class SportSceneActivity extends BaseSwipeBackActivity implements SportSceneRunningCallback,
        AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Replaced by a new adapter each time data loads; the first one holds no details.
     */
    private SportSceneRunningAdapter adapter;
    /**
     * Last loaded model; onItemClick reads its detail list by row position.
     */
    private SportSceneRunningModel sportSceneRunningModel;
    private TextView tvTotalValue;
    private TextView tvTotalTimes;
    private TextView tvAvgRunningPace;
    private TextView tvTotalTime;
    private TextView tvLevelTitle;
    private TextView tvNextDistance;
    private ImageView imgvLevel;
    private TextView tvTotalUnit;
    private ProgressBar progressLevelDistance;
    private SportSceneRunningPresenter presenter;
    /**
     * Sport type from the intent, 0 when absent; it chooses the unit, the texts and the detail
     * screen.
     */
    private int type;

    @ViewInject(R.id.lvContent)
    ListView lvContent;
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarBG(R.color.colorAccent);
        type = getIntent().getIntExtra("type", 0);
        // The header is added before setAdapter below, since older ListView versions reject
        // addHeaderView once an adapter is set.
        initView();
        presenter = new SportSceneRunningPresenterImpl(this, this);
        presenter.loadSport(type);
        lvContent.setOnItemClickListener(this);
        // An empty placeholder so the list and its header show before the data arrives.
        adapter = new SportSceneRunningAdapter(null, this, type);
        lvContent.setAdapter(adapter);

        tvTitle.setText(SportUtil.getSportTypeText(this, type));

        // 4: HIIT, 11: 平板支撑
        switch (type) {
            case 4:
                tvTotalUnit.setText(R.string.unit_kcal);
                break;
            case 11:
                tvTotalUnit.setText(R.string.unit_kcal);
                break;
            default:
                tvTotalUnit.setText(R.string.unit_km);
                break;
        }
    }

    private void initView() {
        // Inflated without a parent so it can be handed to the ListView as a header.
        View headView = LayoutInflater.from(this).inflate(R.layout.view_sport_scene_running_header, null, false);
        tvTotalValue = headView.findViewById(R.id.tvTotalValue);
        tvTotalTimes = headView.findViewById(R.id.tvTotalTimes);
        tvAvgRunningPace = headView.findViewById(R.id.tvAvgRunningPace);
        tvTotalTime = headView.findViewById(R.id.tvTotalTime);
        tvLevelTitle = headView.findViewById(R.id.tvLevelTitle);
        tvNextDistance = headView.findViewById(R.id.tvNextDistance);
        progressLevelDistance = headView.findViewById(R.id.progressLevelDistance);
        tvTotalUnit = headView.findViewById(R.id.tvTotalUnit);
        imgvLevel = headView.findViewById(R.id.imgvLevel);
        // Only the level area of the header has its own listener; taps elsewhere on the header
        // reach onItemClick as position 0.
        headView.findViewById(R.id.viewSportLevel).setOnClickListener(this);
        lvContent.addHeaderView(headView);
    }

    @Override
    public void loadSportSuccess(SportSceneRunningModel sportSceneRunningModel) {
        this.sportSceneRunningModel = sportSceneRunningModel;
        // On a null model the header and the list keep what they showed before.
        if (sportSceneRunningModel == null) return;

        tvTotalTimes.setText(String.valueOf(sportSceneRunningModel.getTimes()));
        tvAvgRunningPace.setText(SportUtil.formatRunningPace(sportSceneRunningModel.getAvgRunningPace()));
        tvTotalTime.setText(String.valueOf(NumberUtil.setScale(sportSceneRunningModel.getDuration(), 1)));
        // Joins the sport name, level name, a space, the star count and the star text into one
        // title.
        tvLevelTitle.setText(SportUtil.getSportTypeText(this, type) +
                sportSceneRunningModel.getLevelName() + " " + sportSceneRunningModel.getLevelStar() + getString(R.string.star));
        x.image().bind(imgvLevel, sportSceneRunningModel.getLevelImgUrl());
        // The adapter is rebuilt from the loaded details rather than updated in place.
        adapter = new SportSceneRunningAdapter(sportSceneRunningModel.getDetails(), this, type);
        lvContent.setAdapter(adapter);

        // Every branch of the switch below overwrites all four values.
        double nextDistance = 0;
        int maxProgress = 0;
        int progress = 0;
        String msg = "";

        switch (type) {
            case 4:
            case 11:
                tvTotalUnit.setText(R.string.unit_kcal);
                // Remaining amount to the next level, rounded to 2 places. For example, a next
                // level of 50 and 37.456 kcal gives 12.54. The bar max is the span from the current
                // level to the next and the progress is the amount past the current level, both
                // truncated to int: a level of 20 with 37.4 kcal gives 17 of 30.
                nextDistance = NumberUtil.setScale(
                        sportSceneRunningModel.getNextLevelValue() - sportSceneRunningModel.getCalorie(), 2);
                maxProgress = (int) (sportSceneRunningModel.getNextLevelValue() - sportSceneRunningModel.getLevelValue());
                progress = (int) (sportSceneRunningModel.getCalorie() - sportSceneRunningModel.getLevelValue());
                msg = String.format(getString(R.string.sport_update_level_calorie), String.valueOf(nextDistance));
                tvTotalValue.setText(String.valueOf(sportSceneRunningModel.getCalorie()));
                break;
            default:
                // Same math as the kcal case but with distance: a level at 5 km, the next at 10 km
                // and 7.3 km run give 2.7 km to go and a bar of 2 out of 5.
                tvTotalUnit.setText(R.string.unit_km);
                nextDistance = NumberUtil.setScale(
                        sportSceneRunningModel.getNextLevelValue() - sportSceneRunningModel.getDistance(), 2);
                maxProgress = (int) (sportSceneRunningModel.getNextLevelValue() - sportSceneRunningModel.getLevelValue());
                progress = (int) (sportSceneRunningModel.getDistance() - sportSceneRunningModel.getLevelValue());
                msg = String.format(getString(R.string.sport_update_level_distance), String.valueOf(nextDistance));
                tvTotalValue.setText(String.valueOf(sportSceneRunningModel.getDistance()));
                break;
        }


        tvNextDistance.setText(msg);
        progressLevelDistance.setMax(maxProgress);
        progressLevelDistance.setProgress(progress);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 第0项是列表头
        if (position == 0) return;

        // Rows after the header are shifted by one: list position 3 is detail index 2.
        SportSceneRunningModel.Detail detail = sportSceneRunningModel.getDetails().get(position - 1);
        Intent intent = null;
        // locType 0: 高德地图
        switch (type) {
            case 4:
                intent = new Intent(this, SportSceneDetailHIITActivity.class);
                break;
            case 11:
                intent = new Intent(this, SportSceneDetailPlankActivity.class);
                break;
            case 3:
                // For cycling and the default types, locType 0 picks the first map-based detail
                // screen and any other value picks the Google-based one.
                if (detail.getLocType() == 0) {
                    intent = new Intent(this, SportSceneDetailCyclingAmapActivity.class);
                } else {
                    intent = new Intent(this, SportSceneDetailGoogleActivity.class);
                }
                break;
            case 2:
                // Indoor running has one detail screen, with no choice by location type.
                intent = new Intent(this, SportSceneDetailIndoorRunningActivity.class);
                break;
            default:
                if (detail.getLocType() == 0) {
                    intent = new Intent(this, SportSceneDetailAmapActivity.class);
                } else {
                    intent = new Intent(this, SportSceneDetailGoogleActivity.class);
                }
                break;
        }

        // Every detail screen receives the session id and the sport type.
        intent.putExtra("id", detail.getId());
        intent.putExtra("type", type);
        startActivity(intent);


    }

    @Event(R.id.ibBack)
    private void ibBackClick(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the level screen for the same sport type.
            case R.id.viewSportLevel:
                Intent intent = new Intent(this, SportSceneLevelActivity.class);
                intent.putExtra("type", type);
                startActivity(intent);
                break;
        }
    }
}
