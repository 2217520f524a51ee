/*
 * Supplies the cells of a grid of filter options, showing each option's label and drawing only the
 * selected position with the checked background and colour. The owner moves the highlight through
 * setSelectedPosition, and cells pick it up only when getView runs again, for instance after
 * notifyDataSetChanged.
 */
package com.baidu.baidumaps.ugc.usercenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.ugc.usercenter.goout.FilterOption;

import java.util.ArrayList;

public class GridFilterAdapter extends BaseAdapter {

	private ArrayList<FilterOption> items = new ArrayList<FilterOption>();

	/**
	 * Starts at 0, so the first option is highlighted until told otherwise.
	 */
	private int selectedPosition = 0;

	private Context context;
	private LayoutInflater inflater;

	public GridFilterAdapter(Context cxt, ArrayList<FilterOption> afilterOptions) {
		// Copies the options, so later changes to the caller's list do not reach this adapter.
		items.clear();
		this.items.addAll(afilterOptions);

		this.context = cxt;
		this.inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		// Every cell reports the same id, so ids cannot tell options apart.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		FilterViewHolder holder = null;
		if (convertView == null) {
			holder = new FilterViewHolder();
			convertView = inflater.inflate(R.layout.grid_item_order_filter,
					null);
			holder.label = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		} else {
			// Reused cells carry their holder as the tag, which avoids another findViewById.
			holder = (FilterViewHolder) convertView.getTag();
		}
		FilterOption bean = items.get(position);

		holder.label.setText(bean.label);
		if (selectedPosition == position) {
			holder.label.setBackgroundResource(R.drawable.order_filter_griditem_checked);
			holder.label.setTextColor(context.getResources().getColor(R.color.order_filter_btn_selected));
		} else {
			holder.label.setBackgroundResource(R.drawable.order_filter_griditem_normal);
			holder.label.setTextColor(context.getResources().getColor(R.color.order_filter_btn_normal));
		}

		return convertView;
	}

	class FilterViewHolder {
		TextView label;
	}

	public void setSelectedPosition(int pos) {
		selectedPosition = pos;
	}
}
