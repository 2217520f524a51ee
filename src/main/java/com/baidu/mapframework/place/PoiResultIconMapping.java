package com.baidu.mapframework.place;

import android.content.Context;

import com.baidu.platform.comapi.AppContextHolder;

import java.util.HashMap;

/**
 * 检索结果模板中的图标编号到本地图片资源的映射。图片资源按名称查找：
 * 普通图标 poi_icon_编号、左上角标 poi_left_icon_编号、购物卡片图标 poi_gouwu_icon_编号；
 * 没有对应资源时为 -1，由调用方改用网络图片
 */
public class PoiResultIconMapping {

    private static final PoiResultIconMapping INSTANCE = new PoiResultIconMapping();

    private final HashMap<String, Integer> cache = new HashMap<String, Integer>();

    public static PoiResultIconMapping getInstance() {
        return INSTANCE;
    }

    public int getIcon(int iconId) {
        return lookup("poi_icon_", iconId);
    }

    public int getLeftIcon(int iconId) {
        return lookup("poi_left_icon_", iconId);
    }

    public int getGouwuViewIcon(int iconId) {
        return lookup("poi_gouwu_icon_", iconId);
    }

    private synchronized int lookup(String prefix, int iconId) {
        if (iconId <= 0) {
            return -1;
        }
        String name = prefix + iconId;
        Integer cached = cache.get(name);
        if (cached != null) {
            return cached;
        }
        int resId = -1;
        Context context = AppContextHolder.getContext();
        if (context != null) {
            int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
            if (id != 0) {
                resId = id;
            }
        }
        cache.put(name, resId);
        return resId;
    }
}
