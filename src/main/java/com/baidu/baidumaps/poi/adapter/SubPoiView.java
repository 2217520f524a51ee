/*
 * A row view for one sub-POI under a city entry. The constructor inflates the row layout into this
 * LinearLayout and fills the tag, name and address from the POI straight away.
 */
package com.baidu.baidumaps.poi.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.platform.comapi.search.CityListResult;

public class SubPoiView extends LinearLayout {
	private View rootView;
	private TextView tagText;
	private TextView nameText;
	private TextView addressText;
	private CityListResult.Pois poi;

	public SubPoiView(Context context, CityListResult.Pois poi) {
		super(context);
		this.poi = poi;
		this.bindPoi(poi);
	}

	private void bindPoi(CityListResult.Pois poi) {
		// Passing this as the root attaches the inflated children to this view, so the returned
		// rootView is this view itself.
		this.rootView = LayoutInflater.from(this.getContext()).inflate(R.layout.citylist_subpoi_adpter, this);
		this.tagText = (TextView)this.rootView.findViewById(R.id.tv_stdtag);
		this.nameText = (TextView)this.rootView.findViewById(R.id.tv_subtitle_name);
		this.addressText = (TextView)this.rootView.findViewById(R.id.tv_subtitle_address);
		// The tag is hidden when empty so no blank badge takes up space.
		if(!TextUtils.isEmpty(poi.stdtag)) {
			this.tagText.setText(poi.stdtag);
			this.tagText.setVisibility(View.VISIBLE);
		} else {
			this.tagText.setVisibility(View.GONE);
		}

		// An empty name or address leaves that view's text as the layout set it. The name is
		// parsed as HTML.
		if(!TextUtils.isEmpty(poi.name)) {
			this.nameText.setText(Html.fromHtml(poi.name));
		}

		if(!TextUtils.isEmpty(poi.addr)) {
			this.addressText.setText(poi.addr);
		}

	}
}
