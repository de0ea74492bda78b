/*
 * Operations on the weight history and the target weight.
 */
package com.solriza.wear.presenter;

public interface WeightPresenter {
    void loadWeight();

    void addWeight(float weight);

    void deleteWeight(long id);

    void updateTargetWeight(float newTargetWeight);
}
