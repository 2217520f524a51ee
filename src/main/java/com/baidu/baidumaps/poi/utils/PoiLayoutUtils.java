/*
 * Converts the fixed dp sizes of the POI page's bars into pixels and derives panel heights from
 * the screen height minus those bars. Several heights take a 0.618 or 0.382 share of the usable
 * height. They also add getZeroOffset, which returns 0, so that offset changes nothing.
 */
package com.baidu.baidumaps.poi.utils;

import android.content.Context;

import com.baidu.baidumaps.common.util.DisplayUtil;

public class PoiLayoutUtils {

	public static int getBottomBarHeight(Context context) {
		return DisplayUtil.dipToPx(50, context);
	}

	public static int getTopBarHeight(Context context) {
		return DisplayUtil.dipToPx(61, context);
	}

	public static int getTabBarHeight(Context context) {
		return DisplayUtil.dipToPx(45, context);
	}

	public static int getMiddleSpacing(Context context) {
		return DisplayUtil.dipToPx(88, context);
	}

	/**
	 * 屏幕高度
	 */
	public static int getScreenHeight(Context context) {
		// A null context gives 0 instead of throwing.
		return null != context ? context.getResources().getDisplayMetrics().heightPixels
				: 0;
	}

	public static int getStatusBarHeight(Context context) {
		return null != context ? DisplayUtil.getStatusBarHeight(context) : 0;
	}

	// 额外偏移量，当前恒为 0
	public static int getZeroOffset(Context context) {
		return 0;
	}

	public static int getExpandedPanelHeight(Context context) {
		return getUpperPanelHeight(context) + getZeroOffset(context);
	}

	public static int getCollapsedPanelHeight(Context context) {
		return getLowerPanelHeight(context) + getZeroOffset(context);
	}

	public static int getPeekHeight(Context context) {
		// Example: a usable height of 2000 px gives (int) 1236.0 = 1236 px, plus the zero offset.
		return (int) (DisplayUtil.getUsableHeight(context) * 0.618)
				+ getZeroOffset(context);
	}

	public static int getMapAreaHeight(Context context) {
		// Uses the full screen minus the status bar rather than the usable height. Example: (2200
		// − 60) × 0.618 ≈ 1322.5, truncated to 1322.
		return (int) ((DisplayUtil.getScreenHeight(context) - DisplayUtil
				.getStatusBarHeight(context)) * 0.618)
				+ getZeroOffset(context);
	}

	public static int getBaseOffset(Context context) {
		return getZeroOffset(context);
	}

	public static int getUpperPanelHeight(Context context) {
		return DisplayUtil.getUsableHeight(context) - getBottomBarHeight(context);
	}

	public static int getLowerPanelHeight(Context context) {
		return DisplayUtil.getScreenHeight(context)
				- DisplayUtil.getStatusBarHeight(context)
				- getBottomBarHeight(context);
	}

	public static int getHalfHeightFraction(Context context) {
		// Example: at density 3 with a usable height of 2000 px, 2000 × 0.382 = 764, minus the 183
		// px top bar, gives 581 after truncation.
		return (int) (DisplayUtil.getUsableHeight(context) * 0.382 - getTopBarHeight(context));
	}

	public static int getPanelHeightWithMid(Context context, int mid) {
		// A positive mid is subtracted together with both bars. Zero or a negative mid falls back
		// to getHalfHeightFraction.
		if (mid > 0) {
			return DisplayUtil.getUsableHeight(context) - mid - getBottomBarHeight(context) - getTopBarHeight(context);
		}
		return getHalfHeightFraction(context);
	}

	public static int getFullSlideHeight(Context context) {
		return DisplayUtil.getUsableHeight(context) - getTopBarHeight(context) - getBottomBarHeight(context);
	}

	public static int getHeightMinusBottomBar(Context context) {
		return DisplayUtil.getUsableHeight(context) - getTopBarHeight(context);
	}

	public static int getNavBarHeight(Context context) {
		// Looks up the platform's navigation-bar dimen by name. When that resource is absent the
		// id is 0, and the height returned is 0.
		int resId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
		return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
	}

	private static int getLargeHeaderHeight(Context context) {
		return DisplayUtil.dipToPx(203, context);
	}

	private static int getDoubleBottomBarHeight(Context context) {
		return getBottomBarHeight(context) * 2;
	}
}
