/*
 * Shows the detail card for a favourited place that is no longer valid, titled "已失效", with a small
 * embedded map. onViewCreated sets up the map and click listeners, then fills the shared
 * FavPoiDetailModel singleton from the page arguments, but only on first arrival and not when
 * navigating back. updateUI then reads the place from that model into favPoi, draws a focus marker
 * on the shared itemized overlay, fills name, distance and address, and centres the map. The
 * buttons lead to nearby search, navigation or route planning. Back, go-back and view destruction
 * remove the marker again.
 */
package com.baidu.baidumaps.ugc.favourite;

import android.content.Context;
import android.os.Bundle;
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
import com.baidu.baidumaps.poi.item.PoiBundleFactory;
import com.baidu.baidumaps.poi.item.PoiStateHolder;
import com.baidu.baidumaps.poi.item.SearchHistoryRecorder;
import com.baidu.baidumaps.poi.adapter.PoiDetailHolder;
import com.baidu.baidumaps.poi.page.MorePoiPage;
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
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapObj;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.OverlayItem;
import com.baidu.platform.comapi.search.PoiDetailInfo;
import com.baidu.platform.comjni.tools.AppTools;

import java.util.List;
import java.util.Stack;

public class FavInValidPoiDetailPage extends BasePage implements View.OnClickListener {

    /**
     * Thresholds for getDistanceString: below 1000 shows metres, and 100 picks the single decimal
     * digit of kilometres.
     */
    public static final int NUM_100 = 100;
    public static final int NUM_1000 = 1000;

    private View rootView;

    /**
     * Makes sure the map layout is added to mapContainer only once, even though onViewCreated runs
     * again each time the retained rootView is reused.
     */
    private boolean mapLayoutInited = false;

    private LinearLayout innerCard;
    private RelativeLayout titleRightLayout;
    private ImageView backButton;
    private ImageView routeIcon;
    private TextView routeText;
    private View routeButton;
    private View searchAroundButton;
    private View naviButton;
    private TextView nameText;
    private TextView distanceText;
    private TextView addressText;
    private FrameLayout mapContainer;

    private DefaultMapLayout mapLayout;

    /**
     * Last marker added to the shared overlay, kept so clearMarkOverlay can remove exactly that
     * item.
     */
    private OverlayItem marker;
    /**
     * Assigned only in updateUI and dereferenced unchecked by updateRoute and caculateDistance, so
     * those must run after updateUI has set it.
     */
    private PoiStateHolder favPoi;

    private View topEmptyView;
    private View dividerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflates and binds the views once. Later calls return the same view after detaching it
        // from its old parent, because a view attached to one parent cannot be added to another.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fav_invalid_poi_detail_page, container, false);

            innerCard = (LinearLayout) rootView.findViewById(R.id.inner_card);

            routeIcon = (ImageView) rootView.findViewById(R.id.iv_route);
            routeText = (TextView) rootView.findViewById(R.id.tv_route);
            searchAroundButton = rootView.findViewById(R.id.rl_search_around);
            naviButton = rootView.findViewById(R.id.rl_to_navi);
            nameText = (TextView) rootView.findViewById(R.id.l1c1);
            distanceText = (TextView) rootView.findViewById(R.id.tv_map_distance);
            addressText = (TextView) rootView.findViewById(R.id.mymap_address);
            mapContainer = (FrameLayout) rootView.findViewById(R.id.new_vw_map);
            backButton = (ImageView) rootView.findViewById(R.id.ugc_title_left_back);

            TextView tv = (TextView) rootView.findViewById(R.id.ugc_title_middle_detail);

            tv.setText("已失效");

            titleRightLayout = (RelativeLayout) rootView.findViewById(R.id.ugc_title_right_layout);
            titleRightLayout.setVisibility(View.GONE);

            routeButton = rootView.findViewById(R.id.rl_route_btn);

            topEmptyView = rootView.findViewById(R.id.fl_top_empty);

            dividerView = rootView.findViewById(R.id.divide_buttons);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Both calls use views found in onCreateView, so they must follow it.
        setupMapView();
        registerClickEvent();

        super.onViewCreated(view, savedInstanceState);
        // When returning through the back stack the model keeps its earlier state and the UI is
        // redrawn from it. Otherwise the model is rebuilt from the arguments, and updateUI is
        // skipped if there are none.
        if (!isNavigateBack()) {

            Bundle bundle = getArguments();
            FavPoiDetailModel.getInstance().initFromBundle(bundle);

            if (null != bundle) {
                updateUI();
            }
        } else {

            updateUI();
        }
    }

    public void updateUI() {

        favPoi = FavPoiDetailModel.getInstance().getPoiStateHolder();
        // The marker needs coordinates. The texts and map centre are still handled below, each
        // with its own null checks.
        if (favPoi.poiDetailInfo != null && favPoi.poiDetailInfo.geo != null) {
            showDestMarker();
        }
        updateRoute();
        moveMapStatus();
    }

    public void registerClickEvent() {

        // Strips any click and touch handling from the top spacer, so it does not react to taps
        // itself.
        topEmptyView.setClickable(false);
        topEmptyView.setOnClickListener(null);
        topEmptyView.setOnTouchListener(null);

        backButton.setOnClickListener(this);
        searchAroundButton.setOnClickListener(this);
        naviButton.setOnClickListener(this);
        routeButton.setOnClickListener(this);
    }

    public void updateRoute() {

        // Without detail info the texts keep whatever they showed before. The distance is only
        // written when coordinates exist.
        if (favPoi.poiDetailInfo == null) {
            return;
        }
        nameText.setText(favPoi.poiDetailInfo.name);

        if (favPoi.poiDetailInfo.geo != null) {

            distanceText.setText(getDistanceString((int) caculateDistance(favPoi.poiDetailInfo.geo)));
        }
        addressText.setText(favPoi.poiDetailInfo.addr);
    }

    private void setupMapView() {

        // The map layout is created and attached on the first setup only, but initMaplayoutView
        // runs every time to rebind the current activity and listener.
        if (!mapLayoutInited) {
            if (mapLayout == null) {
                mapLayout = new DefaultMapLayout(getActivity());
            }

            mapLayoutInited = true;
            mapContainer.removeAllViews();
            mapContainer.addView(mapLayout);
        }
        initMaplayoutView();
    }

    public void initMaplayoutView() {

        if (mapLayout != null) {
            mapLayout.setActivity(getActivity());
            mapLayout.initViews();
            mapLayout.setLayerButtonVisible(false);
            mapLayout.setPageTag("MYMAP");
            mapLayout.setRoadConditionVisible(false);
            mapLayout.setStreetScapeButtonVisible(false);
            mapLayout.setMapViewListener(new PoiMapListener());

            LinearLayout zoomButtonLayout = (LinearLayout) mapLayout.findViewById(R.id.ll_zoom);
            Context mContext = TaskManagerFactory.getTaskManager().getContext();
            // Sets the bottom padding of the zoom buttons. For example, at a density of 2 where
            // 154 px converts to 77 dip, integer halving gives 38, plus 10 gives 48 dip, which is
            // 96 px. The padding is applied only when zoomRightFlag is set.
            int dip = DisplayUtil.pxToDip(154, mContext);
            int px = DisplayUtil.dipToPx(dip / 2 + 10, mContext);
            if (SimpleMapLayout.zoomRightFlag) {
                zoomButtonLayout.setPadding(0, 0, 0, px);
            }
        }
    }

    /**
     * Overrides the map click callbacks with empty bodies, so taps on POIs, markers, particle
     * events, reverse-geocoded points and favourites do nothing on this page.
     */
    public class PoiMapListener extends StreetRoadClickListener {
        @Override
        public void onClickedPoiObj(List<MapObj> obj) {
        }

        @Override
        protected void onPoiMarkerClick(MapObj obj) {
        }

        @Override
        public void onClickedParticleEventMapObj(List<MapObj> particleObjArray) {

        }

        @Override
        protected void onReGeoPoiClick(GeoPoint pt) {
        }

        @Override
        protected void onFavouritePoiClick(MapObj obj) {

        }
    }

    public double caculateDistance(Point pt) {

        Point centerP = new Point();
        // Picks the distance origin. The search, map or nearby centre is used when one of those
        // flags is set and both of its coordinates are nonzero. Otherwise the current location is
        // used if it is valid. If neither applies, the origin already stored in the holder stays.
        // The chosen origin is written back into the shared holder.
        if ((favPoi.useSearchCenter || favPoi.useMapCenter || favPoi.useNearbyCenter)
                && (favPoi.searchCenterX != 0 && favPoi.searchCenterY != 0)) {
            favPoi.distanceOriginX = favPoi.searchCenterX;
            favPoi.distanceOriginY = favPoi.searchCenterY;
        } else {
            if (LocationManager.getInstance().isLocationValid()) {
                favPoi.distanceOriginX = (int) LocationManager.getInstance().getCurLocation(null).longitude;
                favPoi.distanceOriginY = (int) LocationManager.getInstance().getCurLocation(null).latitude;
            }
        }
        centerP.setIntX(favPoi.distanceOriginX);
        centerP.setIntY(favPoi.distanceOriginY);
        return AppTools.getDistanceByMc(centerP, pt);
    }

    private void showDestMarker() {
        // Removes the previous marker first, so repeated updateUI calls do not stack markers.
        clearMarkOverlay();
        if (favPoi.poiDetailInfo != null && favPoi.poiDetailInfo.geo != null) {
            // GeoPoint takes Y before X, the reverse of the Point accessors.
            GeoPoint geoPt = new GeoPoint(favPoi.poiDetailInfo.geo.getDoubleY(), favPoi.poiDetailInfo.geo.getDoubleX());
            marker = new OverlayItem(geoPt, "", "");
            if (getContext() != null) {
                marker.setMarker(getContext().getResources().getDrawable(R.drawable.icon_focus_marka));
            }
            BaiduMapItemizedOverlay.getInstance().addItem(marker);
            // Clears any tap handler on the shared overlay, so tapping the marker does nothing
            // here.
            BaiduMapItemizedOverlay.getInstance().setOnTapListener(null);
            BaiduMapItemizedOverlay.getInstance().show();
        }
    }

    /**
     * 清空zdoverlay
     */
    public void clearMarkOverlay() {
        // Does nothing until showDestMarker has created a marker. After that it removes the item
        // and hides the whole shared overlay.
        if (marker != null) {
            BaiduMapItemizedOverlay.getInstance().removeItem(marker);
            BaiduMapItemizedOverlay.getInstance().hide();
        }
    }

    /**
     * 移动地图到中心点
     */
    public MapStatus moveMapStatus() {
        // Returns null and leaves the map alone when the place has no coordinates. Otherwise it
        // takes the current status, changes only the centre so the zoom and other settings stay,
        // and applies it.
        MapStatus mapStatus = null;

        if (FavPoiDetailModel.getInstance().getPoiStateHolder() != null
                && FavPoiDetailModel.getInstance().getPoiStateHolder().poiDetailInfo != null
                && FavPoiDetailModel.getInstance().getPoiStateHolder().poiDetailInfo.geo != null) {

            mapStatus = MapInfoProvider.getMapInfo().getMapStatus();
            mapStatus.centerPtY = FavPoiDetailModel.getInstance().getPoiStateHolder().poiDetailInfo.geo.getDoubleY();
            mapStatus.centerPtX = FavPoiDetailModel.getInstance().getPoiStateHolder().poiDetailInfo.geo.getDoubleX();
            MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
            mapView.setMapStatus(mapStatus);
        }

        return mapStatus;
    }

    @Override
    public void onGoBack() {
        clearMarkOverlay();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the marker from the overlay, which other map pages also use.
        clearMarkOverlay();
    }

    @Override
    public boolean onBackPressed() {
        // A showing popup is dismissed first and the press is consumed, so leaving the page takes
        // a second back press.
        if (mapLayout != null && mapLayout.isPopupWindowShowing()) {
            mapLayout.dismissPopupWindow();
            return true;
        }
        clearMarkOverlay();
        return super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            // 搜周边
            case R.id.rl_search_around:
                // History is recorded before the null check, so it runs even when nothing opens.
                SearchHistoryRecorder.recordPoiHistory(FavPoiDetailModel.getInstance().getPoiStateHolder());

                if (null != FavPoiDetailModel.getInstance().getPoiStateHolder() &&
                        null != FavPoiDetailModel.getInstance().getPoiStateHolder().poiDetailInfo) {
                    Bundle bun = PoiBundleFactory.createPoiBundle(FavPoiDetailModel.getInstance().getPoiStateHolder(), getActivity());
                    TaskManagerFactory.getTaskManager().navigateTo(getActivity(), MorePoiPage.class.getName(), bun);

                }
                break;
            // 去这里
            case R.id.rl_to_navi:
                // Records when the navigation request started.
                NavCommonFuncModel.sPoiToNaviTime1 = System.currentTimeMillis();
                SearchHistoryRecorder.recordPoiHistory(FavPoiDetailModel.getInstance().getPoiStateHolder());
                if (null != FavPoiDetailModel.getInstance().getPoiStateHolder() &&
                        null != FavPoiDetailModel.getInstance().getPoiStateHolder().poiDetailInfo) {
                    PoiDetailInfo poiDetailInfo = FavPoiDetailModel.getInstance().getPoiStateHolder().poiDetailInfo;
                    PoiDetailHolder.startNavigation(poiDetailInfo.geo, poiDetailInfo.name, poiDetailInfo.uid);
                }
                break;
            case R.id.rl_route_btn:
                SearchHistoryRecorder.recordPoiHistory(FavPoiDetailModel.getInstance().getPoiStateHolder());

                // A route type of -1 means no search: isDoSearch is false and route page type 0 is
                // requested. For example, a type of 2 passes isDoSearch true and opens type 2 with
                // searching enabled.
                int routeType = FavPoiDetailModel.getInstance().getRouteType();

                Bundle b = PoiBundleFactory.createRouteBundle(FavPoiDetailModel.getInstance().getPoiStateHolder(), 1, getActivity());
                // If no route bundle can be built for this place, the tap does nothing.
                if (b != null) {
                    b.putInt("route_type", routeType);
                    b.putBoolean("isDoSearch", !(routeType == -1));
                    b.putBoolean("is_clear_stack", false);
                    b.putInt("entryType", 6);
                    RouteNewNaviController.getInstance().gotoRoutePage(getActivity(), routeType == -1 ? 0 : routeType, routeType != -1, b);
                }
                break;
            case R.id.ugc_title_left_back:
                Stack<HistoryRecord> mRecords = TaskManagerFactory
                        .getTaskManager().getHistoryRecords();
                // A missing or empty history stack ignores the tap. Every other size goes back the
                // same way.
                if (mRecords == null || mRecords.size() < 1) {
                    break;
                }
                if (mRecords.size() == 1) {
                    goBack();
                    break;
                }

                goBack();
                break;
            default:
                break;
        }

    }

    /**
     * Formats whole metres and truncates to one decimal in km. For example, 850 gives "850m", 3000
     * gives "3km", 2350 gives 2 and 350/100=3, so "2.3km", and 1050 gives "1.0km".
     */
    public String getDistanceString(int nDistance) {
        String strDistance;
        if (nDistance < NUM_1000) {
            strDistance = String.format("%dm", nDistance);
        } else {
            if (nDistance % NUM_1000 == 0) {
                strDistance = String.format("%dkm", nDistance / NUM_1000);
            } else {
                strDistance = String.format(
                        "%d.%dkm",
                        nDistance / NUM_1000,
                        (nDistance % NUM_1000) / NUM_100);
            }
        }
        return strDistance;
    }
}
