/*
 * Builds the rows of an intercity route detail list. populate walks a list of DetailItem segments
 * and appends one row per segment to a LinearLayout, and getItemView picks a builder by the
 * segment's kind and caches the row by position. Station, walk, bus/subway and train/plane/coach
 * rows each come from their own layout and are filled from the item's fields. Bus and train rows
 * share an expand icon that shows or hides the stop list. Train rows also get ticket rows, plus a
 * buy row that opens the segment's ticket URL.
 */
package com.baidu.baidumaps.route.intercity.detail;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.intercity.plan.IntercityRoutePlan;
import com.baidu.baidumaps.route.intercity.plan.IntercityRoutePlan.RouteDetail.DetailItem;
import com.baidu.baidumaps.route.intercity.plan.IntercityRoutePlan.SegmentClickListener;
import com.baidu.baidumaps.route.intercity.plan.IntercityRoutePlan.TransportType;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.baidumaps.route.util.RouteViewUtils;
import com.baidu.baidumaps.route.widget.RouteAfterStationView;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.AppContextHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IntercityDetailViewBuilder {
    /**
     * Taken from AppContextHolder rather than passed in; every row is inflated with this context.
     */
    private Context context;
    
    /**
     * Cache of built rows keyed by list position. getItemView fills it and reuses its entries, and
     * populate clears it.
     */
    private Map<Integer, View> viewsByPosition ;

    /**
     * Segments currently shown. populate assigns the caller's list here without copying it, so a
     * position indexes straight into that list.
     */
    private List<DetailItem> segments;
    

    /**
     * Public set of walk rows built since the last populate. Those rows start GONE, and this set
     * and the position map are the only places that keep them.
     */
    public Set<View> walkViews;
    
    public IntercityDetailViewBuilder() {
        context = AppContextHolder.getContext();
        viewsByPosition = new HashMap<Integer, View>();
        segments = new ArrayList<DetailItem>();
        walkViews = new HashSet<View>();
    }
    
    /**
     * Resets both caches, then appends each segment's row to parent in list order, so the item at
     * index i of datas becomes the i-th row added. Existing children of parent are not removed
     * here, and an empty list adds nothing.
     */
    public void populate(List<DetailItem> datas, LinearLayout parent, int segmentBase) {
        // Clearing first stops getItemView from returning rows cached for the previous list at the
        // same positions.
        viewsByPosition.clear();
        walkViews.clear();

        segments = datas;
        for (int i=0; i<segments.size(); ++i) {
            parent.addView(getItemView(i));        
        }
    }
    
    public Map<Integer, View> getViewsByPosition() {
        return viewsByPosition;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the current list.
     */
    public DetailItem getSegment(int position) {
        return segments.get(position);
    }
    

    /**
     * Returns the cached row for position if there is one. Otherwise it builds the row, attaches a
     * click listener that carries the segment number, and caches it. Because the ViewHolder is
     * stored as the row's tag, a cache hit can recover it, and calling twice with position 3
     * returns the same View object both times.
     */
    public View getItemView(int position) {
        
        DetailItem bean = getSegment(position);
        
        ViewHolder viewHolder = null;
        if (!viewsByPosition.containsKey(position)) {
            viewHolder = new ViewHolder();
            // 0 start, 1 end, 2 walk, 3/4 bus or subway, 5 train, plane or coach
            switch(getSegment(position).kind) {
               case 0:
                   viewHolder.itemView = buildStationView(bean.startLabel, true);
                   break;
               case 1:
                   // The end row also takes its title from startLabel.
                   viewHolder.itemView = buildStationView(bean.startLabel, false);
                   break;
               case 2:
                   // Walk text and duration are joined by one space, so walkText "walk 300m" and
                   // durationText "5 min" give "walk 300m 5 min".
                   viewHolder.itemView = buildWalkView(bean.walkText+" "+bean.durationText);
                   walkViews.add(viewHolder.itemView);
                   break;
               case 3:
               case 4:
                   viewHolder.itemView = buildBusView(bean, viewHolder);
                   break;
               case 5:
                   viewHolder.itemView = buildTrainView(bean, viewHolder);
                   break;
            }
            
            // A kind outside 0 to 5 leaves itemView null, and this line then throws
            // NullPointerException, so every kind must match one of the cases above. The cast on
            // the next line likewise needs each built row to be a CustomRelativeLayout.
            viewHolder.itemView.setOnClickListener(new SegmentClickListener(bean.segmentNumber));
            ((CustomRelativeLayout)viewHolder.itemView).setActivity(TaskManagerFactory.getTaskManager().getContainerActivity());
            // The else branch below depends on this tag to get the holder back from a cached row.
            viewHolder.itemView.setTag(viewHolder);
            
            viewsByPosition.put(position, viewHolder.itemView);
         
            
        } else {
            viewHolder = (ViewHolder)(viewsByPosition.get(position).getTag());
        }

        
        return viewHolder.itemView;
    }
    
    /**
     * Builds a start or end row from the plain layout. A start row shows the top line segment. An
     * end row swaps in the endpoint icon, shows the bottom line and hides the bottom horizontal
     * rule.
     */
    public View buildStationView(String text, boolean isStart) {
        View view = new InflatingLayout(context, R.layout.intercity_page_detail_listitem_normal);

        TextView tvStartOrENd = (TextView)view.findViewById(R.id.tv_title);
        RouteViewUtils.setTextOrHide(text, tvStartOrENd);
        
        ImageView ivLeftIcon = (ImageView)view.findViewById(R.id.iv_point_left);
        
        if (isStart) {
            view.findViewById(R.id.vw_line_top).setVisibility(View.VISIBLE);
        } else {
            ivLeftIcon.setImageDrawable(RouteViewUtils.getDrawableById(R.drawable.icon_bus_detail_endpoint));
            view.findViewById(R.id.vw_line_bottom).setVisibility(View.VISIBLE);
            view.findViewById(R.id.vw_hline_bottom).setVisibility(View.GONE);
        }
            
        return view;
    }
    
    /**
     * Reuses the plain layout with its title, bottom rule and left point hidden, leaving only the
     * walk text. The whole row is returned GONE, so it appears only after something sets it
     * visible, such as code that goes through walkViews.
     */
    public View buildWalkView(String text) {
        View view = new InflatingLayout(context, R.layout.intercity_page_detail_listitem_normal);

        TextView tvWalk = (TextView)view.findViewById(R.id.tv_walk);
        RouteViewUtils.setTextOrHide(text, tvWalk);
        
        view.findViewById(R.id.tv_title).setVisibility(View.GONE);
        view.findViewById(R.id.vw_hline_bottom).setVisibility(View.GONE);
        view.findViewById(R.id.iv_point_left).setVisibility(View.GONE);
        
        view.setVisibility(View.GONE);
        
        return view;
    }
    


    
    /**
     * Per-row handles, stored as the row's tag. stationView and expandIcon are set only by the bus
     * and train builders, so they stay null for station and walk rows.
     */
    public class ViewHolder{
        public View itemView;

        public RouteAfterStationView stationView;
        public ImageView expandIcon;
    }
    
    /**
     * Fills the bus/subway layout from the item. It stores the stop list view and the expand icon
     * in holder so the toggle listener can reach them.
     */
    public View buildBusView(DetailItem bean, ViewHolder holder) {
        View view = new InflatingLayout(context, R.layout.intercity_page_detail_listitem_bus);

        TextView tvLineName = (TextView)view.findViewById(R.id.tv_title);
        TextView tvOther = (TextView)view.findViewById(R.id.tv_other);
        TextView tvdirection = (TextView)view.findViewById(R.id.tv_direction);
        
        TextView tvUpStaion = (TextView)view.findViewById(R.id.tv_upstation);
        TextView tvDownStaion = (TextView)view.findViewById(R.id.tv_downstation);
        TextView tvTimeCost = (TextView)view.findViewById(R.id.tv_timecost);
        TextView tvStationNum = (TextView)view.findViewById(R.id.tv_staionnum);
        
        RouteAfterStationView afterStationView = (RouteAfterStationView)view.findViewById(R.id.rfs_after_station);
        holder.stationView = afterStationView;
        
        ImageView ivLeftIcon = (ImageView)view.findViewById(R.id.iv_point_left);

        ImageView ivExpand = (ImageView)view.findViewById(R.id.iv_expand);
        holder.expandIcon = ivExpand;

        RouteViewUtils.setTextOrHide(bean.vehicleName, tvLineName);
        RouteViewUtils.setTextOrHide(bean.alternateVehicleName, tvOther);
        RouteViewUtils.setTextOrHide(bean.directionText, tvdirection);
        
        RouteViewUtils.setTextOrHide(bean.departText, tvUpStaion);
        RouteViewUtils.setTextOrHide(bean.arriveText, tvDownStaion);
        
        RouteViewUtils.setTextOrHide(bean.durationLabel, tvTimeCost);
        // The count shown is lastStationIndex plus one, so lastStationIndex 4 shows "5站". The
        // train row shows lastStationIndex itself.
        RouteViewUtils.setTextOrHide((bean.lastStationIndex+1) + "站", tvStationNum);

        int iconId = R.drawable.icon_intercity_bus;
        // Kind 3 keeps the bus icon; only kind 4 switches to the subway icon.
        if (bean.kind == 4) // subway
            iconId = R.drawable.icon_intercity_subway;
        ivLeftIcon.setImageDrawable(RouteViewUtils.getDrawableById(iconId));
        


        // Stops are set at size 14 in colour #666666, then padding is zeroed and the layout height
        // is adjusted after the content changes.
        holder.stationView.setStations(bean.stopNames, 14, "#666666");
        holder.stationView.setPadding(0, 0, 0, 0);
        RouteSearchUtils2.adjustLayoutHeight(holder.stationView);
        // When lastStationIndex is 0 the expand icon is hidden, and the station count keeps the
        // state setTextOrHide left it in. Any other value shows both the count and the toggle.
        if (bean.lastStationIndex != 0) {
            tvStationNum.setVisibility(View.VISIBLE);
            holder.expandIcon.setVisibility(View.VISIBLE);
            
            holder.expandIcon.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View clickedView) {
                    // A visible stop list is hidden and the icon becomes the open icon. A GONE
                    // list is logged as an expand, shown, and given the close icon. An INVISIBLE
                    // list is left unchanged.
                    if (holder.stationView.getVisibility() == View.VISIBLE) {
                        holder.stationView.setVisibility(View.GONE);
                        holder.expandIcon.setImageDrawable(RouteViewUtils.getDrawableById(R.drawable.icon_busresult_open));
                    } else if(holder.stationView.getVisibility() == View.GONE){
                        ControlLogStatistics.getInstance().addLog("BusRouteDPG.stationExpand");
                        holder.stationView.setVisibility(View.VISIBLE);
                        holder.expandIcon.setImageDrawable(RouteViewUtils.getDrawableById(R.drawable.icon_busresult_close));
                    }
                }
            });
            
            
        } else {
            holder.expandIcon.setVisibility(View.GONE);
        }
        
        return view;
    }
    
    
    /**
     * Fills the train/plane/coach layout, including a ticket area built from the item's ticket
     * list and its ticket URL.
     */
    public View buildTrainView(DetailItem bean, ViewHolder holder) {
        View view = new InflatingLayout(context, R.layout.intercity_page_detail_listitem_train);

        TextView tvLineName = (TextView)view.findViewById(R.id.tv_title);
        
        TextView tvUpStaion = (TextView)view.findViewById(R.id.tv_upstation);
        TextView tvDownStaion = (TextView)view.findViewById(R.id.tv_downstation);
        TextView tvTimeCost = (TextView)view.findViewById(R.id.tv_timecost);
        TextView tvStationNum = (TextView)view.findViewById(R.id.tv_staionnum);
        
        holder.stationView = (RouteAfterStationView)view.findViewById(R.id.rfs_after_station);
        
        ImageView ivLeftIcon = (ImageView)view.findViewById(R.id.iv_point_left);

        holder.expandIcon = (ImageView)view.findViewById(R.id.iv_expand);
        
        LinearLayout ticketLayout = (LinearLayout)view.findViewById(R.id.ll_ticket_area);
        // The buy row is inflated and given its listener for every train row, but it is added to
        // the area only when ticketUrl is non-empty.
        View buyTicketView = new InflatingLayout(context, R.layout.intercity_page_detail_listitem_buy_ticket);
        buyTicketView.setOnClickListener(new BuyTicketClickListener(bean));
        // tickets must be non-null because size() is read on it. Each entry adds one non-clickable
        // row showing seat, price and remaining count.
        if (bean.tickets.size() > 0) {
            for(DetailItem.TicketInfo ticket : bean.tickets) {
                View ticketView = new InflatingLayout(context, R.layout.intercity_page_detail_listitem_ticket);
                ((InflatingLayout)ticketView).setActivity(TaskManagerFactory.getTaskManager().getContainerActivity());
                
                TextView tvSeat = (TextView)ticketView.findViewById(R.id.tv_seat_level);
                TextView tvPrice = (TextView)ticketView.findViewById(R.id.tv_price);
                TextView tvRemain = (TextView)ticketView.findViewById(R.id.tv_remain_ticket);
                
                RouteViewUtils.setTextOrHide(ticket.seatName, tvSeat);
                RouteViewUtils.setTextOrHide(ticket.seatPrice, tvPrice);
                RouteViewUtils.setTextOrHide(ticket.seatRemain, tvRemain);
                
                
                ticketView.setClickable(false);
                ticketLayout.addView(ticketView);
            }
        }
        if(!TextUtils.isEmpty(bean.ticketUrl)) {
            ticketLayout.addView(buyTicketView);
        }
        // The area is hidden when it ends up empty. Two tickets with an empty URL give two
        // children and a visible area, while no tickets and no URL give GONE.
        ticketLayout.setVisibility((ticketLayout.getChildCount()==0) ? View.GONE : View.VISIBLE);
        
        RouteViewUtils.setTextOrHide(bean.vehicleName, tvLineName);
        
        RouteViewUtils.setTextOrHide(bean.departText, tvUpStaion);
        RouteViewUtils.setTextOrHide(bean.arriveText, tvDownStaion);
        
        RouteViewUtils.setTextOrHide(bean.durationLabel, tvTimeCost);
        RouteViewUtils.setTextOrHide((bean.lastStationIndex) + "站", tvStationNum);

        
        // Plane is also the fallback, so a transportType that matches none of the three codes
        // still shows the plane icon.
        int iconId = R.drawable.icon_intercity_plane;
        if (bean.transportType == TransportType.Plane.typeCode)
            iconId = R.drawable.icon_intercity_plane;
        else if (bean.transportType == TransportType.Train.typeCode)
            iconId = R.drawable.icon_intercity_train;
        else if (bean.transportType == TransportType.Coach.typeCode)
            iconId = R.drawable.icon_intercity_coach;

        ivLeftIcon.setImageDrawable(RouteViewUtils.getDrawableById(iconId));
        



        holder.stationView.setStations(bean.stopNames, 14, "#666666");
        holder.stationView.setPadding(0, 0, 0, 0);
        RouteSearchUtils2.adjustLayoutHeight(holder.stationView);
        // Train rows need lastStationIndex above 1 to show the count and the toggle. At 0 or 1
        // both are hidden, whereas a bus row hides only the toggle.
        if (bean.lastStationIndex > 1) {
            tvStationNum.setVisibility(View.VISIBLE);
            holder.expandIcon.setVisibility(View.VISIBLE);
            
            holder.expandIcon.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View clickedView) {
                    // Same toggle as the bus row, logged under the same statistics key.
                    if (holder.stationView.getVisibility() == View.VISIBLE) {
                        holder.stationView.setVisibility(View.GONE);
                        holder.expandIcon.setImageDrawable(RouteViewUtils.getDrawableById(R.drawable.icon_busresult_open));
                    } else if(holder.stationView.getVisibility() == View.GONE){
                        ControlLogStatistics.getInstance().addLog("BusRouteDPG.stationExpand");
                        holder.stationView.setVisibility(View.VISIBLE);
                        holder.expandIcon.setImageDrawable(RouteViewUtils.getDrawableById(R.drawable.icon_busresult_close));
                    }
                }
            });
            
        } else {
            holder.expandIcon.setVisibility(View.GONE);
            tvStationNum.setVisibility(View.GONE);
        }
        return view;
    }
    
    /**
     * Holds the segment so that a click opens that segment's ticketUrl.
     */
    private class BuyTicketClickListener implements View.OnClickListener {
        DetailItem segment;
        
        public BuyTicketClickListener(DetailItem bean) {
            segment = bean;
        }
        
        @Override
        public void onClick(View v) {
            // The selected plan type is added as the src argument before the click is logged.
            ControlLogStatistics.getInstance().addArg("src", IntercityRoutePlan.planTypeKey(IntercityRoutePlan.getInstance().selectedPlanType));
            ControlLogStatistics.getInstance().addLog("ICBusDetailPG.buyTicketsClick");
            RouteSearchUtils2.openWebUrl(AppContextHolder.getContext(), segment.ticketUrl);
        }
    }

}
