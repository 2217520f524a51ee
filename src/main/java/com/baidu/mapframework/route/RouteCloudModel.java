/*
 * Reads the cloud-control JSON for the COM_ID component and stores the per-tab enable flags and
 * tab name in RouteSettings. It then builds the route top-bar entries from those stored flags.
 * Parsing runs on the single-thread executor. It starts when a ComCloudGetEvent arrives, after
 * registComCloudResult, or lazily from parseRouteCloud and support while cloudParsed is still
 * false. Readers query RouteSettings at once, so a call that starts a parse sees the values stored
 * before that parse ends.
 */
package com.baidu.mapframework.route;

import android.text.TextUtils;
import android.util.SparseArray;

import com.baidu.baidumaps.route.util.RouteSettings;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component2.message.ComCloudGetEvent;
import com.baidu.platform.basic.BMExecutorsManager;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.LogUtil2;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RouteCloudModel implements BMEventBus.OnEvent {

    private static RouteCloudModel instance;
    public static final String UBER_KEY = "uberSupportCity";
    private HashMap<String, JSONArray> routeCache = new HashMap<>();

    public static final String COM_ID = "map.android.baidu.rentcar";
    /**
     * Creates the shared instance on its first call.
     */
    public static RouteCloudModel getInstance() {
        if (instance == null) {
            instance = new RouteCloudModel();
        }
        return instance;
    }

    public void registComCloudResult() {
        BMEventBus.getInstance().regist(getInstance(), ComCloudGetEvent.class);
    }

    /**
     * Set only after all four settings are stored. It stays false on empty content or any parse
     * exception, so the lazy callers keep scheduling another parse.
     */
    private boolean cloudParsed = false;
    public void updateRentCarData() {
        String content = ComponentManager.getComponentManager().getComponentCloudControlContent(COM_ID);
        if (!TextUtils.isEmpty(content)) {
            JSONObject jsonObject;
            try {
                // Only the first array element is read. The expected shape is
                // [{"limit":{"tabName":...,"vipcar":{"enable":n},"taxi":{...},"express":{...}}}].
                // A missing limit object or an empty array throws, and the exception is logged
                // below.
                jsonObject = new JSONArray(content).getJSONObject(0);
                JSONObject limit = jsonObject.getJSONObject("limit");
                if(limit != null) {

                    String tabName = limit.optString("tabName");
                    if(!TextUtils.isEmpty(tabName)) {
                        RouteSettings.getInstance().setRentCarTabName(tabName);
                    }

                    JSONObject rentCar = limit.optJSONObject("vipcar");
                    // A missing block stores 0, which turns that tab off rather than leaving the
                    // earlier value.
                    int rentCarCon = 0;
                    if(rentCar != null) {
                        rentCarCon = rentCar.optInt("enable");
                    }
                    RouteSettings.getInstance().setRentCarTabEnable(rentCarCon);

                    JSONObject taxi = limit.optJSONObject("taxi");
                    int taxiCon = 0;
                    if(taxi != null) {
                        taxiCon = taxi.optInt("enable");
                    }
                    RouteSettings.getInstance().setTaxiTabEnable(taxiCon);

                    JSONObject express = limit.optJSONObject("express");
                    int expressCon = 0;
                    if(express != null) {
                        expressCon = express.optInt("enable");
                    }
                    RouteSettings.getInstance().setExpressTabEnable(expressCon);
                    cloudParsed = true;
                }
            } catch (Exception e) {
                LogUtil2.b(e.getMessage());
            }
        }
    }

    public boolean supportExpress() {
        int support = RouteSettings.getInstance().getExpressTabEnable();
        // Accepts any positive value, while expressCarEnable needs exactly 1. For example, a
        // stored 2 makes this true but expressCarEnable false.
        return (support > 0);
    }

    public void parseRouteCloud() {
        if(!cloudParsed) {
            BMExecutorsManager.SINGLE_EXECUTOR_SERVICE.execute(new Runnable() {
                @Override
                public void run() {
                    updateRentCarData();
                }
            });
        }
    }

    /**
     * Keys 11 and 13 are the tab slots. For example, rent-car 1 and express 1 put "专快车" at 11;
     * express alone gives "快车"; with both off, key 11 is absent.
     */
    public SparseArray<String> getRouteTopBarConfig() {
        parseRouteCloud();

        SparseArray<String> routeResult = new SparseArray<>();
        fillRentCarTab(routeResult);
        if (taxiTabEnable()) {
            routeResult.put(13, "出租车");
        }
        return routeResult;
    }

    private void fillRentCarTab(SparseArray<String> routeResult) {
        String carExpress = "";
        if (rentCarTabEnable()) {
            carExpress = "专";
        }
        if (expressCarEnable()) {
            carExpress += "快";
        }
        if(!TextUtils.isEmpty(carExpress)) {
            routeResult.put(11, carExpress + "车");
        }
    }

    public boolean taxiTabEnable() {
        int supportTaxi = RouteSettings.getInstance().getTaxiTabEnable();
        return (supportTaxi == 1);
    }

    public boolean rentCarTabEnable() {
        int support = RouteSettings.getInstance().getRentCarTabEnable();
        return (support == 1);
    }

    public boolean expressCarEnable() {
        int support = RouteSettings.getInstance().getExpressTabEnable();
        return (support == 1);
    }

    @Override
    public void onEvent(Object event) {
        // Re-parses even when cloudParsed is already true, so new cloud content replaces the
        // stored flags. The sticky event is removed so it is not delivered again.
        if (event instanceof ComCloudGetEvent) {
            BMExecutorsManager.SINGLE_EXECUTOR_SERVICE.execute(new Runnable() {
                @Override
                public void run() {
                    updateRentCarData();
                }
            });
            BMEventBus.getInstance().removeStickyEvent(event);
        }
    }

    public boolean support(String rentCarString, int type) {
        // The flag is read before any parse is scheduled, so the result reflects the values stored
        // before this call.
        int support = RouteSettings.getInstance().getExpressTabEnable();

        if(!cloudParsed) {
            BMExecutorsManager.SINGLE_EXECUTOR_SERVICE.execute(new Runnable() {
                @Override
                public void run() {
                    updateRentCarData();
                }
            });
        }
        return (support > 0);

    }
}
