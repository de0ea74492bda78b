/*
 * Listener with two success methods, one taking a weekly BooldOxygenWeekModel and one a daily
 * AllBooldOxygenModel, each with a times string.
 */
package com.solriza.wear.callback;

import com.solriza.wear.model.AllBooldOxygenModel;
import com.solriza.wear.model.BooldOxygenWeekModel;

public interface DataBloodOxygenCallback {
    void loadBloodOxygenWeekSuccess(BooldOxygenWeekModel booldOxygenWeekModel, String times);

    void loadBloodOxygenDaySuccess(AllBooldOxygenModel allBooldOxygenModel, String times);
}
