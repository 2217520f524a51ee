/*
 * Serves two caller requests and answers each through actionReturn, with code 19 for bad
 * parameters, 16 for a failed request and 0 with JSON on success. searchMutilColorTrafficCondition
 * validates the start and end nodes with checkParam, builds one labelled traffic node map and
 * posts a traffic search. Its result reaches trafficMrtlCallback, which stores the protobuf reply
 * in mPBMrtl and turns it into a route list with createResponseJson. searchRouteByCar runs the
 * same validation, fills PlanNodeInfo nodes and posts a car route request tagged with a city code.
 * Both paths use getRoutePoint to put the current location in place of a node whose coordinates
 * are zero.
 */
package com.baidu.mecp.business.impl.route.business;

import android.text.TextUtils;

import com.baidu.baidunavis.model.NavGeoPoint;
import com.baidu.baidunavis.model.RouteNode;
import com.baidu.baidumaps.route.search.RouteSearchManager;
import com.baidu.entity.pb.Mrtl;
import com.baidu.mapframework.common.search2.SearchCallback;
import com.baidu.mapframework.common.search2.SearchManager2;
import com.baidu.mapframework.location.LocationChangeListener;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.controller.RoutePlanByCarSearchWrapper;
import com.baidu.mapframework.searchcontrol.SearchResponse;
import com.baidu.mecp.business.impl.common.business.BaseRouteSearchBusiness;
import com.baidu.mecp.business.impl.common.util.CoordinateUtils;
import com.baidu.mecp.business.impl.route.param.MutilColorTrafficConditionParam;
import com.baidu.mecp.business.impl.route.param.Node;
import com.baidu.mecp.business.impl.route.param.RouteSearchParam;
import com.baidu.mecp.business.impl.search.bean.MecpSearchResponse;
import com.baidu.mecp.util.ListUtils;
import com.baidu.mecp.util.Logger;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.SearchResponseResult;
import com.baidu.platform.comapi.newsearch.params.routeplan.RouteNodeInfo;
import com.baidu.platform.comapi.newsearch.params.routeplan.RouteNodeType;
import com.baidu.platform.comapi.newsearch.params.routeplan.RouteTrafficSearchParams;
import com.baidu.platform.comapi.newsearch.result.AbstractSearchResult;
import com.baidu.platform.comapi.newsearch.result.ProtobufResult;
import com.baidu.platform.comapi.newsearch.result.SearchError;
import com.baidu.platform.comapi.search.PlanNodeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RouteSearchDataBackBusiness extends BaseRouteSearchBusiness {

	private Mrtl.Content.Traffic trafficCompany;
	private Mrtl.Content.Traffic trafficHome;

	/**
	 * createResponseJson keeps only contents whose ret code equals this value and skips the rest.
	 */
	private static final int RETCODE_OK = 0;

	/**
	 * Written by parsePBMrtlResultNewSearch and read by createResponseJson; set to null when the
	 * reply cannot be read as Mrtl.
	 */
	private Mrtl mPBMrtl = null;

	public static int mNaviEntry = 4;

	public void searchMutilColorTrafficCondition(
			final MutilColorTrafficConditionParam param) {
		Logger.info("searchMutilColorTrafficCondition");
		// Validation and the search run on the handler, so this method returns at once and the
		// caller hears back only through actionReturn.
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				List<Map<String, Object>> keywordParams = new ArrayList<Map<String, Object>>();
				// 0 means invalid; 1, 2 and 3 tell getRouteTrafficSearchNode which end, if any,
				// stands for the current location.
				int ret = checkParam(param);
				if (ret == 0) {
					actionReturn(19, "参数错误");
					return;
				}
				// Only one node map is added, so one start and end pair is asked for per call.
				keywordParams.add(getRouteTrafficSearchNode(param, ret));

				RouteTrafficSearchParams trafficSearchParams = new RouteTrafficSearchParams(
						keywordParams);
				SearchManager2.getInstance().search(trafficSearchParams,
						trafficMrtlCallback);

			}
		});

	}

	/**
	 * A SearchError gets reply 16. A ProtobufResult is parsed and, on success, answered with 0 and
	 * the route list JSON. When createResponseJson returns null it has already sent 16, so nothing
	 * more is sent here. A result of any other type gets no reply.
	 */
	SearchCallback trafficMrtlCallback = new SearchCallback() {

		@Override
		public void callback(AbstractSearchResult ret) {
			Logger.debug("trafficMrtlCallback ret:" + ret);
			if (ret instanceof SearchError) {
				actionReturn(16, "请求失败");

			} else if (ret instanceof ProtobufResult) {
				boolean ret2 = false;
				// Type 20 is the only type for which parsing stores and checks mPBMrtl.
				ret2 = parsePBMrtlResultNewSearch(20, ret);

				if (ret2) {
					MecpSearchResponse searchResponse = new MecpSearchResponse();
					JSONObject json = createResponseJson();
					if (json != null) {
						actionReturn(0, "请求成功", json);
					}
				} else {
					actionReturn(16, "请求失败");

				}
			}
		}
	};

	/**
	 * 设置多色线tag
	 */
	private Map<String, Object> getRouteTrafficSearchNode(
			MutilColorTrafficConditionParam param, int checkResult) {
		// Fills the "sn", "en" and "label" entries of the traffic search map. Both nodes are
		// LOCATION type. checkResult decides which keyword becomes "我的位置" (my location); any value
		// other than 1 to 3 leaves both nodes without keyword or location. Points come from
		// getRoutePoint, so a zero-coordinate end is placed at the current position.
		Map<String, Object> map = new HashMap<String, Object>();
		RouteNodeInfo startNode = new RouteNodeInfo();
		RouteNodeInfo endNode = new RouteNodeInfo();
		startNode.setType(RouteNodeType.LOCATION);
		double longitude = LocationManager.getInstance().getCurLocation(
				LocationChangeListener.CoordType.CoordType_BD09LL).longitude;
		double latitude = LocationManager.getInstance().getCurLocation(
				LocationChangeListener.CoordType.CoordType_BD09LL).latitude;

		endNode.setType(RouteNodeType.LOCATION);

		// Case 1: the start had neither keyword nor coordinates, so it is labelled as my location
		// and getRoutePoint fills its point from the current position.
		if (checkResult == 1) {
			startNode.setKeyword("我的位置");
			Point startPoint = getRoutePoint(param.getSn());
			startNode.setLocation(startPoint);
			Point endPoint = getRoutePoint(param.getEn());
			endNode.setLocation(endPoint);
			endNode.setKeyword(param.getEn().getKeyword());

		} else if (checkResult == 2) {
			Point strartPoint = getRoutePoint(param.getSn());
			startNode.setLocation(strartPoint);
			startNode.setKeyword(param.getSn().getKeyword());
			endNode.setKeyword("我的位置");
			Point endPoint = getRoutePoint(param.getEn());
			endNode.setLocation(endPoint);
		} else if (checkResult == 3) {
			Point strartPoint = getRoutePoint(param.getSn());
			startNode.setLocation(strartPoint);
			startNode.setKeyword(param.getSn().getKeyword());
			Point endPoint = getRoutePoint(param.getEn());
			endNode.setLocation(endPoint);
			endNode.setKeyword(param.getEn().getKeyword());
		}

		map.put("sn", startNode);
		map.put("en", endNode);
		map.put("label", param.getLabel());
		return map;
	}

	/**
	 * 参数验证 节点判断 “我的位置”处理
	 * 
	 * @param param
	 * @return 0 参数错误，1参数正确且起点为空，2参数正确且终点为空，3参数正确且起终点均已设置
	 */

	private int checkParam(RouteSearchParam param) {
		int ret = 0;
		// Only the end node is required; a missing end fails at once.
		if (param.getEn() == null) {
			return 0;
		}
		if (param.getSn() == null) {
			// A missing start is replaced in the caller's param by an empty Node, so the start can
			// fall back to the current location.
			param.setSn(new Node());
		}
		String begin = param.getSn().getKeyword();
		String end = param.getEn().getKeyword();
		double sx = param.getSn().getX();
		double sy = param.getSn().getY();
		double ex = param.getEn().getX();
		double ey = param.getEn().getY();
		// Half a coordinate is rejected: for example sx = 0 with sy = 39.9 returns 0, while both
		// zero or both non-zero pass.
		if (sx == 0.0 && sy != 0.0 || sx != 0.0 && sy == 0.0) {
			return 0;
		} else {
			// A keyword needs both of its coordinates, so keyword "A" with ex = 0 fails.
			if (!TextUtils.isEmpty(begin) && (sx == 0 || sy == 0)) {
				return 0;
			}
			if (!TextUtils.isEmpty(end) && (ex == 0 || ey == 0)) {
				return 0;
			}
		}
		// After the checks above, an end counts as unset only when it has no keyword and both
		// coordinates are zero. For example, an empty start at (0, 0) and an end "A" at (116.4,
		// 39.9) give beginFlag false and endFlag true, so the result is 1.
		boolean beginFlag = true;
		if (TextUtils.isEmpty(begin)) {
			if (sx == 0 && sy == 0) {
				beginFlag = false;
			}
		}
		boolean endFlag = true;
		if (TextUtils.isEmpty(end)) {
			if (ex == 0 && ey == 0) {
				endFlag = false;
			}
		}
		// Two unset ends return 0, because there would be nothing to route between.
		if (!beginFlag && !endFlag) {
			Logger.debug("Mcp", "routesearch:" + beginFlag + endFlag);
			ret = 0;
		} else if (!beginFlag && endFlag) {
			ret = 1;
		} else if (beginFlag && !endFlag) {
			ret = 2;
		} else if (beginFlag && endFlag) {
			ret = 3;
		} else {
			Logger.debug("Mcp", "routesearch final:");
			ret = 0;
		}
		return ret;

	}

	/**
	 * Applies the same rules and return values as the RouteSearchParam overload to the traffic
	 * search parameter, without the debug logging.
	 */
	private int checkParam(MutilColorTrafficConditionParam param) {
		int ret = 0;
		if (param.getEn() == null) {
			return 0;
		}
		if (param.getSn() == null) {
			param.setSn(new Node());
		}
		String begin = param.getSn().getKeyword();
		String end = param.getEn().getKeyword();
		double sx = param.getSn().getX();
		double sy = param.getSn().getY();
		double ex = param.getEn().getX();
		double ey = param.getEn().getY();
		if (sx == 0.0 && sy != 0.0 || sx != 0.0 && sy == 0.0) {
			return 0;
		} else {
			if (!TextUtils.isEmpty(begin) && (sx == 0 || sy == 0)) {
				return 0;
			}
			if (!TextUtils.isEmpty(end) && (ex == 0 || ey == 0)) {
				return 0;
			}
		}
		boolean beginFlag = true;
		if (TextUtils.isEmpty(begin)) {
			if (sx == 0 && sy == 0) {
				beginFlag = false;
			}
		}
		boolean endFlag = true;
		if (TextUtils.isEmpty(end)) {
			if (ex == 0 && ey == 0) {
				endFlag = false;
			}
		}
		if (!beginFlag && !endFlag) {
			ret = 0;
		} else if (!beginFlag && endFlag) {
			ret = 1;
		} else if (beginFlag && !endFlag) {
			ret = 2;
		} else if (beginFlag && endFlag) {
			ret = 3;
		} else {
			ret = 0;
		}
		return ret;

	}

	/**
	 * 坐标为空时使用当前定位点
	 */
	public Point getRoutePoint(Node node) {
		// The zero test is on int-truncated values, so a node at (0.4, 0.7) also takes the current
		// location. That location is read with a null coordinate type and truncated to int. Any
		// other node, or a zero node while the location is not valid, is converted with
		// CoordinateUtils.toMercator.
		Point pt = null;
		if (((int) node.getX() == 0) && ((int) node.getY() == 0)
				&& LocationManager.getInstance().isLocationValid()) {
			int locationX = (int) LocationManager.getInstance()
					.getCurLocation(null).longitude;
			int locationY = (int) LocationManager.getInstance()
					.getCurLocation(null).latitude;
			pt = new Point(locationX, locationY);
		} else {
			pt = CoordinateUtils.toMercator(new Point(node.getX(), node.getY()));
		}
		return pt;

	}

	/**
	 * 创建返回json
	 */
	private JSONObject createResponseJson() {
		// Reads mPBMrtl, which callback only reaches after parsing has stored a non-null result.
		// Contents with a non-zero ret code are skipped. A content with an empty label sends reply
		// 16 and null is returned.
		JSONObject data = new JSONObject();
		JSONArray routelisttArray = new JSONArray();
		// Each Mrtl content becomes one object in the route list, in the order the reply lists
		// them.
		for (Mrtl.Content contents : mPBMrtl.getContentList()) {

			if (contents != null) {
				JSONObject routeObj = new JSONObject();
				JSONArray jArray = new JSONArray();
				JSONArray jArray2 = new JSONArray();
				if (contents.getRetCode() == RETCODE_OK) {
					if (!TextUtils.isEmpty(contents.getLabel())) {

						Mrtl.Content.Route route = contents.getRoute();
						// The "route" entry holds the distance and duration values as the reply
						// gives them.
						if (route != null) {
							int distance = route.getDistance();
							int duration = route.getDuration();
							JSONObject obj = new JSONObject();
							try {
								obj.put("distance", distance);
								obj.put("duration", duration);
								routeObj.put("route", obj);
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
						Mrtl.Content.Traffic traffic = contents.getTraffic();
						// Lengths and statuses go out as two parallel JSON arrays. "label" is
						// added only in this branch, so a content without traffic segments has no
						// label in its object.
						if (traffic != null && traffic.getLengthCount() > 0) {
							JSONObject obj = new JSONObject();
							try {
								obj.put("length",
										ListUtils.toJson(traffic
												.getLengthList()));
								obj.put("status",
										ListUtils.toJson(traffic
												.getStatusList()));
								routeObj.put("traffic", obj);
								routeObj.put("label", contents.getLabel());
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

						// The object is added even when it has neither route nor traffic, so the
						// list can hold an empty object.
						routelisttArray.put(routeObj);
					} else {
						actionReturn(16, "请求失败");
						return null;
					}
				}
			}

		}

		try {
			data.put("routlist", routelisttArray);
			Logger.debug("data:" + data.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	private boolean parsePBMrtlResultNewSearch(int type,
			AbstractSearchResult result) {
		// ret starts true, so a type other than 20 reports success without storing anything.
		boolean ret = true;
		if (type == 20) {
			try {
				// A failed cast or getResult error is caught and mPBMrtl is cleared, so the
				// earlier result is not used again.
				ProtobufResult pbresult = (ProtobufResult) result;
				mPBMrtl = (Mrtl) pbresult.getResult();
			} catch (Exception e) {
				mPBMrtl = null;
			}

			if (mPBMrtl == null) {
				ret = false;
			}
		}
		return ret;
	}

	/**
	 * 路线搜索
	 * 
	 * @param param
	 */
	public void searchRouteByCar(RouteSearchParam param) {
		Logger.info("searchRouteByCar");
		if (param != null) {
			// Final so that the posted runnables can set cityID on these same nodes when they run.
			final PlanNodeInfo startNode2 = new PlanNodeInfo();
			final PlanNodeInfo endNode2 = new PlanNodeInfo();

			// Uses the RouteSearchParam overload; the same result codes pick which end is labelled
			// as my location.
			int result = checkParam(param);
			if (result == 0) {
				Logger.info("param is error");
				actionReturn(19, "参数错误");
				return;
			} else if (result == 1) {
				startNode2.keyword = "我的位置";
				startNode2.pt = getRoutePoint(param.getSn());

				endNode2.pt = getRoutePoint(param.getEn());
				endNode2.keyword = param.getEn().getKeyword();
			} else if (result == 2) {
				startNode2.pt = getRoutePoint(param.getSn());
				startNode2.keyword = param.getSn().getKeyword();
				endNode2.keyword = "我的位置";
				endNode2.pt = getRoutePoint(param.getEn());
			} else if (result == 3) {
				startNode2.pt = getRoutePoint(param.getSn());
				startNode2.keyword = param.getSn().getKeyword();
				endNode2.keyword = param.getEn().getKeyword();
				endNode2.pt = getRoutePoint(param.getEn());
			}
			startNode2.type = 1;
			endNode2.type = 1;
			// Extra request values. "loc" is added only when the location is valid, as truncated
			// BD09 coordinates: x 1295.8 and y 482.3 give "(1295,482)".
			final HashMap<String, Object> calUids = new HashMap<String, Object>();
			// 设置当前定位点
			if (LocationManager.getInstance().isLocationValid()) {
				int locationX = (int) LocationManager.getInstance()
						.getCurLocation(LocationChangeListener.CoordType.CoordType_BD09).longitude;
				int locationY = (int) LocationManager.getInstance()
						.getCurLocation(LocationChangeListener.CoordType.CoordType_BD09).latitude;
				calUids.put("loc", "(" + locationX + "," + locationY + ")");
			}
			if (param.getCityId() != null
					&& !TextUtils.isEmpty(param.getCityId())) {
				// A non-numeric city id is answered with 19, and nothing is posted.
				try {
					mCityCode = Integer.valueOf(param.getCityId());
				} catch (NumberFormatException e) {
					actionReturn(19, "参数错误");
					return;
				}
				// With an explicit city id the request goes through postSearch with false; without
				// one it goes through postSearchWithCityInfo.
				postSearch(new Runnable() {
					public void run() {
						// mCityCode is read when the runnable runs; -1 or 0 becomes 1, and its
						// string is used for the city name and for both node city ids.
						if (mCityCode == -1 || mCityCode == 0) {
							mCityCode = 1;
						}
						String curCityName = String.valueOf(mCityCode);
						startNode2.cityID = String.valueOf(mCityCode);
						endNode2.cityID = String.valueOf(mCityCode);
						Logger.info("startnode: " + startNode2.cityID
								+ endNode2.cityID);
						int resultCode = RouteSearchManager
								.getInstance()
								.requestCarRoute(
										new RoutePlanByCarSearchWrapper(
												startNode2,
												null,
												endNode2,
												curCityName,
												startNode2.cityID,
												endNode2.cityID,
												null,
												16,
												0,
												1, calUids),
										new SearchResponse() {

											@Override
											public void onSearchError(
													SearchError searchError) {

											}

											@Override
											public void onSearchComplete(
													SearchResponseResult searchResponseResult) {
											}

										});
						if (resultCode != 0) {
						}
					}
				}, false);
			} else {
				// No city id was given, so the runnable uses whatever mCityCode holds when it
				// runs, still mapping -1 and 0 to 1.
				postSearchWithCityInfo(new Runnable() {
					public void run() {
						if (mCityCode == -1 || mCityCode == 0) {
							mCityCode = 1;
						}
						String curCityName = String.valueOf(mCityCode);
						startNode2.cityID = String.valueOf(mCityCode);
						endNode2.cityID = String.valueOf(mCityCode);
						Logger.info("startnode: " + startNode2.cityID
								+ endNode2.cityID);
						int resultCode = RouteSearchManager
								.getInstance()
								.requestCarRoute(
										new RoutePlanByCarSearchWrapper(
												startNode2,
												null,
												endNode2,
												curCityName,
												startNode2.cityID,
												endNode2.cityID,
												null,
												16,
												0,
												1, calUids),
										new SearchResponse() {

											@Override
											public void onSearchError(
													SearchError searchError) {

											}

											@Override
											public void onSearchComplete(
													SearchResponseResult searchResponseResult) {
											}

										});
						if (resultCode != 0) {
						}
					}
				});
			}
		}
	}

	/**
	 * 构造RouteNode
	 * 
	 * @param geoPoint
	 * @param name
	 * @param uid
	 */
	private RouteNode getRouteNode(NavGeoPoint geoPoint, String name, String uid) {
		RouteNode routeNode = new RouteNode();
		routeNode.mGeoPoint = geoPoint;
		routeNode.mName = name;
		routeNode.mUID = uid;
		return routeNode;
	}
}
