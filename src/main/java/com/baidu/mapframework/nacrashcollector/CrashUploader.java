/*
 * Uploads crash archive files to a log endpoint and remembers which uploads failed across runs.
 * enqueueFiles merges new paths with the failed set loaded from SharedPreferences into a queue.
 * uploadQueued then posts each queued path not already in flight, but only on certain network
 * modes. Each request's handler removes its path from queue and inFlight, adds it to or drops it
 * from the failed set, persists that set and notifies the UploadListener. The queue, inFlight and
 * failedFiles are shared between the caller's thread and these callbacks.
 */
package com.baidu.mapframework.nacrashcollector;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpClient;
import com.baidu.mapframework.commonlib.asynchttp.RequestParams;
import com.baidu.mapframework.commonlib.asynchttp.TextHttpResponseHandler;
import com.baidu.platform.comapi.newsearch.UrlProviderFactory;
import com.baidu.platform.comapi.util.NetworkUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;

class CrashUploader {

    public interface UploadListener {
        public void onUploadSuccess(String fileName, String responseString);
        public void onUploadFailure(String fileName, String responseString);
    }

    public CrashUploader(Context context, UploadListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Creates the client on first use with 3 connections, 2 retries and a 3000 ms timeout. Later
     * calls reuse it, so these settings hold for the uploader's lifetime.
     */
    private void initClient() {
        if (httpClient == null) {
            httpClient = new AsyncHttpClient();
            httpClient.setMaxConnections(maxConnections);
            httpClient.setMaxRetriesAndTimeout(maxRetries, timeoutMs);
        }
    }

    public void setOptions(NaCrashCollector.CrashOptions option) {
        this.options = option;
    }

    /**
     * Form field names and fallback values sent with every upload; ver always carries
     * protocolVersion.
     */
    private static final class UploadParams {
        public static final String verKey = "ver";
        public static final String pdKey = "pd";
        public static final String imKey  = "im";
        public static final String cuidKey = "cuid";
        public static final String osKey = "os";
        public static final String mbKey = "mb";
        public static final String versionKey = "version";
        public static final String svKey = "sv";
        public static final String vertimeKey = "vertime";
        public static final String datafileKey = "datafile";

        public static final String protocolVersion = "2";
        public static final String defaultPd = "map";
        public static final String emptyIm = "";
        public static final String emptyVersion = "";
        public static final String defaultOs = "android";
        public static final String emptyMb = "";
        public static final String emptyPd = "";

    }

    /**
     * Builds the nine form fields of an upload. Each value comes from getParamValue, so fields
     * fall back to the defaults chosen there when options are unset.
     */
    private Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>();
        params.put(UploadParams.verKey, getParamValue(UploadParams.verKey));
        params.put(UploadParams.pdKey, getParamValue(UploadParams.pdKey));
        params.put(UploadParams.osKey, getParamValue(UploadParams.osKey));
        params.put(UploadParams.imKey, getParamValue(UploadParams.imKey));
        params.put(UploadParams.cuidKey, getParamValue(UploadParams.cuidKey));
        params.put(UploadParams.versionKey, getParamValue(UploadParams.versionKey));
        // sv is looked up through the version key, which yields options.version, the same value
        // the sv case would return.
        params.put(UploadParams.svKey, getParamValue(UploadParams.versionKey));
        params.put(UploadParams.mbKey, getParamValue(UploadParams.mbKey));
        params.put(UploadParams.vertimeKey, getParamValue(UploadParams.vertimeKey));

        return params;
    }

    /**
     * Maps a field name to its value; an unknown key gives the empty string. With options unset,
     * cuid and version become empty, pd becomes map, and os and mb become android. im is always
     * empty.
     */
    private String getParamValue(String key) {
        String value = "";

        switch (key) {
            case UploadParams.verKey:
                value = UploadParams.protocolVersion;
                break;
            case UploadParams.cuidKey:
                value = options != null ? options.cuid : "";
                break;
            case UploadParams.versionKey:
                value = options != null ? options.version : "";
                break;
            case UploadParams.svKey:
                value = options != null ? options.version : "";
                break;
            case UploadParams.pdKey:
                value = options != null ? options.pd : "map";
                break;
            case UploadParams.osKey:
                value = options != null ? options.os : "android";
                break;
            case UploadParams.mbKey:
                value = options != null ? options.mb : "android";
                break;
            case UploadParams.vertimeKey:
                // vertime is always the fixed crashTimeStamp constant, the same for every file.
                value = getCrashTime();
                break;
            case UploadParams.imKey:
                value = "";
                break;
        }

        return value;
    }

    private String getCrashTime() {
        return crashTimeStamp;
    }

    /**
     * Returns false without sending when the file is missing, first dropping it from the persisted
     * failed set if it was there. Otherwise it posts the file asynchronously and returns true,
     * leaving the outcome to UploadResponseHandler.
     */
    private boolean uploadFile(String filePath) {
        initClient();
        Map<String, String> params = buildParams();

        RequestParams requestParams = new RequestParams(params);
        File uploadFile = new File(filePath);
        try {
            // Throwing here sends a missing file into the same catch as a FileNotFoundException
            // raised while attaching it.
            if (!uploadFile.exists()) {
                throw new FileNotFoundException();
            }

            requestParams.put(UploadParams.datafileKey, uploadFile, "application/octet-stream");

        } catch (FileNotFoundException ex) {
            // Removing the path and saving keeps the stored set limited to files that still exist.
            if (this.failedFiles.contains(uploadFile.getAbsolutePath())) {
                failedFiles.remove(uploadFile.getAbsolutePath());
                saveFailedFiles();
            }

            return false;
        }

        // Each request gets its own handler bound to this path, so its callback knows which entry
        // to clear.
        httpClient.post(uploadUrl, requestParams, new UploadResponseHandler(filePath));

        return true;
    }

    /**
     * Returns false for null or empty input without touching the queue. Otherwise it reloads the
     * failed set, adds each new absolute path and each previously failed path once, starts
     * uploads, and returns true even if no request could be sent.
     */
    public boolean enqueueFiles(File[] files) {
        if (files == null || files.length == 0) {
            return false;
        }

        // Replaces the in-memory failed set with the stored one, pruned of paths whose files are
        // gone.
        failedFiles = loadFailedFiles();

        synchronized(queue) {
            for (File file: files) {
                if (!queue.contains(file.getAbsolutePath())) {
                    queue.add(file.getAbsolutePath());
                }
            }

            // 加入有历史失败记录的旧文件列表
            for (String failedFile: failedFiles) {
                if (!queue.contains(failedFile)) {
                    queue.add(failedFile);
                }
            }

            // Runs while holding the queue lock, so a response callback on another thread cannot
            // remove entries while this pass iterates over the queue.
            uploadQueued();

            return true;
        }
    }

    private void uploadQueued() {
        int netMode = Integer.valueOf(NetworkUtil.getCurrentNetMode(context));
        // Uploads start only for net modes 1, 3 and 4. In any other mode, paths stay queued until
        // a later enqueueFiles call.
        if (netMode == 1
                || netMode == 3
                || netMode == 4) {
            for (String filePath : queue) {
                // inFlight.add returns false for a path already being uploaded, so each path has
                // at most one pending request. A path whose upload could not start is taken back
                // out of inFlight but stays in the queue.
                if (inFlight.add(filePath) && !uploadFile(filePath)) {
                    inFlight.remove(filePath);
                }
            }
        }
    }

    /**
     * Stores failedFiles under one key and removes the key when the set is empty. apply writes
     * asynchronously.
     */
    @SuppressLint("NewApi")
    private void saveFailedFiles() {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (failedFiles.size() > 0) {
                editor.putStringSet(failedFilesKey, failedFiles);
                editor.apply();
            } else {
                editor.remove(failedFilesKey);
                editor.apply();
            }
        }
    }

    /**
     * Reads the stored failed paths into a new set, which is empty when the key is absent, then
     * drops paths whose file no longer exists so only existing files are requeued.
     */
    @SuppressLint("NewApi")
    private Set<String> loadFailedFiles() {
        Set<String> ret = new HashSet<>();

        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        if (prefs != null) {
            // 复制一份，不直接修改SharedPreferences返回的集合
            ret = new HashSet<>(prefs.getStringSet(failedFilesKey, ret));
        }

        // 剔除文件不存在的
        ArrayList<String> toRemove = new ArrayList<>();
        for (String path : ret) {
            if (!new File(path).exists()) {
                toRemove.add(path);
            }
        }

        // Removal happens after the loop because removing from ret while iterating it would throw
        // ConcurrentModificationException.
        ret.removeAll(toRemove);

        return ret;
    }

    /**
     * Handles one request's outcome. fileName is the path string taken from the queue, so the
     * removals below match the queued entry.
     */
    private class UploadResponseHandler extends TextHttpResponseHandler  {

        public UploadResponseHandler(String fileName) {
            this.fileName = fileName;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            Log.d("vendorLog", "UploaderResHandler-onFailure-" + responseString);
            // The path leaves the queue now, but it is kept in the persisted failed set, so the
            // next enqueueFiles call retries it.
            failedFiles.add(fileName);
            synchronized(queue) {
                queue.remove(fileName);
                inFlight.remove(fileName);
            }

            saveFailedFiles();

            if (listener != null) {
                listener.onUploadFailure(fileName, responseString);
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            Log.d("vendorLog", "UploaderResHandler-onSuccess-" + responseString);
            // Success clears the path from all three collections, and the save below drops it from
            // the stored retry set.
            synchronized (queue) {
                queue.remove(fileName);
                inFlight.remove(fileName);
                failedFiles.remove(fileName);
            }

            saveFailedFiles();

            if (listener != null) {
                listener.onUploadSuccess(fileName, responseString);
            }
        }

        private String fileName;
    }

    private Context context;
    private AsyncHttpClient httpClient;
    /**
     * Pending paths in insertion order, each at most once. Changes are made under this list's own
     * monitor in enqueueFiles and in the response handlers.
     */
    private final LinkedList<String> queue = new LinkedList<>();
    /**
     * Paths with an outstanding request; keeps uploadQueued from posting the same file twice.
     */
    private final Set<String> inFlight = new HashSet<>();
    private UploadListener listener;
    private NaCrashCollector.CrashOptions options;

    /**
     * Paths whose last upload failed, mirrored in SharedPreferences under failedFilesKey and
     * reloaded by each enqueueFiles call.
     */
    private Set<String> failedFiles = new HashSet<>();

    private static final String prefsName = "nacrash_uploader";
    private static final String failedFilesKey = "failed_files";

    private static final int timeoutMs = 3000;
    private static final int maxConnections = 3;
    private static final int maxRetries = 2;

    private static final String crashTimeStamp = "197001010000NC";
    /**
     * Resolved once, when the class is initialised, by appending /upc to the provider's log URL.
     */
    private static final String uploadUrl = UrlProviderFactory.getUrlProvider().getUlogUrl()+"/upc";
}
