/*
 * Turns vertical drags over a calendar grid into at most one direction callback per touch. A
 * GestureDetector receives every event from both onInterceptTouchEvent and onTouchEvent. Its
 * onScroll reports only while the pressed and idle flags show a touch in progress, and
 * scrollDispatched then blocks further reports until ACTION_UP clears all three flags. A listener
 * must be set with setOnScrollEventListener before the first drag, because onScroll calls it
 * directly.
 */
package com.baidu.baidumaps.ugc.travelassistant.widget.calendarwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.GridView;

public class BMTACalendarView extends GridView{

	public interface OnScrollEventListener {
		public void onScrollDirection(final int direction);
	}
	private OnScrollEventListener scrollListener;
	private GestureDetector gestureDetector;
	private boolean pressed = false;
	private boolean idle = true;
	/**
	 * Set after the first callback of a gesture, so later scroll steps in the same touch send
	 * nothing; only ACTION_UP resets it.
	 */
	private boolean scrollDispatched = false;

	public BMTACalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener(){
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				if(pressed && !idle) {
					// Scroll steps of 10 px or less are ignored. distanceY is the previous y minus
					// the current y, so a step of -15 (finger moving down) yields SCROLL_TO_UP and
					// +15 yields SCROLL_TO_DOWN.
					if(Math.abs(distanceY) > 10) {
						int direction = distanceY < 10 ? ScrollDirection.SCROLL_TO_UP : ScrollDirection.SCROLL_TO_DOWN;
						if(!scrollDispatched) {
							scrollListener.onScrollDirection(direction);
							scrollDispatched = true;
						}
					}
				}
				return super.onScroll(e1, e2, distanceX, distanceY);
			}
			
			@Override
			public boolean onDown(MotionEvent e) {
				switch(e.getAction()) {
				case MotionEvent.ACTION_DOWN:
					pressed = true;
					idle = false;
					break;
					
				case MotionEvent.ACTION_UP:
					pressed = false;
					idle = true;
					scrollDispatched = false;
					break;
					
				default:
					
					break;
				}
				return super.onDown(e);
			}
		});
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Feeding the detector here lets it see events before a child cell can consume them.
		gestureDetector.onTouchEvent(ev);
		return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		gestureDetector.onTouchEvent(ev);
		switch(ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			pressed = true;
			idle = false;
			break;
			
		case MotionEvent.ACTION_UP:
			pressed = false;
			idle = true;
			scrollDispatched = false;
			break;
			
		default:
			
			break;
		}
		return super.onTouchEvent(ev);
	}
	
	public void setOnScrollEventListener(OnScrollEventListener listener) {
		this.scrollListener = listener;
	}
	
	private static class ScrollDirection {
		public static final int SCROLL_TO_UP = 0;
		public static final int SCROLL_TO_DOWN = 1;
	}
}
