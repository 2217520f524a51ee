/*
 * Week-row calendar view: it reuses the base grid layout with an opaque white container and shows
 * the given day list through a WeekGridAdapter.
 */
package com.baidu.baidumaps.ugc.travelassistant.view.calendar2;

import com.baidu.baidumaps.ugc.travelassistant.view.calendar.adapter.WeekGridAdapter;
import com.baidu.baidumaps.ugc.travelassistant.view.calendar.model.CalendarDay;

import java.util.List;

/**
 * 日历翻页控件(周)
 */
public class WeekCalendarView extends CalendarBaseView{
	
	public WeekCalendarView(CalendarDataManager dateDataManager) {
		super(dateDataManager);
		calendarContainer.setBackgroundColor(0xFFFFFFFF);
	}

	@Override
	public CalendarBaseView setData(List<CalendarDay> datas, int seclention) {
		// Each call creates a new adapter for the given list and attaches it, replacing the
		// earlier adapter and its selection.
		adapter = new WeekGridAdapter(datas);
		adapter.setSelectedIndex(seclention);
		calendarView.setAdapter(adapter);
		return this;
	}
}
