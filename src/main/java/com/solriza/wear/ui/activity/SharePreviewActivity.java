/*
 * Builds a shareable summary of sport data from the ShareSportModel passed in the intent, then
 * shares it as an image. setTitleText fills the three value/title pairs and the date line
 * according to the query type, converting distance to miles when the metric setting is off. Right
 * after the layout is drawn, share() captures the scroll view to a PNG in the external cache and
 * opens the share flow with its media URI. The share button runs the same capture again.
 */
package com.solriza.wear.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solriza.wear.R;
import com.solriza.wear.model.ShareSportModel;
import com.solriza.wear.utils.NumberUtil;
import com.solriza.wear.utils.SPUtil;
import com.solriza.wear.utils.ScreenCaptureUtil;
import com.solriza.wear.utils.ShareUtil;
import com.solriza.wear.utils.ToastUtil;

import java.util.UUID;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 分享页面
 */
@ContentView(R.layout.activity_hr_share)
public class SharePreviewActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.scrollView)
    ScrollView scrollView;
    @ViewInject(R.id.avg_step_title_tv)
    TextView avgStep;
    @ViewInject(R.id.max_step)
    TextView maxStep;
    @ViewInject(R.id.total_steps)
    TextView totalSteps;
    @ViewInject(R.id.date_tv)
    TextView dateTv;
    @ViewInject(R.id.left_unit)
    TextView leftUnit;
    @ViewInject(R.id.right_unit)
    TextView rightUnit;
    @ViewInject(R.id.avg_step_tv)
    TextView avgStepTv;
    @ViewInject(R.id.max_step_tv)
    TextView maxStepTv;
    @ViewInject(R.id.total_steps_tv)
    TextView totalStepsTv;
    @ViewInject(R.id.ibShare)
    ImageButton ibShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWhiteBar();
        ibShare.setOnClickListener(this);
        initData();
    }

    private void initData() {
        // The caller must put a ShareSportModel under the key "ShareSportModel"; setTitleText
        // reads its fields straight away.
        ShareSportModel sportModel = (ShareSportModel) getIntent().getSerializableExtra("ShareSportModel");
        setTitleText(sportModel);

        // View.post runs after the view is attached and laid out, so the capture sees the
        // filled-in text and not an empty layout.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                //在进入当页面时，立马去截屏
                share();
            }
        });
    }

    private void setTitleText(ShareSportModel sportModel) {
        String avgStepTitle, maxStepTitle, TotalStepTitle;
        // Query type 0 is a single activity, showing steps, calories and distance; every other
        // type shows step statistics, with average, maximum and total in steps.
        if (sportModel.getQueryType() == 0) {
            avgStepTv.setText(String.valueOf(sportModel.getStep()));
            maxStepTv.setText(String.valueOf(sportModel.getCalorie()));
            leftUnit.setText(getString(R.string.unit_kcal));
            totalSteps.setText(getString(R.string.data_sport_distance));
            totalStepsTv.setText(String.valueOf(sportModel.getDistance()));
            // The distance is shown as stored when the unit setting is metric and passed through
            // km2mi otherwise, with the matching unit label.
            if (SPUtil.unitIsMetric(this)) {
                totalStepsTv.setText(String.valueOf(sportModel.getDistance()));
                rightUnit.setText(getString(R.string.step_unit_km));
            } else {
                totalStepsTv.setText(String.valueOf(NumberUtil.km2mi(sportModel.getDistance())));
                rightUnit.setText(getString(R.string.unit_mi));
            }
            dateTv.setText(sportModel.getStartTime());
            avgStepTitle = getString(R.string.one_day_step);
            maxStepTitle = getString(R.string.calorie);
            TotalStepTitle = getString(R.string.data_sport_distance);
        } else {
            avgStepTv.setText(String.valueOf(sportModel.getStep()));
            maxStepTv.setText(String.valueOf(sportModel.getMaxStep()));
            leftUnit.setText(getString(R.string.step));
            totalStepsTv.setText(String.valueOf(sportModel.getTotalStep()));
            rightUnit.setText(getString(R.string.step));
            TotalStepTitle = getString(R.string.total_steps);
            // Type 3 shows the start and end times as they are stored; the other step types
            // rebuild them as month and day from the second and third dash-separated parts of each
            // time.
            if (sportModel.getQueryType() == 3) {
                dateTv.setText(sportModel.getStartTime() + "-" + sportModel.getEndTime());
                avgStepTitle = getString(R.string.year_day_avg_step);
                maxStepTitle = getString(R.string.month_max_step);
            } else {
                String[] start = sportModel.getStartTime().split("-");
                String startStr = start[1] + getString(R.string.month) + start[2] + getString(R.string.day);
                String[] end = sportModel.getEndTime().split("-");
                String endStr = end[1] + getString(R.string.month) + end[2] + getString(R.string.day);
                dateTv.setText(startStr + "-" + endStr);
                // Type 1 uses the weekly average title, and any other type that reaches this
                // branch uses the monthly one.
                if (sportModel.getQueryType() == 1) {
                    avgStepTitle = getString(R.string.week_day_avg_step);
                } else {
                    avgStepTitle = getString(R.string.month_day_avg_step);
                }
                maxStepTitle = getString(R.string.day_max_step);
            }
        }

        // The titles go on at the end because each branch chooses them differently, even though
        // the values are already set.
        avgStep.setText(avgStepTitle);
        maxStep.setText(maxStepTitle);
        totalSteps.setText(TotalStepTitle);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        share();
    }

    private void share() {
        //隐藏分享按钮，进行截图，分享按钮再显示
        ibShare.setVisibility(View.GONE);
        // A random UUID name gives each capture, including repeated button presses, its own file
        // in the external cache.
        String file_path = getExternalCacheDir() + "/" + UUID.randomUUID().toString() + ".png";
        ScreenCaptureUtil.picShotView(scrollView, file_path, 100);

        Uri shareUri = ScreenCaptureUtil.getMediaUriFromPath(SharePreviewActivity.this, file_path);
        // A null URI means no media URI was found for the saved file, so a failure toast is shown
        // and nothing is shared.
        if (shareUri != null) {
            ShareUtil.shareImage(SharePreviewActivity.this, shareUri);
        } else {
            ToastUtil.shortToast(this, R.string.toast_share_fail);
        }
        ibShare.setVisibility(View.VISIBLE);
    }
}
