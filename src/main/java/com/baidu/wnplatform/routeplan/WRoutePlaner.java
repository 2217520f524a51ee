/*
 * Connects callers with the navigation guidance engine reached through WNavigator. Setters for
 * bike or walk nodes and the vehicle position, and the calcRoute calls, pass straight through to
 * the guidance object. Results come back as MSG_ROUTE_RESULT messages that MessageProxy delivers
 * to mMsgHandler. The handler parses a successful result into the data model and then notifies the
 * single listener. The constructor registers the handler and release unregisters it.
 */
package com.baidu.wnplatform.routeplan;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.platform.comjni.engine.MessageProxy;
import com.baidu.walknavi.WModule;
import com.baidu.walknavi.WNavigator;
import com.baidu.wnplatform.routeplan.RoutePlanConst.RoutePlanDataMode;
import com.baidu.wnplatform.routeplan.RoutePlanConst.RoutePlanMode;
import com.baidu.wnplatform.routeplan.RoutePlanConst.RoutePlanResult;

/**
 * 路线规划
 *
 */
public class WRoutePlaner extends WModule {

    // 算路结果消息
    private static final int MSG_ROUTE_RESULT = 4099;

    /**
     * Only one listener is kept. A later setRoutePlanListener replaces the earlier one, and
     * release or deleteRouteResultListener clears it.
     */
    private IWRoutePlanListener mPlanResultListener = null;
    /**
     * Used both to fetch the result bundle and to parse it. No method here changes it, so it stays
     * RECOMMEND.
     */
    private int mCalcMod = RoutePlanMode.RECOMMEND;

    public WRoutePlaner() {
        // mMsgHandler is already built here, because field initializers run before the constructor
        // body.
        MessageProxy.registerMessageHandler(MSG_ROUTE_RESULT,
                mMsgHandler);
        init();
    }

    @Override
    public void release() {
        mPlanResultListener = null;
        MessageProxy.unRegisterMessageHandler(MSG_ROUTE_RESULT,
                mMsgHandler);
        // After release no route results reach this object, because the constructor is the only
        // place that registers the handler.
        mMsgHandler = null;
    }

    @Override
    public boolean ready() {
        return true;
    }

    private void init() {

    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs WRoutePlaner, so
     * that thread needs a Looper, and results are handled on it.
     */
    private Handler mMsgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_ROUTE_RESULT) {
                int nResult = msg.arg1;
                // arg1 holds the result code and arg2 the route's data mode. Results for
                // OUTER_ROUTEPB or any other mode are dropped without telling the listener.
                int routeSource = msg.arg2;
                if (routeSource != RoutePlanDataMode.OUTER_WHOLEPB
                        && routeSource != RoutePlanDataMode.INNER) {
                    return;
                }
                if (nResult == RoutePlanResult.SUCCESS) {
                    // Parsing runs before onRoutePlanSuccess, so the data model already holds the
                    // new route when the listener is called.
                    WNavigator.getInstance().getDataModelMgr()
                            .parseRoutePlanResult(getRouteResult(mCalcMod), mCalcMod);
                    if (mPlanResultListener != null) {
                        mPlanResultListener.onRoutePlanSuccess();
                    }
                } else {
                    if (mPlanResultListener != null) {
                        mPlanResultListener.onRoutePlanFail(nResult);
                    }
                }
            }

        }
    };

    private Bundle getRouteResult(int calcMode) {
        return WNavigator.getInstance().getNaviGuidance()
                .getRoutePlanResult(calcMode);
    }

    // =================Listener============================

    /** 设置路径规划结果监听器 */
    public void setRoutePlanListener(IWRoutePlanListener listener) {
        mPlanResultListener = listener;
    }

    /** 删除路径规划结果监听器 */
    public void deleteRouteResultListener() {
        mPlanResultListener = null;
    }

    /**
     * 设置骑行路书
     */
    public boolean setBikeNaviNodes(int[] x, int[] y, int[] cityid, int[] serial) {
        return WNavigator.getInstance().getNaviGuidance()
                .setBikeNaviNodes(x, y, cityid, serial);
    }

    /**
     * 设置步行路书
     */
    public boolean setWalkNaviNodes(int[] x, int[] y, int[] cityid, int[] serial,
                                    String[] floors, String[] buildings) {
        return WNavigator.getInstance().getNaviGuidance()
                .setWalkNaviNodes(x, y, cityid, serial, floors, buildings);
    }

    public void setVehiclePos(int px, int py, int cityid, String building, String floor) {
        WNavigator.getInstance().getNaviGuidance()
                .setVehiclePos(px, py, cityid, building, floor);}

    /**
     * Passes the mode, the data mode and the byte payload to the guidance engine and returns its
     * int unchanged.
     */
    public int calcRoute(int nMode, int nDataMode, byte[] protoData) {
        return WNavigator.getInstance().getNaviGuidance().calcRoute(nMode, nDataMode, protoData);
    }

    public int calcRouteForRouteBook(int nMode, int nDataMode, byte[] protoData) {
        return WNavigator.getInstance().getNaviGuidance().calcRouteForRouteBook(nMode, nDataMode, protoData);
    }

    public void resumeReRouteCalcRoute() {
        WNavigator.getInstance().getNaviGuidance().resumeReRouteCalcRoute();
    }

    public void pauseReRouteCalcRoute() {
        WNavigator.getInstance().getNaviGuidance().pauseReRouteCalcRoute();
    }

}
