/*
 * Shows the about screen: the status bar turns white and tvName shows the app name, a space, then
 * the installed version name; the back button closes the screen.
 */
package com.solriza.wear.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.solriza.wear.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_about)
public class AboutActivity extends BaseSwipeBackActivity {

    @ViewInject(R.id.tvName)
    TextView tvName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come first: BaseActivity injects tvName here, and it stays null until then.
        super.onCreate(savedInstanceState);
        setWhiteBar();
        setTitleText(getString(R.string.title_about));
        tvName.setText(getString(R.string.app_name) + " " + AppUtils.getAppVersionName());
    }

    @Event(value = R.id.ibBack)
    private void ibBackClick(View view){
        finish();
    }
}
