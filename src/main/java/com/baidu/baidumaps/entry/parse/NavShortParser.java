/*
 * Turns a home, company, user-address or favorite-route shortcut bundle into either turn-by-turn
 * navigation or a route-planning page. parse splits on the vehicle-type extra. The favorite type
 * goes straight to handleFavoriteRoute, and every other value, including a missing one, first
 * waits for a location fix and then reaches handleShortcutRoute. Navigation-style types end in
 * handleCommonPlace, which starts navigation from the current location. The remaining types get a
 * route_type extra from putRouteType and pass through waitForEngineAndRedirect to redirectToRoute;
 * when driving has to wait for the engine, a worker thread polls and passes the bundle back
 * through mHandler, so redirectToRoute runs on the thread that built this parser.
 */
package com.baidu.baidumaps.entry.parse;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.entry.EntryUtils;
import com.baidu.baidumaps.entry.EntryUtils.EntryMode;
import com.baidu.baidumaps.entry.EntryController;
import com.baidu.baidumaps.entry.LocationWaiter;
import com.baidu.baidumaps.entry.handler.NaviHandler;
import com.baidu.baidumaps.entry.handler.PageHandler;
import com.baidu.baidumaps.entry.handler.RouteHandler;
import com.baidu.baidumaps.route.apollo.controller.RouteSearchController;
import com.baidu.baidumaps.route.util.FavRouteManager;
import com.baidu.baidumaps.route.util.RouteSearchUtils2;
import com.baidu.baidumaps.ugc.commonplace.CommonAddrPage;
import com.baidu.baidumaps.ugc.commonplace.ShortcutManager2;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.control.NavLogUtils;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.search.CommonSearchNode;
import com.baidu.mapframework.common.search.CommonSearchParam;
import com.baidu.mapframework.favorite.FavoriteRoutes;
import com.baidu.mapframework.route.RouteNewNaviController;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.favorite.FavSyncRoute;
import com.baidu.platform.comapi.location.CoordinateUtil;

import java.util.HashMap;

/**
 * 处理路径规划相关的短串处理
 */
public class NavShortParser extends ParserBase {
    /**
     * 默认进入参数
     */
    private static final int DEFAULT_ENTRY_TYPE = 15;
    /**
     * 等待算路引擎初始化时，每次等待的间隔
     */
    private static final int ROUTE_POLL_INTERVAL_MS = 300;

    /**
     * Made with the no-argument constructor, so it is bound to the looper of the thread
     * constructing this parser; message 0 carries the shortcut bundle sent by the polling thread
     * in waitForEngineAndRedirect.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {
                Bundle bundle = msg.getData();
                redirectToRoute(bundle);
            };
        };
    };

    public NavShortParser(EntryController controller) {
        super(controller);
    }

    public void parse(final Bundle bundle) {
        String carType = bundle.getString(CommonAddrPage.VECHILE_TYPE);
        // Only non-favorite shortcuts wait for a location fix, since handleCommonPlace reads the
        // current location directly as the navigation start.
        if(!TextUtils.isEmpty(carType) && TextUtils.equals("收藏", carType)) {
            handleFavoriteRoute(bundle);
        } else {
             new LocationWaiter().waitForLocation(new LocationWaiter.Callback() {

                 @Override
                 public void run() {
                     handleShortcutRoute(bundle);

                 }
             });
        }
    }

    private void handleFavoriteRoute(Bundle bundle) {
        // 添加定制统计
        ControlLogStatistics.getInstance().addLog("busCollect_desktop_click");
        // For the favorite type "收藏" no branch of putRouteType matches, so route_type stays unset
        // and redirectToRoute later reads it as 0 through the Bundle.getInt default.
        putRouteType(bundle);

        // 取到收藏夹数据
        FavSyncRoute route = FavRouteManager.getSyncRoute(bundle);
        String key = FavoriteRoutes.getRouteInstance().getExistKeyByInfo(route);
        // An empty key means this route is not in the favorites store, so a live route search is
        // started instead.
        if (TextUtils.isEmpty(key)) {
            this.waitForEngineAndRedirect(bundle);
        } else {
            FavSyncRoute favRoute = FavoriteRoutes.getRouteInstance().getFavRouteInfo(key);
            // Stored data is reused only when it is flagged as present and has non-empty JSON;
            // otherwise this falls back to a live search, the same as an unknown key.
            if(favRoute != null && favRoute.bHaveData && !TextUtils.isEmpty(favRoute.routeJsonData)) {
                new PageHandler(mController, EntryMode.MAP_MODE);
                RouteSearchUtils2.openFavRoute(AppContextHolder.getContext(), DEFAULT_ENTRY_TYPE, favRoute);
            } else {
                this.waitForEngineAndRedirect(bundle);
            }
        }
    }

    private void handleShortcutRoute(Bundle bundle) {
        String vechileType = bundle.getString(CommonAddrPage.VECHILE_TYPE);
        // 添加点击统计
        if (bundle.containsKey("favorite_remind_type")) {
            if (TextUtils.equals(bundle.getString("nav_short_cut"), "nav_home")) {
                ControlLogStatistics.getInstance().addLog("notifyClickHome");
            } else if (TextUtils.equals(bundle.getString("nav_short_cut"), "nav_company")) {
                ControlLogStatistics.getInstance().addLog("notifyClickCompany");
            }
        }
        if (!TextUtils.isEmpty(vechileType)) {
            // "导航" starts normal navigation, while "熟路模式" and "路线雷达" also go to handleCommonPlace
            // but are started there as light navigation.
            if (vechileType.equals("导航")
                    || vechileType.equals("熟路模式")
                    || vechileType.equals("路线雷达")) {
                // 导航类型直接发起导航
                this.handleCommonPlace(bundle);
            } else {
                this.putRouteType(bundle);
                this.waitForEngineAndRedirect(bundle);
            }
        } else {
            // With no vehicle type, neither navigation nor a search starts; the controller is
            // given a null url instead.
            mController.loadUrl(null);
        }
    }

    /**
     * 从geo中获取point对象
     */
    private Point parseGeoPoint(String geoStr) {
        Point pt = CoordinateUtil.geoStringToPoint(geoStr);
        return pt;
    }

    /**
     * 处理常用地址快捷方式
     */
    private void handleCommonPlace(Bundle bundle) {
        String addr = null;
        String geoStr = null;
        ShortcutManager2.AddressItem addrItem = null;
        // A missing nav_short_cut matches none of the values below.
        if (TextUtils.equals(bundle.getString("nav_short_cut"), "nav_company")) {
            addrItem = ShortcutManager2.getInstance().getCompanyAddress();
        } else if (TextUtils.equals(bundle.getString("nav_short_cut"), "nav_home")) {
            addrItem = ShortcutManager2.getInstance().getHomeAddress();
        } else if (TextUtils.equals(bundle.getString("nav_short_cut"), "nav_user_add")) {
            addr = bundle.getString("nav_user_add_param_addr");
            geoStr = bundle.getString("nav_user_add_param_geo");
            addrItem = new ShortcutManager2.AddressItem(addr, geoStr);
        }
        // nav_user_add always yields an item, even when its addr or geo extras are absent, so only
        // a null home or company address, or an unrecognised shortcut value, reaches the not-set
        // message.
        if (addrItem != null) {
            Point pt = this.parseGeoPoint(addrItem.geo);
            Point startPt = EntryUtils.getMyLocation();
            NaviHandler naviTask = new NaviHandler(mController, EntryMode.MAP_MODE);
            boolean isLightNav = false;
            String carType = bundle.getString(CommonAddrPage.VECHILE_TYPE);
            if (carType != null && (carType.equals("熟路模式") || carType.equals("路线雷达"))) {
                isLightNav = true;
            }
            naviTask.navigateRoute(startPt, pt,
                    AppContextHolder.getContext().getString(R.string.my_location), addrItem.address, isLightNav);
            // In BAIDU_MODE the entry activity is finished right after navigation is requested;
            // other modes keep it open.
            if (mController.getMode() == EntryMode.BAIDU_MODE) {
                mController.getActivity().finish();
            }
        } else {
            mController.loadUrl(mController.getActivity().getString(R.string.not_set_home_or_company));
        }
    }

    /**
     * Maps the vehicle type to route_type: bus 1, drive 0, walk 2, cycling 3. Any other value,
     * such as the favorite type, writes nothing and leaves an existing route_type untouched.
     */
    private void putRouteType(Bundle bundle) {
        String vechileType = bundle.getString(CommonAddrPage.VECHILE_TYPE);
        if (!TextUtils.isEmpty(vechileType)) {
            if (vechileType.equals("公交")) {
                bundle.putInt("route_type", 1);
            } else if (vechileType.equals("驾车")) {
                bundle.putInt("route_type", 0);
            } else if (vechileType.equals("步行")) {
                bundle.putInt("route_type", 2);
            } else if (vechileType.equals("骑行")) {
                bundle.putInt("route_type", 3);
            }
        }
    }

    private void waitForEngineAndRedirect(final Bundle bundle) {
        final String carType = bundle.getString(CommonAddrPage.VECHILE_TYPE);

        if (TextUtils.isEmpty(carType)) {
            NavLogUtils.e("jdoe_openapi", "NavShortParser.queryWaitInject() onerror");
            mController.loadUrl(null);
            return;
        }


        // 判断基础算路模块是否Ready，驾车需要等待
        if (BaiduNaviManager.sIsBaseEngineInitial && carType.equals("驾车")) {
            new Thread(new Runnable() {
                private int i = 1;

                @Override
                public void run() {

                    // Polls every 300 ms until one of the two flags reports success or failure.
                    // Interrupts are swallowed, so only those flags end the loop; if
                    // initialisation finishes after one second, about four sleeps pass before the
                    // message goes out.
                    while (!BaiduNaviManager.sIsEngineInitialFailed
                            && !BaiduNaviManager.sIsBaseEngineInitialized) {
                        NavLogUtils.e("NavShortParser", "queryWaitInject() i" + i++);
                        try {
                            Thread.sleep(ROUTE_POLL_INTERVAL_MS);
                        } catch (InterruptedException e) {
                            // 忽略中断，继续等待
                        }
                    }

                    // After a failed initialisation no message is sent, so the shortcut opens no
                    // page.
                    if (BaiduNaviManager.sIsBaseEngineInitialized) {
                        NavLogUtils.e("NavShortParser", "queryWaitInject() sendmsg");
                        // 引擎初始化完成，切回主线程跳转
                        Message msg = new Message();
                        // The message carries the same bundle, so redirectToRoute still sees the
                        // route_type written by putRouteType.
                        msg.setData(bundle);
                        msg.what = 0;
                        mHandler.sendMessage(msg);
                    }
                }
            }).start();
        } else {
            NavLogUtils.e("NavShortParser", "queryWaitInject() inject ok, redirect");
            this.redirectToRoute(bundle);
        }
    }

    private void redirectToRoute(Bundle bundle) {
        HashMap<String, Object> endNavNode = null;
        String keyShortCut = bundle.getString("nav_short_cut");
        // entryType stays at the default 15 for nav_user_add and for any other shortcut value;
        // only home (20) and company (21) change it.
        int entryType = DEFAULT_ENTRY_TYPE;
        if (TextUtils.equals(keyShortCut, "nav_company")) {
            endNavNode = RouteSearchUtils2.getCompanyNode();
            entryType = 21;
        } else if (TextUtils.equals(keyShortCut, "nav_home")) {
            endNavNode = RouteSearchUtils2.getHomeNode();
            entryType = 20;
        } else if (TextUtils.equals(keyShortCut, "nav_user_add")) {
            String keyAddr = bundle.getString("nav_user_add_param_addr");
            String keyGeo = bundle.getString("nav_user_add_param_geo");
            endNavNode = RouteSearchUtils2.createUserNode(keyAddr, keyGeo);
        }
        bundle.putInt("entryType", entryType);

        // 转换成CommonSearchNode
        CommonSearchNode endSearchNode = RouteSearchUtils2.toSearchNode(endNavNode);
        // A null search node stops the redirect with a toast asking the user to set home and
        // company addresses first, before any search parameters are touched.
        if (endSearchNode == null) {
            MToast.show("请先设置家和公司地址");
            return;
        }
        // The controller's parameters get my location as the start, lose their via points and take
        // the new end. They are then stored back without notifying listeners before the route page
        // opens with route_type, which reads as 0 when unset.
        CommonSearchParam searchParam = RouteSearchController.getInstance()
                .getRouteSearchParam();

        // 起点是我的位置
        searchParam.mStartNode = CommonSearchNode.newInstanceUseMylocation();
        // 终点
        searchParam.mThroughNodes.clear();
        searchParam.mEndNode = endSearchNode;

        new RouteHandler(mController, EntryMode.MAP_MODE);

        // 设置检索参数，不通知监听者
        RouteSearchController.getInstance().setRouteSearchParamWithoutNotify(
                searchParam);

        RouteNewNaviController.getInstance().gotoRoutePage(TaskManagerFactory.getTaskManager().getContext(),
                bundle.getInt("route_type"), true, bundle);
    }

}
