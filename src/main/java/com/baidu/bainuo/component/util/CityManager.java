package com.baidu.bainuo.component.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.bainuo.component.config.CityInfo2;
import com.baidu.bainuo.component.config.EnvironmentService;
import com.baidu.bainuo.component.service.ServiceManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * 地图城市与团购城市的对应。对应表来自组件配置的 "cityMap" 项：{地图城市代码: 团购城市代码}；
 * 查不到时视为没有对应的团购城市
 */
public class CityManager {
    private static final String KEY_CITY_MAP = "cityMap";

    public interface CityCallback {
        void onCitySelected(String cityCode);
    }

    public interface ConvertCallback {
        void onConverted(CityInfo2 info);
    }

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static String mapCode(String mapCityCode) {
        if (TextUtils.isEmpty(mapCityCode)) {
            return null;
        }
        EnvironmentService config = ServiceManager.getInstance().getCompConfig();
        JsonObject map = config == null ? null : config.getJsonObject(KEY_CITY_MAP);
        if (map == null) {
            return null;
        }
        JsonElement e = map.get(mapCityCode);
        try {
            return e == null || e.isJsonNull() ? null : e.getAsString();
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * 把地图城市换成团购城市；没有对应城市时返回null
     */
    public static CityInfo2 toNuomiCity(CityInfo2 info) {
        if (info == null) {
            return null;
        }
        String cityCode = mapCode(info.getCityCode());
        String selectCode = mapCode(info.getSelectCityCode());
        if (cityCode == null && selectCode == null) {
            return null;
        }
        CityInfo2 result = info.copy();
        if (cityCode != null) {
            result.setCityCode(cityCode);
        }
        if (selectCode != null) {
            result.setSelectCityCode(selectCode);
        }
        result.setCityType(CityInfo2.CityType.BaiNuo);
        return result;
    }

    public static void toNuomiCityAsync(final CityInfo2 info, final ConvertCallback callback) {
        final CityInfo2 result = toNuomiCity(info);
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onConverted(result);
                }
            });
        }
    }

    /**
     * 把地图城市代码换成团购城市代码，查不到时回调null
     */
    public static void remapCityCode(final String mapCityCode, final CityCallback callback) {
        final String code = mapCode(mapCityCode);
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onCitySelected(code);
                }
            });
        }
    }
}
