package com.baidu.baidumaps.route.car.card;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.config.CommonConfigManager;
import com.baidu.baidumaps.common.mapview.RouteDefaultMapLayout;
import com.baidu.baidumaps.common.mapview.StreetRoadClickListener;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.poi.utils.PoiDetailLoader;
import com.baidu.baidumaps.route.RouteEndpoint;
import com.baidu.baidumaps.route.car.config.CarRouteBannerHelper;
import com.baidu.baidumaps.route.car.config.CarRouteController;
import com.baidu.baidumaps.route.car.state.CarRouteState;
import com.baidu.baidumaps.route.car.widget.RouteCarDetailNewBottomBar;
import com.baidu.baidumaps.route.result.RoadRecommendModel;
import com.baidu.baidumaps.route.result.RouteSearchManager;
import com.baidu.baidumaps.route.search.ReverseGeoSearchManager;
import com.baidu.baidumaps.route.search.SearchResponse2;
import com.baidu.baidumaps.route.search.SearchResultManager;
import com.baidu.baidumaps.route.util.CarRouteUtil;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.control.NavMapManager;
import com.baidu.baidunavis.model.NavCommonFuncModel;
import com.baidu.baidunavis.ui.BNDisclaimerFragment;
import com.baidu.baidunavis.ui.NavFragmentManager;
import com.baidu.entity.pb.Cars;
import com.baidu.mapframework.common.card.RouteBottomBaseCard;
import com.baidu.mapframework.common.mapview.action.v2.RouteLocationMapAction;
import com.baidu.mapframework.favorite.FavoritePois;
import com.baidu.mapframework.searchcontrol.SearchControl;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.mapframework.widget.PageScrollStatus;
import com.baidu.mapframework.widget.RouteCustomListView;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.ui.disclaimer.control.Disclaimer;
import com.baidu.navisdk.ui.disclaimer.control.DisclaimerController;
import com.baidu.navisdk.ui.disclaimer.control.IDisclaimerListener;
import com.baidu.navisdk.ui.routeguide.control.RGRouteSortController;
import com.baidu.navisdk.util.statistic.PerformStatisticsController;
import com.baidu.navisdk.util.statistic.RoutePlanStatItem;
import com.baidu.navisdk.util.statistic.userop.UserOPController;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.favorite.FavSyncPoi;
import com.baidu.platform.comapi.map.MapObj;
import com.baidu.platform.comapi.map.OverlayItem;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;
import com.baidu.platform.comapi.util.BMEventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observer;

public class CarResultCard extends RouteBottomBaseCard implements BMEventBus.OnEvent, Observer {
    public static final String TAG = "CarResultCard";

    private static final String CCTC_KEY = "cctc";
    private static final int GAS_STATION_STYLE_ID = 60350;

    public interface VisibilityCallback {
        public void onVisibilityChanged(boolean visiable);
    }

    /**
     * Static, so the flag is shared across all instances of this card.
     */
    public static boolean isCarRouteActive = false;

    private boolean isDataReady;
    private boolean isInteractionLocked;
    private boolean cardHidden;

    private Context context = null;
    private View contentView = null;
    private RouteDefaultMapLayout mapLayout = null;
    private RouteLocationMapAction locationMapAction = null;
    private CarRouteController routeController = null;

    private ImageButton backButton = null;
    private ImageView iconView = null;
    private TextView distanceText = null;

    private ImageView guideImageView = null;
    private View fullScreenView = null;
    private TextView defaultTipsTitle = null;

    private RouteCustomListView routeListView = null;
    private ArrayList<HashMap<String, Object>> mRouteDataList = null;
    private LinearLayout bottomLayout;

    private TextView favoriteLabel = null;
    private ImageView favoriteIcon = null;

    public static final int CLICK_INTERVAL_MS = 1200;
    private static final int MAX_ITEMS = 50;
    private static final int MSG_SELECT_ITEM = 10;
    private static final int BOTTOM_MARGIN_DP = 5;

    private static final String LONG_DIS_GUIDE_KEY = "key_pref_has_long_dis_guide_shown";

    private int lastStyleId = 0;
    private PageScrollCallback scrollCallback = null;
    private LinearLayout mBottomLayout;
    private int mLastTouchY;
    private int bottomOffset;

    private RouteCarDetailNewBottomBar newBottomBar;

    private long lastNaviClickTime = 0;
    private long lastRequestTime = -1L;
    private RoutePlanStatItem routePlanStat;

    private RouteDefaultMapLayout.ActionType currentMapAction = RouteDefaultMapLayout.ActionType.INVALID;

    public DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        public void onCancel(DialogInterface dialog) {
            // The pending search is cancelled before the dialog is dismissed, so no result is
            // delivered after the user backs out.
            if (mSearchCallback != null) {
                SearchControl.cancelRequest(mSearchCallback);
            }
            MProgressDialog.dismiss();
        }
    };

    /**
     * 更新排序状态 （置灰 或 普通）
     */
    private void updateSortViews() {

        // Returns early until these views are bound, so calling this before layout has no effect.
        if (backButton == null || distanceText == null || iconView == null) {
            return;
        }

        // While sorting is disabled, the text and icon are dimmed to 30% alpha and shown in the
        // grey style.
        if (!CarRouteUtil.isRouteSortEnabled()) {
            distanceText.setAlpha(0.3f);
            iconView.setAlpha(0.3f);
            distanceText.setTextColor(Color.parseColor("#444444"));
            iconView.setImageResource(R.drawable.navi_route_sort);
        } else {
            distanceText.setAlpha(1.0f);
            iconView.setAlpha(1.0f);
            // Bit 0 of the prefer value selects the grey text and default icon. When the bit is
            // clear, the text and icon are blue.
            if ((RGRouteSortController.getInstance().getPreferValue() & 1) != 0) {
                distanceText.setTextColor(Color.parseColor("#444444"));
                iconView.setImageResource(R.drawable.navi_route_sort);
            } else {
                distanceText.setTextColor(Color.parseColor("#3385ff"));
                iconView.setImageResource(R.drawable.navi_route_sort_blue);
            }
        }
    }

    private void logRouteTypeStat() {
        CarRouteBannerHelper.getInstance().report(8, CarRouteController.sRoutePlanType.toString());
    }

    public interface PageScrollCallback {
        public void collapse();

        public void expand();

        public void scrollTo(PageScrollStatus scrollStatus, boolean animated);

        public PageScrollStatus getScrollStatus();

        public void onVisibilityChanged(boolean visible);
    }

    private void fitMapView(boolean yellowBarShowed, int maxWZHeight) {
        int bottomMargin = 7;
        // Worked example: with the bar shown and maxWZHeight 40, the top margin is 40 + 7 + 130 =
        // 177 dp; without it, it is 7 + 130 = 137 dp. The values are in dp.
        int topMargin = (yellowBarShowed ? maxWZHeight + bottomMargin : bottomMargin) + 130;
        // The bottom margin follows the collapsed card height plus 13 dp. For example, a peek
        // height of 200 gives 213 dp.
        bottomMargin = CarRouteState.collapsedPeekHeight + 13;
        int leftMargin = 53;
        int rightMargin = 50;

        // The margins are converted to px for the controller. fullviewForCarResult below receives
        // the raw dp values instead. mLastTouchY stores the top offset in px here.
        mLastTouchY = DisplayUtil.dipToPx(topMargin, getActivity());
        bottomOffset = DisplayUtil.dipToPx(bottomMargin, getActivity());

        routeController.setTopBottomHeight(mLastTouchY + bottomOffset);
        routeController.setBottomHeight(bottomOffset);

        if (!CarRouteState.getInstance().isComeinWithRouteCars()) {
            NavMapManager.getInstance().fullviewForCarResult(topMargin, bottomMargin, leftMargin, rightMargin);
        }
    }

    /**
     * 国际化区域不支持该服务时给出提示
     */
    private boolean isInternationalBlocked() {
        // Any region type other than 0 blocks the action. The toast is shown as a side effect of
        // this check.
        if (CarRouteUtil.getNaviRegionType() != 0) {
            MToast.show(AppContextHolder.getContext(), R.string.nav_international_not_support_service);
            return true;
        }
        return false;
    }

    private void showSortGuide() {
        if (fullScreenView == null || guideImageView == null) {
            return;
        }
        // 排序引导标记在判断前被置为已显示
        BNSettingManager.setHasRouteSortCardGuideShow(true);
        if (!BNSettingManager.getHasRouteSortCardGuideShow()) {
            fullScreenView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setGuideVisible(false);
                    // Closing the guide by tap also drops the pending message 202.
                    if (mDelayHandler != null) {
                        mDelayHandler.removeMessages(202);
                    }
                }
            });
            try {
                // The guide image sits higher when more than one route is shown, and is placed
                // from the screen height when there is only one.
                if (CarRouteUtil.getRouteCount() > 1) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) guideImageView.getLayoutParams();
                    params.bottomMargin = DisplayUtil.dipToPxDefault(CarRouteState.collapsedPeekHeight - 70);
                    guideImageView.setLayoutParams(params);
                } else {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) guideImageView.getLayoutParams();
                    params.bottomMargin = DisplayUtil.dipToPxDefault(CarRouteState.screenHeight - 70);
                    guideImageView.setLayoutParams(params);
                }
            } catch (Exception e) {
            }
            setGuideVisible(true);
            // Removing message 202 before posting it again keeps a single pending message, due 10
            // s after the guide is shown.
            if (mDelayHandler != null) {
                mDelayHandler.removeMessages(202);
                mDelayHandler.sendEmptyMessageDelayed(202, 10 * 1000);
            }
        } else {
            setGuideVisible(false);
        }
    }

    private void setGuideVisible(boolean visible) {
        if (fullScreenView != null) {
            fullScreenView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private boolean isGuideVisible() {
        return fullScreenView != null && fullScreenView.getVisibility() == View.VISIBLE;
    }

    class SearchCallback implements SearchResponse {

        public void onSearchComplete(SearchResponseResult response) {
            // The progress dialog is closed first on both the success and error paths, before the
            // result is handled.
            MProgressDialog.dismiss();
            int key = SearchControl.typeToResultKey(response.getResultType());
            // The response is fetched by the result key derived from the response type, and its
            // success flag chooses the handler.
            SearchResponse2 resultResponse = SearchResultManager.getInstance().fetchResponse(key);
            if (resultResponse.success) {
                onRouteSuccess(resultResponse);
            } else {
                onRouteError(resultResponse);
            }
        }

        public void onSearchError(SearchError response) {
            MProgressDialog.dismiss();
            SearchResponse2 resultResponse = SearchResultManager.getInstance().createSearchErrorResponse(response);
            onRouteError(resultResponse);
        }

    }

    public class ScrollToggleListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Does nothing when bottomLayout is null. Only the BOTTOM to TOP change is logged.
            if (bottomLayout != null && getStatus() == PageScrollStatus.BOTTOM) {
                updateScrollStatus(PageScrollStatus.TOP, true);
                UserOPController.getInstance().add("2.3");
            } else if (bottomLayout != null) {
                updateScrollStatus(PageScrollStatus.BOTTOM, true);
            }
        }
    }

    public class LightNaviClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The checks short-circuit, so isInternationalBlocked, and its toast, runs only after
            // both 1200 ms windows have passed. A tap soon after the last navi click or the last
            // navi exit is dropped silently.
            if (System.currentTimeMillis() - lastNaviClickTime >= CLICK_INTERVAL_MS
                    && System.currentTimeMillis() - BaiduNaviManager.getInstance().mLastestQuitNaviTime >= CLICK_INTERVAL_MS && !isInternationalBlocked()) {

                UserOPController.getInstance().add("2.b");
                UserOPController.getInstance().add("2.y.1",
                        "3",
                        String.valueOf((System.currentTimeMillis() - lastRequestTime) / 1000.0), null);
                if (CommonConfigManager.getInstance().getLightNaviFlag()) {
                    CommonConfigManager.getInstance().setLightNaviFlag(false);
                }

                // The debounce time is recorded before the null check on cars. A tap with no route
                // data still blocks further taps for 1200 ms.
                lastNaviClickTime = System.currentTimeMillis();
                Cars cars = CarRouteUtil.getCars();
                if (cars != null) {
                    ControlLogStatistics.getInstance().addLog("CarRouteDMapPG.lightNaviClick");

                    // Location tracking and route search are turned off, and driving mode is
                    // stopped, before light navigation is started.
                    routeController.mLocationStatic = false;
                    RouteSearchManager.getInstance().enabled = false;

                    routeController.stopDrivingMode();

                    if (locationMapAction != null) {
                        locationMapAction.setUseMapLocation(true);
                    }
                    routeController.startNavi(10);
                }
            }
        }
    }

    public class NaviStartClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (System.currentTimeMillis() - lastNaviClickTime >= CLICK_INTERVAL_MS
                    && System.currentTimeMillis() - BaiduNaviManager.getInstance().mLastestQuitNaviTime >= CLICK_INTERVAL_MS) {
                NavCommonFuncModel.sNaviTimeType = 1;
                NavCommonFuncModel.sRoutePageToNaviTime1 = System.currentTimeMillis();
                lastNaviClickTime = System.currentTimeMillis();
                PerformStatisticsController.peByType(2, "map_poi_click_start", lastNaviClickTime);
                // Region type 0 starts navigation directly. Type 2 only shows a toast. Type 1 goes
                // through a disclaimer page when one exists. Any other value does nothing.
                int naviType = CarRouteUtil.getNaviRegionType();
                if(naviType == 0) {
                    startNavigation();
                } else if(naviType == 2) {
                    MToast.show(AppContextHolder.getContext(), R.string.nav_international_not_support_navi);
                } else if (naviType == 1) {
                    Disclaimer disclaimer = DisclaimerController.getShowDisclaimer(naviType);
                    if (disclaimer != null) {
                        // The listener is registered before the page is shown, so it is in place
                        // when the user accepts. Rejecting leaves the user on this card without
                        // starting navigation.
                        BNDisclaimerFragment.setDisclaimerListener(new IDisclaimerListener() {
                            @Override
                            public void onRejectDisclaimer() {
                            }

                            @Override
                            public void onReceiveDisclaimer() {
                                startNavigation();
                            }
                        });
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("disclaimer", disclaimer);
                        NavFragmentManager.getInstance().showNavMapMapPage(BNDisclaimerFragment.class.getName(), bundle);
                    } else {
                        startNavigation();
                    }
                }
            }

        }
    }

    public class RouteTabClickListener implements android.view.View.OnClickListener {
        private int index;

        public RouteTabClickListener(int ii) {
            index = ii;
        }

        public void onClick(View v) {
            routeController.cancelLightTimer();
            routeController.onLocationTimeout();

            // Tapping the tab that already has focus only toggles the panel between TOP and
            // BOTTOM. The route is not switched.
            if (routeController.getCarFocus() == index) {
                if (getStatus() == PageScrollStatus.BOTTOM) {
                    updateScrollStatus(PageScrollStatus.TOP, true);

                } else {
                    updateScrollStatus(PageScrollStatus.BOTTOM, true);
                }
            } else {

                routePlanStat.mSwitchRouteCount++;

                UserOPController.getInstance().add("2.4", String.valueOf(index), null, null);
                UserOPController.getInstance().add("2.4", null, "1", null);

                routeController.setCarFocus(index);

                if (newBottomBar != null && newBottomBar.getVisibility() == View.VISIBLE) {
                    newBottomBar.setCurrentIndex(index);
                }
                // Data is marked not ready before the status update is scheduled for the new
                // index, and before the list is refreshed.
                isDataReady = false;
                scheduleStatusUpdate(index);
                refreshRouteList();

                logPlanClick(index);
                int ssi = routeController.getSsi();
                if (routeListView != null) {
                    // The stored selection index is used once and then reset to -1. A value
                    // outside the list falls back to row 0. mRouteDataList must be non-null
                    // whenever routeListView is.
                    if (0 <= ssi && ssi < mRouteDataList.size()) {
                        routeListView.setSelection(ssi);
                        routeController.setSsi(-1);
                    } else {
                        routeListView.setSelection(0);
                    }
                }
                updateFavoriteState();
            }
        }
    }

    private class MapClickListener extends StreetRoadClickListener {
        @Override
        public void onClickedPoiObj(List<MapObj> poiObjArray) {
            if (!isInteractionLocked) {
                if (poiObjArray != null && poiObjArray.size() != 0) {
                    MapObj poi = poiObjArray.get(0);
                    // Only map objects of type 3 or 5000 are handled. Type 5000 opens the popup in
                    // mode 2, and type 3 in mode 1.
                    if (poi != null && (poi.nType == 3 || poi.nType == 5000)) {
                        routeController.setRegeoItem(null);
                        // 清除上次的路径规划数据
                        routeController.clearRouteOverlay();

                        ControlLogStatistics.getInstance().addArg("type", "car");
                        ControlLogStatistics.getInstance().addLog(
                                getPageLogTag() + ".searchResultPoi");

                        routeController.focusOverlayItem(poi.nIndex);

                        RouteEndpoint poiNode = routeController.getRouteNodeModel();
                        poiNode.point = poi.geoPt;
                        poiNode.name = TextUtils.isEmpty(poi.strText) ? "地图上的点" : poi.strText;
                        // The gas station name replaces the generic name only when the map text is
                        // empty and the style id equals GAS_STATION_STYLE_ID.
                        if (TextUtils.isEmpty(poi.strText) && poi.style_id == GAS_STATION_STYLE_ID) {
                            poiNode.name = "加油站";
                        }

                        // The style id of the last tapped POI is kept on the card.
                        lastStyleId = poi.style_id;
                        if (lastStyleId == 60936) {
                            ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".gasStationClick");
                        }
                        poiNode.uid = poi.strUid;
                        if (poi.nType == 5000) {
                            routeController.showNearbyPopup(context, poiNode, true, mItemTapListener, 2);
                        } else {
                            routeController.showNearbyPopup(context, poiNode, true, mItemTapListener, 1);
                        }
                        if (poi.nType == 5000) {
                            RoadRecommendModel.getInstance().focusFirst();
                        }
                        UserOPController.getInstance().add("2.j.5");
                    }
                }
            }
        }

        @Override
        public void onClickedRouteObj(List<MapObj> routeObjArray) {
            if (!isInteractionLocked) {
                // isDataReady is set true for every route tap and is cleared again only when the
                // tap switches to a different route.
                isDataReady = true;
                if (routeObjArray != null && routeObjArray.size() > 0) {
                    MapObj route = routeObjArray.get(0);
                    if (route != null) {
                        if ("mcar".equals(route.routeType)) {
                            // routeId is 1-based and car focus is 0-based. For example, routeId 2
                            // matches focus 1. Tapping the focused route returns here, so a hidden
                            // card is not expanded.
                            if (routeController.getCarFocus() == route.routeId - 1) {
                                RoadRecommendModel.getInstance().focusFirst();
                                // 点击同一条线路，不切换
                                return;
                            }
                            isDataReady = false;
                            scheduleStatusUpdate(route.routeId - 1);

                            routePlanStat.mSwitchRouteCount++;
                            UserOPController.getInstance().add("2.4", String.valueOf(routeController.getCarFocus()), null, null);
                        }
                    }
                }
                if (cardHidden) {
                    expandResultPanel();
                }
            }
        }

        @Override
        public void onClickedItem(int nIndex, GeoPoint geoPt, int layerId) {
            if (!isInteractionLocked) {
                super.onClickedItem(nIndex, geoPt, layerId);
                RoadRecommendModel.getInstance().focusFirst();
            }
        }

        @Override
        public void onClickedRouteLabelObj(List<MapObj> routeObjArray) {
            if (!isInteractionLocked) {
                isDataReady = true;

                if (routeObjArray != null) {
                    if (routeObjArray.size() > 0) {
                        MapObj route = routeObjArray.get(0);
                        if (route != null) {
                            // Labels carry a 0-based nIndex that is used as is, unlike routeId
                            // above.
                            int index = route.nIndex;
                            scheduleStatusUpdate(index);
                        }
                    }
                }
            }
        }

        @Override
        protected void onPoiMarkerClick(MapObj mapObj) {
            if (!isInteractionLocked) {
                UserOPController.getInstance().add("2.j.5");
                RouteEndpoint rpn = routeController.getRouteNodeModel();
                rpn.point = mapObj.geoPt;
                // The regex "\\\\" matches a single backslash, so "A\B" becomes "AB". If nothing
                // is left, the generic point name is used.
                String tmp = mapObj.strText.replaceAll("\\\\", "");
                if (TextUtils.isEmpty(tmp)) {
                    tmp = "地图上的点";
                }
                rpn.name = tmp;
                rpn.uid = mapObj.strUid;
                // The GeoPoint is built from the Y coordinate first, then X. Keep this order in
                // step with the constructor's parameters.
                OverlayItem poiPoint = new OverlayItem(
                        new GeoPoint(mapObj.geoPt.getDoubleY(), mapObj.geoPt.getDoubleX()),
                        "poiPt", "");
                poiPoint.setMarker(context.getResources().getDrawable(R.drawable.route_regeo_poiont));
                routeController.setRegeoItem(poiPoint);
                routeController.showNearbyPopup(context, rpn, true, mItemTapListener, 3);
            }
        }

        @Override
        public final void onReGeoPoiClick(GeoPoint geoPoint) {
            if (!isInteractionLocked) {
                final GeoPoint resultPoint = geoPoint;
                ControlLogStatistics.getInstance().addLog("CarRouteDMapPG.longPressPopUp");
                // 发起反地理编码检索
                ReverseGeoSearchManager.getInstance().reverseGeocode(geoPoint, new SearchCallback());
                RouteEndpoint rpn = routeController.getRouteNodeModel();
                // Point takes longitude first, then latitude.
                rpn.point = new Point(geoPoint.getLongitude(), geoPoint.getLatitude());
                rpn.name = "地图上的点";
                rpn.uid = "";
                OverlayItem regeopoint = new OverlayItem(
                        resultPoint, "reGeoPt", "");
                regeopoint.setMarker(
                        context.getResources().getDrawable(R.drawable.route_regeo_poiont));
                routeController.setRegeoItem(regeopoint);
                routeController.showNearbyPopup(context, rpn, true, mItemTapListener, 3);

                UserOPController.getInstance().add("2.j.4");
            }
        }

        @Override
        protected void onFavouritePoiClick(MapObj mapObj) {
            if (!isInteractionLocked) {
                FavSyncPoi favPoi = null;
                FavoritePois myFavoritePois = FavoritePois.getPoiInstance();
                // The favorite is looked up by the tapped object's text. If there is no match,
                // nothing is shown or logged.
                favPoi = myFavoritePois.getFavPoiInfo(mapObj.strText);
                if (favPoi != null) {
                    RouteEndpoint rpn = routeController.getRouteNodeModel();
                    if (rpn != null) {
                        rpn.point = mapObj.geoPt;
                        rpn.name = TextUtils.isEmpty(favPoi.poiName) ? "地图上的点" : favPoi.poiName;
                        rpn.uid = favPoi.poiId;
                        routeController.showNearbyPopup(context, rpn, true, mItemTapListener, 4);
                    }
                    UserOPController.getInstance().add("2.j.5");
                }
            }
        }

        @Override
        public void onClickedBackground(int x, int y) {
            // The base handling runs even while interaction is locked. Only the card's own
            // reaction is skipped.
            super.onClickedBackground(x, y);
            if (!isInteractionLocked) {
                routeController.setRegeoItem(null);

                RouteEndpoint node = routeController.getRouteNodeModel();
                // An empty node name or an unavailable route node toggles full screen. Otherwise
                // the regeo marker is cleared and the through-point overlays are redrawn.
                if ("".equalsIgnoreCase(node.name) || !routeController.isRouteNodeAvailable()) {
                    toggleFullScreen();
                } else {
                    routeController.setRegeoItem(null);
                    routeController.clearRouteOverlay();
                    routeController.showThroughOverlays(mItemTapListener);
                }
            }
        }

        @Override
        public void onClickedOPPoiEventMapObj(MapObj mapObj) {
            if (!isInteractionLocked) {
                PoiDetailLoader.fetchPoiEventDetail(mapLayout, mapObj.strUid,
                        mapObj.geoPt.getDoubleX(), mapObj.geoPt.getDoubleY(),
                        getActivity(), "routeresultdetailmappage");
            }
        }

        @Override
        public void onClickedTrafficUgcEventMapObj(MapObj mapObj, boolean isFromHistory) {
            if (!isInteractionLocked) {
                if (mapLayout != null)
                    mapLayout.showUgcDetailPopup(mapObj.strUid, isFromHistory);
            }
        }


    }

}
