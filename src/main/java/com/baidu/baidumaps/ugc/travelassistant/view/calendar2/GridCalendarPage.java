/*
 * Specializes the base calendar view as the month grid with a white background. setData builds a
 * new DayGridAdapter for the given days, stores the selection index in it and installs it on the
 * calendar view, so each call replaces the previous adapter.
 */
package com.baidu.baidumaps.ugc.travelassistant.view.calendar2;

import android.graphics.Color;

import com.baidu.baidumaps.ugc.travelassistant.view.calendar.adapter.DayGridAdapter;
import com.baidu.baidumaps.ugc.travelassistant.view.calendar.model.CalendarDay;

import java.util.List;

public class GridCalendarPage extends CalendarBaseView {
    
    public GridCalendarPage(CalendarDataManager dateDataManager) {
        super(dateDataManager);
        calendarContainer.setBackgroundColor(Color.WHITE);
    }

    @Override
    public CalendarBaseView setData(List<CalendarDay> dataList, int selectedIndex) {
        adapter = new DayGridAdapter(dataList);
        adapter.setSelectedIndex(selectedIndex);
        calendarView.setAdapter(adapter);
        return this;
    }

}
