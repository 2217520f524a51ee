/*
 * Shows suggestion rows with a title and a subtitle taken from each map's "title" and "subtitle"
 * keys. The title is parsed as HTML, so markup in it renders as styling, while the subtitle is set
 * as plain text. setBeans and setData both just forward to setItems, so either loads the list.
 */
package com.baidu.baiduwalknavi.routebook.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.widget.ArrayListAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 路书sug页列表adapter
 */
public class RouteSugAdapter extends ArrayListAdapter<HashMap<String, Object>> {

	class SugViewHolder {
		TextView titleText;
		TextView subTitleText;
	}

	private Context context;

	public RouteSugAdapter(Context context) {
		super(context);
		this.context = context;
	}

	public void setBeans(ArrayList<HashMap<String, Object>> beans) {
		setItems(beans);
	}

	public void setData(ArrayList<HashMap<String, Object>> data) {
		setItems(data);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new holder is built every call and discarded when a recycled view supplies its own.
		SugViewHolder viewHolder = new SugViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.routebook_detail_sug_listitem, null);
			viewHolder.titleText = (TextView) convertView.findViewById(R.id.tv_listitem_multiline_title);
			viewHolder.subTitleText = (TextView) convertView.findViewById(R.id.tv_listitem_multiline_info);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (SugViewHolder) convertView.getTag();
		}

		HashMap<String, Object> hashMap = getItem(position);
		String title = (String) hashMap.get("title");
		Spanned sp = Html.fromHtml(title);
		viewHolder.titleText.setText(sp);

		String subTitle = (String) hashMap.get("subtitle");
		viewHolder.subTitleText.setText(subTitle);
		return convertView;
	}
}
