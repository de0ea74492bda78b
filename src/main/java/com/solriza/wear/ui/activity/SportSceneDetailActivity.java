/*
 * Shows the detail screen for one recorded sport session and shares it as a screenshot. onCreate
 * sets up a presenter with this activity as its callback and asks it to load the session whose id
 * comes from the intent extra "id". loadDetailSuccess keeps the model and fills the summary texts,
 * then picks which charts and sections to build from the sport type. setTrackView and share are
 * empty here, so subclasses that override them supply the track drawing and share behaviour.
 * shareWithMap is the shared capture-and-share routine they can call with a map image.
 */
package com.solriza.wear.ui.activity;

import android.graphics.Bitmap;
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
import com.solriza.wear.utils.ScreenCaptureUtil;
import com.solriza.wear.utils.ShareUtil;
import com.solriza.wear.utils.SportUtil;
import com.solriza.wear.utils.ToastUtil;
import com.solriza.wear.view.LineChart;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SportSceneDetailActivity extends BaseSwipeBackActivity implements SportSceneRunningDetailCallback {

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

    @ViewInject(R.id.tvStep)
    TextView tvStep;

    @ViewInject(R.id.tvStepStride)
    TextView tvStepStride;

    @ViewInject(R.id.tvAvgHr)
    TextView tvAvgHr;

    @ViewInject(R.id.tvTotalValue)
    TextView tvTotalValue;

    @ViewInject(R.id.tvTotalValueUnit)
    TextView tvTotalValueUnit;

    @ViewInject(R.id.tvTime)
    TextView tvTime;

    @ViewInject(R.id.chartHeartRate)
    LineChart chartHeartRate;

    @ViewInject(R.id.chartStrideFrequency)
    LineChart chartStrideFrequency;
    @ViewInject(R.id.chartAltitude)
    LineChart chartAltitude;

    @ViewInject(R.id.layoutRunningPace)
    LinearLayout layoutRunningPace;

    @ViewInject(R.id.viewRunningPace)
    LinearLayout viewRunningPace;

    @ViewInject(R.id.viewAltitude)
    View viewAltitude;

    @ViewInject(R.id.viewStrideFrequency)
    View viewStrideFrequency;

    @ViewInject(R.id.imgvMapScreenCapture)
    ImageView imgvMapScreenCapture;

    @ViewInject(R.id.tvMaxStrideFrequency)
    TextView tvMaxStrideFrequency;

    @ViewInject(R.id.tvAvgStrideFrequency)
    TextView tvAvgStrideFrequency;

    protected SportSceneRunningDetailModel model;

    private ImageOptions imageOptions;

    protected String shareImgPath;

    private SportSceneRunningDetailPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Draws the window under a translucent status bar and asks for dark status bar icons,
        // which suits a light header.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        presenter = new SportSceneRunningDetailPresenterImpl(this, this);
        // A missing extra falls back to 0, and that id is still passed to loadDetail.
        long id = getIntent().getLongExtra("id", 0L);
        presenter.loadDetail(id);
        imageOptions = new ImageOptions.Builder().setCircular(true)
                .setFailureDrawableId(R.mipmap.img_avatar)
                .build();

        // The stride frequency and altitude charts share one guide scale, while the heart rate
        // chart gets its own.
        chartStrideFrequency.setGuidesValues(new int[]{0, 100, 200, 300, 400, 500, 600});
        chartAltitude.setGuidesValues(new int[]{0, 100, 200, 300, 400, 500, 600});
        chartHeartRate.setGuidesValues(new int[]{20, 71, 110});
    }

    @Override
    public void loadDetailSuccess(SportSceneRunningDetailModel model) {
        this.model = model;
        tvNickname.setText(model.getUserNickname());
        x.image().bind(imgvAvatar, model.getUserAvatarUrl(), imageOptions);
        tvSportType.setText(SportUtil.getSportTypeText(this, model.getType()));
        tvRunningPace.setText(SportUtil.formatRunningPace(model.getRunningPace()));
        // The duration is divided by 1000 and truncated before formatting, so 125900 becomes 125.
        tvDuration.setText(SportUtil.formatTime((int) (model.getDuration() / 1000.0)));
        tvCalorie.setText(String.valueOf(model.getCalorie()));
        tvStep.setText(String.valueOf(model.getStep()));
        tvStepStride.setText(String.valueOf(model.getAvgStrideFrequency()));
        tvAvgHr.setText(String.valueOf(model.getAvgHr()));
        tvTime.setText(DateUtil.format(DateUtil.parseDateTime(model.getTime()), "yyyy-MM-dd"));

        // 2: indoor running, 4: HIIT, 11: plank
        switch (model.getType()) {
            case 2:
                tvTotalValue.setText(String.valueOf(model.getDistance()));
                tvTotalValueUnit.setText(R.string.unit_km);
                setTrackView(model.getDetails());
                setRunningPaceView(model.getPaces());
                viewAltitude.setVisibility(View.GONE);
                break;

            case 4:
            case 11:
                tvTotalValue.setText(String.valueOf(model.getCalorie()));
                tvTotalValueUnit.setText(R.string.unit_kcal);
                viewRunningPace.setVisibility(View.GONE);
                viewAltitude.setVisibility(View.GONE);
                break;

            default:
                tvTotalValue.setText(String.valueOf(model.getDistance()));
                tvTotalValueUnit.setText(R.string.unit_km);
                setTrackView(model.getDetails());
                setRunningPaceView(model.getPaces());
                setAltitudeView(model.getDetails());
                break;
        }
        // The heart rate chart is built for every type, after the switch.
        setHeartRateView(model.getDetails());

        // Types 2, 4 and 11 show a fixed picture in place of a map capture. Types 4 and 11 also
        // skip the stride chart, so it keeps no values.
        if(model.getType() == 11){
            imgvMapScreenCapture.setVisibility(View.VISIBLE);
            imgvMapScreenCapture.setImageResource(R.mipmap.img_sport_plank);
        }else if(model.getType() == 4){
            imgvMapScreenCapture.setVisibility(View.VISIBLE);
            imgvMapScreenCapture.setImageResource(R.mipmap.img_sport_hiit);
        }else if(model.getType() == 2){
            imgvMapScreenCapture.setVisibility(View.VISIBLE);
            imgvMapScreenCapture.setImageResource(R.mipmap.img_sport_indoor_running);
            setStrideFrequencyView(model.getStrideFrequency());
        } else {
            imgvMapScreenCapture.setVisibility(View.GONE);
            setStrideFrequencyView(model.getStrideFrequency());
        }
    }

    /**
     * Adds one bar row per positive pace, scaled against the largest pace. For [300, 0, 360] the
     * max is 360, so two rows show progress 300/360 and 360/360, and the 0 is skipped.
     */
    private void setRunningPaceView(List<Integer> data) {

        int maxPace =0;
        for(Integer value: data){
            if(value > maxPace){
                maxPace = value;
            }
        }

        // An empty list, or one with no positive value, leaves max at 0. The whole pace section is
        // then hidden instead of drawing bars with a zero max.
        if(maxPace == 0){
            viewRunningPace.setVisibility(View.GONE);
            return;
        }

        for (Integer value: data) {
            if(value > 0){
                // Rows are added to layoutRunningPace without clearing it first, so a second call
                // appends more rows.
                View view = LayoutInflater.from(this).inflate(R.layout.item_sport_scene_running_detail_running_pace, null, false);
                ProgressBar progressBar = view.findViewById(R.id.progressBar);
                TextView tvRunningPace = view.findViewById(R.id.tvRunningPace);

                progressBar.setMax(maxPace);
                progressBar.setProgress(value);
                tvRunningPace.setText(SportUtil.formatRunningPace(value));
                layoutRunningPace.addView(view);

            }

        }
    }

    /**
     * Copies the samples into a fresh list for the chart and writes max and average only when data
     * is present. On null or empty input the chart gets an empty list and both text views keep
     * their old text.
     */
    private void setStrideFrequencyView(List<Integer> data){
        List<Integer> datas = new ArrayList<Integer>();
        if(data != null && data.size() > 0){
            int sum = 0;
            int maxValue = 0;
            for (Integer value: data) {
                datas.add(value);
                if(value > maxValue){
                    maxValue = value;
                }
                sum += value;
            }
            // Integer division truncates the average: [170, 175, 181] sums to 526, and 526/3 gives
            // 175.
            int avg = sum/data.size();

            tvMaxStrideFrequency.setText(String.valueOf(maxValue));
            tvAvgStrideFrequency.setText(String.valueOf(avg));
        }

        chartStrideFrequency.setValues(datas);
        chartStrideFrequency.invalidate();
    }

    private void setAltitudeView(List<SportSceneRunningDetailModel.Detail> data) {
        List<Integer> heightData = new ArrayList<Integer>();
        for (SportSceneRunningDetailModel.Detail value : data) {
            // Zero altitudes are dropped rather than plotted. Others are truncated to int, so 35.8
            // is charted as 35.
            if(value.getAltitude() == 0.0){
                continue;
            }
            heightData.add((int)value.getAltitude());
        }
        chartAltitude.setValues(heightData);
        chartAltitude.invalidate();
    }

    private void setHeartRateView(List<SportSceneRunningDetailModel.Detail> data) {
        List<Integer> heartRateData = new ArrayList<Integer>();
        // One heart rate value per detail entry, in list order, with no filtering of zeros.
        for (SportSceneRunningDetailModel.Detail value : data) {
             heartRateData.add(value.getHr());
        }
        chartHeartRate.setValues(heartRateData);
        chartHeartRate.invalidate();
    }

    @Event(R.id.ibShare)
    private void ibShareClick(View view) {
        // A random UUID file name in the external cache dir keeps each share capture from
        // overwriting an earlier one.
        shareImgPath = getExternalCacheDir() + "/" + UUID.randomUUID().toString() + ".png";
        share();
    }

    public void setTrackView(List<SportSceneRunningDetailModel.Detail> data) {
    }

    public void share() {
    }

    /**
     * Shares a capture of the screen with the map bitmap shown in imgvMapScreenCapture. The back
     * and share buttons are hidden for the capture; afterwards they are shown again and the overlay
     * is cleared and hidden.
     */
    protected void shareWithMap(Bitmap bitmap) {
        // Runs synchronously: the buttons are restored right after the share intent is started or
        // the failure toast is shown.
        ibBack.setVisibility(View.GONE);
        ibShare.setVisibility(View.GONE);
        imgvMapScreenCapture.setVisibility(View.VISIBLE);
        imgvMapScreenCapture.setImageBitmap(bitmap);
        // The bitmap is already shown in an ordinary ImageView at this point, so the map picture
        // is part of the saved screenshot.
        ScreenCaptureUtil.picShotScreen(this, shareImgPath, 100);
        Uri imageUri = ScreenCaptureUtil.getMediaUriFromPath(this, shareImgPath);
        // A null URI for the saved file means there is nothing to share, so only a failure toast
        // is shown.
        if (imageUri != null) {
            ShareUtil.shareImage(this, imageUri);
        } else {
            ToastUtil.shortToast(this, R.string.toast_share_fail);
        }
        ibBack.setVisibility(View.VISIBLE);
        ibShare.setVisibility(View.VISIBLE);
        // Dropping the bitmap reference after sharing keeps the hidden view from holding the
        // capture.
        imgvMapScreenCapture.setImageBitmap(null);
        imgvMapScreenCapture.setVisibility(View.GONE);
    }
}
