/*
 * Extends CoordinatorLayout to report nested-scroll and touch-interception activity to optional
 * listeners without altering the default handling. Starting or continuing a nested scroll calls
 * onStart, ending one calls onStop, and each intercept check calls onIntercept. Each override
 * still performs or returns the superclass behavior, so listeners only observe.
 */
package com.solriza.wear.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class CustomerCoordinatorLayout extends CoordinatorLayout {


    public CustomerCoordinatorLayout(Context context) {
        super(context);
    }

    public CustomerCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomerCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private OnCoordinatorScrollListener onCoordinatorScrollListener;

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int nestedScrollAxes, int type) {
        // Both listeners are optional; when one is null its callback is skipped.
        if(onCoordinatorScrollListener != null)
            onCoordinatorScrollListener.onStart();

        return super.onStartNestedScroll(child, target, nestedScrollAxes, type);
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, @NonNull int[] consumed) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed);

        // onStart fires again on every nested scroll step, so a listener sees it many times during
        // one gesture, not just once.
        if(onCoordinatorScrollListener != null)
            onCoordinatorScrollListener.onStart();
    }

    @Override
    public void onStopNestedScroll(@NonNull View target, int type) {
        super.onStopNestedScroll(target, type);
        // Runs after the superclass has finished stopping the scroll.
        if(onCoordinatorScrollListener != null)
            onCoordinatorScrollListener.onStop();
    }

    public void setOnCoordinatorScrollListener(OnCoordinatorScrollListener onCoordinatorScrollListener) {
        this.onCoordinatorScrollListener = onCoordinatorScrollListener;
    }

    public interface OnCoordinatorScrollListener {
        void onStart();
        void onStop();
    }

    int mLastMotionY = 0;
    int mLastMotionX = 0;

    public void setOnInterceptTouchListener(OnInterceptTouchListener l) {
        mListener = l;
    }

    private OnInterceptTouchListener mListener;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Runs for every event the layout is asked to intercept. The listener cannot change the
        // result, which always comes from the superclass.
        if (mListener != null) {
            mListener.onIntercept();
        }
        return super.onInterceptTouchEvent(ev);
    }

    public interface OnInterceptTouchListener {
        void onIntercept();
    }
}
