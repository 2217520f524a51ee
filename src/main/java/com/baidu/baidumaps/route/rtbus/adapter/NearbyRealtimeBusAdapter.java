/*
 * Backs an expandable list in which each group is a nearby station and each child is one bus line
 * stopping there. Group rows show the station name, with "站" appended when missing, and the
 * distance in metres. getChildView caps how many lines a station shows: rows below the cap render
 * a line with up to two directions and their arrival tips, the row at the cap becomes a "more"
 * entry, and any later rows are blank views. Tapping a line row posts a RouteSearchEvent on the
 * default EventBus. Tapping "more" stores the station in RouteStationManager and then opens
 * RealtimeBusMorePage.
 */
package com.baidu.baidumaps.route.rtbus.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.route.RouteSearchEvent;
import com.baidu.baidumaps.route.result.RouteStationManager;
import com.baidu.baidumaps.route.rtbus.page.RealtimeBusMorePage;
import com.baidu.entity.pb.Rtbl;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.platform.comapi.AppContextHolder;

import de.greenrobot.event.EventBus;

import java.util.List;

public class NearbyRealtimeBusAdapter extends BaseExpandableListAdapter {

    /**
     * Used for inflating rows and as the navigation context when the "more" row is tapped.
     */
    private Context context;

    /**
     * The list passed to the constructor is kept as given. Groups are its entries and children are
     * each entry's lines list; null means no groups.
     */
    private List<Rtbl.Content.Stations> stations;

    public NearbyRealtimeBusAdapter(Context context, List<Rtbl.Content.Stations> stations) {
        this.context = context;
        this.stations = stations;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null when there are no stations or the station has no lines. Otherwise
        // childPosition must be a valid index into that station's lines.
        Rtbl.Content.Lines line = null;
        if (stations == null) {
            return line;
        }
        List<Rtbl.Content.Lines> lineList = stations.get(groupPosition).getLinesList();
        if (lineList == null || lineList.size() < 1) {
            return line;
        }
        line = lineList.get(childPosition);
        if (line == null) {
            return null;
        }
        return line;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        // Each station shows at most 2 line rows; only the first group, when it is under 50 m
        // away, gets 5. Example: first station at 30 m with 8 lines gives rows 0–4 as lines, row 5
        // as "more", and rows 6–7 blank. A second station with 4 lines gives rows 0–1, "more" at
        // 2, and a blank row 3.
        int maxNum = 2;
        if (groupPosition == 0 && stations.get(groupPosition).getDis() < 50) {
            maxNum = 5;
        }
        if (childPosition < maxNum) {
            // The tag check matters because "more" rows and blank views can come back as
            // convertView, and neither carries a ChildViewHolder.
            if (convertView == null || !(convertView.getTag() instanceof ChildViewHolder)) {
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.realtime_bus_nearby_child_item, parent, false);

                ChildViewHolder childViewHolder = new ChildViewHolder();
                childViewHolder.busNameView = (TextView) convertView.findViewById(R.id.bus_name);
                childViewHolder.firstDirectionView = (TextView) convertView
                        .findViewById(R.id.bus_direction_one);
                childViewHolder.firstArriveView = (TextView) convertView
                        .findViewById(R.id.bus_arrive_condition_one);
                childViewHolder.secondDirectionView = (TextView) convertView
                        .findViewById(R.id.bus_direction_two);
                childViewHolder.secondArriveView = (TextView) convertView
                        .findViewById(R.id.bus_arrive_condition_two);
                childViewHolder.topDivider = convertView.findViewById(R.id.nearby_divider);
                childViewHolder.endDivider = convertView.findViewById(R.id.nearby_divider_end);
                childViewHolder.bottomDivider = convertView.findViewById(R.id.nearby_divider_bottom);
                convertView.setTag(childViewHolder);
            }
            ChildViewHolder holder = (ChildViewHolder) convertView.getTag();
            if (stations == null) {
                return convertView;
            }
            List<Rtbl.Content.Lines> lines = stations.get(groupPosition).getLinesList();
            if (lines == null) {
                return convertView;
            }
            final Rtbl.Content.Lines item = lines.get(childPosition);
            if (item == null) {
                return convertView;
            }
            // Every line is read as having at least one direction, since index 0 of its direction
            // list is used without a size check.
            if (item != null) {
                holder.busNameView.setText(item.getName());
                holder.firstDirectionView.setText(formatDirection(item.getDirectionList().get(0)
                        .getName()));
                // An empty string is set when there is no tip, so a recycled row does not keep the
                // previous line's arrival text.
                if (item.getDirectionList().get(0).hasTipRtbus()) {
                    holder.firstArriveView.setText(Html.fromHtml(item.getDirectionList().get(0)
                            .getTipRtbus()));
                } else {
                    holder.firstArriveView.setText("");
                }
                if (item.getDirectionList().size() > 1) {
                    // a recycled view may have hidden the second direction before
                    holder.secondDirectionView.setVisibility(View.VISIBLE);
                    holder.secondArriveView.setVisibility(View.VISIBLE);
                    holder.secondDirectionView.setText(formatDirection(item.getDirectionList()
                            .get(1).getName()));
                    if (item.getDirectionList().get(1).hasTipRtbus()) {
                        holder.secondArriveView.setText(Html.fromHtml(item.getDirectionList()
                                .get(1).getTipRtbus()));
                    } else {
                        holder.secondArriveView.setText("");
                    }
                } else {
                    holder.secondDirectionView.setVisibility(View.GONE);
                    holder.secondArriveView.setVisibility(View.GONE);
                }
                // The top divider is inset 15 dp on both sides between lines and runs full width
                // under a station's last line. Margins are reset on each bind because the view may
                // be recycled from either case.
                if (childPosition < lines.size()) {
                    holder.topDivider.setVisibility(View.VISIBLE);
                    holder.endDivider.setVisibility(View.GONE);
                    if (childPosition != lines.size() - 1) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.topDivider
                                .getLayoutParams();
                        layoutParams.setMargins(DisplayUtil.dipToPx(15, AppContextHolder.getContext()), 0, DisplayUtil
                                .dipToPx(15, AppContextHolder.getContext()), 0);
                        holder.topDivider.setLayoutParams(layoutParams);
                    } else {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.topDivider
                                .getLayoutParams();
                        layoutParams.setMargins(0, 0, 0, 0);
                        holder.topDivider.setLayoutParams(layoutParams);
                    }
                } else {
                    holder.topDivider.setVisibility(View.GONE);
                    holder.endDivider.setVisibility(View.VISIBLE);
                }
                // The bottom divider appears only on the final line of the final station, which
                // closes off the whole list.
                if (groupPosition == stations.size() - 1
                        && childPosition == (stations.get(stations.size() - 1).getLinesCount() - 1)) {
                    holder.bottomDivider.setVisibility(View.VISIBLE);
                } else {
                    holder.bottomDivider.setVisibility(View.GONE);
                }
            }
            // The listener captures this row's item. It sends the first direction's line and
            // station uids with the last-located city code, tagged with the source
            // "nearbyRealTimeBus".
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RouteSearchEvent event = new RouteSearchEvent();
                    event.cityCode = String.valueOf(GlobalConfig.getInstance().getLastLocationCityCode());
                    event.lineUid = item.getDirectionList().get(0).getLineUid();
                    event.stationUid = item.getDirectionList().get(0).getStationUid();
                    event.from = "nearbyRealTimeBus";
                    EventBus.getDefault().post(event);
                }
            });
        } else {
            // The "more" row is inflated fresh on every call rather than reused from convertView.
            convertView = LayoutInflater.from(context).inflate(R.layout.realtime_bus_more,
                    parent, false);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selected group index and station name are stored in the
                    // RouteStationManager singleton before navigating.
                    RouteStationManager.getInstance().setSelectedIndex(groupPosition);
                    RouteStationManager.getInstance().setSelectedStationName(
                            stations.get(groupPosition).getName());
                    TaskManagerFactory.getTaskManager().navigateTo(context,
                            RealtimeBusMorePage.class.getCanonicalName());
                }
            });
            // Only the row exactly at the cap shows "more". Later rows get an empty View with no
            // content, so they draw nothing.
            if (childPosition == maxNum) {
                return convertView;
            } else {
                return new View(context);
            }
        }
        return convertView;

    }

    /**
     * Keeps the text after the first "-" and prefixes it with "开往". For example, "A-B" becomes
     * "开往B" and "A-B-C" becomes "开往B-C"; text without "-" is returned unchanged.
     */
    private String formatDirection(String derectionStr) {
        if (derectionStr.indexOf("-") > -1) {
            return "开往" + derectionStr.substring(derectionStr.indexOf("-") + 1);
        }
        return derectionStr;
    }

    /**
     * Reports the full line count, not the display cap; getChildView turns the extra positions
     * into the "more" and blank rows.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        if (stations == null) {
            return 0;
        }
        List<Rtbl.Content.Lines> lines = stations.get(groupPosition).getLinesList();
        if (lines == null) {
            return 0;
        }
        return lines.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return stations == null ? null : stations.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return stations == null ? 0 : stations.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        // Group rows hold only a GroupViewHolder, so a non-null convertView is reused directly.
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.realtime_bus_nearby_group_item, parent, false);
            GroupViewHolder holder = new GroupViewHolder();
            holder.stationNameView = (TextView) convertView.findViewById(R.id.group_station_textview);
            holder.distanceView = (TextView) convertView.findViewById(R.id.group_distance_textview);
            convertView.setTag(holder);
        }
        GroupViewHolder holder = (GroupViewHolder) convertView.getTag();
        String stationName = stations.get(groupPosition).getName();
        // "站" is added unless it is already the last character. An empty name stays empty, because
        // lastIndexOf returns -1 and that equals length - 1.
        if (stationName.lastIndexOf("站") != stationName.length() - 1) {
            stationName = stationName + "站";
        }
        holder.stationNameView.setText(stationName);
        // The raw getDis value is shown between "距我" and "米", with no rounding or unit conversion.
        holder.distanceView.setText("距我" + stations.get(groupPosition).getDis() + "米");

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they cannot stay stable when the stations list changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Cached views for a station row, stored as the row's tag.
     */
    public class GroupViewHolder {
        public TextView stationNameView;

        public TextView distanceView;
    }

    /**
     * Cached views for a line row; a convertView is reused only when this class is its tag.
     */
    public class ChildViewHolder {
        public TextView busNameView;

        public TextView firstDirectionView;

        public TextView firstArriveView;

        public TextView secondDirectionView;

        public TextView secondArriveView;

        public View topDivider;

        public View endDivider;
        
        public View bottomDivider;
    }

}
