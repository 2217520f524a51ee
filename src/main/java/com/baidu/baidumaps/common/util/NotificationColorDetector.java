/*
 * Finds the text color that the system uses for notification titles. It builds a throwaway
 * notification with a marker title, inflates its content view, and searches the view tree for a
 * TextView holding that title. The result lives in static fields shared by all callers.
 * isLightNotification runs the detection, and isPureColor and getTextColor report the color from
 * the most recent run.
 */
package com.baidu.baidumaps.common.util;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NotificationColorDetector {
	private static String titleText = "我是测试颜色的通知栏title";
	private static boolean found = false;
	/**
	 * Stays black until a detection runs, so the getters return black if called before
	 * isLightNotification.
	 */
	private static int textColor = Color.BLACK;
	
	private static boolean findTitleText(ViewGroup gp) {
		// The flag is reset so that a match from an earlier run does not carry over.
		found = false;
		searchTitleView(gp);
		return found;
	}

	private static void searchTitleView(ViewGroup viewGroup) {
		if (viewGroup == null) return;
		int childNum = viewGroup.getChildCount();
		for (int i = 0; i < childNum; i++) {
			View childAt = viewGroup.getChildAt(i);
			if (childAt instanceof TextView) {
				TextView tv = ((TextView) childAt);
				String szText = tv.getText().toString();
				if (titleText.equals(szText)) {
					textColor = tv.getTextColors().getDefaultColor();
					found = true;
					// This return leaves only the current recursion level; enclosing loops
					// continue scanning their remaining children.
					return;
				}
			} else if (childAt instanceof ViewGroup) {
				searchTitleView((ViewGroup) childAt);
			}
		}
	}

	/**
	 * 构建一个测试通知并展开其布局，读取标题文字的颜色；找不到标题时按白色处理
	 * @param context
	 */
	@SuppressLint("NewApi")
	private static void detectNotificationColor(Context context) {
		textColor = Color.BLACK;
		try {
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
							.setContentText("MapNotification").setContentTitle(titleText);

			Notification ntf = builder.build();

			LinearLayout group = new LinearLayout(context);
			ViewGroup event = (ViewGroup) ntf.contentView.apply(context, group);
			if (!findTitleText(event)) {
				// A title that cannot be found is treated as white text, the same as a failure to
				// build or inflate the view.
				textColor = Color.WHITE;
			}
			// The inflated view is detached from the temporary parent once its color has been
			// read.
			group.removeAllViews();

		} catch (Exception e) {
			textColor = Color.WHITE;
		}
	}
	
	public static boolean isLightNotification(Context context) {
		// Detection runs again on every call, so each call builds and inflates a new notification
		// view.
		detectNotificationColor(context);
		int deltaBlack = Math.abs(Color.BLACK) - Math.abs(textColor);
		int deltaWhite = Math.abs(textColor) - Math.abs(Color.WHITE);
		return deltaWhite < deltaBlack;
	}

	public static boolean isPureColor() {
		if (textColor == Color.BLACK || textColor == Color.WHITE)
			return true;
		return false;

	}

	public static int getTextColor() {
		return textColor;
	}

}
