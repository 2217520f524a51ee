/*
 * Static helpers for the route-search screens. They read and fill the start, through and end nodes
 * of RouteSearchParam, CommonSearchParam and BusSearchParam, turn AddrListResult candidates into
 * SimpleAdapter row maps and list views, and build one-row summaries from the walk, bike and car
 * results held by WalkRouteUtil, BikeRouteUtil and CarRouteUtil. An ambiguous search result goes
 * from showSearchResultOrRoute through showResultByPriority to a suggestion dialog, a city-choice
 * dialog or the POI list page, with a toast and the route page as the fallback. Saved favourite
 * routes are parsed from protobuf, registered in ResultCache and SearchResolver, and then opened
 * by openFavRoute or navigateFromFav. Shared state lives in singletons such as RouteSearchManager,
 * ResultDataCache and RouteStartEndInput, plus the static currentRouteType field.
 */
package com.baidu.baidumaps.route.util;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.common.event.CityEvent;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.component.ComponentDispatcher;
import com.baidu.baidumaps.component.PoiComponentDispatcher;
import com.baidu.baidumaps.route.RouteConstants;
import com.baidu.baidumaps.route.adapter.SimpleItemAdapter;
import com.baidu.baidumaps.route.apollo.controller.RouteSearchController;
import com.baidu.baidumaps.route.bus.page.BusWebShellPage;
import com.baidu.baidumaps.route.bus.manager.BusRouteManager;
import com.baidu.baidumaps.route.bussearch.BusSearchParam;
import com.baidu.baidumaps.route.intercity.plan.IntercityRouteUtil;
import com.baidu.baidumaps.route.page.RouteSearchResultListPage;
import com.baidu.baidumaps.route.result.RouteSearchManager;
import com.baidu.baidumaps.route.search.ResultDataCache;
import com.baidu.baidumaps.route.widget.AlertDialogManager;
import com.baidu.baidumaps.ugc.favourite.FavoritePage;
import com.baidu.baidumaps.ugc.usercenter.api.UrlConfig;
import com.baidu.baidunavis.model.NavRoutePlanModel;
import com.baidu.entity.pb.Bus;
import com.baidu.entity.pb.Car;
import com.baidu.entity.pb.Cars;
import com.baidu.entity.pb.TrafficPois;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapInfo;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.search.CommonSearchNode;
import com.baidu.mapframework.common.search.CommonSearchParam;
import com.baidu.mapframework.common.search.RouteSearchNode;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.common.util.StringFormatUtils;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.route.RouteNewNaviController;
import com.baidu.mapframework.route.widget.RouteStartEndInput;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.basic.BMExecutorsManager;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.favorite.FavHistoryInfo;
import com.baidu.platform.comapi.favorite.FavSyncRoute;
import com.baidu.platform.comapi.favorite.FavoriteHistory;
import com.baidu.platform.comapi.location.CoordinateUtil;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.RtPopupOverlayItem;
import com.baidu.platform.comapi.newsearch.params.routeplan.RouteNodeInfo;
import com.baidu.platform.comapi.newsearch.util.CarRoutesSplitter;
import com.baidu.platform.comapi.search.AddrListResult;
import com.baidu.platform.comapi.search.SuggestionHistoryInfo;
import com.baidu.platform.comapi.search.convert.PBConvertUtil;
import com.baidu.platform.comapi.search.convert.ResultCache;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.BytesUtil;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comapi.util.ThreadUtil;
import com.baidu.platform.comjni.tools.AppTools;
import com.google.protobuf.micro.MessageMicro;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Not instantiable: the constructor is private and every member is static. The only mutable field
 * here is currentRouteType; all other state is read from or written to outside singletons.
 */
public class RouteSearchUtils2 {

  /**
   * Matches the node-type code used throughout this class for through points: 0 is start, 1 is end
   * and 2 is through. See buildCityListItems, createCityListView, createPoiListView and
   * showCityChoiceDialog.
   */
  public static final int TYPE_THROUGH = 2 ;

  /**
   * Values for the taxiSourceFrom argument of launchTaxiPage. 6 and 7 both tag the request as a
   * bus route and 9 and 10 both tag it as drive-and-walk. 8 tags a special POI. Any other value
   * still opens the taxi page, but without an "ldata" entry.
   */
  public static final int SOURCE_BUS = 6;
  public static final int SOURCE_BUS_ALT = 7;
  public static final int SOURCE_SPECIAL_POI = 8;
  public static final int SOURCE_DRIVE_AND_WALK = 9;
  public static final int SOURCE_DRIVE_AND_WALK_ALT = 10;

  /**
   * Thresholds compared against the truncated integer distances in isNearby, isNearbyWithVia,
   * isShortDistance (all strictly below 30) and isFarDistance (3000 or more).
   */
  public static final int NEAR_DISTANCE_METERS = 30;
  public static final int FAR_DISTANCE_METERS = 3000;
  public static final int POINT_NEAR_DISTANCE_METERS = 30;

  private RouteSearchUtils2() {}

  /**
   * Returns (0,0) when there is no valid fix, which isValidPoint then rejects. With a fix, the
   * longitude and latitude are cast to int, so fractional parts are dropped, for example 12.9
   * becomes 12. Compare getCurrentPoint, which returns null instead of (0,0).
   */
  public static Point getCurrentLocationPoint() {
    Point loc = new Point(0.0, 0.0);
    if (LocationManager.getInstance().isLocationValid()) {
      loc.setIntX((int) LocationManager.getInstance().getCurLocation(null).longitude);
      loc.setIntY((int) LocationManager.getInstance().getCurLocation(null).latitude);
    }
    return loc;
  }

  /**
   * nodetype selects the city list: 0 start, 1 end, 2 through. Any other value, or a null list,
   * gives an empty result, but result itself must be non-null. Each row title is the city name
   * followed by its count in parentheses, so a city "X" with num 12 becomes "X(12)". The other
   * keys are fixed placeholders for the row layout.
   */
  public static ArrayList<HashMap<String, Object>> buildCityListItems(final int nodetype, final AddrListResult result) {
    ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
    int cityListSize;
    ArrayList<AddrListResult.Citys> cityList = null;
    switch (nodetype) {
      case 0:
        cityList = result.mStartCitys;
        break;
      case 1:
        cityList = result.mEndCitys;
        break;
      case 2:
        cityList = result.mThroughCitys;
        break;

      default:
        break;
    }
    // A missing list is treated as size zero so the loop below simply does not run.
    if (cityList != null) {
      cityListSize = cityList.size();
    } else {
      cityListSize = 0;
    }
    for (int i = 0; i < cityListSize; i++) {
      HashMap<String, Object> map = new HashMap<String, Object>();
      map.put("ItemImage", R.drawable.icon_favorite_select);
      map.put("ItemTitle", cityList.get(i).name + String.format("(%d)", cityList.get(i).num));
      map.put("ItemText", "");
      map.put("BtnDefault", R.drawable.icon_favorite_select);
      listItem.add(map);
    }
    return listItem;
  }

  /**
   * Builds one row per end candidate. ItemDistance and ItemDirection are added only when the
   * candidate's hasDist and hasDirect flags are set, so the adapter leaves those columns empty
   * otherwise. The keys line up with the from-array in createPoiListView.
   */
  public static ArrayList<HashMap<String, Object>> buildEndPointListItems(final AddrListResult result) {
    ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
    for (int i = 0; i < result.mEndPoints.size(); i++) {
      HashMap<String, Object> map = new HashMap<String, Object>();
      map.put("ItemImage", R.drawable.icon_favorite_select);
      String name = result.mEndPoints.get(i).name;
      if (result.mEndPoints.get(i).poiType == 1) {
        // For poiType 1 an HTML bus-stop label is appended to the name. Other types keep the plain
        // name.
        name += "<small> <font color='blue'>(公交车站)</font> </small> <br>";
      }
      map.put("ItemTitle", name);
      map.put("ItemText", result.mEndPoints.get(i).addr);

      if (result.mEndPoints.get(i).hasDist) {
        map.put("ItemDistance", formatDistance(result.mEndPoints.get(i).dist));
      }

      if (result.mEndPoints.get(i).hasDirect) {
        map.put("ItemDirection", getDirectionText(result.mEndPoints.get(i).direction));
      }

      map.put("BtnDefault", R.drawable.icon_favorite_select);
      listItem.add(map);
    }
    return listItem;
  }

  /**
   * Same row shape as buildEndPointListItems but without the poiType label. Distance and direction
   * keys again appear only when their flags are set.
   */
  public static ArrayList<HashMap<String, Object>> buildThroughPointListItems(final AddrListResult result) {
    ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
    for (int i = 0; i < result.mThroughPoints.size(); i++) {
      HashMap<String, Object> map = new HashMap<String, Object>();
      map.put("ItemImage", R.drawable.icon_favorite_select);
      map.put("ItemTitle", result.mThroughPoints.get(i).name);
      map.put("ItemText", result.mThroughPoints.get(i).addr);

      if (result.mThroughPoints.get(i).hasDist) {
        map.put("ItemDistance", formatDistance(result.mThroughPoints.get(i).dist));
      }
      if (result.mThroughPoints.get(i).hasDirect) {
        map.put("ItemDirection", getDirectionText(result.mThroughPoints.get(i).direction));
      }
      map.put("BtnDefault", R.drawable.icon_favorite_select);
      listItem.add(map);
    }
    return listItem;
  }

  /**
   * Start rows carry only title and address. No distance or direction keys are put, so those bound
   * views stay empty in createPoiListView.
   */
  public static ArrayList<HashMap<String, Object>> buildStartPointListItems(final AddrListResult result) {
    ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
    for (int i = 0; i < result.mStartPoints.size(); i++) {
      HashMap<String, Object> map = new HashMap<String, Object>();
      map.put("ItemImage", R.drawable.icon_favorite_select);
      map.put("ItemTitle", result.mStartPoints.get(i).name);
      map.put("ItemText", result.mStartPoints.get(i).addr);
      map.put("BtnDefault", R.drawable.icon_favorite_select);
      listItem.add(map);
    }
    return listItem;
  }

  public static int getMapCenterCityId() {
    MapInfo mapInfoProvider = MapInfoProvider.getMapInfo();
    return mapInfoProvider.getMapCenterCity();
  }

  /**
   * Prefers the city code from the sticky CityEvent on the event bus. If no such event has been
   * posted, it falls back to the last located city code kept in GlobalConfig.
   */
  public static int getCurrentCityId() {
    int mlocCityId;
    CityEvent cityInfo = (CityEvent) BMEventBus.getInstance()
        .getStickyEvent(CityEvent.class);
    if (cityInfo != null) {
      mlocCityId = cityInfo.getCityCode();
    } else {
      mlocCityId = GlobalConfig.getInstance().getLastLocationCityCode();
    }
    return mlocCityId;
  }

  /**
   * The map level is cast to int, truncating the fraction, for example 15.7 becomes 15.
   */
  public static int getMapZoomLevel() {
    MapInfo mapInfoProvider = MapInfoProvider.getMapInfo();
    return (int) mapInfoProvider.getMapLevel();
  }

  public static MapBound getMapBound() {
    MapInfo mapInfoProvider = MapInfoProvider.getMapInfo();
    MapBound pBound = mapInfoProvider.getMapBound();
    return pBound;
  }

  /**
   * Null is invalid, and so is a point whose x or y is exactly 0. The (0,0) placeholder written by
   * the set*ToMyLocation methods when there is no fix therefore counts as invalid, as would any
   * point lying on an axis.
   */
  public static boolean isValidPoint(Point point) {
    return (null != point && 0 != point.getIntX() && 0 != point.getIntY());
  }

  /**
   * Returns the first leg of route number index. It gives null when the bus message is null, when
   * index is not below the route count, or when that route has no legs.
   */
  public static Bus.Routes.Legs getBusLegs(Bus mPBBus, int index) {
    Bus.Routes.Legs legs = null;
    if (mPBBus != null) {
      Bus.Routes routes = null;
      if (mPBBus.getRoutesCount() > index) {
        routes = mPBBus.getRoutes(index);
      }
      if (routes != null && routes.getLegsCount() > 0) {
        legs = routes.getLegs(0);
      }
    }
    return legs;
  }

  /**
   * Always returns a one-element list. The single map stays empty when the selected plan or route
   * is missing, so callers must not expect the keys to exist. resultType 9 reads the walk plan, 25
   * the bike plan and 18 the car route at index. Other types give an empty map. The time line
   * joins the formatted duration and distance, and a taxi-fare suffix is added only when the fare
   * condition in each case holds.
   */
  public static ArrayList<HashMap<String, Object>> buildRouteSummaryItems(int resultType, int carStrategy, int index) {
    ArrayList<HashMap<String, Object>> mGroupListItems = new ArrayList<HashMap<String, Object>>();
    HashMap<String, Object> groupItem = new HashMap<String, Object>();
    String title = getRouteTypeTitle(resultType, carStrategy);
    switch (resultType) {
    case 9:
      WalkPlan walkPlan = WalkRouteUtil.getWalkPlan();
      if (walkPlan != null) {
        // Indoor-only walks put empty strings under all four keys instead of leaving them out, so
        // the row shows blanks rather than stale values.
        if (WalkRouteUtil.isIndoorOnly()) {
          groupItem.put("ItemTitle", "");
          groupItem.put("ItemTime", "");
          groupItem.put("ItemTaxi", "");
          groupItem.put("ItemDistance", "");
        } else {
          List<WalkPlan.Routes.Legs.Steps> stepsList = WalkRouteUtil
              .getWalkSteps(walkPlan);
          // Duration and distance come from the first entry of getWalkSteps; later entries are not
          // read here.
          if (null != stepsList && stepsList.size() > 0) {
            WalkPlan.Routes.Legs.Steps steps = stepsList.get(0);
            if (steps != null) {
              groupItem.put("ItemTitle", Html.fromHtml(title));
              groupItem.put("ItemTime", String.format("全程约%s/%s",
                  StringFormatUtils.formatTimeString(steps
                      .getDuration()), StringFormatUtils
                      .formatDistanceString(steps.getDistance())));
              int price = WalkRouteUtil.getTaxiPrice(walkPlan);
              // 100 * 1000 is 100000 metres. For example, a 12000 m walk with price 35 gets the
              // taxi suffix, while a 150000 m walk or a price of 0 gets none.
              if (price > 0 && steps.getDistance() <= 100 * 1000) {
                groupItem.put("ItemTaxi", String.format("，打车%s元", price));
              }
              groupItem.put("ItemDistance", StringFormatUtils
                  .formatDistanceString(steps.getDistance()));
            }
          }
        }
      }
      break;
    case 25:
      // Bike plans use the same WalkPlan message type as walks, with BikeRouteUtil supplying the
      // steps and the fare. The fare and distance rule matches the walk case.
      WalkPlan bikePlan = BikeRouteUtils.getBikePlan();
      if (bikePlan != null) {
        List<WalkPlan.Routes.Legs.Steps> stepsList = BikeRouteUtils.getBikeSteps(bikePlan);
        if (null != stepsList && stepsList.size() > 0) {
          WalkPlan.Routes.Legs.Steps steps = stepsList.get(0);
          if (steps != null) {
            groupItem.put("ItemTitle", Html.fromHtml(title));
            groupItem.put("ItemTime", String.format("全程约%s/%s",
                StringFormatUtils.formatTimeString(steps
                    .getDuration()), StringFormatUtils
                    .formatDistanceString(steps.getDistance())));
            int price = BikeRouteUtils.getBikeTaxiPrice(bikePlan);
            if (price > 0 && steps.getDistance() <= 100 * 1000) {
              groupItem.put("ItemTaxi", String.format("，打车%s元", price));
            }
            groupItem.put("ItemDistance", StringFormatUtils
                .formatDistanceString(steps.getDistance()));
          }
        }
      }
      break;
    case 18:
      // In this case the title from getRouteTypeTitle is replaced by a fixed car-plan label.
      if (resultType == 18) {
        title = "驾车方案";
      }
      // index picks both the route and the matching entry of CarRouteUtil.getCars() for duration
      // and distance. A null route leaves the map empty. The taxi suffix uses the fare string and
      // is added only when that string is non-empty.
      Car.Routes route = CarRouteUtil.getCarRoute(index);
      if (route != null) {
        groupItem.put("ItemTitle", Html.fromHtml(title));
        groupItem.put("ItemTime", String
            .format("全程约%s/%s", StringFormatUtils
                .formatTimeString(CarRouteUtil
                    .getCarDuration(
                        CarRouteUtil.getCars(),
                        index)), StringFormatUtils
                .formatDistanceString(CarRouteUtil
                    .getCarDistance(
                        CarRouteUtil.getCars(),
                        index))));
        String taxiTotalPrice = CarRouteUtil.getCarTaxiPrice(index);
        if (!TextUtils.isEmpty(taxiTotalPrice)) {
          groupItem.put("ItemTaxi", String.format("，打车%s元", taxiTotalPrice));
        }
        groupItem.put("ItemDistance", StringFormatUtils.formatDistanceString(CarRouteUtil.getCarDistance(CarRouteUtil.getCars(), index)));
      }
      break;

      default:
        break;
    }
    mGroupListItems.add(groupItem);
    return mGroupListItems;
  }

  /**
   * Only 18 (car, title from CarRouteUtil) and 9 (a fixed walk label) have titles. Every other
   * type, including bike type 25, gets an empty string.
   */
  public static String getRouteTypeTitle(int resultType, int CarRoutePlantrategy) {
    String title = "";
    switch (resultType) {
      case 18:
          title = CarRouteUtil.getCarRouteTitle();
        break;
      case 9:
        title = "步行方案";
        break;

      default:
        break;
    }
    return title;
  }

  /**
   * Clears the route overlays first so they do not remain on the map behind the taxi page. It then
   * builds the start/end bundle, records the source code and, for known codes, a source JSON under
   * "ldata", and hands the bundle to the rent-car component.
   */
  public static void launchTaxiPage(int taxiSourceFrom) {
    RouteMapController.getInstance().resetRouteOverlays();
    Bundle bundle = createTaxiBundle();
    bundle.putInt("source_from", taxiSourceFrom);
    switch (taxiSourceFrom) {
      case RouteSearchUtils2.SOURCE_BUS:
      case RouteSearchUtils2.SOURCE_BUS_ALT:
        bundle.putString("ldata",
          PoiComponentDispatcher.getInstance().buildSrcFromJson("route_bus"));
        break;
      case RouteSearchUtils2.SOURCE_SPECIAL_POI:
        bundle.putString("ldata",
          PoiComponentDispatcher.getInstance().buildSrcFromJson("special_poi"));
        break;
      case RouteSearchUtils2.SOURCE_DRIVE_AND_WALK:
        bundle.putString("ldata",
          PoiComponentDispatcher.getInstance().buildSrcFromJson("route_driveandwalk"));

        break;
      case RouteSearchUtils2.SOURCE_DRIVE_AND_WALK_ALT:
        bundle.putString("ldata",
          PoiComponentDispatcher.getInstance().buildSrcFromJson("route_driveandwalk"));
        break;
    }
    ComponentDispatcher.dispatchRentcar(bundle);
  }

  /**
   * Works on a fresh RouteSearchParam filled by copy() from the legacy search param. A start or
   * end entry is written only when its node exists and its point passes isValidPoint, so a (0,0)
   * location leaves out all three keys for that side. The integer coordinates are stored as
   * doubles.
   */
  public static Bundle createTaxiBundle() {
    Bundle bundle = new Bundle();
    RouteSearchParam mRouteSearchParam = new RouteSearchParam();
    mRouteSearchParam.copy(RouteSearchManager.getInstance().getLegacySearchParam());
    if (mRouteSearchParam.mStartNode != null
        && isValidPoint(mRouteSearchParam.mStartNode.pt)) {
      bundle.putDouble("taxi_from_where_loc_lng",
          mRouteSearchParam.mStartNode.pt.getIntX());
      bundle.putDouble("taxi_from_where_loc_lat",
          mRouteSearchParam.mStartNode.pt.getIntY());
      bundle.putString("taxi_from_where_text", mRouteSearchParam.mStartNode.keyword);
    }

    if (mRouteSearchParam.mEndNode != null
        && isValidPoint(mRouteSearchParam.mEndNode.pt)) {

      bundle.putDouble("taxi_go_where_loc_lng",
          mRouteSearchParam.mEndNode.pt.getIntX());
      bundle.putDouble("taxi_go_where_loc_lat",
          mRouteSearchParam.mEndNode.pt.getIntY());
      bundle.putString("taxi_go_where_text", mRouteSearchParam.mEndNode.keyword);
    }
    return bundle;
  }


  /**
   * Besides building the bundle, this stores mRouteSearchParam as the legacy search param in
   * RouteSearchManager. Callers must therefore pass the param that later screens should read.
   */
  public static Bundle buildInputBundle(int inputType, String currentInput,
                                        RouteSearchParam mRouteSearchParam) {
    Bundle bundle = new Bundle();
    bundle.putString("handle_type", "input_param");
    bundle.putInt("input_start_end", inputType);
    RouteSearchManager.getInstance().setLegacySearchParam(mRouteSearchParam);
    return bundle;
  }

  /**
   * The start/end accessors below all follow the same rule: null when the param or the node is
   * null, otherwise the raw field, which may itself be null. There are overloads for both
   * RouteSearchParam and CommonSearchParam.
   */
  public static String getStartKeyword(RouteSearchParam mRouteSearchParam) {
    return (mRouteSearchParam == null || mRouteSearchParam.mStartNode == null) ?
        null : mRouteSearchParam.mStartNode.keyword;
  }

  public static String getStartKeyword(CommonSearchParam mRouteSearchParam) {
    return (mRouteSearchParam == null || mRouteSearchParam.mStartNode == null) ?
            null : mRouteSearchParam.mStartNode.keyword;
  }

  public static String getStartFloorId(RouteSearchParam mRouteSearchParam) {
    return (mRouteSearchParam == null || mRouteSearchParam.mStartNode == null) ?
            null : mRouteSearchParam.mStartNode.floorId;
  }

  public static String getStartFloorId(CommonSearchParam mRouteSearchParam) {
    return (mRouteSearchParam == null || mRouteSearchParam.mStartNode == null) ?
            null : mRouteSearchParam.mStartNode.floorId;
  }

  public static String getStartBuildingId(RouteSearchParam mRouteSearchParam) {
    return (mRouteSearchParam == null || mRouteSearchParam.mStartNode == null) ?
            null : mRouteSearchParam.mStartNode.buildingId;
  }

  public static String getStartBuildingId(CommonSearchParam mRouteSearchParam) {
    return (mRouteSearchParam == null || mRouteSearchParam.mStartNode == null) ?
            null : mRouteSearchParam.mStartNode.buildingId;
  }

  /**
   * Returns null when the param or its through list is null, or when throughIndex is negative or
   * not below the list size. For example, a list of size 1 allows only index 0.
   */
  public static String getThroughKeyword(RouteSearchParam mRouteSearchParam, int throughIndex) {
    return (mRouteSearchParam == null || mRouteSearchParam.mThroughNodes == null) ?
        null : (mRouteSearchParam.mThroughNodes == null
        || mRouteSearchParam.mThroughNodes.size() <= throughIndex || throughIndex < 0) ? null
        : mRouteSearchParam.mThroughNodes.get(throughIndex).keyword;
  }

  /**
   * Same bounds rule as the RouteSearchParam overload: null for a missing list or an index outside
   * 0 to size-1.
   */
  public static String getThroughKeyword(CommonSearchParam mRouteSearchParam, int throughIndex) {
    return (mRouteSearchParam == null || mRouteSearchParam.mThroughNodes == null) ?
        null : (mRouteSearchParam.mThroughNodes.size() <= throughIndex || throughIndex < 0) ? null
        : mRouteSearchParam.mThroughNodes.get(throughIndex).keyword;
  }

  public static String getEndKeyword(RouteSearchParam mRouteSearchParam) {
    return (mRouteSearchParam == null || mRouteSearchParam.mEndNode == null) ?
            null : mRouteSearchParam.mEndNode.keyword;
  }

  public static String getEndKeyword(CommonSearchParam mRouteSearchParam) {
    return (mRouteSearchParam == null || mRouteSearchParam.mEndNode == null) ?
        null : mRouteSearchParam.mEndNode.keyword;
  }

  public static String getEndExtra(RouteSearchParam mRouteSearchParam) {
    return (mRouteSearchParam == null || mRouteSearchParam.mEndNode == null) ?
            null : mRouteSearchParam.mEndNode.extra;
  }

  public static String getEndFloorId(RouteSearchParam mRouteSearchParam) {
    return (mRouteSearchParam == null || mRouteSearchParam.mEndNode == null) ?
            null : mRouteSearchParam.mEndNode.floorId;
  }

  public static String getEndFloorId(CommonSearchParam mRouteSearchParam) {
    return (mRouteSearchParam == null || mRouteSearchParam.mEndNode == null) ?
            null : mRouteSearchParam.mEndNode.floorId;
  }

    /**
     * Through floor id, with the same null and range rule as getThroughKeyword.
     */
    public static String getThroughFloorId(RouteSearchParam mRouteSearchParam, int throughIndex) {
        return (mRouteSearchParam == null || mRouteSearchParam.mThroughNodes == null) ?
                null : (mRouteSearchParam.mThroughNodes == null
                || mRouteSearchParam.mThroughNodes.size() <= throughIndex || throughIndex < 0) ? null
                : mRouteSearchParam.mThroughNodes.get(throughIndex).floorId;
    }

    public static String getThroughFloorId(CommonSearchParam mRouteSearchParam, int throughIndex) {
        return (mRouteSearchParam == null || mRouteSearchParam.mThroughNodes == null) ?
                null : (mRouteSearchParam.mThroughNodes == null
                || mRouteSearchParam.mThroughNodes.size() <= throughIndex || throughIndex < 0) ? null
                : mRouteSearchParam.mThroughNodes.get(throughIndex).floorId;
    }

    public static String getEndBuildingId(RouteSearchParam mRouteSearchParam) {
    return (mRouteSearchParam == null || mRouteSearchParam.mEndNode == null) ?
            null : mRouteSearchParam.mEndNode.buildingId;
  }

  public static String getEndBuildingId(CommonSearchParam mRouteSearchParam) {
    return (mRouteSearchParam == null || mRouteSearchParam.mEndNode == null) ?
            null : mRouteSearchParam.mEndNode.buildingId;
  }

  /**
   * Through building id, with the same null and range rule as getThroughKeyword.
   */
  public static String getThroughBuildingId(RouteSearchParam mRouteSearchParam, int throughIndex) {
    return (mRouteSearchParam == null || mRouteSearchParam.mThroughNodes == null) ?
        null : (mRouteSearchParam.mThroughNodes == null
        || mRouteSearchParam.mThroughNodes.size() <= throughIndex || throughIndex < 0) ? null
        : mRouteSearchParam.mThroughNodes.get(throughIndex).buildingId;
  }

  public static String getThroughBuildingId(CommonSearchParam mRouteSearchParam, int throughIndex) {
      return (mRouteSearchParam == null || mRouteSearchParam.mThroughNodes == null) ?
              null : (mRouteSearchParam.mThroughNodes == null
              || mRouteSearchParam.mThroughNodes.size() <= throughIndex || throughIndex < 0) ? null
              : mRouteSearchParam.mThroughNodes.get(throughIndex).buildingId;
  }

  public static String getStartUid(RouteSearchParam mRouteSearchParam) {
    return (mRouteSearchParam == null || mRouteSearchParam.mStartNode == null) ?
            null : mRouteSearchParam.mStartNode.uid;
  }

  public static String getStartUid(CommonSearchParam mRouteSearchParam) {
    return (mRouteSearchParam == null || mRouteSearchParam.mStartNode == null) ?
            null : mRouteSearchParam.mStartNode.uid;
  }

  public static String getEndUid(RouteSearchParam mRouteSearchParam) {
    return (mRouteSearchParam == null || mRouteSearchParam.mEndNode == null) ?
            null : mRouteSearchParam.mEndNode.uid;
  }

  public static String getEndUid(CommonSearchParam mRouteSearchParam) {
    return (mRouteSearchParam == null || mRouteSearchParam.mEndNode == null) ?
        null : mRouteSearchParam.mEndNode.uid;
  }

  /**
   * Through uid, with the same null and range rule as getThroughKeyword. An index of -1 or equal
   * to the size gives null.
   */
  public static String getThroughUid(RouteSearchParam mRouteSearchParam, int throughIndex) {
    return (mRouteSearchParam == null || mRouteSearchParam.mThroughNodes == null) ?
        null : (mRouteSearchParam.mThroughNodes == null
        || mRouteSearchParam.mThroughNodes.size() <= throughIndex || throughIndex < 0) ? null
        : mRouteSearchParam.mThroughNodes.get(throughIndex).uid;
  }

  public static String getThroughUid(CommonSearchParam mRouteSearchParam, int throughIndex) {
      return (mRouteSearchParam == null || mRouteSearchParam.mThroughNodes == null) ?
              null : (mRouteSearchParam.mThroughNodes.size() <= throughIndex || throughIndex < 0) ? null
              : mRouteSearchParam.mThroughNodes.get(throughIndex).uid;
  }

  /**
   * TextUtils.equals treats two nulls as equal and a null against a non-null as different.
   */
  public static boolean isSameText(String myLocationStr, String string) {
    return TextUtils.equals(string, myLocationStr);
  }

  /**
   * Compares against the localised my-location string resource, so a null string gives false.
   * context must be non-null.
   */
  public static boolean isMyLocationText(Context context, String string) {
    return TextUtils.equals(string, context.getString(R.string.nav_text_mylocation));
  }

  public static boolean isLocationValid2() {
    return LocationManager.getInstance().isLocationValid();
  }

  /**
   * Mutates and returns the same param, and mStartNode must be non-null. Type 1 marks a coordinate
   * node. Without a fix the point becomes (0,0), which isValidPoint rejects, and
   * floorId/buildingId keep their previous values. The uid is cleared in both cases. The node's
   * cityId is filled from the current city only when it is below 1, so a city already set is kept.
   */
  public static CommonSearchParam setStartToMyLocation(String myLocationStr, CommonSearchParam mRouteSearchParam) {
    mRouteSearchParam.mStartNode.type = 1;
    if (LocationManager.getInstance().isLocationValid()) {
      LocationManager.LocData curLocation = LocationManager.getInstance().getCurLocation(null);
      mRouteSearchParam.mStartNode.pt = new Point(curLocation.longitude, curLocation.latitude);
      mRouteSearchParam.mStartNode.floorId = curLocation.floorId;
      mRouteSearchParam.mStartNode.buildingId = curLocation.buildingId;
    } else {
      mRouteSearchParam.mStartNode.pt = new Point(0.0, 0.0);
    }
    mRouteSearchParam.mStartNode.keyword = myLocationStr;
    mRouteSearchParam.mStartNode.cityID = String
            .valueOf(getCurrentCityId());
    mRouteSearchParam.mStartNode.uid = "";
    if (mRouteSearchParam.mStartNode.cityId < 1) {
      mRouteSearchParam.mStartNode.cityId = getCurrentCityId();
    }
    return mRouteSearchParam;
  }

  /**
   * Same as the CommonSearchParam overload, except the fallback city goes into the param's
   * mStartCityId rather than the node's cityId.
   */
  public static RouteSearchParam setStartToMyLocation(String myLocationStr, RouteSearchParam mRouteSearchParam) {
    mRouteSearchParam.mStartNode.type = 1;
    if (LocationManager.getInstance().isLocationValid()) {
      LocationManager.LocData curLocation = LocationManager.getInstance().getCurLocation(null);
      mRouteSearchParam.mStartNode.pt = new Point(curLocation.longitude, curLocation.latitude);
      mRouteSearchParam.mStartNode.floorId = curLocation.floorId;
      mRouteSearchParam.mStartNode.buildingId = curLocation.buildingId;
    } else {
      mRouteSearchParam.mStartNode.pt = new Point(0.0, 0.0);
    }
    mRouteSearchParam.mStartNode.keyword = myLocationStr;
    mRouteSearchParam.mStartNode.cityID = String.valueOf(getCurrentCityId());
    mRouteSearchParam.mStartNode.uid = "";
    if (mRouteSearchParam.mStartCityId < 1) {
      mRouteSearchParam.mStartCityId = getCurrentCityId();
    }
    return mRouteSearchParam;
  }

  /**
   * Bus-param variant, with the fallback city written to the start node's cityId.
   */
  public static BusSearchParam setStartToMyLocation(String myLocationStr, BusSearchParam mRouteSearchParam) {
    mRouteSearchParam.mStartNode.type = 1;
    if (LocationManager.getInstance().isLocationValid()) {
      LocationManager.LocData curLocation = LocationManager.getInstance().getCurLocation(null);
      mRouteSearchParam.mStartNode.pt = new Point(curLocation.longitude, curLocation.latitude);
      mRouteSearchParam.mStartNode.floorId = curLocation.floorId;
      mRouteSearchParam.mStartNode.buildingId = curLocation.buildingId;
    } else {
      mRouteSearchParam.mStartNode.pt = new Point(0.0, 0.0);
    }
    mRouteSearchParam.mStartNode.keyword = myLocationStr;
    mRouteSearchParam.mStartNode.cityID = String.valueOf(getCurrentCityId());
    mRouteSearchParam.mStartNode.uid = "";
    if (mRouteSearchParam.mStartNode.cityId < 1) {
      mRouteSearchParam.mStartNode.cityId = getCurrentCityId();
    }
    return mRouteSearchParam;
  }

  /**
   * Always targets the first through node: it replaces index 0 when the list is non-empty and
   * appends otherwise, so any later through nodes are left untouched. The new node's uid is not
   * set here. mThroughNodes must be non-null. mThroughCityId is filled only when it is below 1.
   */
  public static RouteSearchParam setThroughToMyLocation(String myLocationStr, RouteSearchParam mRouteSearchParam) {
    RouteSearchNode throuNode = new RouteSearchNode();
    throuNode.type = 1;
    if (LocationManager.getInstance().isLocationValid()) {
      LocationManager.LocData curLocation = LocationManager.getInstance().getCurLocation(null);
      throuNode.pt = new Point(curLocation.longitude, curLocation.latitude);
      throuNode.floorId = curLocation.floorId;
      throuNode.buildingId = curLocation.buildingId;
    } else {
      throuNode.pt = new Point(0.0, 0.0);
    }
    throuNode.keyword = myLocationStr;
    throuNode.cityID = String.valueOf(getCurrentCityId());
    if (mRouteSearchParam.mThroughCityId < 1) {
      mRouteSearchParam.mThroughCityId = getCurrentCityId();
    }
    if (mRouteSearchParam.mThroughNodes.size() > 0) {
      mRouteSearchParam.mThroughNodes.set(0, throuNode);
    } else {
      mRouteSearchParam.mThroughNodes.add(throuNode);
    }
    return mRouteSearchParam;
  }

  /**
   * Unlike the start variants, uid is cleared only when a fix is valid. Without a fix the point
   * becomes (0,0) and the previous uid stays.
   */
  public static CommonSearchNode setNodeToMyLocation(String myLocationStr, CommonSearchNode commonSearchNode) {
    commonSearchNode.type = 1;
    if (LocationManager.getInstance().isLocationValid()) {
      LocationManager.LocData curLocation = LocationManager.getInstance().getCurLocation(null);
      commonSearchNode.pt = new Point(curLocation.longitude, curLocation.latitude);
      commonSearchNode.floorId = curLocation.floorId;
      commonSearchNode.buildingId = curLocation.buildingId;
      commonSearchNode.uid = "";
    } else {
      commonSearchNode.pt = new Point(0.0, 0.0);
    }
    commonSearchNode.keyword = myLocationStr;
    commonSearchNode.cityID = String.valueOf(getCurrentCityId());
    if (commonSearchNode.cityId < 1) {
      commonSearchNode.cityId = getCurrentCityId();
    }
    return commonSearchNode;
  }

  /**
   * As with setNodeToMyLocation, uid is cleared only with a valid fix. The fallback city goes into
   * the param's mEndCityId when that is below 1.
   */
  public static RouteSearchParam setEndToMyLocation(String myLocationStr, RouteSearchParam mRouteSearchParam) {

    mRouteSearchParam.mEndNode.type = 1;
    if (LocationManager.getInstance().isLocationValid()) {
      LocationManager.LocData curLocation = LocationManager.getInstance().getCurLocation(null);
      mRouteSearchParam.mEndNode.pt = new Point(curLocation.longitude, curLocation.latitude);
      mRouteSearchParam.mEndNode.floorId = curLocation.floorId;
      mRouteSearchParam.mEndNode.buildingId = curLocation.buildingId;
      mRouteSearchParam.mEndNode.uid = "";
    } else {
      mRouteSearchParam.mEndNode.pt = new Point(0.0, 0.0);
    }
    mRouteSearchParam.mEndNode.keyword = myLocationStr;
    mRouteSearchParam.mEndNode.cityID = String.valueOf(getCurrentCityId());
    if (mRouteSearchParam.mEndCityId < 1) {
      mRouteSearchParam.mEndCityId = getCurrentCityId();
    }
    return mRouteSearchParam;
  }

  /**
   * Bus-param variant of setEndToMyLocation, with the fallback city written to the end node's
   * cityId.
   */
  public static BusSearchParam setEndToMyLocation(String myLocationStr, BusSearchParam mRouteSearchParam) {
    mRouteSearchParam.mEndNode.type = 1;
    if (LocationManager.getInstance().isLocationValid()) {
      LocationManager.LocData curLocation = LocationManager.getInstance().getCurLocation(null);
      mRouteSearchParam.mEndNode.pt = new Point(curLocation.longitude, curLocation.latitude);
      mRouteSearchParam.mEndNode.floorId = curLocation.floorId;
      mRouteSearchParam.mEndNode.buildingId = curLocation.buildingId;
      mRouteSearchParam.mEndNode.uid = "";
    } else {
      mRouteSearchParam.mEndNode.pt = new Point(0.0, 0.0);
    }
    mRouteSearchParam.mEndNode.keyword = myLocationStr;
    mRouteSearchParam.mEndNode.cityID = String.valueOf(getCurrentCityId());
    if (mRouteSearchParam.mEndNode.cityId < 1) {
      mRouteSearchParam.mEndNode.cityId = getCurrentCityId();
    }
    return mRouteSearchParam;
  }

  /**
   * Returns null when result or its start list is missing or i is out of range, so callers must
   * check the return; mRouteSearchParam must be non-null otherwise. A named candidate first makes
   * the node a keyword node (type 2) with the candidate's name. A valid point then overrides it to
   * a coordinate node (type 1) whose keyword is the user's own text. For example, candidate "A"
   * with a valid point and input "a" ends as type 1, keyword "a", with sugInfo titled "A".
   */
  public static RouteSearchParam applyStartPoint(RouteSearchParam mRouteSearchParam, AddrListResult result, int i, String startinput) {
    if (result == null || result.mStartPoints == null
        || i >= result.mStartPoints.size() || i < 0) {
      mRouteSearchParam = null;
    } else {
      AddrListResult.Points startNode = result.mStartPoints.get(i);
      if (startNode != null && !TextUtils.isEmpty(startNode.name)) {
        mRouteSearchParam.mStartNode.keyword = startNode.name;
        mRouteSearchParam.mStartNode.type = 2;
        mRouteSearchParam.mStartNode.uid = startNode.uid;
        mRouteSearchParam.mStartNode.floorId = startNode.floor;
        mRouteSearchParam.mStartNode.buildingId = startNode.buidingId;
          //init sugInfo
          SuggestionHistoryInfo info = new SuggestionHistoryInfo();
          info.setTitle(startNode.name);
          info.setFbid(startNode.uid);
          mRouteSearchParam.mStartNode.sugInfo = info;
      }
      if (startNode != null && isValidPoint(startNode.pt)) {
        mRouteSearchParam.mStartNode.pt = startNode.pt;
        mRouteSearchParam.mStartNode.type = 1;
        mRouteSearchParam.mStartNode.keyword = startinput;
        mRouteSearchParam.mStartNode.uid = startNode.uid;
        mRouteSearchParam.mStartNode.floorId = startNode.floor;
        mRouteSearchParam.mStartNode.buildingId = startNode.buidingId;
        //init sugInfo
        SuggestionHistoryInfo info = new SuggestionHistoryInfo();
        info.setTitle(startNode.name);
        info.setFbid(startNode.uid);
        mRouteSearchParam.mStartNode.sugInfo = info;
      }
      // Only a positive city code from the result replaces the stored start city.
      if (result.mStCityCode > 0) {
        mRouteSearchParam.mStartCityId = result.mStCityCode;
      }
    }
    return mRouteSearchParam;
  }

  /**
   * Same two-stage rule as the RouteSearchParam overload, but the positive start city code goes
   * into the start node's cityId.
   */
  public static CommonSearchParam applyStartPoint(CommonSearchParam mRouteSearchParam, AddrListResult result, int i, String startinput) {
    if (result == null || result.mStartPoints == null
        || i >= result.mStartPoints.size() || i < 0) {
      mRouteSearchParam = null;
    } else {
      AddrListResult.Points startNode = result.mStartPoints.get(i);
      if (startNode != null && !TextUtils.isEmpty(startNode.name)) {
        mRouteSearchParam.mStartNode.keyword = startNode.name;
        mRouteSearchParam.mStartNode.type = 2;
        mRouteSearchParam.mStartNode.uid = startNode.uid;
        mRouteSearchParam.mStartNode.floorId = startNode.floor;
        mRouteSearchParam.mStartNode.buildingId = startNode.buidingId;
        //init sugInfo
        SuggestionHistoryInfo info = new SuggestionHistoryInfo();
        info.setTitle(startNode.name);
        info.setFbid(startNode.uid);
        mRouteSearchParam.mStartNode.sugInfo = info;
      }
      if (startNode != null && isValidPoint(startNode.pt)) {
        mRouteSearchParam.mStartNode.pt = startNode.pt;
        mRouteSearchParam.mStartNode.type = 1;
        mRouteSearchParam.mStartNode.keyword = startinput;
        mRouteSearchParam.mStartNode.uid = startNode.uid;
        mRouteSearchParam.mStartNode.floorId = startNode.floor;
        mRouteSearchParam.mStartNode.buildingId = startNode.buidingId;
        //init sugInfo
        SuggestionHistoryInfo info = new SuggestionHistoryInfo();
        info.setTitle(startNode.name);
        info.setFbid(startNode.uid);
        mRouteSearchParam.mStartNode.sugInfo = info;
      }
      if (result.mStCityCode > 0) {
        mRouteSearchParam.mStartNode.cityId = result.mStCityCode;
      }
    }
    return mRouteSearchParam;
  }

  /**
   * Also returns null when mRouteSearchParam is null; result.mEndPoints must be non-null. A null
   * mEndNode skips the node update but a positive end city code is still copied. The name stage
   * and the point stage work as in applyStartPoint, so a valid point wins and the keyword becomes
   * endInput.
   */
  public static RouteSearchParam applyEndPoint(RouteSearchParam mRouteSearchParam, AddrListResult result, int i, String endInput) {
    if (mRouteSearchParam == null || result == null || i >= result.mEndPoints.size() || i < 0) {
      mRouteSearchParam = null;
    } else {
      if (mRouteSearchParam.mEndNode != null) {
        AddrListResult.Points endNode = result.mEndPoints.get(i);
        if (endNode != null && !TextUtils.isEmpty(endNode.name)) {
          mRouteSearchParam.mEndNode.keyword = endNode.name;
          mRouteSearchParam.mEndNode.type = 2;
          mRouteSearchParam.mEndNode.uid = endNode.uid;
          mRouteSearchParam.mEndNode.floorId = endNode.floor;
          mRouteSearchParam.mEndNode.buildingId = endNode.buidingId;
          // Reads the optional integer "dtype" from the candidate's ext JSON into bWanda.
          // Malformed JSON is swallowed, leaving bWanda as it was.
          if (!TextUtils.isEmpty(endNode.ext)) {
            try {
              JSONObject ext = new JSONObject(endNode.ext);
              if (ext != null && ext.has("dtype")) {
                mRouteSearchParam.mEndNode.bWanda = ext.optInt("dtype");
              }
            } catch (JSONException e) {
            }
          }

          //init sugInfo
          SuggestionHistoryInfo info = new SuggestionHistoryInfo();
          info.setTitle(endNode.name);
          info.setFbid(endNode.uid);
          mRouteSearchParam.mEndNode.sugInfo = info;
          
        }
        if (endNode != null && isValidPoint(endNode.pt)) {
          mRouteSearchParam.mEndNode.pt = endNode.pt;
          mRouteSearchParam.mEndNode.type = 1;
          mRouteSearchParam.mEndNode.keyword = endInput;
          mRouteSearchParam.mEndNode.uid = endNode.uid;
          mRouteSearchParam.mEndNode.floorId = endNode.floor;
          mRouteSearchParam.mEndNode.buildingId = endNode.buidingId;
          //init sugInfo
          SuggestionHistoryInfo info = new SuggestionHistoryInfo();
          info.setTitle(endNode.name);
          info.setFbid(endNode.uid);
          mRouteSearchParam.mEndNode.sugInfo = info;
        }
      }

      if (result.mEnCityCode > 0) {
        mRouteSearchParam.mEndCityId = result.mEnCityCode;
      }
    }
    return mRouteSearchParam;
  }

  /**
   * CommonSearchParam twin of applyEndPoint. The positive end city code goes into the end node's
   * cityId.
   */
  public static CommonSearchParam applyEndPoint(CommonSearchParam mRouteSearchParam, AddrListResult result, int i, String endInput) {
    if (mRouteSearchParam == null || result == null || i >= result.mEndPoints.size() || i < 0) {
      mRouteSearchParam = null;
    } else {
      if (mRouteSearchParam.mEndNode != null) {
        AddrListResult.Points endNode = result.mEndPoints.get(i);
        if (endNode != null && !TextUtils.isEmpty(endNode.name)) {
          mRouteSearchParam.mEndNode.keyword = endNode.name;
          mRouteSearchParam.mEndNode.type = 2;
          mRouteSearchParam.mEndNode.uid = endNode.uid;
          mRouteSearchParam.mEndNode.floorId = endNode.floor;
          mRouteSearchParam.mEndNode.buildingId = endNode.buidingId;
          if (!TextUtils.isEmpty(endNode.ext)) {
            try {
              JSONObject ext = new JSONObject(endNode.ext);
              if (ext != null && ext.has("dtype")) {
                mRouteSearchParam.mEndNode.bWanda = ext.optInt("dtype");
              }
            } catch (JSONException e) {
            }
          }

          //init sugInfo
          SuggestionHistoryInfo info = new SuggestionHistoryInfo();
          info.setTitle(endNode.name);
          info.setFbid(endNode.uid);
          mRouteSearchParam.mEndNode.sugInfo = info;

        }
        if (endNode != null && isValidPoint(endNode.pt)) {
          mRouteSearchParam.mEndNode.pt = endNode.pt;
          mRouteSearchParam.mEndNode.type = 1;
          mRouteSearchParam.mEndNode.keyword = endInput;
          mRouteSearchParam.mEndNode.uid = endNode.uid;
          mRouteSearchParam.mEndNode.floorId = endNode.floor;
          mRouteSearchParam.mEndNode.buildingId = endNode.buidingId;
          //init sugInfo
          SuggestionHistoryInfo info = new SuggestionHistoryInfo();
          info.setTitle(endNode.name);
          info.setFbid(endNode.uid);
          mRouteSearchParam.mEndNode.sugInfo = info;
        }
      }

      if (result.mEnCityCode > 0) {
        mRouteSearchParam.mEndNode.cityId = result.mEnCityCode;
      }
    }
    return mRouteSearchParam;
  }

  /**
   * Returns null for a null param or result, or an out-of-range i; result.mThroughPoints must be
   * non-null. If throughIndex already exists, that node is updated in place with the same name
   * stage and point stage as the start/end variants. In the point stage the sugInfo title becomes
   * throughInput instead of the candidate name. Otherwise a new keyword node with an empty uid and
   * no point is inserted at throughIndex, which must then lie between 0 and the list size.
   */
  public static RouteSearchParam applyThroughPoint(RouteSearchParam mRouteSearchParam, AddrListResult result, int i,
      String throughInput, int throughIndex) {
    if (mRouteSearchParam == null || result == null || i >= result.mThroughPoints.size() || i < 0) {
      mRouteSearchParam = null;
    } else {
      // Creates the list on demand so the size check and the insert below can run on a param that
      // had no through nodes.
      if (mRouteSearchParam.mThroughNodes == null) {
        mRouteSearchParam.mThroughNodes = new ArrayList<RouteSearchNode>();
      }
      if (mRouteSearchParam.mThroughNodes.size() > throughIndex) {
        if (!TextUtils.isEmpty(result.mThroughPoints.get(i).name)) {
          mRouteSearchParam.mThroughNodes.get(throughIndex).keyword = result.mThroughPoints
              .get(i).name;
          mRouteSearchParam.mThroughNodes.get(throughIndex).type = 2;
          mRouteSearchParam.mThroughNodes.get(throughIndex).floorId = result.mThroughPoints.get(i).floor;
          mRouteSearchParam.mThroughNodes.get(throughIndex).buildingId = result.mThroughPoints.get(i).buidingId;
          //init sugInfo
          SuggestionHistoryInfo info = new SuggestionHistoryInfo();
          info.setTitle(result.mThroughPoints
                  .get(i).name);
          info.setFbid(result.mThroughPoints
                  .get(i).uid);
          mRouteSearchParam.mThroughNodes.get(throughIndex).sugInfo = info;
        }
        if (isValidPoint(result.mThroughPoints.get(i).pt)) {
          mRouteSearchParam.mThroughNodes.get(throughIndex).pt = result.mThroughPoints
              .get(i).pt;
          mRouteSearchParam.mThroughNodes.get(throughIndex).type = 1;
          mRouteSearchParam.mThroughNodes.get(throughIndex).keyword = throughInput;
          mRouteSearchParam.mThroughNodes.get(throughIndex).floorId = result.mThroughPoints.get(i).floor;
          mRouteSearchParam.mThroughNodes.get(throughIndex).buildingId = result.mThroughPoints.get(i).buidingId;
          //init sugInfo
          SuggestionHistoryInfo info = new SuggestionHistoryInfo();
          info.setTitle(throughInput);
          info.setFbid(result.mThroughPoints
                  .get(i).uid);
          mRouteSearchParam.mThroughNodes.get(throughIndex).sugInfo = info;
        }
      } else {
        // The inserted node takes only the candidate's name, floor and building; the candidate's
        // point and uid are not copied.
        RouteSearchNode throughNode = new RouteSearchNode();
        throughNode.type = 2;
        throughNode.keyword = result.mThroughPoints.get(i).name;
        throughNode.uid = "";
        throughNode.floorId = result.mThroughPoints.get(i).floor;
        throughNode.buildingId = result.mThroughPoints.get(i).buidingId;
        //init sugInfo
        SuggestionHistoryInfo info = new SuggestionHistoryInfo();
        info.setTitle(result.mThroughPoints
                .get(i).name);
        throughNode.sugInfo = info;
        mRouteSearchParam.mThroughNodes.add(throughIndex, throughNode);
      }
    }
    return mRouteSearchParam;
  }

  /**
   * Null or empty input is returned unchanged, as is the input if UTF-8 is reported unsupported.
   * URLDecoder turns "+" into a space, so "a%20b+c" becomes "a b c".
   */
  public static String decodeUrl(String aStr) {
    if (!TextUtils.isEmpty(aStr)) {
      try {
        aStr = URLDecoder.decode(aStr, "UTF-8");
      } catch (UnsupportedEncodingException e) {
      }
    }
    return aStr;
  }

  /**
   * Builds HTML with the colour unquoted. For example, ("#ff0000", "hi") gives "<font color =
   * #ff0000>hi</font>".
   */
  public static String wrapFontColor(String clor, String content) {
    StringBuilder builder = new StringBuilder();
    builder.append("<font color = " + clor + ">").append(content)
        .append("</font>");
    return builder.toString();
  }

  /**
   * Returns null when no company node is stored. The title is the company label, a space and the
   * keyword; getItemDetailText later strips the first space-separated token to recover the
   * keyword. geo is the encoded location, or "" when the location is null. This variant also
   * carries the uid.
   */
  public static HashMap<String, Object> buildCompanyItemWithUid() {
    RouteNodeInfo mCompanyNode = RouteSettings.getInstance()
        .getCompanyNodeInfo();
    if (mCompanyNode == null) {
      return null;
    }
    HashMap<String, Object> mItemCompany = new HashMap<String, Object>();
    mItemCompany.put("type", "hasaddr");
    mItemCompany.put("ItemTitle",
      AppContextHolder.getContext().getString(R.string.company_des) + " " +
        mCompanyNode.getKeyword());
    mItemCompany.put("ItemText", "");
    mItemCompany.put("geo", pointToGeoString(mCompanyNode.getLocation()));
    mItemCompany.put("uid", mCompanyNode.getUid());
    return mItemCompany;
  }
  /**
   * Same row as buildCompanyItemWithUid but read through getCompanyNode and without a "uid" key,
   * so buildSearchNodeFromData gives such rows an empty uid.
   */
  public static HashMap<String, Object> buildCompanyItem() {
    RouteNodeInfo mCompanyNode = RouteSettings.getInstance()
        .getCompanyNode();
    if (mCompanyNode == null) {
      return null;
    }
    HashMap<String, Object> mItemCompany = new HashMap<String, Object>();
    mItemCompany.put("type", "hasaddr");
    mItemCompany.put("ItemTitle",
        AppContextHolder.getContext().getString(R.string.company_des) + " " +
            mCompanyNode.getKeyword());
    mItemCompany.put("ItemText", "");
    mItemCompany.put("geo", pointToGeoString(mCompanyNode.getLocation()));
    return mItemCompany;
  }

  /**
   * Home counterpart of buildCompanyItemWithUid: a labelled title, encoded geo and uid, or null
   * when no home node is stored.
   */
  public static HashMap<String, Object> buildHomeItemWithUid() {
    RouteNodeInfo mHomeNode = RouteSettings.getInstance().getHomeNodeInfo();
    if (mHomeNode == null) {
      return null;
    }
    HashMap<String, Object> mItemHome = new HashMap<String, Object>();
    mItemHome.put("type", "hasaddr");
    mItemHome.put("ItemTitle",
      AppContextHolder.getContext().getString(R.string.home_des) + " " +
        mHomeNode.getKeyword());
    mItemHome.put("ItemText", "");
    mItemHome.put("geo", pointToGeoString(mHomeNode.getLocation()));
    mItemHome.put("uid", mHomeNode.getUid());
    return mItemHome;
  }

  /**
   * Home row without uid, read through getHomeNode.
   */
  public static HashMap<String, Object> buildHomeItem() {
    RouteNodeInfo mHomeNode = RouteSettings.getInstance().getHomeNode();
    if (mHomeNode == null) {
      return null;
    }
    HashMap<String, Object> mItemHome = new HashMap<String, Object>();
    mItemHome.put("type", "hasaddr");
    mItemHome.put("ItemTitle",
        AppContextHolder.getContext().getString(R.string.home_des) + " " +
            mHomeNode.getKeyword());
    mItemHome.put("ItemText", "");
    mItemHome.put("geo", pointToGeoString(mHomeNode.getLocation()));
    return mItemHome;
  }

  /**
   * Row for an arbitrary user address. geo is stored as given, so it must already be in the
   * encoded form that getItemGeoPoint decodes.
   */
  public static HashMap<String, Object> buildUserAddressItem(String addr, String geo) {
    HashMap<String, Object> mItem = new HashMap<String, Object>();
    mItem.put("type", "hasaddr");
    mItem.put("ItemTitle", AppContextHolder.getContext().getString(R.string.user_add_des) + " " + addr);
    mItem.put("ItemText", "");
    mItem.put("geo", geo);
    return mItem;
  }

  /**
   * Sets the container height to the sum of its children's wrap-content heights. Each child's
   * layout params are replaced with wrap-content, and measure(0, 0) measures with UNSPECIFIED
   * specs of size 0. The height is reassigned after every child, so the final value is the full
   * sum. For example, children of 40, 60 and 40 px give 140. With no children the height is left
   * unchanged, and the view must already have layout params.
   */
  public static void adjustLayoutHeight(LinearLayout view) {
    if (view == null) {
      return;
    }
    int totalHeight = 0;
    ViewGroup.LayoutParams params = view.getLayoutParams();
    for (int i = 0; i < view.getChildCount(); i++) {
      View item = view.getChildAt(i);
      if (item != null) {
        item.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        item.measure(0, 0);
        totalHeight += item.getMeasuredHeight();
      }
      params.height = totalHeight;
      view.setLayoutParams(params);
    }
  }

  /**
   * The distance from AppTools.getDistanceByMc is truncated to int before the strict comparison
   * with 30. So 29.9 becomes 29 and counts as near, while 30.0 does not.
   */
  public static boolean isNearby(Point ptA, Point ptB) {
    int distance = (int) AppTools.getDistanceByMc(ptA, ptB);
    if (distance < NEAR_DISTANCE_METERS) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Without a via point this is the same test as isNearby. With one, the A–B, A–via and B–via
   * distances are truncated and summed, and the total must stay below 30. For example, 10 + 8 + 9
   * = 27 passes, while 10 + 12 + 9 = 31 fails.
   */
  public static boolean isNearbyWithVia(Point ptA, Point ptB, Point ptVia) {
    int startEndDistance = (int) AppTools.getDistanceByMc(ptA, ptB);
    if (ptVia != null) {
      startEndDistance += (int) AppTools.getDistanceByMc(ptA, ptVia);
      startEndDistance += (int) AppTools.getDistanceByMc(ptB, ptVia);
    }
    if (startEndDistance < NEAR_DISTANCE_METERS) {
      return true;
    } else {
      return false;
    }
  }

  public static boolean isShortDistance(int dis) {
    if (dis < NEAR_DISTANCE_METERS) {
      return true;
    } else {
      return false;
    }
  }
  /**
   * Inclusive threshold: a truncated distance of exactly 3000 already counts as far.
   */
  public static boolean isFarDistance(Point ptA, Point ptB) {
    int distance = (int) AppTools.getDistanceByMc(ptA, ptB);
    if (distance >= FAR_DISTANCE_METERS) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Like wrapFontColor but with an inline font-size style. The size text is inserted verbatim, so
   * it must include its own unit.
   */
  public static String wrapFontStyle(String clor, String content, String size) {
    StringBuilder builder = new StringBuilder();
    builder.append("<font style=\"font-size:" + size + "\" color = " + clor + ">").append(content)
            .append("</font>");
    return builder.toString();
  }

  /**
   * Recovers the part of a row title after its leading label. The title is trimmed, split on
   * single spaces, and every token after the first is rejoined with one space. For example, "Home
   * Main St" becomes "Main St", and a one-word title gives "". A null map gives "", but a non-null
   * map must hold a String under ItemTitle.
   */
  public static String getItemDetailText(HashMap<String, Object> mItem) {
    String title = "";
    StringBuilder sb = new StringBuilder("");
    if (mItem != null) {
      title = ((String) mItem.get("ItemTitle")).trim();
    }
    if (title != null) {
      String[] split = title.split(" ");
      if (split != null && split.length > 1) {
        for (int i = 1; i < split.length; i++) {
          sb.append(split[i]);
          if (i < split.length - 1) {
            sb.append(" ");
          }
        }
      }
    }
    return sb.toString();
  }

  /**
   * Returns null for a null map, a missing geo entry or an empty geo string. Otherwise the string
   * is decoded by CoordinateUtil.
   */
  public static Point getItemGeoPoint(HashMap<String, Object> mItem) {
    Point mPoint = null;
    String geo = "";
    if (mItem != null) {
      geo = (String) mItem.get("geo");
    }
    if (geo != null && geo.length() > 0) {
      mPoint = CoordinateUtil.geoStringToPoint(geo);
    }
    return mPoint;
  }

  /**
   * Does nothing for a null or empty url. The page is pushed with webshell flag 1.
   */
  public static void openWebUrl(Context context, String url) {
    if (!TextUtils.isEmpty(url)) {
      final Bundle bundle = new Bundle();
      bundle.putString("webview_url", url);
      bundle.putInt("webshell_flag_key", 1);
      TaskManagerFactory.getTaskManager().navigateTo(context, BusWebShellPage.class.getName(), bundle);
    }
  }

  /**
   * The query starts with "?" and then has "loc=(x,y)" from the truncated fix only when the
   * location is valid, so without a fix it begins "?&c=". The city is the last located city code,
   * followed by the phone-info suffix. The flag 1 | 16 equals 17.
   */
  public static void openUserCenterWeb(Context context) {
    String url = UrlConfig.USER_CENTER_URL + "?";
    if (LocationManager.getInstance().isLocationValid()) {
      url += String.format("loc=(%s,%s)", (int) LocationManager.getInstance().getCurLocation(null).longitude, (int) LocationManager
          .getInstance().getCurLocation(null).latitude);
    }
    url += String.format("&c=%s", GlobalConfig.getInstance().getLastLocationCityCode());
    url += SysOSAPIv2.getInstance().getPhoneInfoUrl();
    int flag = 1 | 16;
    Bundle bundle = new Bundle();
    bundle.putString("webview_url", url);
    bundle.putInt("webshell_flag_key", flag);
    TaskManagerFactory.getTaskManager().navigateTo(context, WebShellPage.class.getName(), bundle);
  }

  /**
   * Inflates the city-choice layout. The header names the node role (start, end or through by
   * nodeType), and each row binds only ItemTitle from buildCityListItems. An unknown nodeType
   * leaves the role word empty and the list empty. The listener receives the row id, which
   * showCityChoiceDialog uses as the city index.
   */
  public static View createCityListView(final Context context, final int nodeType, final AddrListResult result,
      final AdapterView.OnItemClickListener listener) {
    View dialogLayoutView = View.inflate(context, R.layout.navsearch_list_city, null);
    ListView list = (ListView) dialogLayoutView.findViewById(R.id.ListView_nav_search_list_city);
    TextView head = (TextView) dialogLayoutView.findViewById(R.id.TextView_nav_search_list_city_noteHead);
    String title = "";
    switch (nodeType) {
      case 0:
        title = "起点";
        break;
      case 1:
        title = "终点";
        break;
      case 2:
        title = "途经点";
        break;
      default:
        break;
    }
    String strTips = "在  <font color=\"#000000\">当前城市</font> 未找到该 <font color=\"#000000\">" + title
        + "</font>。";
    head.setText(Html.fromHtml(strTips));
    TextView notebody = (TextView) dialogLayoutView.findViewById(R.id.TextView_nav_search_list_city_notebody);
    notebody.setText("选择在其它城市的搜索结果：");
    ArrayList<HashMap<String, Object>> listItem = buildCityListItems(nodeType, result);
    SimpleAdapter listItemAdapter = new SimpleAdapter(context, listItem, R.layout.alertdialog_simple_list_item, new String[] {
      "ItemTitle"
    },
        new int[] {
          R.id.text_content
        });
    list.setAdapter(listItemAdapter);
    list.setOnItemClickListener(listener);
    return dialogLayoutView;
  }
  /**
   * Returns null when context is null. nodeType 0, 1 and 2 select the start, end and through rows,
   * and the four keys are bound to the title, address, distance and direction views of
   * list_items_addr.
   */
  public static ListView createPoiListView(final Context context, final int nodeType, final AddrListResult result,
      final AdapterView.OnItemClickListener listener) {
    ListView list = null;
    if (context != null) {
      list = (ListView) View.inflate(context, R.layout.navsearch_list_poi, null);
      ArrayList<HashMap<String, Object>> listItem = null;
      switch (nodeType) {
        case 0:
          listItem = buildStartPointListItems(result);
          break;
        case 1:
          listItem = buildEndPointListItems(result);
          break;
        case 2:
          listItem = buildThroughPointListItems(result);
          break;

        default:
          break;
      }
      SimpleAdapter listItemAdapter = new SimpleItemAdapter(context, listItem, R.layout.list_items_addr, new String[] {
        "ItemTitle", "ItemText", "ItemDistance", "ItemDirection"
      },
          new int[] {
            R.id.ItemTitle, R.id.ItemText, R.id.ItemDistance, R.id.ItemDirection
          });
      list.setAdapter(listItemAdapter);
      list.setOnItemClickListener(listener);
    }
    return list;
  }

  /**
   * Binds ItemTitle and ItemText, but buildSuggestItems never puts ItemText, so the second view
   * stays empty. Returns null for a null context.
   */
  public static ListView createSuggestListView(final Context context, final AddrListResult result,
                                            final AdapterView.OnItemClickListener listener) {
    ListView list = null;
    if (context != null) {
      list = (ListView) View.inflate(context, R.layout.navsearch_list_poi, null);
      ArrayList<HashMap<String, Object>> listItem = buildSuggestItems(result);
      SimpleAdapter listItemAdapter = new SimpleItemAdapter(context, listItem, R.layout.list_items_addr, new String[] {
          "ItemTitle", "ItemText"
      },
          new int[] {
              R.id.ItemTitle, R.id.ItemText
          });
      list.setAdapter(listItemAdapter);
      list.setOnItemClickListener(listener);
    }
    return list;
  }

  /**
   * One row per suggested query, titled with the query text. result.suggestQuery must be non-null.
   */
  private static ArrayList<HashMap<String, Object>> buildSuggestItems(final AddrListResult result) {
    ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
    for (int i = 0; i < result.suggestQuery.size(); i++) {
      HashMap<String, Object> map = new HashMap<String, Object>();
      map.put("ItemImage", R.drawable.icon_favorite_select);
      map.put("ItemTitle", result.suggestQuery.get(i).getQuery());
      map.put("BtnDefault", R.drawable.icon_favorite_select);
      listItem.add(map);
    }
    return listItem;
  }

  public static Point geoStringToPoint(String string) {
    return CoordinateUtil.geoStringToPoint(string);
  }

  /**
   * A null point gives "" rather than delegating, which is what the row builders store under "geo"
   * for a missing location.
   */
  public static String pointToGeoString(Point mRouteSearchParam) {
    return mRouteSearchParam != null ? CoordinateUtil.pointToGeoString(mRouteSearchParam) : "";
  }

  /**
   * With userPrefer 0, planKind 1 or 2 maps to 1 and planKind 3 maps to 16. Any non-zero
   * userPrefer, or planKind 0 or above 3, returns userPrefer unchanged. For example, (0, 3) gives
   * 16 and (4, 1) gives 4.
   */
  private static int getFavPrefer(FavSyncRoute syncRoute) {
    int prefer = 0;
    if ((syncRoute.userPrefer == 0) && (syncRoute.planKind == 1)) {
      prefer = 1;
    } else if ((syncRoute.userPrefer == 0 ) && (syncRoute.planKind == 2)) {
      prefer = 1;
    } else if ((syncRoute.userPrefer == 0 ) && (syncRoute.planKind == 3)) {
      prefer = 16;
    } else {
      prefer = syncRoute.userPrefer;
    }
    return prefer;
  }

  /**
   * Copies the favourite's start and end type, name, uid and coordinates into a new
   * RouteSearchParam. Coordinates are written into the existing pt objects with setIntX/setIntY.
   * The city ids go into mStartCityId and mEndCityId, and planKind is mapped to a bus strategy.
   */
  public static RouteSearchParam buildSearchParamFromFav(FavSyncRoute syncRoute) {
    final RouteSearchParam param = new RouteSearchParam();

    param.mStartNode.type = syncRoute.startNode.type;
    param.mStartNode.keyword = syncRoute.startNode.name;
    param.mStartNode.uid = syncRoute.startNode.uId;
    param.mStartNode.pt.setIntX(syncRoute.startNode.pt.getIntX());
    param.mStartNode.pt.setIntY(syncRoute.startNode.pt.getIntY());
    param.mStartCityId = syncRoute.startNode.cityId;

    param.mEndNode.type = syncRoute.endNode.type;
    param.mEndNode.keyword = syncRoute.endNode.name;
    param.mEndNode.uid = syncRoute.endNode.uId;
    param.mEndNode.pt.setIntX(syncRoute.endNode.pt.getIntX());
    param.mEndNode.pt.setIntY(syncRoute.endNode.pt.getIntY());
    param.mEndCityId = syncRoute.endNode.cityId;

    param.mCurrentCityId = syncRoute.cityId;
    param.mBusStrategy = BusStrategyResolver.fromNativeValue(syncRoute.planKind);
    return param;
  }

  /**
   * Makes the favourite's param the legacy search param before anything else, because both the bus
   * detail page and the intercity search read it. Type 10 reloads the cached bus result and opens
   * the detail page; type 19 starts an intercity search. The param is mirrored into
   * RouteStartEndInput last, in both cases and for any other type.
   */
  public static void navigateFromFav(final int busType, FavSyncRoute syncRoute) {
    final RouteSearchParam routeSearchParam = buildSearchParamFromFav(syncRoute);
    RouteSearchManager.getInstance().setLegacySearchParam(routeSearchParam);

    if (busType == 10) {
      if (BusRouteManager.getInstance().loadBus(ResultDataCache.getInstance().busResult)) {
        BusRouteManager.getInstance().reset();
        // The saved plan index is used only when it is below the cached route count. For example,
        // busId 3 with 2 routes falls back to 0.
        BusRouteManager.getInstance().selectedIndex = syncRoute.busId < ResultDataCache
            .getInstance()
            .busResult.getRoutesCount() ? syncRoute.busId :0;
        BusRouteManager.getInstance().openRouteDetailFromSource(FavoritePage.class.getName());
      } else {
        MToast.show(AppContextHolder.getContext(), "方案已失效");
      }
    } else if (busType == 19) {
      IntercityRouteUtil.startRouteSearch();
    }
    saveRouteParamsToInput(RouteSearchManager.getInstance().getLegacySearchParam());
  }

  /**
   * Registers the message and optional entity in ResultCache and returns the message's canonical
   * class name. That name is the string other code looks items up by, for instance
   * navigateToPoiList reads it back from SearchResolver. A null message is still added, but "" is
   * returned.
   */
  public static String cacheMessageAndGetName(final MessageMicro message, final Object entity) {
    ResultCache.Item item = new ResultCache.Item();
    item.messageLite = message;
    item.entity = entity;
    ResultCache.getInstance().add(item);
    return message == null ? "" : message.getClass().getCanonicalName();
  }

  /**
   * pathType 0 or 5 is car (result type 18, vehicle 0), 3 is bike (25, vehicle 3) and 2 is walk
   * (9, vehicle 2). Any other value keeps type 0 and vehicle 18. The string received is the class
   * name from cacheMessageAndGetName; it is stored in the matching json field and passed to
   * handleSearchResult.
   */
  private static void openFavRoute(String jsonString, FavSyncRoute syncRoute, final int mMapLevel, final Context mContext) {
    int type = 0;
    int vehicleType = 18;
    if (syncRoute.pathType == 5 || syncRoute.pathType == 0) {
      type = 18;
      vehicleType = 0;
      RouteSearchManager.getInstance().carJson = jsonString;
    } else if (syncRoute.pathType == 3) {
      // Bike results are stored in the busJson field.
      RouteSearchManager.getInstance().busJson = jsonString;
      type = 25;
      vehicleType = 3;
    } else if (syncRoute.pathType == 2) {
      RouteSearchManager.getInstance().walkJson = jsonString;
      type = 9;
      vehicleType = 2;
    }
    final CommonSearchParam param = new CommonSearchParam();
    // The result is handled first and the node fields are written afterwards, so the favourite's
    // saved start and end overwrite whatever handleSearchResult put into param.
    RouteSearchManager.getInstance().handleSearchResult(jsonString, type,
            false, param);
    final Context context = mContext;
    final Bundle bundle = new Bundle();
    param.mStartNode.type = syncRoute.startNode.type;
    param.mStartNode.keyword = syncRoute.startNode.name;
    param.mStartNode.uid = syncRoute.startNode.uId;
    param.mStartNode.pt.setIntX(syncRoute.startNode.pt.getIntX());
    param.mStartNode.pt.setIntY(syncRoute.startNode.pt.getIntY());
    param.mStartNode.floorId = syncRoute.startNode.floor;
    param.mStartNode.buildingId = syncRoute.startNode.buildingId;
    param.mStartNode.cityId = syncRoute.startNode.cityId;

    param.mEndNode.type = syncRoute.endNode.type;
    param.mEndNode.keyword = syncRoute.endNode.name;
    param.mEndNode.uid = syncRoute.endNode.uId;
    param.mEndNode.pt.setIntX(syncRoute.endNode.pt.getIntX());
    param.mEndNode.pt.setIntY(syncRoute.endNode.pt.getIntY());
    param.mEndNode.floorId = syncRoute.endNode.floor;
    param.mEndNode.buildingId = syncRoute.endNode.buildingId;
    param.mEndNode.cityId = syncRoute.endNode.cityId;

    param.mMapLevel = mMapLevel;
    param.mCurrentCityId = syncRoute.cityId;
    // Rewrites the favourite's own userPrefer through getFavPrefer, so the passed FavSyncRoute is
    // modified.
    syncRoute.userPrefer = getFavPrefer(syncRoute);

    RouteSearchController.getInstance().setRouteSearchParam(param);
    bundle.putInt("result_type", type);
    bundle.putBoolean("is_from_favorite_page", true);
    bundle.putBoolean("hasRouteResult", true);
    // The target scene comes from the vehicle type chosen above. The bundle flags tell it that a
    // result already exists and that the request came from the favourites page.
    String target = RouteNewNaviController.getRouteTargetByType(vehicleType, true);
    TaskManagerFactory.getTaskManager().navigateToScene(context, target, bundle);
  }

  /**
   * @return true 添加成功，false 添加失败
   */
  public static boolean restoreFavRoute(Context mContext, final int mMapLevel, FavSyncRoute syncRoute) {
    // Returns true only when the stored JSON has a "pb_fav" entry and decoding gets through the
    // switch. pathType 1 is bus, 2 walk, 3 bike, and 0 or 5 car; any other pathType still returns
    // true without opening anything. Missing data, a missing "pb_fav" key or any exception,
    // including a protobuf parse failure, gives false.
    if (syncRoute.bHaveData && !TextUtils.isEmpty(syncRoute.routeJsonData)) {
      String jsonString = syncRoute.routeJsonData;
      try {
        JSONObject content = new JSONObject(jsonString);
        if (content.has("pb_fav")) {
          byte[] data = BytesUtil.toBytes(content.getString("pb_fav"));
          switch (syncRoute.pathType) {
            case 1: {
              Bus bus = Bus.parseFrom(data);
              // Bus answers are cached under their class name. Those whose option has cty go to
              // result slot 19 unless busType is 1; all others go to slot 10. Each slot gets the
              // class name at index 0 and the message at index 1 before navigation reads them.
              cacheMessageAndGetName(bus, null);

              // 跨城
              if (syncRoute.busType != 1 && bus.getOption().hasCty()) {
                if (syncRoute.busType != 2 && !bus.getOption().hasCty()) {
                  return true;
                }
                SearchResolver.getInstance().insertSearchResultByType(19, bus
                    .getClass()
                    .getCanonicalName(),
                    0);
                SearchResolver.getInstance().insertSearchResultByType(19, bus, 1);
                ResultDataCache.getInstance().intercityBusResult = bus;
                navigateFromFav(19, syncRoute);
              } else {
                SearchResolver.getInstance().insertSearchResultByType(10, bus
                    .getClass()
                    .getCanonicalName(),
                    0);
                SearchResolver.getInstance().insertSearchResultByType(10, bus, 1);
                ResultDataCache.getInstance().busResult = bus;
                navigateFromFav(10, syncRoute);
              }
            }
            break;
            case 2: {
              // Walk plans are kept in RouteSearchManager.walkPlan and registered in slot 9 before
              // openFavRoute builds the page from the cached class name.
              WalkPlan walk = WalkPlan.parseFrom(data);
              RouteSearchManager.getInstance().walkPlan = walk;
              SearchResolver.getInstance().insertSearchResultByType(9, walk.getClass()
                  .getCanonicalName(), 0);
              SearchResolver.getInstance().insertSearchResultByType(9, walk, 1);
              openFavRoute(cacheMessageAndGetName(walk, null), syncRoute, mMapLevel, mContext);
            }
            break;
            case 3: {
              // Bike plans share the WalkPlan type and the walkPlan field but are registered in
              // slot 25.
              WalkPlan walk = WalkPlan.parseFrom(data);
              RouteSearchManager.getInstance().walkPlan = walk;
              SearchResolver.getInstance().insertSearchResultByType(25, walk.getClass()
                  .getCanonicalName(), 0);
              SearchResolver.getInstance().insertSearchResultByType(25, walk, 1);
              openFavRoute(cacheMessageAndGetName(walk, null), syncRoute, mMapLevel, mContext);
            }
            break;
            case 0:
            case 5: {
              // The car message is split into per-route entries for carList before being
              // registered in slot 18.
              Cars cars = Cars.parseFrom(data);
              RouteSearchManager.getInstance().carList = new CarRoutesSplitter().splitRoutes(cars);
              SearchResolver.getInstance().insertSearchResultByType(18, cars.getClass()
                  .getCanonicalName(), 0);
              SearchResolver.getInstance().insertSearchResultByType(18, cars, 1);
              openFavRoute(cacheMessageAndGetName(cars, null), syncRoute, mMapLevel, mContext);
            }
            break;
          }
          return true;
        }
      } catch (JSONException e) {
        return false;
      } catch (Exception e) {
        return false;
      }
    } else {
      return false;
    }
    return false;
  }

  /**
   * Runs on the shared cached executor, so the write happens after this method returns. Entries
   * with a null info or an empty title are skipped. The fbid prefers info's own fbid and falls
   * back to uid. The type is copied only when it is not Integer.MIN_VALUE, and nothing is stored
   * if the history instance is null.
   */
  public static void saveSearchHistory(final SuggestionHistoryInfo info, final String uid, final String floorId,
                                       final String buildingId) {
    BMExecutorsManager.CACHED_EXECUTOR_SERVICE.execute(new Runnable() {
      @Override
      public void run() {
        if (info != null && !TextUtils.isEmpty(info.getTitle())) {
          FavHistoryInfo historyInfo = new FavHistoryInfo();
          // The timestamp is the current time in milliseconds, written as a decimal string.
          historyInfo.addTimesec = String.valueOf(System.currentTimeMillis());
          historyInfo.bIsSync = false;
          historyInfo.nActionType = 3;
          historyInfo.nID = 0;
          historyInfo.nVersion = 4;
          historyInfo.strHisValue = info.getTitle();
          historyInfo.floorId = floorId;
          historyInfo.buildingId = buildingId;
          if (!TextUtils.isEmpty(info.getSubtitle())) {
            historyInfo.strHisExtraValue = info.getSubtitle();
          }
          if (!TextUtils.isEmpty(info.getFbid())) {
            historyInfo.fbid = info.getFbid();
          } else if (!TextUtils.isEmpty(uid)) {
            historyInfo.fbid = uid;
          }
          if (!TextUtils.isEmpty(info.getBid())) {
            historyInfo.bid = info.getBid();
          }
          if (!TextUtils.isEmpty(info.getAddword())) {
            historyInfo.addWord = info.getAddword();
          }
          if (Integer.MIN_VALUE != info.getType()) {
            historyInfo.sut = info.getType();
          }
          historyInfo.uid = uid;
          if (FavoriteHistory.getSearchHistoryInstance() != null) {
            FavoriteHistory.getSearchHistoryInstance().addSearchHisInfo(info.getTitle(), historyInfo, 3);
          }
        }
      }
    });
  }

  /**
   * Reads the cached intercity result, not busResult. Returns null when there is no result, no
   * option or an empty provider list.
   */
  public static List<Bus.Option.DataProvider> getDataProviders() {
    Bus mPBBus = ResultDataCache.getInstance().intercityBusResult;
    if (mPBBus != null && mPBBus.hasOption() && mPBBus.getOption().getDataProviderCount() > 0) {
      return mPBBus.getOption().getDataProviderList();
    }
    return null;
  }

  /**
   * Also read from intercityBusResult. Returns null when the option is absent or has no start
   * times, never an empty list.
   */
  public static List<String> getStartTimes() {
    Bus bus = ResultDataCache.getInstance().intercityBusResult;
    if (bus != null && bus.hasOption()) {
      Bus.Option option = bus.getOption();
      if (option != null && option.getStartTimesCount() >= 1) {
        return option.getStartTimesList();
      }
    }
    return null;
  }

  /**
   * Joins the non-empty start times with ";" and drops the trailing separator. For example,
   * ["08:00", "", "09:30"] gives "08:00;09:30". No times gives "".
   */
  public static String getStartTimeText() {
    List<String> startTimeList = getStartTimes();
    String checkStartTime = "";
    if (startTimeList == null) {
      checkStartTime = "";
    } else {
      for (int i = 0; i < startTimeList.size(); i++) {
        if (!TextUtils.isEmpty(startTimeList.get(i))) {
          checkStartTime += startTimeList.get(i) + ";";
        }
      }
    }
    if (!TextUtils.isEmpty(checkStartTime)) {
      if (checkStartTime.endsWith(";")) {
        checkStartTime = checkStartTime.substring(0, checkStartTime.length() - 1);
      }
    }
    return checkStartTime;
  }

  /**
   * Sums only the entries that have a line price, divides by 100 and truncates. For example, 150 +
   * 250 = 400 gives 4, and 250 alone gives 2. An empty list or a total of 0 or less gives 0.
   */
  public static int sumLinePrice(List<Bus.Routes.Legs.LinePrice> linePrices) {
    int i = 0;
    if (linePrices != null && linePrices.size() != 0) {
      double total = 0;
      for (Bus.Routes.Legs.LinePrice linePrice : linePrices) {
        if (linePrice.hasLinePrice()) {
          total += linePrice.getLinePrice();
        }
      }
      if (total > 0) {
        i = (int) (total / 100);
      }
    }
    return i;
  }

  /**
   * Checks 0 <= index < size on a non-empty list. The Integer is unboxed, so index must be
   * non-null.
   */
  public static boolean isValidIndex(List list, Integer index) {
    return list != null && !(list.size() == 0) && index >= 0 && index < list.size();
  }

  /**
   * Asks the base map for the city's JSON info and builds a point from "cx" and "cy"; each missing
   * key reads as 0. Returns null for empty info or malformed JSON.
   */
  public static Point getCityCenterPoint(int cityId) {
    Point loc = null;
    MapGLSurfaceView mMapView = MapViewFactory.getInstance().getMapView();
    MapController mMapController = mMapView.getController();
    String cityInfo = mMapController.getBaseMap().GetCityInfoByID(cityId);
    if (!TextUtils.isEmpty(cityInfo)) {
      try {
        JSONObject jsonObject = new JSONObject(cityInfo);
        int centerPtX = jsonObject.optInt("cx");
        int centerPtY = jsonObject.optInt("cy");
        jsonObject.optInt("level");
        loc = new Point(centerPtX, centerPtY);
      } catch (JSONException e) {
      }
    }
    return loc;
  }

  /** Like handleBusResult(Bus), with entity cached beside the result (null for none). */
  public static void handleBusResult(Bus bus, Object entity) {
    // Caches the bus answer with its entity. A null bus is ignored.
    if (bus != null) {
      cacheMessageAndGetName(bus, entity);
    }
  }

  /**
   * Caches the bus answer with no entity. A null bus is ignored.
   */
  public static void handleBusResult(Bus bus) {
    if (bus != null) {
      cacheMessageAndGetName(bus, null);
    }
  }

  /**
   * Uses the first two entries of the start's spt list as x and y, truncated to int, so the list
   * needs at least two values when non-empty. Returns null when the start or its list is missing
   * or empty.
   */
  public static Point getStartPoint(Bus.Option option) {
    Point startPoint = new Point(0.0, 0.0);
    if (option.getStart() != null && option.getStart().getSptList() != null
        && !option.getStart().getSptList().isEmpty()) {
      startPoint.setIntX((int) option.getStart().getSptList().get(0));
      startPoint.setIntY((int) option.getStart().getSptList().get(1));
    } else {
      startPoint = null;
    }
    return startPoint;
  }

  /**
   * End counterpart of getStartPoint, with the same two-value requirement and null result.
   */
  public static Point getEndPoint(Bus.Option option) {
    Point endPoint = new Point(0.0, 0.0);
    if (option.getEnd() != null && option.getEnd().getSptList() != null
        && !option.getEnd().getSptList().isEmpty()) {
      endPoint.setIntX((int) option.getEnd().getSptList().get(0));
      endPoint.setIntY((int) option.getEnd().getSptList().get(1));
    } else {
      endPoint = null;
    }
    return endPoint;
  }

  /**
   * Prefers the reverse-geocoded rgcName and falls back to wd. Returns "" when the option has no
   * start.
   */
  public static String getStartName2(Bus.Option option) {
    String startName = "";
    if (option.getStart() != null) {
      if (option.getStart().hasRgcName()) {
        startName = option.getStart().getRgcName();
      } else {
        startName = option.getStart().getWd();
      }
    }
    return startName;
  }

  /**
   * End counterpart of getStartName2: rgcName, then wd, else "".
   */
  public static String getEndName2(Bus.Option option) {
    String endName = "";
    if (option.getEnd() != null) {
      if (option.getEnd().hasRgcName()) {
        endName = option.getEnd().getRgcName();
      } else {
        endName = option.getEnd().getWd();
      }
    }
    return endName;
  }

  /**
   * 给Poi数据增加来源类型
   */
  public static HashMap<String, Object> appendNavParam(final HashMap<String, Object> params,
                                                       final String navParam) {
    // Stores navParam under key "fr", replacing any earlier value in the same map. A null map is
    // returned as null.
    if (params != null) {
      params.put("fr", navParam);
    }
    return params;
  }
  /**
   * A null bundle uses the overload without extras instead of passing null through.
   */
  public static void navigateToPage(final Context context, final String pageName, final Bundle bundle) {
    if (bundle != null) {
      TaskManagerFactory.getTaskManager().navigateTo(context, pageName, bundle);
    } else {
      TaskManagerFactory.getTaskManager().navigateTo(context, pageName);
    }
  }

  public static void navigateToPageNoBundle(final Context context, final String pageName) {
    TaskManagerFactory.getTaskManager().navigateTo(context, pageName);
  }

  /**
   * Applies the style mode to the shared map view's controller, so the change affects every screen
   * that uses that view.
   */
  public static void setMapStyleMode(int scene) {
    MapGLSurfaceView mapview = MapViewFactory.getInstance().getMapView();
    MapController mapc = mapview.getController();
    mapc.SetStyleMode(scene);
  }

  /**
   * Renders a two-line popup (a blue line name over a grey stop line, each one line and at most
   * 150 dp wide) into a bitmap. The layout is measured with UNSPECIFIED specs and laid out at its
   * measured size before the drawing cache is built. If no bitmap comes back, null is returned, so
   * callers must skip the item.
   */
  private static RtPopupOverlayItem buildBusStopOverlay(final Context context, int x, int y, String name, String info) {
    RtPopupOverlayItem item = new RtPopupOverlayItem();
    item.x = x;
    item.y = y;
    item.showLevelMin = 0;

    LinearLayout layout = new LinearLayout(context);
    layout.setOrientation(LinearLayout.VERTICAL);

    TextView road = new TextView(context);
    road.setMaxWidth(DisplayUtil.dipToPx(150, AppContextHolder.getContext()));
    road.setSingleLine(true);
    road.setTextColor(Color.parseColor("#3385ff"));
    road.setText(name);
    layout.addView(road);

    TextView station = new TextView(context);
    station.setMaxWidth(DisplayUtil.dipToPx(150, AppContextHolder.getContext()));
    station.setSingleLine(true);
    station.setTextColor(Color.parseColor("#313233"));
    station.setText(info);
    layout.addView(station);

    layout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    layout.layout(0, 0, layout.getMeasuredWidth(),
        layout.getMeasuredHeight());
    layout.buildDrawingCache();
    Bitmap bitmap = layout.getDrawingCache();
    if (bitmap != null) {
      Drawable drawable = new BitmapDrawable(bitmap);
      layout.setDrawingCacheEnabled(false);
      item.imgdata = drawable;
    } else {
      item.bgresid = 131;
      item = null;
    }
    return item;
  }

  /**
   * Plain Euclidean distance in the points' own units. For example, (0,0) to (3,4) gives 5.
   */
  public static double distanceBetween(Point p1, Point p2) {
    double dx = Math.abs(p1.getDoubleX() - p2.getDoubleX());
    double dy = Math.abs(p1.getDoubleY() - p2.getDoubleY());
    return Math.sqrt(dx * dx + dy * dy);
  }

  /**
   * @param index 方案的index
   */
  public static List<RtPopupOverlayItem> buildBusOverlayItems(Bus bus, int index) {
    // Returns null for a null bus, an index outside the route list, or a route without legs or
    // steps. Each bus step (Step type 3 with a vehicle) gets a boarding popup. The last step, when
    // it is a bus, also gets an alighting popup. When the last step is not a bus, the alighting
    // popup is built from the most recent bus step. Any exception discards the partial list and
    // returns null.
    if (bus == null || index < 0 || bus.getRoutesList() == null || bus.getRoutesList().size() <= index) {
      return null;
    }

    Bus.Routes route = bus.getRoutesList().get(index);
    if (route == null || route.getLegsCount() == 0 || route.getLegs(0).getStepsList() == null) {
      return null;
    }

    List<RtPopupOverlayItem> items = new ArrayList<RtPopupOverlayItem>();

    int stepSize = 0;
    List<Bus.Routes.Legs.Steps> stepList = route.getLegs(0).getStepsList();
    stepSize = stepList.size();
    // last bus step seen, used for the alighting popup when the final step is not a bus
    Bus.Routes.Legs.Steps.Step preStep = null;
    for (int i = 0; i < stepSize; i++) {
      try {
        Bus.Routes.Legs.Steps steps = stepList.get(i);
        if (steps != null && stepSize > 0) {
          // Only the first Step inside each Steps entry decides whether that step is a bus ride.
          Bus.Routes.Legs.Steps.Step step = steps.getStepList().get(0);
          if (step != null && step.getType() == 3 && step.getVehicle() != null) {
            if (i != stepSize - 1) {
              addBoardingOverlay(step, items);
              preStep = step;
            } else {
              addBoardingOverlay(step, items);
              addAlightingOverlay(step, items);
            }
          } else if (i == route.getLegs(0).getStepsList().size() - 1) {
            addAlightingOverlay(preStep, items);
          }
        }
      } catch (Exception e) {
        return null;
      }
    }
    return items;
  }

  /**
   * Adds nothing when the vehicle's start name is empty. Names longer than 7 characters are cut to
   * 7 and "..." is added, so a 9-character name shows its first 7. The position comes from
   * decryptPointFromArray on the step's start location.
   */
  private static void addBoardingOverlay(Bus.Routes.Legs.Steps.Step step, List<RtPopupOverlayItem> items) {
    Context context = AppContextHolder.getContext();
    if (!TextUtils.isEmpty(step.getVehicle().getStartName())) {
      String startName = step.getVehicle().getStartName();
      if (startName.length() > 7) {
        startName = startName.substring(0, 7);
        startName += "...";
      }
      RtPopupOverlayItem item = buildBusStopOverlay(context, PBConvertUtil.decryptPointFromArray(step.getSstartLocationList())
              .getIntX(),
          PBConvertUtil.decryptPointFromArray(step.getSstartLocationList()).getIntY(),
          step.getVehicle().getName(), startName + " 上车");
      if (item != null) {
        items.add(item);
      }
    }
  }

  /**
   * Unlike the boarding popup there is no empty check, so the vehicle's end name must be non-null.
   * The same 7-character cut applies, and the position comes from the step's end location.
   */
  private static void addAlightingOverlay(Bus.Routes.Legs.Steps.Step step, List<RtPopupOverlayItem> items) {
    Context context = AppContextHolder.getContext();
    String endName = step.getVehicle().getEndName();
    if (endName.length() > 7) {
      endName = endName.substring(0, 7);
      endName += "...";
    }
    RtPopupOverlayItem item = buildBusStopOverlay(context, PBConvertUtil.decryptPointFromArray(step.getSendLocationList()).getIntX(),
        PBConvertUtil.decryptPointFromArray(step.getSendLocationList()).getIntY(),
        step.getVehicle().getName(), endName + " 下车");
    if (item != null) {
      items.add(item);
    }
  }

  /**
   * Empty start or end nodes are stored as null. Only the first through node is kept, and
   * mThroughNodes must be non-null. The start and end city ids are always copied.
   * loadRouteParamsFromInput reads these values back.
   */
  public static void saveRouteParamsToInput(RouteSearchParam param) {
    if (!RouteSearchParam.isNodeEmpty(param.mStartNode)) {
      RouteStartEndInput.setStartNote(param.mStartNode);
    } else {
      RouteStartEndInput.setStartNote(null);
    }
    if (param.mThroughNodes.size() > 0) {
      RouteStartEndInput.setThroughNote(param.mThroughNodes.get(0));
    } else {
      RouteStartEndInput.setThroughNote(null);
    }
    if (!RouteSearchParam.isNodeEmpty(param.mEndNode)) {
      RouteStartEndInput.setEndNote(param.mEndNode);
    } else {
      RouteStartEndInput.setEndNote(null);
    }
    RouteStartEndInput.setStartCityId(param.mStartCityId);
    RouteStartEndInput.setEndCityId(param.mEndCityId);
  }

  /**
   * reInit runs first so that anything RouteStartEndInput does not hold keeps the reset defaults.
   * A stored through node replaces the whole through list with that single node. The city ids are
   * copied even when no nodes are stored.
   */
  public static void loadRouteParamsFromInput(RouteSearchParam param) {
    param.reInit();
    if (RouteStartEndInput.getStartNote() != null) {
      param.mStartNode = RouteStartEndInput.getStartNote();
    }
    if (RouteStartEndInput.getThroughNote() != null) {
      param.mThroughNodes.clear();
      param.mThroughNodes.add(RouteStartEndInput.getThroughNote());
    }
    if (RouteStartEndInput.getEndNote() != null) {
      param.mEndNode = RouteStartEndInput.getEndNote();
    }
    param.mStartCityId = RouteStartEndInput.getStartCityId();
    param.mEndCityId = RouteStartEndInput.getEndCityId();
  }

  /**
   * Returns null without a fix, unlike getCurrentLocationPoint, which returns (0,0). Coordinates
   * are truncated to int before the Point is built.
   */
  public static Point getCurrentPoint() {
    Point point = null;
    if (LocationManager.getInstance().isLocationValid()) {
      LocationManager.LocData loc = LocationManager.getInstance().getCurLocation(null);
      point = new Point((int) loc.longitude, (int) loc.latitude);
    }
    return point;
  }

  /**
   * Same rule as isValidPoint: null or any zero coordinate is invalid.
   */
  public static boolean isValidPointObj(Point pt) {
    return (pt != null && pt.getIntX() != 0 && pt.getIntY() != 0);
  }

  /**
   * Runs of letters (and "|", which the character class also matches) in the cached bus option's
   * expiry text become single spaces, so the text can match "yyyy-MM-dd HH:mm:ss". The parse uses
   * the device's default time zone. The epoch milliseconds become int seconds and 8 * 60 * 60 =
   * 28800 is added. No cached result, no option or a parse failure gives 0.
   */
  public static int getExpireTimeSeconds() {
    int i = 0;
    if (ResultDataCache.getInstance().busResult != null) {
      if (ResultDataCache.getInstance().busResult.hasOption()) {
        String timeStr = ResultDataCache.getInstance().busResult.getOption()
            .getExptime().replaceAll("[a-z|A-Z]+", " ");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
          Date date = sdf.parse(timeStr);
          int timeInt = (int) (date.getTime() / 1000);
          i = timeInt + 8 * 60 * 60;
        } catch (ParseException e) {
          e.printStackTrace();
        }
      }
    }
    return i;
  }

  /**
   * Checks only the GPS provider of the system location service. Any exception, or a missing
   * service, gives false.
   */
  public static boolean isGpsEnabled() {
    boolean isOpen = false;
    try {

      android.location.LocationManager lm = (android.location.LocationManager) BaiduMapApplication.getInstance()
              .getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
      if (lm != null) {
        if (lm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
          isOpen = true;
        } else {
          isOpen = false;
        }
      }
    } catch (Exception e) {
    }
    return isOpen;
  }

  /**
   * 1000 m or more uses kilometres with one decimal, so 1234 gives "1.2km" and 1000 gives "1.0km".
   * Below 1000 the raw metres are printed, so 999 gives "999m".
   */
  public static String formatDistance(final int distance) {
    String transDis;
    if (distance >= 1000) {
      DecimalFormat df = new DecimalFormat("#.0");
      transDis = df.format(distance / 1000.0f) + "km";
    } else {
      transDis = distance + "m";
    }
    return transDis;
  }

  /**
   * An index past the end of DIRECTION_NAMES gives "". The direction must not be negative.
   */
  public static String getDirectionText(final int direction) {
    if (direction > RouteConstants.DIRECTION_NAMES.length - 1) {
      return "";
    } else {
      return RouteConstants.DIRECTION_NAMES[direction];
    }
  }

  /**
   * Writes the map's current status back with only yOffset set to 0, so level and centre stay as
   * they are.
   */
  public static void resetMapYOffset() {
    MapStatus st = MapInfoProvider.getMapInfo().getMapStatus();
    st.yOffset = 0;
    MapGLSurfaceView map = MapViewFactory.getInstance().getMapView();
    map.setMapStatus(st);
  }

  /**
   * Scans the task manager's history stack by page name. pageName must be non-null because it is
   * the receiver of equals.
   */
  public static boolean isPageInHistory(String pageName) {
    Stack<HistoryRecord> records = TaskManagerFactory.getTaskManager()
        .getHistoryRecords();
    for (HistoryRecord record : records) {
      if (pageName.equals(record.pageName)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Looks up the AddrListResult cached under the class name held in SearchResolver slot 3, index
   * 0. For type 0, 1 or 2 it stamps the result's start city code and name onto the first candidate
   * of the start, end or through list.
   */
  public static AddrListResult.Points getSearchResultPoint(int type) {
    Object obj = SearchResolver.getInstance().querySearchResult(3, 0);
    if (obj != null && obj instanceof String) {
      String jsonString = (String) obj;
      ResultCache.Item item = ResultCache.getInstance().get(jsonString);
      if (item != null) {
        List<AddrListResult.Points> points = null;
        AddrListResult result = (AddrListResult) item.entity;
        switch (type) {
          case 0:
            points = result.mStartPoints;
            break;
          case 1:
            points = result.mEndPoints;
            break;
          case 2:
            points = result.mThroughPoints;
            break;

          default:
            break;
        }
        if (points != null && points.size() > 0) {
          points.get(0).cityCode = result.mStCityCode;
          points.get(0).cityName = result.mStCityname;
        }
      }
    }
    return null;
  }

  public static boolean showSearchResult(Context context) {
    return showSearchResultOrRoute(context, false);
  }

  /**
   * Prefers the address result in ResultDataCache and falls back to RouteSearchManager's. With
   * neither, it shows a no-result toast and returns false.
   */
  public static boolean showSearchResultOrRoute(final Context context, final boolean goRouteScene) {
    AddrListResult result = ResultDataCache.getInstance().addrListResult;
    if (result == null) {
      result = RouteSearchManager.getInstance().addrListResult;
    }
    if (result == null) {
      MToast.show(AppContextHolder.getContext(), "未搜索到结果");
    } else {
      return showResultByPriority(context, result, goRouteScene);
    }
    return false;
  }

  /**
   * Suggestions win first. Then the first unresolved node is handled: start when mHaveStPrio is
   * false, else the through node when the controller's param has one and mHaveThroughPrio is
   * false, else the end when mHaveEnPrio is false. For that node a city-choice dialog comes before
   * the POI list. If neither applies, a not-found toast is shown and false is returned.
   */
  private static boolean showResultByPriority(final Context context, final AddrListResult result, final boolean goRouteScene) {
    if (result == null) {
      return false;
    }
    if (!result.suggestQuery.isEmpty()) {
      return showSuggestChoiceDialog(context, result.suggestQueryFlag, result);
    }
    int nodeType = 0;
    if (!result.mHaveStPrio) {
      nodeType = 0;
      if (result.mHaveStCitylist && !result.mStartCitys.isEmpty()) {
        return showCityChoiceDialog(context, nodeType, result, goRouteScene);
      }
      if (result.mStartPoints != null && result.mStartPoints.size() > 0) {
        return navigateToPoiList(context, nodeType, result, goRouteScene);
      }
    } else if (!RouteSearchController.getInstance().getRouteSearchParam().mThroughNodes.isEmpty()
        && !result.mHaveThroughPrio) {
      nodeType = 2;
      if (result.mHaveThroughCityList && !result.mThroughCitys.isEmpty()) {
        return showCityChoiceDialog(context, nodeType, result, goRouteScene);
      }
      if (result.mThroughPoints != null && result.mThroughPoints.size() > 0) {
        return navigateToPoiList(context, nodeType, result, goRouteScene);
      }
    } else if (!result.mHaveEnPrio) {
      nodeType = 1;
      if (result.mHaveEnCityList && !result.mEndCitys.isEmpty()) {
        return showCityChoiceDialog(context, nodeType, result, goRouteScene);
      }
      if (result.mEndPoints != null && result.mEndPoints.size() > 0) {
        return navigateToPoiList(context, nodeType, result, goRouteScene);
      }
    }
    switch (nodeType) {
      case 0:
        MToast.show(AppContextHolder.getContext(), "未找到该起点");
        break;
      case 1:
        MToast.show(AppContextHolder.getContext(), "未找到该终点");
        break;
      case 2:
        MToast.show(AppContextHolder.getContext(), "未找到该途经点");
        break;
      default:
        MToast.show(AppContextHolder.getContext(), "搜索失败");
        break;
    }
    // Outside the route-scene flow, the user is sent back to the route page on the main thread
    // after the toast.
    if (!goRouteScene) {
      navigateToRoutePage();
    }
    return false;
  }

  /**
   * Needs the address result cached under the class name in SearchResolver slot 3; otherwise it
   * shows a failure toast and returns false. The keyword comes from the node-specific field of
   * result. Navigation is posted to the main thread, so true is returned before the list page
   * opens.
   */
  private static boolean navigateToPoiList(final Context context, final int nodeType, final AddrListResult result,
                                           final boolean goRouteScene) {
    Object obj = SearchResolver.getInstance().querySearchResult(3, 0);
    if (obj != null && obj instanceof String) {
      String jsonString = (String) obj;
      ResultCache.Item item = ResultCache.getInstance().get(jsonString);
      if (item == null) {
        MToast.show(AppContextHolder.getContext(), "搜索失败");
      } else {
        ControlLogStatistics.getInstance().addLog("RouteSearchPG.carEnterToPoiList");
        final Bundle bundle = new Bundle();
        switch (nodeType) {
          case 0:
            bundle.putString("keyword", result.mStKeyword);
            break;
          case 1:
            bundle.putString("keyword", result.mEnKeyWord);
            break;
          case 2:
            bundle.putString("keyword", result.mThroughKeyword);
            break;

          default:
            break;
        }
        bundle.putInt("from_page", 2);
        bundle.putInt("from_page_type", RouteSettings.getInstance().getLastVehicleType());
        bundle.putInt("input_start_end", nodeType);
        bundle.putBoolean("go_route_scene", goRouteScene);
        ThreadUtil.runOnMainThread(new Runnable() {
          @Override
          public void run() {
            TaskManagerFactory.getTaskManager().navigateTo(context, RouteSearchResultListPage.class.getName(), bundle);
          }
        });
        return true;
      }
    } else {
      MToast.show(AppContextHolder.getContext(), "搜索失败");
    }
    return false;
  }

  private static boolean showCityChoiceDialog(final Context context, final int nodeType, final AddrListResult result,
                                              final boolean goRouteScene) {
    if (result == null) {
      return false;
    }
    // The row id is used as the city index; SimpleAdapter reports each row's position as its id.
    // The chosen node is a keyword search (type 2, point (0,0)) whose keyword is the city name, a
    // comma and the keyword, so city "X" and keyword "Y" give "X,Y". The city code defaults to 0
    // when the index is out of range.
    View layoutview = createCityListView(AppContextHolder.getContext(), nodeType, result, new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(final AdapterView<?> parent, final View view, int position, final long id) {
        int i = (int) id;
        CommonSearchNode routeNode = CommonSearchNode.newInstance();
        switch (nodeType) {
          case 0:
            int startCode = 0;
            if (result.mStartCitys != null && i < result.mStartCitys.size()) {
              startCode = result.mStartCitys.get(i).code;
            }
            routeNode.keyword = result.mStartCitys.get(i).name + "," + result.mStKeyword;
            routeNode.cityId = startCode;
            routeNode.pt = new Point(0.0, 0.0);
            routeNode.type = 2;
            break;
          case 1:
            int endCode = 0;
            if (result.mEndCitys != null && i < result.mEndCitys.size()) {
              endCode = result.mEndCitys.get(i).code;
            }
            routeNode.keyword = result.mEndCitys.get(i).name + "," + result.mEnKeyWord;
            routeNode.cityId = endCode;
            routeNode.pt = new Point(0.0, 0.0);
            routeNode.type = 2;
            break;
          case 2:
            int throughCode = 0;
            if (result.mThroughCitys != null && i < result.mThroughCitys.size()) {
              throughCode = result.mThroughCitys.get(i).code;
            }
            routeNode.cityId = throughCode;
            if (result.mThroughKeyword == null) {
              routeNode.keyword = result.mThroughCitys.get(i).name + ",";
            } else {
              // For a through point the keyword after the comma comes from the controller's first
              // through node; result.mThroughKeyword only decides whether any keyword is added.
              routeNode.keyword = result.mThroughCitys.get(i).name + "," + RouteSearchController.getInstance().getRouteSearchParam().mThroughNodes.get(0).keyword;
            }
            routeNode.pt = new Point(0.0, 0.0);
            routeNode.type = 2;
            break;
        }
        RouteSearchController.getInstance().setRouteNode(routeNode, nodeType);
        AlertDialogManager.getInstance().dismiss();
        // Vehicle types above 10 are replaced by 0 before looking up the target scene, and the
        // current navigation entry is passed along as entryType.
        if (goRouteScene) { // 从起终点选择页直接切换到符合当前条件的路线
          int type = RouteSettings.getInstance().getLastVehicleType();
          if (type > 10) {
            type = 0;
          }
          final String target = RouteNewNaviController.getRouteTargetByType(
              type, true);
          int entry = NavRoutePlanModel.getInstance().getEntry();
          Bundle bundle = new Bundle();
          bundle.putInt("entryType", entry);
          TaskManagerFactory.getTaskManager().navigateToScene(context, target, bundle);
        }
      }
    });
    String title = "";
    switch (nodeType) {
      case 0:
        title = "您要找的起点是:";
        break;
      case 1:
        title = "您要找的终点是:";
        break;
      case 2:
        title = "您要找的途经点是:";
        break;
      default:
        break;
    }
    // Cancelling resets the search to my location inside the route-scene flow, and otherwise
    // returns to the route page.
    DialogInterface.OnCancelListener listener = new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(final DialogInterface dialog) {
        AlertDialogManager.getInstance().dismiss();
        if (goRouteScene) {
          RouteSearchController.getInstance().resetParamWithMyLocation();
        } else {
          navigateToRoutePage();
        }
      }
    };
    AlertDialogManager.getInstance().showDialog(context, title, layoutview, listener).show();
    return true;
  }

  private static void navigateToRoutePage() {
    ThreadUtil.runOnMainThread(new Runnable() {
      @Override
      public void run() {
        int type = RouteSettings.getInstance().getLastVehicleType();
        RouteNewNaviController.getInstance().gotoRoutePage(
            AppContextHolder.getContext(), type, false, new Bundle());
      }
    });
  }

  /**
   * suggestQueryFlag 1, 2 and 3 map to input types 0, 1 and 2, following the start/end/through
   * convention; any other flag falls back to 0. The tapped query is set as that node's keyword and
   * the dialog is dismissed. Cancelling returns to the route page.
   */
  private static boolean showSuggestChoiceDialog(final Context context, final int type, final AddrListResult result) {
    if (result == null) {
      return false;
    }
    ListView listView = createSuggestListView(AppContextHolder.getContext(), result, new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(final AdapterView<?> parent, final View view, int position, final long id) {
        String recoveryKey = result.suggestQuery.get(position).getQuery();
        int inputType = 0;
        switch (type) {
          case 1:
            inputType = 0;
            break;
          case 2:
            inputType = 1;
            break;
          case 3:
            inputType = 2;
            break;
          default:
            break;
        }
        RouteSearchController.getInstance().setKeyWord(recoveryKey, inputType);
        AlertDialogManager.getInstance().dismiss();
      }
    });
    DialogInterface.OnCancelListener listener = new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(final DialogInterface dialog) {
        AlertDialogManager.getInstance().dismiss();
        navigateToRoutePage();
      }
    };
    AlertDialogManager.getInstance().showDialog(context, "你是不是要找", listView, listener).show();
    return true;
  }

  /**
   * Handles start, first through node and end in that order. Each is skipped when its keyword is
   * the my-location text or the map-point label, or when it has no sugInfo. It is saved only when
   * the sugInfo has neither bid nor fbid, or has a subtitle. For example, an entry with an fbid
   * and no subtitle is not saved. Each save runs asynchronously through saveSearchHistory.
   */
  public static void saveSearchParamHistory(final Context context, final CommonSearchParam searchParam) {
    if (context == null || searchParam == null) {
      return;
    }
    //起点写入搜索历史
    if(!isMyLocationText(context, getStartKeyword(searchParam)) && !"地图上的点".equals(getStartKeyword(searchParam)) &&
            searchParam.mStartNode != null) {
      SuggestionHistoryInfo info = searchParam.mStartNode.sugInfo;
      if(info != null){
        if((TextUtils.isEmpty(info.getBid()) && TextUtils.isEmpty(info.getFbid())) ||
                (!TextUtils.isEmpty(info.getSubtitle()))){
          saveSearchHistory(searchParam.mStartNode.sugInfo,
                  getStartUid(searchParam), getStartFloorId(searchParam),
                  getStartBuildingId(searchParam));
        }
      }
    }
    //途经点写入搜索历史
    if (!isMyLocationText(context, getThroughKeyword(searchParam, 0)) && !"地图上的点"
            .equals(getThroughKeyword(searchParam, 0)) &&
            searchParam.mThroughNodes != null && searchParam.mThroughNodes.size() > 0) {
      SuggestionHistoryInfo info = searchParam.mThroughNodes.get(0).sugInfo;
      if(info != null) {
        if((TextUtils.isEmpty(info.getBid()) && TextUtils.isEmpty(info.getFbid())) ||
                (!TextUtils.isEmpty(info.getSubtitle()))){
          saveSearchHistory(searchParam.mThroughNodes.get(0).sugInfo,
                  getThroughUid(searchParam, 0) , getThroughFloorId(searchParam, 0),
                  getThroughBuildingId(searchParam, 0));
        }
      }
    }
    //终点写入搜索历史
    if (!isMyLocationText(context, getEndKeyword(searchParam)) && !"地图上的点"
            .equals(getEndKeyword(searchParam)) &&
            searchParam.mEndNode != null) {
      SuggestionHistoryInfo info = searchParam.mEndNode.sugInfo;
      if(info != null){
        if((TextUtils.isEmpty(info.getBid()) && TextUtils.isEmpty(info.getFbid())) ||
                (!TextUtils.isEmpty(info.getSubtitle()))) {
          saveSearchHistory(searchParam.mEndNode.sugInfo,
                  getEndUid(searchParam), getEndFloorId(searchParam), getEndBuildingId(searchParam));
        }
      }
    }
  }

  /**
   * 根据item得到CommonSearchNode(ItemTitle、geo、uid)
   */
  public static CommonSearchNode buildSearchNodeFromData(HashMap<String, Object> data){
    // Rebuilds a coordinate node (type 1) from a row map made by the build*Item methods. The
    // keyword is the title without its leading label, the point comes from "geo", and the uid is
    // "" when absent. The type is 1 even when geo is missing and pt is null. A null or empty map
    // gives null.
    if (data == null || data.size() == 0) {
      return null;
    }
    CommonSearchNode node = new CommonSearchNode();
    node.keyword = getItemDetailText(data);
    node.type = 1;
    node.pt = getItemGeoPoint(data);
    if (data.containsKey("uid")) {
      node.uid = (String) data.get("uid");
    } else {
      node.uid = "";
    }
    return node;
  }

  /**
   * Types 11 and 13 append their tab suffixes to the base log key; any other type returns the base
   * key alone.
   */
  public static String getChuxingLogKey(int type) {
    String logKey = "map-chuxing";

    switch (type) {
      case 11:
        logKey += "-zhuanchetab";
        break;
      case 13:
        logKey += "-taxitab";
        break;
      default:
        break;
    }
    return logKey;
  }

  /** Route kind of the page in front (0 none, 3 realtime bus). */
  private static int currentRouteType;

  /**
   * Only writes the static field; notifyPageDestroy sets it back to 0.
   */
  public static void setRouteType(int routeType) {
    currentRouteType = routeType;
  }

  /** A route detail page went away: no route kind is in front any more. */
  public static void notifyPageDestroy() {
    currentRouteType = 0;
  }

  /** Text in the given colour, as HTML. */
  public static String getColorText(String color, String text) {
    return wrapFontColor(color, text);
  }

  /**
   * Same value as getCurrentCityId: the sticky CityEvent, else the last located city.
   */
  public static int getCityId() {
    return getCurrentCityId();
  }

  /**
   * Returns null without a fix, via getCurrentPoint.
   */
  public static Point getMyLocation() {
    return getCurrentPoint();
  }

  /**
   * Same rule as isValidPoint.
   */
  public static boolean isValidLocation(Point point) {
    return isValidPoint(point);
  }

  /**
   * Delegates to isPageInHistory, so pageName must be non-null.
   */
  public static boolean isPageInStack(String pageName) {
    return isPageInHistory(pageName);
  }

  /**
   * Returns the home row map with uid, or null when no home is stored.
   */
  public static HashMap<String, Object> getHomeData() {
    return buildHomeItemWithUid();
  }

  /**
   * Returns the company row map with uid, or null when none is stored.
   */
  public static HashMap<String, Object> getCompanyData() {
    return buildCompanyItemWithUid();
  }

  /**
   * Returns the same row map as getHomeData, not a search node.
   */
  public static HashMap<String, Object> getHomeNode() {
    return buildHomeItemWithUid();
  }

  /**
   * Returns the same row map as getCompanyData.
   */
  public static HashMap<String, Object> getCompanyNode() {
    return buildCompanyItemWithUid();
  }

  /**
   * Delegates to buildUserAddressItem; geo must already be encoded.
   */
  public static HashMap<String, Object> createUserNode(String addr, String geo) {
    return buildUserAddressItem(addr, geo);
  }

  /**
   * Null for a missing or empty geo entry, as in getItemGeoPoint.
   */
  public static Point toPoint(HashMap<String, Object> item) {
    return getItemGeoPoint(item);
  }

  /**
   * Null for a null or empty map, as in buildSearchNodeFromData.
   */
  public static CommonSearchNode toSearchNode(HashMap<String, Object> item) {
    return buildSearchNodeFromData(item);
  }

  /**
   * Same one-row summary as buildRouteSummaryItems.
   */
  public static ArrayList<HashMap<String, Object>> buildTitleList(int resultType, int carStrategy, int index) {
    return buildRouteSummaryItems(resultType, carStrategy, index);
  }

  /** Opens a saved route from its stored answer. */
  public static boolean showCachedRoute(Context context, int mapLevel, FavSyncRoute syncRoute) {
    return restoreFavRoute(context, mapLevel, syncRoute);
  }

  /**
   * Public overload with parameters (Context, int, FavSyncRoute). It only delegates to
   * restoreFavRoute, which in turn calls the private openFavRoute with parameters (String,
   * FavSyncRoute, int, Context).
   */
  public static boolean openFavRoute(Context context, int mapLevel, FavSyncRoute syncRoute) {
    return restoreFavRoute(context, mapLevel, syncRoute);
  }

  /** The car answer becomes the one the route pages show. */
  public static void showCarsResult(Cars cars, Object entity) {
    // A null answer is ignored. Otherwise the answer is cached, then stored both in
    // RouteSearchManager.carsResult and in ResultDataCache.cars so that readers of either slot see
    // the same message.
    if (cars == null) {
      return;
    }
    cacheMessageAndGetName(cars, entity);
    RouteSearchManager.getInstance().carsResult = cars;
    ResultDataCache.getInstance().cars = cars;
  }

  /** The start/end candidates of an ambiguous route request become the ones the picker shows. */
  public static void showTrafficPois(TrafficPois trafficPois, AddrListResult result) {
    // The POI message is cached only when present, but result is stored in any case. A null result
    // therefore clears the slot that showSearchResultOrRoute reads first.
    if (trafficPois != null) {
      cacheMessageAndGetName(trafficPois, result);
    }
    ResultDataCache.getInstance().addrListResult = result;
  }
}
