/*
 * Turns location updates into reverse-geocoding requests and feeds the answer to the nearby bar
 * text. onLocationChange compares each fix with the last requested point and calls requestRgc only
 * for the first fix or after a move larger than rgcDistance, a threshold that cloud control can
 * replace. requestRgc serializes the parameters on a worker thread and sends them from the UI
 * thread, remembering the request id. rgcCallback accepts only the response carrying that id and
 * writes the bar text and the last city code and name.
 */
package com.baidu.baidumaps.nearby.rgc;

import com.baidu.baidumaps.nearby.bar.model.BarTextManager;
import com.baidu.entity.pb.ReverseGeocoding;
import com.baidu.mapframework.common.cloud.CloudController;
import com.baidu.mapframework.common.cloudconfig.CloudConfigManager;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.search2.SearchCallback;
import com.baidu.mapframework.common.search2.SearchHandle;
import com.baidu.mapframework.common.search2.SearchManager2;
import com.baidu.mapframework.location.LocationChangeListener;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.cloudcontrol.CloudControlListener;
import com.baidu.platform.comapi.newsearch.UrlProviderFactory;
import com.baidu.platform.comapi.newsearch.params.suggestion.ReverseGeoCodeSearchParams;
import com.baidu.platform.comapi.newsearch.result.AbstractSearchResult;
import com.baidu.platform.comapi.newsearch.result.ProtobufResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comapi.util.ThreadUtil;
import com.baidu.platform.comjni.tools.AppTools;
import com.google.protobuf.micro.MessageMicro;

import java.util.HashMap;

import org.json.JSONObject;

public class NearbyRgcController
		implements LocationChangeListener, CloudControlListener {

	private static final String logTag = "NearbyRgcController";
	private static final String distanceConfigKey = "autoRgcDistance";

	/**
	 * Movement threshold compared against AppTools.getDistanceByMc between fixes; a cloud-control
	 * result replaces the starting value of 500.
	 */
	private double rgcDistance = 500.0D;
	/**
	 * Allows one request in flight. It is set when a request is queued and cleared when the
	 * matching callback arrives or the network is down.
	 */
	private boolean rgcPending = false;
	/**
	 * Id of the latest sent request, used to discard callbacks that belong to any other search.
	 */
	private int pendingRequestId = -1;
	private String floorId;

	private Point lastPoint;

	private SearchCallback rgcCallback = new SearchCallback() {
		@Override
		public void callback(AbstractSearchResult result) {
			// A mismatched id returns before the pending flag is cleared.
			if (pendingRequestId != result.getRequestId()) {
				return;
			}

			rgcPending = false;
			// An error clears the bar text. A protobuf result of the expected type code stores the
			// city code and name and then sets the text. Any other result leaves the text
			// unchanged.
			if (result instanceof SearchError) {
				BarTextManager.getInstance().setLocatedBarText(null);
			} else if (result.getResultType() == 932
					&& result instanceof ProtobufResult) {
				MessageMicro dataresult = ((ProtobufResult) result).getResult();
				if (dataresult instanceof ReverseGeocoding) {
					ReverseGeocoding reverseGeocoding = (ReverseGeocoding) dataresult;
					if (reverseGeocoding == null) {
						BarTextManager.getInstance().setLocatedBarText(null);
						return;
					}

					ReverseGeocoding.AddressDetail addressDetail = reverseGeocoding
							.getAddressDetail();
					if (addressDetail != null) {
						GlobalConfig.getInstance().setLastLocationCityCode(
								addressDetail.getCityCode());
						GlobalConfig.getInstance().setLastLocationCityName(
								addressDetail.getCity());
					}
					String txt = reverseGeocoding.getTailBarText();
					BarTextManager.getInstance().setLocatedBarText(txt);
				} else {
					return;
				}
			} else {
				return;
			}
		}
	};

	private static class NearbyRgcHolder {
		static final NearbyRgcController instance = new NearbyRgcController();
	}

	public static NearbyRgcController getInstance() {
		return NearbyRgcHolder.instance;
	}

	/**
	 * Cloud-control results for this key reach onCloudControlResult only after this registration.
	 */
	public void registerCloudControl() {
		CloudController.getInstance().registerListener(distanceConfigKey, this);
	}

	// LocationChangeListener::onLocationChange
	@Override
	public void onLocationChange(LocationManager.LocData locData) {
		Point currentPoint = new Point((int) locData.longitude,
				(int) locData.latitude);
		// The first fix always requests; later fixes request only after moving farther than
		// rgcDistance. lastPoint moves even when requestRgc then returns because a request is
		// pending, so that fix is not resolved unless the device moves on.
		if (lastPoint == null || isMovedBeyondThreshold(currentPoint)) {
			lastPoint = currentPoint;
			floorId = locData.floorId;
			requestRgc();
		}
	}

	// LocationChangeListener::onGetCoordType
	@Override
	public CoordType onGetCoordType() {
		return CoordType.CoordType_BD09;
	}

	// CloudControlListener::onCloudControlResult
	@Override
	public void onCloudControlResult(String command, JSONObject content) {
		// A missing or non-numeric distance sets -1; since any non-negative distance exceeds -1,
		// every later fix then passes the threshold check.
		try {
			rgcDistance = content.getDouble("distance");
		} catch (Exception e) {
			rgcDistance = -1.0D;
		}
	}

	private boolean isMovedBeyondThreshold(Point currentPoint) {
		double distance = AppTools.getDistanceByMc(currentPoint, lastPoint);
		return distance > rgcDistance;
	}

	private void requestRgc() {
		if (!NetworkUtil.isNetworkAvailable(AppContextHolder.getContext())) {
			// Ignore network error
			lastPoint = null;
			rgcPending = false;
			return;
		}

		if (rgcPending) {
			return;
		}

		final ReverseGeoCodeSearchParams params = new ReverseGeoCodeSearchParams();
		params.setPt(lastPoint);
		params.setFloorId(floorId);

		HashMap<String, Integer> extParams = new HashMap<String, Integer>();
		extParams.put("bt", 3);
		extParams.put("ftype", 4);

		// extf is added only when cloud config is enabled; bt and ftype are always sent.
		if (CloudConfigManager.getInstance().isEnabled()) {
			extParams.put("extf", 1);
		}
		params.setExtParams(extParams);
		rgcPending = true;

		// Serializing the parameters runs on a worker thread, while sending the request and
		// storing its id happen back on the UI thread.
		ThreadUtil.runOnWorkerThread(new Runnable() {
			@Override
			public void run() {
				params.formJsonData(UrlProviderFactory.getUrlProvider());
				ThreadUtil.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						SearchHandle sendResult = SearchManager2.getInstance().sendRequest(params, rgcCallback);
						pendingRequestId = sendResult.getRequestId();
					}
				});
			}
		});
	}
}
