/*
 * Reacts to cloud-control pushes under the forceTheme key by deciding whether a server-chosen skin
 * should be forced, downloading and unzipping its package when needed, and recording the choice in
 * MapSettings. onCloudControlResult parses the JSON into the public fields on a background
 * executor. It then either clears the forced skin or goes through downloadSkin to applySkin, which
 * stores the id, path and date range. isWithinDateRange and applyForceSkin read only those stored
 * settings, so they act on whatever the last applySkin wrote. register must be called before any
 * push is received.
 */
package com.baidu.baidumaps.skinmanager.cloud;

import android.text.TextUtils;

import com.baidu.baidumaps.skinmanager.download.SkinDownloader;
import com.baidu.mapframework.common.cloud.CloudController;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpResponseHandler;
import com.baidu.mapframework.commonlib.asynchttp.SyncHttpClient;
import com.baidu.platform.basic.BMExecutorsManager;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.cloudcontrol.CloudControlListener;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.settings.MapSettings;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云控换肤/皮肤下载apply
 */
public class CloudSkinOperate implements CloudControlListener {
    public int enabled; //皮肤操作开关. 1.开启, 0. 关闭
    public int themeId; //皮肤id号
    public int modeId; //皮肤模式
    public String zipUrl; //皮肤包下载链接
    public long startDate; //开始时间
    public long endDate; //结束时间

    private static final String KEY_FORCE_THEME = "forceTheme";
    private static final String KEY_ENABLE = "enable";
    private static final String KEY_THEME_ID = "themeId";
    private static final String KEY_MODE_ID = "modeId";
    private static final String KEY_ZIP_URL = "zipUrl";
    private static final String KEY_START_DATE = "startDate";
    private static final String KEY_END_DATE = "endDate";
    /**
     * Fixed location of the downloaded package; each download overwrites it before unzipping.
     */
    private static final String SKIN_ZIP_PATH = SysOSAPIv2.getInstance().getOutputDirPath() + "/MapApp/MapAppSkinOperate.zip";

    private static CloudSkinOperate instance;

    private CloudSkinOperate() {

    }

    /**
     * Created on the first call and reused afterwards.
     */
    public static CloudSkinOperate getInstance() {
        if (instance == null) {
            instance = new CloudSkinOperate();
        }
        return instance;
    }

    public void register() {
        CloudController.getInstance().registerListener(KEY_FORCE_THEME, this);
    }

    public void unregister() {
        CloudController.getInstance().unregisterListener(KEY_FORCE_THEME, this);
    }

    @Override
    public void onCloudControlResult(String key, final JSONObject content) {
        // Only a forceTheme result is saved, but the parse task below runs for any non-empty key
        // that has content.
        if (!TextUtils.isEmpty(key) && content != null) {
            if (KEY_FORCE_THEME.equals(key)) {
                CloudController.getInstance().saveJson(key, content);
            }

            BMExecutorsManager.SCHEDULED_EXECUTOR_SERVICE.execute(new Runnable() {
                @Override
                public void run() {
                    // Parsing stops at the first missing or mistyped key, so that field and all
                    // the ones after it keep whatever the previous push set.
                    try {
                        enabled = content.getInt(KEY_ENABLE);
                        themeId = content.getInt(KEY_THEME_ID);
                        modeId = content.getInt(KEY_MODE_ID);
                        zipUrl = content.getString(KEY_ZIP_URL);
                        startDate = content.getLong(KEY_START_DATE);
                        endDate = content.getLong(KEY_END_DATE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (enabled == 1) {
                        // The dates arrive as eight-digit yyyyMMdd numbers. They are turned back
                        // into text and parsed to local-midnight milliseconds, and an unparseable
                        // value becomes 0.
                        startDate = parseDateToMillis(String.valueOf(startDate));
                        endDate = parseDateToMillis(String.valueOf(endDate));
                        long currentTime = System.currentTimeMillis();

                        // The forced skin is dropped if there is no URL, the end day has been
                        // reached, or the device is not on Wi-Fi; an end date that parsed to 0
                        // always triggers this. Otherwise a download happens only for a non-zero
                        // theme that is not already the current skin.
                        if (zipUrl == null || TextUtils.isEmpty(zipUrl) || currentTime >= endDate || !NetworkUtil.isWifiState(AppContextHolder.getContext())) {
                            MapSettings.getInstance().clearForceSkin();
                            return;
                        } else if (themeId != 0 && themeId != MapSettings.getInstance().getCurrentSkinId()) {
                            downloadSkin(zipUrl);
                        }
                    } else {
                        MapSettings.getInstance().clearForceSkin();
                    }
                }
            });
        }
    }

    /**
     * Returns 0 for null or unparseable input; the parse uses the device's default time zone.
     */
    private long parseDateToMillis(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        long millis = 0;
        if (date != null) {
            try {
                Date d = format.parse(date);
                millis = d.getTime();
            } catch (ParseException e) {
                //do nothing.
            }
        }
        return millis;
    }

    /**
     * 检测换肤包下载
     */
    private void downloadSkin(final String url) {
        // A theme already recorded as downloaded is applied from disk without any request.
        if (MapSettings.getInstance().isSkinDownloaded(themeId + "")) {
            applySkin();
        } else {
            // A new client with a 5000 ms timeout is created for each download.
            SyncHttpClient client = new SyncHttpClient();
            client.setTimeout(5000);
            client.get(AppContextHolder.getContext(), url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int index, Header[] headers, byte[] data) {
                    SkinDownloader.getInstance().writeBytesToFile(SKIN_ZIP_PATH, data);
                    // The skin is applied only if unzipping into the config directory succeeds. A
                    // failed request is only logged and leaves the settings unchanged.
                    if (SkinDownloader.getInstance().unzipSkin(SKIN_ZIP_PATH)) {
                        applySkin();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    LogUtil2.e("onfailure");
                }
            });
        }
    }

    /**
     * 应用换肤包
     */
    private void applySkin() {
        // The theme is also marked as downloaded, so later pushes for the same id skip the
        // request. Its path is the config directory plus the id and a .skin suffix; for example,
        // theme 12 gives cfg/a/12.skin under the output directory.
        MapSettings.getInstance().setForceSkinId(themeId);
        MapSettings.getInstance().addDownloadedSkin(themeId + "");
        String skinDir = SkinDownloader.getInstance().getConfigPath() + File.separator + themeId + ".skin";
        MapSettings.getInstance().setForceSkinPath(skinDir);
        MapSettings.getInstance().setForceSkinStartDate(startDate);
        MapSettings.getInstance().setForceSkinEndDate(endDate);
    }

    /**
     * 是否处于开始和结束时间中间
     */
    public boolean isWithinDateRange() {
        long start = MapSettings.getInstance().getForceSkinStartDate();
        long end = MapSettings.getInstance().getForceSkinEndDate();
        long current = System.currentTimeMillis();

        // Both bounds are exclusive, so a current time exactly at the start or end returns false.
        if (current < end && current > start) {
            return true;
        }
        return false;
    }

    /**
     * 强制应用换肤包
     */
    public void applyForceSkin() {
        int forceThemeId =  MapSettings.getInstance().getForceSkinId();
        // Only a positive stored id is forced. It becomes the current skin, and the user's own
        // choice is reset to 0.
        if (forceThemeId > 0) {
            MapSettings.getInstance().setCurrentSkinId(forceThemeId);
            MapSettings.getInstance().setUserSkinId(0);
        }
    }
}
