/*
 * Drives an expandable list for choosing how a trip repeats. The four groups sit at the positions
 * given by the MODE_ constants, and only the weekly group has children, one per weekday, whose
 * check icons come from checkedDays. setSelectedGroup, setSelectedDays and setDayFlags update that
 * shared state and redraw; getGroupView and getChildView read it to pick which icon each row
 * shows. getRepeatCode turns a group label into a short code string.
 */
package com.baidu.baidumaps.ugc.travelassistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RepeatTripAdapter extends BaseExpandableListAdapter {

    /**
     * Group positions; groupNames and childNames must keep this order, since getGroupView compares
     * positions against these values.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_DAILY = 1;
    public static final int MODE_WEEKLY = 2;
    public static final int MODE_MONTHLY = 3;

    private List<String> groupNames = new ArrayList<String>(Arrays.asList("不重复", "每日", "每周",
            "每月"));
    /**
     * One child list per group, filled by initData in group order; the shared weekDays list sits
     * at index 2, so only the weekly group has children to expand.
     */
    private List<List<String>> childNames = new ArrayList<List<String>>();

    List<String> weekDays = new ArrayList<String>(Arrays.asList("周一", "周二", "周三", "周四",
            "周五", "周六", "周日"));

    /**
     * One flag per weekday in the order of weekDays; 0 hides that child's check icon and any other
     * value shows it.
     */
    public int[] checkedDays = { 0, 0, 0, 0, 0, 0, 0 };

    /**
     * Maps each group label to no_repeat, day, week or month.
     */
    Map<String, String> repeatCodes = new HashMap<String, String>();

    /**
     * -1 means no group is chosen yet, in which case the first group shows the check icon by
     * default.
     */
    private int selectedGroup = -1;
    private Context context;

    public RepeatTripAdapter(Context context) {
        this.context = context;
        initData();
    }

    /**
     * The counts and child lookups index into childNames, so this must run before the adapter is
     * used; the constructor calls it.
     */
    void initData() {
        childNames.add(new ArrayList<String>());
        childNames.add(new ArrayList<String>());
        childNames.add(weekDays);
        childNames.add(new ArrayList<String>());

        repeatCodes.put("不重复", "no_repeat");
        repeatCodes.put("每日", "day");
        repeatCodes.put("每周", "week");
        repeatCodes.put("每月", "month");
    }

    @Override
    public int getGroupCount() {
        return groupNames.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childNames.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupNames.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childNames.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Inflates with a null parent, so no parent layout params are applied. The weekly group always
     * shows the down arrow whatever is chosen. Example: with selectedGroup 3, group 3 shows the
     * check icon, group 2 the arrow, and groups 0 and 1 hide theirs.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        GroupViewHolder holder = null;
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.travel_assistant_add_repeat_trip_group, null);
            holder.nameText = (TextView) (convertView.findViewById(R.id.tv_group_name));
            holder.arrowIcon = (ImageView) convertView.findViewById(R.id.iv_arrow);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        holder.nameText.setText(groupNames.get(groupPosition));
        if(groupPosition == MODE_NONE && selectedGroup == -1) {
            holder.arrowIcon.setVisibility(View.VISIBLE);
            holder.arrowIcon.setImageResource(R.drawable.trip_add_plane_flight_selected);
        }
        if (groupPosition == MODE_WEEKLY) {// 周
            holder.arrowIcon.setImageResource(R.drawable.trip_repeat_down_arrow);
            holder.arrowIcon.setVisibility(View.VISIBLE);
        } else {// 非周
            if (groupPosition == selectedGroup) {// 选中
                holder.arrowIcon.setImageResource(R.drawable.trip_add_plane_flight_selected);
                holder.arrowIcon.setVisibility(View.VISIBLE);
            } else {// 没选中
                // Unchosen rows lose their icon, except the default first group while nothing is chosen.
                if (selectedGroup != -1 || groupPosition != MODE_NONE) {// 隐藏
                    holder.arrowIcon.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    /**
     * Only the weekly group has children, so childPosition runs from 0 to 6 and checkedDays must
     * hold at least seven entries.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        ChildViewHolder holder = null;
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.travel_assistant_add_repeat_trip_child, null);
            holder.nameText = (TextView) (convertView.findViewById(R.id.tv_child_name));
            holder.arrowIcon = (ImageView) convertView.findViewById(R.id.iv_child_arrow);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        if (checkedDays[childPosition] == 0) {
            holder.arrowIcon.setVisibility(View.GONE);
        } else {
            holder.arrowIcon.setVisibility(View.VISIBLE);
        }
        holder.nameText.setText(childNames.get(groupPosition).get(childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class GroupViewHolder {
        TextView nameText;
        ImageView arrowIcon;
    }

    class ChildViewHolder {
        TextView nameText;
        ImageView arrowIcon;
    }

    public void setSelectedGroup(int group) {
        selectedGroup = group;
        notifyDataSetChanged();
    }

    /**
     * Each string is a 1-based day number: "1" sets checkedDays[0] and "7" sets checkedDays[6].
     * Flags are only set, never cleared, so earlier choices stay. A value outside 1 to 7 throws
     * ArrayIndexOutOfBoundsException and a non-number throws NumberFormatException, leaving days
     * handled before it already flagged.
     */
    public void setSelectedDays(ArrayList<String> days) {
        for (String day : days) {
            int dayInt = Integer.parseInt(day);
            dayInt--;
            checkedDays[dayInt] = 1;
        }
        notifyDataSetChanged();
    }

    /**
     * Stores the caller's own array rather than a copy, so the caller's later edits show on the
     * next redraw.
     */
    public void setDayFlags(int[] flags) {
        this.checkedDays = flags;
        notifyDataSetChanged();
    }

    /**
     * Returns the empty string for any key that is not one of the four group labels.
     */
    public String getRepeatCode(String key) {
        return repeatCodes.containsKey(key) ? repeatCodes.get(key) : "";
    }

}
