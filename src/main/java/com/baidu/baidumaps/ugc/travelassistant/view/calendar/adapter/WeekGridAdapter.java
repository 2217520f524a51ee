/*
 * Renders one cell per CalendarDay for the week strip. It uses the same item layout and holder
 * reuse as the month adapter. Each cell shows its day text and a trip dot, then is styled by
 * whether it is the stored selection and whether it is today. The selected cell gets the check
 * mark, white text and size 18; unselected cells get a color that depends on trips. Selection and
 * list setters only store state until the owner refreshes the grid.
 */
package com.baidu.baidumaps.ugc.travelassistant.view.calendar.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.ugc.travelassistant.view.calendar.model.CalendarDay;

import java.util.ArrayList;
import java.util.List;

public class WeekGridAdapter extends CalendarBaseAdapter{
    /**
     * The list read by getCount, getItem and getView. setDataList swaps only this reference.
     */
    private List<CalendarDay> dayList = new ArrayList<CalendarDay>();

    /**
     * Selected position, or -1 for none. It is matched against each position in getView.
     */
    private int selectedIndex3 = -1;

    CalendarDay currentDay;

    public WeekGridAdapter(List<CalendarDay> datas) {
        super(datas);
        this.dayList = datas;
    }

    @Override
    public void setSelectedIndex(int index) {
        this.selectedIndex3 = index;
    }

    @Override
    public void setDataList(List<CalendarDay> list) {
        this.dayList = list;
    }

    @Override
    public boolean isWeekMode() {
        return weekMode;
    }

    @Override
    public void setWeekMode(boolean b) {
        weekMode = b;
    }

    @Override
    public int getCount() {
        return dayList.size();
    }

    @Override
    public Object getItem(int position) {
        return dayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Converts the top margin from dip to pixels on the day text. This requires RelativeLayout
     * params, and the method does nothing if the holder or text view is absent.
     */
    private void applyTopMargin(WeekHolder holder, int top) {
        if (holder == null || holder.dayText == null) {
            return;
        }
        RelativeLayout.LayoutParams dayParams =
                (RelativeLayout.LayoutParams) holder.dayText.getLayoutParams();
        dayParams.setMargins(0, DisplayUtil.dipToPxDefault(top), 0, 0);
        holder.dayText.setLayoutParams(dayParams);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WeekHolder holder = null;

        // Inflates and caches child views only when nothing is recycled. A reused cell still
        // carries the last day's state, so each branch below resets the check mark, size and
        // margin.
        if (convertView == null) {
            holder = new WeekHolder();
            convertView = inflater.inflate(R.layout.travel_assistant_calendar_gridview_itemlayout, null);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.calendar_item);
            holder.dayText = (TextView) convertView.findViewById(R.id.calendar_item_day);
            holder.docMark = convertView.findViewById(R.id.calendar_item_doc);
            holder.checkMark = convertView.findViewById(R.id.calendar_item_check);
            convertView.setTag(holder);
        } else {
            holder = (WeekHolder) convertView.getTag();
        }

        currentDay = dayList.get(position);
        holder.dayText.setText(currentDay.getDayText());
        if (currentDay.hasTrip()) {
            holder.docMark.setVisibility(View.VISIBLE);
        } else {
            holder.docMark.setVisibility(View.INVISIBLE);
        }

        // The selected branch sets its own 7 dip margin first. A selected today then changes to
        // "今天" at size 15 and a 9 dip margin, keeping white text.
        if (position == selectedIndex3) {
            applyTopMargin(holder, 7);
            holder.dayText.setTextSize(18);
            /* 第一种情况: 当前日期是选择日期 */
            holder.dayText.setTextColor(0xFFFFFFFF);
            holder.checkMark.setVisibility(View.VISIBLE);
            if (currentDay.isToday()) {
                holder.dayText.setTextColor(0xFFFFFFFF);
                holder.dayText.setText("今天");
                holder.dayText.setTextSize(15);
                applyTopMargin(holder, 9);
            }

        } else {
            /* 第二种情况: 当前日期不是选择日期 */
            holder.checkMark.setVisibility(View.INVISIBLE);
            // Size and margin are reset here because a reused cell may last have been a selected
            // or today cell.
            holder.dayText.setTextSize(18);
            applyTopMargin(holder, 7);

            //有行程的日期显示
            if (currentDay.hasTrip()) {
                holder.dayText.setTextColor(0xFF333333);
            } else {
                // This adapter's no-trip color is 0xFF999999, while DayGridAdapter uses
                // 0xFFBBBBBB.
                holder.dayText.setTextColor(0xFF999999);
            }
            if (currentDay.isToday()) {
                holder.dayText.setText("今天");
                holder.dayText.setTextSize(15);
                applyTopMargin(holder, 9);
            }
        }
        // Forces the same background on each cell, overriding anything left on a recycled view.
        holder.layout.setBackgroundColor(0xFFFFFFFF);

        return convertView;
    }

    /**
     * Caches the cell's child views so lookups happen only when a cell is inflated.
     */
    class WeekHolder {
        RelativeLayout layout;
        TextView dayText;
        View docMark;//圆点
        View checkMark;//勾选
    }
}
