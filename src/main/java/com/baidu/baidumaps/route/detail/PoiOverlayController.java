package com.baidu.baidumaps.route.detail;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.route.apollo.controller.RouteSearchController;
import com.baidu.baidumaps.route.result.RouteData;
import com.baidu.baidumaps.route.result.RouteNode;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.entity.pb.DynamicHeaderMessage;
import com.baidu.mapframework.common.beans.map.MapAnimationFinishEvent;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.common.mapview.RecommendModel;
import com.baidu.mapframework.common.search.CommonSearchNode;
import com.baidu.mapframework.common.search.CommonSearchParam;
import com.baidu.mapframework.common.search.SearchUtil;
import com.baidu.mapframework.widget.PageScrollStatus;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.PoiDynamicMapOverlay;
import com.baidu.platform.comapi.util.BMEventBus;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Centres the map on a POI search result, draws its dynamic POI overlay, and copies a chosen node
 * into the shared route search parameters.
 */
public class PoiOverlayController {

    public static final int defaultZoom = 15;
    public static final int maxZoom = 19;
    private final Context mContext;
    private DynamicPoiOverlay overlay;

    public PoiOverlayController(Context applicationContext) {
        mContext = applicationContext;
    }

    /**
     * The map status is applied before the overlay data. The animation-finish event is posted 500
     * ms later, after the camera move has had time to start.
     */
    public void showPoiResult(RouteData poiResult, int width, int height, PageScrollStatus status) {
        applyMapStatus(poiResult, width, height, status);
        updateOverlayData(poiResult);
        BMEventBus.getInstance().postDelay(new MapAnimationFinishEvent(), 500);
    }

    /**
     * Hides the overlay, redraws it and detaches it. The field is then nulled so the next update
     * attaches a fresh overlay.
     */
    public void clearOverlay() {
        if (overlay != null) {
            overlay.clear();
            overlay.SetOverlayShow(false);
            overlay.UpdateOverlay();
            MapViewFactory.getInstance().getMapView().removeOverlay(overlay);
            overlay = null;
        }
    }

    /**
     * Without raw bytes nothing is drawn, and the recommend map layer is reset instead. If the
     * bytes fail to parse, the overlay keeps its previous data.
     */
    private void updateOverlayData(RouteData poiResult) {
        if (poiResult != null && poiResult.rawBytes != null) {
            if (overlay == null && MapViewFactory.getInstance().getMapView().getOverlay(DynamicPoiOverlay.class) == null) {
                overlay = new DynamicPoiOverlay();
                MapViewFactory.getInstance().getMapView().addOverlay(overlay);
            }
            // Re-read from the map view so the field always refers to the instance the view
            // actually holds, including one attached elsewhere.
            overlay = (DynamicPoiOverlay) MapViewFactory.getInstance().getMapView().getOverlay(DynamicPoiOverlay.class);
            if (overlay != null) {
                DynamicHeaderMessage pb = null;
                try {
                    pb = DynamicHeaderMessage.parseFrom(poiResult.rawBytes);
                } catch (InvalidProtocolBufferMicroException e) {
                    e.printStackTrace();
                }
                if (pb != null) {
                    byte[] data = pb.getDynamicPbRes().toByteArray();
                    overlay.setExtData(data);
                    overlay.setScene(2);
                    overlay.setPoiUid("");
                    overlay.SetOverlayShow(true);
                    overlay.UpdateOverlay();
                }
            }
        } else {
            RecommendModel.getInstance().resetMapLayer();
        }
    }


    /**
     * Fields stay 0 when the message is empty, does not split into exactly four values, or holds a
     * non-integer. The caller treats any zero as "no bound".
     */
    private SearchUtil.BoundResult parseBoundResult(String message, int width, int height) {
        float level = 0;
        int centerX = 0;
        int centerY = 0;
        SearchUtil.BoundResult boundResult = new SearchUtil.BoundResult();
        if (!TextUtils.isEmpty(message)) {
            String[] bound = SearchUtil.parseResBound(message);
            Point leftBottomPt = null;
            Point rightTopPt = null;
            if (bound != null && bound.length == 4) {
                try {
                    leftBottomPt = new Point();
                    rightTopPt = new Point();
                    leftBottomPt.setIntX(Integer.parseInt(bound[0].trim()));
                    leftBottomPt.setIntY(Integer.parseInt(bound[1].trim()));
                    rightTopPt.setIntX(Integer.parseInt(bound[2].trim()));
                    rightTopPt.setIntY(Integer.parseInt(bound[3].trim()));
                } catch (NumberFormatException e) {
                    // A failed parse must not leave a half-filled corner, so both corners are
                    // dropped together.
                    leftBottomPt = null;
                    rightTopPt = null;
                }
            }
            if (leftBottomPt != null) {
                MapBound mapBound = new MapBound();
                mapBound.leftBottomPt = leftBottomPt;
                mapBound.rightTopPt = rightTopPt;
                level = MapInfoProvider.getMapInfo().getZoomToBound(mapBound,
                        width, height);
                // The midpoint is taken as an offset from the left-bottom corner, not as (a + b) /
                // 2, so large coordinates do not overflow the sum. Example: 100 and 300 give 100 +
                // 200 / 2 = 200.
                centerX = leftBottomPt.getIntX() + (rightTopPt.getIntX() - leftBottomPt.getIntX()) / 2;
                centerY = leftBottomPt.getIntY() + (rightTopPt.getIntY() - leftBottomPt.getIntY()) / 2;
            }
        }
        boundResult.level = level;
        boundResult.centerX = centerX;
        boundResult.centerY = centerY;
        return boundResult;
    }

    /**
     * Returns null for a null or empty list. Nodes without a point are skipped. The first node
     * with a point seeds the box.
     */
    private MapBound computeBoundOfPois(List<RouteNode> result) {
        if (result == null || result.size() == 0) {
            return null;
        }
        MapBound mapBound = new MapBound();
        int minX = 0, maxX = 0, minY = 0, maxY = 0;
        int filterStartIndex = 0;
        for (int i = 0; i < result.size(); i++) {
            RouteNode ln = result.get(i);
            Point p = ln.point;
            if (p != null) {
                if (i == filterStartIndex) {
                    minX = p.getIntX();
                    minY = p.getIntY();
                    maxX = p.getIntX();
                    maxY = p.getIntY();
                } else {
                    minX = Math.min(minX, p.getIntX());
                    minY = Math.min(minY, p.getIntY());
                    maxX = Math.max(maxX, p.getIntX());
                    maxY = Math.max(maxY, p.getIntY());
                }
            } else if (i == filterStartIndex) {
                filterStartIndex++;
            }
        }
        mapBound.leftBottomPt.setIntX(minX);
        mapBound.leftBottomPt.setIntY(minY);
        mapBound.rightTopPt.setIntX(maxX);
        mapBound.rightTopPt.setIntY(maxY);
        return mapBound;
    }

    /**
     * Returns null and leaves the map unchanged when there is no result, or when there is neither
     * a usable bound nor any node.
     */
    public MapStatus applyMapStatus(RouteData poiResult, int width, int height, PageScrollStatus status) {
        if (poiResult == null) {
            return null;
        }
        MapViewConfig.getInstance().setPositionStatus(MapViewConfig.PositionStatus.NORMAL);
        MapStatus mapStatus = MapInfoProvider.getMapInfo().getMapStatus();
        float level = mapStatus.level;

        // 优先使用结果中提供的范围信息
        SearchUtil.BoundResult bound = null;
        if (!TextUtils.isEmpty(poiResult.message)) {
            bound = parseBoundResult(poiResult.message, width, height);
        }
        // A server bound is used only when level and both centre coordinates are all positive.
        if (bound != null && bound.level > 0 && bound.centerX > 0 && bound.centerY > 0) {
            // 使用结果中的范围
            level = bound.level;
            // The zoom is capped at maxZoom (19).
            if (level > maxZoom) {
                level = maxZoom;
            }
            mapStatus.centerPtX = bound.centerX;
            mapStatus.centerPtY = bound.centerY;
        } else {
            // 结果中未提供则根据POI点自己计算
            if (poiResult.nodes.size() <= 0) {
                return null;
            }
            MapBound mapBound = computeBoundOfPois(poiResult.nodes);
            if (mapBound != null) {
                // A zero-size box, from a single point or identical points, has no meaningful
                // fit-to-bound zoom, so defaultZoom (15) is used.
                if (mapBound.leftBottomPt.getIntX() == mapBound.rightTopPt.getIntX() &&
                        mapBound.leftBottomPt.getIntY() == mapBound.rightTopPt.getIntY()) {
                    level = defaultZoom;
                } else {
                    level = MapInfoProvider.getMapInfo().getZoomToBound(mapBound,
                            width, height);
                }
                if (level > maxZoom) {
                    level = maxZoom;
                }
            }
            // The map centres on the first node, not on the box centre.
            Point p = poiResult.nodes.get(0).point;
            if (p != null) {
                mapStatus.centerPtX = p.getIntX();
                mapStatus.centerPtY = p.getIntY();
            }
        }
        mapStatus.level = level;
        if (status == PageScrollStatus.MID) {
            // In the MID state the centre is shifted to sit above the half-open panel. Example:
            // usable height 1920, height 800, 45 dp = 135 px gives 960 - (400 + 135) = 425.
            mapStatus.yOffset = DisplayUtil.getUsableHeight(mContext) / 2 -
                    (height / 2 + DisplayUtil.dipToPx(45, mContext));
        } else {
            mapStatus.yOffset = 0;
        }
        MapGLSurfaceView map = MapViewFactory.getInstance().getMapView();
        map.setMapStatus(mapStatus);
        return mapStatus;

    }


    /**
     * type 0 sets the start, 1 the end, and 2 the single via point. Any other type builds the node
     * but stores nothing, and the parameters are still written back.
     */
    public void setRouteSearchNode(RouteData poiResult, int index, int type) {
        if (poiResult == null || poiResult.nodes == null || poiResult.nodes.size() < index) {
            return;
        }
        CommonSearchParam param = RouteSearchController.getInstance().getRouteSearchParam();
        CommonSearchNode node = CommonSearchNode.newInstance();
        RouteNode end = poiResult.nodes.get(index);
        // SearchResultConverter keeps the uid in floorId, the floor in buildingId and the building
        // id in distance (uid holds the address the list shows).
        node.uid = end.floorId;
        node.keyword = end.name;
        // A node with a valid point searches by coordinate (type 1). Otherwise it searches by
        // keyword (type 2).
        if (RouteSearchUtils2.isValidPoint(end.point)) {
            node.pt = end.point;
            node.type = 1;
        } else {
            node.type = 2;
        }
        node.extra = end.uid;
        node.floorId = end.buildingId;
        node.buildingId = end.distance;
        // type: 0 起点, 1 终点, 2 途经点
        switch (type) {
            case 0:
                param.mStartNode = node;
                if (poiResult.errorCode > 0) {
                    param.mStartNode.cityId = poiResult.errorCode;
                }
                break;
            case 1:
                if (!TextUtils.isEmpty(end.tagText)) {
                    try {
                        // Malformed tagText is ignored, and bWanda is then left unset.
                        JSONObject json = new JSONObject(end.tagText);
                        if (json.has("dtype")) {
                            node.bWanda = json.optInt("dtype");
                        }
                    } catch (JSONException e1) {
                    }
                }
                param.mEndNode = node;
                if (poiResult.errorCode > 0) {
                    param.mEndNode.cityId = poiResult.errorCode;
                }
                break;
            case 2:
                if (param.mThroughNodes == null) {
                    param.mThroughNodes = new ArrayList<CommonSearchNode>();
                }
                // Cleared first so only this one via point remains.
                param.mThroughNodes.clear();
                param.mThroughNodes.add(node);
                if (poiResult.errorCode > 0) {
                    param.mThroughNodes.get(0).cityId = poiResult.errorCode;
                }
                break;
        }
        RouteSearchController.getInstance().setRouteSearchParam(param);
    }

    /**
     * A dedicated subclass lets getOverlay(DynamicPoiOverlay.class) find this controller's overlay
     * on the shared map view.
     */
    private static class DynamicPoiOverlay extends PoiDynamicMapOverlay {
    }
}
