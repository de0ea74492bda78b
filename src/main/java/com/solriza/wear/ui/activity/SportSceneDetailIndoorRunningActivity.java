/*
 * Shows one indoor running record. onCreate reads the record id from the launching intent and asks
 * the presenter to load it. loadDetailSuccess, the SportSceneRunningDetailCallback method,
 * receives the model and fills the text fields, the stride-frequency and heart-rate charts, and
 * one pace bar per pace value. Distance is shown in kilometres or miles, depending on
 * SPUtil.unitIsMetric. The share button hides the back and share buttons, captures the screen to a
 * new PNG, passes its media Uri to ShareUtil or shows a failure toast, and then shows the buttons
 * again.
 */
package com.solriza.wear.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solriza.wear.R;
import com.solriza.wear.callback.SportSceneRunningDetailCallback;
import com.solriza.wear.model.SportSceneRunningDetailModel;
import com.solriza.wear.presenter.SportSceneRunningDetailPresenter;
import com.solriza.wear.presenter.SportSceneRunningDetailPresenterImpl;
import com.solriza.wear.utils.DateUtil;
import com.solriza.wear.utils.NumberUtil;
import com.solriza.wear.utils.SPUtil;
import com.solriza.wear.utils.ScreenCaptureUtil;
import com.solriza.wear.utils.ShareUtil;
import com.solriza.wear.utils.SportUtil;
import com.solriza.wear.utils.ToastUtil;
import com.solriza.wear.view.LineChart;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_sport_scene_detail_indoor_running)
public class SportSceneDetailIndoorRunningActivity extends BaseSwipeBackActivity implements SportSceneRunningDetailCallback {


    private SportSceneRunningDetailPresenter presenter;
    /**
     * Holds the last model passed to loadDetailSuccess.
     */
    protected SportSceneRunningDetailModel model;

    /**
     * Circular avatar options that fall back to the default avatar image when loading fails; built
     * once in onCreate and reused by the bind in loadDetailSuccess.
     */
    private ImageOptions imageOptions;

    /**
     * Path of the most recent screenshot written by ibShareClick; each click replaces it with a
     * new UUID-named file.
     */
    protected String shareImgPath;

    @ViewInject(R.id.ibBack)
    ImageButton ibBack;
    @ViewInject(R.id.ibShare)
    ImageView ibShare;
    @ViewInject(R.id.imgvAvatar)
    ImageView imgvAvatar;
    @ViewInject(R.id.tvNickname)
    TextView tvNickname;
    @ViewInject(R.id.tvSportType)
    TextView tvSportType;
    @ViewInject(R.id.tvRunningPace)
    TextView tvRunningPace;
    @ViewInject(R.id.tvDuration)
    TextView tvDuration;
    @ViewInject(R.id.tvCalorie)
    TextView tvCalorie;
    @ViewInject(R.id.chartStrideFrequency)
    LineChart chartStrideFrequency;
    @ViewInject(R.id.chartHeartRate)
    LineChart chartHeartRate;
    @ViewInject(R.id.tvStep)
    TextView tvStep;
    @ViewInject(R.id.tvStepStride)
    TextView tvStepStride;
    @ViewInject(R.id.tvTime)
    TextView tvTime;
    @ViewInject(R.id.tvAvgHr)
    TextView tvAvgHr;
    @ViewInject(R.id.tvTotalValue)
    TextView tvTotalValue;
    @ViewInject(R.id.tvTotalValueUnit)
    TextView tvTotalDistanceUnit;
    @ViewInject(R.id.tvAvgStrideFrequency)
    TextView tvAvgStrideFrequency;
    @ViewInject(R.id.tvMaxStrideFrequency)
    TextView tvMaxStrideFrequency;
    @ViewInject(R.id.layoutRunningPace)
    LinearLayout layoutRunningPace;

    /**
     * Container for the whole pace section, hidden when there are no pace values; the individual
     * bars are added to layoutRunningPace.
     */
    @ViewInject(R.id.viewRunningPace)
    LinearLayout viewRunningPace;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        presenter = new SportSceneRunningDetailPresenterImpl(this, this);

        // A missing extra yields id 0, which is still passed to loadDetail.
        long id = getIntent().getLongExtra("id", 0);
        presenter.loadDetail(id);
        imageOptions = new ImageOptions.Builder()
                .setCircular(true)
                .setFailureDrawableId(R.mipmap.img_avatar)
                .build();
        chartStrideFrequency.setGuidesValues(new int[]{0, 100, 200, 300, 400, 500, 600});
        chartHeartRate.setGuidesValues(new int[]{20, 71, 110});

    }

    @Override
    public void loadDetailSuccess(SportSceneRunningDetailModel model) {
        this.model = model;

        tvNickname.setText(model.getUserNickname());
        x.image().bind(imgvAvatar, model.getUserAvatarUrl(), imageOptions);
        tvSportType.setText(SportUtil.getSportTypeText(this, model.getType()));
        tvRunningPace.setText(SportUtil.formatRunningPace(model.getRunningPace()));
        // The duration is divided by 1000 and truncated toward zero before formatting, so 125900
        // becomes 125.
        tvDuration.setText(SportUtil.formatTime((int) (model.getDuration() / 1000.0)));
        tvCalorie.setText(String.valueOf(model.getCalorie()));
        tvStep.setText(String.valueOf(model.getStep()));
        tvStepStride.setText(String.valueOf(model.getAvgStrideFrequency()));
        tvAvgHr.setText(String.valueOf(model.getAvgHr()));
        // The record's time string is parsed and formatted again as a date only.
        tvTime.setText(DateUtil.format(DateUtil.parseDateTime(model.getTime()), "yyyy-MM-dd"));
        // The unit preference picks both the label and the value. In both branches the value is
        // rounded to one decimal place, and the non-metric branch converts it with
        // NumberUtil.km2mi first.
        if (SPUtil.unitIsMetric(this)) {
            tvTotalDistanceUnit.setText("(" + getString(R.string.step_unit_km) + ")");
            tvTotalValue.setText(String.valueOf(NumberUtil.setScale(model.getDistance(), 1)));
        } else {
            tvTotalDistanceUnit.setText("(" + getString(R.string.unit_mi) + ")");
            tvTotalValue.setText(String.valueOf(NumberUtil.setScale(NumberUtil.km2mi(model.getDistance()), 1)));
        }

        // The charts and pace bars are filled last, from the three lists carried by the model.
        setHeartRateView(model.getDetails());
        setStrideFrequencyView(model.getStrideFrequency());
        setRunningPaceView(model.getPaces());


    }

    @Event(R.id.ibShare)
    private void ibShareClick(View view) {
        // A random UUID gives each share its own file name in the app's external cache directory,
        // so earlier screenshots are not overwritten.
        shareImgPath = getExternalCacheDir() + "/" + UUID.randomUUID().toString() + ".png";

        // Keep the buttons out of the screenshot
        ibBack.setVisibility(View.GONE);
        ibShare.setVisibility(View.GONE);

        // The screenshot must be written to the path before it is looked up as a media Uri; a null
        // Uri leads to the failure toast.
        ScreenCaptureUtil.picShotScreen(this, shareImgPath, 100);
        Uri uri = ScreenCaptureUtil.getMediaUriFromPath(SportSceneDetailIndoorRunningActivity.this, shareImgPath);
        if (uri != null) {
            ShareUtil.shareImage(SportSceneDetailIndoorRunningActivity.this,
                    uri);
        } else {
            ToastUtil.shortToast(this, R.string.toast_share_fail);
        }

        // The buttons are restored on both the success path and the failure path.
        ibBack.setVisibility(View.VISIBLE);
        ibShare.setVisibility(View.VISIBLE);
    }

    /**
     * Inflates one row per pace value, holding a progress bar and the formatted pace, and appends
     * it to layoutRunningPace. A null or empty list hides the whole pace section instead.
     */
    private void setRunningPaceView(List<Integer> list) {
        if (list == null || list.isEmpty()) {
            viewRunningPace.setVisibility(View.GONE);
            return;
        }
        // The first pass finds the largest value, which becomes every bar's maximum in the second
        // pass.
        int maxValue = 0;
        for (int value : list) {
            if (value > maxValue) {
                maxValue = value;
            }
        }
        for (int value : list) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_sport_scene_running_detail_running_pace, null, false);
            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            TextView tvRunningPace = (TextView) view.findViewById(R.id.tvRunningPace);
            // Each bar is scaled against the largest value in the whole list.
            // For example, [300, 360, 330] gives bars 300/360, 360/360 and 330/360.
            progressBar.setMax(maxValue);
            progressBar.setProgress(value);
            tvRunningPace.setText(SportUtil.formatRunningPace(value));
            layoutRunningPace.addView(view);
        }
    }

    /**
     * Copies the stride values into a new list for the chart. For a non-empty list it also writes
     * the maximum and the integer average. For a null or empty list the chart gets an empty list,
     * and both text fields keep their layout text.
     */
    private void setStrideFrequencyView(List<Integer> list) {
        List<Integer> values = new ArrayList<>();
        int maxValue = 0;
        int sum = 0;
        int avgValue = 0;
        if (list != null && list.size() > 0) {
            for (int value : list) {
                values.add(value);
                if (value > maxValue) {
                    maxValue = value;
                }
                sum += value;
            }
            // Integer division truncates, so [150, 161] gives a sum of 311 and an average of 155.
            avgValue = sum / list.size();

            tvMaxStrideFrequency.setText(String.valueOf(maxValue));
            tvAvgStrideFrequency.setText(String.valueOf(avgValue));
        }


        chartStrideFrequency.setValues(values);
        chartStrideFrequency.invalidate();
    }

    /**
     * Expects a non-null list. Each entry's heart rate becomes one chart point in list order, and
     * invalidate then requests a redraw.
     */
    private void setHeartRateView(List<SportSceneRunningDetailModel.Detail> list) {
        List<Integer> values = new ArrayList<>();
        for (SportSceneRunningDetailModel.Detail detail : list) {
            values.add(detail.getHr());
        }
        chartHeartRate.setValues(values);
        chartHeartRate.invalidate();
    }
}
