/*
 * Declares the statistics contract for components on top of StatisticsService. The three page
 * methods are defaults that map onto the abstract track methods, so implementers only supply
 * trackEvent, trackFailure and trackEventValue.
 */
package com.baidu.bainuo.component.service;

import android.content.Context;

import com.baidu.bainuo.component.model.Component;
import com.baidu.tuan.core.statisticsservice.StatisticsService;

/**
 * 统计服务接口
 */
public interface ComponentStatistics extends StatisticsService {

	/**
	 * 统计组件事件
	 */
	public void trackEvent(Context context, Component component, String url);
	
	/**
	 * 统计组件异常事件
	 */
	public void trackFailure(Context context, Component component, String url);
	
	/**
	 * 统计组件事件 Value
	 */
	public void trackEventValue(Context context, Component component, String url,
			String key, long value);

	/**
	 * 进入组件页面（同 trackEvent）
	 */
	default void enterPage(Context context, Component component, String page) {
		trackEvent(context, component, page);
	}

	/**
	 * 离开组件页面（同 trackFailure）
	 */
	default void leavePage(Context context, Component component, String page) {
		trackFailure(context, component, page);
	}

	/**
	 * 页面停留时长（同 trackEventValue）
	 */
	default void reportPageDuration(Context context, Component component, String compId, String page, long duration) {
		// compId goes into the url slot and page into the key slot, so the duration is recorded
		// under the page name for that component id.
		trackEventValue(context, component, compId, page, duration);
	}
}
