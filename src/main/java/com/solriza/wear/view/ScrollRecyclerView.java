/*
 * A RecyclerView that takes over a gesture once it has travelled at least as far horizontally as
 * vertically. ACTION_DOWN records the start point. Each ACTION_MOVE compares total travel from
 * that point and, when horizontal travel wins, stops ancestors from intercepting and intercepts
 * itself. ACTION_UP returns false. Any other case keeps the superclass's decision.
 */
package com.solriza.wear.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class ScrollRecyclerView extends RecyclerView {
    private float lastX;
    private float lastY;
    public ScrollRecyclerView(@NonNull Context context) {
        super(context);
    }

    public ScrollRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        boolean isIntercept = super.onInterceptTouchEvent(e);
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //继承重写DOWN事件，保留每次触摸的X,Y值，后面对比是否左右滑动
                lastX = e.getX();
                lastY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float nowX = e.getX();
                float nowY = e.getY();
                //取绝对值，比较左右滑动还是上下滑动
                float absXDistance = Math.abs(nowX - lastX);
                float absYDistance = Math.abs(nowY - lastY);
                //防止都为0的情况
                if ((absXDistance > 0 || absYDistance > 0)) {
                    //X大于Y，说明是左右滑动，父布局不必拦截事件，
                    //如此子view可以正常轮播；反之交给父布局处理
                    if (absXDistance >= absYDistance) {
                        // Stops ancestor views from intercepting for the rest of this gesture.
                        requestDisallowInterceptTouchEvent(true);
                        isIntercept = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                isIntercept = false;
                break;
        }

        return isIntercept;
    }
}
