package com.baidu.baidumaps.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.platform.comapi.AppContextHolder;

public class DisplayUtil {

	/**
	 * Zero means not read yet. After the first read the context passed in is ignored, so later
	 * density changes are not seen.
	 */
	private static float density = 0;
	private static float scaledDensity = 0;
	private static Display cachedDisplay;
	private static int cachedHeight = 0;

	public static float getDensity(Context context) {
		if (density == 0) {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			density = metrics.density;
		}
		return density;
	}

	public static float getScaledDensity(Context context) {
		if (scaledDensity == 0) {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			scaledDensity = metrics.scaledDensity;
		}
		return scaledDensity;
	}

	public static int dipToPx(final int dp, Context context) {
		// Adding 0.5 rounds to the nearest pixel for positive values. For example, 10dp at density
		// 2.75 gives 27.5 + 0.5 = 28px.
		return (int) (0.5f + getDensity(context) * dp);
	}

	public static int dipToPxDefault(final int dp) {
		return (int) (0.5f + getDensity(AppContextHolder.getContext()) * dp);
	}

	/** Same as dipToPx(dp, context). */
	public static int dipToPxDefault(final int dp, Context context) {
		return dipToPx(dp, context);
	}

	public static int pxToDip(final int px, Context context) {
		return (int) (0.5f + px / getDensity(context));
	}

	public static int pxToSp(float px, Context context) {
		return (int) (px / getScaledDensity(context) + 0.5f);
	}

	public static int spToPx(float sp, Context context) {
		float pixels = sp * getScaledDensity(context) + 0.5f;
		return (int) (pixels);
	}

	/**
	 * @param context
	 * @return the screen width in px, or 0 if context is null
	 */
	public static int getScreenWidth(Context context) {

		if (context == null) {
			return 0;
		} else {
			return context.getResources().getDisplayMetrics().widthPixels;
		}
	}

	/**
	 * @param context
	 * @return the screen height in px, or 0 if context is null
	 */
	public static int getScreenHeight(Context context) {
		if (context == null) {
			return 0;
		} else {
			return context.getResources().getDisplayMetrics().heightPixels;
		}
	}

	/**
	 * Update the cached usable height unless the new height is more than a quarter smaller.
	 * 
	 * @param height
	 */
	public static void updateCachedHeight(final int height) {
		// Accepts any increase and any drop of less than a quarter. From 2000, 1600 is taken (400
		// < 500) but 1400 is not (600 >= 500). The first positive height always replaces the
		// initial 0.
		if (cachedHeight >= 0) {
			if (cachedHeight - height < cachedHeight / 4) {
				cachedHeight = height;
			}
		}
	}

	/**
	 * @param context
	 * @return the cached usable height, else the screen height minus the status bar height
	 */
	public static int getUsableHeight(Context context) {
		if (context == null) {
			return 0;
		} else {
			// Zero means no height has been cached yet.
			if (cachedHeight > 0) {
				return cachedHeight;
			} else {
				return getScreenHeight(context) - getStatusBarHeight(context);
			}
		}
	}

	public static Display getDefaultDisplay2(Context context) {
		// The display of the first context passed in is kept for all later calls.
		if (cachedDisplay == null) {
			WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			cachedDisplay = windowManager.getDefaultDisplay();
		}
		return cachedDisplay;
	}

	public static int getDisplayHeight(Context context) {
		Display display = DisplayUtil.getDefaultDisplay2(context);
		return display.getHeight();
	}

	public static int getDisplayWidth(Context context) {
		Display display = DisplayUtil.getDefaultDisplay2(context);
		return display.getWidth();
	}

	/**
	 * @param per
	 * @param context
	 * @return the given percentage of the display height
	 */
	public static int percentOfHeight(float per, Context context) {
		// per is a fraction, not a percentage. For example, 0.25 of a 2000px display gives 500.
		return (int) (per * DisplayUtil.getDisplayHeight(context));
	}

	public static int percentOfWidth(float per, Context context) {
		return (int) (per * DisplayUtil.getDisplayWidth(context));
	}

	/**
	 * @return the height of status bar
	 */
	public static int getStatusBarHeight(Context context) {
		int statusHeight = 0;
		// For an activity, the top of the visible frame is used, which is 0 if the window is
		// unavailable or not laid out. Other contexts assume 25dp rounded up, e.g. 68.75 gives 69
		// at density 2.75.
		if (context instanceof Activity) {
			Rect frame = new Rect();
			Window window = ((Activity) context).getWindow();
			if (window != null) {
				View view = window.getDecorView();
				if (view != null) {
					window.getDecorView().getWindowVisibleDisplayFrame(frame);
				}
			}
			statusHeight = frame.top;
		} else {
			statusHeight = (int) Math.ceil(25 * context.getResources().getDisplayMetrics().density);
		}

		return statusHeight;
	}

	/**
	 * @param context
	 * @return whether the usable height leaves enough room for the zoom bar
	 */
	public static boolean hasRoomForZoomBar(Context context) {
		// A usable height of zero falls back to the application context.
		int sH = getUsableHeight(context);
		if (sH <= 0) {
			context = BaiduMapApplication.getInstance().getApplicationContext();
			sH = getScreenHeight(context) - getStatusBarHeight(context);
		}
		int sHDP = DisplayUtil.pxToDip(sH, context);

		int maxBarHeight = DisplayUtil.pxToDip(495, context);

		int maxTopDP = DisplayUtil.pxToDip(783, context) + 4;
		int maxYBDP = DisplayUtil.pxToDip(114, context);
		// Each constant is converted at the same density. At density 3, a usable height of 2200px
		// gives 733 - 165 - 265 - 38 = 265dp, above the 80dp zoom bar.
		int minH = sHDP - maxBarHeight - maxTopDP - maxYBDP;
		// the remaining height must exceed the zoom bar height
		int zoomDpHeight = DisplayUtil.pxToDip(240, context);
		if (minH > zoomDpHeight) {
			return true;
		}

		return false;
	}

}
