/*
 * Shows a list of strings, one TextView row each, and recycles rows through a holder kept in each
 * view's tag. setItems only replaces the list reference and does not notify the view, so the
 * caller must refresh the list view itself after changing the data.
 */
package com.baidu.baiduwalknavi.routebook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.BaiduMap.R;

import java.util.List;

public class CityCatalogAdapter extends BaseAdapter {

	private List<String> items;
	private LayoutInflater inflater;
	
	public CityCatalogAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}
	
	public void setItems(List<String> beans) {
		items = beans;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// With no list this returns Integer 0 instead of a string. getCount is 0 in that case, so
		// the list view does not ask for items.
		return items == null ? Integer.valueOf(0) : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		CatalogViewHolder holder;
		if (convertView == null) {
			
			holder = new CatalogViewHolder();
			convertView = inflater.inflate(R.layout.routebook_city_character_item, parent, false);
			holder.catalogText = (TextView) convertView.findViewById(R.id.tv_catalog);
			convertView.setTag(holder);
		} else {
			holder = (CatalogViewHolder) convertView.getTag();
		}
		
		// This assumes items is non-null, which holds whenever getCount is above 0.
		holder.catalogText.setText(items.get(position));
		
		return convertView;
	}
	
	private final class CatalogViewHolder {
		TextView catalogText;
	}
}
