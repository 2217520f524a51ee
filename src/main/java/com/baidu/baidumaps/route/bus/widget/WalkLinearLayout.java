/*
 * A LinearLayout that, after drawing its children, tiles the dash-foot bitmap down the timeline x
 * from its top toward its bottom to mark a walking stretch. setWillNotDraw(false) in each
 * constructor lets the overridden draw run.
 */
package com.baidu.baidumaps.route.bus.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.platform.comapi.AppContextHolder;

public class WalkLinearLayout extends LinearLayout {

	/**
	 * Same dp column as the list view, so the dashes line up with the rest of the timeline.
	 */
	private int lineX = 0;

	public WalkLinearLayout(Context context) {
		super(context);
		lineX = DisplayUtil.dipToPx(RouteResultTimeLineListView.iconColumnWidth, AppContextHolder.getContext());
		setWillNotDraw(false);
	}

	public WalkLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		lineX = DisplayUtil.dipToPx(RouteResultTimeLineListView.iconColumnWidth, AppContextHolder.getContext());
		setWillNotDraw(false);
	}

	public WalkLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		lineX = DisplayUtil.dipToPx(RouteResultTimeLineListView.iconColumnWidth, AppContextHolder.getContext());
		setWillNotDraw(false);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		drawDashLine(canvas);
	}

	private void drawDashLine(Canvas canvas) {

		// The bitmap is fetched from resources on every draw.
		Bitmap footIcon = ((BitmapDrawable) getResources().getDrawable(R.drawable.icon_bus_dash_foot)).getBitmap();
		int footHeight = footIcon.getHeight();
		// Only feet that end strictly above the bottom are drawn. Height 35 with foot 10 gives 0,
		// 10 and 20, while height 30 gives just 0 and 10.
		for(int y = 0; y + footHeight < getMeasuredHeight(); y += footHeight) {

			canvas.drawBitmap(footIcon, lineX - footIcon.getWidth() / 2, y, null);
		}
	}

}
