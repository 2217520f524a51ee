/*
 * Singleton that gathers device, network, account, saved-address, location and Wi-Fi details into
 * one JSON string and hands it to NetStatusManager to send. It becomes ready on the first
 * CityEvent or three seconds after an early requestUpload. Both of those paths go through a
 * ten-minute throttle, while startUpload sends at once when ready. Each upload adds a
 * ConnectionSyncListener to NetStatusManager, builds the JSON on a background thread, then posts
 * setPayload and send together.
 */
package com.baidu.baidumaps.userinfo2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.common.event.CityEvent;
import com.baidu.baidumaps.common.util.WifiScanner;
import com.baidu.baidumaps.ugc.commonplace.ShortcutManager2;
import com.baidu.mapframework.cache.DiskCache;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.basic.SafeRunnable;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.location.CoordinateUtil;
import com.baidu.platform.comapi.netstatus.NetStatusManager;
import com.baidu.platform.comapi.util.BMEventBus;
import com.baidu.platform.comapi.util.JsonBuilder;
import com.baidu.platform.comapi.util.LogUtil;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comapi.util.ThreadUtil;
import com.baidu.sapi2.SapiSafeFacade;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 负责用户信息的上传，其中包含：设备信息、网络、账号、定位、城市id、wifi列表等
 */
public class UserInfoSyncManager implements BMEventBus.OnEvent {
    /**
     * Used only to append the Wi-Fi list to the upload JSON.
     */
    private final WifiScanner deviceInfo = new WifiScanner();
    /**
     * 10 * 60 * 1000 = 600000 ms, compared against an elapsedRealtime difference.
     */
    private static final double UPLOAD_INTERVAL_MS = 10 * 60 * 1000;

    /**
     * Set by the first CityEvent or by the delayed check in requestUpload, and never set back to
     * false.
     */
    private boolean ready = false;
    /**
     * elapsedRealtime of the last throttled upload. It starts at 0, which lets the first check pass
     * at once.
     */
    private long lastUploadTime;
    /**
     * Created lazily before the first doUpload and then reused, so the same instance is added to
     * NetStatusManager on every upload.
     */
    private ConnectionSyncListener listener;

    /**
     * Registering in the constructor means the singleton listens for CityEvent from the first
     * getInstance call.
     */
    private UserInfoSyncManager() {
        BMEventBus.getInstance().regist(this, CityEvent.class);
    }

    public static UserInfoSyncManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final UserInfoSyncManager INSTANCE = new UserInfoSyncManager();
    }

    @Override
    public void onEvent(Object o) {
        // Any CityEvent marks the manager ready and tries a throttled upload; other event types
        // are ignored.
        if (o instanceof CityEvent) {
            ready = true;
            uploadIfDue();
        }
    }

    /**
     * 未就绪时延迟3秒再检查上传
     */
    public synchronized void requestUpload() {
        // Before ready, each call schedules its own throttled check 3000 ms later, and that check
        // sets ready whether or not a CityEvent came.
        if (!ready) {
            ThreadUtil.postDelayed(new SafeRunnable() {
                @Override
                public void safeRun() {
                    uploadIfDue();
                    ready = true;
                }
            }, 3000);
        } else {
            uploadIfDue();
        }
    }

    /*
    * 已就绪时立即上传
    * */
    public synchronized void startUpload() {
        // Skips the ten-minute throttle, leaves lastUploadTime unchanged, and does nothing before
        // ready.
        if (ready) {
            if (listener == null) {
                listener = new ConnectionSyncListener();
            }
            doUpload();
        }
    }


    private void uploadIfDue() {

        if (listener == null) {
            listener = new ConnectionSyncListener();
        }

        double interval = UPLOAD_INTERVAL_MS;
        // Example: last upload at 1000000 ms; at 1500000 the gap is 500000, not above 600000, so
        // nothing is sent; at 1700000 the gap is 700000 and an upload starts. The time is stored
        // before sending, so a failed send still counts.
        if (lastUploadTime == 0 || SystemClock.elapsedRealtime() - lastUploadTime > interval) {
            lastUploadTime = SystemClock.elapsedRealtime();
            doUpload();
        }
    }



    /**
     * The listener is added before the background build starts. setPayload and send run in one
     * posted task, so the payload just set is the one sent.
     */
    private void doUpload() {
        NetStatusManager.getInstance().addListener(listener);
        ThreadUtil.postBackground(new Runnable() {
            @Override
            public void run() {
                final String json = buildUserInfoJson();
                ThreadUtil.post(new SafeRunnable() {
                    @Override public void safeRun() {
                        NetStatusManager.getInstance().setPayload(json);
                        NetStatusManager.getInstance().send();
                    }
                });
            }
        });
    }

    /**
     * 构造上传的用户信息json
     */
    private String buildUserInfoJson() {
        // Builds one flat JSON object in which every value, numbers and tuples included, is
        // written with putStringValue.
        JsonBuilder jsonBuilder = new JsonBuilder();

        SysOSAPIv2 osapIv2 = SysOSAPIv2.getInstance();
        jsonBuilder.object();

        jsonBuilder.putStringValue("ap", "map");
        jsonBuilder.putStringValue("rom", "");
        jsonBuilder.putStringValue("mb", osapIv2.getPhoneType());
        jsonBuilder.putStringValue("channel", osapIv2.getChannel());
        jsonBuilder.putStringValue("cpu", osapIv2.getCPUProcessor());
        // If UTF-8 encoding throws, the empty default is sent as mac.
        String macStr = "";
        try {
            macStr = URLEncoder.encode(osapIv2.getSecureMacString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        jsonBuilder.putStringValue("mac", macStr);

        jsonBuilder.putStringValue("dpi", "("
                + String.valueOf(osapIv2.getDensityDpi()) + ","
                + String.valueOf(osapIv2.getDensityDpi()) + ")");
        jsonBuilder.putStringValue(
                "screen",
                "("
                        + String.valueOf(osapIv2.getScreenWidth())
                        + ","
                        + String.valueOf(osapIv2.getScreenHeight())
                + ")");
        jsonBuilder.putStringValue("glr", osapIv2.getGLRenderer());
        jsonBuilder.putStringValue("glv", osapIv2.getGLVersion());

        jsonBuilder.putStringValue("os", osapIv2.getOSVersion());
        jsonBuilder.putStringValue("sv", osapIv2.getVersionName());
        jsonBuilder.putStringValue("cuid", osapIv2.getCuid());
        jsonBuilder.putStringValue("cver", "1.2.0");
        jsonBuilder.putStringValue("ver", "3");
        jsonBuilder.putStringValue("net", osapIv2.getNetType());
        jsonBuilder.putStringValue("resid", osapIv2.getResID());

        // The account credential is added only when non-empty, so a logged-out user's JSON has no
        // bduss key.
        String bduss = AccountManager2.getInstance().getBduss();
        if (!TextUtils.isEmpty(bduss)) {
            jsonBuilder.putStringValue("bduss", bduss);
        }

        // address
        String addressNameHome = ShortcutManager2.getInstance().getHomeAddress().name;
        String addressGeoHome = ShortcutManager2.getInstance().getHomeAddress().geo;
        String addressNameCompany = ShortcutManager2.getInstance().getCompanyAddress().name;
        String addressGeoCompany = ShortcutManager2.getInstance().getCompanyAddress().geo;
        // An address is written only when its geo string is non-null. If that string does not
        // parse to a Point, x and y stay 0, giving "(name,0,0)".
        if (addressGeoHome != null) {
            Point point = CoordinateUtil.geoStringToPoint(addressGeoHome);
            int x = 0;
            int y = 0;
            if (point != null) {
                x = point.getIntX();
                y = point.getIntY();
            }
            jsonBuilder.putStringValue("loc_h", "(" + addressNameHome + "," + x + "," + y + ")");
        }
        if (addressGeoCompany != null) {
            Point point = CoordinateUtil.geoStringToPoint(addressGeoCompany);
            int x = 0;
            int y = 0;
            if (point != null) {
                x = point.getIntX();
                y = point.getIntY();
            }
            jsonBuilder.putStringValue("loc_c", "(" + addressNameCompany + "," + x + "," + y + ")");

        }

        jsonBuilder.putStringValue("city_id", String.valueOf(GlobalConfig.getInstance().getLastLocationCityCode()));

        // If the pb_nlp file is missing from the .bmes cache directory, the stored NLP version is
        // cleared first, so nlpver goes out empty.
        String fileName = "pb_nlp";
        File mCacheDir = DiskCache.getCacheDirectory(AppContextHolder.getContext(), ".bmes");
        String cacheFile = DiskCache.buildFileName(mCacheDir, fileName);
        if (!TextUtils.isEmpty(cacheFile)) {
            File file = new File(cacheFile);
            if (file != null) {
                if (!file.exists()) {
                    GlobalConfig.getInstance().setNlpVer("");
                }
            }
        }
        jsonBuilder.putStringValue("nlpver", GlobalConfig.getInstance().getNlpVer());
        jsonBuilder.putStringValue("msdk_ver", GlobalConfig.getInstance().getMsdkVer());
        LogUtil.log("dev_user", "msdk_ver: " + GlobalConfig.getInstance().getMsdkVer());

        // Only a valid location is sent. Longitude and latitude are cast to int, dropping
        // fractions, so 12958160.7 and 4825892.3 become "12958160,4825892" before enCrypt with
        // "sinan" as its second argument.
        if (LocationManager.getInstance().isLocationValid()) {
            LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
            String sinanStr = (int) locData.longitude + "," + (int)locData.latitude;
            sinanStr = SysOSAPIv2.getInstance().enCrypt(sinanStr, "sinan");
            jsonBuilder.putStringValue("sinan", sinanStr);
        }

        Context context = BaiduMapApplication.getInstance().getApplicationContext();
        // 6.0以后，扫描wifi列表需要权限
        if (Build.VERSION.SDK_INT >= 23) {
            if (context.checkSelfPermission("android.permission.ACCESS_WIFI_STATE") == PackageManager.PERMISSION_GRANTED
                    && context.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED
                    && context.checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                deviceInfo.putWifiList(jsonBuilder);
            }
        } else if (Build.VERSION.SDK_INT < 23) {
            deviceInfo.putWifiList(jsonBuilder);
        }

        // zid falls back to an empty string when no SapiSafeFacade is available.
        SapiSafeFacade sapiSafeFacade = AccountManager2.getInstance().getSapiSafeFacade();
        String currentZid = sapiSafeFacade != null ? sapiSafeFacade.getCurrentZid() : "";
        jsonBuilder.putStringValue("zid", currentZid);
        jsonBuilder.endObject();
        // 参数中含有账号凭证，日志中只记录长度
        LogUtil.log("UserInfo Params length:" + jsonBuilder.toString().length());
        return jsonBuilder.toString();
    }
}
