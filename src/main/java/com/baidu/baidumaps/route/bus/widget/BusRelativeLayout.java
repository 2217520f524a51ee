package com.baidu.baidumaps.route.bus.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root of a bus or subway leg row in the route detail timeline. The timeline itself is drawn by
 * RouteResultTimeLineListView from the row's tags; this type lets the screenshot code tell bus
 * rows apart from walk rows (WalkLinearLayout) and start/end rows (SENodeRelativeLayout).
 */
public class BusRelativeLayout extends RelativeLayout {

	public BusRelativeLayout(Context context) {
		super(context);
	}

	public BusRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BusRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
