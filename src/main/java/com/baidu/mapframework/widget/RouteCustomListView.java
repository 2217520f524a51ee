/*
 * A ListView that pulls the whole page down when dragged downward at its top, and that sizes its
 * own height from the card mode of a RouteSceneScrollView. It finds the outer RouteBaseScrollView
 * through the task manager's container activity and caches it until resetScrollView. Touch routing
 * follows the same rule as the other route lists, but it also applies when page scrolling is
 * disabled. Header and footer views are recorded as they are added, so clearViews can remove them.
 */
package com.baidu.mapframework.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.route.car.state.CarRouteState;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;

 /**
 * ListView，当ListView滚动并且 <strong>到达列表顶部</strong> 的时候，如果下拉，就会将页面整体下拉。
 * 
 * 
 */
public class RouteCustomListView extends ListView {
	private GestureDetector gestureDetector;

	/**
	 * Cached lookup result; resetScrollView clears it so the next call searches again.
	 */
	private RouteBaseScrollView scrollView;

	/**
	 * Pixels subtracted from the usable height in card-height mode; it starts from
	 * CarRouteState.fullPeekHeight passed through dipToPxDefault and can be replaced by
	 * setCardHeight.
	 */
	private int cardHeight = 0;

	public RouteCustomListView(Context context) {
		this(context, null);
	}

	public RouteCustomListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RouteCustomListView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		setVerticalScrollBarEnabled(false);
		// 2 is View.OVER_SCROLL_NEVER, so the list shows no overscroll effect at its edges.
		setOverScrollMode(2);
		gestureDetector = new GestureDetector(getContext(),
				new RouteListGestureListener());
		cardHeight = DisplayUtil
				.dipToPxDefault(CarRouteState.fullPeekHeight);
	}

	protected ScrollView getScrollView() {
		Activity activity = TaskManagerFactory.getTaskManager()
				.getContainerActivity();
		// The search runs only while nothing is cached; if no view carries the tag, the field
		// stays null and the next call searches again.
		if (activity != null && scrollView == null) {
			View rootView = activity.getWindow().getDecorView()
					.findViewById(android.R.id.content);
			if (rootView != null) {
				scrollView = (RouteBaseScrollView) rootView
						.findViewWithTag(RouteBaseScrollView.TAG_KEY);
			}
		}
		return scrollView;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// A positive card height replaces the measured height and keeps the measured width; 0,
		// when no RouteSceneScrollView is found, keeps the normal measurement.
		int height = getCardMinHeight();
		if (height > 0)
			setMeasuredDimension(getMeasuredWidth(), height);
	}

	public void setCardHeight(int cardHeight) {
		this.cardHeight = cardHeight;
	}

	public void resetScrollView() {
		this.scrollView = null;
	}

	protected int getCardMinHeight() {
		int cardMinHeight = 0;
		if (getScrollView() != null
				&& getScrollView() instanceof RouteSceneScrollView) {
			RouteSceneScrollView rs = ((RouteSceneScrollView) getScrollView());
			boolean topBottom = rs.isCardHeightMode();
			// For example, a usable height of 1800 with cardHeight 300 gives 1500 in card-height
			// mode; otherwise the usable height minus dipToPxDefault(130) is used.
			cardMinHeight = topBottom ? DisplayUtil.getUsableHeight(getContext())
					- cardHeight : DisplayUtil.getUsableHeight(getContext())
					- DisplayUtil.dipToPxDefault(130);
		}
		return cardMinHeight;
	}

	/**
	 * 这里有些逻辑重复，之所以这样分开主要是为了保持结构清晰。
	 * 
	 * @param ev
	 *            TouchEvent
	 * @return true 表示消耗touch事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		RouteBaseScrollView scrollView = (RouteBaseScrollView) getScrollView();
		if (scrollView == null) {
			return super.onTouchEvent(ev);
		}
		// Unlike the other route lists, a disabled page scroll also routes events here, so in any
		// status the list scrolls itself unless it is at its top with a downward drag.
		if (scrollView.getStatus() == PageScrollStatus.TOP
				|| scrollView.getStatus() == PageScrollStatus.NULL
				|| !scrollView.isPageScrollEnabled()) {
			int top = getChildAt(0) == null ? 0 : getChildAt(0).getTop();
			int topPosition = getFirstVisiblePosition();
			// The detector sees the event only when the first row is at position 0 with top 0.
			if (top != 0
					|| topPosition != 0
					|| !gestureDetector.onTouchEvent(ev)) {
				scrollView.requestDisallowInterceptTouchEvent(true);

				switch (ev.getAction()) {
				case MotionEvent.ACTION_UP:
					scrollView.requestDisallowInterceptTouchEvent(false);
					break;
				default:
					break;
				}
				super.onTouchEvent(ev);
				return true;
			} else {
				scrollView.requestDisallowInterceptTouchEvent(false);
			}
		}
		// Returns unconsumed either when the page may take over a downward drag, or when page
		// scroll is enabled and the status is another one such as BOTTOM.
		return false;
	}

	class RouteListGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			// A negative distanceY means the finger moved down since the last event.
			if (distanceY < 0) {
				return true;
			}
			return false;
		}
	}


	/**
	 * Every header and footer passed to the three-argument add methods is recorded here, so
	 * clearViews removes exactly those views.
	 */
	private final java.util.List<View> addedHeaders = new java.util.ArrayList<View>();
	private final java.util.List<View> addedFooters = new java.util.ArrayList<View>();

	@Override
	public void addHeaderView(View v, Object data, boolean isSelectable) {
		super.addHeaderView(v, data, isSelectable);
		addedHeaders.add(v);
	}

	@Override
	public void addFooterView(View v, Object data, boolean isSelectable) {
		super.addFooterView(v, data, isSelectable);
		addedFooters.add(v);
	}

	/**
	 * Removes the header and footer views added to the list, so a cached list can be filled again.
	 */
	public void clearViews() {
		// Each recorded view is removed from the ListView, and both lists are then emptied, so a
		// second call does nothing.
		for (View v : addedHeaders) {
			removeHeaderView(v);
		}
		for (View v : addedFooters) {
			removeFooterView(v);
		}
		addedHeaders.clear();
		addedFooters.clear();
	}
}
