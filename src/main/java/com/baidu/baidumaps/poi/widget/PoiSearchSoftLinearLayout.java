/*
 * A LinearLayout with no behavior of its own: its three constructors pass straight to the matching
 * LinearLayout constructors.
 */
package com.baidu.baidumaps.poi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PoiSearchSoftLinearLayout extends LinearLayout{
	
	public PoiSearchSoftLinearLayout(Context context) {
		super(context);
	}

	public PoiSearchSoftLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PoiSearchSoftLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
