/*
 * A ViewPager that reports finger down and finger up to an optional listener, then hands each
 * touch event on to the normal ViewPager handling and returns that result unchanged.
 */
package com.solnerel.myadview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自定义ViewPager，增加触摸事件监听
 * 
 */
public class MyViewPager extends ViewPager {
	private TouchListener touchListener;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Other actions, such as moves, pass through without a callback.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (touchListener != null)
				touchListener.onTouchDown();
			break;
		case MotionEvent.ACTION_UP:
			if (touchListener != null)
				touchListener.onTouchUp();
			break;
		}
		return super.dispatchTouchEvent(event);
	}

	public void setOnViewPagerTouchEventListener(TouchListener listener) {
		touchListener = listener;
	}

	public interface TouchListener {

		public void onTouchDown();

		public void onTouchUp();
	}
}
