/*
 * Shows a map page for a saved or suggested home or company place, with a card of texts and
 * buttons and a focus marker on the map. Page arguments, map taps and sticky BubbleType events all
 * end in MyMapController.restoreFavouriteData followed by refreshByType. refreshByType reads the
 * controller's favourite data into poiState, places the marker, sets button visibility and texts,
 * and centers the map. The type value (9 home, 10 home suggest, 11 company, 12 company suggest) is
 * kept in myMapType and picks both the card layout and the statistics tags for later button
 * clicks. The marker lives on a shared overlay and is cleared on back, go-back and view
 * destruction.
 */
package com.baidu.baidumaps.bubble;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.mapview.DefaultMapLayout;
import com.baidu.baidumaps.common.mapview.StreetRoadClickListener;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.common.voice.StatisticsHelper;
import com.baidu.baidumaps.poi.adapter.PoiDetailHolder;
import com.baidu.baidumaps.poi.item.PoiBundleFactory;
import com.baidu.baidumaps.poi.item.PoiStateHolder;
import com.baidu.baidumaps.poi.item.SearchHistoryRecorder;
import com.baidu.baidumaps.poi.page.MorePoiPage;
import com.baidu.baidumaps.poi.page.PoiSearchPage;
import com.baidu.baidumaps.poi.utils.PoiPageNavigator;
import com.baidu.baidumaps.route.util.RouteNaviUtils;
import com.baidu.baidumaps.ugc.commonplace.CommonDigAddrPage;
import com.baidu.baidumaps.ugc.commonplace.ShortcutManager2;
import com.baidu.baidunavis.model.NavCommonFuncModel;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.mapview.BaiduMapItemizedOverlay;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.mapview.SimpleMapLayout;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.route.RouteNewNaviController;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.statistics.ThirdStatistics;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapObj;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.MyMapOverlay;
import com.baidu.platform.comapi.map.OverlayItem;
import com.baidu.platform.comapi.search.PoiDetailInfo;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comjni.tools.AppTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Handles clicks on its card views itself and receives bus events between onResume and onStop, the
 * span in which it is registered.
 */
public class MyMapPage extends BasePage implements View.OnClickListener, BMEventBus.OnEvent{
    /**
     * Inflated once and reused whenever the view is created again, so all view fields below keep
     * pointing into the same hierarchy.
     */
    private View rootView;
    
    private LinearLayout innerCard;
    
    private TextView firstText;
    private ImageView routeIcon;
    private TextView routeText;
    
    private View searchAroundButton;
    private View naviButton;
    private View thirdButtons;
    
    private View placeHint;
    private TextView placeName;
    private TextView distanceText;
    private TextView addressText;
    private TextView hintText;
    
    private FrameLayout mapContainer;
    private DefaultMapLayout mapLayout;
    /**
     * Guards initMapLayout so the map layout is put into mapContainer only once per page instance,
     * even though onViewCreated runs again after navigating back.
     */
    private boolean mapLayoutAdded = false;
    
    /**
     * Snapshot of MyMapController's favourite data taken in refreshByType; updateTexts and
     * getDistanceTo read it, and getDistanceTo also writes originX and originY back into it.
     */
    private PoiStateHolder poiState;
    
    /**
     * Current type from the arguments, a map tap or a BubbleType event. It is kept across
     * navigating back so onViewCreated can redraw with it, and onClick reads it for logging and
     * for the claim button.
     */
    private int myMapType;
    
    private ImageView firstBack;
    private ImageView firstVoice;
    private ImageView clearPage;
    private RelativeLayout placeholderLayout;
    
    private View routeButton;
    
    private View topEmpty;
    private View arrowClaim;
    
    private View divideButtons;
    /**
     * Marker added by showFocusMarker and removed by clearFocusMarker. Clearing also resets
     * this reference.
     */
    private OverlayItem focusItem;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.mymaplayout, container, false);
            innerCard = (LinearLayout) rootView.findViewById(R.id.inner_card);
            firstText = (TextView) rootView.findViewById(R.id.tv_first_text);
            routeIcon = (ImageView) rootView.findViewById(R.id.iv_route);
            routeText = (TextView) rootView.findViewById(R.id.tv_route);
            searchAroundButton = rootView.findViewById(R.id.rl_search_around);
            naviButton = rootView.findViewById(R.id.rl_to_navi);
            thirdButtons = rootView.findViewById(R.id.rl_third_btn);
            placeHint = rootView.findViewById(R.id.ll_mymap_place_hint);
            placeName = (TextView) rootView.findViewById(R.id.l1c1);
            distanceText = (TextView) rootView.findViewById(R.id.tv_map_distance);
            addressText = (TextView) rootView.findViewById(R.id.mymap_address);
            
            hintText = (TextView) placeHint.findViewById(R.id.tv_hint_text);
            
            mapContainer = (FrameLayout) rootView.findViewById(R.id.new_vw_map);
            firstBack = (ImageView) rootView.findViewById(R.id.iv_first_back);
            firstVoice = (ImageView) rootView.findViewById(R.id.iv_first_voice);
            clearPage = (ImageView) rootView.findViewById(R.id.btn_clear_page);
            routeButton = rootView.findViewById(R.id.rl_route_btn);
            topEmpty = rootView.findViewById(R.id.fl_top_empty);
            arrowClaim = rootView.findViewById(R.id.arrow_claim);
            divideButtons = rootView.findViewById(R.id.divide_buttons);
        } else {
            // A reused view may still be attached to the container of the previous creation.
            // Android refuses to add a view that already has a parent, so it is detached before
            // being returned.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        
        return rootView;
    }
    
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The map layout and listeners are set up before super.onViewCreated and before any
        // refresh, because refreshByType touches both the views and the map.
        initMapLayout();
        bindClickListeners();
        super.onViewCreated(view, savedInstanceState);
        
        // A fresh navigation reads its type from the arguments. When the bundle is null,
        // restoreFavouriteData still receives null and no refresh happens. Navigating back skips
        // the arguments and redraws with the type kept in myMapType.
        if(!isNavigateBack()) {
            Bundle bundle = getArguments();
            MyMapController.getInstance().restoreFavouriteData(bundle);
            if(bundle != null) {
                myMapType = bundle.getInt("my_map");
                refreshByType(myMapType);
            }
        } else {
            this.refreshByType(myMapType);
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Sticky registration lets a BubbleType posted while the page was not registered reach
        // onEvent when the page resumes; it is paired with unregist in onStop.
        BMEventBus.getInstance().registSticky(this, BubbleType.class);
    }
    
    @Override
    public void onStop() {
        super.onStop();
        BMEventBus.getInstance().unregist(this);
    }

    
    public void refreshByType(int type) {
        // Order matters: poiState must be read first, because updateTexts and getDistanceTo
        // dereference it. The marker is only placed when the POI has a geo point, while texts and
        // centering run either way.
        poiState = MyMapController.getInstance().getFavouriteData();
        if(poiState.poiDetailInfo != null && poiState.poiDetailInfo.geo != null) {
            showFocusMarker();
        }
        
        updateButtonVisibility(type);
        updateTexts(type);
        
        moveMapToPoi();
    }
    
    
    public void bindClickListeners() {
        // topEmpty is made non-clickable with its click and touch listeners removed, so it does
        // not handle taps itself; every other view listed here routes to onClick.
        topEmpty.setClickable(false);
        topEmpty.setOnClickListener(null);
        topEmpty.setOnTouchListener(null);
        firstBack.setOnClickListener(this);
        firstText.setOnClickListener(this);
        firstVoice.setOnClickListener(this);
        clearPage.setOnClickListener(this);
        
        searchAroundButton.setOnClickListener(this);
        naviButton.setOnClickListener(this);
        thirdButtons.setOnClickListener(this);
        
        routeButton.setOnClickListener(this);
    }
    
    public void updateButtonVisibility(int type) {
        // Set types (9, 11) show the divider between buttons and hide the claim hint, arrow and
        // third button; suggested types (10, 12) show those and hide the divider. Any other value
        // leaves the current visibility untouched.
        switch(type) {
        case 9:
        case 11:
            thirdButtons.setVisibility(View.GONE);
            placeHint.setVisibility(View.GONE);
            arrowClaim.setVisibility(View.GONE);
            divideButtons.setVisibility(View.VISIBLE);
            break;
            
        case 10:
        case 12:
            thirdButtons.setVisibility(View.VISIBLE);
            placeHint.setVisibility(View.VISIBLE);
            arrowClaim.setVisibility(View.VISIBLE);
            divideButtons.setVisibility(View.GONE);
            break;
            
        default:
            break;
        }
    }
    
    public void updateTexts(int type) {
        // Each known type sets the search text, route icon and label, place name, address and
        // distance from poiState; hintText is only written for the suggested types. When the POI
        // has no geo point, distanceText keeps whatever it showed before. Other types change
        // nothing.
        switch(type) {
        case 9: //home
            firstText.setText(MyMapController.getInstance().getHomeKeyword());
            routeIcon.setBackgroundResource(R.drawable.icon_jia_white);
            routeText.setText("回家");
            placeName.setText(poiState.poiDetailInfo.name);
            if(poiState.poiDetailInfo.geo != null) {
                // The distance in meters is truncated to int before formatting, so 1234.9 becomes
                // 1234 and shows as "1.2km".
                distanceText.setText(formatDistance((int)getDistanceTo(poiState.poiDetailInfo.geo)));
            }
            addressText.setText(MyMapController.getInstance().getHomeKeyword());
            break;
            
        case 10: //home suggest
            firstText.setText(MyMapController.getInstance().getHomeSuggestKeyword());
            routeIcon.setBackgroundResource(R.drawable.icon_jia_white);
            routeText.setText("回家");
            placeName.setText(poiState.poiDetailInfo.name);
            hintText.setText("点击快速认领或修改你的家庭住址");
            if(poiState.poiDetailInfo.geo != null) {
                distanceText.setText(formatDistance((int)getDistanceTo(poiState.poiDetailInfo.geo)));
            }
            addressText.setText(MyMapController.getInstance().getHomeSuggestKeyword());
            break;
            
        case 11: //company
            firstText.setText(MyMapController.getInstance().getCompanyKeyword());
            routeIcon.setBackgroundResource(R.drawable.icon_gongsi_white);
            routeText.setText("上班");
            placeName.setText(poiState.poiDetailInfo.name);
            addressText.setText(MyMapController.getInstance().getCompanyKeyword());
            if(poiState.poiDetailInfo.geo != null) {
                distanceText.setText(formatDistance((int)getDistanceTo(poiState.poiDetailInfo.geo)));
            }
            break;
            
        case 12: //company suggest
            firstText.setText(MyMapController.getInstance().getCompanySuggestKeyword());
            routeIcon.setBackgroundResource(R.drawable.icon_gongsi_white);
            placeName.setText(poiState.poiDetailInfo.name);
            if(poiState.poiDetailInfo.geo != null) {
                distanceText.setText(formatDistance((int)getDistanceTo(poiState.poiDetailInfo.geo)));
            }
            routeText.setText("上班");
            hintText.setText("点击快速认领或者修改你的公司地址");
            addressText.setText(MyMapController.getInstance().getCompanySuggestKeyword());
            break;
            
        default:
            break;
        }
    }
    
    
    private void initMapLayout() {
        // The layout is created lazily and added once. configureMapLayout runs on every call, so
        // the activity, controls, listener and page tag are applied again each time the view is
        // created.
        if(!mapLayoutAdded) {
            if(mapLayout == null) {
                mapLayout = new DefaultMapLayout(getActivity());
            }
            mapLayoutAdded = true;
            // Clearing the container first leaves the map layout as its only child.
            mapContainer.removeAllViews();
            mapContainer.addView(mapLayout);
        }
        
        configureMapLayout();
    }
    
    
    public void configureMapLayout() {
        if(mapLayout != null) {
            mapLayout.setActivity(getActivity());
            mapLayout.enableStreetBtn();
            mapLayout.closeStreetMode();
            mapLayout.resetControls();
            mapLayout.setLayerButtonVisible(true);
            mapLayout.setPageTag("MYMAP");
            // A new MyMapListener is attached on each configuration, so taps on this page reach
            // the overrides below.
            mapLayout.setMapViewListener(new MyMapListener());
            
            LinearLayout zoomLayout = (LinearLayout) mapLayout.findViewById(R.id.ll_zoom);
            Context context = TaskManagerFactory.getTaskManager().getContext();
            // The zoom controls get a bottom padding of half of circle plus 10 dip, converted back
            // to pixels; circle / 2 is integer division, so a circle of 77 gives 38 + 10 = 48 dip.
            // The padding is only applied when SimpleMapLayout.zoomRightFlag is set.
            int circle = DisplayUtil.pxToDip(154, context);
            int padding = DisplayUtil.dipToPx((circle / 2) + 10, context);
            if(SimpleMapLayout.zoomRightFlag) {
                zoomLayout.setPadding(0, 0 , 0, padding);
            }
        }        
    }
    
    
    /**
     * Map listener that marks each handled tap by setting clickable to false before delegating,
     * and intercepts taps on this page's own home and company markers.
     */
    public class MyMapListener extends StreetRoadClickListener {
        /**
         * Starts true and is set to false by each handled click below; read through getClickable.
         */
        protected boolean clickable = true;
        public boolean getClickable() {
            return clickable;
        }
        
        @Override
        protected void onFavouritePoiClick(MapObj mapObj) {
            clickable = false;
            super.onFavouritePoiClick(mapObj);
        }
        
        @Override
        protected void onPoiMarkerClick(MapObj mapObj) {
            clickable = false;
            super.onPoiMarkerClick(mapObj);
        }
        
        @Override
        protected void onReGeoPoiClick(GeoPoint geoPt) {
            clickable = false;
            super.onReGeoPoiClick(geoPt);
        }
        
        @Override
        public void onClickedPoiObj(List<MapObj> mapObjs) {
            // clickable is cleared even when the list turns out to be null or empty.
            clickable = false; 
            if (mapObjs == null || mapObjs.isEmpty()) { return; }
            MapGLSurfaceView MRMapView = MapViewFactory.getInstance().getMapView();
            //mapObj处理.
            int mymaplayerId = MRMapView.getOverlay(MyMapOverlay.class).mLayerID;
            // Only the first tapped object is considered. For types 9 and 11 a uid is looked up in
            // ShortcutManager2; types 10 and 12 never get one. With a uid the object goes to the
            // default handling with strUid filled in; without one, the page redraws in place for
            // the tapped type. Other types go straight to the default handling.
            MapObj mapObj = mapObjs.get(0);
            MapPoiHelper.logPoiClick(mapObj.dynamicSrc, mymaplayerId, true);
            String strUid = "";
            if(mapObj.dynamicSrc == 9)
                strUid = ShortcutManager2.getInstance().getHomeUid();
            else if(mapObj.dynamicSrc == 11)
                strUid = ShortcutManager2.getInstance().getCompanyUid();
            if(mapObj.dynamicSrc == 11 || mapObj.dynamicSrc == 9 ||
                    mapObj.dynamicSrc == 10 || mapObj.dynamicSrc == 12) {
                // Removing the stored sticky BubbleType keeps an earlier event from being
                // delivered again on the next registSticky and replacing the type chosen by this
                // tap.
                BMEventBus.getInstance().removeStickyEvent(BubbleType.class);
                Bundle args = new Bundle();
                args.putInt("my_map", mapObj.dynamicSrc);
                // The regex "\\\\" matches a single backslash, so every backslash is stripped from
                // the marker text, for example a\b becomes ab.
                args.putString("poi_name", mapObj.strText.replaceAll("\\\\", ""));
                args.putString("uid", strUid);
                args.putInt("poi_x", mapObj.geoPt.getIntX());
                args.putInt("poi_y", mapObj.geoPt.getIntY());
                args.putInt("node_type", mapObj.nType);
                args.putBoolean("from_map", true);
                args.putBoolean("is_from_detailpage", false);
                if(!TextUtils.isEmpty(strUid)) {
                    mapObj.strUid = strUid;
                    super.onClickedPoiObj(mapObjs);
                } else {
                    MyMapController.getInstance().restoreFavouriteData(args);
                    // myMapType is updated so later onClick logging and the claim button follow
                    // the tapped marker.
                    myMapType = mapObj.dynamicSrc;    
                    refreshByType(mapObj.dynamicSrc);
                }
            } else {
                super.onClickedPoiObj(mapObjs);
            }
        }
        
        @Override
        public void onClickedParticleEventMapObj(List<MapObj> particleObjArray) {
            // Opens the url of the first particle object as a web page when it is non-empty; a
            // null or empty list, a null first element or an empty url does nothing.
            MapObj obj = null;
            if(particleObjArray != null && particleObjArray.size() > 0
                    && particleObjArray.get(0) != null) {
                obj = particleObjArray.get(0);
            }
            if(obj != null) {
                if(!TextUtils.isEmpty(obj.url)){
                    PoiPageNavigator.openWebPage(obj.url, "", TaskManagerFactory.getTaskManager().getContext());
                }
            }
        }
    }
    
    /**
     * Returns the distance computed by AppTools.getDistanceByMc from an origin point to geo. As a
     * side effect the chosen origin is stored in poiState.originX and originY.
     */
    public double getDistanceTo(Point geo) {
        // measure from the stored center when one is set, otherwise from the current location
        Point centerP = new Point();
        // By Java precedence this reads (no search, map or list center) || centerX == 0 || centerY
        // == 0; any of these falls back to the current location. When the location is not valid,
        // the origin values already in poiState are used unchanged.
        if (!poiState.hasSearchCenter && !poiState.hasMapCenter && !poiState.hasListCenter
                || poiState.centerX == 0 || poiState.centerY == 0) {
            if (LocationManager.getInstance().isLocationValid()) {
                // The location's longitude and latitude are cast to int, dropping any fraction.
                poiState.originX = (int) LocationManager.getInstance().getCurLocation(null).longitude;
                poiState.originY = (int) LocationManager.getInstance().getCurLocation(null).latitude;
            }
        } else {
            poiState.originX = poiState.centerX;
            poiState.originY = poiState.centerY;
        }
        centerP.setIntX(poiState.originX);
        centerP.setIntY(poiState.originY);
        return AppTools.getDistanceByMc(centerP, geo);
    }
    
    private void showFocusMarker() {
        // Clearing first keeps at most one focus marker from this page on the shared overlay.
        clearFocusMarker();
        if (poiState.poiDetailInfo != null && poiState.poiDetailInfo.geo != null) {
            // GeoPoint is built with the Y coordinate first, then X.
            GeoPoint geoPt = new GeoPoint(poiState.poiDetailInfo.geo.getDoubleY(), poiState.poiDetailInfo.geo.getDoubleX());
            focusItem = new OverlayItem(geoPt, "", "");
            // Without a context the item keeps its default marker.
            if (getContext() != null) {
                focusItem.setMarker(getContext().getResources().getDrawable(R.drawable.icon_focus_marka));
            }

            BaiduMapItemizedOverlay.getInstance().addItem(focusItem);
            // Removes any tap listener left on the shared overlay before showing it.
            BaiduMapItemizedOverlay.getInstance().setOnTapListener(null);
            BaiduMapItemizedOverlay.getInstance().show();
        }
    }
    
    public void clearFocusMarker() {
        // Runs only when a marker exists, so repeated calls do nothing. It hides the whole shared
        // overlay, not just this item.
        if (focusItem != null) {
            BaiduMapItemizedOverlay.getInstance().removeItem(focusItem);
            BaiduMapItemizedOverlay.getInstance().hide();
            focusItem = null;
        }
    }
    
    /**
     * Centers the map on the current POI.
     */
    public MapStatus moveMapToPoi() {
        // Returns null without touching the map when the favourite data, its detail or its geo
        // point is missing. Otherwise it takes the current map status, replaces only its center,
        // applies it and returns it, so zoom and the other fields stay as they were.
        MapStatus st = null;
        if (MyMapController.getInstance().getFavouriteData() == null || MyMapController.getInstance().getFavouriteData().poiDetailInfo == null
                || MyMapController.getInstance().getFavouriteData().poiDetailInfo.geo == null) {
            return st;
        } else {
            st = MapInfoProvider.getMapInfo().getMapStatus();
            st.centerPtY = MyMapController.getInstance().getFavouriteData().poiDetailInfo.geo.getDoubleY();
            st.centerPtX = MyMapController.getInstance().getFavouriteData().poiDetailInfo.geo.getDoubleX();
            MapGLSurfaceView map = MapViewFactory.getInstance().getMapView();
            map.setMapStatus(st);
        }
        return st;
    }
    
    @Override
    public void onGoBack() {
        clearFocusMarker();
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearFocusMarker();
    }
    
    @Override
    public boolean onBackPressed() {
        // An open popup consumes the back press: it is dismissed and the page stays.
        if (mapLayout != null && mapLayout.isPopupWindowShowing()) {
            mapLayout.dismissPopupWindow();
            return true;
        }
        // Otherwise search history recording is disabled and the marker removed before the default
        // back handling.
        SearchHistoryRecorder.getInstance().disable();
        clearFocusMarker();
        return super.onBackPressed();
    }
    
    private void logMyMapClick(int type, String cataory){
        // Adds the "mymaptype" argument for types 9 to 12, then writes a log for the given
        // category; other types log without the argument.
        switch (type){
            case 9: ControlLogStatistics.getInstance().addArg("mymaptype", "mymap_home_set");
                break;
            case 10: ControlLogStatistics.getInstance().addArg("mymaptype", "mymap_home_sug");
                break;
            case 11: ControlLogStatistics.getInstance().addArg("mymaptype", "mymap_company_set");
                break;
            case 12: ControlLogStatistics.getInstance().addArg("mymaptype", "mymap_company_sug");
                break;
            default:
                break;
        }
        ControlLogStatistics.getInstance().addLog(cataory);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        
            case R.id.rl_search_around: {
                // History is recorded before the null check, so it runs even with missing data;
                // opening the nearby search page needs poiDetailInfo.
                SearchHistoryRecorder.recordPoiHistory(MyMapController.getInstance().getFavouriteData());
                logMyMapClick(myMapType, "PoiDMPG.searchNearby");
                if (MyMapController.getInstance().getFavouriteData() == null || MyMapController.getInstance().getFavouriteData().poiDetailInfo == null) return;
                Bundle bun = PoiBundleFactory.createSearchNearbyBundle(MyMapController.getInstance().getFavouriteData(), getActivity());
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(), MorePoiPage.class.getName(), bun); 
            } break;
                
            case R.id.rl_to_navi: {
                ThirdStatistics.getInstance().onEvent("mapview_navi_click", "mapview");
                // The timestamp goes into a static field of NavCommonFuncModel before any check,
                // so it is set even when navigation does not start.
                NavCommonFuncModel.sPoiToNaviTime1 = System.currentTimeMillis();
                SearchHistoryRecorder.recordPoiHistory(MyMapController.getInstance().getFavouriteData());
                if(MyMapController.getInstance().getFavouriteData() == null
                        || MyMapController.getInstance().getFavouriteData().poiDetailInfo == null)
                    return;
                else{
                    logMyMapClick(myMapType, "PoiDMPG.naviClick");
                    PoiDetailInfo poiDetailInfo = MyMapController.getInstance().getFavouriteData().poiDetailInfo;
                    PoiDetailHolder.startNavigation(poiDetailInfo.geo, poiDetailInfo.name, poiDetailInfo.uid);
                }
            } break;
                
            case R.id.rl_route_btn: {
                ThirdStatistics.getInstance().onEvent("mapview_route_click", "mapview");
                SearchHistoryRecorder.recordPoiHistory(MyMapController.getInstance().getFavouriteData());
                // Without favourite data or its poiDetailInfo there is no route to open.
                if (MyMapController.getInstance().getFavouriteData() == null || MyMapController.getInstance().getFavouriteData().poiDetailInfo == null) return;
                // A routeType of -1 opens the route page with type 0 and isDoSearch false; any
                // other value is passed through with isDoSearch true.
                int routeType = RouteNaviUtils.judgeRouteType(MyMapController.getInstance().getFavouriteData().poiDetailInfo.geo);
                Bundle bundle1 = PoiBundleFactory.createRouteBundle(MyMapController.getInstance().getFavouriteData(), 1, getActivity());
                logMyMapClick(myMapType, "PoiDMPG.goThere");
                // createRouteBundle may return null, in which case nothing opens although the
                // click was already logged.
                if (bundle1 != null) {
                    bundle1.putInt("route_type", routeType);
                    bundle1.putBoolean("isDoSearch", routeType != -1);
                    bundle1.putBoolean("is_clear_stack", false);
                    bundle1.putInt("entryType", 6);
                    RouteNewNaviController.getInstance().gotoRoutePage(getActivity(),
                            routeType == -1 ? 0 : routeType, 
                            routeType != -1, bundle1);
                }
            } break;
                
            case R.id.rl_third_btn: {
                // The claim button only acts for the suggested types 10 and 12, opening
                // CommonDigAddrPage with "home" or "company"; both log PoiDMPG.homeClaim with
                // different mymaptype arguments. updateButtonVisibility only shows it for those
                // types.
                Bundle b1 = new Bundle();
                switch(myMapType){
                    case 10:
                        b1.putString("from", "home");
                        TaskManagerFactory.getTaskManager().navigateTo(getActivity(), CommonDigAddrPage.class.getName(), b1);
                        ControlLogStatistics.getInstance().addArg("mymaptype", "mymap_home_sug");
                        ControlLogStatistics.getInstance().addLog("PoiDMPG.homeClaim");
                        break; 
                    case 12: 
                        b1.putString("from", "company");
                        TaskManagerFactory.getTaskManager().navigateTo(getActivity(), CommonDigAddrPage.class.getName(), b1);
                        ControlLogStatistics.getInstance().addArg("mymaptype", "mymap_company_sug");
                        ControlLogStatistics.getInstance().addLog("PoiDMPG.homeClaim");
                        break;
                    default:break;
                }
            } break;
                
            // The back arrow and the clear button share one path.
            case R.id.iv_first_back:
            
            case R.id.btn_clear_page: {
                
                    // With one record the page just goes back. With more, the loop collects
                    // indices size-2 down to 1, every record except the bottom (index 0) and the
                    // top, and removes them before goBack; with 4 records, indices 2 and 1 are
                    // removed, leaving 0 and 3. Records are collected first and removed
                    // afterwards, so indices do not shift during the walk. A null or empty stack
                    // does nothing.
                    Stack<HistoryRecord> records = TaskManagerFactory.getTaskManager().getHistoryRecords();
                    if( records != null && records.size() >= 1){
                        MyMapController.getInstance().resetOverlayFocus();
                        if( records.size() == 1 ) {
                            goBack();
                        }else {
                            List <HistoryRecord> temp = new ArrayList <HistoryRecord> ();
                            for(int i = records.size()-2;i>0;i--){
                                HistoryRecord record = records.get(i);
                                if(record != null) temp.add(record);
                            }
                            for(int k=0;k<temp.size();k++ ) {
                                TaskManagerFactory.getTaskManager().removeStackRecord(temp.get(k));
                            }
                            goBack();
                        }   
                    }
                
            } break;
                
            case R.id.tv_first_text: {
                // Opens the search page, passing the stored search key when favourite data exists.
                ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".searchEditClick");
                Bundle bundle = new Bundle();
                if (null != MyMapController.getInstance().getFavouriteData()) {
                    bundle.putString("search_key", MyMapController.getInstance().getFavouriteData().searchKey);
                }
                TaskManagerFactory.getTaskManager().navigateTo(getActivity(), PoiSearchPage.class.getName(), bundle);
            } break;
                
            case R.id.iv_first_voice: { 
                ControlLogStatistics.getInstance().addLog(getPageLogTag() + ".voiceBtnClick");
                // On API 23 and above voice search needs RECORD_AUDIO at runtime; when it is not
                // granted, the permission is requested with request code 2 and the search does not
                // start on this click.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if(getActivity().checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        getActivity().requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 2);
                    } else {
                        StatisticsHelper.startVoiceSearch("from_main_search");
                    }
                } else {
                    StatisticsHelper.startVoiceSearch("from_main_search");
                }
            } break;
                
            default:
                break;
        }
    }
    
    /**
     * Below 1000 shows whole meters, whole kilometers show without decimals, and anything else
     * shows one truncated decimal digit: 999 gives "999m", 3000 gives "3km", 1250 gives "1.2km",
     * 1050 gives "1.0km". Negative values fall in the meter branch.
     */
    public String formatDistance(int nDistance) {
        String strDistance;
        if (nDistance < 1000) {
            strDistance = String.format("%dm", nDistance);
        } else {
            if (nDistance % 1000 == 0) {
                strDistance = String.format("%dkm", nDistance / 1000);
            } else {
                strDistance = String.format("%d.%dkm", nDistance / 1000, (nDistance % 1000) / 100);
            }
        }
        return strDistance;
    }

    @Override
    public void onEvent(Object obj) {
        if(obj instanceof BubbleType) {
            onEventMainThread((BubbleType) obj);
        }
    }
    
    private void onEventMainThread(BubbleType event) {
        if(event == null) return;
        int type = event.getType();
        
        // Only home (9) and company (11) are handled. myMapType changes before the point check, so
        // a missing point leaves the new type in place without a redraw.
        if(type == 9 || type == 11)
            myMapType = type;
        else
            return;
        
        Bundle args = new Bundle();
        
        switch (type) {
            case 9: //home
                // The place name is a fixed string and the coordinates come from the controller's
                // stored point; without a point nothing is restored or redrawn.
                if(MyMapController.getInstance().getHomePoint() != null) {
                    args.putInt("my_map", type);
                    args.putString("poi_name", "家");
                    args.putInt("poi_x", MyMapController.getInstance().getHomePoint().getIntX());
                    args.putInt("poi_y", MyMapController.getInstance().getHomePoint().getIntY());
                    args.putInt("node_type", 5000);
                } else {
                    return;
                }
                break;
                
            case 11: //company
                if(MyMapController.getInstance().getCompanyPoint() != null) {
                    args.putInt("my_map", type);
                    args.putString("poi_name", "公司");
                    args.putInt("poi_x", MyMapController.getInstance().getCompanyPoint().getIntX());
                    args.putInt("poi_y", MyMapController.getInstance().getCompanyPoint().getIntY());
                    args.putInt("node_type", 5000);
                } else {
                    return;
                }
                break;
                
            default:
                break;
        }
        
        // Same restore-then-refresh path that the page arguments and map taps use.
        MyMapController.getInstance().restoreFavouriteData(args);
        refreshByType(type);
    }
    
    
}
