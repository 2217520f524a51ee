/*
 * Starts turn-by-turn navigation between two points for an open-API request. redirector polls the
 * engine flags on a background thread, then hands the points, addresses and preference to
 * myHandler, which calls launchNav on the thread that built the redirector. launchNav swaps the
 * navigation manager's map handler for navHandler, registers NaviRouteObserver and starts a route
 * calculation; navHandler forwards the 1002 result to RouteResultManager and restores the saved
 * handler. On notification 18 the observer loads the route result, asks for navigation on route
 * index 0 and then unregisters itself.
 */
package com.baidu.mecp.openapi.redirect;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.baidumaps.entry.EntryUtils.EntryMode;
import com.baidu.baidumaps.entry.handler.BaseHandler;
import com.baidu.baidumaps.route.detail.RouteDetailBaseController;
import com.baidu.baidumaps.route.result.RouteResultManager;
import com.baidu.baidumaps.route.result.RouteSearchManager;
import com.baidu.baidumaps.route.util.CarRouteUtil;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.baidunavis.model.NavRoutePlanModel;
import com.baidu.baidunavis.model.RouteNode;
import com.baidu.mapframework.common.search.CommonSearchParam;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mecp.util.Logger;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.preset.mecp.MecpMapStatusControl;

import java.util.Observable;

public class NavLauncherRedirector extends BaseHandler{
    private static final int SLEEP_TIME=300;
    /**
     * Must be captured before setMapHandler(navHandler) runs, otherwise navHandler would put its
     * own handler back instead of the earlier one.
     */
    private Handler mapHandler;//原地图Handler，算路结果返回后恢复
    public NavLauncherRedirector(com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController controller, EntryMode entryMode) {
        super(controller, entryMode);
    }
    public void redirector(final Point start,final Point end,final String startAddr,final String endAddr,final int preference) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Waits in 300 ms steps until the engine has either failed or finished basic
                // initialisation; an interrupt is logged and the wait continues, so the thread
                // ends only when a flag is set.
                while (!BaiduNaviManager.sIsEngineInitialFailed && !BaiduNaviManager.sIsBaseEngineInitialized) {
                    try {
                        Thread.sleep(SLEEP_TIME);
                    } catch (InterruptedException e) {
                        Logger.debug("NavLauncherRedirector -> redirector():InterruptedException" + e.getMessage());
                    }
                }
                // The arguments travel in a Bundle so they reach launchNav on the handler's
                // thread; these keys must match the ones read back in myHandler.
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putSerializable("start", start);
                bundle.putSerializable("end", end);
                bundle.putString("startAdd", startAddr);
                bundle.putString("endAdd", endAddr);
                bundle.putInt("preference", preference);
                msg.setData(bundle);
                msg.what = 0;
                myHandler.sendMessage(msg);
            }
        }).start();
    }
    /**
     * Bound at construction to the creating thread's looper; what 0 is the only message acted on.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Bundle bundle = msg.getData();
                    launchNav((Point) bundle.getSerializable("start"),(Point) bundle.getSerializable("end"),bundle.getString("startAdd"),bundle.getString("endAdd"),bundle.getInt("preference"));
                    break;
            }
        }
    };
    private void launchNav(Point start,Point end,String startAddr,String endAddr,int preference){
        Logger.info("NavLauncherRedirector launchNav");
        // The progress dialog is dismissed before any outcome, including both paths that load the
        // unavailable message.
        MProgressDialog.dismiss();
        // 检查导航SO文件
        if (!BaiduNaviManager.isNaviSoLoadSuccess()) {
            mController.loadUrl("导航不可用");
        } else {
            Activity activity = mController.getActivity();
            if (activity == null) {
                mController.loadUrl("导航不可用");
            } else {
                // add for mecp status event
                MecpMapStatusControl.getInstance().registerNavEvent();
                RouteNode rnStart = NavMapAdapter.getInstance().getRouteNode(NavMapAdapter.getInstance().getGeoPoint(start, false), startAddr, null);
                rnStart.mFromType = 1;
                RouteNode rnEnd = NavMapAdapter.getInstance().getRouteNode(NavMapAdapter.getInstance().getGeoPoint(end, false), endAddr, null);
                rnEnd.mFromType = 1;


                mapHandler = BaiduNaviManager.getInstance().getMapHandler();
                BaiduNaviManager.getInstance().setMapHandler(navHandler);
                // The observer is added before the calculation starts, so the result notification
                // it waits for cannot arrive before it is listening.
                handler.registerObserver();
                BaiduNaviManager.getInstance().calcRouteForPBData(rnStart, rnEnd,null,preference,NavRoutePlanModel.getInstance().getDriveRefTimeInterval(),NavRoutePlanModel
                        .getInstance().getDriveRefTimeDuration(),NavRoutePlanModel.getInstance().getStrategy(),1,null,7);

            }
        }
    }
    /**
     * One observer instance per redirector; it removes itself after handling notification 18, so
     * each successful pass through launchNav adds it again.
     */
    private NaviRouteObserver handler = new NaviRouteObserver();
    class NaviRouteObserver extends RouteDetailBaseController{

        public void registerObserver(){
            RouteResultManager.getInstance().addObserver(this);
        }

        @Override
        public void update(Observable observable, Object o) {
            // Only notification 18 is handled; the result of that type must be parsed through
            // RouteSearchManager before CarRouteUtil is asked for the end node and route index 0,
            // so this order has to be kept.
            if((Integer)o == 18){
                String jsonString = (String)SearchResolver.getInstance().querySearchResult(18,0);
                Logger.debug("NavLauncherRedirector -> update() jsonString:"+jsonString);
                CommonSearchParam searchParam = new CommonSearchParam();
                RouteSearchManager.getInstance().handleSearchResult(jsonString, 18,true, searchParam);
                RouteNode naviNode = CarRouteUtil.getEndNode(CarRouteUtil.getRouteResult());
                boolean ruled = BaiduNaviManager.getInstance().selectRouteToNavi(CarRouteUtil.getRouteIndex(0), true, false, naviNode);
                // If selecting the route fails, error code 4 is shown; the observer is removed in
                // both outcomes.
                if (!ruled) {
                    CarRouteUtil.showNaviError(4);
                }
                RouteResultManager.getInstance().deleteObserver(this);

            }
        }
    }
    private Handler navHandler =  new Handler(){
        public void handleMessage(Message msg) {
            // 1002: 算路结果
            if (msg.what == 1002) {
                RouteResultManager.getInstance().dispatchMessage(msg);
                BaiduNaviManager.getInstance().setMapHandler(mapHandler);
            }

            MProgressDialog.dismiss();
            Logger.debug("NavLauncherRedirector -> navHandler msg:"+msg.what);
        }
    };

}
