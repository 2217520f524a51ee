/*
 * Inflates the add-step item layout into itself, so each instance holds one step's number and
 * divider, ready to be added to a StepView row.
 */
package com.baidu.baidumaps.ugc.travelassistant.widget.commonwidget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.baidu.BaiduMap.R;

/**
 * 单个步骤选项显示
 */

public class StepItemView extends LinearLayout {
	
	public StepItemView(Context context) {
		super(context);
		
		LayoutInflater inflater = LayoutInflater.from(context);
		
		inflater.inflate(R.layout.travel_assistant_add_step_item, this, true);
	}
}
