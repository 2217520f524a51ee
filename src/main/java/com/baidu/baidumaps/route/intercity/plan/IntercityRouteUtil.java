/*
 * Static helpers for the intercity bus screens. They build search parameters from the cached Bus
 * result and rebuild the plans, open the detail page and the per-segment map, fit the map to a
 * route bound, and format text and prices. Shared state lives in singletons: ResultDataCache holds
 * the current intercity Bus, IntercityRoutePlan holds the selected bus and route index, and
 * BusRouteManager holds the active search parameter. openDetailPage writes the selection that
 * getRouteBound and openSegmentDetail later read, so it must run before them. The MapStatus
 * builders start from the map's current status and overwrite its centre, level and offset.
 */
package com.baidu.baidumaps.route.intercity.plan;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.route.bus.manager.BusRouteManager;
import com.baidu.baidumaps.route.bus.segmap.RouteSegmentData;
import com.baidu.baidumaps.route.bussearch.BusSearchParam;
import com.baidu.baidumaps.route.intercity.detail.IntercityDetailMapPage;
import com.baidu.baidumaps.route.search.ResultDataCache;
import com.baidu.baidumaps.route.util.RouteBoundUtil;
import com.baidu.baidumaps.route.util.RouteHistoryHelper;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.entity.pb.Bus;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.basestruct.ComplexPt;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.RtPopupOverlayItem;
import com.baidu.platform.comapi.search.convert.PBConvertUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 异地公交一些共用的方法放至此处
 */
public class IntercityRouteUtil {

    /**
     * 创建特定layoutparam
     */
    public static ViewGroup.LayoutParams createLayoutParams(int height) {
        // The width fills the parent; the height argument is in dip and is converted to pixels
        // with the application context.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtil.dipToPx(height, AppContextHolder.getContext().getApplicationContext()));
        return params;
    }

    /**
     * 显示进度框
     */
    public static void showProgressDialog() {
        //显示进度条
        MProgressDialog.show((FragmentActivity) TaskManagerFactory.getTaskManager().getContainerActivity(),
                null, "", null);
    }

    /**
     * 根据当前结果构建检索参数并刷新方案
     */
    public static void startRouteSearch() {
        // The parameter is null when the cached result lacks a start or an end. It is handed to
        // the plan, the route history and BusRouteManager, in that order, before any plans are
        // rebuilt.
        BusSearchParam searchParam = buildSearchParam(ResultDataCache.getInstance().intercityBusResult);
        IntercityRoutePlan.getInstance().initSearchParam(searchParam);
        RouteHistoryHelper.saveRouteHistory(searchParam);
        BusRouteManager.getInstance().setSearchParam(searchParam);
        if (ResultDataCache.getInstance().intercityBusResult != null) {
            // A route type (cty) of 3 builds plans directly; any other value builds type groups
            // instead.
            if (ResultDataCache.getInstance().intercityBusResult.getOption().getCty() == 3) {
                IntercityRoutePlan.getInstance().buildPlans();
            } else {
                IntercityRoutePlan.getInstance().buildTypeGroups();
            }
        }
    }

    /**
     * 根据Bus结果构建SearchParam，缺少起终点时返回null
     */
    private static BusSearchParam buildSearchParam(Bus main) {
        BusSearchParam plan = new BusSearchParam();
        // Starts from a copy of the manager's current parameter, so any field not set below keeps
        // its previous value.
        plan.copyFrom(BusRouteManager.getInstance().getSearchParam());
        if (main != null && main.hasOption() && main.getOption().hasStart()
                && main.getOption().hasEnd()) {
            Bus.Option option = main.getOption();
            Bus.Option.Start start = option.getStart();
            Bus.Option.End dest = option.getEnd();

            // Start node: a non-empty keyword sets keyword, uid and rgcName with type 2. A valid
            // decoded point then overrides the type with 1, so a valid point always wins over a
            // keyword.
            if (!TextUtils.isEmpty(start.getWd())) {
                plan.mStartNode.keyword = start.getWd();
                plan.mStartNode.type = 2;
                plan.mStartNode.uid = start.getUid();
                plan.mStartNode.rgcName = start.getRgcName();
            }
            if (RouteSearchUtils2.isValidPoint(PBConvertUtil.decryptPointFromArray(start.getSptList()))) {
                plan.mStartNode.pt = PBConvertUtil.decryptPointFromArray(start.getSptList());
                plan.mStartNode.type = 1;
            }
            if (!TextUtils.isEmpty(dest.getWd())) {
                plan.mEndNode.keyword = dest.getWd();
                plan.mEndNode.type = 2;
                plan.mEndNode.uid = dest.getUid();
                plan.mEndNode.rgcName = dest.getRgcName();
            }
            // End node: a valid point gives type 1. Otherwise a uid gives type 0, which overrides
            // the type 2 set from the keyword. With no keyword, point or uid, the type stays as
            // copied.
            if (RouteSearchUtils2.isValidPoint(PBConvertUtil.decryptPointFromArray(dest.getSptList()))) {
                plan.mEndNode.pt = PBConvertUtil.decryptPointFromArray(dest.getSptList());
                plan.mEndNode.type = 1;
            } else if (dest.hasUid()) {
                plan.mEndNode.uid = dest.getUid();
                plan.mEndNode.type = 0;
            }

            plan.extraInfo = option.getIcStart();
            plan.endName = RouteSearchUtils2.getStartTimeText();
            if (option.hasFy()) {
                plan.routeMode = option.getFy();
            }
            if (option.hasCsy()) {
                plan.crossCityStrategy = option.getCsy();
            }
            if (option.hasCty()) {
                plan.routeType = option.getCty();
            }
            // The tag is the first start time, or an empty string when the option lists none.
            plan.tag = option.getStartTimesCount() > 0 ? option.getStartTimes(0) : "";
        } else {
            plan = null;
        }

        return plan;
    }

    /**
     * 展示详情页
     *
     * @param selected 选中的bus
     * @param position 选中方案的位置
     */
    public static void openDetailPage(Bus selected, int position) {
        // The result cache and the plan selection are written before navigating. This lets
        // getRouteBound and openSegmentDetail, which read IntercityRoutePlan.selectedBus and
        // selectedIndex, see this choice.
        RouteSearchUtils2.setMapStyleMode(3);
        ResultDataCache.getInstance().intercityBusResult = selected;
        RouteSearchUtils2.handleBusResult(selected, null);
        // 选中的方案
        IntercityRoutePlan.getInstance().selectRoute(selected, position);
        // 切换到详情页面
        RouteSearchUtils2.navigateToPageNoBundle(
                TaskManagerFactory.getTaskManager().getContainerActivity(),
                IntercityDetailMapPage.class.getName());
    }

    /**
     * 获取异地公交bound
     *
     * @return mapBound
     */
    public static MapBound getRouteBound() {
        return RouteBoundUtil.getBusTransitBound(IntercityRoutePlan.getInstance().selectedBus,
                IntercityRoutePlan.getInstance().selectedIndex);
    }

    /**
     * @param bound         mapBound
     * @param mapViewHeight 地图可见高度
     */
    public static void zoomToBound(MapBound bound, int mapViewHeight, int offset) {
        // Returns without moving the map when the bound or either of its corners is missing.
        if (bound == null || bound.leftBottomPt == null || bound.rightTopPt == null) {
            return;
        }
        // 动态设定中心点(必须居中展示线路)
        int mapViewWidth = DisplayUtil.getScreenWidth(AppContextHolder.getContext());
        MapViewConfig.getInstance().setPositionStatus(MapViewConfig.PositionStatus.NORMAL);
        MapStatus tempStatus = MapInfoProvider.getMapInfo().getMapStatus();
        tempStatus.level = MapInfoProvider.getMapInfo().getZoomToBound(bound, mapViewWidth, mapViewHeight);
        // At level 6 or above, the fitted level is lowered by 0.2 to zoom out slightly. For
        // example, a fitted 12.0 becomes 11.8, while 5.5 stays 5.5.
        if (tempStatus.level >= 6) {
            tempStatus.level -= 0.2f;
        }
        tempStatus.centerPtX = bound.getCenterPt().getDoubleX();
        tempStatus.centerPtY = bound.getCenterPt().getDoubleY();
        // The caller's vertical offset is applied. Overlooking and rotation are reset so the map
        // is flat and north-up, and the status is set without animation.
        tempStatus.yOffset = offset;
        tempStatus.overlooking = 0;
        tempStatus.rotation = 0;
        tempStatus.hasAnimation = 0;
        MapGLSurfaceView map = MapViewFactory.getInstance().getMapView();
        map.setMapStatus(tempStatus);
    }

    /**
     * 冒号位于第4位时去掉首字符，否则原样返回
     */
    public static String trimHourPrefix(String time) {
        // For example, "108:30" (colon at index 3) gives "08:30", while "08:30" or null comes back
        // unchanged.
        return time != null && time.indexOf(":") == 3 ? time.substring(1) : time;
    }

    /**
     * 冒号位于第4位时把首字符解析为数字，否则返回0
     */
    public static int parseHourDigit(String time) {
        // For example, "108:30" gives 1, and null or any other shape gives 0. If the first
        // character is not a digit, Integer.valueOf throws NumberFormatException.
        return time != null && time.indexOf(":") == 3 ? Integer.valueOf(time.substring(0, 1)) : 0;
    }


    /**
     * 为匹配到的文字设置图片span
     *
     * @param src         原文本
     * @param sstart      匹配用的正则
     * @param iconResouce 图片资源
     *
     */
    public static SpannableStringBuilder highlightMatches(CharSequence src,
                                                   String sstart, int iconResouce) {
        SpannableStringBuilder builder = new SpannableStringBuilder(src);

        // sstart is compiled as a regular expression, so literal text with regex metacharacters
        // must be quoted. Each non-overlapping match gets its own IconSpan, and text with no match
        // comes back unchanged as a builder.
        Pattern pattern = Pattern.compile(sstart);
        Matcher matcher = pattern.matcher(src);

        while (matcher.find()) {
            builder.setSpan(new IconSpan(iconResouce), matcher.start(), matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        return builder;
    }

    /**
     * 打公交详情分段大图
     */
    public static void openSegmentDetail(int segmentIndex) {
        Bus main = IntercityRoutePlan.getInstance().selectedBus;
        int routeIndex = IntercityRoutePlan.getInstance().selectedIndex;
        // Returns early when there is no selected bus, no routes, no legs, or a first leg with no
        // steps. routeIndex must lie within the routes list, or getRoutes throws.
        if (main == null || main.getRoutesCount() == 0
                || main.getRoutes(routeIndex).getLegsCount() == 0
                || main.getRoutes(routeIndex).getLegsCount() == 0
                || main.getRoutes(routeIndex).getLegs(0).getStepsCount() == 0) {
            return;
        }

        // A missing start or end name becomes an empty string, so the title never contains "null".
        String sName = main.getOption().getStart().getWd() == null ? ""
                : main.getOption().getStart().getWd();
        String eName = main.getOption().getEnd().getWd() == null ? ""
                : main.getOption().getEnd().getWd();

        String title = sName + "➝" + eName;

        // The three lists are kept parallel: every added subtitle also adds one MapStatus and one
        // path index. Position i in all three therefore describes the same segment page.
        ArrayList<String> subTitles = new ArrayList<String>();
        ArrayList<MapStatus> boundStatus = new ArrayList<MapStatus>();

        // 方便小地地图切换
        ArrayList<Integer> pathIndexs = new ArrayList<Integer>();
        Bus.Routes.Legs busLeg = main.getRoutes(routeIndex).getLegs(0);

        // pathCount numbers only the entries that have a drawn path; start and end address pages
        // get -1. For example, a type 1 step followed by a type 3 step with two drawable lower
        // steps yields 0, -1, 1, 2, -1.
        int pathCount = 0;
        for (int i = 0; i < busLeg.getStepsCount(); i++) {
            // The scan stops at the first step group that holds no step, and every later group is
            // ignored.
            if (busLeg.getSteps(i).getStepCount() <= 0) {
                break;
            }

            // Only the first step of each group is used.
            Bus.Routes.Legs.Steps.Step singleStep = busLeg.getSteps(i).getStep(0);
            int type = singleStep.getType();
            switch (type) {
                case 1:
                case 2:
                case 6:
                    subTitles.add(singleStep.getInstructions());
                    boundStatus.add(buildBoundStatus(ComplexPt.createComplexPt(singleStep.getSpathList())));
                    pathIndexs.add(pathCount++);
                    break;
                // A type 3 step expands into a start-address page, one page for each lower step
                // that has both a path and a dictInstruction, and an end-address page.
                case 3:
                    // 添加出发点
                    subTitles.add(singleStep.getStartAddress());
                    boundStatus.add(buildPointStatus(singleStep.getSstartLocationList()));
                    pathIndexs.add(-1);
                    for (Bus.Routes.Legs.Steps.Step.LowerSteps lowerStepsGroup : singleStep
                            .getLowerStepsList()) {
                        Bus.Routes.Legs.Steps.Step.LowerSteps.LowerStep lowerSteps = lowerStepsGroup.getLowerStep(0);
                        if (lowerSteps.getSpathCount() != 0
                                && lowerSteps.getDictInstruction() != null) {
                            switch (lowerSteps.getType()) {
                                // The subtitle depends on the lower step's type: type 3 gives the
                                // start text, "到" and the end text; type 5 gives the walk text;
                                // any other type gives the plain instructions.
                                case 3:
                                    subTitles.add(lowerSteps.getDictInstruction().getStartText()
                                            + "到"
                                            + lowerSteps.getDictInstruction()
                                                    .getEndText());
                                    break;
                                case 5:
                                    subTitles.add(lowerSteps.getDictInstruction()
                                            .getWalkText());
                                    break;
                                default:
                                    subTitles.add(lowerSteps.getInstructions());
                                    break;
                            }
                            boundStatus.add(buildBoundStatus(ComplexPt
                                    .createComplexPt(lowerSteps.getSpathList())));

                            pathIndexs.add(pathCount++);
                        }
                    }
                    // 添加终点
                    subTitles.add(singleStep.getEndAddress());
                    boundStatus.add(buildPointStatus(singleStep.getSendLocationList()));
                    pathIndexs.add(-1);
                    break;
                case 4:
                case 5:
                    for (Bus.Routes.Legs.Steps.Step.LowerSteps lowerStepsGroup : singleStep
                            .getLowerStepsList()) {
                        Bus.Routes.Legs.Steps.Step.LowerSteps.LowerStep lowerSteps = lowerStepsGroup.getLowerStep(0);
                        // For types 4 and 5, a lower step needs only a non-empty path, and its
                        // plain instructions become the subtitle.
                        if (lowerSteps.getSpathCount() != 0) {
                            subTitles.add(lowerSteps.getInstructions());
                            boundStatus.add(buildBoundStatus(ComplexPt
                                    .createComplexPt(lowerSteps.getSpathList())));

                            pathIndexs.add(pathCount++);
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        // 动态设定中心点(必须居中展示线路)
        int mapViewHeight = DisplayUtil.getScreenHeight(AppContextHolder.getContext()) - DisplayUtil.dipToPxDefault(100);
        zoomToBound(getRouteBound(), mapViewHeight, 0);

        RouteSegmentData.getInstance().openSegmentMap(IntercityDetailMapPage.class.getName(), segmentIndex, title,
        subTitles, boundStatus, pathIndexs);
    }

    private static MapStatus buildPointStatus(List<Integer> locationList) {
        // A point page is centred on the decoded point at the fixed level 18 with no offset; every
        // other field keeps the current map status.
        MapStatus tempStatus = MapInfoProvider.getMapInfo().getMapStatus();
        Point pt = PBConvertUtil.decryptPointFromArray(locationList);
        tempStatus.centerPtX = pt.getIntX();
        tempStatus.centerPtY = pt.getIntY();
        tempStatus.level = 18.0f;
        tempStatus.yOffset = 0;
        return tempStatus;
    }

    private static MapStatus buildBoundStatus(ComplexPt pt) {
        MapBound bound = new MapBound();
        MapStatus tempStatus = MapInfoProvider.getMapInfo().getMapStatus();
        // When both corners are equal (a single-point path), the top-right Y is raised by 1 so the
        // bound has a non-zero height. This changes the ComplexPt that was passed in.
        if (pt.mLL.equals(pt.mRu)) {
            pt.mRu.setDoubleY(pt.mRu.getDoubleY() + 1);
        }

        bound.leftBottomPt.setIntX(pt.mLL.getIntX());
        bound.leftBottomPt.setIntY(pt.mLL.getIntY());
        bound.rightTopPt.setIntX(pt.mRu.getIntX());
        bound.rightTopPt.setIntY(pt.mRu.getIntY());
        // The centre is the integer midpoint of the corners; for example, X values 100 and 201
        // give 150.
        tempStatus.centerPtX = (bound.leftBottomPt.getIntX() + bound.rightTopPt
                .getIntX()) / 2;

        tempStatus.centerPtY = (bound.leftBottomPt.getIntY() + bound.rightTopPt
                .getIntY()) / 2;

        // 动态设定中心点(必须居中展示线路)
        int mapViewWidth = DisplayUtil.getScreenWidth(AppContextHolder.getContext());
        // Fits the bound into the usable height minus 150 dip. The level is cut to a whole number,
        // so a fitted 14.7 becomes 14.0.
        int mapViewHeight = DisplayUtil.getUsableHeight(AppContextHolder.getContext())
                - DisplayUtil.dipToPxDefault(150) ;
        tempStatus.level = (int) MapInfoProvider.getMapInfo().getZoomToBound(
                bound, mapViewWidth, mapViewHeight);
        tempStatus.yOffset = 0;
        return tempStatus;
    }

    public static RtPopupOverlayItem buildLocationOverlay(String locationName, String action, List<Integer> locationList) {
        // A name longer than 7 characters is cut to its first 7 characters plus "...", and then a
        // space and the action are appended.
        if (locationName.length() > 7) {
            locationName = locationName.substring(0, 7) + "...";
        }
        locationName = locationName + " " + action;

        RtPopupOverlayItem overlayItem = new RtPopupOverlayItem();
        Point pt = PBConvertUtil.decryptPointFromArray(locationList);
        overlayItem.x = pt.getIntX();
        overlayItem.y = pt.getIntY();
        overlayItem.showLevelMin = 0;

        // The label is a one-line TextView inside a vertical LinearLayout. The layout is measured
        // without limits, laid out at its measured size and drawn to a bitmap through the drawing
        // cache, and that bitmap becomes the overlay image.
        LinearLayout layout = new LinearLayout(AppContextHolder.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView road = new TextView(AppContextHolder.getContext());
        road.setMaxWidth(DisplayUtil.dipToPx(150, AppContextHolder.getContext()));
        road.setSingleLine(true);
        road.setTextColor(Color.parseColor("#313233"));
        road.setText(locationName);
        layout.addView(road);
        layout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());
        layout.buildDrawingCache();
        Bitmap bitmap = layout.getDrawingCache();
        Drawable drawable = new BitmapDrawable(bitmap);
        layout.setDrawingCacheEnabled(false);
        overlayItem.imgdata = drawable;
        // Returns null instead of an overlay when no bitmap could be drawn.
        if (bitmap == null) {
            overlayItem = null;
        }
        return overlayItem;
    }

    /**
     * 价格显示
     *
     * @param price 价格
     * @return 保留一位小数的价格
     */
    public static String formatPrice(double price) {
        // The ".0" pattern keeps one decimal and forces no integer digit: 12.34 gives "12.3" and
        // 0.5 gives ".5".
        DecimalFormat df = new DecimalFormat(".0");
        return df.format(price);
    }

    public static String getVehicleFilter(Bus.Routes.Legs.Steps.Step startStep) {
        // The default is "t,other". A vehicle name beginning with G, D or C (case-sensitive)
        // switches it to "g,d"; any other name, or a step with no vehicle name, keeps the default.
        String ret = "t,other";
        // step有Vehicle段的话以vehicle中的name为准
        if (startStep != null && startStep.hasVehicle() && !TextUtils.isEmpty(startStep.getVehicle().getName())) {
            String name = startStep.getVehicle().getName();
            if (name.startsWith("G") || name.startsWith("D") || name.startsWith("C")) {
                ret = "g,d";
            }
        }
        return ret;
    }
}
