package com.baidu.baidumaps.ugc.erroreport.manager;

import android.text.TextUtils;

import com.baidu.baidumaps.ugc.erroreport.report.ErrorReportParams;
import com.baidu.platform.comapi.util.LogUtil2;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends a voice error report: the place (uid and name) plus a recorded audio file, posted as
 * multipart form data to {@link ErrorReportParams#UPLOAD_URL} with the signed parameters of
 * {@link ErrorReportParams#buildParams}. The upload runs on its own thread and ends in the
 * listener on that thread: onSuccess with the server's answer, or onFailure.
 */
public class ErrorReportManager {

    private static final String TAG = "ErrorReportManager";
    private static final String BOUNDARY = "----BaiduMapErrorReport";

    public interface ReportListener {
        void onSuccess(String response);

        void onFailure(String reason);
    }

    private volatile boolean cancelled;

    /** Stops reporting the answer of an upload still running. */
    public void cancel() {
        cancelled = true;
    }

    public void report(final String uid, final String poiName, final String voicePath,
                       final ReportListener listener) {
        cancelled = false;
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(voicePath) || !new File(voicePath).exists()) {
            if (listener != null) {
                listener.onFailure("invalid params");
            }
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response = null;
                String error = null;
                try {
                    response = upload(ErrorReportParams.buildParams(uid, poiName), voicePath);
                } catch (Exception e) {
                    error = e.getMessage();
                    LogUtil2.e(TAG, "report failed: " + error);
                }
                if (cancelled || listener == null) {
                    return;
                }
                if (response != null) {
                    listener.onSuccess(response);
                } else {
                    listener.onFailure(error == null ? "no response" : error);
                }
            }
        }, TAG).start();
    }

    private static String upload(HashMap<String, String> params, String voicePath) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(ErrorReportParams.UPLOAD_URL).openConnection();
        connection.setConnectTimeout(ErrorReportParams.TIMEOUT_MS);
        connection.setReadTimeout(ErrorReportParams.TIMEOUT_MS);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        OutputStream raw = connection.getOutputStream();
        DataOutputStream out = new DataOutputStream(raw);
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                out.writeBytes("--" + BOUNDARY + "\r\n");
                out.writeBytes("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n");
                String value = entry.getValue() == null ? "" : entry.getValue();
                out.write(value.getBytes("UTF-8"));
                out.writeBytes("\r\n");
            }
            File file = new File(voicePath);
            out.writeBytes("--" + BOUNDARY + "\r\n");
            out.writeBytes("Content-Disposition: form-data; name=\"" + ErrorReportParams.VOICE_KEY
                    + "\"; filename=\"" + URLEncoder.encode(file.getName(), "UTF-8") + "\"\r\n");
            out.writeBytes("Content-Type: application/octet-stream\r\n\r\n");
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                in.close();
            }
            out.writeBytes("\r\n--" + BOUNDARY + "--\r\n");
            out.flush();
        } finally {
            out.close();
        }
        int code = connection.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            return null;
        }
        StringBuilder body = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                body.append(line);
            }
        } finally {
            reader.close();
            connection.disconnect();
        }
        return body.toString();
    }
}
