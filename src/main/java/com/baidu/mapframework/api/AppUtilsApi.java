package com.baidu.mapframework.api;

import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.util.NetworkUtil;

/**
 * Device helpers for components.
 */
public class AppUtilsApi {
    private static final AppUtilsApi INSTANCE = new AppUtilsApi();

    private AppUtilsApi() {
    }

    public static AppUtilsApi getInstance() {
        return INSTANCE;
    }

    public boolean isNetworkAvailable() {
        return NetworkUtil.isNetworkAvailable(AppContextHolder.getContext());
    }
}
