/*
 * Lists nearby bus lines from an Rtbl line list, one row per line with its name and one or two
 * directions, each with a remaining-stops text. setLines swaps in a new list and refreshes the
 * view. getView recycles rows through a NearbyLineViewHolder kept in the view tag and resets every
 * visibility it touches, because a recycled row carries its previous state. Tapping a row posts a
 * RouteSearchEvent for the line's first direction on the default EventBus.
 */
package com.baidu.baidumaps.route.rtbus.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.entity.pb.Rtbl;
import com.baidu.baidumaps.route.RouteSearchEvent;
import com.baidu.mapframework.common.config.GlobalConfig;

import de.greenrobot.event.EventBus;

import java.util.List;

public class NearbyLineAdapter extends BaseAdapter {
    private Context context;
    /**
     * Null until setLines is called; while null, getCount reports 0 and getItem returns null.
     */
    private List<Rtbl.Content.Lines> lines;
    private LayoutInflater inflater;

    public NearbyLineAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Holds the looked-up child views so a recycled row skips findViewById; it is stored as the
     * row view's tag.
     */
    public class NearbyLineViewHolder {
        /** 线路名称 */
        public TextView nameText;
        /** 方向1 */
        public TextView direction1Text;
        /** 方向1对应的车辆动态 */
        public TextView arriveOneText;
        /** 方向2 */
        public TextView direction2Text;
        /** 方向2对应的车辆动态 */
        public TextView arriveTwoText;
        /** 分割线 */
        public View divider;
        /** 开始分割线 */
        public View dividerBegin;
        /** 结尾分割线 */
        public View dividerEnd;
        /** 底部分割线 */
        public View dividerBottom;
    }

    /**
     * The list reference is kept as given, and notifyDataSetChanged makes the list view ask for
     * its rows again.
     */
    public void setLines(List<Rtbl.Content.Lines> lines) {
        this.lines = lines;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return lines == null ? 0 : lines.size();
    }

    @Override
    public Object getItem(int position) {
        return lines == null ? null : lines.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NearbyLineViewHolder holder;
        if (convertView == null) {
            // Passing the parent with false gives the row layout params from the parent without
            // attaching it; the list view attaches it.
            convertView = inflater.inflate(R.layout.realtime_bus_nearby_child_item, parent, false);
            holder = new NearbyLineViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.bus_name);
            holder.direction1Text = (TextView) convertView.findViewById(R.id.bus_direction_one);
            holder.arriveOneText = (TextView) convertView.findViewById(R.id.bus_arrive_condition_one);
            holder.direction2Text = (TextView) convertView.findViewById(R.id.bus_direction_two);
            holder.arriveTwoText = (TextView) convertView.findViewById(R.id.bus_arrive_condition_two);
            holder.divider = convertView.findViewById(R.id.nearby_divider);
            holder.dividerBegin = convertView.findViewById(R.id.nearby_divider_begin);
            holder.dividerEnd = convertView.findViewById(R.id.nearby_divider_end);
            holder.dividerBottom = convertView.findViewById(R.id.nearby_divider_bottom);

            convertView.setTag(holder);
        } else {
            holder = (NearbyLineViewHolder) convertView.getTag();
        }

        if (lines != null) {
            final Rtbl.Content.Lines item = lines.get(position);
            if (item != null) {
                if (item != null) {
                    holder.nameText.setText(item.getName());
                    // Each line needs at least one direction, since get(0) throws on an empty
                    // direction list.
                    holder.direction1Text.setText(item.getDirectionList().get(0).getName());
                    // One is added to the server's remaining-stop count before display. For
                    // example, -1 becomes 0 and shows "暂无信息" ("no info yet"), 2 becomes 3 and
                    // shows in red, and 5 becomes 6 and shows in blue.
                    int remainStop0ne = item.getDirectionList().get(0).getRemainStops() + 1;
                    if (remainStop0ne <= 0) {
                        holder.arriveOneText.setText("暂无信息");
                    } else {
                        holder.arriveOneText.setText(Html.fromHtml(formatRemainStops(remainStop0ne)));
                    }
                    if (item.getDirectionList().size() > 1) {
                        // a recycled view may have hidden the second direction
                        holder.direction2Text.setVisibility(View.VISIBLE);
                        holder.arriveTwoText.setVisibility(View.VISIBLE);
                        int remainStopTwo = item.getDirectionList().get(1).getRemainStops() + 1;
                        if (remainStopTwo <= 0) {
                            holder.arriveTwoText.setText("暂无信息");
                        } else {
                            holder.arriveTwoText.setText(Html.fromHtml(formatRemainStops(remainStopTwo)));
                        }
                        holder.direction2Text.setText(item.getDirectionList().get(1).getName());
                    } else {
                        holder.direction2Text.setVisibility(View.GONE);
                        holder.arriveTwoText.setVisibility(View.GONE);
                    }
                    // Both branches set visibility, so a recycled row never keeps the top divider
                    // from an earlier position.
                    if (position == 0) {
                        holder.dividerBegin.setVisibility(View.VISIBLE);
                    } else {
                        holder.dividerBegin.setVisibility(View.GONE);
                    }
                    // The last row swaps the between-rows divider for the end and bottom dividers,
                    // and every other row does the reverse.
                    if (lines != null && position == lines.size() - 1) {
                        holder.divider.setVisibility(View.GONE);
                        holder.dividerEnd.setVisibility(View.VISIBLE);
                        holder.dividerBottom.setVisibility(View.VISIBLE);
                    } else {
                        holder.divider.setVisibility(View.VISIBLE);
                        holder.dividerEnd.setVisibility(View.GONE);
                        holder.dividerBottom.setVisibility(View.GONE);
                    }
                }
                // The listener is replaced on every bind, so the captured item always matches the
                // row's current position even after recycling.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RouteSearchEvent routeSearchEvent = new RouteSearchEvent();
                        // The city code comes from the last known location, not from the line
                        // data.
                        routeSearchEvent.cityCode = String.valueOf(GlobalConfig.getInstance().getLastLocationCityCode());
                        // Only the first direction's line and station ids are sent, even when a
                        // second direction is shown.
                        routeSearchEvent.lineUid = item.getDirectionList().get(0).getLineUid();
                        routeSearchEvent.stationUid = item.getDirectionList().get(0).getStationUid();
                        routeSearchEvent.source = "nearbyRealTimeBus";
                        EventBus.getDefault().post(routeSearchEvent);
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * Builds an HTML fragment for Html.fromHtml. Counts 0 to 3 are red and larger counts are blue;
     * for example, 2 gives "<font color=#eb3333>2站</font>后到". A negative count gives an empty
     * string.
     */
    private String formatRemainStops(int remainStop) {
        String remainStops;
        if (remainStop < 0) {
            remainStops = "";
        } else if (remainStop <= 3) {
            remainStops = "<font color=#eb3333>" + remainStop + "站</font>后到";
        } else {
            remainStops = "<font color=#3385ff>" + remainStop + "站</font>后到";
        }
        return remainStops;
    }
}
