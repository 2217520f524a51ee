/*
 * A dialog for picking a day, hour and minute with three wheels, then passing the picked values to
 * one of two button listeners. The constructor only stores the listeners, the visibility flags and
 * the day count. onCreate inflates the layout, builds the hour and minute wheels and the buttons
 * in initViews, and then sets the wheels to the current time in initCurrentTime. That last step
 * builds the DayAdapter, which also fills the dialog's dayValues list. The getters read the
 * wheels' current positions and return null until onCreate has run.
 */
package com.baidu.baidumaps.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.widget.wheel.WheelView;
import com.baidu.baidumaps.widget.wheel.adapter.AbstractWheelAdapter;
import com.baidu.baidumaps.widget.wheel.adapter.NumericWheelAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期时间选择对话框
 */
public class DateTimePickerDialog extends Dialog {

    public static final boolean FLAG_ON = true;
    public static final boolean FLAG_OFF = false;

    private WheelView hourWheel = null;
    private WheelView minuteWheel = null;
    private WheelView dayWheel = null;

    private Context context;
    private NumericWheelAdapter minuteAdapter = null;

    private NumericWheelAdapter hourAdapter = null;

    private DayAdapter dayAdapter = null;

    private OnTodaySelectedListener todayListener;
    private OnDateTimeSelectedListener dateTimeListener;

    // 是否显示“日”
    private boolean showDay = true;
    // 是否显示“时”
    private boolean showHour = true;
    // 是否显示“分”
    private boolean showMinute = true;
    // number of selectable days after today
    private int dayCount = 30;
    /**
     * Holds one "yyyy-MM-dd" string per day-wheel row, in the same order as the rows; it stays
     * null until the DayAdapter is built, and getSelectedDay reads it.
     */
    private ArrayList<String> dayValues;

    /**
     * 构造函数
     * 
     * @param context
     *            Activity Context
     * @param selectTodayListener
     *            选择当天按钮监听器
     * @param selectDateTimeListener
     *            选择时间按钮监听器
     * @param style
     *            Dialog style
     * @param dayshow
     *            是否显示“日”
     * @param hourshow
     *            是否显示“时”
     * @param minshow
     *            是否显示“分”
     */
    public DateTimePickerDialog(Context context, OnTodaySelectedListener selectTodayListener,
            OnDateTimeSelectedListener selectDateTimeListener, int style, int daycount, boolean dayshow,
            boolean hourshow, boolean minshow) {
        // Nothing is looked up or built here; the wheels and adapters are created in onCreate, so
        // the getters return null before the dialog is first created.
        super(context, style);
        this.context = context;
        this.todayListener = selectTodayListener;
        this.dateTimeListener = selectDateTimeListener;
        this.showDay = dayshow;
        this.showHour = hourshow;
        this.showMinute = minshow;
        this.dayCount = daycount;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.datetime_layout);

        // initViews must run first, because initCurrentTime sets the current items on the wheels
        // it looks up.
        initViews();
        initCurrentTime();
    }

    private void initCurrentTime() {
        // The current moment is used both to preselect the hour and minute and as day 0 of the day
        // wheel.
        Calendar calendar = Calendar.getInstance(Locale.CHINESE);
        // The hour and minute adapters start at 0, so a wheel index equals its value: at 14:05,
        // hour index 14 and minute index 5 are selected.
        hourWheel.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
        minuteWheel.setCurrentItem(calendar.get(Calendar.MINUTE));
        // Day row 0 is today and the last row is today plus dayCount days; building this adapter
        // also fills dayValues.
        dayAdapter = new DayAdapter(context, calendar, dayCount);
        dayWheel.setViewAdapter(dayAdapter);
        dayWheel.setCurrentItem(0);
    }

    /**
     * Selects the given hour and minute and moves the day wheel back to the first day.
     */
    public void setSelectedTime(String date, String hour, String minute) {

        // Nothing changes unless all three strings are non-empty; the date only needs to be
        // non-empty. Hour and minute are parsed as wheel indexes, so "08" selects index 8, and a
        // non-numeric string makes Integer.parseInt throw NumberFormatException.
        if (!TextUtils.isEmpty(date) && !TextUtils.isEmpty(hour) && !TextUtils.isEmpty(minute)) {
            hourWheel.setCurrentItem(Integer.parseInt(hour));
            minuteWheel.setCurrentItem(Integer.parseInt(minute));

            dayWheel.setCurrentItem(0);
        }
    }

    private void initViews() {
        hourWheel = (WheelView) this.findViewById(R.id.hour);
        // Values run from 0 to 23 and use the "%02d" format, so hour 7 shows as 07;
        // getSelectedHour returns that formatted text.
        hourAdapter = new NumericWheelAdapter(context, 0, 23, "%02d");
        hourAdapter.setItemResource(R.layout.wheel_text_item);
        hourAdapter.setItemTextResource(R.id.text);
        hourWheel.setViewAdapter(hourAdapter);
        hourWheel.setVisibility(this.showHour ? View.VISIBLE : View.GONE);

        minuteWheel = (WheelView) this.findViewById(R.id.mins);
        minuteAdapter = new NumericWheelAdapter(context, 0, 59, "%02d");
        minuteAdapter.setItemResource(R.layout.wheel_text_item);
        minuteAdapter.setItemTextResource(R.id.text);
        minuteWheel.setViewAdapter(minuteAdapter);
        minuteWheel.setVisibility(this.showMinute ? View.VISIBLE : View.GONE);
        // The minute wheel is cyclic, so scrolling past 59 comes back to 00; the hour wheel is not
        // set this way.
        minuteWheel.setCyclic(true);

        TextView selectBtn = (TextView) this.findViewById(R.id.select);
        selectBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both buttons report the same day, hour and minute triple and call their listener
                // without a null check, so the constructor needs non-null listeners.
                dateTimeListener.onDateTimeSelected(getSelectedDay(), getSelectedHour(), getSelectedMinute());
            }

        });

        TextView todayBtn = (TextView) this.findViewById(R.id.today);
        todayBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                todayListener.onTodaySelected(getSelectedDay(), getSelectedHour(), getSelectedMinute());
            }
        });
        dayWheel = (WheelView) this.findViewById(R.id.day);
        // When only the day wheel is shown, it gets a minimum width of 250dp so it does not look
        // narrow on its own.
        if (this.showDay && !this.showHour && !this.showMinute) {
            if (this.context == null) {
                return;
            }
            int width = DisplayUtil.dipToPx(250, context);
            dayWheel.setMinimumWidth(width);
        }
        dayWheel.setVisibility(this.showDay ? View.VISIBLE : View.GONE);

    }

    /**
     * Returns the "yyyy-MM-dd" value of the selected row, not the label shown on the wheel; it
     * returns null before the DayAdapter has filled dayValues.
     */
    public String getSelectedDay() {
        String day = null;
        if (dayValues != null && dayWheel != null) {
            day = dayValues.get(dayWheel.getCurrentItem());
        }
        return day;
    }

    /**
     * 获取选择的小时
     * 
     * @return
     */
    public String getSelectedHour() {
        String hour = null;
        if (hourAdapter != null && hourWheel != null) {
            // The cast relies on the adapter returning the formatted String, such as "09".
            hour = (String) hourAdapter.getItemText(hourWheel.getCurrentItem());
        }
        return hour;
    }

    /**
     * 获取选择的分钟
     * 
     * @return
     */
    public String getSelectedMinute() {
        String min = null;
        if (minuteAdapter != null && minuteWheel != null) {
            min = (String) minuteAdapter.getItemText(minuteWheel.getCurrentItem());
        }
        return min;
    }

    /**
     * 获取日期时间
     * 
     * @return
     */
    public String getSelectedDateTime() {
        // The day part is the "M月d日" label from DayAdapter.getDay, so row 0 gives today's
        // month-day label rather than "今天". The result has the form "M月d日 HH:mm". It throws if
        // called before onCreate, because dayAdapter is still null then.
        String day = dayAdapter.getDay(dayWheel.getCurrentItem());
        String hour = (String) hourAdapter.getItemText(hourWheel.getCurrentItem());
        String min = (String) minuteAdapter.getItemText(minuteWheel.getCurrentItem());

        return day + " " + hour + ":" + min;
    }

    /**
     * 选择天回调接口
     * 
     * 
     */
    public interface OnTodaySelectedListener {
        // 当前日期，小时和分钟
        void onTodaySelected(String day, String hour, String minute);
    }

    /**
     * 选择日期时间回调接口
     * 
     * 
     */
    public interface OnDateTimeSelectedListener {

        // 当前日期，小时和分钟
        void onDateTimeSelected(String day, String hour, String minute);
    }

    /**
     * 自定义‘日’滚轮适配器
     * 
     * 
     */
    private class DayAdapter extends AbstractWheelAdapter {

        /**
         * The month-day labels and the weekday labels have one entry per row, indexed like the
         * outer dayValues list.
         */
        private Calendar baseCalendar;
        private ArrayList<String> monthDayLabels;
        private ArrayList<String> weekdayLabels;
        private int dayCount = 30;

        protected DayAdapter(Context context, Calendar calendar, int daycount) {
            super(context, R.layout.time2_day, 0);
            baseCalendar = calendar;
            dayCount = daycount;
            // save month day string array and weekday string array
            monthDayLabels = new ArrayList<String>();
            dayValues = new ArrayList<String>();
            weekdayLabels = new ArrayList<String>();
            // The loop is inclusive, so it makes dayCount + 1 entries: with dayCount 30 there are
            // 31 rows, today and the next 30 days. Each day is a clone of the base calendar
            // shifted by i days, which leaves the base calendar unchanged.
            for (int i = 0; i <= dayCount; i++) {
                Calendar newCalendar = (Calendar) calendar.clone();
                newCalendar.add(Calendar.DAY_OF_YEAR, i);
                DateFormat format1 = new SimpleDateFormat("M月d日", Locale.CHINESE);
                monthDayLabels.add(format1.format(newCalendar.getTime()));
                DateFormat format2 = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
                dayValues.add(format2.format(newCalendar.getTime()));
                DateFormat format3 = new SimpleDateFormat("EEE", Locale.CHINESE);
                weekdayLabels.add(format3.format(newCalendar.getTime()));
            }
            // The base adapter writes getItemText into this view, and getItem then overwrites that
            // view's text.
            setItemTextResource(R.id.time2_monthday);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            Calendar newCalendar = (Calendar) baseCalendar.clone();
            newCalendar.add(Calendar.DAY_OF_YEAR, index);
            View view = super.getItem(index, cachedView, parent);
            TextView weekday = (TextView) view.findViewById(R.id.time2_weekday);
            // Row 0 shows "今天" with no weekday; every other row shows its month-day label and its
            // short Chinese weekday name. The size checks leave a view blank when the index is
            // past the lists.
            if (index == 0) {
                weekday.setText("");
            } else {
                weekday.setText(weekdayLabels.size() > index ? weekdayLabels.get(index) : "");
            }
            TextView day = (TextView) view.findViewById(R.id.time2_monthday);
            if (index == 0) {
                day.setText("今天");
                // Row 0 gets its own text color, and every other row is set back to 0xFF111111.
                // Resetting the color matters because a recycled view that last showed row 0 would
                // otherwise keep the row 0 color.
                day.setTextColor(0xFF0000F0);
            } else {
                day.setText(monthDayLabels.size() > index ? monthDayLabels.get(index) : "");
                day.setTextColor(0xFF111111);
            }
            return view;
        }

        @Override
        public int getItemsCount() {
            // This matches the inclusive loop in the constructor, so each row has a label and a
            // dayValues entry.
            return dayCount + 1;
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Returns an empty string because getItem fills in the row text itself.
            return "";
        }

        /**
         * get day string
         */
        public String getDay(int index) {
            // Returns null for an index past the last row.
            return monthDayLabels.size() > index ? monthDayLabels.get(index) : null;
        }
    }
}
