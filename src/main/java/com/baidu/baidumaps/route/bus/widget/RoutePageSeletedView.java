package com.baidu.baidumaps.route.bus.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.baidumaps.common.util.DisplayUtil;

/**
 * Row of page dots under a bus plan detail page: one dot per plan, the shown plan's dot in blue
 * and the others in grey, centred in the view.
 */
public class RoutePageSeletedView extends View {
	private static final int SELECTED_COLOR = Color.parseColor("#3385ff");
	private static final int NORMAL_COLOR = Color.parseColor("#d8d8d8");

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int pageCount = 0;
	private int selectedIndex = 0;
	private int radius;
	private int space;

	public RoutePageSeletedView(Context context) {
		super(context);
		init(context);
	}

	public RoutePageSeletedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RoutePageSeletedView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		radius = DisplayUtil.dipToPx(3, context);
		space = DisplayUtil.dipToPx(6, context);
	}

	/**
	 * Shows count dots with the one at selected highlighted. With one page or fewer no dot is
	 * drawn; a selected index outside 0..count-1 highlights none.
	 */
	public void setPageState(int count, int selected) {
		pageCount = count;
		selectedIndex = selected;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = pageCount * 2 * radius + Math.max(0, pageCount - 1) * space
				+ getPaddingLeft() + getPaddingRight();
		int height = 2 * radius + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (pageCount <= 1) {
			return;
		}
		int total = pageCount * 2 * radius + (pageCount - 1) * space;
		int x = (getWidth() - total) / 2 + radius;
		int y = getHeight() / 2;
		for (int i = 0; i < pageCount; i++) {
			paint.setColor(i == selectedIndex ? SELECTED_COLOR : NORMAL_COLOR);
			canvas.drawCircle(x, y, radius, paint);
			x += 2 * radius + space;
		}
	}
}
