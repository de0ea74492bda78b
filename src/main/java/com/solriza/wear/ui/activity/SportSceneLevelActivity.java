/*
 * Shows the user's level for one sport type. onCreate inflates a header holding the level image,
 * title, value text and progress bar, attaches it to the list, reads the type extra and asks the
 * presenter to load that level. loadLevelSuccess, the SportSceneLevelCallback method, sets a list
 * adapter built from the model details, loads the level image with Glide and fills in the header.
 * Sharing captures the screen with the back and share buttons hidden, then restores them.
 */
package com.solriza.wear.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solriza.wear.R;
import com.solriza.wear.callback.SportSceneLevelCallback;
import com.solriza.wear.model.SportSceneLevelModel;
import com.solriza.wear.presenter.SportSceneLevelPresenter;
import com.solriza.wear.presenter.SportSceneLevelPresenterImpl;
import com.solriza.wear.ui.adapter.SportSceneLevelAdapter;
import com.solriza.wear.utils.ScreenCaptureUtil;
import com.solriza.wear.utils.ShareUtil;
import com.solriza.wear.utils.SportUtil;
import com.solriza.wear.utils.ToastUtil;

import java.util.UUID;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_sport_scene_level)
public class SportSceneLevelActivity extends BaseSwipeBackActivity implements SportSceneLevelCallback {


    @ViewInject(R.id.ibBack)
    ImageButton ibBack;
    @ViewInject(R.id.ibShare)
    ImageButton ibShare;
    @ViewInject(R.id.lvContent)
    ListView lvContent;

    /**
     * These header widgets are looked up in the inflated header view rather than injected, because
     * they belong to a separate layout.
     */
    ImageView imgvLevel;
    TextView tvTitle;
    TextView tvValue;
    ProgressBar pbValue;

    SportSceneLevelPresenter presenter;
    SportSceneLevelAdapter adapter;

    /**
     * Sport type from the intent, defaulting to 0. It is used for the load request, the adapter,
     * the title text and the unit choice.
     */
    private int type;

    protected String shareImgPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarBG(R.color.bg_sport);
        presenter = new SportSceneLevelPresenterImpl(this, this);
        View headerView = LayoutInflater.from(this).inflate(R.layout.view_scene_sport_level_header, null, false);
        imgvLevel = (ImageView) headerView.findViewById(R.id.imgvLevel);
        tvTitle = (TextView) headerView.findViewById(R.id.tvTitle);
        tvValue = (TextView) headerView.findViewById(R.id.tvValue);
        pbValue = (ProgressBar) headerView.findViewById(R.id.pbValue);
        // The header is added here, before loadLevelSuccess sets the adapter, because ListView on
        // older Android versions accepts header views only before setAdapter.
        lvContent.addHeaderView(headerView);
        type = getIntent().getIntExtra("type", 0);
        presenter.loadLevel(type);
    }

    @Override
    public void loadLevelSuccess(SportSceneLevelModel model) {
        adapter = new SportSceneLevelAdapter(this, model.getDetails(), type);
        lvContent.setAdapter(adapter);
        Glide.with(this).load(model.getLevelImgUrl()).into(imgvLevel);
        String sportType = SportUtil.getSportTypeText(this, type);
        // The title is filled with the sport type text, the level name and the star count as a
        // string.
        String title = String.format(getString(R.string.sport_scene_title), sportType, model.getLevelName(), String.valueOf(model.getLevelStar()));
        tvTitle.setText(title);
        String value;
        // Sport types 4 and 11 are shown in kcal, all others in km
        if (type != 11 && type != 4) {
            // The next-level threshold is cast to int, dropping any fraction, while the current
            // value is appended as the model returns it.
            value = model.getValue() + " / " + (int) model.getNextLevelValue() + getString(R.string.unit_km);
        } else {
            value = model.getValue() + " / " + (int) model.getNextLevelValue() + getString(R.string.unit_kcal);
        }
        tvValue.setText(value);
        // The bar spans the gap between the two level thresholds, and the progress is the amount
        // gained past the current level. For example, level 50, next 100 and value 80 give max 50
        // and progress 30.
        pbValue.setMax((int) (model.getNextLevelValue() - model.getLevelValue()));
        pbValue.setProgress((int) (model.getValue() - model.getLevelValue()));
    }

    @Event(R.id.ibShare)
    private void ibShare(View view) {
        // Keep the buttons out of the screenshot
        ibBack.setVisibility(View.GONE);
        ibShare.setVisibility(View.GONE);
        // A random UUID gives each share a fresh file name in the external cache directory; the
        // buttons are already hidden before the capture.
        shareImgPath = getExternalCacheDir() + "/" + UUID.randomUUID().toString() + ".png";
        ScreenCaptureUtil.picShotScreen(this, shareImgPath, 100);
        Uri uri = ScreenCaptureUtil.getMediaUriFromPath(SportSceneLevelActivity.this, shareImgPath);
        if (uri != null) {
            ShareUtil.shareImage(SportSceneLevelActivity.this, uri);
        } else {
            ToastUtil.shortToast(this, R.string.toast_share_fail);
        }
        // The buttons are restored on both the success path and the failure path.
        ibBack.setVisibility(View.VISIBLE);
        ibShare.setVisibility(View.VISIBLE);
    }
}
