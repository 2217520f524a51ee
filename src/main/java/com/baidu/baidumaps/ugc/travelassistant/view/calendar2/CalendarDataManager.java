/*
 * Builds the day cells for a six-row, Sunday-first grid of 42 cells around a displayed month, and
 * derives a seven-cell week row from the selected index. A single Calendar pinned to day 1 of the
 * displayed month is stepped by nextMonth, previousMonth or setTime. Each step refills one shared
 * days list, which views get back by reference. Trip groups passed to markTripDays are kept and
 * reapplied on every refill, which also rebuilds the week row, so days must be filled before trips
 * are marked or weeks are queried. Selection is a flat cell index; the row and column come from
 * dividing it by seven.
 */
package com.baidu.baidumaps.ugc.travelassistant.view.calendar2;

import android.text.TextUtils;

import com.baidu.baidumaps.ugc.travelassistant.util.TravelUtils;
import com.baidu.baidumaps.ugc.travelassistant.view.calendar.model.CalendarDay;
import com.baidu.entity.pb.TaResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 负责日期一些数据的更新
 */
public class CalendarDataManager {

	/**
	 * Left on day 1 of the displayed month between calls; fillDays steps it back and forward a
	 * month and then restores it.
	 */
	private Calendar calendar;
	private int firstWeekday;
	/**
	 * Year and zero-based month at construction time; used to find today's cell and by
	 * isCurrentMonth.
	 */
	private int initialYear;
	private int initialMonth;
	private int displayMonth;
	private int displayYear;
	private int today;      // 今天所在的日期
	private int todayIndex; // 当前日期所在第几个，从0开始
	private int selectedIndex; // 当前选中的索引
	private int selectedRow; // 当前选中的行，一共6行，从0开始
	private int selectedColumn; // 当前选中的列，从0开始，周日为0，周一为1
	/**
	 * Number of cells from the previous month placed before day 1; it is 0 when the month starts
	 * on a Sunday.
	 */
	private int leadingDays;
	/**
	 * Number of cells from the next month placed after the last day, so the grid always totals 42.
	 */
	private int cellCount;
	/**
	 * One-based grid position of day 1, equal to leadingDays + 1; it stays -1 until the first
	 * fill.
	 */
	private int gridStart;
	private ArrayList<CalendarDay> days;
	private List<CalendarDay> weekDays;
	/**
	 * The last non-null list given to markTripDays; it is reapplied after each refill.
	 */
	private List<TaResponse.MLTripGroup> tripGroups;

	public CalendarDataManager() {
		selectedIndex = -1;
		selectedColumn = -1;
		todayIndex = -1;
		selectedRow = -1;
		gridStart = -1;

		calendar = Calendar.getInstance();
		initialYear = calendar.get(Calendar.YEAR);
		initialMonth = calendar.get(Calendar.MONTH);
		today = calendar.get(Calendar.DATE);

		displayMonth = initialMonth;
		displayYear = initialYear;
		// Pinning to day 1 makes DAY_OF_WEEK give the weekday the month starts on. It also keeps
		// month steps from drifting, since adding months clamps a day like the 31st to a shorter
		// month.
		calendar.set(Calendar.DATE, 1);
	}

	public int getYear() {
		return displayYear;
	}

	public int getMonth() {
		// Converts to a one-based month for display; displayMonth itself is zero-based, like
		// Calendar.MONTH.
		return displayMonth + 1;
	}

	public int getTodayIndex() {
		return todayIndex;
	}

	public List<CalendarDay> getMonthDays() {
		return getGridDays();
	}

	public List<CalendarDay> nextMonth() {
		// displayMonth and displayYear are tracked by hand alongside the Calendar and wrap 11 to 0
		// with a year increment; for example, December 2014 becomes January 2015.
		displayMonth++;
		calendar.add(Calendar.MONTH, 1);
		if (displayMonth > 11) {
			displayMonth -= 12;
			displayYear++;
		}
		todayIndex = -1; // 重置今天的索引
		// fillDays sets todayIndex again only when the new month holds today, so for any other
		// month it stays -1.
		return getMonthDays();
	}

	public List<CalendarDay> previousMonth() {
		displayMonth--;
		calendar.add(Calendar.MONTH, -1);
		if (displayMonth < 0) {
			displayMonth += 12;
			displayYear--;
		}
		todayIndex = -1; // 重置今天的索引
		return getMonthDays();
	}

	/**
	 * 得到日期数据列表
	 * 
	 * @return
	 */
	public List<CalendarDay> getGridDays() {
		fillDays();
		return days;
	}

	/**
	 * 计算网格起始位置和网格单元个数(周日为一周第一天)
	 */
	private void computeGridMetrics() {
		firstWeekday = calendar.get(Calendar.DAY_OF_WEEK);
		// Calendar.SUNDAY is 1, so a month starting on a Wednesday (DAY_OF_WEEK 4) gets 3 leading
		// cells.
		leadingDays = firstWeekday - Calendar.SUNDAY;
		// Counts the cells left after the leading and in-month days; for example, 42 - 31 - 3 = 8
		// trailing cells.
		cellCount = (6 * 7)
				- calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
				- leadingDays;
	}

	private void fillDays() {
		// The same list object is reused, so lists handed out earlier change with every refill.
		if (days != null) {
			days.clear();
		} else {
			days = new ArrayList<CalendarDay>();
		}
		computeGridMetrics();

		// 填充上个月的日期
		calendar.add(Calendar.MONTH, -1);
		int actualCount = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Adds the last leadingDays dates of the previous month; with a 30-day month and 3 leading
		// cells this gives 28, 29 and 30.
		for (int i = actualCount - leadingDays + 1; i < actualCount + 1; i++) {
			CalendarDay addDate = new CalendarDay();
			addDate.setDayText(i + "");
			addDate.setMonthText((calendar.get(Calendar.MONTH) + 1) + "");
			addDate.setYearText(calendar.get(Calendar.YEAR) + "");
			addDate.setCurrentMonth(false);
			addDate.setHasTrip(false);

			days.add(addDate);
		}
		// gridStart is one-based; with 3 leading cells, day 1 sits at index 3 and gridStart is 4.
		gridStart = days.size()  + 1;

		// 填充本月
		calendar.add(Calendar.MONTH, 1);
		actualCount = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int i = 1; i < actualCount + 1; i++) {
			CalendarDay addDate = new CalendarDay();
			addDate.setHasTrip(false);
			// Today is marked only when both the month and the year match construction time.
			// Marking it also moves the selection to today, replacing any earlier selection.
			if (today == i && calendar.get(Calendar.MONTH) == initialMonth && calendar.get(Calendar.YEAR) == initialYear) {
				addDate.setToday(true);
				todayIndex = days.size();
				selectedIndex = todayIndex;
			} else {
				addDate.setToday(false);
			}
			addDate.setDayText(i + "");
			addDate.setMonthText((calendar.get(Calendar.MONTH) + 1) + "");
			addDate.setYearText(calendar.get(Calendar.YEAR) + "");
			addDate.setCurrentMonth(true);

			days.add(addDate);
		}

		// 填充下个月
		++cellCount;
		calendar.add(Calendar.MONTH, 1);
		for (int i = 1; i < cellCount; i++) {
			CalendarDay addDate = new CalendarDay();
			addDate.setHasTrip(false);
			addDate.setDayText(i + "");
			addDate.setMonthText((calendar.get(Calendar.MONTH) + 1) + "");
			addDate.setYearText(calendar.get(Calendar.YEAR) + "");
			addDate.setCurrentMonth(false);

			days.add(addDate);
		}
		// Steps back from the next month so calendar is on the displayed month again.
		calendar.add(Calendar.MONTH, -1);
		// Reapplies the stored trips to the new cells; nothing happens if no list was ever set.
		markTripDays(tripGroups);
	}

	/**
	 * 设置当前选中的日期索引
	 * 
	 * @param selection
	 */
	public void setSelection(int selection) {
		selectedIndex = selection;
	}

	public int getSelection() {
		return selectedIndex;
	}

	/**
	 * 设置周日历的当前选中索引
	 * 
	 * @param weekSelection
	 */
	public void setWeekSelection(int weekSelection) {
		// Relies on selectedRow from the last updateWeekDays, so the week row must already be
		// built; for example, row 2 with column 3 gives index 17.
		selectedIndex = selectedRow * 7 + weekSelection;
	}

	/**
	 * 获取当前选中的列
	 * 
	 * @return
	 */
	public int getSelectedColumn() {
		return selectedColumn;
	}

	/**
	 * 得到周日期数据列表
	 * 
	 * @return
	 */
	public List<CalendarDay> getWeekDays() {
		updateWeekDays();
		return weekDays;
	}
	
	public List<CalendarDay> getAllDays() {
		return days;
	}

	private void updateWeekDays() {
		if (weekDays != null) {
			weekDays.clear();
		} else {
			weekDays = new ArrayList<CalendarDay>();
		}
		// selectedIndex must be in 0..41 here; for example, 17 gives row 2, column 3 and cells 14
		// to 20.
		selectedRow = selectedIndex / 7;
		selectedColumn = selectedIndex % 7;
		for (int i = selectedRow * 7; i < (selectedRow + 1) * 7; i++) {
			weekDays.add(days.get(i));
		}
	}

	/**
	 * 获取项目Id
	 * 
	 * @param position
	 * @return
	 */
	public long getItemId(int position) {
		// The id is the time in seconds stored by markTripDays, or 0 for a cell without a trip or
		// before any fill.
		long itemId = 0;
		if (days != null) {
			CalendarDay itemEntity = days.get(position);
			itemId = itemEntity.getTimeStamp();
		}
		return itemId;
	}

	/**
	 * 获取周的项目Id
	 * 
	 * @param position
	 * @return
	 */
	public long getWeekItemId(int position) {
		long itemId = 0;
		if (weekDays != null) {
			CalendarDay itemEntity = weekDays.get(position);
			itemId = itemEntity.getTimeStamp();
		}
		return itemId;
	}

	/**
	 * 获取月份对应的中文数字
	 * 
	 * @param index
	 * @return
	 */
	public String getMonthText(int index) {
		// Returns the Chinese numeral for months 1 to 12, and null for any other index.
		String mounthTest = null;
		if (index > 0 && index <= 12) {
			switch (index) {
			case 1:
				mounthTest = "一";
				break;
			case 2:
				mounthTest = "二";
				break;
			case 3:
				mounthTest = "三";
				break;
			case 4:
				mounthTest = "四";
				break;
			case 5:
				mounthTest = "五";
				break;
			case 6:
				mounthTest = "六";
				break;
			case 7:
				mounthTest = "七";
				break;
			case 8:
				mounthTest = "八";
				break;
			case 9:
				mounthTest = "九";
				break;
			case 10:
				mounthTest = "十";
				break;
			case 11:
				mounthTest = "十一";
				break;
			case 12:
				mounthTest = "十二";
				break;
			}
		}
		return mounthTest;
	}

	/**
	 * 设置月份
	 * 
	 */
	public void setTime(long timeStame) {
		Calendar dayCalendar = Calendar.getInstance();
		// The argument is in seconds, like the trip group days.
		dayCalendar.setTimeInMillis(timeStame * 1000);
		int month = dayCalendar.get(Calendar.MONTH);
		int year = dayCalendar.get(Calendar.YEAR);
		int date = dayCalendar.get(Calendar.DATE);

		// Puts calendar on day 1 of the target month before the grid is refilled.
		calendar.set(year, month, 1);
		displayMonth = month;
		displayYear = year;
		todayIndex = -1; // 重置今天的索引
		// The refill sets gridStart, which the selection below needs. Any selection of today made
		// during the fill is then replaced by the given date.
		getGridDays();
		
		// 设置选中的items
		selectedIndex = gridStart + date - 2;
		// The given date's cell is gridStart + date - 2; for example, gridStart 4 and date 10 give
		// index 12, so the week row built here is row 1 and the column is 5.
		updateWeekDays();
	}

	/**
	 * 是否有行程组
	 * 
	 * @param data
	 * @return
	 */
	private boolean hasTripGroup(TaResponse.MLTripGroup data) {
		// A group counts only if some entry has a gtype of trip, flight or train; a null group, or
		// one with no such entry, gives false.
		boolean result = false;
		if (data != null) {
			for (int i = 0; i < data.getDataCount(); i++) {
				if (data.getData(i) != null) {
					TaResponse.MLTripGroupData info = data.getData(i);
					if (info != null && info.hasGtype()) {
						String gtype = info.getGtype();
						if (!TextUtils.isEmpty(gtype)
								&& (gtype.equals("trip")
										|| gtype.equals("flight") || gtype
											.equals("train"))) {
							result = true;
							break;
						}
					}
				}
			}
		}
		return result;
	}
	
	private String formatDate(CalendarDay item) {
		if (item == null) return "";
		String year = item.getYearText();
		String mounth = item.getMonthText();
		String day = item.getDayText();
		
		// Zero-pads month and day to match a yyyy.MM.dd pattern; for example, 2014, 5 and 1 give
		// 2014.05.01. The texts must be numeric, or valueOf throws.
		if (Integer.valueOf(mounth) < 10) {
			mounth = "0" + mounth;
		}

		if (Integer.valueOf(day) < 10) {
			day = "0" + day;
		}

		return year + "." + mounth + "." + day;
	}

	/**
	 * 标记当月有行程的天数
	 * @param list 行程列表
	 */
	public void markTripDays(List<TaResponse.MLTripGroup> list) {
		// A null list leaves the earlier marks and the stored list unchanged.
		if (list != null) {
			tripGroups = list;
			// Clears every mark first, so trips from an earlier list or month do not linger.
			for (CalendarDay cell : days) {
				cell.setHasTrip(false);
				cell.setTimeStamp(0);
			}
			Calendar calendar = Calendar.getInstance();
			for (int i = 0; i < list.size(); i++) {
				long time = list.get(i).getDay();
				calendar.setTimeInMillis(time * 1000);
				if (hasTripGroup(list.get(i))) {
					for (int j = 0; j < days.size(); j++) {
						CalendarDay item = days.get(j);
						String dayString = formatDate(item);
						// Formats the trip day, converted from seconds, with the same pattern as
						// formatDate so the two strings can be compared.
						String day = TravelUtils.formatTime(time * 1000, "yyyy.MM.dd");
						if (!TextUtils.isEmpty(dayString)
								&& !TextUtils.isEmpty(day)
								&& dayString.equals(day)) {
							days.get(j).setHasTrip(true);
							days.get(j).setTimeStamp(time);
							// The 42 cells cover consecutive dates, so each date appears at most
							// once and the first match is the only one.
							break;
						}
					}
				}
			}
			// Rebuilds the week row from the updated cells; this needs a valid selectedIndex.
			updateWeekDays();
		}
	}
	public boolean isWeekItemClickable(int postion){
		// Requires the week row to have been built. A position out of range gives false; any other
		// position reports whether that day has a trip.
		if(postion < 0 || postion>=weekDays.size())
			return false;
		else{
			return weekDays.get(postion).hasTrip();
		}
	}
	
	public boolean isItemClickable(int position){
		if(position < 0 || position >= days.size())
			return false;
		return days.get(position).hasTrip();
	}
	
	public boolean isCurrentMonth() {
		// True only while the displayed month is the one that was current at construction.
		return (displayMonth == initialMonth) && (displayYear == initialYear);
	}

	/** Same as getItemId. */
	public long getMonthDayTime(int position) {
		return getItemId(position);
	}

	/** Same as getWeekItemId. */
	public long getWeekDayTime(int position) {
		return getWeekItemId(position);
	}

	/** Same as getSelection. */
	public int getMonthSelection() {
		return getSelection();
	}

	/** Same as getSelection. */
	public int getSelectedMonthPosition() {
		return getSelection();
	}

	/** Same as getSelectedColumn. */
	public int getWeekSelection() {
		return getSelectedColumn();
	}

	/** Days of the month last filled (same as getAllDays). */
	public List<CalendarDay> getSelectedMonthDays() {
		return getAllDays();
	}

	/** Days of the month with trip marks applied (same as getAllDays). */
	public List<CalendarDay> getUpdatedMonthDays() {
		return getAllDays();
	}

	/** Same as isCurrentMonth. */
	public boolean isFirstMonth() {
		return isCurrentMonth();
	}

	/** Same as isItemClickable. */
	public boolean monthDayHasTrip(int position) {
		return isItemClickable(position);
	}

	/** Same as isWeekItemClickable. */
	public boolean weekDayHasTrip(int position) {
		return isWeekItemClickable(position);
	}

	/** Same as setSelection. */
	public void selectMonthDay(int position) {
		setSelection(position);
	}

	/** Same as setWeekSelection. */
	public void selectWeekDay(int position) {
		setWeekSelection(position);
	}

	/** Same as setTime. */
	public void selectTime(long timeStamp) {
		setTime(timeStamp);
	}

	/** Same as markTripDays. */
	public void setTripGroups(List<TaResponse.MLTripGroup> list) {
		markTripDays(list);
	}
}
