/*
 * A RelativeLayout that, after its children are drawn, paints a start or end marker at the
 * timeline x plus a dashed walk line. Its Integer tag chooses the case: 0 draws the start icon
 * centred vertically with dashes below it down to the bottom. Any other value draws the end icon
 * with dashes from the top down to it. setWillNotDraw(false) in every constructor makes the
 * overridden draw run for this ViewGroup.
 */
package com.baidu.baidumaps.route.bus.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.platform.comapi.AppContextHolder;

public class SENodeRelativeLayout extends RelativeLayout {
	private Bitmap startPointIcon;
	private Bitmap endPointIcon;
	private Bitmap dashFootIcon;
	/**
	 * Uses the list view's column width so these markers line up with the list's timeline.
	 */
	private int lineX = 0;

	public SENodeRelativeLayout(Context context) {
		super(context);
		lineX = DisplayUtil.dipToPx(RouteResultTimeLineListView.iconColumnWidth, AppContextHolder.getContext());
		setWillNotDraw(false);
	}

	public SENodeRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		lineX = DisplayUtil.dipToPx(RouteResultTimeLineListView.iconColumnWidth, AppContextHolder.getContext());
		setWillNotDraw(false);
	}

	public SENodeRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		lineX = DisplayUtil.dipToPx(RouteResultTimeLineListView.iconColumnWidth, AppContextHolder.getContext());
		setWillNotDraw(false);
	}

	@Override
	public void draw(Canvas canvas) {

		// Children are drawn first, so the icons and dashes land on top of them.
		super.draw(canvas);
		drawNodeIcons(canvas);
	}

	private void drawNodeIcons(Canvas canvas) {

		int itemSpace = DisplayUtil.dipToPx(2, AppContextHolder.getContext());
		Bitmap icon = null;

		// The tag must be a non-null Integer, or the unboxing cast throws.
		int nowItemType = (int) this.getTag();
		if(nowItemType == 0) {

			icon = ((BitmapDrawable) getResources().getDrawable(R.drawable.icon_bus_detail_startpoint)).getBitmap();
		} else {

			icon = ((BitmapDrawable) getResources().getDrawable(R.drawable.icon_bus_detail_endpoint)).getBitmap();
		}
		canvas.drawBitmap(icon, getIconX(icon), getIconTop(icon), null);

		Bitmap footIcon = ((BitmapDrawable) getResources().getDrawable(R.drawable.icon_bus_dash_foot)).getBitmap();
		int footHeight = footIcon.getHeight();
		if(nowItemType == 0) {

			// A foot is drawn while its bottom lies less than 2*itemSpace past the view's bottom.
			// With height 100, icon 20, foot 10 and itemSpace 4, feet land at 60, 70, 80 and 90.
			for(int y = getIconBottom(icon); y + footHeight - itemSpace * 2 < this.getMeasuredHeight();
					y += footHeight) {

				canvas.drawBitmap(footIcon, lineX - footIcon.getWidth() / 2, y, null);
			}
		} else {

			// Feet are drawn while their bottom stays above the icon top. With height 100 and icon
			// 20 the top is 40, so feet land at 0, 10 and 20.
			for(int y = 0; y + footHeight < getIconTop(icon); y += footHeight) {

				canvas.drawBitmap(footIcon, lineX - footIcon.getWidth() / 2, y, null);
			}
		}
	}

	private int getIconX(Bitmap icon) {

		return lineX - icon.getWidth() / 2;
	}

	private int getIconTop(Bitmap icon) {

		// Uses the measured height, so before the first measure this returns minus half the icon
		// height.
		return getMeasuredHeight() / 2 - icon.getHeight() / 2;
	}

	private int getIconBottom(Bitmap icon) {

		return getMeasuredHeight() / 2 + icon.getHeight() / 2;
	}
}
