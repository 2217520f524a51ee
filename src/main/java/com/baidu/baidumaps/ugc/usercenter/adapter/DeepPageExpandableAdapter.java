/*
 * Backs an expandable settings list in which each group is a list of SettingListItem rows added
 * through addGroup. Group headers render as blank spacer views, so they only put a gap between
 * runs of rows. Each child becomes a UserCenterDeepPageListItemView whose position style, red
 * point, texts and switch state come from its item. getChildView reads items through getChildItem,
 * which returns null instead of throwing for positions past the end, and such a position yields no
 * view. Ids are plain positions and hasStableIds is false, so ids carry no meaning across data
 * changes.
 */
package com.baidu.baidumaps.ugc.usercenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.ugc.usercenter.goout.SettingListItem;
import com.baidu.baidumaps.ugc.usercenter.widget.UserCenterDeepPageListItemView;

import java.util.ArrayList;

/**
 * adapter，有多个分组，每个分组下有多个条目
 * 
 */
public class DeepPageExpandableAdapter extends BaseExpandableListAdapter {
	/**
	 * Outer list holds the groups in display order; each inner list holds the rows of one group.
	 */
	private ArrayList<ArrayList<SettingListItem>> groups = new ArrayList<ArrayList<SettingListItem>>();

	private Context context;

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getChildItem(groupPosition, childPosition);
	}

	@Override
	public Object getGroup(int groupPosition) {
		return getGroupItems(groupPosition);
	}

	public DeepPageExpandableAdapter(Context cxt) {
		this.context = cxt;

	}

	/**
	 * 添加新的分组
	 * 
	 * @param group
	 */
	public void addGroup(ArrayList<SettingListItem> group) {
		groups.add(group);
		// Tells the attached list to rebuild so the new group appears at once.
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.size() > groupPosition ? groups.get(groupPosition).size() : 0;
	}

	public ArrayList<SettingListItem> getGroupItems(int groupPosition) {
		return groups.size() > groupPosition ? groups.get(groupPosition) : null;
	}

	public SettingListItem getChildItem(int groupPosition, int childPosition) {
		// Returns null when either index is at or past the end of its list, rather than throwing.
		return groups.size() > groupPosition ? (groups.get(groupPosition).size() > childPosition ? groups.get(groupPosition).get(childPosition) : null) : null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Only the child index is used, so the first row of every group gets id 0.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new View(context);
		}

		// The first group gets zero height and every later group a gap of user_center_group_margin
		// pixels, so no gap sits above the first group.
		int groupMargin = 0;
		if (groupPosition != 0){
			groupMargin = context.getResources().getDimensionPixelSize(R.dimen.user_center_group_margin);
		}

		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, groupMargin);
		convertView.setLayoutParams(params);
		convertView.setBackgroundResource(R.color.user_center_setting_bg_color);

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		SettingListItem item = getChildItem(groupPosition, childPosition);
		if (item == null) {
			return null;
		}

		if (convertView == null) {
			convertView = new UserCenterDeepPageListItemView(context);
		}

		UserCenterDeepPageListItemView listItemView = (UserCenterDeepPageListItemView) convertView;
		// A recycled view without a divider is handed back as it is, without the type, texts or
		// style below being applied.
		if (listItemView.getDivider() == null) {
			return convertView;
		}

		// 同步type
		if (groups.size() > groupPosition && groups.get(groupPosition).size() == 1) {
			listItemView.setType(UserCenterDeepPageListItemView.ItemType.OTHER);
		} else if (groups.size() > groupPosition && (childPosition == (groups.get(groupPosition).size() - 1))) {
			listItemView.setType(UserCenterDeepPageListItemView.ItemType.BOTTOM);
		} else if (childPosition == 0) {
			listItemView.setType(UserCenterDeepPageListItemView.ItemType.TOP);
		} else {
			listItemView.setType(UserCenterDeepPageListItemView.ItemType.MIDDLE);
		}

		listItemView.setRedPointVisible(item.isShowRedPoint());
		// Item texts are string resource ids, resolved through the context here.
		listItemView.setLeftText(context.getString(item.getLeftText()));
		if (item.isShowSecondaryLeftText()){
			listItemView.setSecondaryText(View.VISIBLE, context.getString(item.getSecondaryLeftText()));
		}else{
			listItemView.setSecondaryText(View.GONE, "");
		}

		// 样式1为开关
		if (item.getStyle() == 1) {
			// Any style other than 1 is drawn as style 0, and the checked state is applied only to
			// the switch style.
			listItemView.setStyle(1);
			listItemView.setChecked(item.isChecked());
		} else {
			listItemView.setStyle(0);
		}

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
