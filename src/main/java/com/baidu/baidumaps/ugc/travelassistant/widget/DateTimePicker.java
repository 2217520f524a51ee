/*
 * Date-and-time selector built from three NumberPicker wheels: a day wheel covering the next 365
 * days, an hour wheel and a minute wheel. A single Calendar holds the selected moment. Each wheel
 * turn adds its change in value to that calendar, and checkNotInPast then moves the time to now
 * plus 30 minutes if it is earlier than the clock; after that the listener gets the new fields.
 * setTime and resetToDefault write the calendar back onto the wheels, and updateDayLabels rebuilds
 * the day labels and the day selection.
 */
package com.baidu.baidumaps.ugc.travelassistant.widget;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.baidu.BaiduMap.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimePicker extends FrameLayout {

    private static final int MAX_DAYS = 365;
    private final NumberPicker datePicker;
    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;
    SimpleDateFormat hourFormat = new SimpleDateFormat("HH");
    SimpleDateFormat minuteFormat = new SimpleDateFormat("mm");

    private Calendar calendar;
    private OnDateTimeChangedListener dateTimeListener;
    /**
     * One label per day-wheel index: index 0 is today, and index i is today plus i days.
     */
    private String[] dayLabels = new String[MAX_DAYS];

    private NumberPicker.OnValueChangeListener dayChangedListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            // Moves by the change in index, so turning the day wheel from 2 to 5 adds 3 days and
            // keeps the time of day.
            calendar.add(Calendar.DATE, newVal - oldVal);
            checkNotInPast();
            notifyDateTimeChanged();
        }
    };

    private NumberPicker.OnValueChangeListener hourChangedListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            // The hour and minute wheels wrap around. A scroll from 23 to 0 gives a change of -23,
            // so the time becomes hour 0 of the same day rather than the next day.
            calendar.add(Calendar.HOUR_OF_DAY, newVal - oldVal);
            checkNotInPast();
            notifyDateTimeChanged();
        }
    };

    private NumberPicker.OnValueChangeListener minuteChangedListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            calendar.add(Calendar.MINUTE, newVal - oldVal);
            checkNotInPast();
            notifyDateTimeChanged();
        }
    };

    public DateTimePicker(Context context) {

        super(context);

        this.calendar = Calendar.getInstance();

        inflate(context,R.layout.travel_assistant_date_time_picker_page,this);

        datePicker = (NumberPicker) findViewById(R.id.np_date);
        datePicker.setMinValue(0);
        datePicker.setMaxValue(MAX_DAYS - 1);
        // The day wheel stops at both ends instead of wrapping from the last day back to today.
        datePicker.setWrapSelectorWheel(false);
        updateDayLabels();
        // Keeps the wheel's inner text field from taking focus.
        datePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        datePicker.setOnValueChangedListener(dayChangedListener);

        hourPicker = (NumberPicker) findViewById(R.id.np_hour);
        hourPicker.setMaxValue(23);
        hourPicker.setMinValue(0);
        hourPicker.setValue(calendar.get(Calendar.HOUR_OF_DAY));
        hourPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        hourPicker.setOnValueChangedListener(hourChangedListener);

        minutePicker = (NumberPicker) findViewById(R.id.np_minute);
        // The 60 two-digit labels match values 0 to 59 one to one.
        minutePicker.setDisplayedValues(getMinutes());
        minutePicker.setMaxValue(59);
        minutePicker.setMinValue(0);
        minutePicker.setValue(calendar.get(Calendar.MINUTE));
        minutePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        minutePicker.setOnValueChangedListener(minuteChangedListener);
    }


    public String[] getMinutes(){

        String[] minute = new String[60];
        for(int i=0;i<60;i++){
            if (i<10) {
                minute[i] = "0"+i;
            } else {
                minute[i] = ""+i;
            }
        }
        return minute;
    }

    public int getHour(){
        int hour = 0;
        try {
            // Gets the hour by formatting the calendar with "HH" and parsing the text, giving 0 to
            // 23; if that fails it returns 0. getMinute works the same way with "mm".
            hour = Integer.parseInt(hourFormat.format(calendar.getTime()));
        }catch (Exception e){

        }

        return hour;
    }


    public int getMinute(){
        int minute = 0;
        try {
            minute = Integer.parseInt(minuteFormat.format(calendar.getTime()));
        }catch (Exception e){

        }

        return minute;
    }

    private void resetToDefault() {
        // 重置为当前时间之后半小时
        calendar.setTime(new Date(System.currentTimeMillis() + 30 * 60 * 1000));
        // NumberPicker.setValue does not fire value-change listeners, so setting the wheels here
        // does not call checkNotInPast again.
        hourPicker.setValue(getHour());
        minutePicker.setValue(getMinute());
        updateDayLabels();
        notifyDateTimeChanged();
    }

    public void setTime(long date) {
        // Moves the wheels to the given millis. It does not notify the listener and does not
        // compare the time with now.
        calendar.setTime(new Date(date));
        updateDayLabels();
        hourPicker.setValue(getHour());
        minutePicker.setValue(getMinute());
    }


    private void checkNotInPast() {
        // A turn that lands before the current moment, e.g. lowering today's hour, drops the
        // selection and jumps to now plus 30 minutes.
        if (calendar.getTime().getTime() < System.currentTimeMillis()) {
            resetToDefault();
        }
    }

    private void updateDayLabels() {

        // cal starts at now and moves forward one day per pass, so the 365 labels come out in
        // wheel order.
        Calendar cal = Calendar.getInstance();
        String todayStr = (String) DateFormat.format("MM月dd日 EEEE",
                Calendar.getInstance());
        String tripDayStr = (String) DateFormat.format("MM月dd日 EEEE",
                calendar.getTimeInMillis());

        int selectIndex = 0;
        for (int i = 0; i < MAX_DAYS; i++) {
            String dayStr = (String) DateFormat.format("MM月dd日 EEEE", cal);
            // Days are matched by their formatted month, day and weekday text. If the selected day
            // is outside the 365-day window, selectIndex stays 0, which is today.
            if (TextUtils.equals(dayStr, tripDayStr)) {
                selectIndex = i;
            }
            if (TextUtils.equals(dayStr, todayStr)) {
                dayLabels[i] = "";
            } else {
                dayLabels[i] = dayStr;
            }
            cal.add(Calendar.DAY_OF_YEAR, 1);
        }

        datePicker.setDisplayedValues(dayLabels);
        datePicker.setValue(selectIndex);
        datePicker.invalidate();

    }

    public void setOnDateTimeChangedListener(OnDateTimeChangedListener callback) {
        this.dateTimeListener = callback;
    }

    private void notifyDateTimeChanged() {
        if (dateTimeListener != null) {
            // MONTH is passed as Calendar stores it, counting from 0, so January is 0.
            dateTimeListener.onDateTimeChanged(this, calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE),
                    getHour(), getMinute(), calendar.getTime());
        }
    }

    public Date getDate() {
        return calendar.getTime();
    }


    public interface OnDateTimeChangedListener {
        void onDateTimeChanged(DateTimePicker view, int year, int month, int date, int hour, int minute, Date value);
    }

}
