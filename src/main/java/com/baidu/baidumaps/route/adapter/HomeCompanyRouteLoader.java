/*
 * Fetches one route per entry of a map from label to destination node, starting from the device's
 * current location, and hands all results to an MrtlCallback at once. loadRoutes submits one
 * background task per key; each task makes sure the navigation base engine is initialised, asks it
 * for route data, and parseRoute unwraps the nested protobuf payload into an Mrtl. Results are
 * posted to the main thread, where deliverRoute collects them in routeResults. The callback fires
 * once, when every key has delivered a result, even a null one. release clears both maps and drops
 * the callback.
 */
package com.baidu.baidumaps.route.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.baidumaps.common.app.NamedRunnable;
import com.baidu.baidumaps.route.mrtl.MrtlCallback;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.baidunavis.model.NavGeoPoint;
import com.baidu.baidunavis.model.RouteNode;
import com.baidu.baidunavis.wrapper.NaviEngineInitListener;
import com.baidu.entity.pb.Mrtl;
import com.baidu.entity.pb.MultiNavi;
import com.baidu.entity.pb.NaviContent;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.location.LocationChangeListener;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.basic.BMExecutorsManager;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comjni.tools.ProtobufUtils;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HomeCompanyRouteLoader {

    /**
     * Label-to-destination map supplied by the caller; its size is the number of results
     * deliverRoute waits for.
     */
    private final Map<String, RouteNode> routeParams;
    /**
     * Results keyed like routeParams; written only from deliverRoute, which runs on the main
     * looper.
     */
    private Map<String, Mrtl> routeResults;
    /**
     * Set once the callback has fired, so that late or repeated deliveries for the same run do not
     * trigger it again.
     */
    private boolean finished;
    private final Handler handler;

    private MrtlCallback callback;

    public HomeCompanyRouteLoader(Map<String, RouteNode> trafficRouteParams, MrtlCallback callback) {
        this.routeParams = trafficRouteParams;
        routeResults = new HashMap<String, Mrtl>();

        // Bound to the main looper, so deliverRoute runs on the UI thread no matter which worker
        // thread produced the route.
        handler = new Handler(Looper.getMainLooper());
        this.callback = callback;
    }

    /**
     * Each call starts a new run with an empty result map and finished reset, so the callback can
     * fire again for this run.
     */
    public void loadRoutes() {
        finished = false;
        routeResults = new HashMap<String, Mrtl>();
        Set<Map.Entry<String, RouteNode>> entries = routeParams.entrySet();
        for (Map.Entry<String, RouteNode> entry : entries) {
            // Each key becomes its own task, named after the key, on the shared executor; no
            // ordering between keys is assumed when results come back.
            BMExecutorsManager.SINGLE_EXECUTOR_SERVICE.execute(new NamedRunnable("traffic -- " + entry.getKey()) {
                @Override
                public void run() {
                    Mrtl mrtl = null;
                    // The key picks the route type: "home" gives 0, "company" gives 1, and
                    // anything else gives 2.
                    final int fromType = getRouteType(entry.getKey());
                    // The start point is read inside the task, so it is the location at the moment
                    // the request runs; it is null when no fix is available.
                    final RouteNode startNode = getCurrentLocationNode();
                    final RouteNode endNode = entry.getValue();
                    // The route request needs the base engine. If it is not up yet, it is
                    // initialised with the container activity and the request runs only in
                    // engineInitSuccess.
                    if (!BaiduNaviManager.sIsBaseEngineInitialized) {
                        Activity activity = TaskManagerFactory
                                .getTaskManager().getContainerActivity();
                        BaiduNaviManager.getInstance().initBaseEngine(activity, new NaviEngineInitListener() {
                            @Override
                            public void engineInitStart() {
                            }

                            @Override
                            public void engineInitSuccess() {
                                requestRoute(mrtl, fromType, startNode, endNode, entry);
                            }

                            @Override
                            public void engineInitFail() {
                            }
                        });
                    } else {
                        requestRoute(mrtl, fromType, startNode, endNode, entry);
                    }
                }
            });
        }
    }

    /**
     * The mrtl parameter only carries an initial value; it is overwritten when the engine bundle
     * holds "pb_data", so the posted result is null whenever that key is absent.
     */
    private void requestRoute(Mrtl mrtl, int fromType, RouteNode startNode, RouteNode endNode, Map.Entry<String, RouteNode> entry) {
        Bundle bundle = BaiduNaviManager.getInstance().getHomeAndCompanyRouteInfo(startNode, endNode, fromType, 1);
        if (bundle != null && bundle.containsKey("pb_data")) {
            byte[] pbDatas = bundle.getByteArray("pb_data");
            mrtl = parseRoute(pbDatas, entry.getKey());
        }
        // Copied into a final local because the anonymous Runnable can only capture effectively
        // final variables.
        final Mrtl finalMrtl = mrtl;
        handler.post(new Runnable() {
            @Override
            public void run() {
                deliverRoute(finalMrtl, entry);
            }
        });
    }

    /**
     * Unwraps three protobuf layers: a message list, then a NaviContent whose out field is a
     * MultiNavi, then the MultiNavi's stream as an Mrtl. Parse errors at any layer are logged and
     * that layer is skipped. If several NaviContent messages parse, the last successful Mrtl wins;
     * null is returned when none does.
     */
    private Mrtl parseRoute(byte[] pbDatas, String label) {
        List<MessageMicro> messageLiteList = null;
        Mrtl mrtl = null;
        try {
            messageLiteList = ProtobufUtils.getMessageLiteList(pbDatas);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (messageLiteList != null) {
            for (MessageMicro messageLite : messageLiteList) {
                if (messageLite instanceof NaviContent) {
                    NaviContent naviContent = (NaviContent) messageLite;
                    if (naviContent.hasOut()) {
                        MultiNavi multinavi = null;
                        try {
                            multinavi = MultiNavi.parseFrom(naviContent.getOut().toByteArray());
                        } catch (InvalidProtocolBufferMicroException e) {
                            e.printStackTrace();
                        }
                        if (multinavi != null && multinavi.hasMultianviStream()) {
                            try {
                                mrtl = Mrtl.parseFrom(multinavi.getMultianviStream().toByteArray());
                                if (mrtl != null && !mrtl.getContentList().isEmpty()) {
                                    // Only the first content entry is tagged with the key, so that
                                    // the receiver can tell home, company and other results apart.
                                    mrtl.getContent(0).setLabel(label);
                                }
                            } catch (InvalidProtocolBufferMicroException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }

        return mrtl;
    }

    /**
     * Null results are stored too, so a failed route still counts toward completion. For two keys,
     * home and company, the first delivery leaves size 1 of 2; the second makes 2 of 2 and fires
     * the callback. A repeated key overwrites its entry and does not raise the size.
     */
    private void deliverRoute(Mrtl mrtl, Map.Entry<String, RouteNode> entry) {
        if (routeResults == null) {
            return;
        }
        routeResults.put(entry.getKey(), mrtl);
        if (!finished && routeResults.size() == routeParams.size()) {
            // With no callback, finished stays false, so a later delivery could still complete the
            // run if a callback were present.
            if (callback != null) {
                finished = true;
                callback.onMrtlData(routeResults);
            }
        }
    }


    private int getRouteType(final String key) {
        if (!TextUtils.isEmpty(key)) {
            if (TextUtils.equals(key, "home")) {
                return 0;
            } else if (TextUtils.equals(key, "company")) {
                return 1;
            }
        }
        return 2;
    }

    /**
     * After release the callback is null, so deliveries still in flight are stored but never
     * reported.
     */
    public void release() {
        routeParams.clear();
        routeResults.clear();
        callback = null;
    }

    private NavGeoPoint toNavGeoPoint(final Point point) {
        return NavMapAdapter.getInstance().getGeoPoint(point, false);
    }

    /**
     * Builds a start node from the BD09 location, with fromType 3 and the raw GPS details
     * attached. A non-numeric city code falls back to the current city id, for example "abc" ends
     * up as RouteSearchUtils2.getCurrentCityId(), while " 42 " is trimmed and parsed to 42. An
     * empty code leaves mCityID untouched.
     */
    private RouteNode getCurrentLocationNode() {
        RouteNode mLocNode = null;
        LocationManager.LocData curLocData = LocationManager.getInstance().getCurLocation(LocationChangeListener.CoordType.CoordType_BD09);
        if (curLocData != null) {
            // 给算路传入的坐标是bd09
            mLocNode = NavMapAdapter.getInstance().getRouteNode(toNavGeoPoint(new Point(curLocData.longitude, curLocData.latitude)),
                    "我的位置", "");
            mLocNode.mFromType = 3;
            mLocNode.mGPSAccuracy = curLocData.accuracy;
            mLocNode.mGPSSpeed = curLocData.speed;
            mLocNode.mLocType = curLocData.type;
            mLocNode.mGPSAngle = curLocData.direction;
            mLocNode.mNetworkLocStr = curLocData.networkLocType;
            mLocNode.mAltitude = curLocData.altitude;
            if (!TextUtils.isEmpty(curLocData.cityCode)) {
                try {
                    mLocNode.mCityID = Integer.valueOf(curLocData.cityCode.trim());
                } catch (NumberFormatException e) {
                    mLocNode.mCityID = RouteSearchUtils2.getCurrentCityId();
                }
            }
        }
        return mLocNode;
    }

}
