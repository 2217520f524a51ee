package com.baidu.baiduwalknavi.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.baiduwalknavi.operate.WnWebShellActivity;
import com.baidu.platform.comapi.util.LogUtil2;

/**
 * The walk/bike route as the map shows it outside navigation: whether it is drawn, the street
 * views of its steps (panorama layer), and the pages it opens (campaign page, street view).
 */
public class WalkNaviManager {
    private static final String TAG = "WalkNaviManager";
    private static WalkNaviManager sInstance = null;

    private boolean mShown = true;
    private boolean mRendered = false;
    private boolean mNotifyRegistered = false;
    private int mPanoLayerId = 0;
    private int mStreetScapeIndex = -1;
    private Bundle mStreetScapeArguments = null;
    private int mRefreshCount = 0;

    public static synchronized WalkNaviManager getInstance() {
        if (sInstance == null) {
            sInstance = new WalkNaviManager();
        }
        return sInstance;
    }

    /** Opens the campaign web page named in bundle ("url"). */
    public static void openOperatePage(Activity activity, Bundle bundle) {
        if (activity == null || bundle == null) {
            return;
        }
        Intent intent = new Intent(activity, WnWebShellActivity.class);
        intent.putExtra(WnWebShellActivity.URL_KEY, bundle.getString("url"));
        activity.startActivity(intent);
    }

    /** Opens the street-view page of bundle; the street-view viewer is not part of this build. */
    public static void startStreetScapePage(Context context, Bundle bundle) {
        if (context == null || bundle == null) {
            return;
        }
        LogUtil2.e(TAG, "street view page requested: " + bundle);
    }

    public void setIsRendered(boolean rendered) {
        mRendered = rendered;
    }

    /**
     * Asks for the street view of route segment index. Returns true when its arguments are at
     * hand (then getStreetScapeArguments gives them).
     */
    public boolean enterStreetScapeView(int index) {
        mStreetScapeIndex = index;
        if (mStreetScapeArguments != null && mStreetScapeArguments.getInt("index", -1) == index) {
            return true;
        }
        mStreetScapeArguments = null;
        return false;
    }

    public Bundle getStreetScapeArguments() {
        return mStreetScapeArguments;
    }

    public void registerNotify() {
        mNotifyRegistered = true;
    }

    public void unregisterNotify() {
        mNotifyRegistered = false;
    }

    public void hide() {
        mShown = false;
    }

    public void show() {
        mShown = true;
    }

    public boolean isShown() {
        return mShown;
    }

    public void refresh() {
        mRefreshCount++;
    }

    public void release() {
        mStreetScapeArguments = null;
        mStreetScapeIndex = -1;
        mPanoLayerId = 0;
    }

    public void resetWalkRoute() {
        mStreetScapeArguments = null;
        mStreetScapeIndex = -1;
    }

    public void resetBikeRoute() {
        resetWalkRoute();
    }

    public void setPanoLayerId(int layerId) {
        mPanoLayerId = layerId;
    }

    /**
     * Fills bundle with the panorama route around (centerX, centerY) on layer layerId. Returns
     * false when no panorama layer is set.
     */
    public boolean getCurPanoramaRoute(int layerId, int centerX, int centerY, int radius, Bundle bundle) {
        if (mPanoLayerId == 0 || layerId != mPanoLayerId || bundle == null) {
            return false;
        }
        bundle.putInt("layerid", layerId);
        bundle.putInt("centerx", centerX);
        bundle.putInt("centery", centerY);
        bundle.putInt("radius", radius);
        return true;
    }
}
