/*
 * Draws route results on the shared map view and moves the camera to frame them. Bus, intercity,
 * walk, bike and route-book data go through one RouteOverlay. Car routes go through a
 * MultiCarRouteProvider whose render data is written into the map's ITS route overlays, and indoor
 * steps, POIs and item overlays use their own overlays. Framing takes a MapBound from
 * RouteBoundUtil, widens it with expandBound or expandBoundWithPadding against the stored screen
 * size and padding, and turns it into a MapStatus center and zoom. Callers set padding before
 * asking for a status, and segment calls rely on an earlier show call having stored the bus
 * result, intercity bus, selected index and focused car overlay in this single instance.
 */
package com.baidu.baidumaps.route.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.route.apollo.controller.RouteSearchController;
import com.baidu.baidumaps.route.car.state.CarRouteState;
import com.baidu.baidumaps.route.footbike.overlay.WalkNodeOverlay;
import com.baidu.baidumaps.route.intercity.plan.IntercityRoutePlan;
import com.baidu.baidumaps.route.result.BusRouteRecommendModel;
import com.baidu.baidumaps.route.result.RouteSearchManager;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.control.NavLogUtils;
import com.baidu.entity.pb.Bus;
import com.baidu.entity.pb.Car;
import com.baidu.entity.pb.Cars;
import com.baidu.entity.pb.IndoorNavi;
import com.baidu.entity.pb.PoiResult;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.mapframework.common.beans.map.MapAnimationFinishEvent;
import com.baidu.mapframework.common.mapview.BaiduMapItemizedOverlay;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.search.CommonSearchParam;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.platform.basic.BMExecutorsManager;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.basestruct.ComplexPt;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.location.CoordinateUtil;
import com.baidu.platform.comapi.location.LocationMgr;
import com.baidu.platform.comapi.map.BusStationLabelOverlay;
import com.baidu.platform.comapi.map.ITSRouteOverlay;
import com.baidu.platform.comapi.map.InnerOverlay;
import com.baidu.platform.comapi.map.ItemizedOverlay;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.OverlayItem;
import com.baidu.platform.comapi.map.RouteOverlay;
import com.baidu.platform.comapi.map.RoutePoiOverlay;
import com.baidu.platform.comapi.map.RtPopupOverlayItem;
import com.baidu.platform.comapi.map.provider.BikeRouteProvider;
import com.baidu.platform.comapi.map.provider.MultiCarRouteProvider;
import com.baidu.platform.comapi.map.provider.RenderProvider;
import com.baidu.platform.comapi.map.provider.WalkIndoorRouteProvider;
import com.baidu.platform.comapi.map.provider.WalkRouteProvider;
import com.baidu.platform.comapi.newsearch.util.CarRoutesSplitter;
import com.baidu.platform.comapi.search.convert.PBConvertUtil;
import com.baidu.platform.comapi.search.convert.ResultCache;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comjni.map.basemap.AppBaseMap;
import com.baidu.wnplatform.log.WLog;
import com.baidu.wnplatform.model.WBRouteNodeModel;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * 车公交步行算路图面控制工具
 */
public class RouteMapController {

    /**
     * Duration passed to animateTo when showWalkRoute and showBikeRoute frame a whole route;
     * segment, bound and point moves use ANIM_DURATION_SHORT, which holds the larger value.
     */
    public static final int ANIM_DURATION_LONG = 600;
    private static final int ANIM_DURATION_SHORT = 700;

    /**
     * Screen sizes reported at or below this are ignored, so the 480 by 800 defaults below stay in
     * effect.
     */
    private static final int MIN_SCREEN_SIZE = 10;

    private static final int DEFAULT_SCREEN_WIDTH = 480;

    private static final int DEFAULT_SCREEN_HEIGHT = 800;

    /**
     * Starting zoom for a middle segment in animateToSegment; when no segment path is found it is
     * kept, reduced by 0.4 and truncated, which gives 11.
     */
    private static final int DEFAULT_ZOOM_LEVEL = 12;

    /**
     * Zoom set when the camera centers on a route's start or end point instead of fitting a bound.
     */
    private static final int FOCUS_ZOOM_LEVEL = 18;

    /**
     * Mode values for computePlanStatus: MODE_ALTERNATE gives the top edge a 0.51 share of the
     * extra height, any other mode 0.53.
     */
    private static final int MODE_DEFAULT = 0;

    private static final int MODE_ALTERNATE = 1;

    /**
     * Taken once at construction; the POI methods, getInnerOverlay and the overlay clearing in
     * showIndoorRoute ask MapViewFactory for the view again instead.
     */
    private MapGLSurfaceView mapView = null;

    /**
     * Fetched lazily from the map view on first use, then reused by walk, bike, bus and route-book
     * drawing and by clearRouteOverlay.
     */
    private RouteOverlay routeOverlay = null;

    /**
     * ITS overlays of the map view, indexed like the car routes. refreshCarRoutes and
     * showRouteData fetch it again, showCarRouteWithPadding fetches it only while it is null, and
     * selectCarRoute reads it without fetching.
     */
    private List<ITSRouteOverlay> routeOverlays;

    /**
     * Zero means no layer has been activated yet; see activateOverlay.
     */
    private int activeLayerId = 0;

    /**
     * Overlay that focusCarRoute and focusCarSegment draw into; refreshCarRoutes sets it to the
     * focused route's overlay, and ensureFocusOverlay fills it only while it is null.
     */
    private ITSRouteOverlay focusedOverlay = null;

    /**
     * Pixel size used by expandBound, expandBoundWithPadding and the getZoomToBound calls; it is
     * fixed at construction.
     */
    private int screenWidth = DEFAULT_SCREEN_WIDTH;

    private int screenHeight = DEFAULT_SCREEN_HEIGHT;

    /**
     * Shares of the extra vertical span that expandBound hands to the top and bottom edges for
     * computeSegmentStatus and buildBoundStatus.
     */
    private static final double SCALE_TOP = 0.55;

    private static final double SCALE_BOTTOM = 0.52;

    public static final int COORD_SCALE = 100000;

    /**
     * One provider reused for the car drawing; it receives the routes, focus and section calls and
     * supplies the traffic ids that isTrafficUnchanged compares against.
     */
    private MultiCarRouteProvider carRouteProvider;

    /**
     * Pixels subtracted from the screen height when expandBound computes the target aspect;
     * callers store the top view height plus the bottom one here, not the top alone.
     */
    private int topPadding;

    private int bottomPadding;

    /**
     * Shared BaiduMapItemizedOverlay instance, added to the map on the first showTapOverlay call.
     */
    private BaiduMapItemizedOverlay tapOverlay;

    /**
     * The CustomHolder instance, which addBaseMapLayer also gives a base-map layer id.
     */
    private CustomHolder secondItemOverlay;

    /**
     * Created on the first showItemOverlay call with a null first argument and this map view.
     */
    private ItemizedOverlay itemOverlay;

    /**
     * Set by showCarRoute and cleared by clearCarPending and resetRouteOverlays; while it is true
     * clearItsOverlays leaves the ITS overlays alone, so freshly drawn car routes survive one
     * reset.
     */
    private boolean carRoutePending = false;

    /**
     * Only stored and returned here; no drawing in this class reads it.
     */
    private boolean drawEnabled = false;

    /**
     * Last bus result and the index of its selected route; read by type 10 framing,
     * showBusOverlay, animateToSegment and computeBusSegmentStatus.
     */
    private Bus busResult;
    private int selectedBusIndex = 0;

    /**
     * Intercity bus copied from IntercityRoutePlan.selectedBus by the intercity show methods; read
     * for route type 19.
     */
    private Bus intercityBus;

    public int getTopPadding() {
        return topPadding;
    }

    /**
     * The caller passes the combined top and bottom height, which expandBound subtracts from the
     * screen height.
     */
    public void setTopPadding(int topAndBottomHight) {
        this.topPadding = topAndBottomHight;
    }

    public int getBottomPadding() {
        return bottomPadding;
    }

    public void setBottomPadding(int bottomHight) {
        this.bottomPadding = bottomHight;
    }

    /**
     * Private so that InstanceHolder creates the only instance.
     */
    private RouteMapController() {
        initialize();
    }

    private void initialize() {
        mapView = MapViewFactory.getInstance().getMapView();
        // The screen size is read once; later expandBound and zoom calls use these stored values.
        if (SysOSAPIv2.getInstance().getScreenWidth() > MIN_SCREEN_SIZE) {
            screenWidth = SysOSAPIv2.getInstance().getScreenWidth();
        }
        if (SysOSAPIv2.getInstance().getScreenHeight() > MIN_SCREEN_SIZE) {
            screenHeight = SysOSAPIv2.getInstance().getScreenHeight();
        }

        // The provider starts without routes; they arrive later through updateRoutes.
        carRouteProvider = new MultiCarRouteProvider(null);
    }

    /**
     * Holder class: its static field is initialized on the first getInstance call, and JVM class
     * initialization makes that creation happen once even under concurrent calls.
     */
    private static class InstanceHolder {

        private static final RouteMapController INSTANCE
                = new RouteMapController();
    }

    public static RouteMapController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 公交段落算路
     */
    public void showBusRouteSegment(Bus data, int index, int mode, int stepCount) {
        // The data and index are stored before drawing because showBusOverlay and animateToSegment
        // read the fields, not the arguments.
        this.busResult = data;
        this.selectedBusIndex = index;

        // The overlay receives the canonical name of the Bus class as its data string.
        String detail = Bus.class.getCanonicalName();
        if (detail == null || detail.equals("")) {
            return;
        }
        showBusOverlay(detail, this.selectedBusIndex);
        // Argument order is route type, segment index, segment count, so mode serves as the
        // segment index and stepCount as the count for bus type 10.
        animateToSegment(10, mode, stepCount);
    }

    /**
     * 公交路线
     */
    public void showBusRoute(Bus data, int index, boolean needToFitRoute) {
        // The index and data are stored even when data is null, in which case nothing is drawn.
        this.selectedBusIndex = index;
        String detail = Bus.class.getCanonicalName();
        this.busResult = data;
        if (this.busResult != null) {
            // 画起终点
            RouteUtil.drawStartEnd(this.busResult);
            // 画路书
            showBusOverlay(detail, this.selectedBusIndex);

            // Type 10 fits the selected route of busResult; a negative index makes
            // computeSegmentStatus return null instead of a status.
            if (needToFitRoute) {
                // 调节地图比例尺
                mapView.setMapStatus(computeSegmentStatus(10, this.selectedBusIndex));
            }
        }
    }

    /**
     * Replaces, rather than adds to, the layer manager's items and then redraws; nothing happens
     * when the manager is null.
     */
    public void showPopupItems(List<RtPopupOverlayItem> items) {
        RouteLayerManager manager = RouteLayerManager.getInstance();
        if (manager != null) {
            manager.removeAll();
            manager.addItem(items);
            manager.refresh();
        }
    }

    /**
     * 跨城
     */
    public void showIntercityRoute(int index) {
        // The bus is read from IntercityRoutePlan on each call; selectedBusIndex is left as it is,
        // so showBusOverlay's index check still sees the last bus selection while the overlay
        // receives this index.
        this.intercityBus = IntercityRoutePlan.getInstance().selectedBus;
        if (this.intercityBus != null) {
            //画起终点
            RouteUtil.drawStartEnd(this.intercityBus);

            //画路书
            String detail = intercityBus.getClass().getCanonicalName();
            // As for buses, the data string is the class name of the selected bus object.
            showBusOverlay(detail, index);
        }
    }

    /**
     * 刷新跨城路线
     */
    public void showIntercityRouteRefresh(int index){
        // Same steps as showIntercityRoute, repeated for a refresh.
        this.intercityBus = IntercityRoutePlan.getInstance().selectedBus;
        if (this.intercityBus != null) {
            //画起终点
            RouteUtil.drawStartEnd(this.intercityBus);
            //画路书
            String detail = intercityBus.getClass().getCanonicalName();
            showBusOverlay(detail, index);
        }
    }

    /**
     * show one car route.
     *
     * @param index       need show route index.
     * @param mapType     ordering to fit map status.
     * @param needDisplay need display map ui.
     */
    public void showCarRouteAt(final int index, final int mapType, final boolean needDisplay) {
        // Nothing happens unless the car route state reports routes; the state is checked again on
        // the executor thread because it can change before the task runs.
        if (!CarRouteState.getInstance().isComeinWithRouteCars()) {
            return;
        }

        BMExecutorsManager.CACHED_EXECUTOR_SERVICE.execute(new Runnable() {
            @Override
            public void run() {
                // Focus is set first because computeRouteStatus reads getCarFocus for type 18.
                RouteSearchManager.getInstance().setCarFocus(index);//set focus.

                if (CarRouteState.getInstance().isComeinWithRouteCars() && needDisplay) {
                    // mapType is used as the route type with index -1, so types 10 and 19 yield a
                    // null status; the overlay is cleared before car routes are redrawn with the
                    // given focus and without a map style change.
                    mapView.setMapStatus(computeRouteStatus(mapType));//set map status.
                    //remove map overlay.
                    clearRouteOverlay();
                    //draw car routes.
                    refreshCarRoutes(false, index);
                } else {
                    //remove old ui.
                    clearRouteOverlay();
                }

                //combine all behavior, send animation stop event.
                BMEventBus.getInstance().postDelay(new MapAnimationFinishEvent(), 500);
            }
        });
    }

    /**
     * Frames the navigation route bound: the top padding becomes 130 dp plus the full peek height,
     * the bottom padding the peek height alone.
     */
    public void fitRouteBounds() {
        int topPadding = DisplayUtil.dipToPx(130, AppContextHolder.getContext());
        int bottomPadding = DisplayUtil.dipToPx(CarRouteState.fullPeekHeight, AppContextHolder.getContext());

        setTopPadding(topPadding + bottomPadding);
        setBottomPadding(bottomPadding);

        ArrayList<Bundle> bounds = new ArrayList<Bundle>();
        // The navigation manager fills the list and the first bundle is used; an empty list makes
        // get(0) throw IndexOutOfBoundsException.
        BaiduNaviManager.getInstance().getRouteBoundRect(bounds);
        Bundle bundle = bounds.get(0);

        MapBound bound = new MapBound();
        // Both corners are converted from gcj02 to bd09mc before the bound is built.
        Point topRight = CoordinateUtil.gcj02Tobd09mc(bundle.getDouble("left"), bundle.getDouble("top"));
        Point botLeft = CoordinateUtil.gcj02Tobd09mc(bundle.getDouble("right"), bundle.getDouble("bottom"));
        // The corners are recombined from the two converted points: with converted left/top at (1,
        // 10) and right/bottom at (5, 2), leftBottom becomes (1, 2) and rightTop (5, 10).
        Point topLeft = new Point(topRight.getDoubleX(), botLeft.getDoubleY());
        Point botRight = new Point(botLeft.getDoubleX(), topRight.getDoubleY());
        bound.setLeftBottomPt(topLeft);
        bound.setRightTopPt(botRight);

        //find bound to mapStatus.
        mapView.setMapStatus(buildBoundStatus(bound));
    }


    /**
     * Starts from the current status so fields not set here keep their values; unlike the other
     * builders the center is averaged in doubles.
     */
    private MapStatus buildBoundStatus(MapBound bound) {
        MapStatus mapStatus = mapView.getMapStatus();
        float zoom = mapStatus.level;

        if (bound != null) {

            // expandBound changes the bound passed in and returns the same object.
            MapBound tmp = expandBound(bound, SCALE_TOP, SCALE_BOTTOM);

            zoom = mapView.getZoomToBoundF(tmp);

            mapStatus.centerPtX = (tmp.leftBottomPt.getDoubleX()
                    + tmp.rightTopPt.getDoubleX()) / 2.0;
            mapStatus.centerPtY = (tmp.leftBottomPt.getDoubleY()
                    + tmp.rightTopPt.getDoubleY()) / 2.0;
            mapStatus.level = zoom;
        }

        mapStatus.overlooking = 0;
        mapStatus.rotation = 0;
        mapStatus.hasAnimation = 0;

        return mapStatus;
    }

    /**
     * Sets paddings for the car result page, frames the first car route and redraws the car routes
     * on an executor thread with a map style change; the pending flag is raised first so the next
     * clearItsOverlays call does nothing.
     */
    public void showCarRoute() {
        if (!CarRouteState.getInstance().isComeinWithRouteCars()) {
            return;
        }
        // for car
        carRoutePending = true;

        int topViewHeight = 0;
        // Top view height is 30 or 7 dp plus 130 and 40: 200 dp with the yellow bar, 177 dp
        // without.
        if (CarRouteState.getInstance().isCarResultFullviewInYellowBar()) {
            topViewHeight = 30;
        } else {
            topViewHeight = 7 ;
        }
        topViewHeight = topViewHeight + 130 + 40;
        // The stored top padding is the top plus the bottom height, for example 200 +
        // (collapsedPeekHeight + 13) dp, converted to pixels.
        int bottomViewHeight = CarRouteState.collapsedPeekHeight + 13;

        setTopPadding(DisplayUtil
                .dipToPxDefault(topViewHeight + bottomViewHeight));
        setBottomPadding(DisplayUtil.dipToPxDefault(bottomViewHeight));

        RouteSearchManager.getInstance().setCarFocus(0);
        long start = System.currentTimeMillis();
        // set map status.
        MapStatus mapStatus = computeRouteStatus(18);
        long calcBoundTime = System.currentTimeMillis();
        mapView.setMapStatus(mapStatus);
        long endTime = System.currentTimeMillis();
        // Logs how long the bound calculation and setMapStatus took.
        NavLogUtils.e("CalcRoutePanTime",
                "showCarRoute---calc bound time = " + (calcBoundTime - start));
        NavLogUtils.e("CalcRoutePanTime",
                "showCarRoute---setMapStatus time = " + (endTime - calcBoundTime));
        // associate post runnable.
        BMExecutorsManager.CACHED_EXECUTOR_SERVICE.execute(new Runnable() {
            @Override
            public void run() {
                // Checked again on the executor thread, since the state can change after the
                // status was set.
                if (CarRouteState.getInstance().isComeinWithRouteCars()) {
                    //remove map overlay.
                    clearRouteOverlay();
                    //draw car routes.
                    refreshCarRoutes(true, 0);
                } else {
                    //remove old ui.
                    clearRouteOverlay();
                }

                //combine all behavior, send animation stop event.
                BMEventBus.getInstance().postDelay(new MapAnimationFinishEvent(), 500);
            }
        });
    }

    /**
     * currentMode is passed as the route type and segmentIndex as the segment index; the route is
     * focused before the camera moves.
     */
    public void showCarSegment(int index, int segmentIndex, int currentMode, int segCount) {
        if (CarRouteState.getInstance().isComeinWithRouteCars()) {
            focusCarRoute(index);
            animateToSegment(currentMode, segmentIndex, segCount);
        }
    }

    /**
     * clear route overlay.
     */
    public void clearRouteOverlay() {
        // Fetched lazily; if the map view has no RouteOverlay nothing is cleared.
        if (routeOverlay == null) {
            routeOverlay = mapView.getOverlay(RouteOverlay.class);
        }

        if (routeOverlay != null) {
            routeOverlay.clear();
            routeOverlay.SetOverlayShow(false);
            routeOverlay.UpdateOverlay();
        }
    }

    /**
     * 步行段落算路
     */
    public void showWalkSegment(int mode, int segCount) {
        // Both the walk JSON and a walk plan are needed; mode is passed as the segment index for
        // type 9.
        String detail = RouteSearchManager.getInstance().walkJson;
        if (detail == null || detail.equals("")) {
            return;
        }

        WalkPlan walkPlan = WalkRouteUtil.getWalkPlan();

        if (walkPlan != null) {
            showWalkOverlay(detail, WalkRouteUtil.hasIndoorNavi());
            animateToSegment(9, mode, segCount);
        }
    }

    public void showBikeSegment(int mode, int segCount) {
        // The bike overlay is drawn from RouteSearchManager.busJson, and the camera moves as type
        // 25 with mode as the segment index.
        String detail = RouteSearchManager.getInstance().busJson;
        if (detail == null || detail.equals("")) {
            return;
        }

        WalkPlan walkPlan = BikeRouteUtils.getBikePlan();

        if (walkPlan != null) {
            showBikeOverlay(detail);
            animateToSegment(25, mode, segCount);
        }
    }

    /**
     * Frames the whole walk plan and then draws it. Start, end and, when the option has two ends,
     * the first end's point are tested against the bound's top edge; if one lies within 3 units
     * below rightTop y or above it, the top view height grows from 130 to 137 dp and the
     * MODE_ALTERNATE split is used.
     */
    public void showWalkRoute() {
        String detail = RouteSearchManager.getInstance().walkJson;
        if (detail == null || detail.equals("")) {
            return;
        }
        if (WalkRouteUtil.getWalkPlan() == null) {
            return;
        }
        WalkPlan walkPlan = WalkRouteUtil.getWalkPlan();
        MapBound bound = RouteBoundUtil.getWalkPlanBound(walkPlan);

        // Top view height in dp; with the bottom of 163 the top padding is 293 dp, or 300 dp after
        // the adjustment.
        int top = 130;
        int bottom = 163;
        boolean isIcon = false;
        if (walkPlan != null) {
            ArrayList<Point> list = new ArrayList<Point>();
            Point start = WalkRouteUtil.getStartPoint(walkPlan);
            Point end = WalkRouteUtil.getEndPoint(walkPlan);
            list.add(start);
            list.add(end);
            // A second end adds the point decoded from the first end's spt list.
            if (walkPlan.getOption().getEndCount() == 2) {
                Point pt = PBConvertUtil.decryptPointFromArray(walkPlan.getOption().getEnd(0).getSptList());
                list.add(pt);
            }
            // bound is dereferenced here, so the plan must yield a non-null bound.
            WLog.e("walkbound", bound.rightTopPt.toString());
            for (Point point : list) {
                Point temp = null;

                // Points are converted to gcj02 after scaling down by 100000, unless the option
                // states spath type 1, in which case they are copied; any other spath type leaves
                // temp null and the point is skipped.
                if (walkPlan.getOption().hasSpathType()) {
                    if (walkPlan.getOption().getSpathType() == 0) {
                        temp = LocationMgr.getInstance().Coordinate_encryptEx(point.getIntX() / 100000f, point.getIntY() / 100000f, "gcj02");
                    } else if (walkPlan.getOption().getSpathType() == 1) {
                        temp = new Point(point.getIntX(), point.getIntY());
                    }
                } else {
                    temp = LocationMgr.getInstance().Coordinate_encryptEx(point.getIntX() / 100000f, point.getIntY() / 100000f, "gcj02");
                }

                if (temp != null && temp.getIntY() >= (bound.rightTopPt.getIntY() - 3)) {
                    isIcon = true;
                    break;
                } else {
                    WLog.e("walkbound", "temp=" + temp);
                }

            }
        }
        if (isIcon) {
            // 130 + 40 - 33 = 137.
            top = top + 40 - 33;
        }

        WLog.e("walkbound", "isIcon=" + isIcon + ",topViewHeight=" + top);

        setTopPadding(DisplayUtil
                .dipToPxDefault(top + bottom));
        setBottomPadding(DisplayUtil
                .dipToPxDefault(bottom));
        MapStatus mapStatus;
        if (isIcon) {
            mapStatus = computePlanStatus(MODE_ALTERNATE, bound);
        } else {
            mapStatus = computePlanStatus(2, bound);
        }
        // The camera animates before the overlay is drawn; showWalkOverlay resets the route
        // overlays first.
        mapView.animateTo(mapStatus, ANIM_DURATION_LONG);

        showWalkOverlay(detail, WalkRouteUtil.hasIndoorNavi());
    }

    /**
     * Draws the given legs as a route book with busJson as data; resetRouteOverlays clears the
     * route overlays before the tag and data are set.
     */
    public void showWalkRouteBook(ArrayList<WalkPlan> legs) {
        String detail = RouteSearchManager.getInstance().busJson;
        if (detail == null || detail.equals("")) {
            return;
        }

        if (routeOverlay == null) {
            routeOverlay = mapView
                    .getOverlay(RouteOverlay.class);
        }
        resetRouteOverlays();
        if (routeOverlay != null) {
            routeOverlay.setRouteBookTag(legs, RouteOverlay.WalkPlanTag.routebook);
            routeOverlay.setData(detail);
            routeOverlay.SetOverlayShow(true);
            routeOverlay.UpdateOverlay();
        }

    }

    /**
     * Same framing steps as showWalkRoute, but the plan comes from BikeRouteUtils, the bound from
     * getWalkRouteBound and the drawing from showBikeOverlay; start and end points are still read
     * with WalkRouteUtil.
     */
    public void showBikeRoute() {
        String detail = RouteSearchManager.getInstance().busJson;
        if (detail == null || detail.equals("")) {
            return;
        }
        if (BikeRouteUtils.getBikePlan() == null) {
            return;
        }
        WalkPlan walkPlan = BikeRouteUtils.getBikePlan();
        MapBound bound = RouteBoundUtil.getWalkRouteBound(walkPlan);

        int top = 130;
        int bottom = 163;
        boolean isIcon = false;
        if (walkPlan != null) {
            ArrayList<Point> list = new ArrayList<Point>();
            Point start = WalkRouteUtil.getStartPoint(walkPlan);
            Point end = WalkRouteUtil.getEndPoint(walkPlan);
            list.add(start);
            list.add(end);
            if (walkPlan.getOption().getEndCount() == 2) {
                Point pt = PBConvertUtil.decryptPointFromArray(walkPlan.getOption().getEnd(0).getSptList());
                list.add(pt);
            }
            WLog.e("walkbound", bound.rightTopPt.toString());
            for (Point point : list) {
                Point temp = null;

                if (walkPlan.getOption().hasSpathType()) {
                    if (walkPlan.getOption().getSpathType() == 0) {
                        temp = LocationMgr.getInstance().Coordinate_encryptEx(point.getIntX() / 100000f, point.getIntY() / 100000f, "gcj02");
                    } else if (walkPlan.getOption().getSpathType() == 1) {
                        temp = new Point(point.getIntX(), point.getIntY());
                    }
                } else {
                    temp = LocationMgr.getInstance().Coordinate_encryptEx(point.getIntX() / 100000f, point.getIntY() / 100000f, "gcj02");
                }

                if (temp != null && temp.getIntY() >= (bound.rightTopPt.getIntY() - 3)) {
                    isIcon = true;
                    break;
                } else {
                    WLog.e("walkbound", "temp=" + temp);
                }

            }
        }
        if (isIcon) {
            top = top + 40 - 33;
        }

        WLog.e("walkbound", "isIcon=" + isIcon + ",topViewHeight=" + top);

        setTopPadding(DisplayUtil
                .dipToPxDefault(top + bottom));
        setBottomPadding(DisplayUtil
                .dipToPxDefault(bottom));
        MapStatus mapStatus;
        if (isIcon) {
            mapStatus = computePlanStatus(MODE_ALTERNATE, bound);
        } else {
            mapStatus = computePlanStatus(2, bound);
        }
        mapView.animateTo(mapStatus, ANIM_DURATION_LONG);
        showBikeOverlay(detail);
    }

    /**
     * Index -1 means types 10 and 19 return null.
     */
    public MapStatus computeRouteStatus(int mRoutePlan) {
        return computeSegmentStatus(mRoutePlan, -1);
    }

    /**
     * Fits the legs' combined bound into the caller's width and height without expandBound; the
     * center uses integer averaging, and tilt and rotation keep their current values.
     */
    public MapStatus computeWalkStatus(int width, int height, ArrayList<WalkPlan> legs) {

        MapStatus mapStatus = mapView.getMapStatus();

        MapBound bound = RouteBoundUtil.getWalkPlansBound(legs);

        float zoom = mapStatus.level;

        if (bound != null) {
            zoom = mapView.getZoomToBound(bound, width, height);
            mapStatus.centerPtX = (bound.leftBottomPt.getIntX()
                    + bound.rightTopPt.getIntX()) / 2;
            mapStatus.centerPtY = (bound.leftBottomPt.getIntY()
                    + bound.rightTopPt.getIntY()) / 2;
            mapStatus.level = zoom;
        }

        mapStatus.hasAnimation = 0;

        return mapStatus;
    }

    /**
     * Picks a bound by route type: 10 the selected bus route, 18 the focused car route, 9 the walk
     * plan, 19 the intercity route at index, 25 the bike plan. The bound is widened with SCALE_TOP
     * and SCALE_BOTTOM, fitted with getZoomToBoundF and centered by integer averaging; types 10
     * and 19 need a non-negative index.
     */
    private MapStatus computeSegmentStatus(int mRoutePlan, int index) {

        MapBound bound = new MapBound();

        MapStatus mapStatus = mapView.getMapStatus();

        float zoom = mapStatus.level;

        switch (mRoutePlan) {
            case 10:
                if (index < 0) {
                    return null;
                }
                bound = RouteBoundUtil.getBusRouteBound(busResult, index);
                break;
            case 18:
                bound = RouteBoundUtil.getCarsRouteBound(RouteSearchManager.getInstance().getCarFocus());
                break;
            case 9: {
                WalkPlan plan = WalkRouteUtil.getWalkPlan();
                bound = RouteBoundUtil.getWalkPlanBound(plan);
            }
            break;
            case 19:
                if (index < 0) {
                    return null;
                }
                bound = RouteBoundUtil.getBusTransitBound(intercityBus, index);
                break;
            case 25:
                WalkPlan bikePlan = BikeRouteUtils.getBikePlan();
                bound = RouteBoundUtil.getWalkRouteBound(bikePlan);
                break;
            default:
                break;
        }

        if (bound != null) {
            bound = expandBound(bound, SCALE_TOP, SCALE_BOTTOM);
            zoom = mapView.getZoomToBoundF(bound);
            // Integer division: corners at x 3 and 8 give a center x of 5.
            mapStatus.centerPtX = (bound.leftBottomPt.getIntX()
                    + bound.rightTopPt.getIntX()) / 2;
            mapStatus.centerPtY = (bound.leftBottomPt.getIntY()
                    + bound.rightTopPt.getIntY()) / 2;
            mapStatus.level = zoom;
        }
        mapStatus.overlooking = 0;
        mapStatus.rotation = 0;
        mapStatus.hasAnimation = 0;

        return mapStatus;
    }
    /**
     * 按上下比例扩展bound后计算地图状态，mode 为 1 时上边比例较小
     */
    private MapStatus computePlanStatus(int mode, MapBound bound) {

        // The current status is the base, so the level stays unchanged when the bound is null.
        MapStatus mapStatus = mapView.getMapStatus();

        float zoom = mapStatus.level;

        // MODE_ALTERNATE gives the top 0.51 and the bottom 0.52 of the extra height; mode 2 and
        // the default both use 0.53 and 0.52.
        switch (mode) {
            case MODE_ALTERNATE:
                bound = expandBound(bound, 0.51, 0.52);
                WLog.e("walkbound", "SCALE_TOP=0.55,SCALE_BOT=0.52");
                break;
            case 2:
                bound = expandBound(bound, 0.53, 0.52);
                WLog.e("walkbound", "SCALE_TOP=0.53,SCALE_BOT=0.52");
                break;
            default:
                bound = expandBound(bound, 0.53, 0.52);
                WLog.e("walkbound", "SCALE_TOP=0.53,SCALE_BOT=0.52");
                break;
        }

        if (bound != null) {
            zoom = mapView.getZoomToBoundF(bound);
            mapStatus.centerPtX = (bound.leftBottomPt.getIntX()
                    + bound.rightTopPt.getIntX()) / 2;
            mapStatus.centerPtY = (bound.leftBottomPt.getIntY()
                    + bound.rightTopPt.getIntY()) / 2;
            mapStatus.level = zoom;
        }
        mapStatus.overlooking = 0;
        mapStatus.rotation = 0;
        mapStatus.hasAnimation = 0;

        return mapStatus;
    }

    /**
     * Mutates and returns the bound in three steps: grow each side by a tenth of the width or
     * height, reshape it to the aspect of the screen below the top padding, then share the
     * remaining height between top and bottom. Example: 480 by 800 pixels with top padding 320
     * gives k = 480 / 480 = 1.0; a bound 1000 wide and 500 high has kb = 0.5, so the first branch
     * runs with derlty = 1000 - 500 = 500, adding 250 to leftBottom y and subtracting 250 from
     * rightTop y.
     */
    private MapBound expandBound(MapBound bound, double top, double bottom) {
        double dltx = bound.rightTopPt.getDoubleX() - bound.leftBottomPt.getDoubleX();
        double dlty = bound.rightTopPt.getDoubleY() - bound.leftBottomPt.getDoubleY();
        bound.rightTopPt.setDoubleX(bound.rightTopPt.getDoubleX() + dltx / 10.0);
        bound.rightTopPt.setDoubleY(bound.rightTopPt.getDoubleY() + dlty / 10.0);
        bound.leftBottomPt.setDoubleX(bound.leftBottomPt.getDoubleX() - dltx / 10.0);
        bound.leftBottomPt.setDoubleY(bound.leftBottomPt.getDoubleY() - dlty / 10.0);

        /* 按bound -->屏 转换 */
        double k = (screenHeight - getTopPadding()) * 1.0 / screenWidth;
        // kb uses the width and height measured before the tenth was added; a zero width makes it
        // infinite or NaN rather than throwing, since this is double arithmetic.
        double kb = dlty / dltx;
        if (kb <= k) {
            double containy = dltx * k;
            double derlty = containy - dlty;
            bound.leftBottomPt.setDoubleY(bound.leftBottomPt.getDoubleY() + derlty / 2.0);
            bound.rightTopPt.setDoubleY(bound.rightTopPt.getDoubleY() - derlty / 2.0);
        } else {
            // For a taller bound the width is adjusted instead, by the gap between the width
            // matching k and the measured width, split evenly between both x edges.
            double containx = dlty / k;
            double derltx = containx - dltx;
            bound.leftBottomPt.setDoubleX(bound.leftBottomPt.getDoubleX() - derltx / 2.0);
            bound.rightTopPt.setDoubleX(bound.rightTopPt.getDoubleX() + derltx / 2.0);
        }

        /* 进行屏 -- > bound转换 */
        double screenK = screenWidth * 1.0 / screenHeight;
        // Width is measured again because the else branch may have changed it; containy is the
        // full-screen height for that width.
        dltx = bound.rightTopPt.getDoubleX() - bound.leftBottomPt.getDoubleX();
        double containy = dltx / screenK;
        double derlty = containy - (bound.leftBottomPt.getDoubleY() - bound.rightTopPt.getDoubleY());
        // The height difference is applied to leftBottom y with the bottom share and to rightTop y
        // with the top share, for example 0.52 and 0.55 from computeSegmentStatus.
        bound.leftBottomPt.setDoubleY(bound.leftBottomPt.getDoubleY() + derlty * bottom);
        bound.rightTopPt.setDoubleY(bound.rightTopPt.getDoubleY() - derlty * top);

        return bound;
    }

    /**
     * A null data string draws nothing; otherwise the route overlays are reset first and the walk
     * tag carries the indoor flag.
     */
    private void showWalkOverlay(String detail, boolean hasIndoor) {
        if (detail == null) {
            return;
        }
        if (routeOverlay == null) {
            routeOverlay = mapView
                    .getOverlay(RouteOverlay.class);
        }
        resetRouteOverlays();
        if (routeOverlay != null) {
            routeOverlay.setWalkTag(RouteOverlay.WalkPlanTag.walk, hasIndoor);
            routeOverlay.setData(detail);
            routeOverlay.SetOverlayShow(true);
            routeOverlay.UpdateOverlay();
        }
    }

    /**
     * Same steps as showWalkOverlay, but with the bike tag.
     */
    private void showBikeOverlay(String detail) {
        if (detail == null) {
            return;
        }
        if (routeOverlay == null) {
            routeOverlay = mapView
                    .getOverlay(RouteOverlay.class);
        }
        resetRouteOverlays();
        if (routeOverlay != null) {
            routeOverlay.setBikeTag(RouteOverlay.WalkPlanTag.bike);
            routeOverlay.setData(detail);
            routeOverlay.SetOverlayShow(true);
            routeOverlay.UpdateOverlay();
        }
    }

    /**
     * 车段落算路
     *
     * @param isChange  是否切换场景
     * @param carResult 聚焦的路线序号
     */
    private synchronized void refreshCarRoutes(boolean isChange,
                                               int carResult) {
        // The split result replaces RouteSearchManager.carList, which updateRoutes then receives
        // along with the cached Cars.
        CarRoutesSplitter carRouteSplitter = new CarRoutesSplitter();
        RouteSearchManager.getInstance().carList = carRouteSplitter
                .splitRoutes(RouteSearchManager.getInstance().carsResult);
        if (CarRouteState.getInstance().isComeinWithRouteCars()) {
            // The map's ITS overlays are fetched again on each refresh.
            routeOverlays = mapView.getITSRouteOverlays();
            // Exceptions from updateRoutes or updateRoadTypes are caught and dropped, so focus and
            // rendering still run on whatever the provider held before.
            try {
                long start = System.currentTimeMillis();
                carRouteProvider.updateRoutes(loadCars(),
                        RouteSearchManager.getInstance().carList);
                carRouteProvider.updateRoadTypes(carRouteSplitter
                        .getRouteTypeList());
                long end = System.currentTimeMillis();
            } catch (Exception e) {

            }
            // Sections are disabled for a full-route refresh; focusCarRoute enables them for one
            // route.
            carRouteProvider.setFocus(carResult);
            carRouteProvider.disableSection();

            if (routeOverlays != null) {
                // The focused overlay is activated and remembered only when the overlay list
                // reaches that index; the loop then redraws every overlay with its own render
                // data.
                if (routeOverlays.size() > carResult) {
                    activateOverlay(routeOverlays.get(carResult));
                    focusedOverlay = routeOverlays.get(carResult);
                }

                long start = System.currentTimeMillis();
                for (int i = 0; i < routeOverlays.size(); i++) {
                    renderCarOverlay(i);
                }
                long end = System.currentTimeMillis();

                // A scene change also switches the map style mode to 2.
                if (isChange) {
                    RouteSearchUtils2.setMapStyleMode(2);
                }
            }
        }
    }

    /**
     * index must be below routeOverlays.size(); the loop in refreshCarRoutes keeps it there.
     */
    private void renderCarOverlay(int index) {
        ITSRouteOverlay mapOverlay = routeOverlays.get(index);
        String detail = carRouteProvider.getRenderData(index);

        mapOverlay.setData(detail);
        mapOverlay.SetOverlayShow(true);
        mapOverlay.UpdateOverlay();
    }

    /**
     * Keeps an existing focused overlay and fills it from routeOverlays only when it is null and
     * the list reaches index.
     */
    private void ensureFocusOverlay(int index) {
        if (focusedOverlay == null && routeOverlays != null) {
            if (routeOverlays.size() > index) {
                focusedOverlay = routeOverlays.get(index);
            }
        }
    }

    private Cars loadCars() {
        // The Cars message is looked up in ResultCache by the carJson key; a missing entry gives
        // null, and the cast throws ClassCastException if the cached message has another type.
        ResultCache.Item item = ResultCache.getInstance().get(
                RouteSearchManager.getInstance().carJson);
        Cars cars = null;
        if (item != null) {
            cars = (Cars) (item.messageLite);
        }
        return cars;
    }

    /**
     * The first overlay activated records its layer id; after that each overlay is asked to
     * switchLayer with the previous active id, and its own id is recorded only when that returns
     * true.
     */
    private void activateOverlay(ITSRouteOverlay mapOverlay) {
        if (activeLayerId == 0) {
            activeLayerId = mapOverlay.mLayerID;
        } else {
            if (mapOverlay.switchLayer(activeLayerId)) {
                activeLayerId = mapOverlay.mLayerID;
            }
        }
    }

    public void setDrawEnabled(boolean enable) {
        drawEnabled = enable;
    }

    public boolean isDrawEnabled() {
        return drawEnabled;
    }

    /**
     * called by car route
     */
    public synchronized void showCarRouteWithPadding(int carResult, int top, int bottom) {
        // Draws one car route with explicit paddings: split routes, set focus, frame with
        // computeCarStatus, update the provider, then write the route's render data into its
        // overlay. carResult must be below the overlay count, since get is not range-checked here.
        CarRoutesSplitter carRouteSplitter = new CarRoutesSplitter();
        RouteSearchManager.getInstance().carList = carRouteSplitter
                .splitRoutes(RouteSearchManager.getInstance().carsResult);
        //设置padding

        int topViewHeight = DisplayUtil.dipToPx(top, AppContextHolder.getContext());
        // top and bottom are dp values converted to pixels for expandBoundWithPadding; unlike
        // showCarRoute they are not stored in the padding fields.
        int bottomViewHeight = DisplayUtil.dipToPx(bottom, AppContextHolder.getContext());
        // Focus is set before computeCarStatus, which frames the route at getCarFocus.
        RouteSearchManager.getInstance().setCarFocus(carResult);
        MapStatus mapStatus = computeCarStatus(topViewHeight, bottomViewHeight);
        mapView.setMapStatus(mapStatus);
        carRouteProvider.updateRoutes(loadCars(),
                RouteSearchManager.getInstance().carList);
        carRouteProvider.updateRoadTypes(carRouteSplitter.getRouteTypeList());
        carRouteProvider.setFocus(carResult);
        // The overlay list is fetched only when no earlier call has stored it.
        if (routeOverlays == null) {
            routeOverlays = mapView.getITSRouteOverlays();
        }

        if (routeOverlays != null) {
            ITSRouteOverlay itsRouteOverlay = routeOverlays.get(carResult);
            String detail = carRouteProvider.getRenderData(carResult);
            itsRouteOverlay.setData(detail);
            itsRouteOverlay.SetOverlayShow(true);
            itsRouteOverlay.UpdateOverlay();
        }
    }

    /**
     * With car routes present or a route result ready, projection uses the provider's routes;
     * otherwise the car result is parsed from the navigation route planner's protobuf and
     * projected directly.
     */
    public String getRouteProjection(int mCarResult) {
        if (CarRouteState.getInstance().isComeinWithRouteCars() ||
                CarRouteUtil.isRouteResultReady()) {
            return carRouteProvider.getProjectionPaths(mCarResult);
        } else {
            byte[] carRoute = BNRoutePlaner.getInstance().getRoutePlanResultMapProtoBuf(1);
            Cars cars = CarRouteUtil.parseCars(carRoute);
            return carRouteProvider.getProjectionPaths(cars, mCarResult);
        }

    }

    /**
     * The path of a walk (type 9) or bike (type 25) plan for a projection request: one JSON array
     * of x,y map coordinates per step, separated by commas and without enclosing brackets. Steps
     * without a path are left out; an empty plan gives "".
     */
    public String buildRouteParams(int type, WalkPlan walkPlan) {
        StringBuilder sb = new StringBuilder();
        for (WalkPlan.Routes.Legs.Steps step : WalkRouteUtil.getWalkSteps(walkPlan)) {
            // Null steps and steps without a path are skipped; a step whose path yields no points
            // is dropped by the length check below, so no empty brackets appear.
            if (step == null || step.getSpathCount() == 0) {
                continue;
            }
            ComplexPt path = ComplexPt.createComplexPt(step.getSpathList());
            StringBuilder stepPath = new StringBuilder();
            // A path may hold several parts; their points are joined into one flat x,y list.
            // Example: points (1,2) and (3,4) in one step and (5,6) in the next give
            // "[1,2,3,4],[5,6]".
            for (List<Point> part : path.mGeoPt) {
                for (Point pt : part) {
                    if (stepPath.length() > 0) {
                        stepPath.append(',');
                    }
                    stepPath.append(pt.getIntX()).append(',').append(pt.getIntY());
                }
            }
            if (stepPath.length() == 0) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append('[').append(stepPath).append(']');
        }
        return sb.toString();
    }

    /**
     * Returns outX and outY from the JSON the map controller gives for the projection paths; null
     * input, an empty reply, a missing key or bad JSON give null.
     */
    public Bundle parseProjectionPoint(String projectionPaths) {
        if (projectionPaths == null) {
            return null;
        }

        String jsonStr = mapView.getController().getProjectionPt(projectionPaths);

        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }

        Bundle bundle = null;
        try {
            bundle = new Bundle();
            JSONObject jsonObj = new JSONObject(jsonStr);
            bundle.putDouble("outX", jsonObj.getDouble("outX"));
            bundle.putDouble("outY", jsonObj.getDouble("outY"));
        } catch (Exception e) {
            bundle = null;
        }
        return bundle;
    }

    /**
     * called by car route.
     *
     * @param topHeight   top view top.
     * @param bottomHight bottom inset.
     * @return mapStatus.
     */
    private MapStatus computeCarStatus(int topHeight, int bottomHight) {

        MapBound bound = new MapBound();
        MapStatus mapStatus = mapView.getMapStatus();
        float zoom = mapStatus.level;

        // Frames the focused car route with expandBoundWithPadding, using the pixel heights passed
        // in; a null bound leaves center and zoom unchanged.
        bound = RouteBoundUtil.getCarsRouteBound(RouteSearchManager.getInstance().getCarFocus());
        if (bound != null) {
            bound = expandBoundWithPadding(bound, topHeight, bottomHight);
            zoom = mapView.getZoomToBoundF(bound);
            mapStatus.centerPtX = (bound.leftBottomPt.getIntX()
                    + bound.rightTopPt.getIntX()) / 2;
            mapStatus.centerPtY = (bound.leftBottomPt.getIntY()
                    + bound.rightTopPt.getIntY()) / 2;
            mapStatus.level = zoom;
        }
        mapStatus.overlooking = 0;
        mapStatus.rotation = 0;
        mapStatus.hasAnimation = 0;

        return mapStatus;
    }

    /**
     * Builds the projection string with a new provider: type 25 uses BikeRouteProvider, type 9
     * WalkRouteProvider with false, and other types return null.
     */
    public String buildProjectionPaths(int routePlan, WalkPlan plan) {
        String ret = null;

        RenderProvider provider = null;
        if (routePlan == 25) {
            provider = new BikeRouteProvider(plan);
            ret = ((BikeRouteProvider) provider).getProjectionPaths();
        } else if (routePlan == 9) {
            provider = new WalkRouteProvider(plan, false);
            ret = ((WalkRouteProvider) provider).getProjectionPaths();
        }

        return ret;
    }

    /**
     * Same first two steps as expandBound, but the aspect subtracts the passed top and bottom
     * pixels instead of topPadding, and the last step uses fixed shares: leftBottom y moves by
     * -0.25 times the height difference and rightTop y by +0.1 times it. Example: 1080 by 1920
     * with top 400 and bottom 300 gives k = (1920 - 700) / 1080, about 1.13.
     */
    private MapBound expandBoundWithPadding(MapBound bound, int top, int bottom) {
        double dltx = bound.rightTopPt.getDoubleX() - bound.leftBottomPt.getDoubleX();
        double dlty = bound.rightTopPt.getDoubleY() - bound.leftBottomPt.getDoubleY();
        bound.rightTopPt.setDoubleX(bound.rightTopPt.getDoubleX() + dltx / 10.0);
        bound.rightTopPt.setDoubleY(bound.rightTopPt.getDoubleY() + dlty / 10.0);
        bound.leftBottomPt.setDoubleX(bound.leftBottomPt.getDoubleX() - dltx / 10.0);
        bound.leftBottomPt.setDoubleY(bound.leftBottomPt.getDoubleY() - dlty / 10.0);

        /* 按bound -->屏 转换 */
        double k = (screenHeight - ((top + bottom) * 1.0)) * 1.0 / screenWidth;
        double kb = dlty / dltx;
        if (kb <= k) {
            double containy = dltx * k;
            double derlty = containy - dlty;
            bound.leftBottomPt.setDoubleY(bound.leftBottomPt.getDoubleY() + derlty / 2.0);
            bound.rightTopPt.setDoubleY(bound.rightTopPt.getDoubleY() - derlty / 2.0);
        } else {
            double containx = dlty / k;
            double derltx = containx - dltx;
            bound.leftBottomPt.setDoubleX(bound.leftBottomPt.getDoubleX() - derltx / 2.0);
            bound.rightTopPt.setDoubleX(bound.rightTopPt.getDoubleX() + derltx / 2.0);
        }

        /* 进行屏 -- > bound转换 */
        double screenK = screenWidth * 1.0 / screenHeight;
        dltx = bound.rightTopPt.getDoubleX() - bound.leftBottomPt.getDoubleX();
        double containy = dltx / screenK;
        double derlty = containy - (bound.leftBottomPt.getDoubleY() - bound.rightTopPt.getDoubleY());
        bound.leftBottomPt.setDoubleY(bound.leftBottomPt.getDoubleY() - 0.25 * derlty);
        bound.rightTopPt.setDoubleY(bound.rightTopPt.getDoubleY() + 0.1 * derlty);

        return bound;
    }

    // 车段落切换focus，聚焦到对应路线
    public synchronized void focusCarRoute(int index) {
        // carsResult is split again only when no car routes exist for the current focus; sections
        // are then enabled for index before the focus moves there.
        if (!RouteBoundUtil.hasCarRoutes(RouteSearchManager.getInstance().getCarFocus())) {
            CarRoutesSplitter carRouteSplitter = new CarRoutesSplitter();
            RouteSearchManager.getInstance().carList = carRouteSplitter
                    .splitRoutes(RouteSearchManager.getInstance().carsResult);
        }
        if (CarRouteState.getInstance().isComeinWithRouteCars()) {
            carRouteProvider.updateRoutes(loadCars(),
                    RouteSearchManager.getInstance().carList);
            carRouteProvider.enableSection(index);
            carRouteProvider.setFocus(index);
            // The index's render data goes into the focused overlay, which ensureFocusOverlay
            // leaves unchanged if it is already set.
            ensureFocusOverlay(index);
            if (focusedOverlay != null) {
                focusedOverlay.setData(
                        carRouteProvider.getRenderData(index));
                focusedOverlay.SetOverlayShow(true);
                focusedOverlay.UpdateOverlay();
            }
        }
    }

    public synchronized void focusCarSegment(int index) {
        if (CarRouteState.getInstance().isComeinWithRouteCars()) {
            ensureFocusOverlay(index);
            // 不是同一份数据就不切
            if (focusedOverlay != null && isTrafficUnchanged(index)) {
                // Redrawing needs a focused overlay and a traffic digest that still matches the
                // provider's; unlike focusCarRoute the focus is set before sections are enabled.
                carRouteProvider.updateRoutes(loadCars(),
                        RouteSearchManager.getInstance().carList);
                carRouteProvider.setFocus(index);
                carRouteProvider.enableSection(index);
                focusedOverlay.setData(
                        carRouteProvider.getRenderData(index));
                focusedOverlay.SetOverlayShow(true);
                focusedOverlay.UpdateOverlay();
            }
        }
    }

    // 下栏直接切换车路线
    public synchronized void selectCarRoute(int index) {
        // Splits the cached Cars from loadCars rather than carsResult; routeOverlays must already
        // be set by refreshCarRoutes or showRouteData, since it is read without a null check.
        CarRoutesSplitter mCarPlanSplitter = new CarRoutesSplitter();
        RouteSearchManager.getInstance().carList = mCarPlanSplitter
                .splitRoutes(loadCars());
        if (CarRouteState.getInstance().isComeinWithRouteCars()) {
            // 不是同一份数据就不切
            if (routeOverlays.size() > index && isTrafficUnchanged(index)) {
                carRouteProvider.updateRoutes(loadCars(),
                        RouteSearchManager.getInstance().carList);
                carRouteProvider.setFocus(index);
                // Sections are disabled, as in refreshCarRoutes, before the selected route is
                // redrawn.
                carRouteProvider.disableSection();

                ITSRouteOverlay mapOverlay = routeOverlays.get(index);
                String detail = carRouteProvider.getRenderData(index);
                mapOverlay.setData(detail);
                mapOverlay.SetOverlayShow(true);
                mapOverlay.UpdateOverlay();
            }
        }
    }

    /**
     * Compares the digest of the traffic at index in the cached result with the id the provider
     * holds; no cars, no content or an index past the traffic count gives false, and two null
     * strings count as equal under TextUtils.equals.
     */
    private boolean isTrafficUnchanged(int index) {
        Cars cars = loadCars();

        if (cars != null && cars.hasContent()
                && cars.getContent().getTrafficsCount() > index) {
            String current = cars.getContent().getTraffics(index).getDigest();
            String old = carRouteProvider.getTrafficId(index);
            return TextUtils.equals(current, old);
        } else {
            return false;
        }
    }

    /**
     * A null data string draws nothing; the bus index check reads the selectedBusIndex field while
     * the overlay gets the index argument.
     */
    private void showBusOverlay(String detail, int index) {
        if (detail == null) {
            return;
        }
        if (routeOverlay == null) {
            routeOverlay = mapView
                    .getOverlay(RouteOverlay.class);
        }
        // The reset also clears the ITS overlays (unless a car draw is pending), the bus labels
        // and the recommend overlay before the bus data is set.
        resetRouteOverlays();
        if (selectedBusIndex >= 0 && routeOverlay != null) {
            routeOverlay.setBusRouteIndex(index);
        }

        if (routeOverlay != null) {
            routeOverlay.setData(detail);
            routeOverlay.SetOverlayShow(true);
            routeOverlay.UpdateOverlay();
        }

    }

    public void showPoiResult(PoiResult poiResult) {
        if (poiResult != null) {
            // Looks the POI overlay up through MapViewFactory rather than the stored view and
            // passes the result to it as serialized protobuf bytes.
            RoutePoiOverlay routePoiOverlay = MapViewFactory
                    .getInstance().getMapView()
                    .getOverlay(RoutePoiOverlay.class);
            if (routePoiOverlay != null) {
                routePoiOverlay.setPbData(poiResult.toByteArray());
                routePoiOverlay.SetOverlayShow(true);
                routePoiOverlay.UpdateOverlay();
            }
        }
    }

    public void focusPoi(int index) {
        RoutePoiOverlay routePoiOverlay = MapViewFactory
                .getInstance().getMapView()
                .getOverlay(RoutePoiOverlay.class);
        if(routePoiOverlay != null){
            // Focus at index is set with true; no UpdateOverlay call follows here.
            routePoiOverlay.setFocus(index, true);
        }
    }

    public void clearPoi() {
        RoutePoiOverlay routePoiOverlay = MapViewFactory
                .getInstance().getMapView()
                .getOverlay(RoutePoiOverlay.class);
        if (routePoiOverlay != null) {
            routePoiOverlay.clear();
            routePoiOverlay.SetOverlayShow(false);
            routePoiOverlay.UpdateOverlay();
        }
    }

    public boolean isPoiShowing() {
        RoutePoiOverlay routePoiOverlay = MapViewFactory
                .getInstance().getMapView()
                .getOverlay(RoutePoiOverlay.class);
        // A missing overlay counts as not showing.
        if (routePoiOverlay != null) {
            return routePoiOverlay.IsOverlayShow();
        }
        return false;
    }

    public void clearCarPending() {
        carRoutePending = false;
    }

    public void resetRouteOverlays() {
        // ITS overlays are cleared before the pending flag drops, so the first reset after
        // showCarRoute keeps the car routes unless clearCarPending ran, and the next reset clears
        // them.
        clearItsOverlays();
        clearRouteOverlay();
        clearBusOverlays();
        BusRouteRecommendModel.getInstance().hideOverlay();
        carRoutePending = false;
    }

    public void clearItsOverlays() {
        // Skipped entirely while a car draw is pending; null entries in the list are passed over.
        if (!carRoutePending) {
            List<ITSRouteOverlay> itsOverlays = mapView.getITSRouteOverlays();
            if (itsOverlays != null && itsOverlays.size() != 0) {
                for (int i = 0; i < itsOverlays.size(); i++) {
                    ITSRouteOverlay itsOverlay = itsOverlays.get(i);
                    if(itsOverlay != null){
                        itsOverlay.clear();
                        itsOverlay.SetOverlayShow(false);
                        itsOverlay.UpdateOverlay();
                    }
                }
            }
        }
    }

    public void clearBusOverlays() {
        // Clears the station label overlay and removes the layer manager's items; unlike
        // showPopupItems no refresh is requested.
        BusStationLabelOverlay labeleOverlay =
                mapView.getOverlay(BusStationLabelOverlay.class);
        if (labeleOverlay != null) {
            labeleOverlay.clear();
            labeleOverlay.SetOverlayShow(false);
            labeleOverlay.UpdateOverlay();
        }
        RouteLayerManager manager = RouteLayerManager.getInstance();
        if (manager != null) {
            manager.removeAll();
        }
    }

    private InnerOverlay getInnerOverlay(int overlayId) {
        InnerOverlay result = null;
        // Lookup and cast are wrapped so that any exception, including a wrong overlay type, gives
        // null.
        try {
            result = (InnerOverlay) MapViewFactory.getInstance().getMapView()
                    .getOverlay(overlayId);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 判断当前overlay在地图上是否显示
     */
    public boolean isOverlayShowing(int overlayId) {
        // Logs the result either way; a missing overlay counts as not showing.
        InnerOverlay inOverlay = getInnerOverlay(overlayId);
        boolean showing = false;
        if (inOverlay != null) {
            showing = inOverlay.IsOverlayShow();
            NavLogUtils.e("DrawRouteUtil", "isOverlayShowing: --> showing: " + showing + ", overlay: " + inOverlay);
        } else {
            showing = false;
            NavLogUtils.e("DrawRouteUtil", "isOverlayShowing: --> showing: " + showing + ", mapOverlayId: " + overlayId);
        }
        return showing;
    }

    /**
     * 控制overlay显示
     */
    public void setOverlayVisible(int overlayId, boolean isVisible) {
        // Unknown ids are ignored.
        InnerOverlay inOverlay = getInnerOverlay(overlayId);
        if (inOverlay != null) {
            inOverlay.SetOverlayShow(isVisible);
            inOverlay.UpdateOverlay();
        }
    }

    /**
     * Moves the camera, then focuses segment index - 1; for type 18 setRouteFocus adds 1 back, so
     * segment 3 focuses 3 on the car overlay and 2 on the RouteOverlay.
     */
    public void focusSegment(final int mRoutePlan, int index, int toCount) {
        animateToSegment(mRoutePlan, index, toCount);
        setRouteFocus(mRoutePlan, previousSegment(index), true);
    }

    /**
     * 路段缩放
     */
    private int animateToSegment(final int mRoutePlan, int index, int toCount) {
        // Returns -2 without a map view or usable bus or intercity data, and returns a negative
        // index unchanged without moving; otherwise it returns index. The first and last segments
        // center on an end point at zoom 18, a car route's second-to-last also uses
        // computeCarSegmentStatus, and a middle segment is fitted to the path of step index - 1
        // (step index for cars).
        ComplexPt cp = null;
        MapStatus mapStatus = null;

        if (mapView == null) {
            return -2;
        }

        if (index < 0) {
            return index;
        }

        mapStatus = mapView.getMapStatus();
        // Example with toCount 5: segments 0 and 4 take this branch, segment 3 of a car route
        // takes the next one, and the remaining middle segments fit a step path.
        if (index == 0 || index == toCount - 1) {
            switch (mRoutePlan) {
                case 10:
                    mapStatus = computeBusSegmentStatus(busResult, index);
                    break;
                case 18:
                    mapStatus = computeCarSegmentStatus(index);
                    break;
                case 19:
                    mapStatus = computeBusSegmentStatus(intercityBus, index);
                    break;
                // Other types center on the search's start node for index 0 and on its end node
                // otherwise.
                default:
                    mapStatus = computeRouteSearchStatus(index);
                    break;
            }
            mapView.animateTo(mapStatus, ANIM_DURATION_SHORT);
        } else if (index == toCount - 2
                && mRoutePlan == 18) {
            // Index is not 0 here, so computeCarSegmentStatus centers on the end of the last step.
            mapStatus = computeCarSegmentStatus(index);
            mapView.animateTo(mapStatus, ANIM_DURATION_SHORT);
        } else {
            float zoomLevel = DEFAULT_ZOOM_LEVEL;
            switch (mRoutePlan) {
                case 25: {
                    WalkPlan bikPlan = BikeRouteUtils.getBikePlan();
                    if (bikPlan != null) {
                        List<WalkPlan.Routes.Legs.Steps> steps = BikeRouteUtils.getSteps(bikPlan);
                        // Segment index maps to step index - 1, so valid middle indices run from 1
                        // to the step count.
                        if (steps != null && index >= 1 && index <= steps.size()) {
                            cp = ComplexPt.createComplexPt(steps.get(previousSegment(index))
                                    .getSpathList());
                        }
                        break;
                    }
                }
                // 骑行方案为空时继续按步行方案处理
                case 9: {
                    WalkPlan plan = WalkRouteUtil.getWalkPlan();
                    if (plan != null) {
                        List<Object> legs = WalkRouteUtil.getAllSteps(plan);
                        if (legs != null && index >= 1 && index <= legs.size()) {

                            // Walk legs can mix outdoor and indoor steps; an indoor step is drawn
                            // by showIndoorStep, its floor opened, and the method returns without
                            // the animation below.
                            Object leg = legs.get(previousSegment(index));
                            if(leg instanceof WalkPlan.Routes.Legs.Steps){
                                cp = ComplexPt.createComplexPt(
                                        ((WalkPlan.Routes.Legs.Steps) leg).getSpathList());
                            } else if (leg instanceof IndoorNavi.Routes.Legs.Steps) {
                                String floorid = ((IndoorNavi.Routes.Legs.Steps) leg).getFloorid();
                                String buildingid = ((IndoorNavi.Routes.Legs.Steps) leg).getBuildingid();

                                RouteMapController controller = RouteMapController.getInstance();
                                controller.showIndoorStep((IndoorNavi.Routes.Legs.Steps) leg);

                                WalkRouteUtil.openIndoorFloor(floorid, buildingid);

                                return index;
                            }
                        }
                    }
                    break;
                }
                case 19: {
                    if (intercityBus == null) {
                        return -2;
                    }
                    Bus.Routes route = null;
                    // The intercity path comes from RouteSearchManager.getPaths, once the route at
                    // selectedBusIndex exists.
                    if (intercityBus.getRoutesCount() > selectedBusIndex) {
                        route = intercityBus.getRoutes(selectedBusIndex);
                    }
                    if (route != null) {
                        List<ComplexPt> paths = RouteSearchManager.getInstance().getPaths();
                        if (paths != null && index >= 1 && index <= paths.size()) {
                            cp = paths.get(previousSegment(index));
                        }
                    }
                    break;
                }
                case 10: {
                    // selectedBusIndex must name an existing route; otherwise -2 is returned.
                    if (busResult == null || busResult.getRoutesCount() == 0
                            || selectedBusIndex >= busResult.getRoutesList().size()) {
                        return -2;
                    }
                    Bus.Routes _routes = busResult.getRoutesList()
                            .get(selectedBusIndex);
                    if (_routes != null) {
                        // Only the first leg is used, and of each step its first sub-step's path.
                        List<Bus.Routes.Legs.Steps> steps = _routes.getLegs(0)
                                .getStepsList();
                        if (index >= 1 && index <= steps.size()) {
                            cp = ComplexPt.createComplexPt(steps
                                    .get(previousSegment(index)).getStep(0)
                                    .getSpathList());
                        }
                    }
                    break;
                }
                case 18:
                    if (RouteBoundUtil.hasCarRoutes(
                            RouteSearchManager.getInstance().getCarFocus())) {
                        Car.Routes car_route = CarRouteUtil
                                .getCarRoute(RouteSearchManager
                                        .getInstance().getCarFocus());
                        if (car_route != null) {
                            List<Car.Routes.Legs.Steps> steps = new ArrayList<Car.Routes.Legs.Steps>();
                            // Steps of every leg are concatenated; unlike the other types the step
                            // at index itself is used, so index must be between 1 and the count
                            // minus 1.
                            for (Car.Routes.Legs leg : car_route.getLegsList()) {
                                steps.addAll(leg.getStepsList());
                            }
                            if (steps != null && index >= 1 && index < steps.size()) {
                                cp = ComplexPt.createComplexPt(steps.get(index)
                                        .getSpathList());
                            }
                        }
                    }
                    break;
                default:
                    // no op.
                    break;
            }

            MapBound bound = new MapBound();
            /*
            * 当规划路径为步行模式时，将坐标系统设定为gcj02
            */
            if (index == 0 || index == toCount - 1) {
                zoomLevel = FOCUS_ZOOM_LEVEL;
            } else {
                if (cp != null) {
                    if (9 == mRoutePlan
                            || 25 == mRoutePlan) {
                        // Walk and bike paths may need gcj02 conversion, done by fillSegmentBound;
                        // other types copy the path's corners directly.
                        fillSegmentBound(mRoutePlan, cp, bound);
                    } else {
                        bound.leftBottomPt.setIntX(cp.mLL.getIntX());
                        bound.leftBottomPt.setIntY(cp.mLL.getIntY());
                        bound.rightTopPt.setIntX(cp.mRu.getIntX());
                        bound.rightTopPt.setIntY(cp.mRu.getIntY());
                    }
                }

                if (bound != null && cp != null) {
                    // The bound is fitted to the whole screen, not the padded area, and the center
                    // uses integer averaging; without a path the current center stays.
                    zoomLevel = mapView.getZoomToBound(bound, screenWidth, screenHeight);
                    mapStatus.centerPtX = (bound.leftBottomPt.getIntX()
                            + bound.rightTopPt.getIntX()) / 2;
                    mapStatus.centerPtY = (bound.leftBottomPt.getIntY()
                            + bound.rightTopPt.getIntY()) / 2;
                }

                // Example: a fit of 15.7 becomes 15.3 and the cast below gives 15; with no path,
                // 12 becomes 11.6 and then 11.
                zoomLevel = zoomLevel > 4 ? (float) (zoomLevel - 0.4) : zoomLevel;
            }
            mapStatus.level = (int) zoomLevel;

            mapView.animateTo(mapStatus, ANIM_DURATION_SHORT);
        }

        return index;
    }

    /**
     * Leaves the bound untouched when the plan or its option is missing; spath type 1 or an
     * indoor-only route copy the corners, otherwise both corners are scaled down by 100000 and
     * converted to gcj02.
     */
    private void fillSegmentBound(int mRoutePlan, ComplexPt cp, MapBound bound) {
        WalkPlan plan = null;
        if (9 == mRoutePlan) {
            plan = WalkRouteUtil.getWalkPlan();
        } else if (25 == mRoutePlan) {
            plan = BikeRouteUtils.getBikePlan();
        }

        if (plan != null && plan.getOption() != null) {
            if (plan.getOption().hasSpathType() && plan.getOption().getSpathType() == 1
                    || WalkRouteUtil.isIndoorOnly()) {
                bound.leftBottomPt.setIntX(cp.mLL.getIntX());
                bound.leftBottomPt.setIntY(cp.mLL.getIntY());
                bound.rightTopPt.setIntX(cp.mRu.getIntX());
                bound.rightTopPt.setIntY(cp.mRu.getIntY());
            } else {
                Point ll = LocationMgr.getInstance().Coordinate_encryptEx(cp.mLL.getIntX() / 100000f,
                        cp.mLL.getIntY() / 100000f, "gcj02");
                Point ru = LocationMgr.getInstance().Coordinate_encryptEx(cp.mRu.getIntX() / 100000f,
                        cp.mRu.getIntY() / 100000f, "gcj02");
                bound.leftBottomPt.setIntX(ll.getIntX());
                bound.leftBottomPt.setIntY(ll.getIntY());
                bound.rightTopPt.setIntX(ru.getIntX());
                bound.rightTopPt.setIntY(ru.getIntY());
            }
        }
    }

    /**
     * Fetches the ITS overlays into routeOverlays again and writes the data into the one at the
     * index; an index beyond the list is ignored.
     */
    public void showRouteData(final int routeOverlayIndex, String detail) {
        routeOverlays = mapView.getITSRouteOverlays();
        if (routeOverlays != null && routeOverlays.size() > routeOverlayIndex) {
            ITSRouteOverlay itsRouteOverlay = routeOverlays.get(routeOverlayIndex);
            itsRouteOverlay.setData(detail);
            itsRouteOverlay.SetOverlayShow(true);
            itsRouteOverlay.UpdateOverlay();
        }
    }

    /** New render data (for example a changed highlight) for the route overlay at index. */
    public void updateRenderData(int routeOverlayIndex, String detail) {
        showRouteData(routeOverlayIndex, detail);
    }

    /**
     * Removing before re-adding keeps a single entry for the overlay in the map's list, including
     * on the first call, where it was just added.
     */
    public void showItemOverlay(List<OverlayItem> _items) {
        if (itemOverlay == null) {
            itemOverlay = new ItemizedOverlay(null, mapView);
            mapView.addOverlay(itemOverlay);
        }
        if (mapView.getOverlays().contains(itemOverlay)) {
            mapView.removeOverlay(itemOverlay);
        }
        itemOverlay.removeAll();
        itemOverlay.addItem(_items);
        mapView.addOverlay(itemOverlay);

    }

    /**
     * Takes the overlay out of the map's list; its items stay until the next showItemOverlay.
     */
    public void removeItemOverlay() {
        mapView.removeOverlay(itemOverlay);
    }

    public void showTapOverlay(
            ArrayList<OverlayItem> items, BaiduMapItemizedOverlay.OnTapListener
            onTapListner) {
        if (tapOverlay == null) {
            tapOverlay = BaiduMapItemizedOverlay.getInstance();
            mapView.addOverlay(tapOverlay);
        }
        if (mapView.getOverlays().contains(tapOverlay)) {
            mapView.removeOverlay(tapOverlay);
        }
        tapOverlay.removeAll();
        tapOverlay.addItem(items);
        // The listener is replaced on each call, and a null argument clears it.
        if (onTapListner != null) {
            tapOverlay.setOnTapListener(onTapListner);
        } else {
            tapOverlay.setOnTapListener(null);
        }
        mapView.addOverlay(tapOverlay);

    }

    public void addBaseMapLayer() {
        MapController mMapController;
        AppBaseMap mBaseMap;
        if (mapView != null) {
            mMapController = mapView.getController();
            if (mMapController != null) {
                mBaseMap = mMapController.getBaseMap();
                CustomHolder customHolder = CustomHolder.getInstance();
                // Registers a layer with the base map using the holder's update type and stores
                // the id on the holder; a nonzero id is then shown and updated.
                customHolder.mLayerID = mBaseMap.AddLayer(customHolder.getUpdateType(), 0, "item");
                if (customHolder.mLayerID != 0) {
                    mBaseMap.ShowLayers(customHolder.mLayerID, true);
                    mBaseMap.UpdateLayers(customHolder.mLayerID);
                }
            }
        }
    }
    
    // get current zoom level.
    public int getZoomLevelInt() {
        // The zoom level is truncated, so 15.8 gives 15.
        return (int)mapView.getZoomLevel();
    }

    public void showSecondOverlay(ArrayList<OverlayItem> items) {
        if (secondItemOverlay == null) {
            secondItemOverlay = CustomHolder.getInstance();
            mapView.addOverlay(secondItemOverlay);
        }
        if (mapView.getOverlays().contains(secondItemOverlay)) {
            mapView.removeOverlay(secondItemOverlay);
        }
        secondItemOverlay.removeAll();
        secondItemOverlay.addItem(items);
        mapView.addOverlay(secondItemOverlay);
    }

    /**
     * scale distance of the current zoom level
     */
    public double getScaleDistance() {
        double dis = 0;
        if (mapView != null) {
            // convert gis distance
            int level = getZoomLevelInt();
            // Scale distance for the truncated zoom level; 0 when there is no map view.
            dis = MapController.getScaleDis(level);
        }
        return dis;
    }

    // 注意index必须小于secondItemOverlay add的个数
    public OverlayItem getSecondOverlayItem(int index) {
        return secondItemOverlay != null ? secondItemOverlay.getItem(index) : null;
    }

    public void clearSecondOverlay() {
        if (secondItemOverlay != null) {
            // Resets and empties the overlay but leaves it in the map's overlay list.
            secondItemOverlay.reset();
            secondItemOverlay.removeAll();
        }
    }

    /**
     * 清除Poi点击覆盖物
     */
    public void clearTapOverlay() {
        if (tapOverlay != null) {
            tapOverlay.removeAll();
        }
    }

    public void hideTapOverlay() {
        if (tapOverlay != null) {
            // Hides the overlay before removing its items; clearTapOverlay only removes items.
            tapOverlay.hide();
            tapOverlay.removeAll();
        }
    }

    public OverlayItem getTapOverlayItem(int index) {
        return tapOverlay != null ? tapOverlay.getItem(index) : null;
    }

    /**
     * title must be non-null; items are compared by title in order and the first match returns
     * true.
     */
    public boolean hasTapItemTitle(String title) {
        if (tapOverlay != null) {
            for (int i = 0; i < tapOverlay.getAllItem().size(); i++) {
                if (title.equals(tapOverlay.getItem(i).getTitle())) {
                    return true;
                }
            }
        }

        return false;
    }

    public void animateToBound(MapBound tmp) {
        if (tmp != null) {
            MapStatus mapStatus = mapView.getMapStatus();
            // Zoom is fitted to the full screen and clamped: 4 or below becomes 4, 21 or above
            // becomes 21, and in between 0.4 is subtracted, so 15 becomes 14.6 and stays
            // fractional.
            float zoom = mapView.getZoomToBound(tmp, screenWidth, screenHeight);

            mapStatus.centerPtX = (tmp.leftBottomPt.getIntX() + tmp.rightTopPt.getIntX()) / 2;
            mapStatus.centerPtY = (tmp.leftBottomPt.getIntY() + tmp.rightTopPt.getIntY()) / 2;

            if (zoom <= 4) {
                zoom = 4;
            } else if (zoom >= 21) {
                zoom = 21;
            } else {
                zoom = (float) (zoom - 0.4);
            }

            mapStatus.level = zoom;

            mapView.animateTo(mapStatus, ANIM_DURATION_SHORT);
        }
    }

    public void animateToPoint(float zoom, Point ptTarget) {
        MapStatus mapStatus = mapView.getMapStatus();
        // The target's integer coordinates become the center; the zoom is used as given.
        mapStatus.centerPtX = ptTarget.getIntX();
        mapStatus.centerPtY = ptTarget.getIntY();

        mapStatus.level = zoom;

        mapView.animateTo(mapStatus, ANIM_DURATION_SHORT);
    }

    private MapStatus computeRouteSearchStatus(int index) {
        MapStatus mapStatus = mapView.getMapStatus();

        CommonSearchParam mRouteSearchParam = new CommonSearchParam();
        mRouteSearchParam.copy(
                RouteSearchController.getInstance().getRouteSearchParam());
        if (mRouteSearchParam != null) {
            // A start or end node without a valid point leaves the current center; index 0 uses
            // the start node and any other index the end node.
            if (index == 0) {
                if (mRouteSearchParam.mStartNode != null &&
                        RouteSearchUtils2.isValidPoint(mRouteSearchParam.mStartNode.pt)) {
                    mapStatus.centerPtX = mRouteSearchParam.mStartNode.pt.getIntX();
                    mapStatus.centerPtY = mRouteSearchParam.mStartNode.pt.getIntY();
                }

            } else {
                if (mRouteSearchParam.mEndNode != null &&
                        RouteSearchUtils2.isValidPoint(mRouteSearchParam.mEndNode.pt)) {
                    mapStatus.centerPtX = mRouteSearchParam.mEndNode.pt.getIntX();
                    mapStatus.centerPtY = mRouteSearchParam.mEndNode.pt.getIntY();
                }
            }
            // This method already starts the animation, and animateToSegment then animates to the
            // returned status as well.
            mapStatus.level = FOCUS_ZOOM_LEVEL;
            mapView.animateTo(mapStatus, ANIM_DURATION_SHORT);
        }
        mapStatus.level = FOCUS_ZOOM_LEVEL;
        return mapStatus;
    }

    private MapStatus computeCarSegmentStatus(int index) {
        MapStatus mapStatus = mapView.getMapStatus();

        Car.Routes route = null;

        // Without car routes for the focus, route stays null and only the zoom changes.
        if (RouteBoundUtil.hasCarRoutes(RouteSearchManager.getInstance().getCarFocus())) {
            route = CarRouteUtil.getCarRoute(RouteSearchManager.getInstance().getCarFocus());
        }
        // Index 0 centers on the start location of the first step; any other index on the end
        // location of the last step, which needs at least two steps.
        if (index == 0) {
            if (route != null && route.getLegsCount() > 0) {
                List<Car.Routes.Legs.Steps> steps = CarRouteUtil
                        .getCarRouteSteps(
                                RouteSearchManager.getInstance().getCarFocus());
                if (steps != null && steps.size() > 0 && steps.get(0) != null) {
                    Car.Routes.Legs.Steps step = steps.get(0);
                    mapStatus.centerPtX = PBConvertUtil.decryptPointFromArray(step.getSstartLocationList())
                            .getIntX();
                    mapStatus.centerPtY = PBConvertUtil.decryptPointFromArray(step.getSstartLocationList()).getIntY();
                }

            }
        } else {
            if (route != null && route.getLegsCount() > 0) {
                List<Car.Routes.Legs.Steps> steps = CarRouteUtil
                        .getCarRouteSteps(
                                RouteSearchManager.getInstance().getCarFocus());
                if (steps != null && steps.size() > 1 && steps.get(steps.size() - 1) != null) {
                    Car.Routes.Legs.Steps step = steps.get(steps.size() - 1);
                    mapStatus.centerPtX = PBConvertUtil.decryptPointFromArray(step.getSendLocationList())
                            .getIntX();
                    mapStatus.centerPtY = PBConvertUtil.decryptPointFromArray(step.getSendLocationList()).getIntY();
                }

            }
        }

        mapStatus.level = FOCUS_ZOOM_LEVEL;
        return mapStatus;
    }

    private MapStatus computeBusSegmentStatus(Bus bus, int index) {
        MapStatus mapStatus = mapView.getMapStatus();

        Bus.Routes route = null;
        // Uses the route at selectedBusIndex and only its first leg; index 0 centers on the start
        // of the first step's first sub-step, any other index on the end of the last step's first
        // sub-step, which needs more than one step.
        if (bus != null && bus.getRoutesCount() > selectedBusIndex) {
            route = bus.getRoutes(selectedBusIndex);
        }
        if (index == 0) {
            if (route != null && route.getLegsCount() > 0) {
                Bus.Routes.Legs leg = route.getLegsList().get(0);
                if (leg != null && leg.getStepsCount() > 0) {
                    List<Bus.Routes.Legs.Steps> steps = leg
                            .getStepsList();

                    if (steps != null && steps.size() > 0 && steps.get(0).getStepCount() > 0) {
                        Bus.Routes.Legs.Steps.Step step = steps.get(0).getStep(0);
                        mapStatus.centerPtX = PBConvertUtil.decryptPointFromArray(step.getSstartLocationList()).getIntX();
                        mapStatus.centerPtY = PBConvertUtil.decryptPointFromArray(step.getSstartLocationList()).getIntY();
                    }
                }

            }
        } else {
            if (route != null && route.getLegsCount() > 0) {
                Bus.Routes.Legs leg = route.getLegsList().get(0);
                if (leg != null && leg.getStepsCount() > 0) {
                    List<Bus.Routes.Legs.Steps> steps = leg
                            .getStepsList();
                    if (steps != null && steps.size() > 1
                            && steps.get(steps.size() - 1).getStepCount() > 0 && steps.get(steps.size() - 1) != null) {
                        Bus.Routes.Legs.Steps.Step step = steps.get(steps.size() - 1).getStep(0);
                        mapStatus.centerPtX = PBConvertUtil.decryptPointFromArray(step.getSendLocationList()).getIntX();
                        mapStatus.centerPtY = PBConvertUtil.decryptPointFromArray(step.getSendLocationList()).getIntY();
                    }
                }

            }
        }

        mapStatus.level = FOCUS_ZOOM_LEVEL;
        return mapStatus;
    }

    public void setRouteFocus(int mRoutePlan, int index, boolean bFoucs) {
        List<ITSRouteOverlay> itsOverlays = mapView.getITSRouteOverlays();
        RouteOverlay rOverlay = mapView.getOverlay(RouteOverlay.class);

        // For type 18 only the ITS overlay at the current car focus is focused, at index + 1;
        // other types focus index on the shared RouteOverlay.
        if (18 == mRoutePlan) {
            if (itsOverlays != null) {
                for (int i = 0; i < itsOverlays.size(); i++) {
                    ITSRouteOverlay itsRouteOverlay = itsOverlays.get(i);
                    if (RouteSearchManager.getInstance().getCarFocus() == i) {
                        itsRouteOverlay.setFocus(index + 1, bFoucs);
                    }
                }
            }
        } else {
            if (rOverlay != null) {
                rOverlay.setFocus(index, bFoucs);
            }
        }
    }

    public void setSegmentFocus(final int mRoutePlan, int index, boolean bFoucs) {
        // Converts a segment index to its step index before focusing.
        setRouteFocus(mRoutePlan, previousSegment(index), bFoucs);
    }

    /**
     * Segment 0 has no step before it, so it maps to -1.
     */
    private int previousSegment(int index) {
        return index - 1;
    }

    private void showIndoorStep(IndoorNavi.Routes.Legs.Steps step) {
        List<IndoorNavi.Routes.Legs.Steps> stepsList = new ArrayList<IndoorNavi.Routes.Legs.Steps>();
        stepsList.add(step);

        // Draws the given step into ITS overlay 0 and fits the camera to its path on the full
        // screen, without the 0.4 reduction that animateToSegment applies.
        WalkIndoorRouteProvider provider = new WalkIndoorRouteProvider(step);
        showRouteData(0, provider.getRenderData());

        if (stepsList == null || stepsList.size() == 0) {
            return;
        }
        MapBound bound = new MapBound();
        ComplexPt cp = null;
        cp = ComplexPt.createComplexPt(stepsList.get(0).getSpathList());

        bound.leftBottomPt.setIntX(cp.mLL.getIntX());
        bound.leftBottomPt.setIntY(cp.mLL.getIntY());
        bound.rightTopPt.setIntX(cp.mRu.getIntX());
        bound.rightTopPt.setIntY(cp.mRu.getIntY());

        float zoomLevel = 0;
        MapStatus mapStatus = mapView.getMapStatus();

        if (bound != null && cp != null) {
            zoomLevel = mapView.getZoomToBound(bound, screenWidth, screenHeight);
            mapStatus.centerPtX = (bound.leftBottomPt.getIntX()
                    + bound.rightTopPt.getIntX()) / 2;
            mapStatus.centerPtY = (bound.leftBottomPt.getIntY()
                    + bound.rightTopPt.getIntY()) / 2;
        }
        mapStatus.level = zoomLevel;
        mapView.animateTo(mapStatus, ANIM_DURATION_SHORT);
    }

    public void showIndoorRoute(String floorId, String buildingid) {
        List<IndoorNavi.Routes.Legs.Steps> stepsList = new LinkedList<IndoorNavi.Routes.Legs.Steps>();
        // Without indoor navigation data, a provider built from the walk plan and building id
        // draws into overlay 0. Otherwise the first usable indoor navigation is filtered by floor
        // and building, the ITS overlays are cleared, step j goes to overlay j when that overlay
        // exists, and the camera fits the first step; an empty filter moves on to the next
        // navigation.
        List<IndoorNavi> indoors = WalkRouteUtil.getIndoorNaviList(WalkRouteUtil.getWalkPlan());

        if (indoors == null || indoors.size() == 0) {
            WalkIndoorRouteProvider provider = new WalkIndoorRouteProvider(WalkRouteUtil.getWalkPlan(), buildingid);
            showRouteData(0, provider.getRenderData());
            return;
        }

        for (int i = 0; i < indoors.size(); i++) {
            IndoorNavi navi = indoors.get(i);
            if (navi == null
                    || navi.getRoutesCount() <= 0
                    || navi.getRoutes(0).getLegsCount() <= 0) {
                continue;
            }

            // Only the first route and its first leg of each indoor navigation are considered.
            IndoorNavi.Routes.Legs legs = indoors.get(i).getRoutes(0).getLegs(0);
            stepsList = WalkRouteUtil.filterStepsByFloor(legs, floorId, buildingid);

            // The overlays are cleared without UpdateOverlay; showRouteData below updates those it
            // writes into.
            List<ITSRouteOverlay> itsRouteOverlayList = MapViewFactory.getInstance().getMapView().getITSRouteOverlays();
            for (ITSRouteOverlay itsRouteOverlay : itsRouteOverlayList) {
                itsRouteOverlay.clear();
            }

            for (int j = 0; j < stepsList.size(); j++) {
                IndoorNavi.Routes.Legs.Steps steps = stepsList.get(j);
                WalkIndoorRouteProvider provider = new WalkIndoorRouteProvider(steps);
                showRouteData(j, provider.getRenderData());
            }
            if (stepsList == null || stepsList.size() == 0) {
                continue;
            }
            MapBound bound = new MapBound();
            ComplexPt cp = null;
            cp = ComplexPt.createComplexPt(stepsList.get(0).getSpathList());

            bound.leftBottomPt.setIntX(cp.mLL.getIntX());
            bound.leftBottomPt.setIntY(cp.mLL.getIntY());
            bound.rightTopPt.setIntX(cp.mRu.getIntX());
            bound.rightTopPt.setIntY(cp.mRu.getIntY());

            float zoomLevel = 0;
            MapStatus mapStatus = mapView.getMapStatus();

            if (bound != null && cp != null) {
                zoomLevel = mapView.getZoomToBound(bound, screenWidth, screenHeight);
                mapStatus.centerPtX = (bound.leftBottomPt.getIntX()
                        + bound.rightTopPt.getIntX()) / 2;
                mapStatus.centerPtY = (bound.leftBottomPt.getIntY()
                        + bound.rightTopPt.getIntY()) / 2;
            }
            mapStatus.level = zoomLevel;
            mapView.animateTo(mapStatus, ANIM_DURATION_SHORT);

            break;
        }
    }

    /**
     * Runs only when the walk plan has indoor navigation: clears the node overlay, collects start
     * (id 0), end (id 1), connected POIs of type 1 (id 2) and indoor step POIs of types 1 to 4
     * (ids 3 to 6, otherwise 0), then hands the list to WalkNodeOverlay and shows it.
     */
    public void showFootBikeRoute(Context context, boolean isMapToSearchPage) {
        WalkPlan plan = WalkRouteUtil.getWalkPlan();
        if (WalkRouteUtil.hasIndoorNavi()) {
            WalkNodeOverlay.getInstance().clear();

            if (plan != null) {
                Point startPt = WalkRouteUtil.getStartPoint(plan);
                Point endPt = WalkRouteUtil.getEndPoint(plan);

                String indoorFloorIdStart = WalkRouteUtil.getStartFloor(plan);
                String indoorFloorIdEnd = WalkRouteUtil.getEndFloor(plan);
                String indoorIdStart = WalkRouteUtil.getStartBuilding(plan);
                String indoorIdEnd = WalkRouteUtil.getEndBuilding(plan);

                ArrayList<WBRouteNodeModel> nodeList = new ArrayList<>();

                WBRouteNodeModel rnmStart = new WBRouteNodeModel(startPt, 0, indoorFloorIdStart, indoorIdStart);
                nodeList.add(rnmStart);
                WBRouteNodeModel rnmEnd = new WBRouteNodeModel(endPt, 1, indoorFloorIdEnd, indoorIdEnd);
                nodeList.add(rnmEnd);

                List<WalkPlan.Routes.Legs.ConnectedPois> doors = WalkRouteUtil.getConnectedPois(plan);
                if (doors != null) {
                    for (int i = 0; i < doors.size(); i++) {
                        if (doors.get(i).getType() == 1) {
                            List<Integer> doorList = doors.get(i).getLocationList();
                            // The door's first two location values are its x and y.
                            Point door = new Point(doorList.get(0), doorList.get(1));
                            WBRouteNodeModel rnmDoor = new WBRouteNodeModel(door, 2, doors.get(i).getFloor(), doors.get(i).getBuilding(), doors.get(i).getTypeDir());
                            nodeList.add(rnmDoor);
                        }
                    }
                }

                List<IndoorNavi> indoorNaviList = WalkRouteUtil.getIndoorNaviList(plan);
                // getIndoorNaviList must return a non-null list here, since size is called on it.
                for (int j = 0; j < indoorNaviList.size(); j++) {

                    IndoorNavi indoorNavi = indoorNaviList.get(j);
                    List<IndoorNavi.Routes.Legs.Steps> stepsList = WalkRouteUtil.getIndoorSteps(indoorNavi);
                    for (int i = 0; i < stepsList.size(); i++) {
                        IndoorNavi.Routes.Legs.Steps steps = stepsList.get(i);
                        List<IndoorNavi.Routes.Legs.Steps.Pois> pois = steps.getPoisList();
                        for (int x = 0; x < pois.size(); x++) {
                            IndoorNavi.Routes.Legs.Steps.Pois poi = pois.get(x);
                            List<Double> poiLoc = poi.getLocationList();
                            Point poiNode = new Point(poiLoc.get(0), poiLoc.get(1));
                            int id = 0;
                            // Example: a POI of type 3 gets id 5; an unlisted type keeps id 0.
                            if (poi.getType() == 1) {
                                id = 3;
                            } else if (poi.getType() == 2) {
                                id = 4;
                            } else if (poi.getType() == 3) {
                                id = 5;
                            } else if (poi.getType() == 4) {
                                id = 6;
                            }

                            // Each POI also carries the floor id of the next step, or an empty
                            // string for the last step.
                            String floorid = "";
                            if (i + 1 < stepsList.size()) {
                                IndoorNavi.Routes.Legs.Steps step = stepsList.get(i + 1);
                                if (step != null) {
                                    floorid = step.getFloorid();
                                }
                            }

                            WBRouteNodeModel rnmPoi = new WBRouteNodeModel(poiNode, id, steps.getFloorid(), steps.getBuildingid(), floorid, poi.getDetail());
                            nodeList.add(rnmPoi);
                        }
                    }
                }

                WalkNodeOverlay.getInstance().setNodes(context, nodeList, isMapToSearchPage);
                WalkNodeOverlay.getInstance().show();
            }
        }
    }
}
