/*
 * Shows six sport kinds in a grid, and the selected grid position decides the title text, the
 * summary value shown, the history screen the title opens and the type code the start button
 * passes on. The presenter is created once the view exists and reloads the summary on every
 * resume, then calls loadSportSceneSummary back; the summary is cached in a field and redrawn for
 * the current selection. Until the first summary arrives, the value text and the title tap do
 * nothing. Starting a sport needs a signed-in user, and outdoor kinds first show a permission
 * prompt until it has been accepted once.
 */
package com.solriza.wear.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.solriza.wear.R;
import com.solriza.wear.WatchApplication;
import com.solriza.wear.callback.HomeSportCallback;
import com.solriza.wear.model.SportSceneSummaryViewModel;
import com.solriza.wear.presenter.HomeSportPresenter;
import com.solriza.wear.presenter.HomeSportPresenterImpl;
import com.solriza.wear.ui.activity.CountDownActivity;
import com.solriza.wear.ui.activity.SignInActivity;
import com.solriza.wear.ui.activity.SportPermissionSettingActivity;
import com.solriza.wear.ui.activity.SportSceneActivity;
import com.solriza.wear.ui.adapter.SportTypeAdapter;
import com.solriza.wear.utils.DateUtil;
import com.solriza.wear.utils.SPUtil;
import com.solriza.wear.utils.ToastUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 运动首页
 *
 */
@ContentView(R.layout.fragment_tab_sport)
public class TabSportFragment extends BaseFragment implements HomeSportCallback {
    @ViewInject(R.id.gvContent)
    GridView gvContent;

    private SportTypeAdapter adapter;
    /**
     * Grid position of the selected sport, compared directly against the TYPE_ constants, so the
     * adapter's item order must match them; 0 starts on outdoor running.
     */
    private int selectPosition = 0;

    @ViewInject(R.id.tvTitle)
    TextView tvTitle;

    @ViewInject(R.id.tvValue)
    TextView tvValue;

    private HomeSportPresenter presenter;
    /**
     * Null until the presenter's first callback; loadSummaryView and viewTitleClick return early
     * while it is null.
     */
    private SportSceneSummaryViewModel sportSceneSummary;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter gets the same starting position so the highlighted cell agrees with the
        // title.
        adapter = new SportTypeAdapter(getActivity(), selectPosition);
        gvContent.setAdapter(adapter);

        // The field is updated first because the adapter highlight, the title and the value all
        // read selectPosition.
        gvContent.setOnItemClickListener((parent, view1, position, id) -> {
            selectPosition = position;
            adapter.setSelectedPosition(position);
            adapter.notifyDataSetChanged();
            changeSelected();
            loadSummaryView();
        });

        // The title only depends on the position, so it can be set before any summary exists.
        changeSelected();

        // Created here and used in onResume, which the fragment lifecycle runs after
        // onViewCreated.
        presenter = new HomeSportPresenterImpl(getActivity(), this);

        // Draws nothing on first creation, since the summary is still null; if the fragment kept a
        // summary from an earlier load, it is shown again at once.
        loadSummaryView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloading on every resume refreshes the values after returning from a sport or history
        // screen.
        presenter.loadSportSceneSummary();
    }

    private void changeSelected() {
        // A position outside 0 to 5 leaves the previous title in place.
        switch (selectPosition) {
            case TYPE_OUTSIDE_RUNNING:
                tvTitle.setText(R.string.home_sport_title_outside_running);
                break;

            case TYPE_INSIDE_RUNNING:
                tvTitle.setText(R.string.home_sport_title_inside_running);
                break;

            case TYPE_OUTSIDE_CYCLING:
                tvTitle.setText(R.string.home_sport_title_outside_cycling);
                break;

            case TYPE_PLANK:
                tvTitle.setText(R.string.home_sport_title_plank);
                break;

            case TYPE_OUTSIDE_ON_FOOT:
                tvTitle.setText(R.string.home_sport_title_outside_on_foot);
                break;

            case TYPE_FREE_TRAINING:
                tvTitle.setText(R.string.home_sport_title_free_training);
                break;
        }
    }

    /**
     * Final fields with constant initializers count as constants, so they can be used as case
     * labels; their values are grid positions, not the type codes sent to other activities.
     */
    final int TYPE_OUTSIDE_RUNNING = 0;
    final int TYPE_INSIDE_RUNNING = 1;
    final int TYPE_OUTSIDE_CYCLING = 2;
    final int TYPE_PLANK = 3;
    final int TYPE_OUTSIDE_ON_FOOT = 4;
    final int TYPE_FREE_TRAINING = 5;

    @Event(R.id.btnStart)
    private void btnStartClick(View view) {

        // The sign-in check comes first, so a signed-out user never sees the permission prompt.
        if (WatchApplication.user == null) {
            ToastUtil.longToast(getActivity(), R.string.toast_please_sign_in);
            startActivity(new Intent(getActivity(), SignInActivity.class));
            return;
        }

        // Outdoor running, outdoor cycling and outdoor walking need the permission prompt.
        if (selectPosition == TYPE_OUTSIDE_CYCLING || selectPosition == TYPE_OUTSIDE_ON_FOOT || selectPosition == TYPE_OUTSIDE_RUNNING) {
            // The flag defaults to false, so the prompt shows until OK has been pressed once;
            // Cancel leaves it false and the prompt returns next time.
            boolean spb = SPUtil.getBoolean(getContext(), "SPORT_PERMISSION_SETTING", false);
            if (!spb) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(R.string.dialog_message_sport_permission_setting);
                builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getActivity(), SportPermissionSettingActivity.class);
                        startActivity(intent);
                        // The flag is stored only after OK, so the prompt is not shown again.
                        SPUtil.setBoolean(getContext(), "SPORT_PERMISSION_SETTING", true);
                    }
                });
                builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                // Even after OK the sport does not start; the user has to press start again once
                // the flag is set.
                return;
            }
        }


        // Maps grid position to the type code sent to CountDownActivity, e.g. plank at position 3
        // becomes 11 and outdoor walking at 4 becomes 10; these are the same codes viewTitleClick
        // sends to SportSceneActivity.
        int type = 0;
        switch (selectPosition) {
            case TYPE_FREE_TRAINING:
                type = 4;
                break;

            case TYPE_INSIDE_RUNNING:
                type = 2;
                break;

            case TYPE_OUTSIDE_CYCLING:
                type = 3;
                break;

            case TYPE_OUTSIDE_ON_FOOT:
                type = 10;
                break;

            case TYPE_OUTSIDE_RUNNING:
                type = 1;
                break;

            case TYPE_PLANK:
                type = 11;
                break;

            default:
                // An unknown position starts nothing.
                return;
        }

        Intent intent = new Intent(getActivity(), CountDownActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    @Override
    public void loadSportSceneSummary(SportSceneSummaryViewModel viewModel) {
        // Presenter callback: the summary is cached so later selection changes can redraw without
        // reloading.
        sportSceneSummary = viewModel;
        loadSummaryView();
    }

    private void loadSummaryView() {
        if (sportSceneSummary == null)
            return;

        // Distances and calories are shown as raw numbers, while the plank value is passed through
        // DateUtil.formatMillisecond.
        switch (selectPosition) {
            case TYPE_OUTSIDE_RUNNING:
                tvValue.setText(String.valueOf(sportSceneSummary.getOutdoorsRunningDistance()));
                break;

            case TYPE_INSIDE_RUNNING:
                tvValue.setText(String.valueOf(sportSceneSummary.getIndoorsRunningDistance()));
                break;

            case TYPE_OUTSIDE_CYCLING:
                tvValue.setText(String.valueOf(sportSceneSummary.getOutdoorsCyclingDistance()));
                break;

            case TYPE_PLANK:
                tvValue.setText(DateUtil.formatMillisecond(sportSceneSummary.getPlankMaxTime()));
                break;

            case TYPE_OUTSIDE_ON_FOOT:
                tvValue.setText(String.valueOf(sportSceneSummary.getOutdoorsOnFootDistance()));
                break;

            case TYPE_FREE_TRAINING:
                tvValue.setText(String.valueOf(sportSceneSummary.getFreeTrainingCalorie()));
                break;
        }
    }

    @Event(R.id.viewTitle)
    private void viewTitleClick(View v) {
        // Tapping the title opens the history for the selected sport, but only once a summary has
        // loaded.
        if (sportSceneSummary == null)
            return;

        switch (selectPosition) {
            case TYPE_OUTSIDE_RUNNING:
                // A zero value for the selected sport is treated as no records, so a toast is
                // shown instead of opening an empty history.
                if (sportSceneSummary.getOutdoorsRunningDistance() == 0) {
                    ToastUtil.shortToast(getActivity(), R.string.toast_no_data);
                    return;
                }

                goSportSceneRunning(1);
                break;

            case TYPE_INSIDE_RUNNING:
                if (sportSceneSummary.getIndoorsRunningDistance() == 0) {
                    ToastUtil.shortToast(getActivity(), R.string.toast_no_data);
                    return;
                }

                goSportSceneRunning(2);
                break;

            case TYPE_OUTSIDE_CYCLING:
                if (sportSceneSummary.getOutdoorsCyclingDistance() == 0) {
                    ToastUtil.shortToast(getActivity(), R.string.toast_no_data);
                    return;
                }

                goSportSceneRunning(3);
                break;

            case TYPE_PLANK:
                if (sportSceneSummary.getPlankMaxTime() == 0) {
                    ToastUtil.shortToast(getActivity(), R.string.toast_no_data);
                    return;
                }

                goSportSceneRunning(11);
                break;

            case TYPE_OUTSIDE_ON_FOOT:
                if (sportSceneSummary.getOutdoorsOnFootDistance() == 0) {
                    ToastUtil.shortToast(getActivity(), R.string.toast_no_data);
                    return;
                }

                goSportSceneRunning(10);
                break;

            case TYPE_FREE_TRAINING:
                if (sportSceneSummary.getFreeTrainingCalorie() == 0) {
                    ToastUtil.shortToast(getActivity(), R.string.toast_no_data);
                    return;
                }

                goSportSceneRunning(4);
                break;
        }
    }

    /**
     * The type code uses the same numbering as the countdown start, e.g. 11 for plank.
     */
    private void goSportSceneRunning(int type) {
        Intent intent = new Intent(getActivity(), SportSceneActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }
}
