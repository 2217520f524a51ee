/*
 * A dialog with two wheels that reports the chosen day and time segment through
 * SelectDateTimeListener. The day wheel lists today plus the given number of following days, and
 * the time wheel lists the labels from IntercityRoutePlan.TimeSegments. Views are found and
 * adapters built only in onCreate through initViews, so until then the getters return null or an
 * empty label. The DayWheelAdapter constructor fills the dialog's dateLabels and dateCodes lists,
 * and the getters index these by the day wheel's current item. The select button reports the
 * choice and remembers both wheel positions; the other button restores the remembered positions
 * and closes without reporting.
 */
package com.baidu.baidumaps.route.intercity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.widget.wheel.WheelView;
import com.baidu.baidumaps.widget.wheel.adapter.AbstractWheelAdapter;
import com.baidu.baidumaps.widget.wheel.adapter.ArrayWheelAdapter;
import com.baidu.baidumaps.route.intercity.plan.IntercityRoutePlan;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * 选择日期和时间段的对话框。
 */
public class DateTimeDialog extends Dialog {

	/**
	 * daycount is the number of selectable days after today, so the day wheel shows daycount + 1
	 * entries.
	 */
	public DateTimeDialog(Context context, final SelectDateTimeListener listener, int daycount) {
		super(context, R.style.TimeDialog);
		this.context = context;
		this.listener = listener;
		this.dayCount = daycount;
	}

	public interface SelectDateTimeListener {
		/**
		 * @param dateCode   选择的日期，格式 yyyyMMdd
		 * @param timeCode   选择的时间段Code
		 * @param dateTime   日期文案加时间段文案
		 */
		void onDateTimeSelected(String dateCode, String timeCode, String dateTime);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intercity_datetime_layout);
		initViews();
	}

	private Context context;

	private WheelView dayWheel = null;
	private DayWheelAdapter dayAdapter = null;
	// 日期lable
	private ArrayList<String> dateLabels;
	// 日期code ，格式yyyyMMdd
	private ArrayList<String> dateCodes;
	// 记住上次选中的天和时间
	private int savedDayIndex = 1;

	private WheelView timeWheel = null;
	private ArrayWheelAdapter<String> timeAdapter = null;
	// timewheel选中的index
	// 记住上次选中的天和时间
	private int savedTimeIndex = 0;

	// 可选择的天数(不包括今天)
	private int dayCount = 30;

	private SelectDateTimeListener listener;

	private void initViews() {
		// time segements wheel view
		timeWheel = (WheelView) findViewById(R.id.vw_time_segment);
		timeAdapter = new ArrayWheelAdapter<String>(context,
				IntercityRoutePlan.TimeSegments.getSegmentLabels());
		timeAdapter.setItemResource(R.layout.wheel_text_inercity_item);
		timeAdapter.setItemTextResource(R.id.text);
		timeWheel.setViewAdapter(timeAdapter);
		timeWheel.setVisibility(View.VISIBLE);

		// select button
		this.findViewById(R.id.select).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The listener is called before the positions are saved and the dialog is
						// dismissed. The third argument joins the date label directly to the time
						// label, with no separator between them.
						listener.onDateTimeSelected(
								getSelectedDateCode(), getSelectedTime(),
								getSelectedDate() + getSelectedTimeLabel());
						savedDayIndex = dayWheel.getCurrentItem();
						savedTimeIndex = timeWheel.getCurrentItem();
						DateTimeDialog.this.dismiss();
					}
				});
		// today button
		this.findViewById(R.id.today).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Puts both wheels back to the positions saved at the last select, which
						// drops any scrolling done since then, and closes without calling the
						// listener.
						dayWheel.setCurrentItem(savedDayIndex);
						timeWheel.setCurrentItem(savedTimeIndex);
						DateTimeDialog.this.dismiss();
					}
				});

		// day
		Calendar calendar = Calendar.getInstance(Locale.CHINESE);
		dayWheel = (WheelView) findViewById(R.id.vw_day);
		dayWheel.setVisibility(View.VISIBLE);
		dayAdapter = new DayWheelAdapter(context, calendar, dayCount);
		dayWheel.setViewAdapter(dayAdapter);
		dayWheel.setCurrentItem(savedDayIndex);
	}

	private class DayWheelAdapter extends AbstractWheelAdapter {
		protected DayWheelAdapter(Context context,
								  Calendar calendar, int daycount) {
			super(context, R.layout.whell_text_intercity_day_item,
					0);
			this.calendar = calendar;
			this.dayCount = daycount;

			// These assign the outer dialog's dateLabels and dateCodes fields, so building a new
			// adapter replaces the lists that the getters read.
			dateLabels = new ArrayList<String>();
			dateCodes = new ArrayList<String>();
			weekdays = new ArrayList<String>();
			// Runs from day 0 to dayCount inclusive, which matches getItemsCount. Each pass clones
			// the base calendar, so the base itself is never shifted. With dayCount 30 there are
			// 31 entries: index 0 is today and index 30 is thirty days later.
			for (int day = 0; day <= dayCount; day++) {
				Calendar calendar2 = (Calendar) calendar.clone();
				calendar2.add(Calendar.DAY_OF_YEAR, day);
				// label: M月d日

				SimpleDateFormat format1 = new SimpleDateFormat("M月d日", Locale.CHINESE);
				dateLabels.add(format1.format(calendar2.getTime()));
				// code： yyyyMMdd
				SimpleDateFormat format2 = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
				dateCodes.add(format2.format(calendar2.getTime()));
				// weekday
				SimpleDateFormat format3 = new SimpleDateFormat("EEE", Locale.CHINESE);
				weekdays.add(format3.format(calendar2.getTime()));
			}
			// Set the default text
			setItemTextResource(R.id.time2_monthday);
		}

		@Override
		public View getItem(int index, View convertView,
				ViewGroup parent) {

			Calendar calendar2 = (Calendar) calendar.clone();
			calendar2.add(Calendar.DAY_OF_YEAR, index);

			View view = super.getItem(index, convertView,
					parent);
			// text1: day of week, eg.周四
			TextView weekdayTV = (TextView) view
					.findViewById(R.id.time2_weekday);
			// Index 0 shows no weekday and shows the blue text 今天 in place of its date. The size
			// checks give empty text for any index past the end of the lists.
			if (index == 0) {
				weekdayTV.setText("");
			} else {
				weekdayTV.setText(weekdays.size() > index?weekdays.get(index):"");
			}

			// text2: month + day of month, eg.4月21日
			TextView monthdayTV = (TextView) view
					.findViewById(R.id.time2_monthday);
			if (index == 0) {
				monthdayTV.setText("今天");
				monthdayTV.setTextColor(0xff0000f0);
			} else {
				monthdayTV.setText(dateLabels.size() > index?dateLabels.get(index):"");
				monthdayTV.setTextColor(0xff111111);
			}

			return view;
		}

		@Override
		protected CharSequence getItemText(int index) {
			// Returns empty text because getItem fills the item's two text views itself.
			return "";
		}

		@Override
		public int getItemsCount() {
			return dayCount + 1;
		}

		public String getDateLabel(int index) {
			// Returns null for an index past the end of the label list.
			return dateLabels.size() > index?dateLabels.get(index):null;
		}

		private Calendar calendar;
		private ArrayList<String> weekdays;
		private int dayCount = 30;
	}

	// getters

	/**
	 * @return 返回 选择的日期的Code，格式 yyyyMMdd。
	 */
	public String getSelectedDateCode() {
		// Returns the yyyyMMdd code at the day wheel's current position, or null before initViews
		// has run.
		return (dateCodes != null && dayWheel != null) ?
				dateCodes.get(dayWheel.getCurrentItem()) : null;
	}

	/**
	 * @return 选择的日期（Ｓｔｒing）
	 */
	public String getSelectedDate() {
		return (dateCodes != null && dayWheel != null) ?
				dateLabels.get(dayWheel.getCurrentItem()) : null;
	}

	/**
	 * @return 返回 选择的时间段Code
	 */
	public String getSelectedTime() {
		// Maps the label shown on the wheel back to its code through TimeSegments.getSegmentTime,
		// so the label text must match exactly what TimeSegments supplied.
		return (timeAdapter != null && timeWheel != null) ?
				IntercityRoutePlan.TimeSegments.getSegmentTime(
						timeAdapter.getItemText(timeWheel.getCurrentItem())
								.toString()) : null;
	}

	/**
	 * @return 时间段文案
	 */
	public String getSelectedTimeLabel() {
		String timeLabel = "";
		if (timeAdapter != null && timeWheel != null) {
			String timeAndLabel = timeAdapter.getItemText(
					timeWheel.getCurrentItem()).toString();
			// Keeps only the text before the first '(', so a label such as "abc(def)" gives "abc".
			// A label with no '(' gives an empty string.
			if (timeAndLabel.contains("(")) {
				timeLabel = timeAndLabel.substring(0, timeAndLabel.indexOf("("));
			}
		}
		return timeLabel;
	}

	/**
	 * Needs onCreate to have run, because it reads the adapters and wheels directly. It returns
	 * the date label and the whole segment text, any parenthesised part included, separated by a
	 * space.
	 */
	public String getSelectedDateTime() {
		String dateLabel = dayAdapter
				.getDateLabel(dayWheel.getCurrentItem());
		String timeLabel = (String) timeAdapter.getItemText(
				timeWheel.getCurrentItem());
		return dateLabel + " " + timeLabel;
	}

}
