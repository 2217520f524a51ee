/*
 * Builds walking-route search parameters and stores them in the inherited searchParams for
 * doSearch to send. Nodes are converted by a private helper, via points by
 * RouteSearchUtils.createNewListRouteNodeInfo, and keyword nodes get their extra text appended to
 * the keyword. Optional city ids, map bound and via list are set only when present.
 */
package com.baidu.mapframework.provider.search.controller;

import android.text.TextUtils;

import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.search.CommonSearchNode;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.params.routeplan.RouteNodeInfo;
import com.baidu.platform.comapi.newsearch.params.routeplan.RouteNodeType;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanByFootSearchParams;
import com.baidu.platform.comapi.search.PlanNodeInfo;

import java.util.ArrayList;
import java.util.Map;

public class RoutePlanByFootSearchWrapper extends SearchWrapper {

	private PlanNodeInfo startNode;
	private PlanNodeInfo endNode;
	/**
	 * Converted to a list of RouteNodeInfo; a null list means no via points are sent.
	 */
	private ArrayList<CommonSearchNode> viaNodes;
	private String currentCityName;
	private String startCityName;
	private String endCityName;
	private MapBound mapBound;
	private int mapLevel;
	private Map<String, Object> extParam = null;

	/**
	 * Reads the current city, bound and zoom level from the map view before delegating.
	 */
	public RoutePlanByFootSearchWrapper(PlanNodeInfo startNode, PlanNodeInfo endNode,
			ArrayList<CommonSearchNode> viaNodes, String startCityId, String endCityId,
			Map<String, Object> customData) {
		this(startNode, endNode, viaNodes, String.valueOf(MapInfoProvider.getMapInfo()
				.getMapCenterCity()), startCityId, endCityId,
				MapInfoProvider.getMapInfo().getMapBound(),
				(int) MapInfoProvider.getMapInfo().getMapLevel(), customData);
	}

	public RoutePlanByFootSearchWrapper(PlanNodeInfo startNode, PlanNodeInfo endNode,
			ArrayList<CommonSearchNode> viaNodes, String currentCityName, String startCityId,
			String endCityId, MapBound mapBound, int mapLevel, Map<String, Object> customData) {
		this.startNode = startNode;
		this.endNode = endNode;
		this.viaNodes = viaNodes;
		this.currentCityName = currentCityName;
		// Values named as ids are stored in the *CityName fields and sent back out through
		// setStartCityId and setEndCityId.
		this.startCityName = startCityId;
		this.endCityName = endCityId;
		this.mapBound = mapBound;
		this.mapLevel = mapLevel;
		this.extParam = customData;
		createSearchParams();
	}

	@Override
	int doSearch() {
		SearchRequest request = new SearchRequest(searchParams);
		return sendRequest(request);
	}

	/**
	 * Copies location, keyword, uid, city, floor and building from the node; nodeInfo must be
	 * non-null because its fields are read right away.
	 */
	private RouteNodeInfo convertToRouteNode(PlanNodeInfo nodeInfo) {
		RouteNodeInfo routeNode = new RouteNodeInfo();
		routeNode.setLocation(nodeInfo.pt);
		routeNode.setKeyword(nodeInfo.keyword);
		routeNode.setUid(nodeInfo.uid);
		routeNode.setCity(nodeInfo.cityID);
		routeNode.setFloorID(nodeInfo.floorId);
		routeNode.setBuildingID(nodeInfo.buildingId);
		RouteNodeType type = RouteNodeType.KEYWORD;
		// Types 1 and 3 both become LOCATION, 0 becomes UID, and 2 or any unlisted code stays
		// KEYWORD.
		switch (nodeInfo.type) {
		case 0:
			type = RouteNodeType.UID;
			break;
		case 1:
			type = RouteNodeType.LOCATION;
			break;
		case 2:
			type = RouteNodeType.KEYWORD;
			break;
		case 3:
			type = RouteNodeType.LOCATION;
			break;
		}
		routeNode.setType(type);

		return routeNode;
	}

	@Override
	public void createSearchParams() {
		RouteNodeInfo startNodeInfo = convertToRouteNode(startNode);
		RouteNodeInfo endNodeInfo = convertToRouteNode(endNode);
		// Returns null for a null list and an empty list for an empty one.
		ArrayList<RouteNodeInfo> viaNodesInfo = RouteSearchUtils.createNewListRouteNodeInfo(viaNodes);

		// For a keyword node (type 2) with extra text, the extra is appended after a space; for
		// example, keyword "Park" with extra "North Gate" becomes "Park North Gate".
		if (startNode != null && !TextUtils.isEmpty(startNode.extra) &&
                startNode.type == 2) {
			startNodeInfo.setKeyword(startNodeInfo.getKeyword() + " " + startNode.extra);
		}
		if (endNode != null && !TextUtils.isEmpty(endNode.extra) &&
                endNode.type == 2) {
			endNodeInfo.setKeyword(endNodeInfo.getKeyword() + " " + endNode.extra);
		}
		RoutePlanByFootSearchParams params = new RoutePlanByFootSearchParams(startNodeInfo,
				endNodeInfo);
		// The current city is the one passed to the constructor.
		params.setCurrentCityId(currentCityName);
		if (!TextUtils.isEmpty(startCityName)) {
			params.setStartCityId(startCityName);
		}
		if (!TextUtils.isEmpty(endCityName)) {
			params.setEndCityId(endCityName);
		}
		if (mapBound != null) {
			params.setMapBound(mapBound);
		}
		// An empty via list is non-null, so it is still passed to the params.
		if (viaNodesInfo != null) {
			params.setViaNodes(viaNodesInfo);
		}

		params.setZoomLevel(mapLevel);
		// 设置其他参数
		params.setExtParams(extParam);
		// Overwrites any params built earlier, so each call rebuilds the request from the current
		// fields.
		searchParams = params;

	}
}
