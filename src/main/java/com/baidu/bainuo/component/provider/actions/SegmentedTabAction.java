/*
 * Builds a row of segmented radio buttons from the "tagList" parameter and installs it as the
 * title bar's custom view. Parameters are parsed first, and parse problems or an empty list are
 * reported through the callback before any view is created. Each button's background depends on
 * its position (left, middle, right), and its id is its index. Selection changes go to a
 * RadioCheckedListener that holds the callback.
 */
package com.baidu.bainuo.component.provider.actions;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.baidu.bainuo.component.context.HostContext;
import com.baidu.bainuo.component.environment.AppEnvironment;
import com.baidu.bainuo.component.model.Component;
import com.baidu.bainuo.component.provider.ServiceResult;
import com.baidu.bainuo.component.util.DimensionUtils;
import com.baidu.tuan.core.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SegmentedTabAction extends AbstractUIProvider {

	@Override
	public boolean isAsync() {
		return false;
	}

	@Override
	public void execute(
			HostContext context, JSONObject params, ServiceCallback callback, Component sender,
			String actionName
	) {
		if (context.getTitleView() == null) {
			// Returns without calling the callback when there is no title view.
			Log.e("UIProvider", "titleView is null!!");
			return;
		}

		if (!context.isLoading()) {
			callback.onResult(ServiceResult.create(50012L, "get context error"));
			return;
		}

		JSONArray tagList = null;
		int selectIndex = 0;
		try {
			// "tagList" is a JSON array encoded as a string. A missing key yields "", which fails
			// to parse and is reported as 60012.
			tagList = new JSONArray(params.optString("tagList", ""));
			if (params.has("selectIndex")) {
				// A "selectIndex" that is present but not an int throws, and is also reported as
				// 60012.
				selectIndex = params.getInt("selectIndex");
			}
		} catch (Exception e) {
			callback.onResult(ServiceResult.create(60012L, "json parse error"));
			return;
		}
		// A parsed but empty array is reported with code -1.
		if (tagList == null || tagList.length() <= 0) {
			callback.onResult(ServiceResult.create(-1, "json parse invalid"));
			return;
		}
		/**
		 * 标签为空，直接返回
		 */
		if (tagList.length() <= 0) {
			callback.onResult(ServiceResult.create(-1, "json parse invalid"));
			return;
		}

		Activity activity = context.getActivityContext();

		RadioGroup radioGroup = new RadioGroup(activity);
		RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
				RadioGroup.LayoutParams.WRAP_CONTENT,
				RadioGroup.LayoutParams.WRAP_CONTENT
		);
		radioGroup.setOrientation(LinearLayout.HORIZONTAL);
		radioGroup.setLayoutParams(lp);
		radioGroup.setGravity(Gravity.CENTER);

		// Text size (13dp), button size (70x30dp) and the text colour selector are applied the
		// same way to every tab; only the background differs by position.
		for (int i = 0; i < tagList.length(); i++) {
			String text = "";
			try {
				// If an entry cannot be read, the tab is still created with an empty label.
				text = tagList.getString(i);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A selectIndex outside 0..length-1 leaves every tab unchecked.
			boolean checked = selectIndex == i ? true : false;

			int resId = AppEnvironment.getResourceId(
					"component_radiobutton_background_middle_selector",
					"drawable"
			);
			// Position picks the background. With 3 tags, index 0 is left, 1 is middle and 2 is
			// right. With 2 tags there is left and right only. With 1 tag the single button gets
			// the left selector, because i == 0 is tested first.
			if (i == 0) {
				resId = AppEnvironment.getResourceId(
						"component_radiobutton_background_left_selector",
						"drawable"
				);
			} else if (i == (tagList.length() - 1)) {
				resId = AppEnvironment.getResourceId(
						"component_radiobutton_background_right_selector",
						"drawable"
				);
			}

			RadioButton radioButton = new RadioButton(context.getActivityContext());

			radioButton.setGravity(Gravity.CENTER);
			radioButton.setText(text);
			radioButton.setChecked(checked);
			// An empty StateListDrawable removes the radio circle, so only the background selector
			// shows the state.
			radioButton.setButtonDrawable(new StateListDrawable());
			radioButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			radioButton.setBackgroundResource(resId);
			Context mContext = context.getActivityContext();
			radioButton.setTextColor(
					mContext
							.getResources()
							.getColorStateList(
									AppEnvironment
											.getResourceId(
													"component_radiobutton_text_selector",
													"color"
											)
							)
			);
			RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
					DimensionUtils.dipToPx(mContext, 70),
					DimensionUtils.dipToPx(mContext, 30)
			);
			radioButton.setLayoutParams(layoutParams);
			// The id is the tab index, so the RadioGroup reports the index of the checked tab.
			radioButton.setId(i);
			radioGroup.addView(radioButton);
		}

		// Attached after the buttons were created and checked, so the initial selection does not
		// trigger the listener.
		radioGroup.setOnCheckedChangeListener(new RadioCheckedListener(this, callback));
		context.getTitleView().setCustomView(radioGroup);
	}

}
