/*
 * Mixes PoiDisplayInfo suggestions and CityBean cities in one list. Cities split into catalog
 * headers, which have an empty code, and address rows. getItemViewType sorts each position into
 * one of three types. getView uses that type both to pick a layout and to pick how it binds, so a
 * recycled row always comes back with the holder fields that its type needs.
 */
package com.baidu.baiduwalknavi.routebook.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baiduwalknavi.routebook.model.CityBean;
import com.baidu.baidumaps.poi.model.PoiDisplayInfo;

import java.util.List;

public class CitySugAdapter extends BaseAdapter {
	
	private static final int VIEW_TYPE_SUG = 1;
	private static final int VIEW_TYPE_ADDR = 1 << 1;
	private static final int VIEW_TYPE_CATALOG_ADDR = 3;
	/**
	 * The three types are 1, 2 and 3, and type values must stay below getViewTypeCount, so the
	 * count is 4 even though type 0 is never returned.
	 */
	private static final int VIEW_TYPE_COUNT = 4;

	private List<Object> items;
	private LayoutInflater inflater;
	
	public CitySugAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}
	
	public void setItems(List<Object> beans) {
		items = beans;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}
	
	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}
	
	@Override
	public int getItemViewType(int position) {
		int type = 0;
		
		// Anything that is not a PoiDisplayInfo is cast to CityBean, so any other class throws
		// here. For example, a CityBean with an empty code becomes type 3 (catalog), and one with
		// code "131" becomes type 2.
		if (items.get(position) instanceof PoiDisplayInfo) {
			type = VIEW_TYPE_SUG;
		} else {
			CityBean city = (CityBean) items.get(position);
			if (TextUtils.isEmpty(city.code)) {
				type = VIEW_TYPE_CATALOG_ADDR;
			} else {
				type = VIEW_TYPE_ADDR;
			}
		}
		
		return type;
	}

	@Override
	public Object getItem(int position) {
		return items == null ? Integer.valueOf(0) : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int beanType = getItemViewType(position);
		
		CitySugViewHolder holder;
		if (convertView == null) {
			// Only the suggestion layout fills sugText. For the other two types it stays null,
			// which is harmless because only the suggestion branch below reads it.
			holder = new CitySugViewHolder();
			if (beanType == VIEW_TYPE_SUG) {
				convertView = inflater.inflate(R.layout.routebook_city_sug_item, parent, false);
				holder.sugText = (TextView) convertView.findViewById(R.id.tv_sug);
				holder.addrText = (TextView) convertView.findViewById(R.id.tv_addr);
			} else if (beanType == VIEW_TYPE_ADDR){
				convertView = inflater.inflate(R.layout.routebook_city_item, parent, false);
				holder.addrText = (TextView) convertView.findViewById(R.id.tv_addr);
			} else {
				convertView = inflater.inflate(R.layout.routebook_city_catalog_item, parent, false);
				holder.addrText = (TextView) convertView.findViewById(R.id.tv_addr);
			}
			convertView.setTag(holder);
		} else {
			holder = (CitySugViewHolder) convertView.getTag();
		}
		
		if (beanType == VIEW_TYPE_SUG) {
			PoiDisplayInfo bean = (PoiDisplayInfo) items.get(position);
			// The short name is parsed as HTML. The phone number, also parsed as HTML, goes into
			// addrText; without one, addrText is emptied.
			holder.sugText.setText(Html.fromHtml(bean.getShortName()));
			
			String addr = "";
			if (!TextUtils.isEmpty(bean.getPhone())) {
				addr = bean.getPhone();
			}
			holder.addrText.setText(Html.fromHtml(addr));
		} else {
			CityBean bean = (CityBean) items.get(position);
			// City names are set as plain text, without the HTML parsing used for suggestions.
			holder.addrText.setText(bean.name);
		}
		
		return convertView;
	}
	
	private final class CitySugViewHolder {
		TextView sugText;
		TextView addrText;
	}
}
