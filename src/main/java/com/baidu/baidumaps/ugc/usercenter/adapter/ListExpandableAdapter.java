/*
 * Backs the user-centre expandable list: groups of BaseListItem rows are appended with addGroup,
 * each group header is drawn as a blank spacer that separates runs of rows, and each child is a
 * UserCenterListItemView filled from its item. Lookups through getChildItem and getGroupItems
 * return null for positions past the end, and getChildView then returns no view. Whether a row
 * shows a red point is settled by shouldShowRedPoint, which for some item ids ignores the item's
 * own flag and reads app-wide configuration instead.
 */
package com.baidu.baidumaps.ugc.usercenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.config.CommonConfigManager;
import com.baidu.baidumaps.ugc.usercenter.goout.BaseListItem;
import com.baidu.baidumaps.ugc.usercenter.widget.UserCenterListItemView;
import com.baidu.mapframework.common.mapview.MapViewConfig;

import java.util.ArrayList;

public class ListExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Outer list holds the groups in display order; each inner list holds the rows of one group.
     */
    private ArrayList<ArrayList<BaseListItem>> groups = new ArrayList<ArrayList<BaseListItem>>();

    private Context context;

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildItem(groupPosition, childPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupItems(groupPosition);
    }

    public ListExpandableAdapter(Context cxt) {
        this.context = cxt;

    }

    /**
     * 添加新的分组
     * 
     * @param group
     */
    public void addGroup(ArrayList<BaseListItem> group) {
        groups.add(group);
        notifyDataSetChanged();
    }

    /**
     * Empties the groups without notifying the list; a following addGroup triggers the redraw.
     */
    public void clear() {
        if (groups != null) {
            groups.clear();
        }
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A position past the last group counts as having no children instead of throwing.
        return groups.size() > groupPosition ? groups.get(groupPosition).size() : 0;
    }

    public ArrayList<BaseListItem> getGroupItems(int groupPosition) {
        return groups.size() > groupPosition ? groups.get(groupPosition) : null;
    }

    public BaseListItem getChildItem(int groupPosition, int childPosition) {
        return groups.size() > groupPosition ? (groups.get(groupPosition).size() > childPosition ? groups
                .get(groupPosition).get(childPosition) : null) : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Only the child index is used, so ids repeat across groups; hasStableIds stays false to
        // match.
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

        // The first group's spacer has height 0 and later ones user_center_group_margin pixels, so
        // gaps appear only between groups.
        int groupMargin = 0;
        if (groupPosition != 0) {
            groupMargin = context.getResources().getDimensionPixelSize(R.dimen.user_center_group_margin);
        }

        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, groupMargin);
        convertView.setLayoutParams(params);
        convertView.setBackgroundResource(R.color.common_background);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        BaseListItem item = getChildItem(groupPosition, childPosition);
        if (item == null) {
            return null;
        }

        if (convertView == null) {
            convertView = new UserCenterListItemView(context);
        }

        UserCenterListItemView listItemView = (UserCenterListItemView) convertView;

        // Every row uses the OTHER type here, whatever its place in the group, and the right text
        // is always made visible.
        listItemView.setType(UserCenterListItemView.ItemType.OTHER);
        listItemView.setRedPointVisible(shouldShowRedPoint(item.getId(), item.isShowRedPoint()));
        listItemView.setLeftText(item.getMainText());
        listItemView.setRightText(View.VISIBLE, item.getRightText());
        listItemView.setImage(item.getLeftImgResId());

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Maps an item id to red-point visibility: id 2 follows the item's own flag, id 6 shows it
     * when either the map or route option in CommonConfigManager is enabled, id 17 needs both
     * MapViewConfig prediction support and the predict option enabled, and every other id gets no
     * red point even if its flag is set.
     */
    private boolean shouldShowRedPoint(int userCenterItemId, boolean isShouldShowRedPoint) {
        boolean isShowRedPoint = false;
        switch (userCenterItemId) {
            case 2:
                isShowRedPoint = isShouldShowRedPoint;
                break;
            case 6:
                // For example, with the map option off and the route option on, item 6 still shows
                // the point.
                if (CommonConfigManager.getInstance().isMapOptionEnabled()
                        || CommonConfigManager.getInstance().isRouteOptionEnabled()) {
                    isShowRedPoint = true;
                }
                break;
            case 17:
                if (MapViewConfig.getInstance().isSupportPredict() && CommonConfigManager.getInstance().isPredictEnabled()) {
                    isShowRedPoint = true;
                }
                break;
            default:
                break;
        }
        return isShowRedPoint;
    }
}
