/*
 * Fetches the list of updatable components from the update server with a blocking HTTP GET and
 * parses it into RemoteComponent entries. fetchRemoteComponents builds the query URL and lets the
 * response handler store the body in the responseJson field. It reads that field once get returns,
 * so the handler and the fetch share state through it. The patch entry is taken out of the parsed
 * list and announced in its own broadcast. The raw JSON and its URL are broadcast for other
 * listeners before the remaining list is returned.
 */
package com.baidu.mapframework.component3.update.worker;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.mapframework.commonlib.asynchttp.SyncHttpClient;
import com.baidu.mapframework.commonlib.asynchttp.TextHttpResponseHandler;
import com.baidu.mapframework.component2.ComConfig;
import com.baidu.mapframework.component3.update.RemoteComponent;
import com.baidu.mapframework.component3.update.UpdateUtils;
import com.baidu.mapframework.component3.update.ComUpdater;
import com.baidu.platform.comapi.util.LogUtil2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Remote component puller
 */
public class ComponentPuller {

    private static final String TAG = "RCP";

    /**
     * Written by responseHandler during get and read right after it; it is never reset, so it
     * keeps the last value between calls.
     */
    private String responseJson;

    private final Context context;

    private SyncHttpClient httpClient;

    public ComponentPuller(@NotNull Context context) {
        this.context = context;
        httpClient = new SyncHttpClient();
        // Set once here, so every fetch through this instance uses the same client and timeout.
        httpClient.setResponseTimeout(10000);
    }

    /**
     * Fetch remote config info.
     *
     * @throws IOException
     * @throws JSONException
     */
    @NotNull
    public LinkedList<RemoteComponent> fetchRemoteComponents() throws IOException, JSONException {
        String url = buildUrl();
        httpClient.get(url, responseHandler);
        LogUtil2.info(TAG, url);

        // onFailure leaves an empty string here, and new JSONObject throws JSONException on it in
        // parseComponents. A failed request therefore surfaces as that exception rather than as an
        // empty list.
        String json = responseJson;
        // 解析下载信息列表
        LinkedList<RemoteComponent> remoteComponents = parseComponents(json);

        // 发送补丁下载广播，将其移除
        sendPatchBroadcast(remoteComponents);

        // This broadcast carries the raw JSON, so it still includes the patch entry that
        // sendPatchBroadcast removed from the parsed list.
        ComUpdater.sendUpdateComListBroadcast(context, url, json);

        return remoteComponents;
    }

    /**
     * Build update url
     */
    @NotNull
    private String buildUrl() {
        // The phone info query is appended right after the app version with no separator added
        // here, so it goes into the URL exactly as returned.
        return String.format(
                "%s?qt=upv&key=map.android.baidu&cate=components&psv=%s&mapsv=%s%s",
                ComConfig.UpdateConfig.UPDATE_URL,
                UpdateUtils.getSdkVersion(),
                UpdateUtils.getAppVersionName(context),
                UpdateUtils.buildPhoneInfoQuery()
        );
    }

    /**
     * Parse component list from json string.
     */
    @NotNull
    public static LinkedList<RemoteComponent> parseComponents(@Nullable String json) throws JSONException {
        // A null body yields an empty list rather than an exception. So does a result whose error
        // field is anything but 0, including a missing field, which optInt turns into -1.
        LinkedList<RemoteComponent> packageList = new LinkedList<>();

        if (json == null) {
            LogUtil2.info(TAG, "JSON return null, can't parse.");
        } else {
            LogUtil2.info(TAG, json);
            JSONObject jobj = new JSONObject(json);
            JSONObject result = jobj.getJSONObject("result");
            if (result.optInt("error", -1) == 0) {
                // packages is read from the top-level object, beside result and not inside it; if
                // it is missing, getJSONObject throws JSONException and the whole parse ends.
                JSONObject packages = jobj.getJSONObject("packages");
                Iterator<String> names = packages.keys();
                if (names != null) {
                    while (names.hasNext()) {
                        String name = names.next();
                        if (name != null) {
                            // Each entry is parsed on its own, so a malformed package is logged
                            // and skipped while the rest are kept; entries come out in the order
                            // the keys iterator gives.
                            try {
                                JSONObject jsonObject = packages.getJSONObject(name);
                                packageList.add(RemoteComponent.fromJson(name, jsonObject));
                            } catch (Exception e) {
                                LogUtil2.error(TAG, "parseRemoteInfos", e);
                            }
                        }
                    }
                }
            }
        }

        return packageList;
    }

    /**
     * HTTP response handler
     */
    private TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {
        // The byte-array overloads only defer to the base class; the string overloads are the ones
        // that write responseJson.
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
            super.onSuccess(statusCode, headers, responseBytes);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable) {
            super.onFailure(statusCode, headers, responseBytes, throwable);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // Failure stores an empty string, not null, so parseComponents does not take its null
            // branch for it.
            responseJson = "";
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            responseJson = responseString;
        }
    };

    /**
     * Send patch download broadcast and remove it from list.
     */
    private void sendPatchBroadcast(List<RemoteComponent> remoteComponentList) {
        if (remoteComponentList != null && remoteComponentList.size() > 0) {
            RemoteComponent rpi = null;
            // Scans the whole list, so if the patch name appears more than once the last match
            // wins, and only that entry is broadcast and removed.
            for (RemoteComponent remoteComponent : remoteComponentList) {
                if (TextUtils.equals(remoteComponent.name, "map.android.baidu.needle")) {
                    rpi = remoteComponent;
                }
            }
            if (rpi != null) {
                // The patch's md5, url and version travel as extras under those keys, sent through
                // the application instance.
                Intent needleIntent = new Intent("com.baidu.needle.PATCH_DOWNLOAD");
                String md5 = rpi.md5;
                String downloadUrl = rpi.url;
                String patchVersion = rpi.version;
                needleIntent.putExtra("md5", md5);
                needleIntent.putExtra("url", downloadUrl);
                needleIntent.putExtra("version", patchVersion);
                BaiduMapApplication.getInstance().sendBroadcast(needleIntent);
                // Removing it here keeps the patch out of the list that goes on to selection and
                // download.
                remoteComponentList.remove(rpi);
            }
        }
    }
}
