/*
 * Base for a calendar grid view. It inflates a grid layout once, sets the grid to seven columns,
 * and drives a CalendarBaseAdapter with day lists taken from a shared CalendarDataManager. A
 * subclass's setData must create the adapter before refresh, setSelection, nextMonth,
 * previousMonth or setDays are called, since they all use it. Most setters return this so calls
 * can be chained.
 */
package com.baidu.baidumaps.ugc.travelassistant.view.calendar2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.ugc.travelassistant.view.calendar.adapter.CalendarBaseAdapter;
import com.baidu.baidumaps.ugc.travelassistant.view.calendar.model.CalendarDay;
import com.baidu.baidumaps.ugc.travelassistant.widget.calendarwidget.BMTACalendarView;
import com.baidu.platform.comapi.AppContextHolder;

import java.util.List;

public abstract class CalendarBaseView {
	
	private CalendarDataManager dataManager;
	
	public LayoutInflater inflater = null;
	
	public View contentView;
	public View calendarContainer;

	public CalendarBaseAdapter adapter;
	
	public BMTACalendarView calendarView;
	
	public CalendarBaseView(CalendarDataManager dateDataManager){
		dataManager = dateDataManager;
		// Uses the application-wide context and inflates with no parent view, so contentView is
		// not attached anywhere until a caller adds it.
		inflater = LayoutInflater.from(AppContextHolder.getContext());
		contentView = inflater.inflate(R.layout.travel_assistant_calendar_gridviewlayout, null);
		calendarContainer = contentView.findViewById(R.id.calendar);
		calendarView = (BMTACalendarView) contentView.findViewById(R.id.calendar_view);
		// Seven columns, one per weekday, to match the Sunday-first rows of seven that
		// CalendarDataManager builds.
		calendarView.setNumColumns(7);
	}
	
	// 抽象方法，只能由子类实现
	public abstract CalendarBaseView setData(List<CalendarDay> Days, int seclention);
	
	public View getContentView() {
		return contentView;
	}
	
	/**
	 * 刷新适配器
	 * 
	 * @return
	 */
	public CalendarBaseView refresh() {
		adapter.notifyDataSetChanged();
		return this;
	}
	
	/**
	 * 设置日历默认选择的日期
	 * 
	 * @return
	 */
	public CalendarBaseView setSelection(int seclection) {
		adapter.setSelectedIndex(seclection);
		return this;
	}
	
	public CalendarBaseView setOnItemClickListener(AdapterView.OnItemClickListener listener){
		calendarView.setOnItemClickListener(listener);
		return this;
	}
	
	/**
	 * 设置下一月
	 * 
	 * @return
	 */
	public CalendarBaseView nextMonth(){
		// The manager clears its own day list, refills it and returns it. The selection then moves
		// to today's cell, which is -1 (none) unless the new month is the one the manager started
		// in.
		adapter.setDataList(dataManager.nextMonth());
		int selection = dataManager.getTodayIndex();
		adapter.setSelectedIndex(selection);
		return this;
	}
	
	/**
	 * 设置上一月
	 * 
	 * @return
	 */
	public CalendarBaseView previousMonth(){
		adapter.setDataList(dataManager.previousMonth());
		// Uses the same rule as nextMonth: today's cell is selected, or -1 when the month does not
		// hold today.
		adapter.setSelectedIndex(dataManager.getTodayIndex());
		return this;
	}
	
	public CalendarBaseView setOnScrollListener(BMTACalendarView.OnScrollEventListener listener) {
		calendarView.setOnScrollEventListener(listener);
		return this;
	}
	
	public void setDays(List<CalendarDay> dayList) {
		// Swaps the adapter's list without touching its selection.
		adapter.setDataList(dayList);
	}

	/** Same as getContentView. */
	public View getView() {
		return getContentView();
	}

	/** Same as nextMonth. */
	public CalendarBaseView showNextMonth() {
		return nextMonth();
	}

	/** Same as previousMonth. */
	public CalendarBaseView showPreviousMonth() {
		return previousMonth();
	}
}
