/*
 * Builds the common query parameters that the MApi layer attaches to requests: fixed platform
 * tags, device and app details from AppEnvironment, city and location from the component config,
 * the login token, network info and optional wifi data, then any process-wide extra pairs. Both
 * create overloads build a new list on each call, and the request argument is ignored.
 * excludeParams and signParamKey give the request layer a list of excluded parameter names and the
 * name of the signature field.
 */
package com.baidu.bainuo.component.service;

import android.text.TextUtils;

import com.baidu.bainuo.component.config.CityInfo2;
import com.baidu.bainuo.component.config.UserInfo;
import com.baidu.bainuo.component.environment.AppEnvironment;
import com.baidu.bainuo.component.util.WifiInfo2;
import com.baidu.tuan.core.dataservice.http.NetworkInfoHelper;
import com.baidu.tuan.core.dataservice.mapi.BasicParamsCreator;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.util.Log;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public final class CommonParamsCreator implements BasicParamsCreator {
    /**
     * Shared by every instance. It is set through setExtraParams and read on each create, so a
     * change affects all later calls. Keys and values are cast to String when they are read.
     */
    private static Map extraParams;
    /**
     * Built from the application context at construction, so AppEnvironment must already hold that
     * context when this class is instantiated.
     */
    private NetworkInfoHelper networkHelper = new NetworkInfoHelper(AppEnvironment.getApplicationContext());

    @Override
    public final List<NameValuePair> create() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("appid", "android"));
        params.add(new BasicNameValuePair("tn", "android"));
        params.add(new BasicNameValuePair("terminal_type", "android"));
        params.add(new BasicNameValuePair("device", AppEnvironment.getDeviceModel()));
        params.add(new BasicNameValuePair("channel", AppEnvironment.getUserAgent()));
        params.add(new BasicNameValuePair("v", AppEnvironment.getAppVersion()));
        params.add(new BasicNameValuePair("os", AppEnvironment.getSdkVersion()));
        params.add(new BasicNameValuePair("sdkversion", "1.5.0"));
        CityInfo2 cityInfo =  ServiceManager.getInstance().getCompConfig().getCityInfo();
        // A city is usable when it has either a located or a selected city. The selected code
        // wins, and the located code is used only when no city is selected: located with nothing
        // selected gives getCityCode().
        if (cityInfo != null && (!cityInfo.isLocationEmpty() || !cityInfo.isSelectCityEmpty())) {
            params.add(new BasicNameValuePair("cityid", cityInfo.isSelectCityEmpty() ? cityInfo.getCityCode() : cityInfo.getSelectCityCode()));
        } else {
            // Falls back to the config's stored "selectedCityCode" when there is no city info or
            // both of its parts are empty.
            params.add(new BasicNameValuePair("cityid", ServiceManager.getInstance().getCompConfig().getString(
                    "selectedCityCode")));
        }
        if (cityInfo != null) {
            params.add(new BasicNameValuePair("location", String.valueOf(cityInfo
                    .getLatitude()) + "," + cityInfo.getLongitude()));
        } else {
            // Without city info the location is sent as latitude 0 and longitude 0.
            params.add(new BasicNameValuePair("location", "0,0"));
        }
        params.add(new BasicNameValuePair("cuid", AppEnvironment.getFallbackId()));
        params.add(new BasicNameValuePair("uuid", AppEnvironment.getDeviceId()));
        UserInfo userInfo = ServiceManager.getInstance().getCompConfig().getUserInfo();
        // getUserInfo is read without a null check, so the config must supply a user info here.
        // bduss is sent only for a logged-in user.
        if (userInfo.isLogin) {
            params.add(new BasicNameValuePair("bduss", userInfo.bduss));
        }
        params.add(new BasicNameValuePair("timestamp", String.valueOf(System
                .currentTimeMillis())));
        params.add(new BasicNameValuePair("swidth", String.valueOf(AppEnvironment
                .getScreenWidth())));
        params.add(new BasicNameValuePair("sheight", String.valueOf(AppEnvironment
                .getScreenHeight())));
        params.add(new BasicNameValuePair("net", networkHelper.getNetworkInfo()));
        params.add(new BasicNameValuePair("appkey", AppEnvironment.getHostId()));
        params.add(new BasicNameValuePair("packname", AppEnvironment.getAppPackage()));
        params.add(new BasicNameValuePair("platform", "android"));
        String cid = AppEnvironment.getCityId();
        // tsmcid is left out for a null or empty city id rather than sent blank.
        if (!TextUtils.isEmpty(cid)) {
            params.add(new BasicNameValuePair("tsmcid", cid));
        }

        // 添加Wifi参数
        boolean addWifi = false;
        try {
            JsonObject wificonf = ServiceManager.getInstance().getCompConfig().getJsonObject("wificonf");
            if (wificonf != null) {
                // Only an addWifiPublic value of 1 turns wifi on. A missing key makes
                // getAsJsonPrimitive return null, and that or a non-numeric value throws here; the
                // catch below then leaves addWifi false.
                int param = wificonf.getAsJsonPrimitive("addWifiPublic")
                        .getAsInt();
                addWifi = param == 1;
            }
        } catch (Exception e) {
            Log.d("CompParamsCreator", "addWifiPublic get fail");
        }
        if (addWifi) {
            JSONObject wifiObj = WifiInfo2.getWifiInfo();
            try {
                // Both lookups share one catch, so if the second one fails, wifi is added without
                // wifi_conn.
                params.add(new BasicNameValuePair("wifi", wifiObj.get("wifi").toString()));
                params.add(new BasicNameValuePair("wifi_conn", wifiObj.get("wifi_conn").toString()));
            } catch (Exception e) {
                Log.d("CompParamsCreator", "wifi or wifi_conn is null");
            }
        }

        // 加入额外的参数
        if (extraParams != null && extraParams.size() > 0) {
            Set<Map.Entry> entries = extraParams.entrySet();
            for (Map.Entry entry : entries) {
                // Extra pairs are appended after the built-in ones with no deduplication, so a
                // "cityid" key in extraParams appears twice in the list. Entries that are not
                // Strings throw ClassCastException.
                params.add(new BasicNameValuePair((String) entry.getKey(), (String) entry.getValue()));
            }
        }

        return params;
    }

    @Override
    public final List<NameValuePair> create(MApiRequest request) {
        // The request is not consulted, so every request gets the same set of parameters.
        return create();
    }

    public static void setExtraParams(Map extraParams) {
        CommonParamsCreator.extraParams = extraParams;
    }

    @Override
    public final List<String> excludeParams() {
        List<String> list = new ArrayList<String>();
        // Among these names, timestamp, location, net, wifi and wifi_conn match pairs that create
        // adds and whose values change from call to call.
        list.add("sign");
        list.add("timestamp");
        list.add("s");
        list.add("location");
        list.add("net");
        list.add("locate_city_id");
        list.add("wifi_conn");
        list.add("wifi");
        return list;
    }

    @Override
    public final String signParamKey(MApiRequest request) {
        // The signature parameter is always named "sign", whatever the request.
        return "sign";
    }
}
