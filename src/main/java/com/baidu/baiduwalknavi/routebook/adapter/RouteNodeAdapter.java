/*
 * Binds a route book's nodes, each a map keyed by the KEY_NODE_* names, into a numbered list with
 * dashed connectors between rows. It also turns taps on each row's buttons into controller
 * actions. An adapter-wide workMode of 0, 1 or 2 decides which row controls appear. In mode 0,
 * each node's own KEY_NODE_WORK_MODE also decides whether its edit layout shows. Every clickable
 * view carries its row position in its tag, and four lazily created listeners, each shared by all
 * rows, read it back to change, delete, annotate or re-pick a node. A delete goes through the
 * controller first, and only on success is the local node removed and the detail page refreshed.
 */
package com.baidu.baiduwalknavi.routebook.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.widget.ArrayListAdapter;
import com.baidu.baiduwalknavi.navigation.NavigationLauncher;
import com.baidu.baiduwalknavi.routebook.controller.RouteBookController;
import com.baidu.baiduwalknavi.routebook.page.RBDetailSugPage;
import com.baidu.baiduwalknavi.routebook.page.RBMyRouteDetailPage;
import com.baidu.baiduwalknavi.routebook.widget.DotView;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.util.StringFormatUtils;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.platform.comapi.basestruct.Point;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class RouteNodeAdapter extends ArrayListAdapter<HashMap<String, Object>> {

	class RouteNodeViewHolder {
		TextView nodeNumText;
		TextView nodeNameText;
		TextView disInfoText;
		TextView timeInfoText;
		TextView moreText;
		View editLayout;
		View changeButton;
		View deleteButton;
		View extraInfoButton;
		TextView hintText;
		View exploreEditLayout;
		View reCalLayout;
		TextView reCalDisText;
		TextView reCalMostNearText;
		DotView dashLineTop;
		DotView dashLineBottom;
	}

	/**
	 * The values are read back as: name String; distance, time, node work mode and re-calc
	 * distance Integer; geo point Point; extra info JSONObject; most-near an Integer where 1 means
	 * shown.
	 */
	public static final String KEY_NODE_NAME = "node_name_text";
	public static final String KEY_NODE_DIS_TEXT = "node_dis_text";
	public static final String KEY_NODE_TIME_TEXT = "node_time_text";
	public static final String KEY_NODE_GEO_POINT = "node_geo_point";
	public static final String KEY_NODE_EXTRA_INFO_TEXT = "node_extra_info_text";
	public static final String KEY_NODE_WORK_MODE = "node_work_mode";
	public static final String KEY_NODE_TYPE = "node_type";
	public static final String KEY_NODE_RE_CAL_DIS_TEXT = "node_re_cal_dis_text";
	public static final String KEY_NODE_RE_CAL_MOST_NEAR = "node_re_cal_most_near";

	/**
	 * Each listener is created on first use and then shared by every row. It tells rows apart only
	 * by the position tag of the clicked view.
	 */
	private RePickPointListener changeListener;
	private DeletePointListener deleteListener;
	private ExtraInfoClickListener extraInfoListener;
	private SelectPointNaviListener rePickListener;

	/**
	 * Defaults to 0 until setWorkMode is called.
	 */
	private int workMode;
	private Context context;
	private RouteBookController controller;

	public RouteNodeAdapter(Context context, RouteBookController controller) {
		super(context);
		this.context = context;
		this.controller = controller;
	}
	
	public void setWorkMode(int mode) {
		// Whatever mode is passed, every existing node gets KEY_NODE_WORK_MODE 1. For example,
		// after setWorkMode(0), no current node shows its edit layout until something stores 0 in
		// its map.
		workMode = mode;
		ArrayList<HashMap<String, Object>> list = getItems();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				HashMap<String, Object> map = list.get(i);
				map.put(KEY_NODE_WORK_MODE, 1);
			}
		}
		// The same list, now modified, is handed back through setItems; a null list is passed back
		// as null.
		setItems(list);
	}
	
	/** The node rows (maps keyed by the KEY_NODE_* names). */
	public ArrayList<HashMap<String, Object>> getNodes() {
		return getItems();
	}

	public int getWorkMode() {
		return workMode;
	}

	/**
	 * 附加信息点击监听器
	 * @return
	 */
	View.OnClickListener getExtraInfoListener() {
		if (extraInfoListener == null) {
			extraInfoListener = new ExtraInfoClickListener();
		}
		return extraInfoListener;
	}

	/**
	 * 设点点击监听器
	 * @return
	 */
	View.OnClickListener getRePickListener() {
		if (rePickListener == null) {
			rePickListener = new SelectPointNaviListener();
		}
		return rePickListener;
	}

	/**
	 * 删点点击监听器
	 * @return
	 */
	View.OnClickListener getDeleteListener() {
		if (deleteListener == null) {
			deleteListener = new DeletePointListener();
		}
		return deleteListener;
	}

	/**
	 * 改点点击监听器
	 * @return
	 */
	View.OnClickListener getChangeListener() {
		if (changeListener == null) {
			changeListener = new RePickPointListener();
		}
		return changeListener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh holder is built on every call but thrown away when convertView is reused.
		RouteNodeViewHolder viewHolder = new RouteNodeViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.routebook_detail_listitem, null);
			viewHolder.nodeNumText = (TextView) convertView.findViewById(R.id.node_num_tv);
			viewHolder.nodeNameText = (TextView) convertView.findViewById(R.id.rb_detail_node_name);
			viewHolder.disInfoText = (TextView) convertView.findViewById(R.id.rb_detail_node_dis_info);
			viewHolder.timeInfoText = (TextView) convertView.findViewById(R.id.rb_detail_node_time_info);
			viewHolder.moreText = (TextView) convertView.findViewById(R.id.rb_routebook_more);
			viewHolder.editLayout = convertView.findViewById(R.id.edit_layout);
			viewHolder.changeButton = convertView.findViewById(R.id.change_btn);
			viewHolder.deleteButton = convertView.findViewById(R.id.del_btn);
			viewHolder.extraInfoButton = convertView.findViewById(R.id.extra_info_btn);
			viewHolder.hintText = (TextView) convertView.findViewById(R.id.hint_text);
			viewHolder.exploreEditLayout = convertView.findViewById(R.id.exlpore_and_edit_layout);
			viewHolder.reCalLayout = convertView.findViewById(R.id.re_cal_layout);
			viewHolder.reCalDisText = (TextView) convertView.findViewById(R.id.re_cal_dis_info);
			viewHolder.reCalMostNearText = (TextView) convertView.findViewById(R.id.re_cal_most_near);
			viewHolder.dashLineTop = (DotView) convertView.findViewById(R.id.dash_line_top);
			viewHolder.dashLineBottom = (DotView) convertView.findViewById(R.id.dash_line_bottom);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (RouteNodeViewHolder) convertView.getTag();
		}
		
		HashMap<String, Object> hashMap = getItem(position);
		
		// The first row has no top connector. The last row keeps its bottom connector only in mode
		// 0. Middle rows have both. In a one-row list, the position-0 branch applies, so the top
		// connector is hidden and the bottom one shown.
		if (position == 0) {
			viewHolder.dashLineTop.setVisibility(View.GONE);
			viewHolder.dashLineBottom.setVisibility(View.VISIBLE);
		} else if (position == getCount() - 1) {
			viewHolder.dashLineTop.setVisibility(View.VISIBLE);
			if (getWorkMode() == 0) {
				viewHolder.dashLineBottom.setVisibility(View.VISIBLE);
			} else {
				viewHolder.dashLineBottom.setVisibility(View.GONE);
			}
		} else {
			viewHolder.dashLineTop.setVisibility(View.VISIBLE);
			viewHolder.dashLineBottom.setVisibility(View.VISIBLE);
		}
		
		// Modes 1 and 0 show the explore/edit layout and hide the more text and re-calc layout.
		// Mode 2 does the reverse. Any other mode value leaves these views as the recycled row had
		// them.
		if (getWorkMode() == 1) {
			viewHolder.editLayout.setVisibility(View.GONE);
			viewHolder.moreText.setVisibility(View.GONE);
			viewHolder.reCalLayout.setVisibility(View.GONE);
			viewHolder.exploreEditLayout.setVisibility(View.VISIBLE);
		} else if (getWorkMode() == 0) {
			// A node value of 1 hides the edit layout and 0 shows it. Other values leave it as it
			// was, and a missing key hides it.
			if (hashMap.containsKey(KEY_NODE_WORK_MODE)) {
				int mode = (Integer) hashMap.get(KEY_NODE_WORK_MODE);
				if (mode == 1) {
					viewHolder.editLayout.setVisibility(View.GONE);
				} else if (mode == 0) {
					viewHolder.editLayout.setVisibility(View.VISIBLE);
				}
			} else {
				viewHolder.editLayout.setVisibility(View.GONE);
			}
			viewHolder.moreText.setVisibility(View.GONE);
			viewHolder.reCalLayout.setVisibility(View.GONE);
			viewHolder.exploreEditLayout.setVisibility(View.VISIBLE);
		} else if (getWorkMode() == 2) {
			viewHolder.editLayout.setVisibility(View.GONE);
			viewHolder.moreText.setVisibility(View.VISIBLE);
			viewHolder.reCalLayout.setVisibility(View.VISIBLE);
			viewHolder.exploreEditLayout.setVisibility(View.GONE);
		}
		
		if (hashMap.containsKey(KEY_NODE_RE_CAL_MOST_NEAR)) {
			// INVISIBLE rather than GONE keeps the label's space, so rows stay aligned whether or
			// not they are the nearest.
			int isMostNear = (Integer) hashMap.get(KEY_NODE_RE_CAL_MOST_NEAR);
			if (isMostNear == 1) {
				viewHolder.reCalMostNearText.setVisibility(View.VISIBLE);
			} else {
				viewHolder.reCalMostNearText.setVisibility(View.INVISIBLE);
			}
		} else {
			viewHolder.reCalMostNearText.setVisibility(View.INVISIBLE);
		}
		
		bindExtraInfo(hashMap, viewHolder);
		bindNodeNumber(position, hashMap, viewHolder);
		bindNodeText(hashMap, viewHolder, position);
		bindReCalDistance(hashMap, viewHolder);

		// Each bind rewrites the tags, so a recycled view reports its current position rather than
		// the one it was first built for.
		viewHolder.changeButton.setTag(position);
		viewHolder.changeButton.setOnClickListener(getChangeListener());
		viewHolder.deleteButton.setTag(position);
		viewHolder.deleteButton.setOnClickListener(getDeleteListener());
		viewHolder.extraInfoButton.setTag(position);
		viewHolder.extraInfoButton.setOnClickListener(getExtraInfoListener());
		viewHolder.moreText.setTag(position);
		viewHolder.moreText.setOnClickListener(getRePickListener());
		
		return convertView;
	}
	
	/**
	 * Any failure hides the hint, including a missing extra-info entry (a null object) or a value
	 * that is not a JSONObject. For example, {"comment":"bring water"} shows that text, while {}
	 * or an empty comment hides it.
	 */
	private void bindExtraInfo(HashMap<String, Object> hashMap, RouteNodeViewHolder viewHolder) {
		try {
			JSONObject jsonObject = (JSONObject) hashMap.get(KEY_NODE_EXTRA_INFO_TEXT);
			String comment = "";
			if (jsonObject.has("comment")) {
				comment = jsonObject.getString("comment");
			}
			if (TextUtils.isEmpty(comment)) {
				viewHolder.hintText.setVisibility(View.GONE);
			} else {
				viewHolder.hintText.setVisibility(View.VISIBLE);
				viewHolder.hintText.setText(comment);
			}
		} catch (Exception e) {
			viewHolder.hintText.setVisibility(View.GONE);
		}
	}

	/**
	 * The first row gets the start background and the last row the end background; in a one-node
	 * list the start one wins. The visible number is the 1-based position, so position 0 shows
	 * "1".
	 */
	private void bindNodeNumber(int position, HashMap<String, Object> hashMap, RouteNodeViewHolder viewHolder) {
		if (position == 0) {
			viewHolder.nodeNumText.setBackgroundResource(R.drawable.routebook_start_node_circle_bg);
		} else if (position == getItems().size() - 1) {
			viewHolder.nodeNumText.setBackgroundResource(R.drawable.routebook_end_node_circle_bg);
		} else {
			viewHolder.nodeNumText.setBackgroundResource(R.drawable.routebook_node_circle_bg);
		}
		viewHolder.nodeNumText.setText((position + 1) + "");
	}

	/**
	 * The text is set only when the key exists and the value is 0 or more. Otherwise the previous
	 * row's text stays in the recycled view.
	 */
	private void bindReCalDistance(HashMap<String, Object> hashMap, RouteNodeViewHolder viewHolder) {
		if (hashMap.containsKey(KEY_NODE_RE_CAL_DIS_TEXT)) {
			int dis = (Integer) hashMap.get(KEY_NODE_RE_CAL_DIS_TEXT);
			if (dis >= 0) {
				String disInfo = StringFormatUtils.formatDistanceString(dis);
				viewHolder.reCalDisText.setText(disInfo);
			}
		}
	}

	private void bindNodeText(HashMap<String, Object> hashMap, RouteNodeViewHolder viewHolder, int pos) {
		String nodeName = (String) hashMap.get(KEY_NODE_NAME);
		
		String disInfo = "";
		String timeInfo = "";
		// A missing or zero time or distance leaves its text empty. For example, dis 0 with time
		// 120 gives an empty distance and a formatted time.
		int time = 0;
		int dis = 0;
		if (hashMap.containsKey(KEY_NODE_TIME_TEXT)) {
			time = (Integer) hashMap.get(KEY_NODE_TIME_TEXT);
		}
		if (hashMap.containsKey(KEY_NODE_DIS_TEXT)) {
			dis = (Integer) hashMap.get(KEY_NODE_DIS_TEXT);
		}
		if (time > 0) {
			timeInfo = StringFormatUtils.formatTimeString(time);
		}
		if (dis > 0) {
			disInfo = StringFormatUtils.formatDistanceString(dis);
		}
		
		viewHolder.nodeNameText.setText(nodeName);

		// 最后一个点不现实距离和时间。
		if (pos == getCount() - 1) {
			viewHolder.disInfoText.setVisibility(View.INVISIBLE);
			viewHolder.timeInfoText.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.disInfoText.setVisibility(View.VISIBLE);
			viewHolder.disInfoText.setText(disInfo);
			viewHolder.timeInfoText.setVisibility(View.VISIBLE);
			viewHolder.timeInfoText.setText(timeInfo);
		}
	}

	/**
	 * 删除数组中第index个节点
	 */
	public void removeNode(final int index) {
		// An index at or past the end is ignored. A negative index is passed straight to
		// ArrayList.remove and throws.
		ArrayList<HashMap<String, Object>> groupList = getItems();
		if (groupList != null) {
			if (index < groupList.size()) {
				groupList.remove(index);
				// The point now last leads nowhere: the removed leg's distance and time go with it.
				if (index == groupList.size() && index > 0) {
					groupList.get(index - 1).remove(KEY_NODE_DIS_TEXT);
					groupList.get(index - 1).remove(KEY_NODE_TIME_TEXT);
				}
				this.setItems(groupList);
				
				// The refresh runs only when the controller has a detail page; the list itself has
				// already been updated either way.
				if (controller != null && controller.detailPage != null) {
					controller.detailPage.mDetailLayout.refreshNodeList();
					controller.detailPage.updateTotalDisTimeAndClimb();
				}
			}
		}
	}

	/**
	 * 改点的点击监听器，点击跳转RBDetailSugPage页面
	 * 
	 */
	public class RePickPointListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			ControlLogStatistics.getInstance().addLog("RBDetailPG.rePickPt");
			// Sends the node's coordinates and index to RBDetailSugPage with the "for_change_node"
			// reason. The node must have a Point under KEY_NODE_GEO_POINT, or reading its
			// coordinates fails. The static flag on RBMyRouteDetailPage is raised before
			// navigating.
			final Integer pos = (Integer) v.getTag();

			// 把点击的数据传过去
			Bundle bundle = new Bundle();
			bundle.putString("launch_sug_page_reason_key", "for_change_node");

			HashMap<String, Object> hashMap = getItem(pos);
			Point p = (Point) hashMap.get(KEY_NODE_GEO_POINT);
			
			bundle.putDouble("point_x", p.getDoubleX());
			bundle.putDouble("point_y", p.getDoubleY());
			bundle.putInt("node_change_index", pos);

			RBMyRouteDetailPage.mGotoDetailSugFlag = true;
			TaskManagerFactory.getTaskManager().navigateTo(context, RBDetailSugPage.class.getName(), bundle);
		}
	}

	/**
	 * 删点的点击监听器
	 * 
	 */
	public class DeletePointListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The position is captured at click time and used for both the controller delete and
			// the local removal. Choosing No, or a failed delete, changes nothing.
			final Integer pos = (Integer) v.getTag();

			ControlLogStatistics.getInstance().addLog("RBDetailPG.delPt");

			BMAlertDialog m_dialog = new BMAlertDialog.Builder(context).setTitle(context.getString(R.string.string_attention))
					.setMessage(context.getString(R.string.rb_del_node_hint)).setPositiveButton(context.getString(R.string.wn_yes), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							controller.deleteNode(pos, new RouteBookController.DeleteCallback() {
								@Override
								public void onDeleted() {
									removeNode(pos);
								}

								@Override
								public void onDeleteFailed() {
								}

							});
						}
					}).setNegativeButton(context.getString(R.string.wn_no), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).create();

			m_dialog.show();
		}
	}

	/**
	 * 进行设点
	 * 
	 * 
	 */
	public class SelectPointNaviListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			ControlLogStatistics.getInstance().addLog("RBDetailPG.selPointNavi");

			final Integer pos = (Integer) v.getTag();
			
			// The route is recalculated from the tapped node. Only on success is navigation
			// launched with the controller's new walk plans; a failure is ignored.
			controller.recalcRoute(pos, new RouteBookController.RecalCallback() {
				@Override
				public void onRecalculated() {
					
					NavigationLauncher launcher = new NavigationLauncher(context, controller.getNewWalkPlans());
					launcher.launch(1, "BikeRouteResPG", null);
				}
				
				@Override
				public void onRecalFailed() {
				}
			});
		}
	}
	
	public class ExtraInfoClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			ControlLogStatistics.getInstance().addLog("RBDetailPG.extraInfo");
			final Integer pos = (Integer) v.getTag();
			// Hands the tapped position to the detail page to edit that node's name or memo.
			controller.detailPage.inputNameOrMemo(pos);
		}
	}
}
