/*
 * Adapts the content list of a BusList into list rows showing the line name, a vehicle description
 * or first and last times, real-time or headway info, and a nearest-station tip. Row views are
 * inflated once and then reused through a holder kept in the view tag. Because of that reuse,
 * getView sets the visibility of every changing view on each call. A null BusList leaves the
 * adapter with either no rows or the previous list.
 */
package com.baidu.baidumaps.poi.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.poi.item.PoiBundleFactory;
import com.baidu.entity.pb.BusList;

import java.util.List;

public class BusLineAdapter2 extends BaseAdapter {

	public static final int ITEM_TYPE = 1;

	private List<BusList.Content> contents;

	private Context context;

	@Override
	public Object getItem(int position) {
		return getContent(position);
	}

	/**
	 * contents stays null for a null list, which getCount reports as zero rows.
	 */
	public BusLineAdapter2(Context context,BusList busList) {
		this.context = context;
		if (busList != null) {
			this.contents = busList.getContentList();
		}
	}

	/**
	 * A null list keeps the current contents. The method does not notify observers, so the caller
	 * must call notifyDataSetChanged for the list to redraw.
	 */
	public void setBusList(BusList busList){
		if (busList != null) {
			this.contents = busList.getContentList();
		}
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BusLineViewHolder holder = new BusLineViewHolder();
		// Only a freshly inflated row looks up its views. A reused row takes the holder stored in
		// its tag, and the holder made above goes unused.
		if (convertView == null) {
			convertView = View.inflate(this.context,
					R.layout.list_item_place, null);

			holder.icon = (ImageView) convertView.findViewById(R.id.ItemImage);
			holder.title = (TextView) convertView.findViewById(R.id.ItemTitle);
			holder.startTimeView = (TextView) convertView
					.findViewById(R.id.route_start_time);
			holder.endTimeView = (TextView) convertView
					.findViewById(R.id.route_end_time);
			holder.specialVehicleView = (TextView) convertView
					.findViewById(R.id.route_special_vehicle);
			holder.realTimeView = convertView
					.findViewById(R.id.route_real_time);
			holder.headwayView = (TextView) convertView
					.findViewById(R.id.route_headway);

			holder.realLayout = convertView.findViewById(R.id.real_layout);
			holder.realText = (TextView) convertView
					.findViewById(R.id.route_real_text);

			holder.contentLayout = convertView
					.findViewById(R.id.busline_content_layout);
			holder.dividerView = convertView
					.findViewById(R.id.more_line_divider);
			holder.moreLineView = convertView.findViewById(R.id.more_line_view);
			convertView.setTag(holder);
		} else {
			holder = (BusLineViewHolder) convertView.getTag();
		}

		BusList.Content content = this.contents.get(position);

		if (content != null) {
			// The divider and the more-line view are always hidden here.
			holder.dividerView.setVisibility(View.GONE);
			holder.moreLineView.setVisibility(View.GONE);
			// isShow turns true for a vehicle text, a start or end time, or real-time support; a
			// headway alone leaves it false. When it stays false, the content layout is hidden.
			boolean isShow = false;
			holder.title.setText(content.getName());
			holder.icon.setImageResource(R.drawable.icon_route_realtime);

			// A vehicle text for the kind type replaces the start and end times.
			Spanned vehicleText = PoiBundleFactory
					.getVehicleText(content.getKindtype());
			if (vehicleText != null) {
				isShow = true;
				holder.specialVehicleView.setVisibility(View.VISIBLE);
				holder.specialVehicleView.setText(vehicleText);

				holder.startTimeView.setVisibility(View.GONE);
				holder.endTimeView.setVisibility(View.GONE);
			} else {
				holder.specialVehicleView.setVisibility(View.GONE);
				if (TextUtils.isEmpty(content.getStartTime())) {
					holder.startTimeView.setVisibility(View.GONE);
				} else {
					isShow = true;
					holder.startTimeView.setVisibility(View.VISIBLE);
					holder.startTimeView.setText(content.getStartTime());
				}

				if (TextUtils.isEmpty(content.getEndTime())) {
					holder.endTimeView.setVisibility(View.GONE);
				} else {
					isShow = true;
					holder.endTimeView.setVisibility(View.VISIBLE);
					holder.endTimeView.setText(content.getEndTime());
				}
			}

			// A value of 1 shows the real-time marker instead of the headway. Otherwise the
			// headway HTML shows when present, and neither shows when it is empty.
			if (content.getHasRtbus() == 1) {
				isShow = true;
				holder.realTimeView.setVisibility(View.VISIBLE);
				holder.headwayView.setVisibility(View.GONE);
			} else {
				if (!TextUtils.isEmpty(content.getHeadway())) {
					holder.headwayView.setText(Html.fromHtml(content
							.getHeadway()));
					holder.headwayView.setVisibility(View.VISIBLE);
					holder.realTimeView.setVisibility(View.GONE);
				} else {
					holder.realTimeView.setVisibility(View.GONE);
					holder.headwayView.setVisibility(View.GONE);
				}

			}

			if (!isShow) {
				holder.contentLayout.setVisibility(View.GONE);
			} else {
				holder.contentLayout.setVisibility(View.VISIBLE);
			}

			// The tip row shows only when a nearest station exists and has a non-empty tip.
			BusList.Content.NearestStation nearestStation = content.getNearestStation();

			if (nearestStation == null) {
				holder.realLayout.setVisibility(View.GONE);
			} else {
				if (!TextUtils.isEmpty(nearestStation.getTipRtbus())) {
					holder.realLayout.setVisibility(View.VISIBLE);
					holder.realText.setText(Html.fromHtml(nearestStation
							.getTipRtbus()));
				} else {
					holder.realLayout.setVisibility(View.GONE);
				}
			}
		}

		return convertView;
	}

	@Override
	public int getCount() {
		return this.contents == null ? 0 : this.contents.size();
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so they do not stay stable when the list changes.
		return position;
	}

	public BusList.Content getContent(int position) {
		return this.contents == null ? null : this.contents.get(position);
	}

	/**
	 * Views of one row, stored in its tag for reuse.
	 */
	private static class BusLineViewHolder {
		private ImageView icon;
		private TextView title;
		private TextView startTimeView; // 始班时间
		private TextView endTimeView; // 末班时间
		private TextView specialVehicleView; // 特殊车辆描述
		private View realTimeView; // 是否有实时公交
		private TextView headwayView; // 是否有发班间隔
		private View realLayout;
		private TextView realText; // 最近站描述
		private View contentLayout;
		private View dividerView;
		private View moreLineView;
	}

}
