package com.baidu.baidumaps.base.localmap;

/**
 * Texts of the offline map notices on the home map.
 */
public class LocalMapTipsProvider {

    private LocalMapTipsProvider() {
    }

    /** "N个城市的离线地图有更新", or "" when nothing waits to be updated. */
    public static String getUpdateTips() {
        int count = LocalMapManager2.getInstance().getUpdateCount();
        return count > 0 ? count + "个城市的离线地图有更新" : "";
    }
}
