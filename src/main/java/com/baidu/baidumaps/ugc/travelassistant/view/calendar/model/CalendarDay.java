/*
 * Plain mutable holder for one cell of a calendar grid. The date parts are kept as decimal
 * strings, and flags record whether the cell is in the displayed month, is selected, is today, has
 * a trip or is clickable, plus a time value. It has no logic of its own: each field is read and
 * written only through its getter and setter pair.
 */
package com.baidu.baidumaps.ugc.travelassistant.view.calendar.model;

/**
 * 日期实体类
 * 
 * 
 */
public class CalendarDay {
	String weekText; // 一
	String dayText; // 1
	String monthText;// 5
	String yearText;// 2014
	boolean currentMonth = false; // 是否当前月份的日期
	boolean checked;
	boolean today;
	/**
	 * CalendarDataManager sets this from its trip marking, and its clickability checks report
	 * exactly this flag.
	 */
	boolean hasTrip;
	boolean clickable;
	/**
	 * Holds the trip group's day value in seconds, as set by the trip marking. It is 0 on cells
	 * without a trip, and that 0 is then also the item id of the day.
	 */
	long timeStamp;

	public String getMonthText() {
		return monthText;
	}

	public void setMonthText(String mounthText) {
		this.monthText = mounthText;
	}

	public String getYearText() {
		return yearText;
	}

	public void setYearText(String yearText) {
		this.yearText = yearText;
	}

	public boolean isCurrentMonth() {
		return currentMonth;
	}

	public void setCurrentMonth(boolean nowMounth) {
		currentMonth = nowMounth;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean isChecked) {
		this.checked = isChecked;
	}

	public boolean isToday() {
		return today;
	}

	public void setToday(boolean isToday) {
		this.today = isToday;
	}
	
	public boolean hasTrip() {
		return hasTrip;
	}
	
	public void setHasTrip(boolean isHasTA) {
		this.hasTrip = isHasTA;
	}
	
	public boolean isClickable() {
		return clickable;
	}

	public void setClickable(boolean isClickbale) {
		this.clickable = isClickbale;
	}

	public String getWeekText() {
		return weekText;
	}

	public void setWeekText(String weekText) {
		this.weekText = weekText;
	}

	public String getDayText() {
		return dayText;
	}

	public void setDayText(String dayText) {
		this.dayText = dayText;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

}
