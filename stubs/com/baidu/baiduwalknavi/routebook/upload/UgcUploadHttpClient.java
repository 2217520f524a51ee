// Stand-in for the route-book file upload to the maker's UGC file server: the file is kept in
// this program's cache and answered with its local URL and a new id, in the server's reply form
// ({"code":"2000","data":{"url","id"}}).
package com.baidu.baiduwalknavi.routebook.upload;

import com.baidu.mapframework.commonlib.asynchttp.JsonHttpResponseHandler;
import com.baidu.platform.comapi.AppContextHolder;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class UgcUploadHttpClient {
    private static final String DIR = "routebook_uploads";

    public void uploadFile(String id, String type, File file, JsonHttpResponseHandler handler) throws IOException {
        if (file == null || !file.exists()) {
            if (handler != null) {
                handler.onFailure(404, null, "no file", null);
            }
            return;
        }
        String newId = id == null || id.length() == 0 ? UUID.randomUUID().toString() : id;
        File dir = new File(AppContextHolder.getContext().getCacheDir(), DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File target = new File(dir, type + "_" + newId);
        copy(file, target);
        if (handler == null) {
            return;
        }
        try {
            JSONObject data = new JSONObject();
            data.put("url", "file://" + target.getAbsolutePath());
            data.put("id", newId);
            JSONObject reply = new JSONObject();
            reply.put("code", "2000");
            reply.put("data", data);
            handler.onSuccess(200, null, reply);
        } catch (JSONException e) {
            handler.onFailure(500, null, e.toString(), e);
        }
    }

    private static void copy(File from, File to) throws IOException {
        InputStream in = new FileInputStream(from);
        try {
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
