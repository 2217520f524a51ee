package com.baidu.baidumaps.route.bus.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Departure time panel of the bus result cards: a day column (today and the next six days) with
 * either hour and minute columns or a day-part column ("06:00-12:00", "12:00-18:00",
 * "18:00-24:00"), and cancel / confirm buttons. The listener hears every column change, the
 * cancel and the confirmed date with its day part.
 */
public class BusDateTimePickerView extends LinearLayout {

    /** Callbacks of the picker. */
    public interface OnDateTimePickListener {
        /** A column changed; the picked time in milliseconds. Nothing is confirmed yet. */
        void onTimeSelected(long pickTime);

        /** The picker was cancelled; the picked time in milliseconds. */
        void onTimePickerDismiss(long pickTime);

        /** The user confirmed; the picked date and its day part, e.g. "12:00-18:00". */
        void onDateSelected(Date date, String segment);
    }

    public static final String[] SEGMENTS = {"06:00-12:00", "12:00-18:00", "18:00-24:00"};
    private static final int DAY_COUNT = 7;

    private NumberPicker dayPicker;
    private NumberPicker hourPicker;
    private NumberPicker minutePicker;
    private NumberPicker segmentPicker;
    private OnDateTimePickListener pickListener;
    /** Midnight of the first day in the day column. */
    private final Calendar firstDay = Calendar.getInstance();
    private boolean segmentShown;

    public BusDateTimePickerView(Context context) {
        this(context, null);
    }

    public BusDateTimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        initViews(context);
        setDisplayDate(new Date());
    }

    private void initViews(Context context) {
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(HORIZONTAL);
        Button cancel = new Button(context);
        cancel.setText("取消");
        Button confirm = new Button(context);
        confirm.setText("确定");
        LayoutParams half = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        buttons.addView(cancel, half);
        buttons.addView(confirm, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(buttons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout columns = new LinearLayout(context);
        columns.setOrientation(HORIZONTAL);
        columns.setGravity(Gravity.CENTER);
        dayPicker = newColumn(context, columns);
        hourPicker = newColumn(context, columns);
        minutePicker = newColumn(context, columns);
        segmentPicker = newColumn(context, columns);
        addView(columns, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        segmentPicker.setMinValue(0);
        segmentPicker.setMaxValue(SEGMENTS.length - 1);
        segmentPicker.setDisplayedValues(SEGMENTS);
        segmentPicker.setVisibility(GONE);

        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pickListener != null) {
                    pickListener.onTimePickerDismiss(getDate().getTime());
                }
            }
        });
        confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pickListener != null) {
                    pickListener.onDateSelected(getDate(), getSegmentDisplay());
                }
            }
        });
    }

    private NumberPicker newColumn(Context context, LinearLayout parent) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        picker.setWrapSelectorWheel(false);
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (pickListener != null) {
                    pickListener.onTimeSelected(getDate().getTime());
                }
            }
        });
        parent.addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    public void setMPickListener(OnDateTimePickListener listener) {
        pickListener = listener;
    }

    /**
     * Fills the day column from today and selects the given date, hour and minute. A date before
     * today selects today; one after the last day selects the last day.
     */
    public void setDisplayDate(Date date) {
        Calendar today = Calendar.getInstance();
        firstDay.setTime(today.getTime());
        firstDay.set(Calendar.HOUR_OF_DAY, 0);
        firstDay.set(Calendar.MINUTE, 0);
        firstDay.set(Calendar.SECOND, 0);
        firstDay.set(Calendar.MILLISECOND, 0);

        String[] days = new String[DAY_COUNT];
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日", Locale.CHINA);
        Calendar day = (Calendar) firstDay.clone();
        for (int i = 0; i < DAY_COUNT; i++) {
            days[i] = i == 0 ? "今天" : format.format(day.getTime());
            day.add(Calendar.DATE, 1);
        }
        dayPicker.setDisplayedValues(null);
        dayPicker.setMinValue(0);
        dayPicker.setMaxValue(DAY_COUNT - 1);
        dayPicker.setDisplayedValues(days);

        Calendar picked = Calendar.getInstance();
        picked.setTime(date == null ? today.getTime() : date);
        long dayMillis = 24L * 60 * 60 * 1000;
        int dayIndex = (int) ((picked.getTimeInMillis() - firstDay.getTimeInMillis()) / dayMillis);
        dayPicker.setValue(Math.max(0, Math.min(DAY_COUNT - 1, dayIndex)));
        hourPicker.setValue(picked.get(Calendar.HOUR_OF_DAY));
        minutePicker.setValue(picked.get(Calendar.MINUTE));
        segmentPicker.setValue(segmentIndexOf(picked.get(Calendar.HOUR_OF_DAY)));
    }

    /**
     * With show true the day-part column replaces the hour and minute columns.
     */
    public void setSegMentPickShow(boolean show) {
        segmentShown = show;
        segmentPicker.setVisibility(show ? VISIBLE : GONE);
        hourPicker.setVisibility(show ? GONE : VISIBLE);
        minutePicker.setVisibility(show ? GONE : VISIBLE);
    }

    /**
     * The picked date. With the day-part column shown, the time is the start of the day part,
     * or now when that start has already passed today.
     */
    public Date getDate() {
        Calendar picked = (Calendar) firstDay.clone();
        picked.add(Calendar.DATE, dayPicker.getValue());
        if (segmentShown) {
            picked.set(Calendar.HOUR_OF_DAY, 6 + 6 * segmentPicker.getValue());
            Calendar now = Calendar.getInstance();
            if (picked.before(now)) {
                return now.getTime();
            }
        } else {
            picked.set(Calendar.HOUR_OF_DAY, hourPicker.getValue());
            picked.set(Calendar.MINUTE, minutePicker.getValue());
        }
        return picked.getTime();
    }

    /**
     * The day part of the picked time, one of SEGMENTS; hours before 06:00 count as the morning.
     */
    public String getSegmentDisplay() {
        if (segmentShown) {
            return SEGMENTS[segmentPicker.getValue()];
        }
        return SEGMENTS[segmentIndexOf(hourPicker.getValue())];
    }

    private static int segmentIndexOf(int hour) {
        if (hour >= 18) {
            return 2;
        }
        if (hour >= 12) {
            return 1;
        }
        return 0;
    }
}
