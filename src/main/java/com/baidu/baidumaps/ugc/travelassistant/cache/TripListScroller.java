package com.baidu.baidumaps.ugc.travelassistant.cache;

import android.widget.ExpandableListView;

/**
 * Scrolls the trip list to the trips of a day picked in the calendar strip.
 */
public class TripListScroller {

    private ExpandableListView listView;
    private TripDayIndex dayIndex;

    public void bind(ExpandableListView listView, TripDayIndex dayIndex) {
        this.listView = listView;
        this.dayIndex = dayIndex;
    }

    /** day: the day's timestamp in seconds, as the trip groups carry it. */
    public void scrollTo(long day) {
        if (listView == null || dayIndex == null) {
            return;
        }
        int position = dayIndex.getPositionForDay(day);
        if (position >= 0) {
            listView.setSelection(position);
        }
    }
}
