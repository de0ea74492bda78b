/*
 * Keeps the weight screen in step with the presenter. onCreate wires up the chart and the list,
 * shows the target and asks for a load. Each success callback then redraws from the loaded list or
 * asks for another load. The weights field holds the loaded list and is the shared source for
 * chart selection, long-press deletion and the add dialog's starting value. Weights are kept in kg
 * and converted to lb for display, and the dialog's answer is converted back, when the unit is not
 * metric. Signed-out users can only add local weights.
 */
package com.solriza.wear.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.solriza.wear.R;
import com.solriza.wear.WatchApplication;
import com.solriza.wear.callback.WeightCallback;
import com.solriza.wear.constant.Constants;
import com.solriza.wear.db.DBHelper;
import com.solriza.wear.model.WeightViewModel;
import com.solriza.wear.presenter.WeightPresenter;
import com.solriza.wear.presenter.WeightPresenterImpl;
import com.solriza.wear.ui.dialog.ChooseWeightDialog;
import com.solriza.wear.utils.NumberUtil;
import com.solriza.wear.utils.SPUtil;
import com.solriza.wear.utils.ToastUtil;
import com.solriza.wear.view.WeightChartView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Weight history as a chart and a list: add a weight, delete one with a long press, set the
 * target weight.
 */
@ContentView(R.layout.activity_weight)
public class WeightActivity extends BaseSwipeBackActivity implements WeightCallback {

    @ViewInject(R.id.chartWeight)
    WeightChartView chartWeight;
    @ViewInject(R.id.tvWeight)
    TextView tvWeight;
    @ViewInject(R.id.tvWeightTime)
    TextView tvWeightTime;
    @ViewInject(R.id.tvSomatotype)
    TextView tvSomatotype;
    @ViewInject(R.id.tvTargetWeight)
    TextView tvTargetWeight;
    @ViewInject(R.id.lvWeight)
    ListView lvWeight;

    private WeightPresenter presenter;
    /**
     * Replaced wholesale in loadWeightSuccess. It starts empty, so the add dialog uses the default
     * weight before the first load.
     */
    private List<WeightViewModel> weights = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWhiteBar();
        setTitleText(getString(R.string.title_weight));
        // The chart reports an index into weights, so its values must come from the same list in
        // the same order, as loadWeightSuccess builds them.
        chartWeight.setOnChangeListen(this::showWeight);
        lvWeight.setOnItemLongClickListener((parent, view, position, id) -> {
            // The position indexes weights directly, which works because the adapter rows are
            // built from weights in the same order.
            deleteWeightAlert(weights.get(position));
            return true;
        });
        presenter = new WeightPresenterImpl(this, this);
        // Shows the target of the signed-in user; when signed out, the text is left as laid out.
        showTargetWeight();
        presenter.loadWeight();
    }

    /**
     * Weight in kg as shown in the chosen unit.
     */
    private String weightText(float kg) {
        // The value is formatted to one decimal after any conversion, and the unit suffix follows
        // the current preference each time it is called.
        return SPUtil.unitIsMetric(this) ? NumberUtil.floatToString(kg, 1) + "kg"
                : NumberUtil.floatToString(NumberUtil.kg2lb(kg), 1) + "lb";
    }

    private void showWeight(int index) {
        WeightViewModel model = weights.get(index);
        tvWeight.setText(weightText(model.getWeight()));
        tvWeightTime.setText(model.getTime());
        // Somatotype 0..4: underweight to obese
        tvSomatotype.setText(getResources().getStringArray(R.array.somatotype)[model.getSomatotype()]);
    }

    private void showTargetWeight() {
        if (WatchApplication.user != null) {
            tvTargetWeight.setText(weightText(WatchApplication.user.getTargetWeight()));
        }
    }

    @Event(R.id.btnAddWeight)
    private void btnAddWeightClick(View view) {
        // Starts at the last loaded entry, or at Constants.DEFAULT_WEIGHT when nothing is loaded
        // yet.
        ChooseWeightDialog dialog = ChooseWeightDialog.newInstance(weights.isEmpty() ? Constants.DEFAULT_WEIGHT : weights.get(weights.size() - 1).getWeight());
        dialog.setOnClickListener(weight -> {
            float kg = toKg(weight);
            if (WatchApplication.user == null) {
                // Signed out: kept on the phone only
                DBHelper.addWeight(kg);
                // The local add has no callback, so the list is reloaded at once to show the new
                // entry.
                presenter.loadWeight();
            } else {
                // When signed in, the reload waits for addWeightSuccess.
                presenter.addWeight(kg);
            }
        });
        dialog.show(getSupportFragmentManager(), "addWeight");
    }

    @Event(R.id.viewTargetWeight)
    private void viewTargetWeightClick(View view) {
        if (WatchApplication.user == null) {
            ToastUtil.shortToast(this, R.string.toast_please_sign_in);
            return;
        }
        ChooseWeightDialog dialog = ChooseWeightDialog.newInstance(WatchApplication.user.getTargetWeight());
        dialog.setOnClickListener(weight -> presenter.updateTargetWeight(toKg(weight)));
        dialog.show(getSupportFragmentManager(), "targetWeight");
    }

    /**
     * The dialog answers in the unit shown.
     */
    private float toKg(float weight) {
        // Pounds are converted and then rounded to one decimal by formatting and parsing the
        // result back, so the kg value passed on has at most one decimal.
        return SPUtil.unitIsMetric(this) ? weight : Float.parseFloat(NumberUtil.floatToString(NumberUtil.lb2kg(weight), 1));
    }

    private void deleteWeightAlert(WeightViewModel model) {
        // Only server records can be deleted
        if (WatchApplication.user == null) {
            ToastUtil.shortToast(this, R.string.toast_please_sign_in);
            return;
        }
        // Deletion goes by the id of the model captured at long-press time. The list refreshes
        // only through deleteWeightSuccess.
        new AlertDialog.Builder(this)
                .setMessage(R.string.dialog_delete_weight)
                .setNegativeButton(R.string.dialog_cancel, null)
                .setPositiveButton(R.string.dialog_confirm, (dialog, which) -> presenter.deleteWeight(model.getId()))
                .show();
    }

    @Override
    public void loadWeightSuccess(List<WeightViewModel> weightViewModelList) {
        // A null result is treated as empty, so the loop, the adapter and later index lookups
        // never see null.
        weights = weightViewModelList != null ? weightViewModelList : new ArrayList<>();
        List<Float> values = new ArrayList<>();
        List<String> items = new ArrayList<>();
        for (WeightViewModel model : weights) {
            values.add(model.getWeight());
            items.add(model.getTime() + "    " + weightText(model.getWeight()));
        }
        lvWeight.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items));
        // With no entries there is nothing for the chart to select, so the detail texts are
        // cleared here instead.
        if (weights.isEmpty()) {
            tvWeight.setText("");
            tvWeightTime.setText("");
            tvSomatotype.setText("");
        }
        // Selects the latest weight, which shows it above the chart
        chartWeight.setValues(values);
    }

    @Override
    public void addWeightSuccess() {
        presenter.loadWeight();
    }

    @Override
    public void deleteWeightSuccess() {
        presenter.loadWeight();
    }

    @Override
    public void updateTargetWeightSuccess() {
        // Reads the target again from WatchApplication.user rather than from the value the dialog
        // returned.
        showTargetWeight();
        ToastUtil.shortToast(this, R.string.update_success);
    }
}
