/*
 * Fills the bus route results list from the route manager's current bus result. The row count
 * comes from that result, row content comes from the manager's leg summaries shifted by one, and
 * each row's real-time bus text comes from the real-time manager. Rows are recycled through a view
 * holder stored as the view tag. Clicking a row logs statistics, stores the position as the
 * manager's selected index and asks the manager to open the route detail. An exception while
 * filling a row is caught, and the row is returned as far as it was filled.
 */
package com.baidu.baidumaps.route.bus.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.bus.manager.BusLegSummary;
import com.baidu.baidumaps.route.bus.manager.BusRouteManager;
import com.baidu.baidumaps.route.bus.manager.RealTimeBusManager;
import com.baidu.baidumaps.route.util.RouteViewUtils;
import com.baidu.mapframework.statistics.ControlLogStatistics;

public class BusRouteListAdapter extends BaseAdapter {
    private Context context;

    @Override
    public Object getItem(int position) {
        // Delegates to getRouteItem, so callers get the shifted leg summary rather than the
        // position's own entry.
        return getRouteItem(position);
    }

    public BusRouteListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Count is 0 with no bus result; otherwise it is the result's route count, not the
        // summaries list size, so that list needs at least count + 1 entries.
        return BusRouteManager.getInstance().bus == null ? 0 :
                BusRouteManager.getInstance().bus.getRoutesCount();
    }

    /**
     * With 3 routes, positions 0, 1 and 2 read summaries 1, 2 and 3.
     */
    public BusLegSummary getRouteItem(int position) {
        // list entries start at index 1
        return BusRouteManager.getInstance().busLegSummaries.get(position + 1);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row has its outer top and bottom padding set to 0 before it is rebound.
        if (convertView != null) {
            // reset the vertical padding of a recycled item
            convertView.setPadding(convertView.getPaddingLeft(),
                    0, convertView.getPaddingRight(), 0);
            // Despite the names, the values are read in left, top, right, bottom order and passed
            // back in that order, so the container's current padding is applied again unchanged.
            View itemInside = convertView.findViewById(R.id.rl_container);
            int rPadding = itemInside.getPaddingLeft();
            int lPadding = itemInside.getPaddingTop();

            int tPadding = itemInside.getPaddingRight();
            int bPadding = itemInside.getPaddingBottom();
            itemInside.setPadding(rPadding, lPadding, tPadding, bPadding);
        }

        ViewHolder viewHolder;

        // The first use inflates the row and caches its child lookups in a holder kept as the tag;
        // later uses read that holder back.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.navresult_bus_list_items, null);
            viewHolder = new ViewHolder();
            viewHolder.tipView = (TextView) convertView.findViewById(R.id.item_tip);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.ItemTitle);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.ItemTime);
            viewHolder.stopsCountView = (TextView) convertView.findViewById(R.id.ItemLineStopsCount);
            viewHolder.walkView = (TextView) convertView.findViewById(R.id.ItemWalk);
            viewHolder.priceView = (TextView) convertView.findViewById(R.id.item_price);
            viewHolder.realtimeInfoLayout = (RelativeLayout) convertView.findViewById(R.id.route_rtd_info_layout);
            viewHolder.realtimeIcon = (ImageView) convertView.findViewById(R.id.iv_realtime_apic);
            viewHolder.realtimeBusView = (TextView) convertView.findViewById(R.id.tv_rtbus);
            viewHolder.getonStationView = (TextView) convertView.findViewById(R.id.tv_station_geton);
            viewHolder.missTipView = (TextView) convertView.findViewById(R.id.miss_tip);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // An exception anywhere below leaves the row with whatever was already set, and the view
        // is still returned.
        try {
            // Uses the same +1 offset as getRouteItem, while the real-time text is looked up by
            // the unshifted position.
            BusLegSummary itemBean = BusRouteManager.getInstance().busLegSummaries.get(position + 1);
            String rtBusInfo = RealTimeBusManager.getInstance().getLineText(position);

            CharSequence routeTitle = itemBean.routeTitle;

            //tag
            RouteViewUtils.setHtmlTextOrHide(itemBean.tipLabel, viewHolder.tipView);

            //routeDesc
            viewHolder.titleView.setText(routeTitle);

            //duration
            RouteViewUtils.setHtmlTextOrHide(itemBean.durationText, viewHolder.timeView);

            //stationCount
            RouteViewUtils.setHtmlTextOrHide(itemBean.stationCountText, viewHolder.stopsCountView);
            //walkDistance
            RouteViewUtils.setHtmlTextOrHide(itemBean.walkText, viewHolder.walkView);

            RouteViewUtils.setHtmlTextOrHide(itemBean.priceText, viewHolder.priceView,
                    convertView.findViewById(R.id.divider_line_price));


            RouteViewUtils.setHtmlTextOrHide(itemBean.startText, viewHolder.getonStationView,
                    convertView.findViewById(R.id.divider_line_geton));

            // The real-time icon and its layout are handed to the helper together with the text
            // view.
            RouteViewUtils.setHtmlTextOrHide(rtBusInfo, viewHolder.realtimeBusView,
                    viewHolder.realtimeIcon, viewHolder.realtimeInfoLayout);
            // Assumes the icon's drawable is a frame animation and starts it on every bind; if the
            // cast fails, control jumps to the catch and no click listener is set on this pass.
            AnimationDrawable frameAnim = (AnimationDrawable) viewHolder.realtimeIcon.getDrawable();
            frameAnim.start();
            RouteViewUtils.setHtmlTextOrHide(itemBean.tipText, viewHolder.missTipView);

            // A new listener is set on each bind and captures this row's position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the route count at click time, not bind time, and drops negative
                    // positions and those above that count.
                    if (position < 0 || position > BusRouteManager.getInstance().bus.getRoutesCount()) {
                        return;
                    }
                    ControlLogStatistics.getInstance().addArg("listitem_index", position);
                    ControlLogStatistics.getInstance().addArg("index", position);
                    ControlLogStatistics.getInstance().addLog("BusResultPG.busRouteCell");
                    // The index is stored on the shared manager before the detail is requested, so
                    // it is already set when that call runs.
                    BusRouteManager.getInstance().selectedIndex = position;
                    BusRouteManager.getInstance().openRouteDetailFromSource("FROM_RESULT_LIST");
                }
            });
        } catch (Exception e) {
        }

        return convertView;
    }

    /**
     * Caches the row's child views so that recycled rows skip repeated findViewById calls.
     */
    private class ViewHolder {
        private TextView tipView;
        private TextView titleView;
        private TextView timeView;
        private TextView stopsCountView;
        private TextView walkView;
        private TextView priceView;
        private RelativeLayout realtimeInfoLayout;
        private ImageView realtimeIcon;
        private TextView realtimeBusView;
        private TextView getonStationView;
        private TextView missTipView;
    }
}
