/*
 * A RelativeLayout that decides, for each touch, whether an enclosing CustomScrollView may take
 * over the gesture, based on the scroll view's page status and this layout's first child position.
 * setActivity must be called before touches arrive: the scroll view is found by tag under the
 * activity's content view and then cached. With no activity or no match, the layout acts as a
 * plain RelativeLayout. A gesture detector flags a downward drag, and on such a drag at the top
 * the outer view is allowed to intercept.
 */
package com.baidu.baidumaps.route.intercity.detail;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.mapframework.widget.CustomScrollView;
import com.baidu.mapframework.widget.PageScrollStatus;

public class CustomRelativeLayout extends RelativeLayout {
	/**
	 * One shared tag object is set on every instance in init, so all instances carry the same
	 * identity-compared tag.
	 */
	public static final Object viewTag = new Object();
	private GestureDetector gestureDetector;
	protected CustomScrollView scrollView;
	private Activity activity;

	public CustomRelativeLayout(Context context) {
		this(context, null);
	}

	public CustomRelativeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
    public void setActivity(Activity a) {
    	this.activity = a;
    }
 
	private void init() {
		this.setTag(viewTag);
		this.setVerticalScrollBarEnabled(false);
		gestureDetector = new GestureDetector(getContext(),
				new ScrollGestureListener());
	}

	protected CustomScrollView getScrollView() {
		// The lookup runs only while the cached reference is still null; after the first match the
		// same scroll view is returned without searching.
		if (activity != null) {
			View contentView = activity.getWindow().getDecorView()
					.findViewById(android.R.id.content);
			if (null != contentView && null == scrollView) {
				scrollView = (CustomScrollView) contentView
						.findViewWithTag(CustomScrollView.VIEW_TAG);
			}
		}
		return scrollView;
	}

	class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// distanceY is the previous Y minus the current Y, so a negative value means the
			// finger moves down. The detector's onTouchEvent then returns true, which onTouchEvent
			// reads as a downward drag.
			return distanceY < 0;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		boolean res = true;
		
		if (getScrollView() == null) {
			return super.onTouchEvent(ev);
		}

		if (scrollView.getStatus() == PageScrollStatus.TOP
				|| scrollView.getStatus() == PageScrollStatus.NULL) {
			// Top of the first child, or 0 when there are no children. It is 0 when the content is
			// not shifted.
			int top = getChildAt(0) == null ? 0 : this.getChildAt(0).getTop();
			if (top == 0) {
				// A downward drag at the top lets the scroll view intercept and reports the event
				// as unhandled, so the outer sheet moves instead of this layout.
				if (gestureDetector.onTouchEvent(ev)) {
					scrollView.requestDisallowInterceptTouchEvent(false);
					res =  false;
				} else {
					// Any other gesture keeps the scroll view from intercepting while it lasts.
					// Interception is allowed again on ACTION_UP so the next gesture starts free.
					scrollView.requestDisallowInterceptTouchEvent(true);
					switch (ev.getAction()) {
					case MotionEvent.ACTION_DOWN:
						break;
					case MotionEvent.ACTION_UP:
						scrollView.requestDisallowInterceptTouchEvent(false);
						break;
					case MotionEvent.ACTION_MOVE:
						break;
					default:
						break;
					}
					super.onTouchEvent(ev);
				}
			} else {
				scrollView.requestDisallowInterceptTouchEvent(true);
				switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_UP:
					scrollView.requestDisallowInterceptTouchEvent(false);
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				default:
					break;
				}
				super.onTouchEvent(ev);
			}
		} else if (scrollView.getStatus() == PageScrollStatus.MID) {
			// In MID state the DOWN event is only fed to the detector, to give it a start point.
			// Every MOVE re-enables interception so the outer scroll view drives the drag.
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				gestureDetector.onTouchEvent(ev);
				break;
			case MotionEvent.ACTION_MOVE:
				scrollView.requestDisallowInterceptTouchEvent(false);
				break;
			case MotionEvent.ACTION_UP:
				break;
			default:
				break;
			}
			super.onTouchEvent(ev);
		} else {
			// Any other status, such as BOTTOM, returns false without touching the scroll view or
			// calling super.
			res = false;
		}
		return res;
	}
}
