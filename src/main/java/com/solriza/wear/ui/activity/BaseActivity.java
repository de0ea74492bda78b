/*
 * Base for the app's screens: after the platform onCreate it runs xUtils view injection, which
 * sets the layout named by each subclass's ContentView, fills its annotated views and wires its
 * Event handlers. It also routes the base context through MyContextWrapper. Subclasses call the
 * status-bar helpers and setTitleText after super.onCreate, once the layout is in place.
 */
package com.solriza.wear.ui.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.appcompat.app.AppCompatActivity;

import com.solriza.wear.R;
import com.solriza.wear.view.MyContextWrapper;

import org.xutils.view.annotation.Event;
import org.xutils.x;

/**
 * @ClassName BaseActivity
 * @Description 根基类
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must follow super.onCreate; subclasses may touch injected views only after their own
        // call to super.onCreate returns.
        x.view().inject(this);
    }

    // 设置沉浸式状态栏
    protected void setColorPrimaryBar() {
        // Below API 23 (M) the status-bar helpers do nothing and the theme's bar stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Flags 0 clears the light-status-bar flag, so icons draw light on the primary color.
            getWindow().getDecorView().setSystemUiVisibility(0);
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    protected void setWhiteBar(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(getResources().getColor(android.R.color.white));
        }
    }

    protected void setBreakBar(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(getResources().getColor(android.R.color.black));
        }
    }

    protected void setStatusBarBG(@ColorRes int res){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(0);
            getWindow().setStatusBarColor(getColor(res));
        }
    }

    /**
     * The current layout must contain tvTitleBarTitle; otherwise findViewById returns null and
     * setText throws NullPointerException.
     */
    protected void setTitleText(String title){
        ((TextView)findViewById(R.id.tvTitleBarTitle)).setText(title);
    }

    @Event(value = R.id.ibBack)
    private void ibBackClick(View view){
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every screen extending this class gets its base context from MyContextWrapper.wrap
        // before any resources are read.
        super.attachBaseContext(MyContextWrapper.wrap(newBase));
    }

    /**
     * Return whether the touch falls outside the given EditText.
     *
     * @param v View
     * @param event 事件
     * @return boolean
     */
    private boolean isHideInput(View v, MotionEvent event) {
        // Returns false for a null or non-EditText view. Edges count as outside: for an EditText
        // at window position (10, 20) sized 100 by 40, a touch at (50, 30) is inside and returns
        // false, while (110, 30) lies on the right edge and returns true.
        if (v != null && (v instanceof EditText)) {
            //Location of the view's upper-left corner relative to the application's window.
            int[] l = {0, 0};
            v.getLocationInWindow(l);

            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    /**
     * Hide the input method
     *
     * @param token token
     */
    private void HideSoftInput(IBinder token) {
        // A null token does nothing; HIDE_NOT_ALWAYS asks the system not to hide a keyboard the
        // user opened explicitly.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            //Hide the input method
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
