/*
 * Supplies the rows of a list of train stops, with a fixed header row at position 0 and one row
 * per map in the item list after it, read by the keys "ItemTitle", "date" and "start_time".
 * getView reuses row views through a ViewHolder kept in the view's tag. It picks a single, top,
 * middle or bottom background and divider visibility by position, and gives only the last row
 * extra bottom padding.
 */
package com.baidu.baidumaps.route.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.BaiduMap.R;

import java.util.ArrayList;
import java.util.HashMap;

public class TrainDetailAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<HashMap<String, Object>> items = null;

	/**
	 * Passed straight to setPadding, so the unit is pixels.
	 */
	public static final int BOTTOM_PADDING = 18;
	/**
	 * Overwritten on every getView call; it holds the holder of the row being bound at that
	 * moment.
	 */
	private ViewHolder viewHolder;

	public TrainDetailAdapter(Context context,
			ArrayList<HashMap<String, Object>> items) {
		this.context = context;
		this.items = items;
	}

	// One extra row for the header
	@Override
	public int getCount() {
		// Example: with 3 items the count is 4, with the header at 0 and the items at positions 1
		// to 3.
		return items.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Returns null when the list is null or the position is the header or outside 1..size.
		if (items != null && (position >= 1) && (items.size() >= position)) {
			// Shifts past the header, so position 1 reads index 0.
			return items.get(position - 1);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		// The id is the raw position, so the header has id 0.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView != null) {
			// A recycled view may have been the last row and still carry BOTTOM_PADDING; clearing
			// top and bottom padding here stops that padding showing up on other rows.
			convertView.setPadding(convertView.getPaddingLeft(), 0,
					convertView.getPaddingRight(), 0);
		}
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.train_detail_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.parentLayout = convertView
					.findViewById(R.id.item_parent_ly);
			viewHolder.stationIndex = (TextView) convertView
					.findViewById(R.id.station_index);
			viewHolder.stationName = (TextView) convertView
					.findViewById(R.id.station_name);
			viewHolder.arriveDate = (TextView) convertView
					.findViewById(R.id.arrive_date);
			viewHolder.arriveTime = (TextView) convertView
					.findViewById(R.id.arrive_time);
			viewHolder.divider = convertView.findViewById(R.id.item_divider);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A count of 1 means the item list is empty and only the header is shown, so it gets the
		// single-line background.
		if (getCount() == 1) {
			viewHolder.divider.setVisibility(View.GONE);
			viewHolder.parentLayout
					.setBackgroundResource(R.drawable.common_listitem_singleline_selector);
		} else if (position == 0) {
			viewHolder.divider.setVisibility(View.VISIBLE);
			viewHolder.parentLayout
					.setBackgroundResource(R.drawable.common_listitem_top_selector);
		} else if (position == getCount() - 1) {
			viewHolder.divider.setVisibility(View.GONE);
			viewHolder.parentLayout
					.setBackgroundResource(R.drawable.common_listitem_bottom_selector);
		} else {
			viewHolder.divider.setVisibility(View.VISIBLE);
			viewHolder.parentLayout
					.setBackgroundResource(R.drawable.common_listitem_middle_selector);
		}
		if (position == 0) {
			// Header row
			viewHolder.stationIndex.setText("");
			viewHolder.stationName.setText("车站");
			viewHolder.arriveDate.setText("日期");
			viewHolder.arriveTime.setText("出发时间");
		} else {
			HashMap<String, Object> item = new HashMap<String, Object>();
			if (position - 1 >= items.size()) {
				return null;
			}

			item = items.get(position - 1);
			String station = (String) item
					.get("ItemTitle");
			String starttime = (String) item
					.get("start_time");
			String date = (String) item.get("date");

			// Because the header takes position 0, stops are numbered from 1, for example "3." at
			// position 3.
			viewHolder.stationIndex.setText(String.valueOf(position + "."));
			viewHolder.stationName.setText(station);
			viewHolder.arriveDate.setText(date);
			viewHolder.arriveTime.setText(starttime);
		}

		// Only the final row gets the extra bottom padding; the reset at the top of getView
		// removes it again when the view is reused.
		if (position == getCount() - 1) {
			convertView.setPadding(convertView.getPaddingLeft(),
					convertView.getPaddingTop(), convertView.getPaddingRight(),
					BOTTOM_PADDING);
		}

		return convertView;
	}

	/**
	 * Caches the child views found once at inflation, so rebinding a reused row needs no further
	 * findViewById calls.
	 */
	static class ViewHolder {
		private View parentLayout;
		private TextView stationIndex;
		private TextView stationName;
		private View divider;
		private TextView arriveDate;
		private TextView arriveTime;
	}
}
