package com.baidu.baidunavis.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.model.NavCommonFuncModel;
import com.baidu.baidunavis.wrapper.LogUtil;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.util.statistic.userop.UserOPController;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.cloudcontrol.CloudControlListener;

import org.json.JSONObject;

/**
 * Small services the navigation side asks of the program: permissions, the location city,
 * statistics, cloud switches and the navigation event hook.
 */
public class NavCommonFuncController {
    private static final String TAG = "NavCommonFuncController";
    /** Request code of the overlay-permission settings page. */
    public static final int REQUEST_OVERLAY_PERMISSION = 3001;
    public static final int REQUEST_RUNTIME_PERMISSION = 3002;

    private static NavCommonFuncController sInstance = null;

    private boolean mNaviEventRegistered = false;
    private boolean mForegroundService = false;
    private boolean mAutoEnterLightNavi = false;
    private String mVoiceEnter = "setting";
    private JSONObject mCloudConfig = null;

    /** Requests from the navigation SDK to the program. */
    public final BNaviModuleManager.NaviCommonCallBack mNaviCommonCallBack = new BNaviModuleManager.NaviCommonCallBack() {
        @Override
        public void onNaviCommonEvent(int what, int arg, Object obj) {
            LogUtil.e(TAG, "onNaviCommonEvent " + what);
            if (what == 1) {
                BaiduNaviManager.getInstance().notifyNaviBeginChanged(arg);
            }
        }
    };

    private final CloudControlListener mCloudControlListener = new CloudControlListener() {
        @Override
        public void onCloudControlResult(String code, JSONObject result) {
            mCloudConfig = result;
            if (result != null) {
                mAutoEnterLightNavi = result.optInt("auto_light_navi", mAutoEnterLightNavi ? 1 : 0) == 1;
            }
        }
    };

    private NavCommonFuncController() {
    }

    public static synchronized NavCommonFuncController getInstance() {
        if (sInstance == null) {
            sInstance = new NavCommonFuncController();
        }
        return sInstance;
    }

    public CloudControlListener getCloudControlListener() {
        return mCloudControlListener;
    }

    public JSONObject getCloudConfig() {
        return mCloudConfig;
    }

    public boolean getAutoEnterLightNavi() {
        return mAutoEnterLightNavi;
    }

    public void registerNaviEventListener() {
        mNaviEventRegistered = true;
    }

    public void unregisterNaviEventListener() {
        mNaviEventRegistered = false;
    }

    /**
     * Records which page opened the navigation settings (2 car home card, 3 car result card).
     */
    public void addEnterSettingPageOPStat(int from) {
        UserOPController.getInstance().add("2.j", String.valueOf(from), null, null);
    }

    public String getVoiceEnter() {
        return mVoiceEnter;
    }

    public void setVoiceEnter(String enter) {
        mVoiceEnter = enter;
    }

    /**
     * Route errors come with a server offset (10000 + code); the program reads the plain code.
     */
    public int getFormatErrorCode(int errCode) {
        return errCode >= 10000 ? errCode % 10000 : errCode;
    }

    public int getLocationCityId() {
        LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
        if (locData == null || locData.cityCode == null) {
            return 0;
        }
        try {
            return Integer.parseInt(locData.cityCode.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean hasOverlayPermission() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return Settings.canDrawOverlays(context);
    }

    /**
     * Opens the overlay-permission settings page, or asks for a runtime permission.
     */
    public void requestPermission(String permission) {
        Activity activity = NavCommonFuncModel.getInstance().getActivity();
        if (activity == null || permission == null) {
            return;
        }
        if (Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(permission)) {
            Intent intent = new Intent(permission, Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, REQUEST_OVERLAY_PERMISSION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{permission}, REQUEST_RUNTIME_PERMISSION);
        }
    }

    public void startForegroundService(Context context) {
        mForegroundService = true;
    }

    public void stopForegroundService(Context context) {
        mForegroundService = false;
    }

    public boolean isForegroundServiceOn() {
        return mForegroundService;
    }
}
