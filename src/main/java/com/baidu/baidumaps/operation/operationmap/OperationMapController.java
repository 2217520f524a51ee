/*
 * Loads operation points from a server, stores them in an OperationPoiLayer and draws them on the
 * shared itemized overlay. requestPoints sends a signed GET through buildRequestUrl, parses the
 * protobuf reply, loads it into the layer, then runs PointRequestTask, whose main thread step
 * moves the map and refreshes the overlay before clearing the requesting flag. Whether a later
 * request goes out depends on the layer's event type, checked in shouldRequest against map level,
 * viewport borders or elapsed time and distance. lastRequestPoint and lastRequestTime are static,
 * so every instance shares them. Selection, visibility and location updates report to observers
 * through notifyChange codes.
 */
package com.baidu.baidumaps.operation.operationmap;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;

import com.baidu.BaiduMap.R;
import com.baidu.entity.pb.Opnlayer;
import com.baidu.mapframework.app.mvc.BaseController;
import com.baidu.mapframework.common.mapview.BaiduMapItemizedOverlay;
import com.baidu.mapframework.common.mapview.MapInfo;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.util.BitmapProviderTask;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpClient;
import com.baidu.mapframework.commonlib.asynchttp.BinaryHttpResponseHandler;
import com.baidu.mapframework.location.LocationChangeListener;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.OverlayItem;
import com.baidu.platform.comapi.newsearch.UrlProviderFactory;
import com.baidu.platform.comapi.util.MD5;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comjni.tools.AppTools;
import com.baidu.platform.comjni.tools.ProtobufUtils;
import com.google.protobuf.micro.MessageMicro;

import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class OperationMapController extends BaseController implements LocationChangeListener{

	public static final boolean DEBUG = false;
	
	public static final int NO_INDEX = -1;
	
	public static final int EVENT_TYPE_NONE = 0;
	
	public static final int EVENT_TYPE_PASS_BY = 1;
	
	public static final int EVENT_TYPE_FREQ = 2;

	public static final String OPNLAYER_HOST = "opnlayer.map.example";
	
	public static final String OPNLAYER_BACKUP_HOST = "opnlayer-test.example:8080";

	public static final String GET_POINT_PATH = "/ols/v1/getpoint";

	/**
	 * Scheme of the request url, read once from the url provider when the class is loaded.
	 */
	public static final String scheme = UrlProviderFactory.getUrlProvider().getScheme();
	
	/**
	 * Point and time of the last counted request, used by event type 3 to measure elapsed time and
	 * moved distance.
	 */
	public static GeoPoint lastRequestPoint;
	public static long lastRequestTime = 0;
	/**
	 * Map level when the last level triggered request or map restore happened; PASS_BY compares
	 * the current level against it.
	 */
	private float lastLevel;
	
	private OperationPoiLayer data = new OperationPoiLayer();
	private final BaiduMapItemizedOverlay overlay = BaiduMapItemizedOverlay.getInstance();
	/**
	 * Original marker of the selected overlay item, put back when another item is selected.
	 */
	private Drawable savedMarker;

	private MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
	/**
	 * Turned off once a loaded layer has event type NONE, after which shouldRequest always
	 * refuses.
	 */
	private boolean requestEnabled = true;
	/**
	 * Counts bitmaps finished for the layer's icons; the overlay is redrawn once the count reaches
	 * the number of icons.
	 */
	public volatile int loadedCount = 0;
	/**
	 * True from the start of a request until it fails or its result has been applied, so at most
	 * one request runs at a time.
	 */
	private boolean requesting = false;
	/**
	 * Written by showOverlay and hideOverlay; refreshOverlay draws only while it is true.
	 */
	private boolean visible = true;

	private BitmapProviderTask.BitmapReadyListener bitmapListener = new BitmapProviderTask.BitmapReadyListener() {

		@Override
		public void bitmapReady(Bitmap bitmap) {
			loadedCount++;
			if(loadedCount >= getData().getIcons().size()){
				refreshOverlay();
			}
		}
	};

	/**
	 * The first request skips shouldRequest, but a first request made while another is still
	 * running is dropped all the same.
	 */
	public synchronized void requestPoints(JSONObject query, final boolean first){
		
		if((first || shouldRequest(first)) && ! requesting){

			requesting = true;
			AsyncHttpClient mAsyncClient = new AsyncHttpClient();
			// Timeout is 10 seconds, given in milliseconds.
			mAsyncClient.setTimeout(10 * 1000);

			String url = buildRequestUrl(query, first);
			
			mAsyncClient.get(url, new BinaryHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {

					try {
						// The reply is a list of protobuf messages and the layer data is taken
						// from the second one; with fewer than two messages nothing is loaded.
						List<MessageMicro> pbdata = ProtobufUtils.getMessageLiteList(binaryData);
						if (pbdata != null && pbdata.size() > 1) {
							Opnlayer opnlayer = (Opnlayer) pbdata.get(1);
							// The bitmap listener passed here is what later triggers the redraw
							// once icons finish downloading.
							if(data.load(opnlayer, bitmapListener)){//更新data数据

								new PointRequestTask().execute(first);
								// The flag is cleared later by PointRequestTask on the main
								// thread, not here, so no new request starts before the result is
								// drawn.
								requestEnabled = data.getLayerData().getEventtype() == EVENT_TYPE_NONE?false:true;

							}else{
								requesting = false;
							}
						} else {
							requesting = false;
						}
					} catch (Exception e) {
						requesting = false;
						// A reply that cannot be parsed or loaded clears the flag and notifies
						// observers with code 0.
						notifyChange(0);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
					// Only a failed first request notifies observers (code -1); later failures
					// just clear the flag.
					if(first){
						notifyChange(-1);
					}
					requesting = false;
				}
			});
		}
	}

	/**
	 * Decides whether a non first request should go out, based on the current layer's event type;
	 * NONE and FREQ always refuse.
	 */
	private boolean shouldRequest(boolean onStart){
		
		if(requesting) return false;
		
		if( ! requestEnabled){
			return false;
		}
		
		// The first time it runs, records the current time and location as the reference for the
		// distance and time check.
		if(lastRequestTime == 0 || lastRequestPoint == null){
			lastRequestTime = System.currentTimeMillis();
			LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
			if(locData != null){
				lastRequestPoint = new GeoPoint(locData.latitude, locData.longitude);
			}
		}
		
		
		int eventType = getEventType();
		boolean result = false;
		switch(eventType){
		
			case EVENT_TYPE_PASS_BY:
				float curMapLevel = MapInfoProvider.getMapInfo().getMapStatus().level;
				// A level change of more than one in either direction triggers a request and
				// becomes the new reference; for example lastLevel 12 and current 13.5 differ by
				// 1.5, so a request goes out and lastLevel becomes 13.5.
				if(curMapLevel - lastLevel > 1 || lastLevel - curMapLevel > 1){
					lastLevel = curMapLevel;
					result = true;
					break;
				}
				// Without borders or a selected point there is nothing to compare against, so a
				// request is made.
				if(data.getBorderLb() != null && data.getBorderRt() != null && data.getSelectedPoi() != null){
					GeoPoint lb = mapView.getProjection().fromPixels(0, SysOSAPIv2.getInstance().getScreenHeight());
					GeoPoint rt = mapView.getProjection().fromPixels(SysOSAPIv2.getInstance().getScreenWidth(), 0);
					// Requests when the screen corners, bottom left and top right, extend past the
					// layer's border on any side, meaning the view shows area outside the loaded
					// region.
					result = lb.getLongitude() < data.getBorderLb().getLongitude()
							|| lb.getLatitude() < data.getBorderLb().getLatitude()
							|| rt.getLongitude() > data.getBorderRt().getLongitude()
							|| rt.getLatitude() > data.getBorderRt().getLatitude();
				}else{
					result = true;
				}
				break;
			case EVENT_TYPE_NONE:
				result = false;
				break;
			case EVENT_TYPE_FREQ:
				
				result = false;
				break;
			// refresh by elapsed time and moved distance
			case 3:
				// Event type 3 always requests on start; later requests need both the refresh
				// interval in seconds to have passed and the user to have moved at least the
				// refresh distance.
				if(onStart){
					result = true;
				}else {
					long timeDure = System.currentTimeMillis() - lastRequestTime;
					// For example, with a refresh interval of 60 seconds, 75000 ms since the last
					// request passes this check, and then the distance decides.
					if(timeDure > data.getLayerData().getRefreshsec() * 1000){
						LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
						if(locData!=null && lastRequestPoint!=null){
							double moveDistance = AppTools.getDistanceByMc( new GeoPoint(locData.latitude, locData.longitude), lastRequestPoint);
							
							// Only a request that passes both checks moves the reference time and
							// point, so the interval keeps running until the user has moved far
							// enough.
							if(moveDistance >= data.getLayerData().getRefershmeters()){
								lastRequestTime = System.currentTimeMillis();
								lastRequestPoint = new GeoPoint(locData.latitude, locData.longitude);
								result = true;
							}
						}
					}
				}
				
				break;
		}
		return result;
	}

	/**
	 * query must not be null, because its keys are iterated; its entries are appended after the
	 * standard parameters and before the signature.
	 */
	public String buildRequestUrl(JSONObject query, boolean onStart){

		Uri.Builder builder = new Uri.Builder();
		builder.scheme(scheme);
		builder.encodedAuthority(UrlProviderFactory.getUrlProvider().getOperationMapUrl());
		builder.encodedPath(GET_POINT_PATH);

		MapInfo mapInfo = MapInfoProvider.getMapInfo();
		GeoPoint curMapCenter = mapInfo.getMapCenter();
		LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
		// Screen corners in map coordinates: bottom left at (0, screen height) and top right at
		// (screen width, 0), sent as the lb and rt parameters.
		GeoPoint left = mapView.getProjection().fromPixels(
				0,
				SysOSAPIv2.getInstance().getScreenHeight());
		GeoPoint right = mapView.getProjection().fromPixels(
				SysOSAPIv2.getInstance().getScreenWidth(), 0);

		builder.appendQueryParameter("level", mapInfo.getMapLevel() + "");
		builder.appendQueryParameter("location", curMapCenter.getLongitudeE6() + "," + curMapCenter.getLatitudeE6());
		builder.appendQueryParameter("cityid", mapInfo.getMapCenterCity() + "");
		if(locData != null){
			// User location is cut to whole numbers, while the map center uses the E6 values.
			builder.appendQueryParameter("userlocation", (int) locData.longitude + "," + (int) locData.latitude);
		}
		builder.appendQueryParameter("onfirst", onStart?"1":"0");
		builder.appendQueryParameter("t", System.currentTimeMillis() / 1000l + "");
		builder.appendQueryParameter("cuid", SysOSAPIv2.getInstance().getCuid());
		builder.appendQueryParameter("sv", SysOSAPIv2.getInstance().getVersionName());
		builder.appendQueryParameter("os", "andr");
		if(left!= null && right != null){
			builder.appendQueryParameter("lb", left.getLongitudeE6() + "," + left.getLatitudeE6());
			builder.appendQueryParameter("rt", right.getLongitudeE6() + "," + right.getLatitudeE6());
		}
		Iterator<String> it = query.keys();
		while(it.hasNext()){
			String key = it.next();
			builder.appendQueryParameter(key, query.optString(key, ""));
		}

		String url = builder.build().toString();

		// The finished url is parsed again so the signature is an MD5 of the whole encoded query;
		// sign is appended last, so the parameters it covers are exactly those before it.
		builder = Uri.parse(url).buildUpon();
		builder.appendQueryParameter("sign", MD5.getSignMD5String(builder.build().getEncodedQuery()));

		return builder.build().toString();
	}

	/**
	 * Centers the map on the layer's center at the layer's level with a 300 ms animation, and
	 * records that level so PASS_BY measures level changes from it.
	 */
	public void restoreMapStatus(){
		MapStatus st = MapInfoProvider.getMapInfo().getMapStatus();
		st.centerPtX = data.getCenter().getLongitude();
		st.centerPtY = data.getCenter().getLatitude();
		st.level = data.getLayerData().getLevel();

		mapView.animateTo(st, 300);
		
		lastLevel = st.level;
	}

	public void moveTo(GeoPoint geo){

		MapStatus st = MapInfoProvider.getMapInfo().getMapStatus();
		st.centerPtX = geo.getLongitude();
		st.centerPtY = geo.getLatitude();
		mapView.animateTo(st, 300);
	}

	public void selectItem(int idx){

		// Selecting the item already selected only recenters the map on it.
		if(idx != NO_INDEX && idx == data.getSelectedIndex()){
			GeoPoint geo = OperationPoiLayer.parsePoint(data.getSelectedPoi().getLocation());
			moveTo(geo);

		}else if(data.getPois() != null && idx < data.getPois().size()){

			// NO_INDEX passes the size check and then stands for the first point, without moving
			// the map.
			if(idx == NO_INDEX){
				idx = 0;
			}else {
				GeoPoint geo = OperationPoiLayer.parsePoint(data.getPois().get(idx).getLocation());
				moveTo(geo);
			}
			// For event type 3 markers are not swapped; for the others the previous item gets its
			// saved marker back and the new item's marker is saved and replaced with the selection
			// icon.
			if(getEventType() != 3){
				//恢复上次选中的marker
				if(data.getSelectedIndex() != NO_INDEX){
					OverlayItem lastItem = overlay.getItem(data.getSelectedIndex());
					if(lastItem != null){
						lastItem.setMarker(savedMarker);
						overlay.updateItem(lastItem);
					}
				}

				//设置选中的marker
				OverlayItem newItem = overlay.getItem(idx);
				if(newItem != null){
					savedMarker = newItem.getMarker();
					newItem.setMarker(mapView.getContext().getResources().getDrawable(R.drawable.icon_gcoding));
					overlay.updateItem(newItem);
				}
			}
			// The selection is stored, observers get code 1, and the overlay is redrawn on the
			// map.
			setSelectedIndex(idx);
			notifyChange(1);

			mapView.refresh(overlay);
		}
	}

	public void refreshOverlay(){

		// Holds the overlay lock, which hideOverlay also takes, so a redraw started from a bitmap
		// callback cannot add items back after the overlay was hidden.
		synchronized (overlay) {
			if (visible) {
				List<OverlayItem> overlayItems = data.buildOverlayItems();
				overlay.removeAll();
				overlay.addItem(overlayItems);
				overlay.show();
			}
		}
	}

	public void showOverlay(){
		
		visible = true;
		
		// Reuses the items already built when there are any; otherwise builds them and selects the
		// first point.
		List<OverlayItem> overlayItems = data.getOverlayItems();
		if(overlayItems != null && ! overlayItems.isEmpty()){
			overlay.removeAll();
			overlay.addItem(overlayItems);
			overlay.show();

			//move to selected item
			if(getEventType() != 3){
				// For event types other than 3 the map recenters on the selected item; type 3
				// instead listens for location changes.
				moveTo(data.getOverlayItem(data.getSelectedIndex()).getPoint());
			}else{
				LocationManager.getInstance().addLocationChangeLister(this);
			}
		}else {
			overlayItems = data.buildOverlayItems();
			overlay.removeAll();
			overlay.addItem(overlayItems);
			overlay.show();
			selectItem(NO_INDEX);
		}
	}

	public void hideOverlay(){

		// Visibility is switched off inside the lock, so any later refreshOverlay draws nothing
		// until showOverlay is called.
		synchronized (overlay) {
			visible = false;
			overlay.removeAll();
			overlay.hide();
		}
		LocationManager.getInstance().removeLocationChangeLister(this);
	}

	public void setTapListener(BaiduMapItemizedOverlay.OnTapListener listener){
		overlay.setOnTapListener(listener);
	}

	public Opnlayer.Poi getSelectedPoi(){
		return data.getSelectedPoi();
	}

	public void setSelectedIndex(int id){
		data.selectPoi(id);
	}

	public OperationPoiLayer getData(){
		return data;
	}

	/**
	 * Removing before adding keeps this controller from being registered twice.
	 */
	private void reRegisterLocationListener(){
		LocationManager.getInstance().removeLocationChangeLister(this);
		LocationManager.getInstance().addLocationChangeLister(this);
	}

	/**
	 * Carries the first request flag through AsyncTask so that applying the result happens in
	 * onPostExecute, on the main thread.
	 */
	private class PointRequestTask extends AsyncTask<Boolean, Object, Boolean>{

		@Override
		protected Boolean doInBackground(Boolean... params) {
			// AsyncTask runs this off the main thread. The result is applied on the main thread.
			return params[0];
		}

		@Override
		protected void onPostExecute(Boolean onStart) {
			applyResult(onStart);
		}

		/**
		 * On the first request the map is moved to the layer, the first point is selected and the
		 * location listener is registered; every result then redraws the overlay and clears the
		 * requesting flag.
		 */
		protected Boolean applyResult(Boolean... params){
			boolean onStart = params[0];
			if(onStart){
				restoreMapStatus();
				selectItem(NO_INDEX);
				reRegisterLocationListener();
			}
			refreshOverlay();
			requesting = false;
			return null;
		}
	}

	@Override
	public void onLocationChange(LocationManager.LocData locData) {
		
		long timeDure = System.currentTimeMillis() - lastRequestTime;
		
		// Only event type 3 reacts: once the refresh interval has passed since the last counted
		// request, observers get code 2.
		if (getEventType() == 3 && timeDure > data.getLayerData().getRefreshsec()*1000) {
			notifyChange(2);
		}
	}

	@Override
	public LocationChangeListener.CoordType onGetCoordType() {
		return LocationChangeListener.CoordType.CoordType_BD09;
	}

	public int getEventType() {
		return data.getLayerData() != null ? data.getLayerData().getEventtype() : EVENT_TYPE_NONE;
	}

	/**
	 * Removes the same index from the layer's point list and from the overlay items so the two
	 * lists keep matching positions.
	 */
	public void removePoint(int idx) {
		data.getLayerData().getPointinfoList().remove(idx);
		data.getOverlayItems().remove(idx);
	}

	/**
	 * The user entered the AR scene of the point at idx: the point is used up, so it leaves the
	 * map.
	 */
	public void onArEntered(int idx) {
		// Redraws at once so the removed point disappears from the map.
		removePoint(idx);
		refreshOverlay();
	}
}
