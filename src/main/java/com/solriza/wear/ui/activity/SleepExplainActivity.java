/*
 * Shows a fixed sleep explanation text under a white status bar, set once when the screen is
 * created.
 */
package com.solriza.wear.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.solriza.wear.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_sleep_explain)
public class SleepExplainActivity extends BaseActivity {
    @ViewInject(R.id.sleep_explain_tv)
    TextView sleepExplainTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWhiteBar();
        // The text comes from a string resource, so it follows the device language.
        sleepExplainTv.setText(R.string.sleep_explain_content);


    }
}
