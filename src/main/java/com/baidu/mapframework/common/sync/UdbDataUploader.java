/*
 * Sends key/value pairs to a server as form POSTs, one request per pair, on a new background
 * thread. commit delegates to commitWithCallback, which sets timeouts and a retry rule on the HTTP
 * client. It then uploads pairs in order until one fails and reports the overall outcome to the
 * optional callback from that thread. Each request carries fixed command and method fields, the
 * device cuid, the pair wrapped as a JSON object, and an MD5 signature over those four fields.
 */
package com.baidu.mapframework.common.sync;

import android.net.Uri;
import android.util.Log;
import android.util.Pair;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpClient;
import com.baidu.platform.comapi.newsearch.UrlProviderFactory;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.MD5;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public class UdbDataUploader implements DataUploader {

    private static final String TAG = UdbDataUploader.class.getName();

    /**
     * Used as both the socket read timeout and the connection timeout, in milliseconds.
     */
    private static final int TIMEOUT_MS = 15000;

    private interface UdbConstants {
        /**
         * UDB server host
         */
        String HOST = "ulog.example";

        /**
         * UDB server path
         */
        String PATH = "ccapi";

        /**
         * parameter key of command
         */
        String KEY_CMD = "c";

        /**
         * parameter value of revision action
         */
        String VALUE_REVISION = "revision";

        /**
         * parameter key of method
         */
        String KEY_METHOD = "m";

        /**
         * parameter value of set method
         */
        String VALUE_SET = "set";

        /**
         * parameter key of cuid
         */
        String KEY_CUID = "cuid";

        /**
         * parameter key of update content
         */
        String KEY_UPDATE_CONTENT = "update_content";

        /**
         * parameter key of sign
         */
        String KEY_SIGN = "sign";
    }

    /**
     * Because retryRequest returns executionCount <= 2, a request that fails with an I/O error is
     * tried at most three times: it retries after the first and second failures and gives up after
     * the third.
     */
    private static final int RETRY_COUNT = 2;

    @Override
    public void commit(@NotNull List<Pair<String, String>> keyValues) {
        commitWithCallback(keyValues, null);
    }

    @Override
    public void commitWithCallback(@NotNull final List<Pair<String, String>> keyValues, @Nullable final CommitCallback commitFinish) {
        LogUtil2.debug(TAG, "commit", keyValues.toString());

        // Each commit starts its own thread and HTTP client, so separate commits are not ordered
        // against each other.
        new Thread() {
            @Override
            public void run() {
                AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
                DefaultHttpClient http = (DefaultHttpClient) asyncHttpClient.getHttpClient();
                HttpParams httpParams = http.getParams();
                HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_MS);
                HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_MS);
                http.setHttpRequestRetryHandler(new HttpRequestRetryHandler() {
                    @Override
                    public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
                        return executionCount <= RETRY_COUNT;
                    }
                });

                boolean result = true;
                // Stops at the first failed pair, so later pairs are not sent; an empty list
                // leaves result true and reports success.
                for (Pair<String, String> kv : keyValues) {
                    if (result) {
                        result = uploadKeyValue(http, kv.first, kv.second);
                    } else {
                        result = false;
                        break;
                    }
                }
                // The callback runs on this worker thread, not on the caller's thread.
                if (commitFinish != null) {
                    if (result) {
                        commitFinish.onCommitSuccess();
                    } else {
                        commitFinish.onCommitFailure();
                    }
                }
            }
        }.start();
    }

    private boolean uploadKeyValue(DefaultHttpClient http, String key, String value) {
        try {
            // Without a network the pair fails at once, before any request is made.
            if (!NetworkUtil.isNetworkAvailable(BaiduMapApplication.getInstance())) {
                return false;
            }

            JSONObject contentJson = new JSONObject();
            // The value must be a JSON object string; anything else throws here and the pair
            // counts as failed. Example: key "map" with value {"patch":"x"} gives
            // {"map":{"patch":"x"}}.
            contentJson.put(key, new JSONObject(value));


            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put(UdbConstants.KEY_CMD, UdbConstants.VALUE_REVISION);
            paramMap.put(UdbConstants.KEY_METHOD, UdbConstants.VALUE_SET);
            paramMap.put(UdbConstants.KEY_CUID, SysOSAPIv2.getInstance().getCuid());
            paramMap.put(UdbConstants.KEY_UPDATE_CONTENT, contentJson.toString());

            List<NameValuePair> params = new ArrayList<>();
            // Form fields follow the map's iteration order, which buildSign also walks; the sign
            // field is added last and is not itself signed.
            for (String k : paramMap.keySet()) {
                params.add(new BasicNameValuePair(k, paramMap.get(k)));
            }

            String sign = buildSign(paramMap);
            params.add(new BasicNameValuePair(UdbConstants.KEY_SIGN, sign));

            // Only the scheme varies, taken from the shared URL provider; the host and path are
            // fixed.
            final String url = UrlProviderFactory.getUrlProvider().getScheme() + "://" + UdbConstants.HOST + "/" + UdbConstants.PATH;
            HttpPost httpPost = new HttpPost(url);
            httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpResponse response = http.execute(httpPost);

            if (response != null) {
                // The whole body is read into one string with line breaks dropped, and the reader
                // is closed even if reading fails.
                InputStream input = response.getEntity().getContent();
                InputStreamReader reader = new InputStreamReader(input);
                BufferedReader bufReader = new BufferedReader(reader);
                StringBuilder buf = new StringBuilder();
                String line;
                try {
                    while ((line = bufReader.readLine()) != null) {
                        buf.append(line);
                    }
                } finally {
                    bufReader.close();
                }

                JSONObject result = new JSONObject(buf.toString());


                Log.d(TAG, "udb result " + result.toString() + " " + contentJson.toString());

                // Success requires a nested result object with error 0; a missing field throws
                // and, like any other exception, ends in false.
                if (result.getJSONObject("result").getInt("error") == 0) {
                    return true;
                }
            }
        } catch (Throwable e) {
            // Every Throwable, including JSON and I/O errors, is logged and turned into a failed
            // upload.
            LogUtil2.debug(TAG, "send server exception", e);
        }

        return false;
    }

    private String buildSign(HashMap<String, String> params) {
        // The Uri is built only to get its encoded query; the signed text is that query, holding
        // the fields in map iteration order.
        Uri.Builder bd = new Uri.Builder();
        bd.scheme(UrlProviderFactory.getUrlProvider().getScheme());
        bd.encodedAuthority(UdbConstants.HOST);
        bd.encodedPath(UdbConstants.PATH);

        for (String k : params.keySet()) {
            bd.appendQueryParameter(k, params.get(k));
        }
        Uri uri = bd.build();
        return MD5.getSignMD5String(uri.getEncodedQuery());
    }
}
