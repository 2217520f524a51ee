/*
 * Keeps the comment-industry configuration at the version a VersionConfig announces.
 * loadIndustryFile prefers the downloaded copy and falls back to the bundled asset, accepting
 * either only if its version is at least the required one. When neither copy qualifies,
 * scheduleFetch downloads a newer copy on a background thread. The response handler saves that
 * copy only if its version and MD5 match the config. The volatile requestedVersion marks the
 * single fetch in progress.
 */
package com.baidu.baidumaps.poi.model;

import com.baidu.baidumaps.poi.search.IndustryCloudController;
import com.baidu.mapframework.commonlib.asynchttp.SyncHttpClient;
import com.baidu.mapframework.commonlib.asynchttp.TextHttpResponseHandler;
import com.baidu.platform.basic.BMExecutorsManager;
import com.baidu.platform.comapi.AppContextHolder;
import com.baidu.platform.comapi.util.LogUtil2;

import org.apache.http.Header;
import org.json.JSONObject;

public class IndustryManager {
    private static final int DELAY_MS = 3000;
    public static final String TAG = "CommentIndustryManager";
    private static final String TIMESTAMP_PARAM = "timestamp";
    /**
     * Holds the version of the fetch in progress, or 0 when idle. Each step checks it, so a fetch
     * that a higher version has superseded stops.
     */
    private static volatile int requestedVersion = 0;

    private IndustryManager() {
    }

    /**
     * Starts a fetch only when idle or when this version is higher than the pending one. Two calls
     * for version 5 start one fetch, and a call for 6 while 5 is pending supersedes it.
     */
    public static void scheduleFetch(final VersionConfig config) {
        if (requestedVersion == 0 || requestedVersion < config.version) {
            requestedVersion = config.version;
            BMExecutorsManager.CACHED_EXECUTOR_SERVICE.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.currentThread();
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        LogUtil2.log(IndustryManager.TAG, e.getMessage());
                    }
                    // After about a three-second wait, fetches only if this request is still
                    // current and no local copy meets the version. The second check catches a
                    // newer request made while the files were being read.
                    if (IndustryManager.requestedVersion == config.version && IndustryManager.loadIndustryFile(config) == null && IndustryManager.requestedVersion == config.version) {
                        SyncHttpClient mSyncClient = new SyncHttpClient();
                        mSyncClient.get(config.url + "?" + TIMESTAMP_PARAM + "=" + System.currentTimeMillis(), new IndustryResponseHandler(config));
                    }
                }
            });
        }
    }

    public static JSONObject getIndustryData() {
        IndustryConfigFile file = loadIndustryFile();
        return file == null ? null : file.data;
    }

    public static IndustryConfigFile loadIndustryFile() {
        VersionConfig config = IndustryCloudController.getInstance().loadConfig();
        return config == null ? null : loadIndustryFile(config);
    }

    /**
     * Example: with config version 3, an output file at version 2 is rejected and an asset at
     * version 4 is returned instead. If the asset is also below 3, the result is null.
     */
    public static IndustryConfigFile loadIndustryFile(VersionConfig config) {
        if (config == null) {
            return null;
        }
        IndustryConfigFile file = IndustryConfigFile.parse(IndustryConfigCache.readOutputConfig());
        if (file == null || file.version < config.version) {
            file = IndustryConfigFile.parse(IndustryConfigCache.readAssetConfig(AppContextHolder.getContext()));
            if (file == null || file.version < config.version) {
                return null;
            }
        }
        return file;
    }

    private static class IndustryResponseHandler extends TextHttpResponseHandler {
        private VersionConfig config;

        public IndustryResponseHandler(VersionConfig config) {
            this.config = config;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            if (IndustryManager.requestedVersion == this.config.version) {
                IndustryConfigFile file = IndustryConfigFile.parse(responseString);
                if (file != null && file.version == this.config.version && file.md5.equalsIgnoreCase(this.config.md5)) {
                    IndustryConfigCache.saveConfig(responseString);
                }
                if (IndustryManager.requestedVersion == this.config.version) {
                    // Goes back to idle whether or not the file was saved, so a later
                    // scheduleFetch for the same version can retry.
                    IndustryManager.requestedVersion = 0;
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            if (IndustryManager.requestedVersion == this.config.version) {
                IndustryManager.requestedVersion = 0;
            }
        }
    }
}
