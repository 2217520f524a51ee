/*
 * Paints a vertical route timeline over a list's visible children at a fixed x. Each child's
 * Integer tag picks what is drawn. Type 0 and type 1 get the start and end icons centred on the
 * row. Types 3 and 4 get two colored dots joined by a line. Type 2 gets nothing. drawTimeLine
 * walks the children from top to bottom, carrying the previous row's end y and type so it can fill
 * the gap before the next icon with repeated dash-foot bitmaps.
 */
package com.baidu.baidumaps.route.bus.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.mapframework.widget.CustomListView;
import com.baidu.platform.comapi.AppContextHolder;

public class RouteResultTimeLineListView extends CustomListView {

	//时间线的横向位置（dp）
	public static final int  iconColumnWidth = 56;
	/**
	 * Timeline x in pixels, from iconColumnWidth via DisplayUtil.dipToPx. Every icon and dash is
	 * centred on it, and the sibling layouts compute the same value so their drawings line up.
	 */
	private int lineX = 0;

	private Bitmap startPointIcon;
	private Bitmap endPointIcon;
	private Bitmap dashFootIcon;

	public RouteResultTimeLineListView(Context context) {
		super(context);
		lineX = DisplayUtil.dipToPx(iconColumnWidth, AppContextHolder.getContext());
		loadIcons();
	}

	public RouteResultTimeLineListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		lineX = DisplayUtil.dipToPx(iconColumnWidth, AppContextHolder.getContext());
		loadIcons();
	}

	public RouteResultTimeLineListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		lineX = DisplayUtil.dipToPx(iconColumnWidth, AppContextHolder.getContext());
		loadIcons();
	}

	private void loadIcons() {

		// The casts require each drawable to be a BitmapDrawable; any other kind throws
		// ClassCastException here.
		startPointIcon = ((BitmapDrawable)getResources().getDrawable(R.drawable.icon_bus_detail_startpoint)).getBitmap();
		endPointIcon = ((BitmapDrawable)getResources().getDrawable(R.drawable.icon_bus_detail_endpoint)).getBitmap();
		dashFootIcon = ((BitmapDrawable)getResources().getDrawable(R.drawable.icon_bus_dash_foot)).getBitmap();
	}

	public void drawTimeLine(Canvas canvas) { //描绘整条路线

		// Holds the y where the previous row's drawing ended; the dashes above the current row
		// start from it.
		int lastItemBottom = 0;
		int lastItemType = 0;
		int itemSpace = DisplayUtil.dipToPx(2, AppContextHolder.getContext());
		for(int i=0; i < super.getChildCount(); i++) {

			View item = super.getChildAt(i);
			// Every child needs an Integer tag; a missing tag unboxes null and throws.
			int nowItemType = (Integer) item.getTag();

			int iconTopY = 0;
			if(nowItemType == 2) { //此类型不画图标，只让下一项连上虚线

				// Only the type is recorded, and lastItemBottom keeps the earlier row's value.
				// That way the next row's dashes span straight across this row.
				lastItemType = nowItemType;
				continue;
			} else {

				Bitmap icon = null;
				int connectItemBottom = 0;

				switch(nowItemType) {
				case 0:
					icon = startPointIcon;
					break;

				case 1:
					icon = endPointIcon;
					break;

				case 3:
				case 4:

					// Rows of type 3 or 4 must also carry an Integer color tag under
					// bus_line_color.
					int lineColor = (Integer) item.getTag(R.id.bus_line_color);
					icon = LineStyleFactory.createLineDotIcon(lineColor);
					Paint linPaint = LineStyleFactory.createLinePaint(lineColor);

					View node = item.findViewById(R.id.busresult_rl_click);

					// The upper dot is centred on the node's top edge and the lower dot on its
					// bottom edge, both shifted into list coordinates by item.getTop(). For
					// example, with item top 100, node top 10, node bottom 60 and icon height 10,
					// the dots sit at 95 and 155.
					iconTopY = item.getTop() + node.getTop() - icon.getHeight() / 2;
					canvas.drawBitmap(icon, getIconX(icon), iconTopY, null); //画上站点
					connectItemBottom = item.getTop() + node.getBottom() - icon.getHeight() / 2;
					canvas.drawBitmap(icon, getIconX(icon), connectItemBottom, null); //画下站点
					canvas.drawLine(lineX, iconTopY + icon.getHeight(), lineX, connectItemBottom, linPaint); //画连接线

					View otherRow = item.findViewById(R.id.busresult_rl_otherlines);
					if(otherRow.getVisibility() == View.VISIBLE) { //如果显示其他线路，连接线直接贴到底部

						// When the other-lines row is shown, the next gap's dashes start at the
						// item's bottom instead of below the lower dot.
						connectItemBottom = item.getBottom();
					}
					break;
				default:
					break;
				}

				if((nowItemType != 3) &&
						(nowItemType != 4)) {

					iconTopY = getIconY(item, icon);
					canvas.drawBitmap(icon, getIconX(icon), getIconY(item, icon), null);

					if(nowItemType == 0) { //当是起点时，虚线从起点图标底部开始

						// For the start icon the following dashes begin below the icon. For the
						// end icon iconTopY stays at the icon's top, so the dashes arriving from
						// above stop short of it.
						iconTopY += icon.getHeight();
					}
				}

				if(i > 0) {
					int dashLineYStart = lastItemBottom;
					int dashLineYEnd = iconTopY;

					// A gap is dashed after a type 2 row or when needsDashedLine agrees. Dashes
					// start 2*itemSpace+2 below the previous end and continue while y+2*itemSpace
					// is above the next icon top. With itemSpace 4, previous end 155, next top 200
					// and foot height 10, feet land at 165, 175 and 185.
					if(lastItemType == 2 ||
							needsDashedLine(nowItemType, lastItemType)) {

						//虚线两端各留出间距
						for(int y=dashLineYStart + 2 * itemSpace + 2; y + 2 * itemSpace < dashLineYEnd; y+=dashFootIcon.getHeight()) {

							canvas.drawBitmap(dashFootIcon, lineX - dashFootIcon.getWidth() / 2, y, null);
						}
					}
				}

				// The lower dot's y, when set, takes precedence as the end point for the next gap.
				lastItemBottom = iconTopY;
				if(connectItemBottom != 0) {

					lastItemBottom = connectItemBottom;
				}
				lastItemType = nowItemType;
			}
		}
	}

	private int getIconX(Bitmap icon) {

		return lineX - icon.getWidth() / 2;
	}

	private int getIconY(View item, Bitmap icon) {

		return getCenterY(item) - icon.getHeight() / 2;
	}

	private int getCenterY(View item) {

		return (item.getTop() + item.getBottom()) / 2;
	}

	/**
	 * && binds tighter than ||, so this is true when a segment follows the start or the end
	 * follows a segment. For example, (3,0) and (1,4) are true, while (3,4) is false.
	 */
	public boolean needsDashedLine(int nowItemType, int lastItemType) {

		return (nowItemType == 3 ||
				nowItemType == 4) &&
				(lastItemType == 0) ||
				(lastItemType == 3 ||
				lastItemType == 4) &&
				(nowItemType == 1);
	}
}
