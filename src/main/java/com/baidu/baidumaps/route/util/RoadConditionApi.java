/*
 * Sends road-condition reminder commands through one ComNewSearchApiImp to the client URL's
 * /scribe/ path. Requests use qt=rc_sync to upload roads or qt=rc_pull to fetch them. For a sync,
 * each RoadCondition becomes a JSON object, and the array is serialized into the single "roads"
 * parameter. The keys-only variant sends the same object shape with the place, time and repeat
 * fields blanked. Every public method returns the request id that customSearch gives back.
 */
package com.baidu.baidumaps.route.util;

import com.baidu.mapframework.api.ComNewSearchApiImp;
import com.baidu.mapframework.api.NewSearchCallback;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.UrlProviderFactory;
import com.baidu.platform.comapi.newsearch.params.routeplan.RouteNodeInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoadConditionApi {

	/**
	 * Passed as the search type in every customSearch call in this class.
	 */
	public static final int SEARCH_TYPE_DEFAULT = 0x00;
	public static final int SEARCH_TYPE_SYNC = 1003;
	public static final int SEARCH_TYPE_PULL = 1004;

	public static final String ROAD_ID_KEY = "road_id";

	/**
	 * Resolved once when the class loads, so a URL provider change after that is not seen here.
	 */
	private static final String SCRIBE_URL = UrlProviderFactory.getUrlProvider().getClientUrl() + "/scribe/?";

	/**
	 * 路况提醒实体类
	 */
	public static class RoadCondition {

		public static final String CMD_TYPE_1 = "1";
		public static final String CMD_TYPE_2 = "2";
		public static final String CMD_TYPE_3 = "3";

		public static final String REPEAT_1 = "1";
		public static final String REPEAT_2 = "2";
		public static final String REPEAT_3 = "3";
		public static final String REPEAT_ALL = "100";

		public String roadKey;

		public String roadType;

		public RouteNodeInfo startNode;

		public RouteNodeInfo endNode;

		public String time;

		public String repeat;

		public String command;

	}

	private ComNewSearchApiImp searchApi;

	/**
	 * The field is always null while the constructor runs, so each instance builds its own search
	 * API keyed by ROAD_ID_KEY.
	 */
	public RoadConditionApi() {
		if (searchApi == null) {
			searchApi = new ComNewSearchApiImp(ROAD_ID_KEY);
		}
	}

	/**
	 * 路况提醒同步命令
	 *
	 * @param roads    路况数组
	 * @param callback 请求回调
	 * @return 请求id
	 */
	public int searchRoadConditions(List<RoadCondition> roads, NewSearchCallback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("qt", "rc_sync");
		// The timestamp is in milliseconds and is sent only with sync requests, not with pulls.
		params.put("ts", String.valueOf(System.currentTimeMillis()));
		JSONArray jArray = new JSONArray();
		// A null or empty list still sends a request, with "roads" set to "[]".
		if (roads != null && !roads.isEmpty()) {
			for (RoadCondition r : roads) {
				// A JSONException drops only the current road; the others are still added to the
				// array.
				try {
					JSONObject condi = new JSONObject();
					condi.put("key", r.roadKey);
					condi.put("type", r.roadType);
					condi.put("cmd", r.command);
					RouteNodeInfo sNodeInfo = r.startNode;
					// The "start" object is left out when the node is null, while "name" is kept
					// even if the node has no location.
					if (sNodeInfo != null) {
						JSONObject sObject = new JSONObject();
						sObject.put("name", sNodeInfo.getKeyword());
						Point sPoint = sNodeInfo.getLocation();
						if (sPoint != null) {
							// Coordinates are written as two integers, e.g. a point at (12947000,
							// 4846000) gives "12947000,4846000".
							sObject.put("loc", String.format("%d,%d", sPoint.getIntX(), sPoint.getIntY()));
						}
						condi.put("start", sObject);
					}
					RouteNodeInfo eNodeInfo = r.endNode;
					if (eNodeInfo != null) {
						JSONObject eObject = new JSONObject();
						eObject.put("name", eNodeInfo.getKeyword());
						Point ePoint = eNodeInfo.getLocation();
						if (ePoint != null) {
							eObject.put("loc", String.format("%d,%d", ePoint.getIntX(), ePoint.getIntY()));
						}
						condi.put("end", eObject);
					}
					// These values are copied as they are; org.json's put with a null value
					// removes the key, so a null time or repeat is simply absent.
					condi.put("time", r.time);
					condi.put("repeat", r.repeat);
					jArray.put(condi);
				} catch (JSONException e) {
				}
			}
		}
		params.put("roads", jArray.toString());
		return searchApi.customSearch(SEARCH_TYPE_DEFAULT, SCRIBE_URL, params, true, true, callback);
	}

	public int searchRoadConditionsDefault(List<RoadCondition> roads, NewSearchCallback callback) {
		return searchRoadConditions(roads, callback);
	}

	/**
	 * 拉取路况提醒命令
	 *
	 * @param callback 请求回调
	 * @return 请求id
	 */
	public int pullRoadConditions(NewSearchCallback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("qt", "rc_pull");
		// A pull carries only qt, with no timestamp and no road data.
		return searchApi.customSearch(SEARCH_TYPE_DEFAULT, SCRIBE_URL, params, true, true, callback);
	}

	/**
	 * 同步路况时，只传key值得json，start、end等字段为空串
	 *
	 * @param roads    路况命令数组
	 * @param callback 请求回调
	 * @return 请求id
	 */
	public int searchRoadKeysOnly(List<RoadCondition> roads, NewSearchCallback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("qt", "rc_sync");
		params.put("ts", String.valueOf(System.currentTimeMillis()));
		JSONArray jArray = new JSONArray();
		if (roads != null && !roads.isEmpty()) {
			for (RoadCondition r : roads) {
				try {
					JSONObject condi = new JSONObject();
					condi.put("key", r.roadKey);
					condi.put("type", r.roadType);
					condi.put("cmd", r.command);
					// Start and end are always present here, but as empty strings, so only key,
					// type and cmd carry data.
					JSONObject sObject = new JSONObject();
					sObject.put("name", "");
					sObject.put("loc", "");
					condi.put("start", sObject);
					JSONObject eObject = new JSONObject();
					eObject.put("name", "");
					eObject.put("loc", "");
					condi.put("end", eObject);
					condi.put("time", "");
					condi.put("repeat", "");
					jArray.put(condi);
				} catch (JSONException e) {
				}
			}
		}
		params.put("roads", jArray.toString());
		return searchApi.customSearch(SEARCH_TYPE_DEFAULT, SCRIBE_URL, params, true, true, callback);
	}
}
