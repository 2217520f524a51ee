/*
 * Builds one ViewPager page per bus route plan. Each page shows the plan's summary fields, a
 * screenshot header with start, end and capture date, and a step timeline list. For non-intercity
 * results it also adds an arrival-reminder footer button. Inflated pages are cached in the shared
 * BusRouteManager.itemViews map keyed by pager position: instantiateItem reuses a cached view and
 * destroyItem only hides it. Timeline and header taps post RouteMessage events on the default
 * EventBus, while the reminder button changes RouteSearchManager's remind index, starts or stops
 * ArrivalRemindManager, logs through reportArrivalLog, and then redraws buttons through
 * refreshReminder.
 */
package com.baidu.baidumaps.route.bus.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.bus.widget.RoutePageSeletedView;
import com.baidu.baidumaps.route.bus.widget.RouteResultTimeLineListView;
import com.baidu.baidumaps.route.RouteMessage;
import com.baidu.baidumaps.route.intercity.detail.InflatingLayout;
import com.baidu.baidumaps.route.result.RouteSearchManager;
import com.baidu.baidumaps.route.util.ArrivalRemindManager;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.baidumaps.route.util.RouteViewUtils;
import com.baidu.baidumaps.route.bus.helper.BusRouteController;
import com.baidu.baidumaps.route.bus.manager.BusLegSummary;
import com.baidu.baidumaps.route.bus.manager.BusRouteManager;
import com.baidu.entity.pb.Bus;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.stats.StatisticsManager;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 公交换乘结果详情适配器类
 */
public class BusDetailPagerAdapter extends PagerAdapter {
    /**
     * Click handler for a page's arrival-reminder footer; each instance keeps the pager position
     * it was created for, which refreshReminder later uses to look up cached views.
     */
    class ArrivalClickListener implements View.OnClickListener {
        private int position;

        public ArrivalClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            int remindBusIndex = RouteSearchManager.getInstance()
                    .getRemindBusIndex();
            // The page position is mapped to a route index through BusRouteController, so the
            // comparison with the stored remind index is made on route indices, not on page
            // positions.
            int currBusIndex = busIndexHelper.getPrevRouteIndex(position);
            // A stored index of -1 never counts as a match, so when no index is stored the click
            // always takes the set branch.
            if (remindBusIndex != -1 && remindBusIndex == currBusIndex) {
                //关闭提醒
                reportArrivalLog(2);
                // The index passed here is read again from RouteSearchManager; in this branch it
                // equals currBusIndex.
                LocationManager.getInstance().notifyArrivalStatus(1, RouteSearchManager.getInstance().getRemindBusIndex());
                HashMap<String, Object> logMap = new HashMap<>();
                // The log payload carries the selected plan index and the redis key from
                // BusRouteManager, and is wrapped as a JSONObject for the control log.
                logMap.put("index", BusRouteManager.getInstance().selectedIndex);
                logMap.put("redis_key", BusRouteManager.getInstance().getRedisKey());
                ControlLogStatistics.getInstance().addLogWithArgs("BusDMapPG.busMsg_arrive_cancel", new JSONObject(logMap));
                ArrivalRemindManager.getInstance().stopRemind();
            } else {
                //设置、修改提醒
                LocationManager.getInstance().notifyArrivalStatus(0,currBusIndex);
                HashMap<String, Object> logMap = new HashMap<>();
                logMap.put("index", BusRouteManager.getInstance().selectedIndex);
                logMap.put("redis_key", BusRouteManager.getInstance().getRedisKey());
                ControlLogStatistics.getInstance().addLogWithArgs("BusDMapPG.busMsg_arrive_set", new JSONObject(logMap));
                reportArrivalLog(1);
                Bundle bundle = new Bundle();
                bundle.putInt("bus_index", currBusIndex);
                // Storing the index is what makes the next click on this page take the cancel
                // branch, and what refreshReminder compares against when choosing the button
                // state.
                RouteSearchManager.getInstance().setRemindBusIndex(currBusIndex);
                ArrivalRemindManager.getInstance().startRemind(bundle);
                MToast.show(context, com.baidu.BaiduMap.R.string.bus_arrive_alert_set_success);
            }
            // Passing true also resets the buttons on the other cached pages, so after a new
            // reminder is set only the reminded route shows the cancel state.
            refreshReminder(position, true);
        }
    }

    /**
     * Holder stored as the root view's tag; refreshReminder reads it back from the cached views to
     * restyle the reminder button without searching the layout again.
     */
    public class ViewHolder {
        public View rootView;
        public View screenshotTopView;
        public TextView startInfoText;
        public TextView endInfoText;
        public TextView timeInfoText;
        public View topArea;
        public TextView titleText;
        public TextView trafficConditionText; // 路况字段
        public TextView timeText;
        public TextView stopsCountText;
        public TextView walkText;
        public TextView priceText;
        public View priceDivider;
        public RoutePageSeletedView pageSelectedView;
        public RouteResultTimeLineListView timeLineListView;
        public View arrivalNoticeView;
    }

    private Context context = null;
    /**
     * Adapter's own copy of the plan summaries; getCount returns its size and instantiateItem
     * indexes it by page position.
     */
    private List<BusLegSummary> beans = new ArrayList<>();
    /**
     * Maps pager positions to route indices for the reminder logic, the page indicator and the
     * timeline adapter.
     */
    private BusRouteController busIndexHelper;
    private AdapterView.OnItemClickListener itemClickListener;
    private View.OnClickListener viewClickListener;

    /**
     * Calls initListeners, which clears the shared view cache, so constructing a new adapter
     * discards pages cached by an earlier one.
     */
    public BusDetailPagerAdapter() {
        context = AppContextHolder.getContext();
        busIndexHelper = BusRouteController.getInstance();
        initListeners();
    }

    /**
     * A null list leaves the current items in place and skips the change notification. Pages
     * already cached in itemViews are returned as they are by instantiateItem and keep the content
     * they were bound with.
     */
    public void setItems(List<BusLegSummary> items) {
        if (items != null) {
            beans.clear();
            beans.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * Clears the shared page cache before creating the two listeners that every newly inflated
     * page reuses.
     */
    public void initListeners() {
        BusRouteManager.getInstance().itemViews.clear();
        itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Forwards the tapped timeline row to the subscriber as message 1026, with the row
                // position under "positionInAll".
                RouteMessage mMsg = new RouteMessage();
                mMsg.what = 1026;

                Bundle bundle = new Bundle();
                bundle.putInt("positionInAll", position);
                mMsg.setBundle(bundle);
                EventBus.getDefault().post(mMsg);
            }
        };

        viewClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Header tap posts message 1018 with no bundle; the receiver acts on it.
                RouteMessage mMsg = new RouteMessage();
                mMsg.what = 1018;
                EventBus.getDefault().post(mMsg);
            }
        };
    }

    /**
     * A cache hit skips binding entirely. Otherwise the page is inflated, cached, given a
     * ViewHolder tag and bound from beans and the shared Bus result. The view itself is returned
     * as the page key.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = null;
        ViewHolder viewHolder = null;

        if (BusRouteManager.getInstance().itemViews.containsKey(position)) {
            itemView = BusRouteManager.getInstance().itemViews.get(position);
        } else {
            itemView = View.inflate(context,
                    R.layout.route_result_bus_detail_item, null);

            // The view is cached before binding, so later calls for this position reuse it
            // whatever the binding below does.
            BusRouteManager.getInstance().itemViews.put(position, itemView);
            viewHolder = new ViewHolder();

            viewHolder.titleText = (TextView) itemView.findViewById(R.id.ItemTitle);
            viewHolder.trafficConditionText = (TextView) itemView
                    .findViewById(R.id.rl_traffic_condition);
            viewHolder.timeText = (TextView) itemView.findViewById(R.id.ItemTime);
            viewHolder.stopsCountText = (TextView) itemView
                    .findViewById(R.id.ItemLineStopsCount);
            viewHolder.walkText = (TextView) itemView.findViewById(R.id.ItemWalk);
            viewHolder.priceText = (TextView) itemView.findViewById(R.id.item_price);

            viewHolder.priceDivider = itemView.findViewById(R.id.divider_line_price);

            viewHolder.pageSelectedView = (RoutePageSeletedView) itemView
                    .findViewById(R.id.icon_pageselected);
            // 到站提醒
            viewHolder.arrivalNoticeView = new InflatingLayout(
                    R.layout.route_result_bus_detail_item_arrival_notice);

            // The reminder footer is a separate InflatingLayout rather than part of the item
            // layout; it is attached to this list as a footer further down.
            viewHolder.timeLineListView = (RouteResultTimeLineListView) itemView
                    .findViewById(R.id.listview_busroute);
            viewHolder.timeLineListView.setActivity(TaskManagerFactory.getTaskManager()
                    .getContainerActivity());

            viewHolder.rootView = itemView;

            // 截屏头部
            viewHolder.topArea = itemView
                    .findViewById(R.id.rl_route_result_top_area);
            viewHolder.screenshotTopView = itemView
                    .findViewById(R.id.rl_route_result_top_screenshot);
            viewHolder.startInfoText = (TextView) itemView.findViewById(R.id.tv_start_info);
            viewHolder.endInfoText = (TextView) itemView.findViewById(R.id.tv_end_info);
            viewHolder.timeInfoText = (TextView) itemView.findViewById(R.id.tv_time_info);

            // The tag must be set before refreshReminder runs below, because it reads the holder
            // back through itemViews.get(position).getTag().
            itemView.setTag(viewHolder);

            // Any exception during binding, for example a position beyond beans, is caught and
            // ignored. The page is still added with whatever fields were set before the exception.
            try {
                BusLegSummary itemBean = beans.get(position);
                Bus bus = BusRouteManager.getInstance().bus;

                // 截屏头部 - 起点 终点 时间
                String _start = (!TextUtils.isEmpty(bus.getOption().getStart().getRgcName())) 
                        ? bus.getOption().getStart().getRgcName() 
                        : bus.getOption().getStart().getWd();
   
                // Start and end each prefer the reverse-geocoded name and fall back to the search
                // keyword when that name is empty.
                String _end = (!TextUtils.isEmpty(bus.getOption().getEnd().getRgcName())) 
                         ? bus.getOption().getEnd().getRgcName()
                         : bus.getOption().getEnd().getWd();

                // Only the prefix is wrapped in a font tag, so Html.fromHtml renders the "从" and
                // "到" labels gray and the place name in the default color.
                String tempStarting = "<font color=#666666>" + "从" + "</font> " + _start;
                String tempEnding = "<font color=#666666>" + "到" + "</font> " + _end;
                Calendar now = Calendar.getInstance();
                // Calendar.MONTH is zero-based, so January reads as 0 and is shown as 1 after the
                // +1.
                String date = "截屏于" + now.get(Calendar.YEAR) + "年"
                        + (now.get(Calendar.MONTH) + 1) + "月"
                        + now.get(Calendar.DAY_OF_MONTH) + "日";

                viewHolder.startInfoText.setText(Html.fromHtml(tempStarting));

                viewHolder.endInfoText.setText(Html.fromHtml(tempEnding));
                viewHolder.timeInfoText.setText(Html.fromHtml(date));

                viewHolder.topArea.setOnClickListener(viewClickListener);

                viewHolder.titleText.setText(itemBean.routeTitle);

                // Each summary field is set through setTextOrHide, which is passed the field's
                // divider where one exists, so missing values can drop the divider along with the
                // text.
                RouteViewUtils.setTextOrHide(itemBean.durationText, viewHolder.timeText);
                RouteViewUtils.setTextOrHide(itemBean.stationCountText,
                        viewHolder.stopsCountText,
                        itemView.findViewById(R.id.divider_line_stop));
                RouteViewUtils.setTextOrHide(itemBean.walkText, viewHolder.walkText,
                        itemView.findViewById(R.id.divider_line_walk));
                RouteViewUtils.setTextOrHide(itemBean.priceText, viewHolder.priceText,
                        viewHolder.priceDivider);

                // The page indicator gets the total page count and the mapped route index rather
                // than the raw position.
                viewHolder.pageSelectedView.setPageState(getCount(), busIndexHelper.getPrevRouteIndex(position));
                BusTimeLineAdapter adapter = new BusTimeLineAdapter(context,busIndexHelper.getPrevRouteIndex(position),viewHolder.timeLineListView);
                // 非城际路线时显示到站提醒按钮
                if(!BusRouteManager.getInstance().fromIntercity){
                    // Footer, click listener and initial button state are set only for
                    // non-intercity results. On older Android versions, ListView needs footers
                    // added before setAdapter, and the order here meets that.
                    viewHolder.arrivalNoticeView.setOnClickListener(new ArrivalClickListener(position));
                    viewHolder.timeLineListView.addFooterView(viewHolder.arrivalNoticeView);
                    // Passing false styles only this page and the pages refreshReminder pairs with
                    // it; the other cached pages are left as they are.
                    refreshReminder(position, false);
                }
                viewHolder.timeLineListView.setAdapter(adapter);
                viewHolder.timeLineListView.setOnItemClickListener(itemClickListener);
            } catch (Exception e) {
            }
        }
        // A reused view that is still attached was only hidden by destroyItem, so it is shown
        // again instead of being added a second time.
        if (itemView.getParent() != null) {
            itemView.setVisibility(View.VISIBLE);
        } else {
            container.addView(itemView, 0);
        }
        return itemView;
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is hidden, not removed, so it stays in the container and in itemViews and can
        // be shown again by instantiateItem.
        if (object != null && object instanceof View) {
            ((View) object).setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // Identity check works because instantiateItem returns the page view itself as the key
        // object.
        return view == obj;
    }

    /**
     * Sets the reminder button on the page at position and on pages paired with it. Positions 0
     * and getCount()-1 are treated as one pair: with 4 pages and the reminder on position 0, pages
     * 0 and 3 show "取消提醒", and with updateOther true the loop resets cached pages 1 and 2 to
     * "到站提醒".
     */
    public void refreshReminder(int position, boolean updateOther) {
        // 设置过提醒
        int remindBusIndex = RouteSearchManager.getInstance().getRemindBusIndex();
        // 转换为对应路线顺序
        int realIndex = busIndexHelper.getPrevRouteIndex(position);
        // 设置的是当前显示的路线
        if (remindBusIndex == realIndex) {
            showCancelReminder((ViewHolder) BusRouteManager.getInstance().itemViews.get(position).getTag());
            // 位置为0时同时更新最后一页的按钮
            if (position == 0) {
                showCancelReminder((ViewHolder) BusRouteManager.getInstance().itemViews.get(getCount() - 1)
                        .getTag());
            }
            if (updateOther) {
                // 更新其他的按钮为"到站提醒"
                for (Integer key : BusRouteManager.getInstance().itemViews.keySet()) {
                    // The loop skips the current page and the last page, so the last page keeps
                    // the state set by the position-0 rule.
                    if (!key.equals(position) && !key.equals(getCount() - 1)) {
                        showArrivalReminder((ViewHolder) BusRouteManager.getInstance().itemViews.get(key).getTag());
                    }
                }
            }
        }
        // 设置的是其他路线时，更新当前路线按钮为"到站提醒"
        else {
            // 位置等于页数时同时更新第一页的按钮
            if (position == getCount()) {
                // When position equals getCount(), page 0 is also reset to "到站提醒" before the page
                // at position.
                showArrivalReminder((ViewHolder) BusRouteManager.getInstance().itemViews.get(0).getTag());
            }
            showArrivalReminder((ViewHolder) BusRouteManager.getInstance().itemViews.get(position).getTag());
        }
    }

    /**
     * Gray cancel state of the footer button; a null holder leaves everything unchanged.
     */
    public void showCancelReminder(ViewHolder viewHolder) {
        if (viewHolder != null) {
            TextView buttonTitle = (TextView) viewHolder.arrivalNoticeView.findViewById(R.id.btn_first);
            ImageView iconArrival = (ImageView) viewHolder.arrivalNoticeView.findViewById(R.id.iv_first);
            RouteViewUtils.setViewBackground((LinearLayout) viewHolder.arrivalNoticeView.findViewById(R.id.rl_btn_first), R.drawable.route_bus_round_arrival_gray);
            buttonTitle.setText("取消提醒");
            buttonTitle.setTextColor(Color.parseColor("#808080"));
            iconArrival.setImageDrawable(RouteViewUtils
                    .getDrawableById(R.drawable.icon_route_arrival_gray));
        }
    }

    /**
     * Blue default state offering to set a reminder; the same three views are restyled as in
     * showCancelReminder.
     */
    public void showArrivalReminder(ViewHolder viewHolder) {
        if (viewHolder != null) {
            TextView buttonTitle = (TextView) viewHolder.arrivalNoticeView.findViewById(R.id.btn_first);
            ImageView iconArrival = (ImageView) viewHolder.arrivalNoticeView.findViewById(R.id.iv_first);
            RouteViewUtils.setViewBackground((LinearLayout) viewHolder.arrivalNoticeView.findViewById(R.id.rl_btn_first), R.drawable.route_bus_round_arrival);
            buttonTitle.setText("到站提醒");
            buttonTitle.setTextColor(Color.parseColor("#2c8eff"));
            iconArrival.setImageDrawable(RouteViewUtils
                    .getDrawableById(R.drawable.icon_route_arrival));
        }
    }

    /**
     * Collects one statistics record and commits it under "bus_arrrive". Callers pass 1 when
     * setting a reminder and 2 when cancelling. The record holds the current location, start and
     * end nodes, the query time, the send time in milliseconds, the chosen plan and its line and
     * station arrays.
     */
    public void reportArrivalLog(int type) {
        Point myLocPoint = RouteSearchUtils2.getCurrentLocationPoint();
        StatisticsManager.getInstance().addParam("qt", "bar");
        StatisticsManager.getInstance().addParam("cuid", SysOSAPIv2.getInstance().getCuid());
        StatisticsManager.getInstance().addParam("c", RouteSearchUtils2.getCurrentCityId());
        // Position is sent as integer coordinates joined by a comma, for example "12,34".
        StatisticsManager.getInstance().addParam("pos", myLocPoint.getIntX() + "," + myLocPoint.getIntY());
        
        // A start node of type 0 is sent as "0$$" plus its uid, and type 1 as "1$$" plus its x and
        // y coordinates; any other type adds no "sn" parameter.
        if (RouteSearchManager.getInstance().getLegacySearchParam().mStartNode.type == 0) {
            StatisticsManager.getInstance().addParam("sn",RouteSearchManager.getInstance().getLegacySearchParam().mStartNode.type
                    + "$$" + RouteSearchManager.getInstance().getLegacySearchParam().mStartNode.uid);
        } else if (RouteSearchManager.getInstance().getLegacySearchParam().mStartNode.type == 1) {
            StatisticsManager.getInstance().addParam("sn",RouteSearchManager.getInstance().getLegacySearchParam().mStartNode.type
                    + "$$"+ RouteSearchManager.getInstance().getLegacySearchParam().mStartNode.pt.getDoubleX()
                    + "," + RouteSearchManager.getInstance().getLegacySearchParam().mStartNode.pt.getDoubleY());
        }
        // The end node follows the same rule as the start node, under "en".
        if (RouteSearchManager.getInstance().getLegacySearchParam().mEndNode.type == 0) {
            StatisticsManager.getInstance().addParam("en",RouteSearchManager.getInstance().getLegacySearchParam().mEndNode.type
                    + "$$"+ RouteSearchManager.getInstance().getLegacySearchParam().mEndNode.uid);
        } else if (RouteSearchManager.getInstance().getLegacySearchParam().mEndNode.type == 1) {
            StatisticsManager.getInstance().addParam("en",RouteSearchManager.getInstance().getLegacySearchParam().mEndNode.type
                    + "$$"+ RouteSearchManager.getInstance().getLegacySearchParam().mEndNode.pt.getDoubleX()
                    + "," + RouteSearchManager.getInstance().getLegacySearchParam().mEndNode.pt.getDoubleY());
        }

        Bus bus = BusRouteManager.getInstance().bus;
        // qt_time is added only when the Bus result, its option and the expected time are all
        // present.
        if (bus != null && bus.hasOption() && bus.getOption().hasExptime()) {
            StatisticsManager.getInstance().addParam("qt_time", bus.getOption().getExptime());
        }

        StatisticsManager.getInstance().addParam("remd_time", System.currentTimeMillis() + "");
        StatisticsManager.getInstance().addParam("type", type);
        // 用户选择的路线选项
        StatisticsManager.getInstance().addParam("plan_order", BusRouteManager.getInstance().selectedIndex+"");
        // 选择路线站点和线路信息
        HashMap<String, String> busInfo = buildBusInfoMap(BusRouteManager.getInstance().selectedIndex);
        // When buildBusInfoMap returns early, both lookups yield null, and that is what is passed
        // as the two parameter values.
        StatisticsManager.getInstance().addParam("lines_array",busInfo.get("lines_array"));
        StatisticsManager.getInstance().addParam("stations_array",busInfo.get("stations_array"));

        StatisticsManager.getInstance().commit("bus_arrrive");
    }
    
    /**
     * Returns an empty map for a negative index, a missing or empty route list, an index beyond
     * the routes, or a route with no legs. Otherwise it returns bracketed station-pair and
     * line-uid strings built from the route's first leg.
     */
    private HashMap<String, String> buildBusInfoMap(int focusIndex) {
        HashMap<String, String> busInfoMap = new HashMap<String, String>();
        if (focusIndex < 0) {
            return busInfoMap;
        }
        // Reads the route list from SearchResolver's stored result for key 10, not from
        // BusRouteManager.bus used elsewhere in this class.
        Bus mPBBus = (Bus) SearchResolver.getInstance().queryMessageLiteResult(10);
        if (mPBBus == null || mPBBus.getRoutesList() == null
                || mPBBus.getRoutesList().isEmpty()) {
            return busInfoMap;
        }

        List<Bus.Routes> routes = mPBBus.getRoutesList();
        if (routes == null || routes.size() <= focusIndex){
            return busInfoMap;
        }
        Bus.Routes route = routes.get(focusIndex);
        if (route.getLegsCount() == 0){
            return busInfoMap;
        }


        ArrayList<ArrayList<String>> stations = new ArrayList<ArrayList<String>>();
        ArrayList<ArrayList<String>> linesUid = new ArrayList<ArrayList<String>>();

        // Only the first leg is read; any later legs do not appear in the logged arrays.
        Bus.Routes.Legs leg = route.getLegs(0);
        for (int i = 0; i < leg.getStepsCount(); i++) {
            Bus.Routes.Legs.Steps step = route.getLegs(0).getSteps(i);
            ArrayList<String> stationPerTrip = new ArrayList<String>();
            ArrayList<String> linesUidPerTrip = new ArrayList<String>();
            for (int j = 0; j < step.getStepCount(); j++) {
                Bus.Routes.Legs.Steps.Step sStep = step.getStep(j);
                // Only sub-steps of type 3 that carry a vehicle contribute an entry to both lists,
                // so the two lists stay index-aligned within a group.
                if (sStep.getType() == 3 && sStep.hasVehicle()
                        && sStep.getVehicle() != null) {
                    Bus.Routes.Legs.Steps.Step.Vehicle vehicle = sStep.getVehicle();
                    // With start uid U1 and end uid U2 the entry becomes {"on:"U1,"off"U2}, built
                    // exactly from these literals.
                    String on = "\"on:\"" + vehicle.getStartUid();
                    String off = "\"off\"" + vehicle.getEndUid();
                    stationPerTrip.add("{" + on + "," + off + "}");
                    // 存线路uid数组
                    linesUidPerTrip.add(vehicle.getUid());
                }
            }

            // Groups with no vehicle steps are dropped, so every stored group has at least one
            // entry, and the deleteCharAt below always removes a trailing comma rather than the
            // opening bracket.
            if (stationPerTrip != null && stationPerTrip.size() > 0) {
                stations.add(stationPerTrip);
            }
            if (linesUidPerTrip != null && linesUidPerTrip.size() > 0) {
                linesUid.add(linesUidPerTrip);
            }
        }

        StringBuilder busSteps = new StringBuilder();
        StringBuilder traffidLinesUid = new StringBuilder();
        // Each group becomes a bracketed list of bracketed entries with the trailing comma
        // removed, and groups are joined with no separator. For example, two groups with one entry
        // each give "[[a]][[b]]".
        for (int i = 0; i < stations.size(); i++) {
            ArrayList<String> sPerTrip = stations.get(i);
            busSteps.append("[");
            for (int j = 0; j < sPerTrip.size(); j++) {
                busSteps.append("[" + sPerTrip.get(j)+ "],");
            }
            busSteps.deleteCharAt(busSteps.length() - 1);
            busSteps.append("]");
        }

        // Line uids use the same layout as stations; vehicle uids A and B in one group give
        // "[[A],[B]]".
        for (int i = 0; i < linesUid.size(); i++) {
            ArrayList<String> linePerTrip = linesUid.get(i);
            traffidLinesUid.append("[");
            for (int j = 0; j < linePerTrip.size(); j++) {
                traffidLinesUid.append("[" + linePerTrip.get(j) + "],");
            }
            traffidLinesUid.deleteCharAt(traffidLinesUid.length() - 1);
            traffidLinesUid.append("]");
        }

        // Keys match the names reportArrivalLog reads back when adding the statistics parameters.
        busInfoMap.put("stations_array", busSteps.toString());
        busInfoMap.put("lines_array", traffidLinesUid.toString());
        return busInfoMap;
    }
    
}
