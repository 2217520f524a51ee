/*
 * Two-wheel hour and minute picker that starts at the current time and reads back zero-padded
 * values. Both adapters start at 0, so each wheel's item index equals the number it shows, and
 * setters pass parsed numbers straight to setCurrentItem. The hour wheel spans 0 to 23 and stops
 * at its ends, while the minute wheel spans 0 to 59 and wraps around.
 */
package com.baidu.baidumaps.route.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.widget.wheel.WheelView;
import com.baidu.baidumaps.widget.wheel.adapter.NumericWheelAdapter;

import java.util.Calendar;
import java.util.Locale;

public class RemindTimeView extends RelativeLayout {

    public static final int MIN_HOUR = 0;
    public static final int MAX_HOUR = 23;
    public static final int MAX_MINUTE = 59;

    public interface TimeChangeListener {
        // 小时只能是24小时制
        void onTimeChanged(String hour, String min);
    }

    private WheelView hourWheel = null;
    private WheelView minWheel = null;

    private NumericWheelAdapter minAdapter = null;
    private NumericWheelAdapter hourAdapter = null;

    /**
     * These flags are read only while createViews runs, so later changes do not affect wheels
     * already built.
     */
    private boolean hourVisible = true;
    private boolean minVisible = true;

    public RemindTimeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public RemindTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RemindTimeView(Context context) {
        super(context);
        init();
    }

    /**
     * The wheels must exist before they are synced, so this order matters; all three constructors
     * call this method.
     */
    public void init() {
        createViews();
        syncToCurrentTime();
    }

    /**
     * 同步滚轮到当前的时间
     */
    private void syncToCurrentTime() {
        // HOUR_OF_DAY ranges 0 to 23, which matches the hour wheel's indices directly.
        Calendar calendar = Calendar.getInstance(Locale.CHINESE);
        hourWheel.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
        minWheel.setCurrentItem(calendar.get(Calendar.MINUTE));
    }

    // 按照传入时间，同步滚轮
    public void setTime(String hour, String min) {

        // If either value is empty, both wheels stay as they are. Non-numeric text makes
        // Integer.parseInt throw NumberFormatException to the caller.
        if (TextUtils.isEmpty(hour) || TextUtils.isEmpty(min)) {
            return;
        } else {
            hourWheel.setCurrentItem(Integer.parseInt(hour));
            minWheel.setCurrentItem(Integer.parseInt(min));
        }

    }

    /**
     * 创建界面
     */
    private void createViews() {
        View rootView = LayoutInflater.from(getContext()).inflate(
                R.layout.remind_time_view, null);
        hourWheel = rootView.findViewById(R.id.hour);
        hourAdapter = new NumericWheelAdapter(getContext(), MIN_HOUR, MAX_HOUR, "%02d");
        hourAdapter.setItemResource(R.layout.wheel_text_item);
        hourAdapter.setItemTextResource(R.id.text);
        hourWheel.setViewAdapter(hourAdapter);
        hourWheel.setVisibility(hourVisible ? View.VISIBLE : View.GONE);

        minWheel = rootView.findViewById(R.id.mins);
        // MIN_HOUR also serves as the minute lower bound, since both ranges start at 0.
        minAdapter = new NumericWheelAdapter(getContext(), MIN_HOUR, MAX_MINUTE, "%02d");
        minAdapter.setItemResource(R.layout.wheel_text_item);
        minAdapter.setItemTextResource(R.id.text);
        minWheel.setViewAdapter(minAdapter);
        minWheel.setVisibility(minVisible ? View.VISIBLE : View.GONE);
        minWheel.setCyclic(true);

        this.addView(rootView);
    }

    /**
     * 获取选着时间 [小时]
     */
    public String getHour() {
        if (hourAdapter == null || hourWheel == null) {
            return null;
        }
        // Returns the formatted text, so item 7 gives "07"; returns null before the views exist.
        return (String) hourAdapter.getItemText(hourWheel.getCurrentItem());
    }

    /**
     * 获取选择时间 [分钟]
     */
    public String getMin() {
        if (minAdapter == null || minWheel == null) {
            return null;
        }
        return (String) minAdapter.getItemText(minWheel.getCurrentItem());
    }

    /**
     * 获取选择时间 [时:分]
     */
    public String getSelectedDateTime() {
        // With hour 9 and minute 5 this returns "09:05"; unlike getHour and getMin, it does no
        // null check.
        String hour = (String) hourAdapter.getItemText(hourWheel.getCurrentItem());
        String min = (String) minAdapter.getItemText(minWheel.getCurrentItem());
        return hour + ":" + min;
    }

    /**
     * 设置默认时间
     */
    public void setDefaultTime(String time) {
        String[] timeStr = null;
        // Null or empty input leaves timeStr null, so the indexing below throws inside the try and
        // neither wheel moves.
        if (!TextUtils.isEmpty(time)) {
            timeStr = time.split(":");
        }

        if (hourWheel == null || minWheel == null) {
            return;
        }

        // For "8:30" the wheels move to 8 and 30. For "8" the hour is set before the missing
        // minute throws, so only the hour changes.
        try {
            hourWheel.setCurrentItem(Integer.parseInt(timeStr[0]));
            minWheel.setCurrentItem(Integer.parseInt(timeStr[1]));
        } catch (Exception e) {
            // 时间格式无效时忽略
        }
    }
}
