/*
 * Shows one HIIT workout's detail screen, with no map. onCreate reads the record id from the
 * launching Intent, asks the presenter to load it and sets the chart guides. loadDetailSuccess
 * fills the summary labels, draws the heart-rate chart from the per-sample detail list, and draws
 * the stride-frequency chart from a separate list while also working out the maximum and average
 * stride labels from it. Sharing hides the back and share buttons, captures the screen to a cache
 * file, shares its media Uri or shows a failure toast, and then shows the buttons again.
 */
package com.solriza.wear.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.solriza.wear.R;
import com.solriza.wear.callback.SportSceneRunningDetailCallback;
import com.solriza.wear.model.SportSceneRunningDetailModel;
import com.solriza.wear.presenter.SportSceneRunningDetailPresenter;
import com.solriza.wear.presenter.SportSceneRunningDetailPresenterImpl;
import com.solriza.wear.utils.DateUtil;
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

@ContentView(R.layout.activity_sport_scene_detail_hiit)
public class SportSceneDetailHIITActivity extends BaseSwipeBackActivity implements SportSceneRunningDetailCallback {

    @ViewInject(R.id.ibBack)
    ImageButton ibBack;
    @ViewInject(R.id.ibShare)
    ImageView ibShare;

    @ViewInject(R.id.tvNickname)
    TextView tvNickname;
    @ViewInject(R.id.imgvAvatar)
    ImageView imgvAvatar;

    @ViewInject(R.id.tvDuration)
    TextView tvDuration;
    @ViewInject(R.id.tvCalorie)
    TextView tvCalorie;
    @ViewInject(R.id.tvStep)
    TextView tvStep;
    @ViewInject(R.id.tvAvgHr)
    TextView tvAvgHr;
    @ViewInject(R.id.tvTime)
    TextView tvTime;
    /**
     * These two labels are computed in setStrideFrequencyView rather than read from the model, and
     * they keep their layout text when the stride list is empty.
     */
    @ViewInject(R.id.tvMaxStrideFrequency)
    TextView tvMaxStrideFrequency;
    @ViewInject(R.id.tvAvgStrideFrequency)
    TextView tvAvgStrideFrequency;

    @ViewInject(R.id.chartStrideFrequency)
    LineChart chartStrideFrequency;
    @ViewInject(R.id.chartHeartRate)
    LineChart chartHeartRate;

    private ImageOptions imageOptions;
    private SportSceneRunningDetailPresenter presenter;

    /**
     * Set by loadDetailSuccess and null until a load has succeeded.
     */
    protected SportSceneRunningDetailModel model;
    /**
     * Rebuilt on every share click, so each share writes a new file.
     */
    protected String shareImgPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        presenter = new SportSceneRunningDetailPresenterImpl(this, this);
        Intent intent = this.getIntent();
        // A missing extra gives id 0, which is passed to the presenter unchanged.
        long id = intent.getLongExtra("id", 0);
        presenter.loadDetail(id);

        // Circular avatar options with a fallback image when the load fails.
        imageOptions = new ImageOptions.Builder().setCircular(true).setFailureDrawableId(R.mipmap.img_avatar).build();

        chartStrideFrequency.setGuidesValues(new int[]{0, 100, 200, 300, 400, 500, 600});
        chartHeartRate.setGuidesValues(new int[]{20, 71, 110});
    }

    @Override
    public void loadDetailSuccess(final SportSceneRunningDetailModel model) {
        this.model = model;
        tvNickname.setText(model.getUserNickname());
        x.image().bind(imgvAvatar, model.getUserAvatarUrl(), imageOptions);

        // Duration is divided by 1000 and truncated to whole seconds before formatting, so 1805999
        // becomes 1805.
        tvDuration.setText(SportUtil.formatTime((int) (model.getDuration() / 1000.0)));
        tvCalorie.setText(String.valueOf(model.getCalorie()));
        tvStep.setText(String.valueOf(model.getStep()));
        tvAvgHr.setText(String.valueOf(model.getAvgHr()));
        tvTime.setText(DateUtil.format(DateUtil.parseDateTime(model.getTime()), "yyyy-MM-dd"));

        // Heart rate comes from the detail samples and stride frequency from its own list, so the
        // two charts can have different lengths.
        setHeartRateView(model.getDetails());
        setStrideFrequencyView(model.getStrideFrequency());
    }

    private void setStrideFrequencyView(final List<Integer> strideFrequency) {
        List<Integer> values = new ArrayList<>();
        // With a null or empty list, the chart is given an empty list and the max and average
        // labels are left untouched, which also keeps the division below from ever dividing by
        // zero.
        if (strideFrequency != null && strideFrequency.size() > 0) {
            // Max starts at 0, so a list that holds no positive value shows 0.
            int max = 0;
            int sum = 0;
            for (Integer integer : strideFrequency) {
                values.add(integer);
                if (integer > max)
                    max = integer;
                sum += integer;
            }
            // Integer division truncates the average: for 170, 175 and 181 the sum is 526 and 526
            // / 3 gives 175.
            int avg = sum / strideFrequency.size();
            tvMaxStrideFrequency.setText(String.valueOf(max));
            tvAvgStrideFrequency.setText(String.valueOf(avg));
        }
        chartStrideFrequency.setValues(values);
        chartStrideFrequency.invalidate();
    }

    private void setHeartRateView(final List<SportSceneRunningDetailModel.Detail> details) {
        List<Integer> values = new ArrayList<>();
        for (SportSceneRunningDetailModel.Detail detail : details) {
            // Every sample is kept, zero heart rates included.
            values.add(detail.getHr());
        }
        chartHeartRate.setValues(values);
        chartHeartRate.invalidate();
    }

    @Event(R.id.ibShare)
    private void ibShareClick(View v) {
        // A random UUID gives each share image a unique name in the external cache directory.
        shareImgPath = getExternalCacheDir() + "/" + UUID.randomUUID().toString() + ".png";
        // The buttons are hidden first so they stay out of the captured image.
        ibBack.setVisibility(View.GONE);
        ibShare.setVisibility(View.GONE);
        // The current screen is written to shareImgPath, and the Uri lookup below depends on that
        // file.
        ScreenCaptureUtil.picShotScreen(this, shareImgPath, 100);
        Uri uri = ScreenCaptureUtil.getMediaUriFromPath(this, shareImgPath);
        // With no media Uri for the file, the user gets a failure toast instead of the share
        // sheet.
        if (uri != null)
            ShareUtil.shareImage(this, uri);
        else
            ToastUtil.shortToast(this, R.string.toast_share_fail);

        // The buttons come back once the share has been started or has failed.
        ibBack.setVisibility(View.VISIBLE);
        ibShare.setVisibility(View.VISIBLE);
    }
}
