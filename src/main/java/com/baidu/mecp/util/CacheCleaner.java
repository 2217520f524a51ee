package com.baidu.mecp.util;

import com.baidu.mapframework.location.LocationManager;
import com.baidu.mecp.business.impl.common.observer.SearchObserver;

/**
 * 清理上一次请求留下的搜索状态；取得定位与存储权限后开始定位
 */
public class CacheCleaner {
    private static final CacheCleaner INSTANCE = new CacheCleaner();

    public static CacheCleaner getInstance() {
        return INSTANCE;
    }

    public void clear() {
        SearchObserver observer = SearchObserver.getInstance();
        observer.setBusiness(null);
        observer.setResultHandler(null);
        observer.setPoiCallback(null);
    }

    public void onPermissionsGranted() {
        LocationManager.getInstance().startLoc();
    }
}
