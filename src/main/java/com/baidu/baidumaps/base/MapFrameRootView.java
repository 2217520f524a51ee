/*
 * A RelativeLayout that times its own measure, layout and draw passes with the wall clock and logs
 * each duration under the "MapFrameRoot" tag. Otherwise it behaves like its parent, and the four
 * constructors only forward to the matching RelativeLayout ones.
 */
package com.baidu.baidumaps.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.baidu.platform.comapi.util.LogUtil2;

public class MapFrameRootView extends RelativeLayout {
	public MapFrameRootView(Context context) {
		super(context);
	}

	public MapFrameRootView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapFrameRootView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The four-argument RelativeLayout constructor exists only from API level 21, so the NewApi
	 * lint check is silenced.
	 */
	@SuppressLint("NewApi")
	public MapFrameRootView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * Holds the end time of the latest onLayout call in epoch milliseconds, and stays zero until
	 * the first layout.
	 */
	long lastLayoutTime = 0;

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Only the time spent in the parent's pass between the two clock reads is measured; the
		// logging call itself is left out.
		long st = System.currentTimeMillis();
		super.onLayout(changed, l, t, r, b);
		LogUtil2.log("MapFrameRoot", "onLayout: " + (System.currentTimeMillis() - st) + " ms");
		lastLayoutTime = System.currentTimeMillis();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		long st = System.currentTimeMillis();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		LogUtil2.log("MapFrameRoot", "onMeasure: " + (System.currentTimeMillis() - st) + " ms");
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		long st = System.currentTimeMillis();
		super.dispatchDraw(canvas);
		LogUtil2.log("MapFrameRoot", "dispatchDraw:" + (System.currentTimeMillis() - st));
	}
}
