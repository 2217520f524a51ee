/*
 * Reads the walking-route result held by the search resolver and derives from it start and end
 * details, indoor segment kinds, step lists, totals, route-detail list items, sample points along
 * the route, and map or floor actions. Methods without a WalkPlan parameter fetch the plan
 * themselves through getWalkPlan, so they reflect whatever result the resolver holds at call time.
 * Legs of the first outdoor route point to indoor navigation entries by index through LegLinked
 * prev and next, and getAllSteps and buildRouteItems splice those indoor steps before and after
 * each leg's own steps. Start data comes from the option's start, end data from the last entry of
 * the option's end list, and getFirstEndBuilding reads end entry 0 as the way point when there are
 * two or more. checkWayPointIndoor and isRouteValid also show a toast when they reject a route.
 */
package com.baidu.baidumaps.route.util;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.route.RouteConstants;
import com.baidu.entity.pb.IndoorNavi;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.mapview.action.BMBarAdapter;
import com.baidu.mapframework.common.mapview.action.BMBarRedirector;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.basestruct.ComplexPt;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.search.convert.PBConvertUtil;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comjni.tools.AppTools;
import com.baidu.wnplatform.log.WLog;
import com.baidu.wnplatform.model.LocModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 步行导航结果处理工具类
 */
public class WalkRouteUtil {

    /**
     * 室内路线类型
     */
    public static class RouteMode {
        /**
         * Values returned by getIndoorRouteType; MODE_NONE matches the literal 0 that method
         * starts from when the plan holds no indoor navigation.
         */
        public static final int MODE_NONE = 0;
        public static final int MODE_INDOOR = 1;
        public static final int MODE_OUTDOOR = 2;
    }

    /**
     * 室内段相对室外段的位置类型
     */
    public static final int TYPE_START = 0;
    /**
     * Position codes passed to buildIndoorItemsAt: buildRouteItems uses TYPE_START for the indoor
     * entry linked before a leg and TYPE_END for the one linked after it.
     */
    public static final int TYPE_END = 1;
    public static final int TYPE_INDOOR = 3;

    /**
     * 室内段的连接类型
     */
    public static class IndoorKind {
        /**
         * Values returned by getIndoorLinkType: KIND_END for an indoor-only plan, KIND_MIDDLE when
         * legs link only to a previous indoor entry, KIND_BEGIN when they link only to a next one,
         * KIND_NONE otherwise.
         */
        public static final int KIND_NONE = 0;
        public static final int KIND_BEGIN = 1;
        public static final int KIND_MIDDLE = 2;
        public static final int KIND_END = 3;
    }

    /**
     * Fixed viewport size that moveMapToFloor passes to getZoomToBound; the actual map view's size
     * is not consulted.
     */
    private static final int MAP_VIEW_WIDTH = 480;
    private static final int MAP_VIEW_HEIGHT = 800;

    private static final int DEFAULT_FLAG = 0;
    private static final int ONE_FLAG = 1;

    /**
     * Casts the resolver's stored result for key 9; callers null-check it, and the cast throws
     * ClassCastException if a different message type is stored under that key.
     */
    public static WalkPlan getWalkPlan() {
        return (WalkPlan) SearchResolver.getInstance()
                .queryMessageLiteResult(9);
    }

    /**
     * Example: a plan with indoor entries, a start carrying both floor and building, and legs
     * linked only to a previous indoor entry gives KIND_MIDDLE and so MODE_INDOOR; the same plan
     * without a start floor gives MODE_OUTDOOR.
     */
    public static int getIndoorRouteType() {
        // Literal 0 equals RouteMode.MODE_NONE and is returned unchanged when the plan has no
        // indoor navigation.
        int type = 0;
        if (hasIndoorNavi()) {
            WalkPlan walkPlan = getWalkPlan();

            type = RouteMode.MODE_INDOOR;
            // The link kind is computed before the null check below; getIndoorLinkType reads the
            // plan's route and indoor counts directly.
            int indoorType = getIndoorLinkType(walkPlan);
            boolean hasIndoor = false;
            if (walkPlan != null) {
                if (walkPlan.hasOption() && walkPlan.getOption().hasStart()) {
                    String floor = walkPlan.getOption().getStart().getFloor();
                    String bid = walkPlan.getOption().getStart().getBuilding();
                    if (!TextUtils.isEmpty(floor) && !TextUtils.isEmpty(bid)) {
                        hasIndoor = true;
                    }
                }
            }
            // Indoor mode needs both an indoor start (floor and building set) and a link kind of
            // KIND_MIDDLE or KIND_END; otherwise the result is downgraded to outdoor.
            if (!hasIndoor || indoorType == IndoorKind.KIND_BEGIN
                    || indoorType == IndoorKind.KIND_NONE) {
                type = RouteMode.MODE_OUTDOOR;
            }
        }
        return type;
    }

    /**
     * 结果内是否包含室内路线
     */
    public static boolean hasIndoorNavi() {
        // True when the current plan exists and lists at least one indoor navigation entry,
        // whether or not outdoor routes exist too.
        WalkPlan walkPlan = getWalkPlan();
        return walkPlan != null && walkPlan.getIndoorNavisCount() != 0;
    }

    /**
     * 是否是纯室内导航
     */
    public static boolean isIndoorOnly() {
        // Indoor-only means no outdoor routes at all but at least one indoor entry; several
        // methods switch their whole traversal on this.
        WalkPlan walkPlan = getWalkPlan();
        return walkPlan != null && walkPlan.getRoutesCount() == 0
                && walkPlan.getIndoorNavisCount() != 0;
    }

    /**
     * 步行路线起点名称
     * */
    public static String getStartName(WalkPlan walkPlan) {
        String startName = null;
        if (walkPlan != null && walkPlan.hasOption() && walkPlan.getOption().hasStart()) {
            startName = walkPlan.getOption().getStart().getWd();
        }
        // A null or empty start name falls back to the fixed label, so callers always get
        // non-empty display text.
        return TextUtils.isEmpty(startName) ? "起点" : startName;
    }

    /**
     * 步行起点uid
     * */
    public static String getStartUid(WalkPlan walkPlan) {
        String uid = null;
        if (walkPlan != null && walkPlan.hasOption() && walkPlan.getOption().hasStart()) {
            uid = walkPlan.getOption().getStart().getUid();
        }
        // Unlike the building and floor getters, which default to "", this returns null when the
        // plan has no start.
        return uid;
    }

    /**
     * 步行路线起点楼层
     * */
    public static String getStartFloor(WalkPlan walkPlan) {
        // Defaults to "" when the plan, option or start is absent.
        String floorId = "";
        if (walkPlan != null && walkPlan.hasOption() && walkPlan.getOption().hasStart()) {
            floorId = walkPlan.getOption().getStart().getFloor();
        }
        return floorId;
    }

    /**
     * 检查途经点是否与起点或终点在同一室内，是则提示并返回false
     * */
    public static boolean checkWayPointIndoor() {
        // Example: start building A, end building B, way point building A gives false plus a
        // toast; with only one end entry getFirstEndBuilding returns "" and the check passes.
        boolean isValid = true;

        WalkPlan walkPlan = getWalkPlan();

        String startBuidling = WalkRouteUtil.getStartBuilding(walkPlan);
        String endBuidling = WalkRouteUtil.getEndBuilding(walkPlan);
        String wpBuiding = WalkRouteUtil.getFirstEndBuilding(walkPlan);

        LogUtil2.e("walk", "startBuidling:" + startBuidling);
        LogUtil2.e("walk", "endBuidling:" + endBuidling);
        LogUtil2.e("walk", "wpBuiding:" + wpBuiding);

        // An empty way-point building means the way point is outdoors or absent, so no comparison
        // is made.
        if (!TextUtils.isEmpty(wpBuiding)) {
            if (TextUtils.equals(wpBuiding, startBuidling)
                    || TextUtils.equals(wpBuiding, endBuidling)) {
                isValid = false;
                MToast.show(AppContextHolder.getContext(), R.string.wn_way_point_indoor_hint);
            }
        }
        return isValid;
    }

    /**
     * 步行路线起点所在的室内id
     * */
    public static String getStartBuilding(WalkPlan walkPlan) {
        // Defaults to "" without a start; checkWayPointIndoor compares this value against the way
        // point's building.
        String building = "";
        if (walkPlan != null && walkPlan.hasOption() && walkPlan.getOption().hasStart()) {
            building = walkPlan.getOption().getStart().getBuilding();
        }
        return building;
    }



    /**
     * 步行路线起点坐标
     * */
    public static Point getStartPoint(WalkPlan walkPlan) {
        // Returns (0,0) when there is no start; getRouteRatio relies on start and end both
        // defaulting to this, which gives a zero straight-line distance.
        Point startGeoPT = new Point(0.0, 0.0);
        if (walkPlan != null && walkPlan.hasOption() && walkPlan.getOption().hasStart()) {
            startGeoPT = PBConvertUtil.decryptPointFromArray(walkPlan.getOption().getStart()
                    .getSptList());
        }
        return startGeoPT;
    }


    /**
     * 步行路线终点名称
     * */
    public static String getEndName(WalkPlan walkPlan) {
        // The last entry of the option's end list is the final destination; earlier entries are
        // way points.
        String endName = null;
        if (walkPlan != null && walkPlan.hasOption()
                && walkPlan.getOption().getEndCount() > 0) {
            if (walkPlan.getOption().getEnd(walkPlan.getOption().getEndCount() - 1) != null) {
                endName = walkPlan.getOption().getEnd(walkPlan.getOption().getEndCount() - 1)
                        .getWd();
            }

        }
        // A null or empty end name falls back to the fixed end label.
        return TextUtils.isEmpty(endName) ? "终点" : endName;
    }

    /**
     * 步行终点uid
     * */
    public static String getEndUid(WalkPlan walkPlan) {
        // Reads the uid of the final end entry; null when no end entry exists.
        String uid = null;
        if (walkPlan != null && walkPlan.hasOption()
                && walkPlan.getOption().getEndCount() > 0) {
            if (walkPlan.getOption().getEnd(walkPlan.getOption().getEndCount() - 1) != null) {
                uid = walkPlan.getOption().getEnd(walkPlan.getOption().getEndCount() - 1).getUid();
            }
        }
        return uid;
    }

    /**
     * 存在途经点时第一个终点所在的室内id
     * */
    public static String getFirstEndBuilding(WalkPlan walkPlan) {
        // Requires at least two end entries, so entry 0 is a way point rather than the
        // destination; with a single end this returns "".
        String building = "";
        if (walkPlan != null && walkPlan.hasOption()
                && walkPlan.getOption().getEndCount() > 1) {
            building = walkPlan.getOption().getEnd(0).getBuilding();
        }
        return building;
    }

    /**
     * 步行路线终点所在的室内id
     * */
    public static String getEndBuilding(WalkPlan walkPlan) {
        // Final destination's building id, "" when unavailable; compared with the way point in
        // checkWayPointIndoor.
        String building = "";
        if (walkPlan != null && walkPlan.hasOption()
                && walkPlan.getOption().getEndCount() > 0) {
            if (walkPlan.getOption().getEnd(walkPlan.getOption().getEndCount() - 1) != null) {
                building = walkPlan.getOption().getEnd(walkPlan.getOption().getEndCount() - 1)
                        .getBuilding();
            }
        }
        return building;
    }

    /**
     * 步行路线终点楼层
     * */
    public static String getEndFloor(WalkPlan walkPlan) {
        // Final destination's floor, "" when the plan has no end entries.
        String floor = "";
        if (walkPlan != null && walkPlan.hasOption()
                && walkPlan.getOption().getEndCount() > 0) {
            if (walkPlan.getOption().getEnd(walkPlan.getOption().getEndCount() - 1) != null) {
                floor = walkPlan.getOption().getEnd(walkPlan.getOption().getEndCount() - 1)
                        .getFloor();
            }
        }
        return floor;
    }

    /**
     * 步行路线终点坐标
     * */
    public static Point getEndPoint(WalkPlan walkPlan) {
        // Returns (0,0) when the plan has no end entry, matching getStartPoint's default.
        Point endGeoPT = new Point(0.0, 0.0);
        if (walkPlan != null && walkPlan.hasOption()
                && walkPlan.getOption().getEndCount() > 0) {
            if (walkPlan.getOption().getEnd(walkPlan.getOption().getEndCount() - 1) != null) {
                endGeoPT = PBConvertUtil.decryptPointFromArray(walkPlan.getOption()
                        .getEnd(walkPlan.getOption().getEndCount() - 1).getSptList());
            }
        }
        return endGeoPT;
    }

    /**
     * walkplan内的打车价格，没有时返回0
     */
    public static int getTaxiPrice(WalkPlan walkPlan) {
        // Only the first taxi detail is read, and its total price must be non-empty and all
        // digits; "12.5" or "-3" fail isDigitsOnly and leave 0.
        int price = 0;
        // A digits-only value too large for int, such as "99999999999", makes parseInt throw; the
        // catch below swallows it and 0 is returned.
        try {
            if (walkPlan != null && walkPlan.hasTaxi()) {
                if (walkPlan.getTaxi().getDetailCount() > 0
                        && walkPlan.getTaxi().getDetail(0) != null) {
                    if (!TextUtils.isEmpty(walkPlan.getTaxi().getDetail(0).getTotalPrice())
                            && TextUtils.isDigitsOnly(walkPlan.getTaxi().getDetail(0)
                            .getTotalPrice())) {
                        price = Integer.parseInt(walkPlan.getTaxi().getDetail(0).getTotalPrice());
                    }
                }
            }
        } catch (Exception ex) {

        }
        return price;
    }

    /**
     * 计算当前路线的比值（路线总长/start_end_dis）
     * */
    public static double getRouteRatio() {
        // Ratio of the summed route length, indoor legs included, to the straight distance between
        // start and end; example: 1500 over 1000 gives 1.5.
        WalkPlan walkPlan = getWalkPlan();
        Point startPt = getStartPoint(walkPlan);
        Point endPt = getEndPoint(walkPlan);
        double start_end_dis = AppTools.getDistanceByMc(startPt, endPt);

        double totalDis = getTotalDistance(walkPlan);

        // When the start and end coincide, including both defaulting to (0,0), the straight
        // distance is 0 and no ratio is given.
        if (start_end_dis == 0) {
            return 0;
        }
        double disRatio = totalDis / start_end_dis;
        LogUtil2.e("yang10", "calDisRatio:" + disRatio);
        return disRatio;
    }

    /**
     * 获得当前路线的linkid字符串，用","相连
     * */
    public static String getLinkIds() {
        // Joins link ids of every step in order with commas; example: steps with links [a,b] and
        // [c] give "a,b,c"; a null plan or no steps gives "".
        StringBuilder stringBuilder = new StringBuilder();
        WalkPlan walkPlan = getWalkPlan();
        if (walkPlan != null) {
            List<WalkPlan.Routes.Legs.Steps> steps = getWalkSteps(walkPlan);
            if (steps != null && steps.size() > 0) {
                for (int i = 0; i < steps.size(); i++) {
                    WalkPlan.Routes.Legs.Steps pbStep = steps.get(i);
                    for (int j = 0; j < pbStep.getLinksCount(); j++) {
                        String linkid = pbStep.getLinks(j).getId();

                        // The separator is skipped only for the last link of the last step.
                        if (i == steps.size() - 1 && j == pbStep.getLinksCount() - 1) {
                            stringBuilder.append(linkid);
                        } else {
                            stringBuilder.append(linkid + ",");
                        }
                    }
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * 获取第一段
     */
    public static WalkPlan.Routes.Legs.LegLinked getFirstLegLinked(WalkPlan mWalkPlan) {
        // Returns null when the plan has no route or its first route has no leg; only leg 0 of
        // route 0 is examined.
        WalkPlan.Routes.Legs.LegLinked legLinked = null;
        if (mWalkPlan != null
                && mWalkPlan.getRoutesCount() > 0
                && mWalkPlan.getRoutes(0).getLegsCount() > 0) {
            legLinked = mWalkPlan.getRoutes(0).getLegs(0).getLegLinked();
        }
        return legLinked;
    }

    /**
     * 获取第一段起点
     */
    public static Point getFirstStepPoint() {
        // The spath list of a step holds a five-entry header followed by x,y pairs, so entries 5
        // and 6 are the step's first point; getStepPoints yields the same first point because its
        // running sum starts at zero.
        WalkPlan mWalkPlan = getWalkPlan();
        if (mWalkPlan != null
                && mWalkPlan.getRoutesCount() > 0
                && mWalkPlan.getRoutes(0).getLegsCount() > 0
                && mWalkPlan.getRoutes(0).getLegs(0).getStepsCount() > 0) {
            WalkPlan.Routes.Legs.Steps steps = mWalkPlan.getRoutes(0).getLegs(0).getSteps(0);
            if (steps != null && steps.getSpathList() != null) {
                return new Point(steps.getSpathList().get(5), steps.getSpathList().get(6));
            }
        }
        return null;
    }

    /**
     * 获取路线结果中室内段的连接类型：纯室内返回3，只有前置室内段返回2，
     * 只有后置室内段返回1，其余返回0
     *
     * @param walkPlan
     * @return
     */

    public static int getIndoorLinkType(WalkPlan walkPlan) {
        // isIndoorOnly reads the resolver's current plan rather than the argument, so the
        // indoor-only branch depends on the stored result; the other branch uses the argument.
        int type = IndoorKind.KIND_NONE;
        if (isIndoorOnly()) {
            if (walkPlan.getIndoorNavisCount() != 0) {
                type = IndoorKind.KIND_END;
            }
        } else if (walkPlan.getRoutesCount() > 0) {
            boolean hasPrev = false;
            boolean hasNext = false;

            // Only the first route's legs are scanned; any leg having a prev or next link sets the
            // flag for the whole route.
            for (int i = 0; i < walkPlan.getRoutes(0).getLegsCount(); i++) {
                WalkPlan.Routes.Legs leg = walkPlan.getRoutes(0).getLegs(i);
                WalkPlan.Routes.Legs.LegLinked legLinked = leg.getLegLinked();

                if (legLinked != null && legLinked.hasPrev()) {
                    hasPrev = true;
                }

                if (legLinked != null && legLinked.hasNext()) {
                    hasNext = true;
                }
            }
            // Links on both sides, or on neither, leave KIND_NONE; only a one-sided pattern picks
            // MIDDLE or BEGIN.
            if (hasPrev && !hasNext) {
                type = IndoorKind.KIND_MIDDLE;
            } else if (!hasPrev && hasNext) {
                type = IndoorKind.KIND_BEGIN;
            }
        }
        return type;
    }

    /**
     * 返回路线的所有step
     */
    public static List<Object> getAllSteps(WalkPlan walkPlan) {
        // The list mixes WalkPlan step objects and IndoorNavi step objects, so readers must check
        // each element's type.
        List<Object> stepsBundleList = new ArrayList<Object>();

        // In the indoor-only case only leg 0 of each indoor entry's first route is taken, whereas
        // linked indoor entries below contribute all legs of their first route.
        if (isIndoorOnly()) {
            for (int i = 0; i < walkPlan.getIndoorNavisCount(); i++) {
                IndoorNavi indoorNavi = walkPlan.getIndoorNavisList().get(i);
                if (indoorNavi.getRoutesCount() > 0
                        && indoorNavi.getRoutes(0).getLegsCount() > 0) {
                    stepsBundleList.addAll(indoorNavi.getRoutes(0).getLegs(0).getStepsList());
                }
            }
        } else {
            for (int i = 0; i < walkPlan.getRoutes(0).getLegsCount(); i++) {
                WalkPlan.Routes.Legs leg = walkPlan.getRoutes(0).getLegs(i);

                WalkPlan.Routes.Legs.LegLinked legLinked = leg.getLegLinked();
                if (legLinked != null && legLinked.hasPrev()) {
                    int indoorIndex = legLinked.getPrev();
                    // The link index is checked against the indoor list size; an out-of-range
                    // index silently skips that indoor segment.
                    if (indoorIndex < walkPlan.getIndoorNavisCount()) {
                        IndoorNavi indoorNavi = walkPlan.getIndoorNavis(indoorIndex);
                        if (indoorNavi != null
                                && indoorNavi.getRoutesCount() > 0
                                && indoorNavi.getRoutes(0).getLegsCount() > 0) {
                            for (int j = 0; j < indoorNavi.getRoutes(0).getLegsCount(); j++) {
                                stepsBundleList.addAll(indoorNavi.getRoutes(0).getLegs(j)
                                        .getStepsList());
                            }
                        }
                    }
                }

                // Order per leg is: linked previous indoor steps, the leg's own steps, then linked
                // next indoor steps, giving one continuous walk.
                stepsBundleList.addAll(leg.getStepsList());

                if (legLinked != null && legLinked.hasNext()) {
                    int indoorIndex = legLinked.getNext();
                    if (indoorIndex < walkPlan.getIndoorNavisCount()) {
                        IndoorNavi indoorNavi = walkPlan.getIndoorNavis(indoorIndex);
                        if (indoorNavi != null
                                && indoorNavi.getRoutesCount() > 0
                                && indoorNavi.getRoutes(0).getLegsCount() > 0) {
                            for (int j = 0; j < indoorNavi.getRoutes(0).getLegsCount(); j++) {
                                stepsBundleList.addAll(indoorNavi.getRoutes(0).getLegs(j)
                                        .getStepsList());
                            }
                        }
                    }
                }
            }
        }

        return stepsBundleList;
    }

    /**
     * 返回室内结果的steps
     */
    public static List<IndoorNavi.Routes.Legs.Steps> getIndoorSteps(IndoorNavi indoorNavi) {
        // Gathers the steps of every leg of the first route only; returns an empty list for null
        // or route-less input.
        List<IndoorNavi.Routes.Legs.Steps> stepsList = new ArrayList<IndoorNavi.Routes.Legs.Steps>();
        if (indoorNavi != null && indoorNavi.getRoutesCount() > 0
                && indoorNavi.getRoutes(0).getLegsCount() > 0) {
            for (int i = 0; i < indoorNavi.getRoutes(0).getLegsCount(); i++) {
                stepsList.addAll(indoorNavi.getRoutes(0).getLegs(i).getStepsList());
            }
        }
        return stepsList;
    }

    /**
     * Frames the map on the first step that lies on the given floor of the given building; empty
     * arguments or no match leave the map untouched.
     */
    public static void moveMapToFloor(String floorId, String bid) {
        if (TextUtils.isEmpty(floorId) || TextUtils.isEmpty(bid)) {
            return;
        }

        List<IndoorNavi.Routes.Legs.Steps> stepsList = null;
        WalkPlan walkPlan = WalkRouteUtil.getWalkPlan();
        List<IndoorNavi> indoorNaviList = WalkRouteUtil.getIndoorNaviList(walkPlan);
        if (indoorNaviList != null && indoorNaviList.size() != 0) {
            // Indoor entries are searched in order and only leg 0 of each; the loop stops at the
            // first entry yielding any matching step.
            for (int i = 0; i < indoorNaviList.size(); i++) {
                IndoorNavi indoorNavi = indoorNaviList.get(i);
                if (indoorNavi != null && indoorNavi.getRoutesCount() > 0
                        && indoorNavi.getRoutes(0).getLegsCount() > 0) {
                    IndoorNavi.Routes.Legs leg = indoorNaviList.get(i).getRoutes(0).getLegs(0);
                    stepsList = WalkRouteUtil.filterStepsByFloor(leg, floorId, bid);

                    if (stepsList == null || stepsList.size() == 0) {
                        continue;
                    } else {
                        break;
                    }
                }
            }
        }

        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        MapStatus mapStatus = mapView.getMapStatus();
        float zoomTo = 0;
        MapBound mapBound = new MapBound();
        if (stepsList != null && stepsList.size() != 0) {
            // ComplexPt is built from the step's spath, and its mLL and mRu corners become the
            // bound's lower-left and upper-right.
            ComplexPt complexPt = ComplexPt.createComplexPt(stepsList.get(0).getSpathList());

            mapBound.leftBottomPt.setIntX(complexPt.mLL.getIntX());
            mapBound.leftBottomPt.setIntY(complexPt.mLL.getIntY());
            mapBound.rightTopPt.setIntX(complexPt.mRu.getIntX());
            mapBound.rightTopPt.setIntY(complexPt.mRu.getIntY());
            if (mapBound != null && complexPt != null) {
                zoomTo = mapView.getZoomToBound(mapBound, MAP_VIEW_WIDTH, MAP_VIEW_HEIGHT);
                // The centre is the integer midpoint of the corners; example: corners (100,200)
                // and (300,600) give centre (200,400).
                mapStatus.centerPtX = (mapBound.leftBottomPt.getIntX() + mapBound.rightTopPt
                        .getIntX())
                        / 2;
                mapStatus.centerPtY = (mapBound.leftBottomPt.getIntY() + mapBound.rightTopPt
                        .getIntY())
                        / 2;
            }
            // A computed zoom below 18.5 is replaced by 19.5, so 17.2 becomes 19.5 while 18.7 is
            // kept as is.
            if (zoomTo < 18.5) {
                zoomTo = 19.5f;
            }
            mapStatus.level = zoomTo;
            mapView.animateTo(mapStatus, 200);

        }
    }

    /**
     * 获取步行导航结果所有steps
     */
    public static List<WalkPlan.Routes.Legs.Steps> getWalkSteps(WalkPlan walkPlan) {
        // Concatenates the steps of every leg of the first outdoor route; indoor steps are not
        // included.
        List<WalkPlan.Routes.Legs.Steps> stepsList = new ArrayList<WalkPlan.Routes.Legs.Steps>();

        if (walkPlan != null && walkPlan.getRoutesCount() > 0
                && walkPlan.getRoutes(0).getLegsCount() > 0) {
            for (int i = 0; i < walkPlan.getRoutes(0).getLegsCount(); i++) {
                stepsList.addAll(walkPlan.getRoutes(0).getLegs(i).getStepsList());
            }
        }
        return stepsList;
    }

    /**
     * 组装所有室内路线的列表项数据
     */
    public static void buildIndoorItems(WalkPlan walkPlan,
                                        ArrayList<HashMap<String, Object>> listItem) {
        // Builds one item per indoor step across all indoor entries in order, using the same keys
        // as buildRouteItems so both feed the same list.
        List<IndoorNavi> indoorNaviList = getIndoorNaviList(walkPlan);

        if (indoorNaviList != null) {
            for (int j = 0; j < indoorNaviList.size(); j++) {
                IndoorNavi indoorNavi = indoorNaviList.get(j);

                List<IndoorNavi.Routes.Legs.Steps> steps = WalkRouteUtil.getIndoorSteps(indoorNavi);
                if (steps != null && steps.size() > 0) {
                    for (int i = 0; i < steps.size(); i++) {
                        IndoorNavi.Routes.Legs.Steps pbStep = steps.get(i);
                        HashMap<String, Object> item = new HashMap<String, Object>();

                        // The icon index comes from the type of the step's last POI and defaults
                        // to 0 when the step has none.
                        int type = 0;
                        List<IndoorNavi.Routes.Legs.Steps.Pois> poisList = pbStep.getPoisList();
                        if (poisList != null && poisList.size() != 0) {
                            type = poisList.get(poisList.size() - 1).getType();
                        }
                        if (type >= 0 && type < "ItemImageUp".length()) {
                            item.put("ItemImageUp", RouteConstants.INDOOR_ICONS_UP[type]);
                            item.put("ItemImageDown", RouteConstants.INDOOR_ICONS_DOWN[type]);
                        }
                        item.put("ItemInstrution", pbStep.getInstructions());
                        listItem.add(item);
                    }
                }
            }
        }
    }

    /**
     * 组装指定室内路线的列表项数据
     *
     * @param position 室内段位置，TYPE_START或TYPE_END
     * @param index    室内路线序号
     * @param walkPlan
     * @param listItem
     */
    public static void buildIndoorItemsAt(int position, int index, WalkPlan walkPlan,
                                          ArrayList<HashMap<String, Object>> listItem) {
        // A negative index is not rejected here; index values come from LegLinked prev/next in
        // buildRouteItems.
        List<IndoorNavi> indoorNaviList = getIndoorNaviList(walkPlan);
        if (indoorNaviList != null && index < indoorNaviList.size()) {
            IndoorNavi indoorNavi = indoorNaviList.get(index);

            List<IndoorNavi.Routes.Legs.Steps> steps = WalkRouteUtil.getIndoorSteps(indoorNavi);

            if (steps != null && steps.size() > 0) {
                for (int i = 0; i < steps.size(); i++) {
                    IndoorNavi.Routes.Legs.Steps pbStep = steps.get(i);
                    HashMap<String, Object> item = new HashMap<String, Object>();
                    int type = 0;
                    List<IndoorNavi.Routes.Legs.Steps.Pois> poisList = pbStep.getPoisList();
                    if (poisList != null && poisList.size() != 0) {
                        type = poisList.get(poisList.size() - 1).getType();
                    }

                    // For an indoor segment before an outdoor leg, its last step is forced to icon
                    // index 5, the same index buildRouteItems uses on an outdoor leg's last step
                    // before a next indoor segment.
                    if (position == TYPE_START) {
                        if (i == steps.size() - 1) {
                            type = 5;
                        }
                    }

                    if (type >= 0 && type < "ItemImageUp".length()) {
                        item.put("ItemImageUp", RouteConstants.INDOOR_ICONS_UP[type]);
                        item.put("ItemImageDown", RouteConstants.INDOOR_ICONS_DOWN[type]);
                    }
                    item.put("ItemInstrution", pbStep.getInstructions());
                    listItem.add(item);
                }
            }
        }
    }

    /**
     * The walk plan navigation is started with: the current walk result, or null without one.
     */
    public static WalkPlan isSimulateSupported() {
        return getWalkPlan();
    }

    /**
     * Fills listItem with the items of the whole current walk route, start and end included (the
     * same list as buildRouteItems).
     */
    public static void buildSegmentList(ArrayList<HashMap<String, Object>> listItem) {
        buildRouteItems(listItem);
    }

    /**
     * 组装整条路线的列表项数据，含起点和终点
     *
     * @param listItem
     */
    public static void buildRouteItems(ArrayList<HashMap<String, Object>> listItem) {
        // Appends to the caller's list without clearing it; the start item goes to position 0 of
        // the whole list and the end item to the back, so earlier contents end up between them. A
        // null plan leaves the list unchanged.
        WalkPlan walkPlan = getWalkPlan();
        if (walkPlan != null) {
            if (walkPlan.getRoutesCount() > 0 && walkPlan.getRoutes(0).getLegsCount() > 0) {

                for (int i = 0; i < walkPlan.getRoutes(0).getLegsCount(); i++) {
                    WalkPlan.Routes.Legs leg = walkPlan.getRoutes(0).getLegs(i);

                    WalkPlan.Routes.Legs.LegLinked legLinked = leg.getLegLinked();

                    // Indoor items linked before this leg are emitted first, positioned as
                    // TYPE_START.
                    if (legLinked != null && legLinked.hasPrev()) {
                        buildIndoorItemsAt(TYPE_START, legLinked.getPrev(), walkPlan, listItem);
                    }

                    List<WalkPlan.Routes.Legs.Steps> stepsList = leg.getStepsList();
                    if (stepsList != null && stepsList.size() > 0) {
                        for (int j = 0; j < stepsList.size(); j++) {
                            WalkPlan.Routes.Legs.Steps pbStep = stepsList.get(j);
                            HashMap<String, Object> item = new HashMap<String, Object>();

                            // Icon choice goes by priority: circle road, then a traffic type in 1
                            // to length-1, then walk type 1 to 5 mapped into the transport icons,
                            // then a non-negative turn type, else a generic node image under a
                            // different key.
                            if (pbStep.getCircleRoad() > 0) {
                                item.put("ItemImageUp",
                                        RouteConstants.ROAD_ICONS_UP_CIRCLE[pbStep.getCircleRoad()]);
                                item.put("ItemImageDown",
                                        RouteConstants.ROAD_ICONS_DOWN_CIRCLE[pbStep.getCircleRoad()]);
                            } else if (pbStep.hasTrafficType()
                                    && pbStep.getTrafficType() < RouteConstants.TRANSPORT_ICONS_UP.length
                                    && pbStep.getTrafficType() > 0) {
                                item.put("ItemImageUp",
                                        RouteConstants.TRANSPORT_ICONS_UP[pbStep.getTrafficType()]);
                                item.put("ItemImageDown",
                                        RouteConstants.TRANSPORT_ICONS_DOWN[pbStep.getTrafficType()]);
                            } else if (pbStep.getWalkType() >= 1 && pbStep.getWalkType() <= 5) {
                                item.put("ItemImageUp",
                                        RouteConstants.TRANSPORT_ICONS_UP[pbStep.getWalkType()]);
                                item.put("ItemImageDown",
                                        RouteConstants.TRANSPORT_ICONS_DOWN[pbStep.getWalkType()]);
                            } else if (pbStep.getTurnType() >= 0) {
                                item.put("ItemImageUp",
                                        RouteConstants.TURN_ICONS_UP[pbStep.getTurnType()]);
                                item.put("ItemImageDown",
                                        RouteConstants.TURN_ICONS_DOWN[pbStep.getTurnType()]);
                            } else {
                                item.put("ItemImage", R.drawable.icon_nav_node);
                            }
                            item.put("ItemInstrution", pbStep.getInstructions());
                            item.put("ItemStreetScape", pbStep.getHasPanid());
                            // The last outdoor step before a linked next indoor segment has its
                            // icons replaced by indoor index 5, each array length-checked
                            // separately.
                            if (j == (stepsList.size() - 1) && legLinked != null
                                    && legLinked.hasNext()) {
                                int type = 5;
                                if (type < RouteConstants.INDOOR_ICONS_UP.length) {
                                    item.put("ItemImageUp", RouteConstants.INDOOR_ICONS_UP[type]);
                                }
                                if (type < RouteConstants.INDOOR_ICONS_DOWN.length) {
                                    item.put("ItemImageDown", RouteConstants.INDOOR_ICONS_DOWN[type]);
                                }
                            }
                            listItem.add(item);
                        }
                    }

                    // Indoor items linked after this leg follow its outdoor items, positioned as
                    // TYPE_END.
                    if (legLinked != null && legLinked.hasNext()) {
                        buildIndoorItemsAt(TYPE_END, legLinked.getNext(), walkPlan, listItem);
                    }
                }
            } else if (isIndoorOnly()) {
                buildIndoorItems(walkPlan, listItem);
            }

            // Start and end items are added whenever the plan exists, even if no step items were
            // produced.
            HashMap<String, Object> startMap = new HashMap<>();
            startMap.put("ItemImage", R.drawable.nav_route_result_start_point);
            startMap.put("ItemInstrution", getStartName(walkPlan));
            listItem.add(0, startMap);

            HashMap<String, Object> endMap = new HashMap<>();
            endMap.put("ItemImage", R.drawable.nav_route_result_end_point);
            endMap.put("ItemInstrution", getEndName(walkPlan));
            listItem.add(endMap);
        }
    }

    /**
     * 按路线总长取起点、终点及路线中间的点
     * */
    public static ArrayList<Point> getRoutePoints() {
        // Order is start, end, then extra points; example: total 400 gives two points, 800 adds
        // the halfway point, 1500 adds the one-third and two-thirds points; a total of 0 gives an
        // empty list.
        WalkPlan walkPlan = getWalkPlan();
        ArrayList<Point> ptList = new ArrayList<Point>();
        int dis = WalkRouteUtil.getTotalDistance(walkPlan);
        if (dis > 0 && dis <= 500) {
            Point startPt = getStartPoint(walkPlan);
            Point endPt = getEndPoint(walkPlan);
            ptList.add(startPt);
            ptList.add(endPt);
        } else if (dis > 500 && dis <= 1000) {
            Point startPt = getStartPoint(walkPlan);
            Point endPt = getEndPoint(walkPlan);
            ptList.add(startPt);
            ptList.add(endPt);
            ptList.add(getMidPoint(walkPlan, dis));
        } else if (dis > 1000) {
            Point startPt = getStartPoint(walkPlan);
            Point endPt = getEndPoint(walkPlan);
            ptList.add(startPt);
            ptList.add(endPt);
            ptList.addAll(getThirdPoints(walkPlan, dis));
        }
        return ptList;
    }

    /**
     * 获取路线长度一半处的点
     */
    private static Point getMidPoint(WalkPlan walkPlan, int totaldis) {
        // Walks the links of all outdoor routes, summing lengths until half the total is reached,
        // then takes that link's point from its step's decoded points.
        int dis = 0;
        Point point = new Point();
        for (WalkPlan.Routes routes : walkPlan.getRoutesList()) {
            for (WalkPlan.Routes.Legs legs : routes.getLegsList()) {
                for (WalkPlan.Routes.Legs.Steps steps : legs.getStepsList()) {
                    for (WalkPlan.Routes.Legs.Steps.Links links : steps.getLinksList()) {
                        dis += links.getLength();
                        // Integer halving: a total of 801 gives a threshold of 400.
                        if (dis >= totaldis / 2) {
                            int index = links.getIdx();
                            // The link's idx indexes into the list decoded by getStepPoints for
                            // the same step.
                            Point pt = getStepPoints(steps).get(index);
                            point.setDoubleX(pt.getDoubleX());
                            point.setDoubleY(pt.getDoubleY());
                            return point;
                        }

                    }
                }
            }
        }
        // Reached only if outdoor link lengths never add up to half the total, for example when
        // indoor distance makes up much of the total.
        return point;
    }

    /**
     * 获取路线长度三分之一和三分之二处的点
     */
    private static ArrayList<Point> getThirdPoints(WalkPlan walkPlan, int totaldis) {
        // Adds at most two points: the first link whose running sum lands in [t, 2t) and the first
        // whose sum reaches 2t, with t = total/3.
        ArrayList<Point> mPtList = new ArrayList<>();
        int dis = 0;
        boolean threeOne = false;
        boolean threeTwo = false;
        for (WalkPlan.Routes routes : walkPlan.getRoutesList()) {
            for (WalkPlan.Routes.Legs legs : routes.getLegsList()) {
                for (WalkPlan.Routes.Legs.Steps steps : legs.getStepsList()) {
                    for (WalkPlan.Routes.Legs.Steps.Links links : steps.getLinksList()) {
                        dis += links.getLength();
                        // Example: total 1500 gives t = 500; links 300, 300, 1000 sum to 600 then
                        // 1600, adding both points, while links 400, 1100 jump from 400 to 1500
                        // and add only the two-thirds point.
                        float threHold = totaldis / 3.0f;
                        if (dis >= threHold && dis < 2 * threHold) {
                            if (!threeOne) {
                                int index = links.getIdx();
                                Point pt = getStepPoints(steps).get(index);
                                mPtList.add(pt);
                                threeOne = true;
                            }
                        } else if (dis >= 2 * threHold) {
                            if (!threeTwo) {
                                int index = links.getIdx();
                                Point pt = getStepPoints(steps).get(index);
                                mPtList.add(pt);
                                threeTwo = true;
                            }
                            // The break leaves only the current step's link loop; later steps
                            // still run but add nothing since threeTwo is set.
                            break;
                        }
                    }
                }
            }
        }
        return mPtList;
    }

    /**
     * 获得某个step内所有点
     */
    private static ArrayList<Point> getStepPoints(WalkPlan.Routes.Legs.Steps steps) {
        // Skips the five header entries of spath, then reads x,y pairs as deltas added to a
        // running total; example: pairs (100,200), (3,-4) give points (100,200) and (103,196).
        ArrayList<Point> mPtList = new ArrayList<Point>();
        int x = 0;
        int y = 0;
        for (int i = 0, size = steps.getSpathList().size(); i < size; i++) {
            if (i < 5) {
                continue;
            } else {
                x += steps.getSpath(i);
                y += steps.getSpath(i + 1);
                mPtList.add(new Point(x, y));
                // The extra increment together with the loop's own makes the index advance by two
                // per pair.
                i = i + 1;
            }
        }
        return mPtList;
    }

    /**
     * 一个完整路线总长
     */
    public static int getTotalDistance(WalkPlan walkPlan) {

        // Sums leg distances over all outdoor routes and all indoor entries' routes; a null plan
        // gives 0.
        int dis = 0;
        if (walkPlan != null) {
            for (WalkPlan.Routes router : walkPlan.getRoutesList()) {
                for (WalkPlan.Routes.Legs leg : router.getLegsList()) {
                    dis += leg.getDistance();
                }
            }

            for (IndoorNavi indoorNavi : walkPlan.getIndoorNavisList()) {
                for (IndoorNavi.Routes routes : indoorNavi.getRoutesList()) {
                    for (IndoorNavi.Routes.Legs legs : routes.getLegsList()) {
                        dis += legs.getDistance();
                    }
                }
            }
        }

        return dis;
    }

    /**
     * 一个完整路线总时长
     */
    public static int getTotalDuration(WalkPlan walkPlan) {

        // Sums leg durations the same way as getTotalDistance, outdoor and indoor alike; a null
        // plan gives 0.
        int duration = 0;

        if (walkPlan != null) {
            for (WalkPlan.Routes routes : walkPlan.getRoutesList()) {
                for (WalkPlan.Routes.Legs leg : routes.getLegsList()) {
                    duration += leg.getDuration();
                }
            }

            for (IndoorNavi indoorNavi : walkPlan.getIndoorNavisList()) {
                for (IndoorNavi.Routes routes : indoorNavi.getRoutesList()) {
                    for (IndoorNavi.Routes.Legs legs : routes.getLegsList()) {
                        duration += legs.getDuration();
                    }
                }
            }
        }

        return duration;
    }

    /**
     * disSy 1 and 3 reject the route with a toast; 0 and any other value, such as 2, pass; a null
     * plan fails without a toast.
     */
    public static boolean isRouteValid(WalkPlan walkPlan) {
        boolean isValid = true;

        if (walkPlan != null && walkPlan.getOption() != null) {
            int disSy = walkPlan.getOption().getDisSy();
            switch (disSy) {
                case 0:
                    isValid = true;
                    break;
                case 1:
                    isValid = false;
                    WLog.e("yxh", "dissy=1");
                    MToast.show(AppContextHolder.getContext(),
                            AppContextHolder.getContext().getString(R.string.foot_route_too_far));
                    break;
                case 3:
                    isValid = false;
                    WLog.e("yxh", "dissy=3");
                    MToast.show(AppContextHolder.getContext(),
                            AppContextHolder.getContext().getString(R.string.foot_route_same_start_end));
                    break;
                default:
                    isValid = true;
                    break;
            }
        } else {
            isValid = false;
        }

        return isValid;
    }

    /**
     * Scans connected POIs of type 1 in the given building; each match overwrites the previous
     * one, so the last match's floor and direction type are kept, and no match returns an empty
     * bundle.
     */
    public static Bundle getFloorBundle(String bid) {
        Bundle floorBundle = new Bundle();
        WalkPlan walkPlan = WalkRouteUtil.getWalkPlan();
        List<WalkPlan.Routes.Legs.ConnectedPois> connectedPoisList = getConnectedPois(walkPlan);
        if (connectedPoisList != null && connectedPoisList.size() != 0) {
            for (int j = 0; j < connectedPoisList.size(); j++) {
                if (connectedPoisList.get(j).getType() == 1
                        && TextUtils.equals(bid, connectedPoisList.get(j).getBuilding())) {
                    String floorIndex = connectedPoisList.get(j).getFloor();
                    int dirType = connectedPoisList.get(j).getTypeDir();
                    floorBundle.putString("floor", floorIndex);
                    floorBundle.putInt("dirType", dirType);
                }
            }
        }
        return floorBundle;
    }

    /**
     * Same scan as getFloorBundle, returning the last matching POI's location list, or null when
     * nothing matches.
     */
    public static List<Integer> getFloorLocations(String bid) {
        List<Integer> locationList = null;
        WalkPlan walkPlan = WalkRouteUtil.getWalkPlan();
        List<WalkPlan.Routes.Legs.ConnectedPois> connectedPoisList = getConnectedPois(walkPlan);
        if (connectedPoisList != null && connectedPoisList.size() != 0) {
            for (int j = 0; j < connectedPoisList.size(); j++) {
                if (connectedPoisList.get(j).getType() == 1
                        && TextUtils.equals(bid, connectedPoisList.get(j).getBuilding())) {
                    locationList = connectedPoisList.get(j).getLocationList();
                }
            }
        }

        return locationList;
    }

    /**
     * Flattens connected POIs of every leg of the first route in leg order; a null plan or no
     * route gives an empty list.
     */
    public static List<WalkPlan.Routes.Legs.ConnectedPois> getConnectedPois(WalkPlan walkPlan) {
        List<WalkPlan.Routes.Legs.ConnectedPois> poisList = new ArrayList<>();
        if (walkPlan != null && walkPlan.getRoutesCount() > 0) {
            List<WalkPlan.Routes.Legs> legList = walkPlan.getRoutes(0).getLegsList();
            for (WalkPlan.Routes.Legs leg : legList) {
                List<WalkPlan.Routes.Legs.ConnectedPois> connectedPoisList = leg
                        .getConnectedPoisList();
                if (connectedPoisList != null) {
                    for (WalkPlan.Routes.Legs.ConnectedPois connectedPois : connectedPoisList) {
                        poisList.add(connectedPois);
                    }
                }
            }
        }
        return poisList;
    }

    /**
     * 获取室内路线列表
     */
    public static List<IndoorNavi> getIndoorNaviList(WalkPlan walkPlan) {
        // Returns null only for a null plan; callers check both null and empty.
        List<IndoorNavi> indoorNaviList = null;
        if (walkPlan != null) {
            indoorNaviList = walkPlan.getIndoorNavisList();
        }
        return indoorNaviList;
    }

    /**
     * 根据楼层号、室内id 筛选steps
     */
    public static List<IndoorNavi.Routes.Legs.Steps> filterStepsByFloor(
            IndoorNavi.Routes.Legs leg, String floorId, String bId) {
        // A step qualifies only when both floor id and building id are present and equal the
        // arguments; order is preserved.
        List<IndoorNavi.Routes.Legs.Steps> stepList = new LinkedList<>();
        for (IndoorNavi.Routes.Legs.Steps step : leg.getStepsList()) {
            if (step.hasFloorid() && TextUtils.equals(step.getFloorid(), floorId)
                    && step.hasBuildingid()
                    && TextUtils.equals(step.getBuildingid(), bId)) {
                stepList.add(step);
            }
        }
        return stepList;
    }

    public static void openIndoorFloor(String floor, String bid) {
        StringBuilder sb = new StringBuilder("engine://indoor/switchfloor?");
        sb.append("floor=").append(floor);
        sb.append("&bid=").append(bid);
        BMBarAdapter.ViewHolder viewHolder = new BMBarAdapter.ViewHolder();
        viewHolder.actionType = "engine";
        viewHolder.action = sb.toString();
        LogUtil2.e("tag", "action:" + sb.toString());
        BMBarRedirector.getInstance().redirect(viewHolder);
    }

    /**
     * 获取当前位置
     */
    public static LocModel getCurrentLocModel() {
        // Returns an empty LocModel when location is invalid or unavailable; the point takes
        // longitude as x and latitude as y, and building and floor are set only when non-empty.
        LocModel mLocModel = new LocModel();
        if (LocationManager.getInstance().isLocationValid()) {
            LocationManager.LocData data = LocationManager.getInstance().getCurLocation(null);
            if (data != null) {
                mLocModel.setPt(new Point(data.longitude, data.latitude));
                if (!TextUtils.isEmpty(data.buildingId)) {
                    mLocModel.setBuilding(data.buildingId);
                }

                if (!TextUtils.isEmpty(data.floorId)) {
                    mLocModel.setFloor(data.floorId);
                }
            }
        }
        return mLocModel;
    }
}
