/*
 * Loads and keeps the operation activity settings for walk and bike navigation, plus the result of
 * a follow-up POI request. Each JSON is fetched synchronously from the
 * "map.android.baidu.advertctrl" component, with type walk_activity or bike_activity, then cached
 * and parsed once into a model that later calls return. requestPoiOperate needs the walk model
 * from requestWalkActivity. It posts the route points to that model's POI URL and, asynchronously,
 * either stores a WalkOperateModel or posts OperateErrorEvent(-1). Apart from getInstance nothing
 * is synchronized.
 */
package com.baidu.baiduwalknavi.operate;

import android.text.TextUtils;

import com.baidu.baidumaps.route.util.WalkRouteUtil;
import com.baidu.baiduwalknavi.events.OperateErrorEvent;
import com.baidu.baiduwalknavi.operate.http.ActivityHttpRequest;
import com.baidu.baiduwalknavi.operate.BikeOperateInfo;
import com.baidu.baiduwalknavi.operate.OperateModel;
import com.baidu.baiduwalknavi.operate.WalkOperateModel;
import com.baidu.mapframework.commonlib.asynchttp.JsonHttpResponseHandler;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.statistics.ThirdStatistics;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.walknavi.WNavigator;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class OperateActivityManager {
	/**
	 * Once non-null it is never fetched again for the life of the singleton.
	 */
	private JSONObject walkActivityJson; // 缓存json数据
	private JSONObject bikeActivityJson;
	private WalkOperateModel walkOperateModel; // 导航结束后的活动
	private OperateModel walkActivityModel; // 运营活动
	private BikeOperateInfo bikeOperateModel;

	private OperateActivityManager() {

	}

	/**
	 * Lazy singleton; synchronized so concurrent first calls create only one instance.
	 */
	public static synchronized OperateActivityManager getInstance() {
		if (instance == null) {
			instance = new OperateActivityManager();
		}
		return instance;
	}

	/**
	 * A null result from invoke is not cached, so the next call retries. A non-JSONObject result
	 * fails the cast, is swallowed, and also gives null.
	 */
	private JSONObject fetchWalkActivityJson() {
		JSONObject json = null;
		if (walkActivityJson != null) {
			json = walkActivityJson;
			return json;
		}

		ComRequest req = new DefaultComRequestFactory().newComRequest(
				"map.android.baidu.advertctrl", "INVOKE");
		ComBaseParams params = new ComBaseParams();
		params.setTargetParameter("get_json_data");
		params.putBaseParameter("type", "walk_activity");
		req.setParams(params);
		try {
			Object obj = ComponentManager.getComponentManager().invoke(req);
			json = (JSONObject) obj;
			walkActivityJson = json;
			LogUtil2.e("devtag", "getWalkActivityJson:::" + walkActivityJson);
		} catch (Exception e) {
		}
		return json;
	}
	
	/**
	 * Same flow as the walk fetch, using type bike_activity and its own cache field.
	 */
	private JSONObject fetchBikeActivityJson() {
		JSONObject json = null;
		if (bikeActivityJson != null) {
			json = bikeActivityJson;
			return json;
		}

		ComRequest req = new DefaultComRequestFactory().newComRequest(
				"map.android.baidu.advertctrl", "INVOKE");
		ComBaseParams params = new ComBaseParams();
		params.setTargetParameter("get_json_data");
		params.putBaseParameter("type", "bike_activity");
		req.setParams(params);
		try {
			Object obj = ComponentManager.getComponentManager().invoke(req);
			json = (JSONObject) obj;
			bikeActivityJson = json;
			LogUtil2.e("devtag", "getBikeActivityJson:::" + bikeActivityJson);
		} catch (Exception e) {
		}
		return json;
	}

	/** 返回导航结束POI运营活动model*/
	public WalkOperateModel getWalkOperateModel() {
		// Null until a requestPoiOperate response has succeeded.
		return walkOperateModel;
	}
	
	/** 返回导航首页运营活动model*/
	public OperateModel getWalkActivityModel() {
		return walkActivityModel;
	}
	
	
	
	/** 返回单车运营活动model*/
	public BikeOperateInfo getBikeOperateModel() {
		return bikeOperateModel;
	}

	/**
	 * 请求运营活动，广告配置平台的json， 只请求一次，后面每次都在本地取。
	 */
	public void requestWalkActivity() {
		// The statistics event and parsing happen only on the first successful fetch; later calls
		// return at once.
		if (walkActivityModel == null) {
			JSONObject json = fetchWalkActivityJson();
			if (json != null) {
				ThirdStatistics.getInstance().onEvent("footnavi_order", "");
				walkActivityModel = new OperateModel();
				walkActivityModel.parse(json);
			}
		}

	}
	
	
	/**
	 * 请求运营活动--单车，广告配置平台的json， 只请求一次，后面每次都在本地取。
	 */
	public void requestBikeActivity() {
		// Same once-only rule as requestWalkActivity, for the bike settings.
		if (bikeOperateModel == null) {
			JSONObject json = fetchBikeActivityJson();
			if (json != null) {
				ThirdStatistics.getInstance().onEvent("bikenavi_order", "");
				bikeOperateModel = new BikeOperateInfo();
				bikeOperateModel.parse(json);
			}
		}

	}
	

	/**
	 * 请求导航结束POI
	 */
	public void requestPoiOperate() {
		// Does nothing unless requestWalkActivity has produced a model whose switch equals
		// WNavigator.ON and whose POI URL is non-empty.
		if (walkActivityModel != null
				&& walkActivityModel.getActivitySwitch() == WNavigator.ON) {
			try {
				String url = walkActivityModel.getPoiUrl();
				if (!TextUtils.isEmpty(url)) {
					ActivityHttpRequest request = new ActivityHttpRequest(url);
					request.post(buildTrackPointsJson(),
							new JsonHttpResponseHandler() {
								@Override
								public void onSuccess(int statusCode,
										Header[] headers, JSONObject response) {
									WalkOperateModel model = new WalkOperateModel();
									model.parse(response.toString());
									// The model is replaced only on success; a failure leaves any
									// earlier one in place.
									walkOperateModel = model;
									LogUtil2.e("posturl rsp:" + response);
								}

								@Override
								public void onFailure(int statusCode,
										Header[] headers,
										String responseString, Throwable error) {
									LogUtil2.e("posturl error:"
											+ statusCode);
                                    // Failure is reported only through the event bus with code -1;
                                    // no model is stored.
                                    BMEventBus.getInstance().post(new OperateErrorEvent(-1));

								}
							});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 导航轨迹转成json */
	private String buildTrackPointsJson() {
		// Produces an array such as [{"x":1.0,"y":2.0},...] in route order. A null point list
		// throws inside the try, so "[]" is sent instead.
		JSONArray jsonArr = new JSONArray();
		ArrayList<Point> mPtList = WalkRouteUtil.getRoutePoints();
		JSONObject obj;
		try {
			for (int i = 0; i < mPtList.size(); i++) {
				obj = new JSONObject();
				obj.put("x", mPtList.get(i).getDoubleX());
				obj.put("y", mPtList.get(i).getDoubleY());
				jsonArr.put(obj);
			}
		} catch (Exception e) {
		}
		return jsonArr.toString();
	}

	/**
	 * Backing field for getInstance.
	 */
	private static OperateActivityManager instance;
}
