package com.solriza.wear.ui.activity;

import android.view.MotionEvent;

/**
 * Base of the secondary screens: a rightward swipe that starts at the left edge closes the screen.
 */
public abstract class BaseSwipeBackActivity extends BaseActivity {

    private float downX;
    private float downY;
    private boolean fromEdge;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                // Only touches within 24dp of the left edge start a swipe
                fromEdge = downX < 24 * getResources().getDisplayMetrics().density;
                break;
            case MotionEvent.ACTION_UP:
                float dx = ev.getRawX() - downX;
                // At least a third of the screen width, and more sideways than vertical
                if (fromEdge && dx > getWindow().getDecorView().getWidth() / 3f
                        && dx > Math.abs(ev.getRawY() - downY)) {
                    fromEdge = false;
                    finish();
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
