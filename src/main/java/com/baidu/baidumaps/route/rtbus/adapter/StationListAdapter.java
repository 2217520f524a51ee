/*
 * Shows the stations along one bus line from a BusDetailResult, one row per station. At most one
 * row is expanded into the taller nearby layout (155dp instead of 55dp) with realtime tips. Each
 * position's view and holder are built once and cached in viewCache and holderCache; convertView
 * is ignored. Only updateResult clears the caches, so later changes reach a row either through
 * that rebuild or through StationClickListener, which edits cached views directly. The listener
 * collapses the row tracked by expandedHolder, toggles its own row, updates selectedPosition and
 * asks the list to refresh.
 */
package com.baidu.baidumaps.route.rtbus.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.route.rtbus.core.BusDetailPresenter;
import com.baidu.baidumaps.route.widget.RouteRoundCornerTextView;
import com.baidu.mapframework.common.util.StringFormatUtils;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.search.BusDetailResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

public class StationListAdapter extends BaseAdapter {

	/**
	 * subwayContainer points at nearbySubwayLayout for the nearest station and at
	 * normalSubwayLayout for any other row, and subway tags are added to whichever one it points
	 * at.
	 */
	public static class StationViewHolder {      /* 每项Item的View对象的元素 */
		RelativeLayout normalLayout = null;
		RelativeLayout nearbyLayout = null;
		View commonLine = null;
		View halfTopLine = null;
		View halfBottomLine = null;
		View dividerLine = null;
		TextView normalNameText = null;
		TextView nearbyNameText = null;
		TextView nearbyMeText = null;
		ImageButton expandButton = null;
		ImageButton foldButton = null;
		LinearLayout subwayContainer = null;
		LinearLayout normalSubwayLayout = null;
		LinearLayout nearbySubwayLayout = null;
		TextView latestTipText = null;
		TextView firstTipText = null;
		TextView secondTipText = null;
		TextView thirdTipText = null;
		ImageView headerIcon = null;
		GifImageView bottomGifIcon = null;
		StationClickListener clickListener = null;
		
		/**
		 * Forwards to the row's listener as if its button had been tapped; this does nothing until
		 * getView has created the listener.
		 */
		public void performClick(View view) {
			if (clickListener != null) {
				clickListener.onClick(view);
			}
		}
	}

	private static final int MAX_SUBWAY_LINES = 4; // 能够显示的地铁线的数量
    private Context context = AppContextHolder.getContext();
    /**
     * Set from nearestStationIdx in updateResult, and set to -1 once the expanded row is
     * collapsed.
     */
    private int selectedPosition; // 当前展开的Item position
	BusDetailResult result = null;    /* 搜索返回的具体线路查询结果 各项数据最终来源于此 */
	BusDetailResult.OneLineInfo selectedLine = null;/* 当前选中项对应的线路查询结果*/
	private BusDetailPresenter controller; // 该adapter对象所属的controller
	private List<BusDetailResult.OneLineInfo.Station> stations = new ArrayList<BusDetailResult.OneLineInfo.Station>();//站点列表
	/**
	 * Keyed by position and filled once per position. A cached view is returned without rebinding,
	 * so the caches must be cleared whenever the data changes.
	 */
	private Map<Integer, View> viewCache = new HashMap<Integer, View>();  /* Item View的缓存，避免重复创建  */
	private Map<Integer, StationViewHolder> holderCache = new HashMap<Integer, StationViewHolder>(); /* Item View的元素的缓存，避免重复findViewById */
	private StationViewHolder expandedHolder = null; /* 当前处于展开状态的Item项的holder */
	private LayoutInflater inflater = LayoutInflater.from(context);
	private boolean hasRtBus;

	public StationListAdapter(BusDetailPresenter controller) {
		this.controller = controller;
	}

	/**
	 * A null result is ignored and the previous data and caches stay as they were.
	 */
	public void updateResult(BusDetailResult result) {
		if (result == null) {
			return;
		}
		viewCache.clear();
		holderCache.clear();

		this.result = result;
		hasRtBus = result.hasRtBus;
		// Only the first line detail of the result is displayed.
		selectedLine = result.getDetails(0);
		stations = selectedLine.getStations();
		if (hasRtBus) {
			// The expanded row is never one of the first three. For example, nearestStationIdx 1
			// gives selectedPosition 3, and 7 gives 7. Without realtime data the old value is
			// kept, but getView expands a row only when hasRtBus is true.
			if (selectedLine.nearestStationIdx < 3) {
				selectedPosition = 3;
			} else {
				selectedPosition = selectedLine.nearestStationIdx;
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return stations.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 从cache中获取(View -- View 的元素)holder对， 如果不存在 则新建view（同时新建该view的元素） 并存入cache中。
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A cached view is returned as it is, which keeps the expansion state set by the click
		// listener.
		View view = viewCache.get(position);
		if (view == null) {
			StationViewHolder holder = new StationViewHolder();
			// Inflating with a null parent leaves no layout params, so they are set explicitly
			// below for each state.
			view = inflater.inflate(R.layout.realtime_busline, null);
			holder.normalLayout = (RelativeLayout) view.findViewById(R.id.rl_normal);
			holder.nearbyLayout = (RelativeLayout) view.findViewById(R.id.rl_nearby);
			holder.commonLine = view.findViewById(R.id.vw_vline_common);
			holder.halfTopLine = view.findViewById(R.id.vw_vline_half_top);
			holder.halfBottomLine = view.findViewById(R.id.vw_vline_half_bottom);
			holder.dividerLine = view.findViewById(R.id.poi_bus_result_divider_1);
			holder.normalNameText = (TextView) view.findViewById(R.id.tv_name_normal);
			holder.nearbyNameText = (TextView) view.findViewById(R.id.tv_station_name_nearby);
			holder.nearbyMeText = (TextView) view.findViewById(R.id.tv_me_nearby);
			holder.subwayContainer = null;
			holder.normalSubwayLayout = (LinearLayout) view.findViewById(R.id.ll_subwaylist_normal);
			holder.nearbySubwayLayout = (LinearLayout) view.findViewById(R.id.ll_subwaylist_nearby);
			holder.expandButton = (ImageButton) view.findViewById(R.id.ib_expand);
			holder.foldButton = (ImageButton) view.findViewById(R.id.ib_fold);
			holder.latestTipText = (TextView) view.findViewById(R.id.tv_tip_latest_three);
			holder.firstTipText = (TextView) view.findViewById(R.id.tv_bus_first_tip);
			holder.secondTipText = (TextView) view.findViewById(R.id.tv_bus_second_tip);
			holder.thirdTipText = (TextView) view.findViewById(R.id.tv_bus_third_tip);
			holder.headerIcon = (ImageView) view.findViewById(R.id.bus_icon_header);
			holder.bottomGifIcon = (GifImageView) view.findViewById(R.id.bus_icon_bottom);

			view.setTag(holder);
			viewCache.put(position, view);
			holderCache.put(position, holder);
			// The expanded flag passed here is overwritten below with the row's real state.
			holder.clickListener = new StationClickListener(position, view, holder, true);
			// Touch listeners are used instead of click listeners, and onTouch turns a
			// down-then-up sequence into onClick.
			holder.expandButton.setOnTouchListener(holder.clickListener);
			holder.foldButton.setOnTouchListener(holder.clickListener);

			holder.normalNameText.setText(stations.get(position).name);
			holder.nearbyNameText.setText(stations.get(position).name);

			// The nearest station gets "(离我最近)" ("nearest to me") after its name, and its subway
			// tags go into the nearby layout.
			if (selectedLine.nearestStationIdx == position) {
				holder.subwayContainer = holder.nearbySubwayLayout;
				String content = stations.get(position).name + "(离我最近)";
				holder.normalNameText.setText(content);
				holder.nearbyMeText.setText("(离我最近)");
			} else {
				holder.subwayContainer = holder.normalSubwayLayout;
				holder.normalNameText.setText(stations.get(position).name);
				holder.nearbyMeText.setText("");
			}

			// A row starts expanded only when realtime data exists and it is the selected
			// position; it is recorded as expandedHolder so a later tap can collapse it.
			if (hasRtBus && this.selectedPosition == position) {
				holder.normalLayout.setVisibility(View.GONE);
				holder.nearbyLayout.setVisibility(View.VISIBLE);
				view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtil.dipToPx(155, AppContextHolder.getContext())));
				holder.clickListener.expanded = true;
				this.selectedPosition = position;
				expandedHolder = holder;
			} else {
				holder.normalLayout.setVisibility(View.VISIBLE);
				holder.nearbyLayout.setVisibility(View.GONE);
				view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtil.dipToPx(55, AppContextHolder.getContext())));
				holder.clickListener.expanded = false;
			}
			// The same line-level tip text is shown in every row.
			holder.latestTipText.setText(Html.fromHtml(selectedLine.triRtbusTip));
			List<TextView> views = new ArrayList<TextView>();
			views.add(holder.firstTipText);
			views.add(holder.secondTipText);
			views.add(holder.thirdTipText);

			// Up to three vehicle tips fill the first, second and third tip views in order. An
			// empty tip leaves that view's text unchanged.
			for (int i = 0; i < stations.get(position).triRtInf.vehicleInfos.size() && i < 3 && hasRtBus; i++) {
				String content = stations.get(position).triRtInf.vehicleInfos.get(i).remainTip;
				if (!TextUtils.isEmpty(content)) {
					views.get(i).setText(content);
				}
			}

			// The bottom icon appears on rows after the second whose own station reports a next
			// vehicle.
			if (position > 1 && stations.get(position).hasValidRealTimeInfo() && stations.get(position).realTimeInfo.nextVehicle.has_next_vehicle == 1 && hasRtBus) {
				holder.bottomGifIcon.setVisibility(View.VISIBLE);
			} else {
				holder.bottomGifIcon.setVisibility(View.GONE);
			}

			// The header icon appears on rows other than the first and last when the following
			// station reports a next vehicle.
			if (position > 0 && position + 1 < stations.size() && stations.get(position + 1).hasValidRealTimeInfo()
					&& stations.get(position + 1).realTimeInfo.nextVehicle.has_next_vehicle == 1 && hasRtBus) {
				holder.headerIcon.setVisibility(View.VISIBLE);
			} else {
				holder.headerIcon.setVisibility(View.GONE);
			}

			// The expand button is hidden for the first three rows and whenever there is no
			// realtime data; otherwise its visibility is left as the layout sets it.
			if (!hasRtBus || position < 3) {
				holder.expandButton.setVisibility(View.GONE);
			}

			// The first row draws only the lower half of the vertical line, the last row only the
			// upper half, and the others the full line. The divider is hidden only on the last
			// row.
			if (position == 0) {
				holder.commonLine.setVisibility(View.GONE);
				holder.halfTopLine.setVisibility(View.GONE);
				holder.halfBottomLine.setVisibility(View.VISIBLE);
			} else if (position == stations.size() - 1) {
				holder.commonLine.setVisibility(View.GONE);
				holder.halfTopLine.setVisibility(View.VISIBLE);
				holder.halfBottomLine.setVisibility(View.GONE);
				holder.dividerLine.setVisibility(View.GONE);
			} else {
				holder.commonLine.setVisibility(View.VISIBLE);
				holder.halfTopLine.setVisibility(View.GONE);
				holder.halfBottomLine.setVisibility(View.GONE);
			}
			// The chosen container is emptied before tags are added, so no old tags remain.
			holder.subwayContainer.removeAllViews();


			if (stations.get(position).subwaysInfo != null && stations.get(position).subwaysInfo.size() > 0) {
				List<BusDetailResult.OneLineInfo.Station.SubwayInfo> subways = stations.get(position).subwaysInfo;
				// At most four subway lines are shown. Each named entry adds a spacer view and a
				// rounded tag. The container's visibility follows the last entry processed: a
				// named entry shows it and an unnamed one hides it.
				for (int k = 0; k < subways.size() && k < MAX_SUBWAY_LINES; ++k) {
					BusDetailResult.OneLineInfo.Station.SubwayInfo info = subways.get(k);
					if (!TextUtils.isEmpty(info.name)) {
						TextView p = new TextView(AppContextHolder.getContext());
						p.setText(" ");
						holder.subwayContainer.addView(p);
						RouteRoundCornerTextView subwayNameTv = new RouteRoundCornerTextView(AppContextHolder.getContext(), "");
						subwayNameTv.setText(Html.fromHtml(info.name));
						if (!TextUtils.isEmpty(info.backgroundColor)) {
							// The colour string is converted by StringFormatUtils.getRGB; without
							// a colour the tag keeps its default background.
							subwayNameTv.setBackgroundColor(StringFormatUtils.getRGB(info.backgroundColor));
						}
						subwayNameTv.setTextSize(11);
						subwayNameTv.setSingleLine(true);
						subwayNameTv.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
						subwayNameTv.setMaxEms(5);
						subwayNameTv.setPadding(3, 0, 3 , 0);
						holder.subwayContainer.addView(subwayNameTv);
						holder.subwayContainer.setVisibility(View.VISIBLE);
					} else {
						holder.subwayContainer.setVisibility(View.GONE);
					}
				}
			} else {
				holder.subwayContainer.setVisibility(View.GONE);
			}
		}
		return view;
	}

	/**
	 * One instance exists per cached row. It holds that row's view, its holder and whether the row
	 * is expanded, and it also writes the adapter's expandedHolder and selectedPosition.
	 */
	class StationClickListener implements View.OnClickListener, View.OnTouchListener {
		private boolean pressed = false;
		StationViewHolder holder = null;
		View itemView = null;
		boolean expanded = false;
		int position;

		public StationClickListener(int position, View view, StationViewHolder holder, boolean expanded) {
			this.position = position;
			this.expanded = expanded;
			this.itemView = view;
			this.holder = holder;
		}

		@Override
		public boolean onTouch(View touchedView, MotionEvent event) {
			// ACTION_DOWN marks the press. ACTION_UP after a press fires onClick and consumes the
			// event, and every other event returns false so the button still handles it.
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					pressed = true;
					break;
				case MotionEvent.ACTION_UP:
					if (pressed) {
						onClick(touchedView);
						pressed = false;
						return true;
					}
					break;
			}
			return false; //继续传递其他事件
		}

		@Override
		public void onClick(View v) {
			// Clearing expandedHolder for the tapped row itself stops it from being collapsed
			// twice, because its own expanded flag drives the toggle below.
			if (expandedHolder == holder) {
				expandedHolder = null;
			}
			if (expandedHolder != null) {
				// The previously expanded row is collapsed directly on its cached view and flag.
				expandedHolder.normalLayout.setVisibility(View.VISIBLE);
				expandedHolder.nearbyLayout.setVisibility(View.GONE);
				expandedHolder.clickListener.itemView.setLayoutParams(new AbsListView.LayoutParams
						(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtil.dipToPx(55, AppContextHolder.getContext())));
				expandedHolder.clickListener.expanded = false;
			}
			if (expanded) {
				holder.normalLayout.setVisibility(View.VISIBLE);
				holder.nearbyLayout.setVisibility(View.GONE);
				itemView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtil.dipToPx(55, AppContextHolder.getContext())));
				expanded = false;
				// -1 matches no position, which marks that no row is expanded.
				selectedPosition = -1;
			} else {
				holder.normalLayout.setVisibility(View.GONE);
				holder.nearbyLayout.setVisibility(View.VISIBLE);
				itemView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtil.dipToPx(155, AppContextHolder.getContext())));
				expanded = true;
				// The tapped row becomes the one the next tap on another row will collapse.
				expandedHolder = holder;
				selectedPosition = position;
			}
			// The list then asks for its rows again and gets the cached views back with the new
			// layout params and visibility already applied.
			notifyDataSetChanged();
		}
	}
}
