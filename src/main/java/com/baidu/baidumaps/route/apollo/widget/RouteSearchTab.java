/*
 * Horizontal scrolling bar of route-mode tabs that records the chosen mode and opens the matching
 * route page. onFinishInflate wires the four fixed tabs, and updateCloudTabs adds the VIP and taxi
 * tabs when cloud configuration allows them; only tabs registered in layoutsById can be selected.
 * A click on a new tab resets the old one, shows the new one as selected and stores the mode in
 * the static routeType and in RouteSettings. It then checks the search parameters through
 * RouteSearchController and asks RouteNewNaviController to navigate, switching back to the car tab
 * if that call asks for a rollback.
 */
package com.baidu.baidumaps.route.apollo.widget;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.util.DisplayUtil;
import com.baidu.baidumaps.common.util.RouteLogStatistics;
import com.baidu.baidumaps.route.apollo.controller.RouteSearchController;
import com.baidu.baidumaps.route.apollo.model.RouteSearchCardConfig;
import com.baidu.baidumaps.route.util.RouteSettings;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.route.RouteCloudModel;
import com.baidu.mapframework.route.RouteNewNaviController;
import com.baidu.mapframework.statistics.ThirdStatistics;
import com.baidu.platform.comapi.AppContextHolder;

import java.util.HashMap;
import java.util.Map;

public class RouteSearchTab extends HorizontalScrollView implements View.OnClickListener {

    /**
     * Mode codes stored in routeType and RouteSettings. Codes of 10 or above are saved as the path
     * type even when the search parameters are incomplete.
     */
    public static final int TYPE_CAR = 0;
    public static final int TYPE_BUS = 1;
    public static final int TYPE_WALK = 2;
    public static final int TYPE_RIDING = 3;
    public static final int TYPE_RESERVED_10 = 10;
    public static final int TYPE_VIP = 11;
    public static final int TYPE_RESERVED_12 = 12;
    public static final int TYPE_TAXI = 13;

    /**
     * Resource id of the selected layout, or -1 before any selection. resetSelectedTab leaves this
     * value unchanged.
     */
    private int selectedTabId = -1;

    private ViewGroup bikeLayout;

    private ViewGroup taxiLayout;

    private ViewGroup footLayout;

    private ViewGroup vipLayout;

    private ViewGroup carLayout;

    private ViewGroup busLayout;

    private TextView vipTextView;

    /**
     * Registered tabs keyed by resource id. SparseArray keeps its keys sorted, so valueAt(0) is
     * the tab with the smallest id, not the first one added.
     */
    private SparseArray<ViewGroup> layoutsById = new SparseArray<ViewGroup>();

    private RouteSearchCardConfig.OnClickListener clickListener;

    /**
     * Static, so every instance shares it and getRouteType reads it without a view.
     */
    private static int routeType = -1;

    public RouteSearchTab(Context context) {
        super(context);
    }

    public RouteSearchTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RouteSearchTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 查找各按钮的layout，设置监听器
     */
    @Override
    protected void onFinishInflate() {
        // Every layout is tagged TAB_VIEW. Only the four fixed tabs are registered here; the cloud
        // tabs are registered inside updateCloudTabs.
        super.onFinishInflate();
        bikeLayout = (ViewGroup) this.findViewById(R.id.route_search_tab_bike_layout);
        bikeLayout.setTag(RouteSearchCardConfig.TAB_VIEW);
        taxiLayout = (ViewGroup) this.findViewById(R.id.route_search_tab_taxi_layout);
        taxiLayout.setTag(RouteSearchCardConfig.TAB_VIEW);
        footLayout = (ViewGroup) this.findViewById(R.id.route_search_tab_foot_layout);
        footLayout.setTag(RouteSearchCardConfig.TAB_VIEW);
        vipLayout = (ViewGroup) this.findViewById(R.id.route_search_tab_vip_layout);
        vipLayout.setTag(RouteSearchCardConfig.TAB_VIEW);
        carLayout = (ViewGroup) this.findViewById(R.id.route_search_tab_car_layout);
        carLayout.setTag(RouteSearchCardConfig.TAB_VIEW);
        busLayout = (ViewGroup) this.findViewById(R.id.route_search_tab_bus_layout);
        busLayout.setTag(RouteSearchCardConfig.TAB_VIEW);
        vipTextView = (TextView) findViewById(R.id.route_search_tab_vip_tv);

        // Must run before adjustFillViewport, so that enabled cloud tabs count toward the width.
        updateCloudTabs();

        layoutsById.put(R.id.route_search_tab_bike_layout, bikeLayout);
        layoutsById.put(R.id.route_search_tab_foot_layout, footLayout);
        layoutsById.put(R.id.route_search_tab_car_layout, carLayout);
        layoutsById.put(R.id.route_search_tab_bus_layout, busLayout);

        bikeLayout.setOnClickListener(this);
        footLayout.setOnClickListener(this);
        carLayout.setOnClickListener(this);
        busLayout.setOnClickListener(this);

        adjustFillViewport();
    }

    private void updateCloudTabs() {
        // The cloud config is keyed by mode code. A non-null entry for 11 or 13 enables that tab,
        // and the entry for 11 is also used as its label. Hidden tabs get no listener and stay out
        // of layoutsById.
        SparseArray<String> cloudList = RouteCloudModel.getInstance().getRouteTopBarConfig();
        //显示云控第11个
        if (cloudList.get(TYPE_VIP) != null && !GlobalConfig.getInstance().isMeizuVersion()) {
            vipLayout.setOnClickListener(this);
            vipLayout.setTag(RouteSearchCardConfig.TAB_VIEW);
            layoutsById.put(R.id.route_search_tab_vip_layout, vipLayout);
            vipTextView.setText(cloudList.get(TYPE_VIP));
        } else {
            vipLayout.setVisibility(GONE);
        }

        //显示云控第13个
        if (cloudList.get(TYPE_TAXI) != null && !GlobalConfig.getInstance().isMeizuVersion()) {
            taxiLayout.setTag(RouteSearchCardConfig.TAB_VIEW);
            taxiLayout.setOnClickListener(this);
            layoutsById.put(R.id.route_search_tab_taxi_layout, taxiLayout);
        } else {
            taxiLayout.setVisibility(GONE);
        }
    }

    //tab总宽度小于屏幕宽度时填满ViewPort
    private void adjustFillViewport() {
        // Tabs are 54dp wide, with 3dp at each end and 6dp gaps between them. For 4 tabs that is
        // 216 + 6 + 18 = 240dp, and for 6 tabs 360dp; the result is compared in pixels against the
        // screen width.
        int width = layoutsById.size() * DisplayUtil.dipToPxDefault(54) +
                DisplayUtil.dipToPxDefault(3) * 2 + (layoutsById.size() - 1) * DisplayUtil.dipToPxDefault(6);
        if (width < DisplayUtil.getScreenWidth(getContext())) {
            this.setFillViewport(true);
        }
    }

    @Override
    public void onClick(View v) {
        // 记录切换前选中的tab
        int logkey = selectedTabId;
        // Clicking the selected tab again only re-checks the parameters and saves the mode; it
        // does not navigate.
        if (v.getId() == selectedTabId) {
            syncRouteTypeState();
        } else {
            resetSelectedTab();
            selectTab(v);
            if (clickListener != null) {
                clickListener.onClick(v);
            }
            // Navigation runs after the selection, so RouteSettings already holds the new mode and
            // buildLogKey sees both the old and the new id.
            gotoRoutePage2(logkey);
            RouteLogStatistics.logClick("tabChange");
        }
    }

    public void setTabClickListener(RouteSearchCardConfig.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

    public void selectRouteType(int routeType) {
        // The four base modes also send a route_select_mode event. An unknown code returns right
        // after the reset, leaving no tab shown as selected and skipping the sync. VIP or taxi
        // codes do nothing when those tabs are not registered.
        resetSelectedTab();
        switch (routeType) {
            case TYPE_BUS:
                Map<String, String> busMap = new HashMap<>();
                busMap.put("type", "bus");
                ThirdStatistics.getInstance().onEvent("route_select_mode", "route", busMap);
                selectTab(busLayout);
                break;
            case TYPE_CAR:
                Map<String, String> carMap = new HashMap<>();
                carMap.put("type", "car");
                ThirdStatistics.getInstance().onEvent("route_select_mode", "route", carMap);
                selectTab(carLayout);
                break;
            case TYPE_RIDING:
                Map<String, String> bikeMap = new HashMap<>();
                bikeMap.put("type", "riding");
                ThirdStatistics.getInstance().onEvent("route_select_mode", "route", bikeMap);
                selectTab(bikeLayout);
                break;
            case TYPE_WALK:
                Map<String, String> walkMap = new HashMap<>();
                walkMap.put("type", "walk");
                ThirdStatistics.getInstance().onEvent("route_select_mode", "route", walkMap);
                selectTab(footLayout);
                break;
            case TYPE_VIP:
                selectTab(vipLayout);
                break;
            case TYPE_TAXI:
                selectTab(taxiLayout);
                break;
            default:
                return;
        }
        // No navigation happens here, so calling this from the rollback in gotoRoutePage2 cannot
        // loop.
        syncRouteTypeState();
    }

    public static int getRouteType() {
        return routeType;
    }

    private void showSelectedState(ViewGroup layout) {
        // Each tab layout holds its normal look at child 0 and its selected look at child 1, so it
        // needs at least two children.
        layout.getChildAt(0).setVisibility(GONE);
        layout.getChildAt(1).setVisibility(VISIBLE);
    }

    private void showNormalState(ViewGroup layout) {
        layout.getChildAt(1).setVisibility(GONE);
        layout.getChildAt(0).setVisibility(VISIBLE);
    }

    private void scrollToChild(final View child) {
        // The first registered tab scrolls at once. Others wait for the next layout pass so that
        // getX reflects the laid-out position. The listener removes itself after one use, using
        // the older method name below API 16.
        if (layoutsById == null || layoutsById.valueAt(0) == child) {
            setScrollX((int) child.getX());
            return;
        }

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                setScrollX((int) child.getX());
                if (Build.VERSION.SDK_INT >= 16) {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    private void selectTab(View v) {
        // Views not registered in layoutsById, such as hidden cloud tabs, are ignored.
        ViewGroup view = layoutsById.get(v.getId());
        if (view != null) {
            scrollToChild(v);
            showSelectedState(view);
            switch (v.getId()) {
                case R.id.route_search_tab_vip_layout:
                    RouteSearchTab.routeType = TYPE_VIP;
                    break;
                case R.id.route_search_tab_taxi_layout:
                    RouteSearchTab.routeType = TYPE_TAXI;
                    break;
                case R.id.route_search_tab_car_layout:
                    RouteSearchTab.routeType = TYPE_CAR;
                    break;
                case R.id.route_search_tab_bus_layout:
                    RouteSearchTab.routeType = TYPE_BUS;
                    break;
                case R.id.route_search_tab_foot_layout:
                    RouteSearchTab.routeType = TYPE_WALK;
                    break;
                case R.id.route_search_tab_bike_layout:
                    RouteSearchTab.routeType = TYPE_RIDING;
                    break;
                default:
                    return;
            }
            // Saved on every selection. setSug in RouteSearchController reads it to decide whether
            // to keep suggestion uids.
            RouteSettings.getInstance().setLastVehicleType(routeType);
            selectedTabId = v.getId();
        }
    }

    private void resetSelectedTab() {
        switch (selectedTabId) {
            case R.id.route_search_tab_vip_layout:
                showNormalState(vipLayout);
                break;
            case R.id.route_search_tab_taxi_layout:
                showNormalState(taxiLayout);
                break;
            case R.id.route_search_tab_car_layout:
                showNormalState(carLayout);
                break;
            case R.id.route_search_tab_bus_layout:
                showNormalState(busLayout);
                break;
            case R.id.route_search_tab_foot_layout:
                showNormalState(footLayout);
                break;
            case R.id.route_search_tab_bike_layout:
                showNormalState(bikeLayout);
                break;
        }
    }

    /**
     * 保存当前搜索类型，起终点条件齐全时保存各条件
     *
     * @return 返回是否到达结果页
     */
    private boolean syncRouteTypeState() {
        int errnum = RouteSearchController.getInstance().setupMissingParamAndWriteSearchParam();

        boolean regular = (errnum == 0);
        // 起终点条件不齐全时，10以下的类型不记录
        if (regular && routeType < 10 || routeType >= 10) {
            RouteSettings.getInstance().setPathVehicleType(routeType);
        }
        if (regular && routeType < 10) {
            RouteSettings.getInstance().setGotoVehicleType(routeType);
        }
        return regular;
    }

    private void gotoRoutePage2(int logkey) {
        boolean regular = syncRouteTypeState();
        // Reads the type that selectTab has just written.
        int type = RouteSettings.getInstance().getLastVehicleType();
        boolean needRollBack = RouteNewNaviController.getInstance().gotoRoutePage(AppContextHolder.getContext(), type, regular,
                new Bundle(), buildLogKey(logkey, selectedTabId));
        // A true result from gotoRoutePage switches back to the car tab without navigating again.
        if (needRollBack) {
            // 返回真时切回驾车
            selectRouteType(TYPE_CAR);
        }
    }

    /**
     * 生成tab切换的日志key
     *
     * @param fromType 切换前tab的id
     * @param toType   切换后tab的id
     * @return 日志key
     */
    public String buildLogKey(int fromType, int toType) {
        // Example: car to bus gives map-jiache-gongjiaotab. From the initial -1 the first part is
        // empty, giving map--jiachetab.
        StringBuilder sb = new StringBuilder();
        sb.append("map-");
        sb.append(getTypeKey(fromType)).append("-").append(getTypeKey(toType)).append("tab");
        return sb.toString();
    }

    private String getTypeKey(int toType) {
        // Unknown ids, including -1, map to an empty string.
        String key = "";
        switch (toType) {
            case R.id.route_search_tab_vip_layout:
                key = "zhuanche";
                break;
            case R.id.route_search_tab_taxi_layout:
                key = "taxi";
                break;
            case R.id.route_search_tab_car_layout:
                key = "jiache";
                break;
            case R.id.route_search_tab_bus_layout:
                key = "gongjiao";
                break;
            case R.id.route_search_tab_foot_layout:
                key = "buxing";
                break;
            case R.id.route_search_tab_bike_layout:
                key = "qixing";
                break;
        }
        return key;
    }
}
