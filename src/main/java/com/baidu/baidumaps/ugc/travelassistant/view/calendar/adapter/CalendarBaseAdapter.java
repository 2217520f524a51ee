/*
 * Shared base for the calendar grid adapters. It keeps the day list passed to the constructor and
 * an inflater built from the application context, and by default takes the count and items from
 * that list. Subclasses must provide selection, list replacement and week-mode handling. The
 * default getView just returns the recycled view unchanged.
 */
package com.baidu.baidumaps.ugc.travelassistant.view.calendar.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.baidumaps.ugc.travelassistant.view.calendar.model.CalendarDay;
import com.baidu.platform.comapi.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class CalendarBaseAdapter extends BaseAdapter {

    CalendarDay selectedDay;
    public List<CalendarDay> dataList = new ArrayList<>();
    public int selectedIndex = -1;
    public boolean weekMode = true;

    public LayoutInflater inflater;

    public CalendarBaseAdapter(List<CalendarDay> dataList) {
        this.dataList = dataList;
        inflater = LayoutInflater.from(AppContextHolder.getContext());
    }
    public abstract void setSelectedIndex(int index);
    public abstract void setDataList(List<CalendarDay> list);
    public abstract void setWeekMode(boolean weekMode);
    public abstract boolean isWeekMode();

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item id is 0, so rows can only be told apart by position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }
}
