package com.baidu.baiduwalknavi.streetscape;

import android.content.Context;
import android.os.Bundle;

import com.baidu.baiduwalknavi.navigation.WalkNaviManager;

/**
 * Street-view pictures of the steps of a walk/bike route shown on the route detail list.
 */
public class StreetScapeHelper {
    private static StreetScapeHelper sInstance = null;
    private boolean mEnabled = false;
    private int mRequestedIndex = -1;

    public static synchronized StreetScapeHelper getInstance() {
        if (sInstance == null) {
            sInstance = new StreetScapeHelper();
        }
        return sInstance;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    /**
     * Asks for the street view of route step index. Returns true when it can be opened at once;
     * otherwise a StreetScapeIDEvent follows when it arrives.
     */
    public boolean requestStreetScape(int index) {
        if (!mEnabled) {
            return false;
        }
        mRequestedIndex = index;
        return WalkNaviManager.getInstance().enterStreetScapeView(index);
    }

    public Bundle getStreetScapeBundle() {
        return WalkNaviManager.getInstance().getStreetScapeArguments();
    }

    public static void openStreetScape(Context context, Bundle bundle) {
        WalkNaviManager.startStreetScapePage(context, bundle);
    }
}
