package com.baidu.bainuo.component.provider.page.selectimage.callback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.bainuo.component.provider.page.selectimage.upload.UploadCallback;
import com.baidu.bainuo.component.util.IoUtils;
import com.baidu.tuan.core.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 把选中的图片逐张以 multipart/form-data 上传到页面给出的地址，params 中的字段随每张图片一起提交。
 * 进度与结果在主线程通过 UploadCallback 回调
 */
public class ImageUploader {
    private static final String TAG = "comp_selectimages";
    private static final String BOUNDARY = "----CompImageUpload" + Long.toHexString(System.nanoTime());

    private final Context context;
    private final String url;
    private final JSONObject params;
    private final JSONArray paths;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ImageUploader(Context context, String url, JSONObject params, JSONArray paths) {
        this.context = context;
        this.url = url;
        this.params = params;
        this.paths = paths;
    }

    public void upload(final UploadCallback callback) throws JSONException {
        final List<String> files = new ArrayList<String>();
        if (paths != null) {
            for (int i = 0; i < paths.length(); i++) {
                files.add(paths.getString(i));
            }
        }
        new Thread("comp-image-upload") {
            @Override
            public void run() {
                for (String path : files) {
                    uploadOne(path, callback);
                }
            }
        }.start();
    }

    private void uploadOne(final String path, final UploadCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onImageSelected(path);
            }
        });
        String result = null;
        HttpURLConnection conn = null;
        InputStream fileIn = null;
        try {
            File file = new File(path);
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(60000);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            conn.setChunkedStreamingMode(8192);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            if (params != null) {
                Iterator keys = params.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + key
                            + "\"\r\n\r\n" + params.optString(key) + "\r\n").getBytes("UTF-8"));
                }
            }
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                    + file.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
            fileIn = new FileInputStream(file);
            long total = Math.max(1, file.length());
            long sent = 0;
            int lastPercent = -1;
            byte[] buffer = new byte[8192];
            int len;
            while ((len = fileIn.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                sent += len;
                final int percent = (int) (sent * 100 / total);
                if (percent != lastPercent && percent < 100) {
                    lastPercent = percent;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onImageSelectedAt(path, percent);
                        }
                    });
                }
            }
            out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
            out.flush();
            if (conn.getResponseCode() / 100 == 2) {
                result = IoUtils.readToString(conn.getInputStream());
            }
        } catch (Exception e) {
            Log.w(TAG, "upload " + path + " failed", e);
        } finally {
            IoUtils.closeQuietly(fileIn);
            if (conn != null) {
                conn.disconnect();
            }
        }
        final String serverResult = isJson(result) ? result : null;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onImageSelectedWith(path, serverResult);
            }
        });
    }

    private static boolean isJson(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        try {
            new JSONObject(text);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
