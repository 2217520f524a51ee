/*
 * Runs driving route searches for one component token through the navigation manager and turns its
 * replies into SearchResponse callbacks. drivingSearch converts the route nodes with toNaviNode,
 * points the navigation manager at this instance's main-thread handler, starts the calculation and
 * parks the caller's callback in the shared callbacks map. The handler later parses the protobuf
 * reply with parseProtobufList and passes it to dispatchResult or dispatchError. Each of these
 * removes the parked callback before calling it. getInstance caches one instance per token.
 */
package com.baidu.mapframework.componentimpl;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.baidumaps.route.result.RouteResultManager;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.mapframework.api2.ComRouteSearchApi;
import com.baidu.mapframework.api2.NewSearchCallback;
import com.baidu.mapframework.api2.SearchResponse;
import com.baidu.mapframework.component2.message.base.ComToken;
import com.baidu.mapframework.location.LocationChangeListener;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comjni.tools.ProtobufUtils;
import com.google.protobuf.micro.MessageMicro;

import org.jetbrains.annotations.NotNull;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RouteSearchApiImpl implements ComRouteSearchApi {
    /**
     * One instance per token, guarded by synchronizing on this map in getInstance, so callers with
     * the same token share one handler and one pending callback slot.
     */
    private static final Map<ComToken, RouteSearchApiImpl> instances = new HashMap<>();
    /**
     * Shared by all instances; keys are the token string followed by the request id, which is
     * always NO_REQUEST_ID here, so each token has at most one pending callback and a newer
     * drivingSearch replaces an older one still waiting.
     */
    private static final Map<String, NewSearchCallback> callbacks = new HashMap<>();
    private final ComToken token;

    private RouteSearchApiImpl(@NotNull ComToken token) {
        this.token = token;
    }

    /**
     * Used as the request id in every callback key and response, since the handler does not match
     * replies to individual requests.
     */
    private static final int NO_REQUEST_ID = -1;

    public static RouteSearchApiImpl getInstance(@NotNull ComToken token) {
        synchronized (instances) {
            RouteSearchApiImpl api = instances.get(token);
            if (api == null) {
                api = new RouteSearchApiImpl(token);
                instances.put(token, api);
            }
            return api;
        }
    }

    /**
     * 算路回调
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main looper. For the protobuf cases a result is dispatched when the
            // list's second or first entry is non-null. If neither is, 1002 and 1020 report error
            // 1003 with sub-code -1, while 1010 reports nothing and leaves the callback parked.
            switch (msg.what) {
                // messages that carry the route result as protobuf data under "pb_data"
                case 1002:
                case 1010:
                case 1020: {
                    List<MessageMicro> messageList = parseProtobufList(msg, "pb_data");
                    if (messageList != null && messageList.size() > 1
                            && messageList.get(1) != null) {
                        dispatchResult(messageList);
                    } else if (messageList != null
                            && messageList.size() > 0
                            && messageList.get(0) != null) {
                        dispatchResult(messageList);
                    } else if (msg.what != 1010) {
                        dispatchError(1003, NO_REQUEST_ID);
                    }
                    break;
                }
                // The sub-code comes from arg1 and selects the error text from RouteResultManager.
                case 1003: {
                    dispatchError(msg.what, msg.arg1);
                    break;
                }
                // Reported with sub-code -1 and the generic search error text.
                case 1021: {
                    dispatchError(msg.what, NO_REQUEST_ID);
                }
                default:
                    break;
            }
        }
    };

    /**
     * errCode picks the message source while subCode becomes the response's errorCode; e.g.
     * dispatchError(1003, 5) gives errorCode 5 with RouteResultManager's message for 5, and any
     * other errCode uses SearchResolver's error info 11.
     */
    private void dispatchError(int errCode, int subCode) {
        SearchResponse searchResponse = new SearchResponse();
        searchResponse.errorCode = subCode;
        searchResponse.resultType = SearchResponse.ResultType.Error;
        searchResponse.requestId = NO_REQUEST_ID;
        switch (errCode) {
            case 1003:
                searchResponse.errorMessage = RouteResultManager.getInstance().getErrorMessage(searchResponse.errorCode);
                break;
            case 1021:
                searchResponse.errorMessage = SearchResolver.getInstance().getSearchErrorInfo(11);
                break;
            default:
                searchResponse.errorMessage = SearchResolver.getInstance().getSearchErrorInfo(11);
        }

        // Removing the entry before calling means each parked callback fires at most once per
        // search.
        NewSearchCallback callback = callbacks.get(token.toString() + String.valueOf(NO_REQUEST_ID));
        callbacks.remove(token.toString() + String.valueOf(NO_REQUEST_ID));
        if (callback != null) {
            callback.onErrorResponse(searchResponse);
        }
    }

    /**
     * Wraps the whole parsed list, not a single entry, as a ProtobufList response with errorCode
     * 0.
     */
    private void dispatchResult(List<MessageMicro> result) {
        SearchResponse searchResponse = new SearchResponse();
        searchResponse.errorCode = 0;
        searchResponse.messageLights = result;
        searchResponse.resultType = SearchResponse.ResultType.ProtobufList;
        searchResponse.requestId = NO_REQUEST_ID;
        searchResponse.searchType = 1;

        NewSearchCallback callback = callbacks.get(token.toString() + String.valueOf(NO_REQUEST_ID));
        callbacks.remove(token.toString() + String.valueOf(NO_REQUEST_ID));

        if (callback != null) {
            callback.onSuccessResponse(searchResponse);
        }

    }

    /**
     * Expects msg.obj to be a Bundle. Returns null when the key is absent, the byte array is null
     * or the bytes fail to parse, and the handler treats null as an empty result.
     */
    private List<MessageMicro> parseProtobufList(Message msg, String naviBundleKey) {
        Bundle bundle = (Bundle) msg.obj;
        List<MessageMicro> messageList = null;
        if (bundle.containsKey(naviBundleKey)) {
            byte[] result = bundle.getByteArray(naviBundleKey);
            if (result != null) {
                try {
                    messageList = ProtobufUtils.getMessageLiteList(result);
                } catch (IOException e) {
                    // unreadable data yields no result
                }
            }
        }
        return messageList;
    }


    @Override
    public int drivingSearch(@NotNull RouteNode start, @NotNull RouteNode end,
                             List<RouteNode> via, int condition, @NotNull NewSearchCallback callback) {
        // The handler is set before the calculation starts so that replies reach this instance's
        // handler and callback key.
        BaiduNaviManager.getInstance().setMapHandler(mainHandler);
        com.baidu.baidunavis.model.RouteNode startNode = toNaviNode(start, true);
        com.baidu.baidunavis.model.RouteNode endNode = toNaviNode(end, false);
        List<com.baidu.baidunavis.model.RouteNode> viaNodes = null;
        // A null or empty via list is passed on as null rather than as an empty list.
        if (via != null && via.size() > 0) {
            viaNodes = new ArrayList<com.baidu.baidunavis.model.RouteNode>();
            for (RouteNode n : via) {
                com.baidu.baidunavis.model.RouteNode node = toNaviNode(n, false);
                viaNodes.add(node);
            }

        }

        // The route data reaches the caller through mainHandler, not through this return value,
        // which drivingSearch maps to 1 or 0.
        boolean val = BaiduNaviManager.getInstance().calcRouteForPBData(startNode, endNode, viaNodes, condition,
                15,
                120,
                1,
                2,
                null,
                32);

        // Stored after the call; when drivingSearch runs on the main thread, the reply cannot be
        // handled before this put, since mainHandler runs on that same thread.
        callbacks.put(token.toString() + String.valueOf(NO_REQUEST_ID), callback);
        return val ? 1 : 0;
    }

    /**
     * Copies the shared fields and converts the position into the navigation engine's point via
     * NavMapAdapter. The map bound is copied as integer corners: left and bottom from
     * leftBottomPt, right and top from rightTopPt.
     */
    private com.baidu.baidunavis.model.RouteNode toNaviNode(RouteNode node, boolean isStart) {
        com.baidu.baidunavis.model.RouteNode naviNode = new com.baidu.baidunavis.model.RouteNode();
        naviNode.mUID = node.mUID;
        naviNode.mAddr = node.mAddr;
        naviNode.mFromType = node.mFromType;
        if (node.mGeoPoint == null) {
            naviNode.mGeoPoint = null;
        } else {
            naviNode.mGeoPoint = NavMapAdapter.getInstance().getNavGeoPoint(new Point(node.mGeoPoint.getLongitude(), node.mGeoPoint.getLatitude()));
        }
        naviNode.mProvinceID = node.mProvinceID;
        naviNode.mLevel = node.mLevel;
        if (node.mMapGeoBound != null) {
            naviNode.mMapGeoBound = new MapStatus.GeoBound();
            naviNode.mMapGeoBound.left = node.mMapGeoBound.leftBottomPt.getIntX();
            naviNode.mMapGeoBound.bottom = node.mMapGeoBound.leftBottomPt.getIntY();
            naviNode.mMapGeoBound.right = node.mMapGeoBound.rightTopPt.getIntX();
            naviNode.mMapGeoBound.top = node.mMapGeoBound.rightTopPt.getIntY();
        }

        // A start node that has a position and whose name equals this fixed string is treated as
        // the current location. fromType becomes 3, and the GPS accuracy, direction, speed, type,
        // network type and altitude are filled from the current BD09 fix.
        if (isStart && "\u6211\u7684\u4f4d\u7f6e".equals(node.mName) && node.mGeoPoint != null) {
            // 目前认为是我的位置
            naviNode.mFromType = 3;
            LocationManager.LocData curLocData = LocationManager.getInstance().getCurLocation(LocationChangeListener.CoordType.CoordType_BD09);

            naviNode.mGPSAccuracy = curLocData.accuracy;
            naviNode.mGPSAngle = curLocData.direction;
            naviNode.mGPSSpeed = curLocData.speed;
            naviNode.mLocType = curLocData.type;
            naviNode.mNetworkLocStr = curLocData.networkLocType;
            naviNode.mAltitude = curLocData.altitude;
        }

        return naviNode;
    }

}
