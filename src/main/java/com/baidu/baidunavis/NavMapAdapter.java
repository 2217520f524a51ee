package com.baidu.baidunavis;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.baidu.baidumaps.base.CarNaviHolder;
import com.baidu.baidumaps.entry.ActivityEntry;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiUrlHandler;
import com.baidu.baidunavis.model.NavCommonFuncModel;
import com.baidu.baidunavis.model.NavGeoPoint;
import com.baidu.baidunavis.model.NavRoutePlanModel;
import com.baidu.baidunavis.model.RouteNode;
import com.baidu.baidunavis.wrapper.LogUtil;
import com.baidu.baidunavis.wrapper.NaviEngineInitListener;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.AccountManager;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.cloudcontrol.CloudControlListener;
import com.baidu.platform.comapi.cloudcontrol.CloudControlManager;
import com.baidu.platform.comapi.map.MapUtils;

import java.io.File;

/**
 * What the navigation side needs from the map program: context, pages, account, storage paths,
 * coordinates, route preference, dialogs and toasts.
 */
public class NavMapAdapter {
    private static final String TAG = "NavMapAdapter";
    private static final String DATA_FOLDER_NAME = "BaiduMap";
    private static final String PREF_NAME = "navi_map_adapter";
    private static final String KEY_LAST_PREFER = "last_prefer_value";
    /** Request code used when navigation asks for permissions. */
    public static final int CAR_NAVI_PERMISSIONS_REQUEST = 3001;

    /** True when the navigation SDK runs its monkey test. */
    public static boolean sMonkey = false;

    private static NavMapAdapter sInstance = null;

    private int mPreferValue = 1;
    private boolean mNeedWakeupMapEngine = false;
    private boolean mIsFetchCarOwnerData = false;

    private NavMapAdapter() {
    }

    public static synchronized NavMapAdapter getInstance() {
        if (sInstance == null) {
            sInstance = new NavMapAdapter();
        }
        return sInstance;
    }

    public static synchronized void destroy() {
        if (sInstance != null) {
            BaiduNaviManager.getInstance().releaseResources();
            sInstance = null;
        }
    }

    /**
     * Called once at start: remembers the host activity and starts the navigation engine.
     */
    public void initNaviEngine(Activity activity) {
        if (activity == null) {
            return;
        }
        NavCommonFuncModel.getInstance().setActivity(activity);
        if (!BaiduNaviManager.sIsBaseEngineInitialized && !BaiduNaviManager.sIsBaseEngineInitial) {
            BaiduNaviManager.getInstance().initBaseEngine(activity, new NaviEngineInitListener() {
                @Override
                public void engineInitStart() {
                }

                @Override
                public void engineInitSuccess() {
                    // the map's road-event report button shows once the engine is up
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            CarNaviHolder.getInstance().showUgcReportButton();
                        }
                    });
                }

                @Override
                public void engineInitFail() {
                }
            });
        }
    }

    /**
     * Copies the program's settings the navigation SDK reads (route preference).
     */
    public static void importSettingToNaviSDK(Activity activity) {
        getInstance().setCalcPrference(getInstance().getPreferValue());
    }

    public Context getContext() {
        Activity activity = NavCommonFuncModel.getInstance().getActivity();
        if (activity != null) {
            return activity;
        }
        Context context = TaskManagerFactory.getTaskManager().getContainerActivity();
        return context != null ? context : AppContextHolder.getContext();
    }

    public void navigateTo(Context context, String pageClassName) {
        navigateTo(context, pageClassName, null);
    }

    public void navigateTo(Context context, String pageClassName, Bundle bundle) {
        if (context == null || pageClassName == null) {
            return;
        }
        TaskManagerFactory.getTaskManager().navigateTo(context, pageClassName, bundle);
    }

    public String getMapFramePageClassName() {
        // Named, not linked: the bridge must not pull the whole main map page into its build.
        return "com.baidu.baidumaps.base.MapFramePage";
    }

    public String getTrackListPageClassName() {
        return "com.baidu.baidumaps.track.page.TrackListPage";
    }

    public String getWebViewURLKey() {
        return "webview_url";
    }

    public String getWebShellFlagKey() {
        return "webshell_flag_key";
    }

    /**
     * Hands a program URL (baidumap://...) to the open-API handler.
     */
    public void parseOpenApi(Activity activity, String url) {
        if (activity == null || url == null) {
            return;
        }
        OpenApiUrlHandler handler = new OpenApiUrlHandler(new ActivityEntry(activity));
        handler.handleUrl(url);
    }

    /**
     * Whether the navigation engine runs and can take requests.
     */
    public boolean isNaviInjectSuccess() {
        return BaiduNaviManager.sIsBaseEngineInitialized;
    }

    public boolean isLogin() {
        return AccountManager.getInstance().isLogin();
    }

    public String getBduss() {
        return AccountManager.getInstance().getBduss();
    }

    public String getUid() {
        return AccountManager.getInstance().getUid();
    }

    public void startLogin(Fragment fragment, boolean needResult, int requestCode) {
        LogUtil.e(TAG, "startLogin: sign-in is not available");
        MToast.show(getContext(), "未登录");
    }

    public int getCarNaviPermissions() {
        return CAR_NAVI_PERMISSIONS_REQUEST;
    }

    public void showMToast(Context context, int resId) {
        MToast.show(context, resId);
    }

    public void showMProgressDialog(FragmentActivity activity, String title, String message,
                                    DialogInterface.OnCancelListener listener) {
        if (activity != null) {
            MProgressDialog.show(activity, title, message, listener);
        }
    }

    public void dismissMProgressDialog() {
        MProgressDialog.dismiss();
    }

    public void showVoiceReStartDialog(Activity activity) {
        if (activity != null) {
            MToast.show(activity, "语音包将在重启后生效");
        }
    }

    public void showVoiceNextRestartWork(Activity activity) {
        if (activity != null) {
            MToast.show(activity, "语音包将在下次启动时生效");
        }
    }

    public void shareNavi(Activity activity, String linkUrl, String imgUrl, String title, String desc) {
        LogUtil.e(TAG, "shareNavi " + linkUrl);
    }

    public boolean regCloudControlListener(String command, CloudControlListener listener) {
        return CloudControlManager.getInstance().addCloudControlListener(command, listener);
    }

    public boolean unRegCloudControlListener(String command, CloudControlListener listener) {
        return CloudControlManager.getInstance().removeCloudControlListener(command, listener);
    }

    /**
     * Converts a map point to a navigation point (longitude/latitude in 1e-6 degrees). The map
     * point is Mercator unless isLonLat says it already is longitude/latitude.
     */
    public NavGeoPoint getGeoPoint(Point point, boolean isLonLat) {
        if (point == null) {
            return null;
        }
        if (isLonLat) {
            return new NavGeoPoint((int) (point.getDoubleX() * 1e6), (int) (point.getDoubleY() * 1e6));
        }
        GeoPoint ll = MapUtils.mc2ll(new GeoPoint(point.getDoubleY(), point.getDoubleX()));
        return new NavGeoPoint((int) (ll.getLongitude() * 1e6), (int) (ll.getLatitude() * 1e6));
    }

    public NavGeoPoint getNavGeoPoint(Point point) {
        return getGeoPoint(point, false);
    }

    public RouteNode getRouteNode(NavGeoPoint geoPoint, String name, String uid) {
        return new RouteNode(geoPoint, name, uid);
    }

    public RouteNode getStartRouteNode() {
        return NavRoutePlanModel.getInstance().getStartRouteNode();
    }

    public RouteNode getEndRouteNode() {
        return NavRoutePlanModel.getInstance().getEndRouteNode();
    }

    public int getRoutePlanPolicy() {
        return NavRoutePlanModel.getInstance().getPreference();
    }

    public int getPreferValue() {
        return mPreferValue;
    }

    public void setPreferValue(int prefer) {
        mPreferValue = prefer;
    }

    /**
     * The map stores car preferences as they are; values below 1 mean the default (1).
     */
    public int mappingPreferValue(int oldPrefer) {
        return oldPrefer < 1 ? 1 : oldPrefer;
    }

    public void onSetLastPreferValue(int prefer) {
        Context context = AppContextHolder.getContext();
        if (context != null) {
            context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
                    .putInt(KEY_LAST_PREFER, prefer).commit();
        }
    }

    public int onGetLastPreferValue() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return mPreferValue;
        }
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getInt(KEY_LAST_PREFER, mPreferValue);
    }

    public void setCalcPrference(int prefer) {
        NavRoutePlanModel.getInstance().setPreference(prefer);
        if (BaiduNaviManager.sIsBaseEngineInitialized) {
            BNRoutePlaner.getInstance().setCalcPrference(prefer);
        }
    }

    public void setIsfetchCarOwnerData(boolean fetched) {
        mIsFetchCarOwnerData = fetched;
    }

    public boolean isFetchCarOwnerData() {
        return mIsFetchCarOwnerData;
    }

    public boolean getBaiduMapTraffic() {
        return MapViewConfig.getInstance().isTraffic();
    }

    public boolean isGpsEnabled() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return false;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public boolean isGPSLocationValid() {
        return isGpsEnabled() && com.baidu.mapframework.location.LocationManager.getInstance().isLocationValid();
    }

    public boolean isExternalStorageEnabled() {
        return StorageSettings.getInstance().isExternalStorageEnabled();
    }

    public String getDataFolderName() {
        return DATA_FOLDER_NAME;
    }

    public String getDataPath() {
        return StorageSettings.getInstance().getCurrentStorage().getDataPath();
    }

    public String getMengMengDaTTSPath() {
        return getDataPath() + File.separator + "bnav" + File.separator + "mmd";
    }

    /**
     * Navigation recovery is offered unless the navigation SDK is in monkey test.
     */
    public boolean isAllowNavRecoveryDialogShow() {
        return !sMonkey;
    }

    public void checkNewVerData(Activity activity) {
        LogUtil.e(TAG, "checkNewVerData");
    }

    /**
     * Puts the map back as the cruiser or navigation found it.
     */
    public void restoreMapData() {
        mNeedWakeupMapEngine = true;
    }

    public boolean isNeedWakeupMapEngine() {
        return mNeedWakeupMapEngine;
    }

    public void onForeground() {
        mNeedWakeupMapEngine = false;
    }

    /**
     * When the program goes to the background during a navigation, the map engine must be woken
     * on return.
     */
    public void onBackground() {
        if (BaiduNaviManager.getInstance().isNaviBegin()) {
            mNeedWakeupMapEngine = true;
        }
        if (BNSettingManager.isShowJavaLog()) {
            LogUtil.e(TAG, "onBackground");
        }
    }
}
