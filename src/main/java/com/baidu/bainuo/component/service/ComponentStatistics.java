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
	public void trackEvent(Context context, Component component, String arg1);
	
	/**
	 * 统计组件异常事件
	 */
	public void trackFailure(Context context, Component component, String arg1);
	
	/**
	 * 统计组件事件 Value
	 */
	public void trackEventValue(Context context, Component component, String arg1,
			String key, long value);
}
