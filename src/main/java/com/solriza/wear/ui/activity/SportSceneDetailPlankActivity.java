/*
 * Shows one plank record, using the same presenter, callback and model types as the running detail
 * screen. onCreate reads the id extra and asks the presenter to load it. loadDetailSuccess fills
 * in the duration, calorie, date, and start and stop times, and plots heart rate on the chart. The
 * share button hides the back and share buttons, captures the screen to a new PNG, shares its
 * media Uri or shows a failure toast, and then shows the buttons again.
 */
package com.solriza.wear.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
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

@ContentView(R.layout.activity_sport_scene_detail_plank)
public class SportSceneDetailPlankActivity extends BaseSwipeBackActivity implements SportSceneRunningDetailCallback {


    private SportSceneRunningDetailPresenter presenter;
    /**
     * Holds the last model passed to loadDetailSuccess.
     */
    private SportSceneRunningDetailModel model;

    private ImageOptions imageOptions;

    /**
     * Path of the most recent screenshot; each share click replaces it with a new UUID-named file.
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
    @ViewInject(R.id.tvSportTime)
    TextView tvSportTime;
    @ViewInject(R.id.tvCalorie)
    TextView tvCalorie;
    @ViewInject(R.id.tvStartTime)
    TextView tvStartTime;
    @ViewInject(R.id.tvStopTime)
    TextView tvStopTime;
    @ViewInject(R.id.tvTime)
    TextView tvTime;
    @ViewInject(R.id.chartHeartRate)
    LineChart chartHeartRate;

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

        // Circular avatar options with the default avatar as the failure image, reused by the bind
        // in loadDetailSuccess.
        imageOptions = new ImageOptions.Builder()
                .setCircular(true)
                .setFailureDrawableId(R.mipmap.img_avatar)
                .build();
        chartHeartRate.setGuidesValues(new int[]{20, 71, 110});
    }

    @Override
    public void loadDetailSuccess(SportSceneRunningDetailModel model) {
        this.model = model;

        tvNickname.setText(model.getUserNickname());
        x.image().bind(imgvAvatar, model.getUserAvatarUrl(), imageOptions);
        // The duration is divided by 1000 and truncated before formatting, so 59999 becomes 59.
        tvSportTime.setText(SportUtil.formatTime((int) (model.getDuration() / 1000.0)));
        tvCalorie.setText(String.valueOf(model.getCalorie()));
        tvTime.setText(DateUtil.format(DateUtil.parseDateTime(model.getTime()), "yyyy-MM-dd"));
        // The begin and end time strings are parsed and shown as hours and minutes only, while the
        // record date above comes from the separate time field.
        tvStartTime.setText(DateUtil.format(DateUtil.parseDateTime(model.getBeginTime()), "HH:mm"));
        tvStopTime.setText(DateUtil.format(DateUtil.parseDateTime(model.getEndTime()), "HH:mm"));


        setHeartRateView(model.getDetails());
    }

    /**
     * Expects a non-null list. Each entry's heart rate becomes one chart point in list order,
     * followed by a redraw request.
     */
    private void setHeartRateView(List<SportSceneRunningDetailModel.Detail> list) {
        List<Integer> values = new ArrayList<>();
        for (SportSceneRunningDetailModel.Detail detail : list) {
            values.add(detail.getHr());
        }
        chartHeartRate.setValues(values);
        chartHeartRate.invalidate();
    }

    @Event(R.id.ibShare)
    private void ibShareClick(View view) {
        // A random UUID gives each share a fresh file name in the external cache directory.
        shareImgPath = getExternalCacheDir() + "/" + UUID.randomUUID().toString() + ".png";

        // Keep the buttons out of the screenshot
        ibBack.setVisibility(View.GONE);
        ibShare.setVisibility(View.GONE);

        ScreenCaptureUtil.picShotScreen(this, shareImgPath, 100);
        Uri uri = ScreenCaptureUtil.getMediaUriFromPath(SportSceneDetailPlankActivity.this, shareImgPath);
        if (uri != null) {
            ShareUtil.shareImage(SportSceneDetailPlankActivity.this,
                    uri);
        } else {
            ToastUtil.shortToast(this, R.string.toast_share_fail);
        }

        // The buttons are restored whether or not a Uri was obtained.
        ibBack.setVisibility(View.VISIBLE);
        ibShare.setVisibility(View.VISIBLE);
    }
}
