/*
 * Starts car navigation for an entry request from a start and an end point. navigateRoute first
 * makes sure the base navigation engine is initialized, deferring the route to the engine's
 * success callback when it is not, then picks either a light route search or a full route with
 * named endpoints. navigateRouteWithNames either computes a navigation route in place, when
 * default routing is enabled, or launches the navigator activity. The Handler field offers the
 * same named-route path from a message bundle.
 */
package com.baidu.baidumaps.entry.handler;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.baidumaps.entry.EntryUtils.EntryMode;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.route.result.RouteSearchManager;
import com.baidu.baidumaps.route.util.CarRouteUtil;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.baidumaps.route.util.RouteSettings;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.baidunavis.model.RouteNode;
import com.baidu.baidunavis.wrapper.LogUtil;
import com.baidu.baidunavis.wrapper.NaviEngineInitListener;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.platform.comapi.basestruct.Point;

public class NaviHandler extends BaseHandler {

    private static final int DELAY = 300;

    public NaviHandler(OpenApiController controller, EntryMode mode) {
        super(controller, mode);
    }

    public void navigateRoute(final Point pstart, final Point pend,
                              final String startName, final String endName, final boolean lightNav) {
        // The engine is initialized against the task manager's container activity, not the
        // controller's activity.
        final Activity activity = TaskManagerFactory.getTaskManager().getContainerActivity();
        // When the static flag shows the engine is not ready, routing happens only later in
        // engineInitSuccess; on failure the controller gets loadUrl with a failure text and no
        // route is started.
        if (!BaiduNaviManager.sIsBaseEngineInitialized) {
            BaiduNaviManager.getInstance().initBaseEngine(activity, new NaviEngineInitListener() {
                @Override
                public void engineInitSuccess() {
                    if (lightNav) {
                        navigateLightRoute(pstart, pend, endName);
                    } else {
                        navigateRouteWithNames(pstart, pend, startName,
                                endName);
                    }
                }

                @Override
                public void engineInitStart() {
                }

                @Override
                public void engineInitFail() {
                    mController.loadUrl("检索失败");
                }
            });
        } else {
            // Engine already up: the same lightNav choice runs at once, so both branches end in
            // identical routing.
            if (lightNav) {
                navigateLightRoute(pstart, pend, endName);
            } else {
                navigateRouteWithNames(pstart, pend, startName,
                        endName);
            }
        }
    }

    /**
     * Message code 0 carries a bundle with start and end as serialized Point values plus startName
     * and endName; messages with any other code are ignored.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 0) {
                Bundle param = message.getData();
                Point pstart = (Point) param.getSerializable("start");
                Point pend = (Point) param.getSerializable("end");
                String startName = param.getString("startName");
                String endName = param.getString("endName");
                navigateRouteWithNames(pstart, pend, startName, endName);
            }
        }
    };

    private void navigateRouteWithNames(Point pStart, Point pEnd, String sName, String eName) {
        // With default routing enabled the route is computed in place by calcRouteToNaviRoute;
        // otherwise launchNavigator opens the navigator activity with nodes built from the same
        // points and names.
        if (RouteSettings.getInstance().isDefaultEnabled()) {
            RouteNode startNode = NavMapAdapter.getInstance()
                    .getRouteNode(NavMapAdapter.getInstance().getGeoPoint(pStart, false), sName, null);
            startNode.mFromType = 1;
            // Start type is 1, or 3 when the start name is exactly 我的位置; the node type mirrors it
            // and the start gets the current city id, while the end node is always type 1.
            if ("我的位置".equals(sName)) {
                startNode.mFromType = 3;
            }
            startNode.mNodeType = startNode.mFromType;
            startNode.mCityID = RouteSearchUtils2.getCurrentCityId();
            RouteNode endNode = NavMapAdapter.getInstance()
                    .getRouteNode(NavMapAdapter.getInstance().getGeoPoint(pEnd, false), eName, null);
            endNode.mFromType = 1;
            endNode.mNodeType = endNode.mFromType;
            // No new route is calculated while navigation is already running.
            if (!BaiduNaviManager.getInstance().isNaviBegin()) {

                int prefer = CarRouteUtil.convertToNaviPrefer(CarRouteUtil.getCarPrefer());

                // Bit 0x20 of the route strategy sets carPlateFlag on the shared
                // RouteSearchManager and is copied into prefer; for example a converted prefer of
                // 1 with that bit set becomes 0x21.
                RouteSearchManager.getInstance().carPlateFlag = (RouteSettings.getInstance().getRouteStrategy() & 0x20) != 0;
                if (RouteSearchManager.getInstance().carPlateFlag) {
                    prefer |= 0x20;
                }
                BaiduNaviManager.getInstance().calcRouteToNaviRoute(
                        startNode, endNode, null, prefer,
                        15, 120, 1, 15);
            }
        } else {
            mController.getActivity();
            LogUtil.e("SDKHelper", "initEngine sIsBaseEngineInitial="
                    + BaiduNaviManager.sIsBaseEngineInitial);

            BaiduNaviManager.getInstance().launchNavigator(mController.getActivity(),
                    NavMapAdapter.getInstance().getRouteNode(NavMapAdapter.getInstance().getGeoPoint(pStart, false), sName, null),
                    NavMapAdapter.getInstance().getRouteNode(NavMapAdapter.getInstance().getGeoPoint(pEnd, false), eName, null),
                    null, 1, true, 2);
        }
    }

    /**
     * Starts a route search between the two points carrying only the end name; like the full path,
     * it does nothing while navigation is already running.
     */
    public void navigateLightRoute(Point pStart, Point pEnd, String eName) {
        if (!BaiduNaviManager.getInstance().isNaviBegin()) {
            RouteSearchManager.getInstance().startRouteFromPoints(pStart,
                    null, pEnd, eName, null, null, 12);
        }
    }

}
