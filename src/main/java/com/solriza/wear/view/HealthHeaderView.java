/*
 * Turns a horizontal swipe across this layout into left or right page events. On touch down it
 * records the x position, and while the finger moves it stops a parent ScrollView and
 * SwipeRefreshLayout from taking the gesture. On up or cancel it hands interception back and
 * compares the total horizontal travel with 100 px to choose scrollLeft or scrollRight. It always
 * returns true, so it receives the whole gesture once touched.
 */
package com.solriza.wear.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.xutils.common.util.LogUtil;

public class HealthHeaderView extends LinearLayout{
	private ScrollView scrollView;
	private float startX;
	private OnScrollListener scrollListener;
	private SwipeRefreshLayout swipeRefreshLayout;
	public HealthHeaderView(Context context){
		super(context);
	}
	public HealthHeaderView(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	public HealthHeaderView(Context context, AttributeSet attrs, int defStyleAttr){
		super(context, attrs, defStyleAttr);
	}
	public HealthHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event){
		switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				startX = event.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				if(scrollView != null){
					scrollView.requestDisallowInterceptTouchEvent(true);
				}
				if(swipeRefreshLayout != null){
					swipeRefreshLayout.requestDisallowInterceptTouchEvent(true);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// Example: down at x 300 and up at 150 give -150, which fires scrollLeft; a travel
				// of exactly 100 either way fires nothing.
				float distence = event.getX()-startX;
				LogUtil.d("移动距离："+distence);
				if(scrollView != null){
					scrollView.requestDisallowInterceptTouchEvent(false);
				}
				if(swipeRefreshLayout != null){
					swipeRefreshLayout.requestDisallowInterceptTouchEvent(false);
				}
				if(distence<-100){
					if(scrollListener != null){
						scrollListener.scrollLeft();
					}else{
						LogUtil.d("scrollListener is null");
					}
				}else if(distence>100){
					if(scrollListener != null){
						scrollListener.scrollRight();
					}else {
						LogUtil.d("scrollListener is null");
					}
				}
				break;
		}
		// Returning true keeps move and up events coming to this view, even over its children's
		// empty areas.
		return true;
	}

	public void setScrollView(ScrollView scrollView){
		this.scrollView = scrollView;
	}

	public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout){
		this.swipeRefreshLayout  = swipeRefreshLayout;
	}

	public interface OnScrollListener{
		void scrollLeft();
		void scrollRight();
	}

	public void setScrollListener(OnScrollListener scrollListener){
		LogUtil.d("setScrollListener");
		this.scrollListener = scrollListener;
	}
}
