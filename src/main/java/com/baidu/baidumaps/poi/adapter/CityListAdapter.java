/*
 * Turns a list of city items into ListView rows and picks each row's look from the item's type
 * code. getView reuses row views through a ViewHolder stored in the view tag. bindItem first puts
 * the holder back to a default look through resetHolder and then applies the look for the item's
 * type, so a reused row keeps nothing from its previous item. Clicks are handled by three
 * listeners set from outside. They are attached to row containers or sub-POI views, and the bound
 * data object is placed in the view tag so the listener can read it.
 */
package com.baidu.baidumaps.poi.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.poi.model.CityItem;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.search.CityListResult;

import java.util.ArrayList;
import java.util.List;

public class CityListAdapter extends BaseAdapter {
	/**
	 * Private copy filled once in the constructor. Later changes to the caller's list do not reach
	 * the adapter.
	 */
	private List<CityItem> cityList = new ArrayList();
	private Context context;
	private LayoutInflater inflater;
	private OnClickListener titleListener;
	private OnClickListener subContentListener;
	private OnClickListener cardClickListener;

	public CityListAdapter(List<CityItem> cityList) {
		this.context = AppContextHolder.getAppContext();
		this.inflater = LayoutInflater.from(this.context);

		this.cityList.clear();
		this.cityList.addAll(cityList);
	}

	/**
	 * The three listener setters only store the reference. Rows already bound keep the listener
	 * they got, so set these before the list is shown.
	 */
	public void setTitleListener(OnClickListener mTitleListener) {
		this.titleListener = mTitleListener;
	}

	public void setSubContentListener(OnClickListener mSubContentLister) {
		this.subContentListener = mSubContentLister;
	}

	public void setCardClickListener(OnClickListener mSubContentLister) {
		this.cardClickListener = mSubContentLister;
	}

	public int getCount() {
		return this.cityList.size();
	}

	public Object getItem(int position) {
		// Returns null for any position at or beyond the end instead of throwing.
		return this.cityList.size() <= position ? null : this.cityList.get(position);
	}

	public long getItemId(int position) {
		return (long) position;
	}

	/**
	 * Returns null when position is outside the list.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		CityListAdapter.ViewHolder holder = null;
		if (position < this.cityList.size()) {
			CityItem cityInfo = this.cityList.get(position);
			// First use of a row: inflate it and cache its child views in a ViewHolder tag. Later
			// calls reuse the tag.
			if (convertView == null) {
				holder = new CityListAdapter.ViewHolder();
				convertView = this.inflater.inflate(R.layout.citylist_poi_adpter, (ViewGroup) null);
				holder.container = convertView.findViewById(R.id.rl_citylist_district);
				holder.subContentLayout = (LinearLayout) convertView.findViewById(R.id.lv_subcontent_view);
				holder.districtText = (TextView) convertView.findViewById(R.id.tv_citylist_dirstict);
				holder.divider = convertView.findViewById(R.id.citylist_poi_divide);
				holder.numText = (TextView) convertView.findViewById(R.id.tv_citylist_num);
				holder.dividerBottom = convertView.findViewById(R.id.citylist_poi_divide_d);
				convertView.setTag(holder);
			} else {
				holder = (CityListAdapter.ViewHolder) convertView.getTag();
			}
			this.bindItem(cityInfo, holder, position);
			view = convertView;
		}

		return view;
	}

	public void bindItem(CityItem citys, CityListAdapter.ViewHolder holder, int poisiton) {
		if (holder != null) {
			// Reset must come first. The branches below only change what differs from the default
			// look.
			this.resetHolder(holder);
			if (citys.getType() == 3) {
				holder.container.setBackgroundColor(-723724);
				// 8 is View.GONE and 0 is View.VISIBLE.
				holder.container.findViewById(R.id.iv_citylist_dirstict).setVisibility(8);
				holder.districtText.setText(citys.getName());
				holder.districtText.setSingleLine(false);
				holder.numText.setVisibility(8);
				holder.dividerBottom.setVisibility(8);
				holder.districtText.setTextSize(14.0F);
				holder.subContentLayout.removeAllViews();
			} else if (citys.getType() == 1) {
				holder.districtText.setText(Html.fromHtml(citys.getName()));
				holder.container.setOnClickListener(this.cardClickListener);
				holder.container.setTag(citys);
				holder.dividerBottom.setVisibility(8);
			} else if (citys.getType() == 2) {
				CityListResult.Citys cityInfo = citys.getCity();
				// When viewName is empty, the row stays in its reset state: empty text and no
				// click listener.
				if (cityInfo.type == 0) {
					if (!TextUtils.isEmpty(cityInfo.viewName)) {
						holder.districtText.setText(Html.fromHtml(cityInfo.viewName));
						holder.container.setOnClickListener(this.titleListener);
						holder.container.setTag(cityInfo);
						if (!TextUtils.isEmpty(cityInfo.extinfo)) {
							holder.numText.setVisibility(0);
							holder.numText.setText(cityInfo.extinfo);
						} else {
							holder.numText.setVisibility(8);
						}

						holder.subContentLayout.removeAllViews();
					}

					// The last row hides its bottom divider. With 5 items, that is position 4.
					if (poisiton == this.getCount() - 1) {
						holder.dividerBottom.setVisibility(8);
					}
				} else if (cityInfo.type == 1) {
					this.bindDistrict(cityInfo, holder);
					if (poisiton == this.getCount() - 1) {
						holder.dividerBottom.setVisibility(8);
					}
				}
			}

		}
	}

	/**
	 * If extinfo is empty, numText stays visible with the empty text left by resetHolder. Sub-POIs
	 * are listed only when poiNum is above 0, but the loop walks the whole poiList.
	 */
	private void bindDistrict(CityListResult.Citys citysInfo, CityListAdapter.ViewHolder viewHolder) {
		if (!TextUtils.isEmpty(citysInfo.extinfo)) {
			viewHolder.numText.setVisibility(0);
			viewHolder.numText.setText(citysInfo.extinfo);
		}

		viewHolder.districtText.setText(Html.fromHtml(citysInfo.viewName));
		viewHolder.container.setOnClickListener(this.titleListener);
		viewHolder.container.setTag(citysInfo);
		if (citysInfo.poiNum > 0) {
			viewHolder.divider.setVisibility(0);
			this.bindSubPois(citysInfo, viewHolder);
		} else {
			viewHolder.divider.setVisibility(8);
		}

	}

	/**
	 * Stores the city's code into each sub-POI before it becomes the view tag, so
	 * subContentListener can read the city from the tag alone. Every sub-POI, including the last,
	 * is followed by a separator.
	 */
	private void bindSubPois(CityListResult.Citys citysInfo, CityListAdapter.ViewHolder holder) {
		holder.subContentLayout.removeAllViews();

		for (int i = 0; i < citysInfo.poiList.size(); ++i) {
			SubPoiView sub = new SubPoiView(this.context, citysInfo.poiList.get(i));
			citysInfo.poiList.get(i).citycode = citysInfo.mCode;
			sub.setOnClickListener(this.subContentListener);
			sub.setTag(citysInfo.poiList.get(i));
			holder.subContentLayout.addView(sub);
			holder.subContentLayout.addView(this.createSeparator());
		}

	}

	/**
	 * Sets every attribute that bindItem can change back to its default. Any new attribute set in
	 * bindItem needs a matching reset here.
	 */
	public void resetHolder(CityListAdapter.ViewHolder viewHolder) {
		viewHolder.container.setBackgroundColor(-1);
		viewHolder.container.setOnClickListener(null);
		viewHolder.container.setTag(null);
		viewHolder.districtText.setText("");
		viewHolder.container.findViewById(R.id.iv_citylist_dirstict).setVisibility(0);
		viewHolder.districtText.setSingleLine(true);
		viewHolder.numText.setVisibility(0);
		viewHolder.numText.setText("");
		viewHolder.dividerBottom.setVisibility(0);
		viewHolder.districtText.setTextSize(16.0F);
		viewHolder.subContentLayout.removeAllViews();
	}

	private View createSeparator() {
		View separator = new View(this.context);
		// Full parent width (-1 is MATCH_PARENT) and 1 pixel high.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(-1, 1);
		separator.setLayoutParams(param);
		separator.setBackgroundColor(this.context.getResources().getColor(R.color.nearby_living_service_separator));
		return separator;
	}

	/**
	 * Child views of one row, cached in the row's tag by getView.
	 */
	public final class ViewHolder {
		public View container;
		public TextView districtText;
		public View divider;
		public LinearLayout subContentLayout;
		public TextView numText;
		public View dividerBottom;

		public ViewHolder() {
		}
	}
}
