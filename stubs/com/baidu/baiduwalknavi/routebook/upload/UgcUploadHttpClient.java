// Stand-in for the route-book file upload to the maker's UGC file server: the file is posted to the
// route-book server (getRouteBookUrl, act=upload), which keeps it and answers its URL and id in the
// server's reply form ({"code":"2000","data":{"url","id"}}).
package com.baidu.baiduwalknavi.routebook.upload;

import com.baidu.mapframework.commonlib.asynchttp.JsonHttpResponseHandler;
import com.baidu.platform.comapi.newsearch.UrlProviderFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.UUID;

public class UgcUploadHttpClient {
    public void uploadFile(String id, String type, File file, JsonHttpResponseHandler handler) throws IOException {
        if (file == null || !file.exists()) {
            if (handler != null) {
                handler.onFailure(404, null, "no file", null);
            }
            return;
        }
        String newId = id == null || id.length() == 0 ? UUID.randomUUID().toString() : id;
        HttpURLConnection c = (HttpURLConnection) new URL(UrlProviderFactory.getUrlProvider().getRouteBookUrl()
                + "?act=upload&type=" + URLEncoder.encode(type, "UTF-8") + "&id=" + URLEncoder.encode(newId, "UTF-8")).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/octet-stream");
        OutputStream out = c.getOutputStream();
        try {
            copy(new FileInputStream(file), out);
        } finally {
            out.close();
        }
        if (handler == null) {
            return;
        }
        if (c.getResponseCode() != 200) {
            handler.onFailure(c.getResponseCode(), null, "upload failed", null);
            return;
        }
        try {
            Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
            handler.onSuccess(200, null, new JSONObject(in.hasNext() ? in.next() : ""));
        } catch (JSONException e) {
            handler.onFailure(500, null, e.toString(), e);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
    }
}
