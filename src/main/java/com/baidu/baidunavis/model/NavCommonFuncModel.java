package com.baidu.baidunavis.model;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Holds what the navigation bridge shares: the hosting activity, the application context and
 * a few timing marks used by the navigation statistics.
 */
public class NavCommonFuncModel {
    /** Time the user tapped "navigate" on a place page. */
    public static long sPoiToNaviTime1 = 0;
    /** Time the user tapped "navigate" on the route result page. */
    public static long sRoutePageToNaviTime1 = 0;
    /** 1 from the route page, 2 from a place page. */
    public static int sNaviTimeType = 0;
    /** True while an analog (simulated) navigation runs. */
    public static boolean sIsAnologNavi = false;

    private static NavCommonFuncModel sInstance = null;

    public boolean mIsOnRestoreInstanceData = false;
    private WeakReference<Activity> mActivity = null;
    private Context mContext = null;

    private NavCommonFuncModel() {
    }

    public static synchronized NavCommonFuncModel getInstance() {
        if (sInstance == null) {
            sInstance = new NavCommonFuncModel();
        }
        return sInstance;
    }

    public void setActivity(Activity activity) {
        mActivity = activity == null ? null : new WeakReference<Activity>(activity);
        if (activity != null) {
            mContext = activity.getApplicationContext();
        }
    }

    public Activity getActivity() {
        return mActivity == null ? null : mActivity.get();
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        mContext = context == null ? null : context.getApplicationContext();
    }

    /**
     * The cruiser service runs without an activity: only the application context is kept.
     */
    public boolean initParamsForCruiserService(Context context) {
        if (context == null) {
            return false;
        }
        setContext(context);
        return mContext != null;
    }
}
