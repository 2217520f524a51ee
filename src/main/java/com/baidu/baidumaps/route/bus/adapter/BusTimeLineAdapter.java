/*
 * Builds the rows of a ListView that shows one bus route as a timeline of start and end nodes,
 * walking segments and bus or subway legs, taking its items and route data from the
 * BusRouteManager singleton. getView picks a builder by the item's type and caches the finished
 * view per position, so each row is inflated once and never recycled through convertView. Bus rows
 * can expand and collapse their stop list; the click handler resizes the hosting list view using
 * stop-list heights measured when the row was built. Walking rows post a navigation request on the
 * EventBus, and bus rows can refresh real-time arrival text through RealTimeBusManager.
 */
package com.baidu.baidumaps.route.bus.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.route.BusRouteNode;
import com.baidu.baidumaps.route.RouteMessage;
import com.baidu.baidumaps.route.bus.manager.BusRouteManager;
import com.baidu.baidumaps.route.bus.manager.RealTimeBusManager;
import com.baidu.baidumaps.route.bus.manager.RouteItemBean;
import com.baidu.baidumaps.route.bus.widget.RouteResultTimeLineListView;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.baidumaps.route.util.RouteViewUtils;
import com.baidu.baidumaps.route.widget.RouteAfterStationView;
import com.baidu.entity.pb.Bus;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Adapter whose row views are built once per position and kept in viewCache for the adapter's
 * whole life.
 */
public class BusTimeLineAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Index of the route plan being shown; lineItemGroups is read at busIndex + 1 and real-time
     * text is fetched by this index.
     */
    private int busIndex;
    /**
     * Route response read from BusRouteManager when the adapter is constructed; a null value or
     * zero routes hides the real-time controls on bus rows.
     */
    private Bus routeBus = null;
    /**
     * Position to expanded state of that bus row's stop list, written by the expand/collapse
     * handler.
     */
    private Map<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();
    /**
     * Position to measured stop-list height in pixels, recorded in createBusView and added to or
     * taken from the list view height on toggle.
     */
    private Map<Integer, Integer> extraHeights = new HashMap<Integer, Integer>();
    /**
     * Position to built row; nothing in this class removes entries, so a row is inflated at most
     * once.
     */
    private Map<Integer, View> viewCache = new HashMap<Integer, View>();
    private List<RouteItemBean> lineItems = new ArrayList<RouteItemBean>();
    private RouteResultTimeLineListView lineListView;

    /**
     * Reads the item group and route at construction time, so later changes in BusRouteManager do
     * not reach an existing adapter except through lineItems if the same list is mutated.
     */
    public BusTimeLineAdapter(final Context context,
                              int busIndex, RouteResultTimeLineListView lineListView) {
        this.context = context;
        this.routeBus = BusRouteManager.getInstance().bus;
        this.busIndex = busIndex;
        this.lineListView = lineListView;
        // Groups are looked up one past busIndex; with busIndex 0 the adapter shows group 1.
        this.lineItems = BusRouteManager.getInstance().lineItemGroups.get(busIndex + 1);
    }

    @Override
    public int getCount() {
        return lineItems.size();
    }

    /**
     * Returns the cached row view for the position, not the RouteItemBean, and null if that row
     * has not been built yet.
     */
    @Override
    public Object getItem(int position) {
        return viewCache.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The type values 0 to 4 match the five view types declared below; any other value would break
     * the BaseAdapter contract.
     */
    @Override
    public int getItemViewType(final int position) {
        return lineItems.get(position).type;
    }

    @Override
    public int getViewTypeCount() {
        return 5;
    }

    /**
     * The recycled convertView is ignored whenever a cached view exists, so rows keep their
     * expanded state and listeners between scrolls.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final RouteItemBean bean = lineItems.get(position);

        if (viewCache.containsKey(position)) {
            convertView = viewCache.get(position);
        } else {
            // 0/1: start/end node, 2: walk segment, 3/4: bus/subway line
            switch (bean.type) {
                case 0:
                case 1:
                    convertView = createSeNodeView(bean, position);
                    // This tag replaces the holder tag that createSeNodeView set, so start and end
                    // node rows end up tagged with their Integer type.
                    convertView.setTag(bean.type);
                    break;
                case 2:
                    convertView = createFootView(bean, position);
                    break;
                case 3:
                case 4:
                    convertView = createBusView(bean, position);
                    break;
                // Types outside 0 to 4 build nothing here, and whatever convertView was passed in
                // is what gets cached and returned.
                default:
                    break;
            }

            viewCache.put(position, convertView);
        }

        return convertView;
    }

    /**
     * Labels the row as start (type 0) or end node and shows the place name in parentheses through
     * RouteViewUtils.setHtmlTextOrHide.
     */
    private View createSeNodeView(RouteItemBean bean, int position) {
        SeNodeViewHolder holder = new SeNodeViewHolder();
        View convertView = View.inflate(context, R.layout.busresult_type_senode, null);
        holder.nameText = (TextView) convertView.findViewById(R.id.text_normal_one);
        holder.detailText = (TextView) convertView.findViewById(R.id.text_normal_two);

        if (bean.type == 0) {
            holder.nameText.setText("起点");
        } else {
            holder.nameText.setText("终点");
        }
        // startName is used for both start and end rows; the text is wrapped in parentheses before
        // being passed on, so it is never empty at this point.
        RouteViewUtils.setHtmlTextOrHide("(" + bean.startName + ")", holder.detailText);
        convertView.setTag(holder);

        return convertView;
    }

    /**
     * Fills duration and walking distance; the position is captured by the navigation listener so
     * the click reports which item in the timeline was tapped.
     */
    private View createFootView(RouteItemBean bean, int position) {
        FootViewHolder holder = new FootViewHolder();
        View convertView = View.inflate(context, R.layout.busresult_type_foot, null);
        holder.footTime = (TextView) convertView.findViewById(R.id.bus_tv_foottime);
        holder.distance = (TextView) convertView.findViewById(R.id.bus_tv_distance);
        holder.navLayout = convertView.findViewById(R.id.bus_ib_gofootnav);
        holder.divider = convertView.findViewById(R.id.bus_vw_divider_gofootnav);
        holder.footTime.setText(bean.duration);
        holder.distance.setText(bean.walkText);
        // The navigation button and its divider are made visible only when walking is allowed for
        // this segment and the route did not come from the intercity flow; otherwise they keep the
        // visibility the layout gives them.
        if (bean.showWalk && !BusRouteManager.getInstance().fromIntercity) {
            holder.divider.setVisibility(View.VISIBLE);
            holder.navLayout.setVisibility(View.VISIBLE);
            holder.navLayout.setOnClickListener(new FootNaviClickListener(position));
            // The content description doubles as a marker that the navigation entry is shown.
            holder.navLayout.setContentDescription("visible");
        }
        convertView.setTag(holder);

        return convertView;
    }

    /**
     * Builds a bus or subway leg: header with line name and duration, direction and boarding
     * station, trip times or headway, comfort and tip text, an expandable stop list, real-time
     * info with a refresh button, and the alighting station.
     */
    private View createBusView(RouteItemBean bean, final int position) {
        BusViewHolder holder = new BusViewHolder();
        View convertView = View.inflate(context, R.layout.busresult_type_bus, null);
        holder.lineName = (TextView) convertView.findViewById(R.id.busresult_tv_linename);
        holder.howLong = (TextView) convertView.findViewById(R.id.busresult_tv_howlong);
        holder.itemLayout = convertView.findViewById(R.id.route_list_item_layout);
        holder.direct = (TextView) convertView.findViewById(R.id.tv_direct);
        holder.contentLayout = convertView.findViewById(R.id.busline_content_layout);
        holder.startTime = (TextView) convertView.findViewById(R.id.route_start_time);
        holder.endTime = (TextView) convertView.findViewById(R.id.route_end_time);
        holder.realTime = (TextView) convertView.findViewById(R.id.route_real_time);
        holder.headway = (TextView) convertView.findViewById(R.id.route_headway);
        holder.comfort = (TextView) convertView.findViewById(R.id.route_item_comfort);
        holder.timeCapsule = (TextView) convertView.findViewById(R.id.rt_time_capsule);
        holder.directExpandLayout = convertView.findViewById(R.id.rl_direct_expand);
        holder.startStation = (TextView) convertView.findViewById(R.id.tv_start);
        holder.depot = (TextView) convertView.findViewById(R.id.tv_deport);
        holder.directExpand = (TextView) convertView.findViewById(R.id.tv_direct_expand);
        holder.afterStationView = (RouteAfterStationView) convertView.findViewById(R.id.rfs_after_station);
        holder.endStation = (TextView) convertView.findViewById(R.id.tv_end);
        holder.otherLinesLayout = convertView.findViewById(R.id.busresult_rl_otherlines);
        holder.otherLines = (TextView) convertView.findViewById(R.id.tv_other_lines);
        holder.rtBus = (TextView) convertView.findViewById(R.id.tv_rtbus);
        holder.refreshLayout = convertView.findViewById(R.id.busresult_rl_refreshicon);
        holder.refreshIcon = (ImageView) convertView.findViewById(R.id.PoiLineRefreshLoading);

        holder.itemLayout.setBackgroundColor(bean.lineColorLight);
        // The line colour is stored under a keyed tag so other code can read it without the
        // holder.
        convertView.setTag(R.id.bus_line_color, bean.lineColor);

        Drawable lineIcon;
        // Type 3 gets the bus icon and type 4 the subway icon, both bounded to 30 by 35 pixels
        // above the line name.
        if (bean.type == 3) {
            lineIcon = loadScaledIcon(R.drawable.icon_busresult_bus, 30, 35);
        } else {
            lineIcon = loadScaledIcon(R.drawable.icon_busresult_subway, 30, 35);
        }
        holder.lineName.setCompoundDrawables(null, lineIcon, null, null);
        RouteViewUtils.setHtmlTextOrHide(bean.vehicleName, holder.lineName);
        RouteViewUtils.setHtmlTextOrHide(bean.durationMinutes, holder.howLong);
        RouteViewUtils.setHtmlTextOrHide(bean.directText, holder.direct);
        RouteViewUtils.setHtmlTextOrHide(bean.startText, holder.startStation);
        holder.depot.setVisibility(bean.isDepot ? View.VISIBLE : View.GONE);

        //用于标识是否需要展示车次信息
        if (!TextUtils.isEmpty(bean.startTime) || !TextUtils.isEmpty(bean.endTime)
                || !TextUtils.isEmpty(bean.headway) || bean.isRtbus == 1) {
            // The Boolean tag records whether the row has any trip info (first or last time,
            // headway, or real-time support); the expand handler passes this view to
            // RouteViewUtils.showIfTagged when reopening it.
            holder.contentLayout.setTag(true);
        } else {
            holder.contentLayout.setTag(false);
        }
        if (TextUtils.isEmpty(bean.startTime)) {
            holder.startTime.setVisibility(View.GONE);
        } else {
            holder.startTime.setVisibility(View.VISIBLE);
            holder.startTime.setText(bean.startTime);
        }

        if (TextUtils.isEmpty(bean.endTime)) {
            holder.endTime.setVisibility(View.GONE);
        } else {
            holder.endTime.setVisibility(View.VISIBLE);
            holder.endTime.setText(bean.endTime);
        }

        // Headway wins over the real-time label: with a headway the realTime view is left
        // untouched, without one it is shown only when isRtbus is 1, and with neither both views
        // are hidden.
        if (!TextUtils.isEmpty(bean.headway)) {
            holder.headway.setText(Html.fromHtml(bean.headway));
            holder.headway.setVisibility(View.VISIBLE);
        } else {
            if (bean.isRtbus == 1) {
                holder.realTime.setVisibility(View.VISIBLE);
            } else {
                holder.realTime.setVisibility(View.GONE);
                holder.headway.setVisibility(View.GONE);
            }
        }
        RouteViewUtils.setHtmlTextOrHide(bean.comfort, holder.comfort);
        // Same Boolean-tag scheme as contentLayout, so expanding the row only has grounds to bring
        // comfort back when there is comfort text.
        holder.comfort.setTag(!TextUtils.isEmpty(bean.comfort));

        RouteViewUtils.setHtmlTextOrHide(bean.tipText, holder.timeCapsule);
        // A null tip becomes an empty description so the view never carries a null content
        // description.
        holder.timeCapsule.setContentDescription(bean.tipText == null ? "" : bean.tipText);

        holder.directExpand.setText(bean.stopCount);
        // The expand control is wired only when there is a stop count; rows without one never get
        // a click handler and their stop list keeps its initial visibility.
        if (!TextUtils.isEmpty(bean.stopCount)) {
            holder.directExpandLayout.setVisibility(View.VISIBLE);
            holder.directExpand.setCompoundDrawables(null, null, loadScaledIcon(R.drawable.icon_busresult_open, 25, 34), null);

            holder.directExpand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ListView listView = lineListView;
                    if (listView == null) {
                        return;
                    }
                    // Visibility decides the direction: VISIBLE collapses, GONE expands, and
                    // INVISIBLE does nothing.
                    if (holder.afterStationView.getVisibility() == View.VISIBLE) {
                        holder.contentLayout.setVisibility(View.GONE);
                        holder.comfort.setVisibility(View.GONE);
                        holder.afterStationView.setVisibility(View.GONE);
                        checkedStates.put(position, false);
                        ViewGroup.LayoutParams params = listView.getLayoutParams();
                        // The list view height changes only if a stop-list height was recorded for
                        // this position; otherwise params keep their current height. Example: a
                        // 600 px list with a 180 px stop list becomes 420 px on collapse and 600
                        // px again on expand.
                        if (extraHeights.containsKey(position)) {
                            params.height = listView.getMeasuredHeight();
                            params.height -= extraHeights.get(position);
                        }

                        // The list is set to a fixed total height rather than scrolling, so its
                        // layout params must follow every expand and collapse or rows would be
                        // clipped or leave a gap.
                        listView.requestLayout();
                        listView.setLayoutParams(params);
                        listView.invalidate();
                        holder.directExpand.setCompoundDrawables(null, null, loadScaledIcon(R.drawable.icon_busresult_open, 25, 34), null);

                        HashMap<String, Object> logMap = new HashMap<String, Object>();
                        logMap.put("index", BusRouteManager.getInstance().selectedIndex);
                        logMap.put("redis_key", BusRouteManager.getInstance().getRedisKey());
                        ControlLogStatistics.getInstance().addLogWithArgs("BusDMapPG.stopUnfold", new JSONObject(logMap));
                    } else if (holder.afterStationView.getVisibility() == View.GONE) {
                        RouteViewUtils.showIfTagged(holder.comfort);
                        RouteViewUtils.showIfTagged(holder.contentLayout);
                        ControlLogStatistics.getInstance().addLog("BusRouteDPG.stationExpand");
                        holder.afterStationView.setVisibility(View.VISIBLE);
                        checkedStates.put(position, true);
                        ViewGroup.LayoutParams params = listView.getLayoutParams();
                        if (extraHeights.containsKey(position)) {
                            params.height = listView.getMeasuredHeight();
                            params.height += extraHeights.get(position);
                        }

                        listView.requestLayout();
                        listView.setLayoutParams(params);
                        listView.invalidate();
                        holder.directExpand.setCompoundDrawables(null, null, loadScaledIcon(R.drawable.icon_busresult_close, 25, 34), null);

                        HashMap<String, Object> logMap = new HashMap<String, Object>();
                        logMap.put("index", BusRouteManager.getInstance().selectedIndex);
                        logMap.put("redis_key", BusRouteManager.getInstance().getRedisKey());
                        ControlLogStatistics.getInstance().addLogWithArgs("BusDMapPG.stopFold", new JSONObject(logMap));
                    }
                }
            });
        }

        // Stops are drawn as text items at size 13 in a dark grey colour.
        holder.afterStationView.setTextItems(bean.lineStops, 13, "#333333");
        // Real-time text is read by the adapter's busIndex, so every bus row in this adapter shows
        // the same real-time text.
        String rtBusInfo = RealTimeBusManager.getInstance().getDetailText(busIndex);
        RouteViewUtils.setHtmlTextOrHide(rtBusInfo, holder.rtBus, holder.refreshLayout);
        // Even when real-time text exists, the text and refresh button are hidden unless the item
        // has its own real-time text and the route response holds at least one route; only then is
        // a refresh listener attached.
        if (TextUtils.isEmpty(bean.rtbusText)
                || routeBus == null
                || 0 >= routeBus.getRoutesCount()) {
            holder.rtBus.setVisibility(View.GONE);
            holder.refreshLayout.setVisibility(View.GONE);
        } else {
            // The listener is kept on the holder so it stays reachable while a refresh request is
            // pending.
            holder.refreshListener = new RealtimeRefreshListener(holder);
            holder.refreshLayout.setOnClickListener(holder.refreshListener);
        }

        holder.afterStationView.setPadding(0, 0, 0, 0);

        // The tag marks the stop list as a node of type 100 named stops_pos for code that reads
        // view tags.
        BusRouteNode viaTag = new BusRouteNode();
        viaTag.type = 100;
        viaTag.name = "stops_pos";
        holder.afterStationView.setTag(viaTag);
        // The stop list is measured here so its height can be stored before the row is ever
        // attached; the toggle handler depends on this value.
        RouteSearchUtils2.adjustLayoutHeight(holder.afterStationView);

        // Remember the stop list height so toggling it can resize the list view
        extraHeights.put(position, holder.afterStationView.getMeasuredHeight());
        // A recorded expand state for this position is reapplied; with no entry the stop list
        // keeps the visibility it already has.
        if (checkedStates.containsKey(position)) {
            if (checkedStates.get(position)) {
                holder.afterStationView.setVisibility(View.VISIBLE);
            } else {
                holder.afterStationView.setVisibility(View.GONE);
            }
        }

        RouteViewUtils.setHtmlTextOrHide(bean.endText, holder.endStation);
        RouteViewUtils.setHtmlTextOrHide(bean.otherLines, holder.otherLines);

        // Without other lines the refresh area is shrunk to 20 dp, and if there is also no
        // real-time text the whole other-lines block is hidden.
        if (TextUtils.isEmpty(bean.otherLines)) {
            ViewGroup.LayoutParams layoutParams = holder.refreshLayout.getLayoutParams();
            layoutParams.height = DisplayUtil.dipToPx(20, AppContextHolder.getContext());
            holder.refreshLayout.setLayoutParams(layoutParams);

            if (TextUtils.isEmpty(bean.rtbusText)) {
                holder.otherLinesLayout.setVisibility(View.GONE);
            }
        }

        convertView.setTag(holder);

        return convertView;
    }

    /**
     * Loads a drawable and sets its bounds in raw pixels, not dp; compound drawables need bounds
     * or they are not drawn.
     */
    private Drawable loadScaledIcon(int dId, int right, int bottom) {
        Drawable icon = context.getResources().getDrawable(dId);
        icon.setBounds(0, 0, right, bottom);
        return icon;
    }

    public class SeNodeViewHolder {
        TextView nameText;
        TextView detailText;
    }

    /**
     * The position of the walking row is stored in a field named busIndex, which hides the adapter
     * field of the same name inside this listener.
     */
    private class FootNaviClickListener implements View.OnClickListener {
        private int busIndex;

        public FootNaviClickListener(int position) {
            busIndex = position;
        }

        /**
         * Logs the tap in three statistics entries, then posts a RouteMessage on the default
         * EventBus.
         */
        @Override
        public void onClick(View v) {
            ControlLogStatistics.getInstance().addLog("BusRouteD_WN_Click");
            ControlLogStatistics.getInstance().addLog("BusRouteDPG.footNavi");

            HashMap<String, Object> logMap = new HashMap<String, Object>();
            logMap.put("index", BusRouteManager.getInstance().selectedIndex);
            logMap.put("redis_key", BusRouteManager.getInstance().getRedisKey());
            logMap.put("from", "bus");
            ControlLogStatistics.getInstance().addLogWithArgs("walklistpg.walknavibt", new JSONObject(logMap));
            // Ask the route page to start walking navigation for this segment
            RouteMessage mMsg = new RouteMessage();
            mMsg.what = 1029;
            Bundle bundle = new Bundle();
            // Receivers read the tapped row's adapter position under the key positionInAll.
            bundle.putInt("positionInAll", busIndex);
            mMsg.setBundle(bundle);
            EventBus.getDefault().post(mMsg);
        }

    }

    /**
     * Drives one bus row's refresh button: starts a spinning icon, asks RealTimeBusManager to
     * refresh, and gets the outcome back through onResult.
     */
    private class RealtimeRefreshListener implements View.OnClickListener, RealTimeBusManager.RealTimeCallback {
        private Animation refreshAnimation;

        /**
         * Loads the rotation animation from resources with a linear interpolator so the spin runs
         * at constant speed.
         */
        public void initAnimation() {
            refreshAnimation = AnimationUtils.loadAnimation(AppContextHolder.getContext(), R.anim.rotate_realtimebus_refresh_icon);
            LinearInterpolator lin = new LinearInterpolator();
            refreshAnimation.setInterpolator(lin);
        }

        private BusViewHolder busHolder;

        public RealtimeRefreshListener(BusViewHolder holder) {
            busHolder = holder;
            initAnimation();
        }

        @Override
        public void onClick(View v) {
            HashMap<String, Object> logMap = new HashMap<String, Object>();
            logMap.put("index", BusRouteManager.getInstance().selectedIndex);
            logMap.put("redis_key", BusRouteManager.getInstance().getRedisKey());
            ControlLogStatistics.getInstance().addLogWithArgs("BusRouteDPG.refresh", new JSONObject(logMap));

            busHolder.refreshIcon.setVisibility(View.VISIBLE);
            // The resource animation is started first and at once replaced by the RotateAnimation
            // below, since a view runs one animation at a time; the visible spin is the
            // one-second, endless turn about the icon centre.
            busHolder.refreshIcon.startAnimation(refreshAnimation);
            RotateAnimation animation = new RotateAnimation(0.0f, 359.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);
            animation.setFillAfter(true);
            animation.setDuration(1000);
            animation.setRepeatCount(Animation.INFINITE);
            busHolder.refreshIcon.startAnimation(animation);

            // Passing this listener as the callback ties the result to this row's holder.
            RealTimeBusManager.getInstance().refresh(this);
        }

        /**
         * The spinner is cleared on every result; the text and the success toast change only when
         * the refresh worked and returned non-empty text, so a failure leaves the old text with no
         * message.
         */
        @Override
        public void onResult(boolean success) {
            // busIndex here is the adapter's field, as this listener has none of its own.
            String rtBusInfo = RealTimeBusManager.getInstance().getDetailText(busIndex);
            busHolder.refreshIcon.clearAnimation();
            if (success && !TextUtils.isEmpty(rtBusInfo)) {
                RouteViewUtils.setHtmlTextOrHide(rtBusInfo, busHolder.rtBus);
                MToast.show(AppContextHolder.getContext(), "刷新成功");
            }
        }
    }

    /**
     * Holds the walking row's views; navLayout and divider are public for access from outside the
     * adapter.
     */
    public class FootViewHolder {
        TextView footTime;
        TextView distance;
        public View navLayout;
        public View divider;
    }

    /**
     * Holds every view of a bus row so the builder and its click handlers share them without
     * repeated findViewById calls.
     */
    public static class BusViewHolder {
        TextView lineName;
        TextView howLong;
        View itemLayout;
        TextView direct;
        View contentLayout;
        TextView startTime;
        TextView endTime;
        TextView realTime;
        TextView headway;
        TextView comfort;
        public TextView timeCapsule;
        public View directExpandLayout;
        TextView startStation;
        TextView depot;
        public TextView directExpand;
        public RouteAfterStationView afterStationView;
        TextView endStation;
        View otherLinesLayout;
        TextView otherLines;
        public TextView rtBus;
        public View refreshLayout;
        ImageView refreshIcon;
        RealtimeRefreshListener refreshListener;
    }
}
