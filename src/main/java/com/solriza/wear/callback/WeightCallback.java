/*
 * Listener for weight outcomes: adding, target updates, deletion and loading a WeightViewModel
 * list.
 */
package com.solriza.wear.callback;

import com.solriza.wear.model.WeightViewModel;

import java.util.List;

public interface WeightCallback {
    void addWeightSuccess();
    void updateTargetWeightSuccess();
    void loadWeightSuccess(List<WeightViewModel> weightViewModelList);
    void deleteWeightSuccess();
}
