// Stand-in for the car-navigation SDK's road-event server requests: posts the form to the path on
// the server the setting names (serverBase()) on a worker thread and hands the answer's "data" to
// the callback on the main thread; errno != 0, a non-200 answer or no server is a failure.
package com.baidu.navisdk.module.ugc.https;

import android.os.Handler;
import android.os.Looper;

import com.baidu.platform.comapi.newsearch.DefaultUrlProvider;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

public class UgcHttps {
    public interface UgcHttpsResultCallBack {
        void onUgcInfoReportUpLoadSuccess(JSONObject result);

        void onUgcInfoReportUpLoadFail(String message);
    }

    /** Form of name/value pairs, URL-encoded. */
    public static String form(String... pairs) {
        StringBuilder sb = new StringBuilder();
        try {
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                sb.append(sb.length() == 0 ? "" : "&").append(pairs[i]).append('=')
                        .append(URLEncoder.encode(pairs[i + 1] == null ? "" : pairs[i + 1], "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    public static void post(final String path, final String body, final UgcHttpsResultCallBack callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject data = null;
                String error;
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(DefaultUrlProvider.serverBase() + path).openConnection();
                    c.setRequestMethod("POST");
                    c.setDoOutput(true);
                    c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    c.getOutputStream().write(body.getBytes("UTF-8"));
                    if (c.getResponseCode() != 200) {
                        throw new java.io.IOException(path + ": " + c.getResponseCode());
                    }
                    Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
                    JSONObject answer = new JSONObject(in.hasNext() ? in.next() : "{}");
                    in.close();
                    error = answer.optInt("errno", -1) == 0 ? null : answer.optString("msg", "failed");
                    data = error == null ? new JSONObject().put("data", answer.opt("data")) : null;
                } catch (Exception e) {
                    error = "网络异常";
                }
                final JSONObject result = data;
                final String message = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack == null) {
                            return;
                        }
                        if (message == null) {
                            callBack.onUgcInfoReportUpLoadSuccess(result);
                        } else {
                            callBack.onUgcInfoReportUpLoadFail(message);
                        }
                    }
                });
            }
        }, "UgcHttps").start();
    }
}
