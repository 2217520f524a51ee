/*
 * Builds the month title bar from a layout inflated once in the constructor with the application
 * context. The bar holds a title text plus left and right buttons. Each setter returns this so
 * calls can be chained. The caller must attach the root view from getView to a parent before the
 * bar appears.
 */
package com.baidu.baidumaps.ugc.travelassistant.view.calendar2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.platform.comapi.AppContextHolder;

public class CalendarTitleBar {

    private LayoutInflater inflater;
    private View rootView, rightButton, leftButton;
    private TextView titleText;

    public CalendarTitleBar() {
        inflater = LayoutInflater.from(AppContextHolder.getContext());
        rootView = inflater.inflate(R.layout.travel_assistant_calendar_titlelayout, null);
        rightButton = rootView.findViewById(R.id.calendar_title_right_btn);
        leftButton = rootView.findViewById(R.id.calendar_title_left_btn);
        titleText = (TextView) rootView.findViewById(R.id.calendar_title_day);
    }

    public View getView() {
        return rootView;
    }

    public CalendarTitleBar setLeftButtonListener(View.OnClickListener listener) {
        leftButton.setOnClickListener(listener);
        return this;
    }

    public CalendarTitleBar setRightButtonListener(View.OnClickListener listener) {
        rightButton.setOnClickListener(listener);
        return this;
    }

    public CalendarTitleBar setTitle(String titleString) {
        titleText.setText(titleString);
        return this;
    }

    /**
     * Only changes clickability and leaves the listener attached, so the same handler runs again
     * once the button is re-enabled.
     */
    public CalendarTitleBar setLeftButtonClickable(boolean isClickable) {
        leftButton.setClickable(isClickable);
        return this;
    }

}
