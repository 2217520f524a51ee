/*
 * Shows a traffic map centred on the current city while this page is open and puts the shared map
 * view back as it was when the page closes. onCreate clears POI overlays. Only when a network is
 * available does it record the map's current state, move to the city's centre and zoom level, turn
 * traffic on and disable map clicks. onDestroy restores the recorded state when that setup ran,
 * and the map listener ignores POI and reverse-geocode taps meanwhile.
 */
package com.baidu.baidumaps.ugc.usercenter.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.mapview.DefaultMapLayout;
import com.baidu.baidumaps.common.mapview.StreetRoadClickListener;
import com.baidu.baidumaps.poi.search.PoiDetailMapController;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.BaseMapViewListener;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapObj;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.util.NetworkUtil;

import java.util.List;

import org.json.JSONObject;

@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class RoadConditionPage extends BasePage {
    private ImageView backButton = null;
    private MapGLSurfaceView mapView;
    private DefaultMapLayout mapLayout;
    private BaseMapViewListener mapListener;
    /**
     * Map settings captured by saveMapState and written back by restoreMapState when the page is
     * destroyed.
     */
    private MapStatus savedMapStatus;
    private boolean savedTraffic;
    private boolean savedStreetRoad;
    private boolean savedSatellite;
    private boolean savedHotMap;
    private boolean savedFavourite;

    public void onCreate(Bundle savedInstanceState) {
        initMapController();
        initMap();
        super.onCreate(savedInstanceState);
    }

    private void initMap() {
        if (NetworkUtil.isNetworkAvailable(AppContextHolder.getContext())) {
            LocationManager.LocData curLoc = LocationManager.getInstance()
                    .getCurLocation(null);
            // When location gives no city code, a fixed code is used so the lookup below still has
            // a city.
            if (curLoc.cityCode == null) {
                curLoc.cityCode = String.valueOf(131);
            }
            mapView = MapViewFactory.getInstance().getMapView();
            // State is recorded before status and traffic change, so restoring gives back the map
            // as it was before this page.
            saveMapState();
            try {
                // getCityInfoByID returns JSON whose cx, cy and level fields become the new centre
                // and zoom; any parse or lookup failure is swallowed and the map keeps its current
                // position, while traffic is still switched on below.
                String cityInfo = MapViewFactory.getInstance().getMapView()
                        .getController()
                        .getCityInfoByID(Integer.parseInt(curLoc.cityCode));
                JSONObject jsonCityInfo = new JSONObject(cityInfo);

                MapStatus ms = new MapStatus(MapViewFactory.getInstance()
                        .getMapView().getMapStatus());
                ms.centerPtX = jsonCityInfo.getInt("cx");
                ms.centerPtY = jsonCityInfo.getInt("cy");
                ms.level = jsonCityInfo.getInt("level");
                mapView.setMapStatus(ms);
            } catch (Exception e) {
            }

            mapView.setTraffic(true);
            MapViewConfig.getInstance().setTraffic(true);
            // Map clicks stay off while this page is shown; restoreMapState turns them back on.
            mapView.getController().setMapClickEnable(false);
        }
    }

    private void initMapController() {
        // A fresh controller is created only to clear overlays and is not kept.
        PoiDetailMapController mapController = new PoiDetailMapController();
        mapController.clearOverlays();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (container != null) {
            container.setClickable(false);
        }
        View rootView = inflater.inflate(
                R.layout.road_condition_layout, container, false);
        return rootView;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initViews(view);
        super.onViewCreated(view, savedInstanceState);
    }

    private void initViews(View rootView) {
        backButton = (ImageView) rootView.findViewById(R.id.iv_topbar_left_back);
        mapLayout = (DefaultMapLayout) rootView.findViewById(R.id.defaultmaplayout_id);
        mapLayout.init();
        // Hides the layout's road-condition control for this page; restoreMapState shows it again.
        mapLayout.setRoadConditionVisible(false);
        mapLayout.setMapViewListener(this.new RoadConditionMapListener());

        backButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                getTask().goBack();
            }
        });

    }

    /**
     * Empty overrides so taps on reverse-geocoded points, POI markers and POI objects do nothing
     * on this page.
     */
    private class RoadConditionMapListener extends StreetRoadClickListener {
        @Override
        public final void onReGeoPoiClick(GeoPoint geoPt) {
        }

        @Override
        protected void onPoiMarkerClick(final MapObj marker) {
        }

        @Override
        public void onClickedPoiObj(List<MapObj> list) {
        }
    }

    @Override
    public void onDestroy() {
        // Restores only when initMap assigned mapView, because state is saved only in that case.
        if (mapView != null) {
            restoreMapState();
        }
        super.onDestroy();
    }

    public void saveMapState() {
        savedMapStatus = mapView.getMapStatus();
        savedTraffic = mapView.isTraffic();
        savedStreetRoad = mapView.isStreetRoad();
        savedSatellite = mapView.isSatellite();
        savedHotMap = GlobalConfig.getInstance().isHotMapLayerOn();
        savedFavourite = GlobalConfig.getInstance().isFavouriteLayerOn();
    }

    /**
     * Writes back map status, traffic in both the view and MapViewConfig, street road, satellite
     * and the city heat map, then re-enables clicks and the road-condition control.
     */
    private void restoreMapState() {
        mapView.setMapStatus(savedMapStatus);

        mapView.setTraffic(savedTraffic);
        MapViewConfig.getInstance().setTraffic(savedTraffic);

        mapView.setStreetRoad(savedStreetRoad);

        mapView.setSatellite(savedSatellite);
        mapView.getController().getBaseMap()
                .ShowHotMap(savedHotMap, MapController.HeatMapType.CITY.getId());
        mapView.getController().setMapClickEnable(true);
        mapLayout.setRoadConditionVisible(true);
    }
}
