/*
 * Holds the bus route result currently shown, as one lazily created instance shared across pages.
 * loadBus validates a result, resets RealTimeBusManager, and builds one BusLegSummary and one
 * RouteItemBean list per route. Both lists are padded with a copy of the last route in front and a
 * copy of the first route at the end. It then derives a search param from the result's start and
 * end. loadWithTitle and loadInnerCity set the cross-city flags, which decide whether
 * buildSearchParam stores that param into searchParam; the open and show methods navigate to
 * result pages and draw a route on the map.
 */
package com.baidu.baidumaps.route.bus.manager;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.baidu.baidumaps.route.apollo.controller.RouteSearchController;
import com.baidu.baidumaps.route.bus.detail.BusDetailPage;
import com.baidu.baidumaps.route.bus.detail.BusResultPage;
import com.baidu.baidumaps.route.bus.helper.BusRouteController;
import com.baidu.baidumaps.route.bussearch.BusSearchParam;
import com.baidu.baidumaps.route.result.BusRouteRecommendModel;
import com.baidu.baidumaps.route.result.RouteSearchManager;
import com.baidu.baidumaps.route.util.RouteHistoryHelper;
import com.baidu.baidumaps.route.util.RouteMapController;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.entity.pb.Bus;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.map.RtPopupOverlayItem;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanByBusStrategy;
import com.baidu.platform.comapi.search.convert.PBConvertUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusRouteManager {
    public static final String BUS_CLASS_NAME = "com.baidu.entity.pb.Bus";

    private static BusRouteManager instance;

    public Bus bus;

    /**
     * 公交路线数
     */
    public int routesCount;

    /**
     * 公交摘要列表
     */
    public List<BusLegSummary> busLegSummaries;

    /**
     * 路线Item分组（与busLegSummaries对应）
     */
    public List<List<RouteItemBean>> lineItemGroups;

    /**
     * 当前选中路线index
     */
    public int selectedIndex;

    public Map<Integer, View> itemViews;

    /**
     * Set by loadWithTitle and loadInnerCity and cleared only by reset; while it is true,
     * buildSearchParam leaves searchParam and route history untouched.
     */
    public boolean fromIntercity;
    /**
     * True only after loadInnerCity; loadWithTitle and reset clear it.
     */
    public boolean innerCity;
    /**
     * Replaced by loadWithTitle; nothing here restores the default afterwards.
     */
    public String title;

    /**
     * Rebuilt by buildSearchParam on each successful loadBus, or set to the caller's param by
     * loadInnerCity.
     */
    public BusSearchParam innerCityParam = null;
    /**
     * Kept for the manager's lifetime; setSearchParam copies into this object instead of replacing
     * it, so a reference from getSearchParam stays current.
     */
    public BusSearchParam searchParam = new BusSearchParam();

    public BusRouteManager() {
        busLegSummaries = new ArrayList<>();
        lineItemGroups = new ArrayList<>();
        selectedIndex = 0;
        itemViews = new HashMap<Integer, View>();
        fromIntercity = false;
        innerCity = false;
        title = "市内线路";
    }

    /**
     * 跨城入口
     */
    public boolean loadWithTitle(Bus bus, String title) {
        // The flags are set before loading, so buildSearchParam inside loadBus already sees
        // fromIntercity and does not overwrite searchParam. If the result is invalid, the flags
        // and title stay changed anyway.
        fromIntercity = true;
        innerCity = false;
        this.title = title;
        return loadBus(bus);
    }

    /**
     * 重置跨城标记
     */
    public void reset() {
        fromIntercity = false;
        innerCity = false;
    }

    /**
     * A bus result can be loaded when it has at least one route and every route has a leg.
     */
    public boolean isResultValid(Bus bus) {
        if (bus == null || bus.getRoutesCount() == 0) {
            return false;
        }
        for (int i = 0; i < bus.getRoutesCount(); i++) {
            if (bus.getRoutes(i).getLegsCount() == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Uses param (for example the inner-city param of a cross-city plan) as the search param of
     * the loaded result, in place of the one buildSearchParam made. False for a null param.
     */
    public boolean loadBus(BusSearchParam param) {
        if (param == null) {
            return false;
        }
        setSearchParam(param);
        return true;
    }

    /**
     * 加载常规公交路径结果（包括跨城公共交通结果）
     */
    public boolean loadBus(Bus bus) {
        // On an invalid result nothing is cleared, so the previous result stays loaded.
        if (!isResultValid(bus)) {
            return false;
        }

        this.bus = bus;
        routesCount = 0;
        busLegSummaries.clear();
        // The real-time reset must come before cityId is set below, because reset also clears
        // cityId; the stations recorded in the loop then belong only to this result.
        RealTimeBusManager.getInstance().reset();
        lineItemGroups.clear();

        if (this.bus != null && this.bus.hasCurrentCity() && this.bus.getCurrentCity().hasCode()) {
            RealTimeBusManager.getInstance().cityId = String.valueOf(this.bus.getCurrentCity().getCode());
        }
        routesCount = this.bus.getRoutesCount();

        // tail
        Bus.Routes.Legs tailLeg = this.bus.getRoutes(this.bus.getRoutesCount() - 1).getLegs(0);
        BusLegSummary tailBean = new BusLegSummary(tailLeg);
        busLegSummaries.add(tailBean);

        for (int i = 0; i < this.bus.getRoutesCount(); i++) {
            Bus.Routes.Legs normalLeg = this.bus.getRoutes(i).getLegs(0);
            BusLegSummary bean = new BusLegSummary(normalLeg);
            // Real-time stations are keyed by the route index i, not by the padded list position i
            // + 1.
            RealTimeBusManager.getInstance().recordStations(i, normalLeg, bean.rtbusTip);
            busLegSummaries.add(bean);
        }

        Bus.Routes.Legs frontLeg = this.bus.getRoutes(0).getLegs(0);
        BusLegSummary frontBean = new BusLegSummary(frontLeg);
        busLegSummaries.add(frontBean);

        // tail
        lineItemGroups.add(buildStepItems(this.bus.getRoutesCount() - 1));

        for (int i = 0; i < this.bus.getRoutesCount(); i++) {
            lineItemGroups.add(buildStepItems(i));
        }

        // front
        lineItemGroups.add(buildStepItems(0));
        // buildSearchParam runs only after both padded lists are filled.
        if (busLegSummaries.size() > 0 && lineItemGroups.size() > 0) {
            buildSearchParam();
        }
        return true;
    }

    /**
     * Repeats the checks of isResultValid, then fills the three padded summary positions with
     * innerCityLeg, while the item groups are built from route 0 of bus. Unlike loadBus it records
     * no real-time stations, leaves cityId empty after the reset and does not call
     * buildSearchParam.
     */
    public boolean loadInnerCity(Bus bus, Bus.Routes.Legs innerCityLeg, BusSearchParam param) {
        if (bus == null || bus.getRoutesCount() == 0) {
            return false;
        }

        for (int i = 0; i < bus.getRoutesCount(); i++) {
            if (bus.getRoutes(i).getLegsCount() == 0) {
                return false;
            }
        }

        this.bus = bus;
        routesCount = 0;
        busLegSummaries.clear();
        lineItemGroups.clear();
        RealTimeBusManager.getInstance().reset();

        routesCount = 1;
        fromIntercity = true;
        innerCity = true;
        innerCityParam = param;

        // tail
        BusLegSummary tailBean = new BusLegSummary(innerCityLeg);
        busLegSummaries.add(tailBean);
        BusLegSummary normalLeg = new BusLegSummary(innerCityLeg);
        busLegSummaries.add(normalLeg);
        // front
        BusLegSummary frontBean = new BusLegSummary(innerCityLeg);
        busLegSummaries.add(frontBean);

        List<RouteItemBean> lineListItemBeen = buildStepItems(0);
        lineItemGroups.add(lineListItemBeen);
        // One list object is added three times, so a change to one group shows in all of them.
        lineItemGroups.add(lineListItemBeen);
        lineItemGroups.add(lineListItemBeen);

        return true;
    }

    public BusSearchParam getInnerCityParam() {
        return innerCityParam;
    }

    /**
     * 跳转到公交结果页
     */
    public void openRouteDetail(String from) {
        Bundle args = new Bundle();
        args.putString("from", from);
        Activity activity = TaskManagerFactory.getTaskManager().getContainerActivity();
        TaskManagerFactory.getTaskManager().navigateTo(activity, BusResultPage.class.getName(), args);
    }

    /**
     * 跳转到公交详情页
     */
    public void openRouteDetailFromSource(String from) {
        // The map style mode is changed before navigating; openRouteDetail leaves it as it is.
        RouteSearchUtils2.setMapStyleMode(3);

        Bundle args = new Bundle();
        args.putString("from", from);
        Activity activity = TaskManagerFactory.getTaskManager().getContainerActivity();
        TaskManagerFactory.getTaskManager().navigateTo(activity, BusDetailPage.class.getName(), args);
    }

    /**
     * 首次展示路线
     */
    public void showFirstRoute(int selectedIndex, boolean highlight) {
        // The selectedIndex parameter shadows the field, which this method does not change. When
        // the recommendation model shows at this index, no popups are set and "type" is 1.
        // Otherwise popups come from BusRouteController's route plan, an empty list is passed if
        // none are built, and "type" is 0.
        RouteMapController.getInstance().showBusRoute(bus, selectedIndex, highlight);

        if (BusRouteRecommendModel.getInstance().showRecommendAt(selectedIndex)) {
            ControlLogStatistics.getInstance().addArg("type", 1);
        } else {
            List<RtPopupOverlayItem> items = new ArrayList<>();
            List<RtPopupOverlayItem> overlaytems = RouteSearchUtils2.buildBusOverlayItems(BusRouteController.getInstance().getRoutePlan(),
                    selectedIndex);
            if (overlaytems != null && !overlaytems.isEmpty()) {
                items.addAll(overlaytems);
            }
            RouteMapController.getInstance().showPopupItems(items);
            ControlLogStatistics.getInstance().addArg("type", 0);
        }

        BusRouteRecommendModel.getInstance().updateSession();
        ControlLogStatistics.getInstance().addLog("BusDMapPG.routeFirstShow");
    }

    /**
     * 构建SearchParam
     */
    public void buildSearchParam() {
        // Starts from a copy of RouteSearchController's current param, so any field not overridden
        // below keeps the copied value. Without an option that has both start and end, only this
        // copy is made and searchParam is unchanged.
        innerCityParam = new BusSearchParam();
        innerCityParam.copy(RouteSearchController.getInstance().getRouteSearchParam());

        if (bus != null && bus.hasOption() && bus.getOption().hasStart() && bus.getOption().hasEnd()) {
            Bus.Option option = bus.getOption();
            Bus.Option.Start start = option.getStart();
            Bus.Option.End end = option.getEnd();

            if (!TextUtils.isEmpty(start.getWd())) {
                innerCityParam.mStartNode.keyword = start.getWd();
                innerCityParam.mStartNode.type = 2;
                innerCityParam.mStartNode.uid = start.getUid();
                innerCityParam.mStartNode.rgcName = start.getRgcName();
            }

            // A valid point overrides the keyword: the type becomes 1 even if type 2 was just set.
            // The point is decoded twice, once to test it and once to store it.
            if (RouteSearchUtils2.isValidPoint(PBConvertUtil.decryptPointFromArray(start.getSptList()))) {
                innerCityParam.mStartNode.pt = PBConvertUtil.decryptPointFromArray(start.getSptList());
                innerCityParam.mStartNode.type = 1;
            }

            if (!TextUtils.isEmpty(end.getWd())) {
                innerCityParam.mEndNode.keyword = end.getWd();
                innerCityParam.mEndNode.type = 2;
                innerCityParam.mEndNode.uid = end.getUid();
                innerCityParam.mEndNode.rgcName = end.getRgcName();
            }

            // For the end, when there is no valid point a uid alone sets type 0, so an end with
            // keyword and uid but no valid point ends as type 0.
            if (RouteSearchUtils2.isValidPoint(PBConvertUtil.decryptPointFromArray(end.getSptList()))) {
                innerCityParam.mEndNode.pt = PBConvertUtil.decryptPointFromArray(end.getSptList());
                innerCityParam.mEndNode.type = 1;
            } else if (end.hasUid()) {
                innerCityParam.mEndNode.uid = end.getUid();
                innerCityParam.mEndNode.type = 0;
            }

            innerCityParam.busStrategy = RoutePlanByBusStrategy.getByInt(option.getSy());
            innerCityParam.extraInfo = option.getIcStart();
            innerCityParam.endName = RouteSearchUtils2.getStartTimeText();

            // These three fields are written only when present in the option.
            if (option.hasFy()) {
                innerCityParam.routeMode = option.getFy();
            }
            if (option.hasCsy()) {
                innerCityParam.crossCityStrategy = option.getCsy();
            }
            if (option.hasCty()) {
                innerCityParam.routeType = option.getCty();
            }
            // Only regular searches store the param, save route history and write the inputs back.
            if (!fromIntercity) {
                setSearchParam(innerCityParam);
                RouteHistoryHelper.saveRouteHistory(innerCityParam);
                RouteSearchUtils2.saveRouteParamsToInput(RouteSearchManager.getInstance().getLegacySearchParam());
            }
        }

    }

    /**
     * 构建RouteItem列表
     */
    private List<RouteItemBean> buildStepItems(int index) {
        // Returns an empty list when index is beyond the routes. Otherwise the start and end items
        // frame one item per step group, judged by the group's first step. Type 5 gives a walk
        // item, and type 3 with a vehicle gives a bus or subway item according to isSubwayStep.
        // Other steps, including type 3 without a vehicle, add nothing.
        List<RouteItemBean> items = new ArrayList<>();
        if (bus.getRoutesCount() >= index + 1) {
            items.add(RouteItemBean.fromStart(bus.getOption().getStart()));
            Bus.Routes.Legs legs = bus.getRoutes(index).getLegs(0);
            for (int i = 0; i < legs.getStepsList().size(); i++) {
                Bus.Routes.Legs.Steps.Step steps = legs.getSteps(i).getStep(0);
                int type = steps.getType();
                if (type == 5) {
                    items.add(RouteItemBean.fromWalkStep(steps, isSubwayTransfer(legs, i)));
                }
                if (type == 3 && steps.hasVehicle() && steps.getVehicle().getType() != 1) {
                    items.add(RouteItemBean.fromBusStep(steps));
                }
                if (isSubwayStep(steps)) {
                    items.add(RouteItemBean.fromSubwayStep(steps));
                }
            }
            items.add(RouteItemBean.fromEnd(bus.getOption().getEnd()));
        }

        return items;
    }

    /**
     * 是否地铁之间的换乘
     */
    private boolean isSubwayTransfer(Bus.Routes.Legs legs, int index) {
        // The first and last groups never count as transfers; any other group needs subway groups
        // on both sides. For [walk, subway, walk, subway, walk] only index 2 is true.
        if (index == 0 || index == legs.getStepsCount() - 1) {
            return false;
        }

        boolean lastStepSubway = isSubwayStep(legs.getSteps(index - 1).getStep(0));
        boolean nextStepSubway = isSubwayStep(legs.getSteps(index + 1).getStep(0));

        return lastStepSubway && nextStepSubway;
    }

    /**
     * 是否为地铁step
     */
    private boolean isSubwayStep(Bus.Routes.Legs.Steps.Step step) {
        // This one test defines a subway step for both buildStepItems and isSubwayTransfer.
        return step.getType() == 3 && step.hasVehicle() && step.getVehicle().getType() == 1;
    }

    /**
     * Double-checked creation under the class lock, so only the first caller constructs the
     * instance.
     */
    public static BusRouteManager getInstance() {
        if (instance == null) {
            synchronized (BusRouteManager.class) {
                if (instance == null) {
                    instance = new BusRouteManager();
                }
            }
        }
        return instance;
    }

    /**
     * 记录总站Log
     */
    public void logDepotShown(String pageTag) {
        // Adds at most one log per call, even when several summaries, including the padded copies,
        // contain a depot.
        for (BusLegSummary bean : BusRouteManager.getInstance().busLegSummaries) {
            if (bean.hasDepot) {
                ControlLogStatistics.getInstance().addLog(pageTag + ".showDepot");
                break;
            }
        }
    }

    /**
     * 保存SearchParam
     */
    public void setSearchParam(BusSearchParam param) {
        // the manager's own parameters (handed back on Back) stay as they are
        if (param == searchParam) {
            return;
        }
        // Clears the manager's own object with reInit and then copies param into it.
        searchParam.reInit();
        searchParam.copyFrom(param);
    }

    public BusSearchParam getSearchParam(){
        return searchParam;
    }

    public String getRedisKey() {
        // Empty string until a bus result has been loaded.
        return bus != null ? bus.getRedisKey() : "";
    }

}
