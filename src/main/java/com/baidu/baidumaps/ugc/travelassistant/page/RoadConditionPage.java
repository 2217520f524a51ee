/*
 * Turns the shared map view into a traffic view centred on the current location while this page is
 * alive, then puts the earlier map settings back when the page is destroyed. onCreate runs
 * centerOnCity before the base onCreate; it snapshots the map with saveMapState, recentres at
 * level 16, switches traffic on and map clicks off. onViewCreated binds the back button and a map
 * layout whose POI click callbacks do nothing. onDestroy calls restoreMapState, which also shows
 * the layout's road-condition control again.
 */
package com.baidu.baidumaps.ugc.travelassistant.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.mapview.DefaultMapLayout;
import com.baidu.baidumaps.common.mapview.StreetRoadClickListener;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapObj;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.util.NetworkUtil;

import java.util.List;

import org.json.JSONObject;

@RegisterPage(taskName="com.baidu.baidumaps.MapsActivity")
public class RoadConditionPage extends BasePage {

	private ImageView backButton = null;
	private MapGLSurfaceView mapView;
	private DefaultMapLayout mapLayout;
	private static final int ZOOM_LEVEL = 16;
	private MapStatus savedMapStatus;
	private boolean savedTraffic;
	private boolean savedStreetRoad;
	private boolean savedSatellite;
	private boolean savedHotMapLayer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		centerOnCity();
		super.onCreate(savedInstanceState);
	}

	private void centerOnCity() {
		// Returning here happens before mapView is assigned, which is what makes onDestroy skip
		// the restore.
		if (!NetworkUtil.isNetworkAvailable(AppContextHolder.getContext())) {
			MToast.show("暂时无法获取最新位置");
			return;
		}
		LocationManager.LocData location = LocationManager.getInstance().getCurLocation(null);
		// fall back to a default city code
		if(location.cityCode==null){
			location.cityCode=String.valueOf(131);
		}
		mapView=MapViewFactory.getInstance().getMapView();
		// The snapshot must be taken before the status, traffic and click settings below change,
		// or restoreMapState would put back this page's own settings.
		saveMapState();
		try {
			// A cityCode that is not an integer, or city info that is not valid JSON, throws here;
			// the empty catch drops it and the map keeps its current centre, but the finally block
			// still runs.
			String jsonStr = MapViewFactory.getInstance().getMapView().getController().getCityInfoByID(Integer.parseInt(location.cityCode));
			JSONObject object = new JSONObject(jsonStr);
                    /*
                     * get the lasted MapStatus
                     */
			MapStatus status = new MapStatus(MapViewFactory.getInstance().getMapView().getMapStatus());

			if(location != null){
				// A coordinate of -1 is treated as no fix. This return leaves the map where it is;
				// traffic is still enabled in the finally block below.
				if(location.longitude == -1 || location.latitude == -1){
					MToast.show("暂时无法获取最新位置");
					return;
				}
				status.centerPtX = location.longitude;
				status.centerPtY = location.latitude;
			}else{
				// The city centre from the city info JSON is used only when there is no location
				// object.
				status.centerPtX = object.getInt("cx");
				status.centerPtY = object.getInt("cy");
			}
			status.level = 16f;
			mapView.setMapStatus(status);
		} catch (Exception e) {
		} finally {
			// Runs on every path after mapView is assigned, including the early return for a -1
			// coordinate and any exception.
			mapView.setTraffic(true);
			MapViewConfig.getInstance().setTraffic(true);
			mapView.getController().setMapClickEnable(false);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (container != null) {
			container.setClickable(false);
		}
		View rootView = inflater.inflate(R.layout.travel_assistant_road_condition_layout, container, false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		bindViews(view);
		super.onViewCreated(view, savedInstanceState);
	}

	private void bindViews(View rootView){
		backButton = (ImageView)rootView.findViewById(R.id.iv_topbar_left_back);
		mapLayout = (DefaultMapLayout) rootView.findViewById(R.id.defaultmaplayout_id);
		// init runs before the listener is attached; hiding the road-condition control here is
		// undone in restoreMapState.
		mapLayout.init();
		mapLayout.setRoadConditionVisible(false);
		mapLayout.setMapViewListener(new MapListener());

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getTask().goBack();
			}
		});
	}

	/**
	 * Overrides the POI and reverse-geocode click callbacks with empty bodies, so map taps on this
	 * page produce no action.
	 */
	private class MapListener extends StreetRoadClickListener {

		@Override
		protected void onPoiMarkerClick(MapObj mapObj) {
			//do nothing
		}

		@Override
		public void onClickedPoiObj(List<MapObj> mapObjs) {
			//do nothing
		}

		@Override
		public final void onReGeoPoiClick(GeoPoint geoPt) {
			//do nothing
		}
	}

	@Override
	public void onDestroy() {
		// State is restored only if centerOnCity saved it, which it does only when the network is
		// available.
		if (mapView != null) {
			//恢复之前页面状态
			restoreMapState();

		}
		super.onDestroy();
	}


	/** 记住地图之前的状态 */
	public void saveMapState() {
		savedMapStatus = mapView.getMapStatus();
		savedTraffic = mapView.isTraffic();
		savedStreetRoad = mapView.isStreetRoad();
		savedSatellite = mapView.isSatellite();
		// Heat-map state is read from the global config rather than the map view; restoreMapState
		// reapplies it with the city heat-map type.
		savedHotMapLayer = GlobalConfig.getInstance().isHotMapLayerOn();
	}

	/** 恢复之前的状态 */
	private void restoreMapState() {
		mapView.setMapStatus(savedMapStatus);
		mapView.setTraffic(savedTraffic);
		MapViewConfig.getInstance().setTraffic(savedTraffic);
		mapView.getController().setMapClickEnable(true);
		mapView.setStreetRoad(savedStreetRoad);
		mapView.setSatellite(savedSatellite);
		mapView.getController().getBaseMap()
				.ShowHotMap(savedHotMapLayer, MapController.HeatMapType.CITY.getId());
		// mapLayout is bound in onViewCreated, so this line needs the view to have been created
		// before the page is destroyed.
		mapLayout.setRoadConditionVisible(true);
	}

}
