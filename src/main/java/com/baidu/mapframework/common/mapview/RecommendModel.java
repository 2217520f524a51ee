/*
 * Keeps one shared instance that fetches binary recommendation data for the user's position and
 * draws it on the map's dynamic POI overlay. onResume redraws the overlay from the last cached
 * data and adds the location listener when GlobalConfig enables location updates; onPause removes
 * the listener and hides the overlay unless told not to. A location change starts a background
 * HTTP request only after both the configured interval and distance are exceeded. Cloud-control
 * results of the "smartrecomm" type switch location updates on or off and set the interval and
 * distance thresholds. Shared fields are guarded by the instance monitor.
 */
package com.baidu.mapframework.common.mapview;

import android.net.Uri;

import com.baidu.baidumaps.poi.utils.PoiOverlayUtils;
import com.baidu.mapframework.common.cloud.CloudController;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.commonlib.asynchttp.BinaryHttpResponseHandler;
import com.baidu.mapframework.commonlib.asynchttp.SyncHttpClient;
import com.baidu.mapframework.location.LocationChangeListener;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.basic.NamedThread;
import com.baidu.platform.comapi.cloudcontrol.CloudControlListener;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.PoiDynamicMapOverlay;
import com.baidu.platform.comapi.newsearch.UrlProviderFactory;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comjni.tools.AppTools;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendModel
		implements LocationChangeListener, CloudControlListener {

	private static final String SMART_RECOMM_TYPE = "smartrecomm";
	public static final String SCHEME = UrlProviderFactory.getUrlProvider()
			.getScheme();
	public static final String HOST = UrlProviderFactory.getUrlProvider().getClientDomain();
	public static final String PATH = "/locadvert/";
	public static final String HTTP_QT_KEY = "qt";
	public static final String HTTP_QT_VALUE = "locadvertise";
	private static final String TAG = "RecommendModel";
	private static final int MAX_RETRY_COUNT = 3;
	public static RecommendModel instance;

	/**
	 * Time and position of the last fetch, used to throttle requests; both start at zero, so the
	 * first location fix normally passes both checks.
	 */
	private long lastUpdateTime;
	private Point lastLocation = new Point();

	/**
	 * Counts requests since the last accepted response; it is reset only on success, so after
	 * three failures every later failure takes the give-up branch until a success.
	 */
	private int retryCount = 0;
	private SyncHttpClient httpClient;
	private final static int TIMEOUT_MS = 10000;
	/**
	 * Last accepted response, redrawn by resetMapLayer and dropped when cloud control turns the
	 * feature off.
	 */
	private byte[] cachedData;
	/**
	 * When false, onPause leaves the overlay visible.
	 */
	private boolean hideOverlay = true;

    PoiDynamicMapOverlay dynamicOverlay;

	private RecommendModel() {
	}

	public static RecommendModel getInstance() {
		if (instance == null) {
			instance = new RecommendModel();
		}
		return instance;
	}

	public void onResume() {
		resetMapLayer();
		if (isRecommandUpdateByLoc()) {
			addRecommandListener();
		}
	}

	public void onPause() {
		removeRecommandListener();
		if(hideOverlay){
            clearOverlay();
		}
	}

	private synchronized void clearOverlay(){
        if(dynamicOverlay != null){
            dynamicOverlay.SetOverlayShow(false);
            dynamicOverlay.UpdateOverlay();
        }
	}

	public boolean isRecommandUpdateByLoc() {
		GlobalConfig globalConfig = GlobalConfig.getInstance();
		return globalConfig.isRecommandLayerOn()
				&& globalConfig.isRecommandLocUpdate();
	}

	public void addRecommandListener() {
		// Registers the shared instance rather than this, so getInstance must have run first.
		LocationManager.getInstance().addLocationChangeLister(instance);
	}

	public void removeRecommandListener() {
		LocationManager.getInstance().removeLocationChangeLister(instance);
	}

	/**
	 * 注册云控监听
	 */
	public void regRecommandCloudListener() {

		CloudController.getInstance().registerListener(SMART_RECOMM_TYPE,
				instance);
	}

	/**
	 * 取消云控监听
	 */
	public void unRegRecommandCloudListener() {
		CloudController.getInstance().unregisterListener(SMART_RECOMM_TYPE,
				instance);
	}

	@Override
	public void onLocationChange(final LocationManager.LocData locData) {
		if (shouldRequestRecommandData(locData)) {
			requestRecommendData(locData.longitude, locData.latitude);
		}
	}

	@Override
	public CoordType onGetCoordType() {
		return CoordType.CoordType_BD09;
	}

	public synchronized Point getLastLocData() {
		return lastLocation;
	}

	public synchronized boolean shouldRequestRecommandData(LocationManager.LocData loc) {
		long curTime = System.currentTimeMillis();
		if (curTime - lastUpdateTime > GlobalConfig.getInstance()
				.getRecommandUpdateTime()) {
			// Distance is measured from the last fetched point, not from the last location seen.
			int distance = (int) AppTools.getDistanceByMc(new Point(
					loc.longitude, loc.latitude), lastLocation);
			if (distance > GlobalConfig.getInstance()
					.getRecommandUpdateDistance()) {
				// Stamping the time here, before the request finishes, stops further location
				// changes from firing duplicate requests while this one is in flight.
				lastUpdateTime = curTime;
				return true;
			}
		}

		return false;
	}

	public void requestRecommendData(final double x, final double y) {
		NamedThread thr = new NamedThread(new Runnable() {
			@Override
			public void run() {
				// SyncHttpClient blocks, so the request runs on its own thread named "recommend".
				if (httpClient == null) {
					httpClient = new SyncHttpClient();
					httpClient.setTimeout(TIMEOUT_MS);
				}
				synchronized (RecommendModel.this) {
					retryCount++;
				}
				String url = buildRequestUrl(x, y);
				httpClient.get(url, new BinaryHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] binaryData) {
						synchronized (RecommendModel.this) {
							// Responses of 32 bytes or fewer are ignored and leave the throttle
							// state as set by shouldRequestRecommandData.
							if (binaryData.length > 32) {
								updateDynamicData(binaryData);
								lastUpdateTime = System.currentTimeMillis();
								lastLocation.setDoubleX(x);
								lastLocation.setDoubleY(y);
								retryCount = 0;
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] binaryData, Throwable error) {
						synchronized (RecommendModel.this) {
						// Before the third attempt, zeroing time and position makes the next
						// location change pass both throttle checks and retry at once; from the
						// third failure on, the point is recorded as fetched so retries wait for
						// the normal interval and distance.
						if (retryCount < MAX_RETRY_COUNT) {
							lastUpdateTime = 0;
							lastLocation.setDoubleX(0);
							lastLocation.setDoubleY(0);
						} else {
							lastUpdateTime = System.currentTimeMillis();
							lastLocation.setDoubleX(x);
							lastLocation.setDoubleY(y);
						}
						}
					}
				});
			}
		}, "recommend");
		thr.start();
	}

	/**
	 * Applies the data's switch settings, caches it for resetMapLayer, then redraws.
	 */
	public synchronized void updateDynamicData(byte[] data) {
		PoiOverlayUtils.applyRecommendSwitch(data);
		cachedData = data;
		updateMapLayer(data);
	}

	public synchronized void updateMapLayer(byte[] extdata) {
		// The overlay is looked up again on each call, so the field follows the current map view.
		dynamicOverlay = MapViewFactory.getInstance()
				.getMapView().getOverlay(PoiDynamicMapOverlay.class);

		if (dynamicOverlay != null) {
			dynamicOverlay.setExtData(extdata);
			dynamicOverlay.setScene(1);
			MapStatus st = MapInfoProvider.getMapInfo().getMapStatus();
			// The overlay is positioned at the current map level and centre rather than at the
			// fetched coordinates.
			dynamicOverlay.setLevel(st.level);
			dynamicOverlay.setX(st.centerPtX);
			dynamicOverlay.setY(st.centerPtY);
			dynamicOverlay.setIsAddContent(false);
			// Fresh data always shows ads, while resetMapLayer follows the layer-on setting.
			dynamicOverlay.setShowAd(true);

			dynamicOverlay.SetOverlayShow(true);
			dynamicOverlay.UpdateOverlay();

		}
	}

	public synchronized void resetMapLayer() {
		dynamicOverlay = MapViewFactory.getInstance()
				.getMapView().getOverlay(PoiDynamicMapOverlay.class);
		// With nothing cached the overlay is hidden instead of being redrawn empty.
		if (cachedData != null) {
			if (dynamicOverlay != null) {
				dynamicOverlay.setExtData(cachedData);
				dynamicOverlay.setScene(1);
				MapStatus st = MapInfoProvider.getMapInfo().getMapStatus();
				dynamicOverlay.setLevel(st.level);
				dynamicOverlay.setX(st.centerPtX);
				dynamicOverlay.setY(st.centerPtY);
				dynamicOverlay.setShowAd(GlobalConfig.getInstance()
						.isRecommandLayerOn());
				dynamicOverlay.setIsAddContent(false);
				dynamicOverlay.SetOverlayShow(true);
				dynamicOverlay.UpdateOverlay();
			}
		}else{
			clearOverlay();
        }
	}

	/**
	 * 云控结果处理
	 */
	@Override
	public void onCloudControlResult(String type, JSONObject object) {
		if (SMART_RECOMM_TYPE.equals(type)) {
			if (object == null)
				return;
			// The raw JSON is saved before parsing, so it is kept even if a key below is missing
			// or malformed.
			CloudController.getInstance().saveJson(type, object);
			GlobalConfig globalConfig = GlobalConfig.getInstance();
			try {
				String ad = object.getString("ad");
				// Any "ad" value other than "0" or "1" leaves the listener and the cache as they
				// are.
				if ("0".equals(ad)) {
					globalConfig.setRecommandLocUpdate(false);
					removeRecommandListener();
					synchronized (this) {
						cachedData = null;
						clearOverlay();
					}
				} else if ("1".equals(ad)) {
                    addRecommandListener();
                    globalConfig.setRecommandLocUpdate(true);
				}

				// Keys are read in order and any missing one throws, skipping the rest; for
				// example a missing "min" leaves the distance unchanged too.
				String min = object.getString("min");
				double updateTime = Double.parseDouble(min);
				if (updateTime > 0) {
					// Minutes may be fractional: "1.5" gives 90000 ms; zero or negative values
					// keep the old interval.
					globalConfig.setRecommandUpdateTime((long) (MILLIS_PER_MINUTE * updateTime));
				}
				String dis = object.getString("dis");
				int updateDis = Integer.parseInt(dis);
				if (updateDis > 0) {
					globalConfig.setRecommandUpdateDistance(updateDis);
				}
			} catch (JSONException ex) {
				LogUtil2.error(TAG, ex.getMessage(), ex);
			} catch (Exception e) {
				// Catches NumberFormatException from non-numeric "min" or "dis".
				LogUtil2.error(TAG, e.getMessage(), e);
			}
		}
	}

	private static final Long MILLIS_PER_MINUTE = 60L * 1000L;

	private String buildRequestUrl(double x, double y) {
		Uri.Builder builder = new Uri.Builder();
		builder.scheme(SCHEME);
		builder.encodedAuthority(HOST);
		builder.encodedPath(PATH);
		builder.appendQueryParameter(HTTP_QT_KEY, HTTP_QT_VALUE);
		// Coordinates are truncated, not rounded: 1234.9 is sent as 1234.
		builder.appendQueryParameter("x", "" + (int) x);
		builder.appendQueryParameter("y", "" + (int) y);

		String urlString = builder.build().toString();
		// The phone-info string is appended as raw text, then the whole URL is parsed and rebuilt.
		urlString += SysOSAPIv2.getInstance().getPhoneInfoUrl();
		urlString = Uri.parse(urlString).buildUpon().build().toString();
		return urlString;
	}

	public void setShouldHideOverlay(boolean hideOverlay) {
		this.hideOverlay = hideOverlay;
	}
}
