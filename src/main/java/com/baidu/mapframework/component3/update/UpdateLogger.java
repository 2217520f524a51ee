/*
 * Builds usage-statistics log entries for component updates and sends each one as an HTTP GET in
 * the background. Callers either collect parameters with addStringParam and addIntParam and then
 * call reportAction, or pass a map to reportActionWithArgs. reportCrash and reportException use
 * the map path. Each entry merges device data from the phone info bundle with the action name and
 * its parameters into one JSON object. That object is URL-encoded into the query of ULOG_URL and
 * queued on a single-thread executor, which runs it through a shared HTTP client. The single
 * instance is created lazily through InstanceHolder.
 */
package com.baidu.mapframework.component3.update;

import android.os.Build;
import android.os.Bundle;

import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpClient;
import com.baidu.mapframework.commonlib.asynchttp.JsonHttpResponseHandler;
import com.baidu.platform.basic.BMExecutorsManager;
import com.baidu.platform.comapi.newsearch.UrlProviderFactory;
import com.baidu.platform.comapi.util.NamedThreadFactory;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comapi.util.URLEncodeUtils;
import com.baidu.platform.comjni.util.CrashUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模块更新统计日志
 */
public class UpdateLogger {
    /**
     * Used as both the socket read timeout and the connect timeout, so a slow server blocks the
     * sender thread for at most about 15 seconds per phase.
     */
    private static final int TIMEOUT_MS = 15 * 1000;
    /**
     * The retry handler allows a retry while executionCount is 2 or less, so a request that keeps
     * failing with an IOException is tried at most three times.
     */
    private static final int MAX_RETRIES = 2;
    private static final String REPORT_URL_BASE =
            com.baidu.platform.comapi.newsearch.DefaultUrlProvider.serverBase()
                    + "/iosStatic/public/index.php?vertime=201408011200&data=";

    private static final int RETRY_COUNT = 2;
    private static final long RETRY_DELAY_MS = 1000;

    /**
     * The encoded JSON is appended directly after "data=", so the whole log entry travels in the
     * query string.
     */
    private static final String ULOG_URL = UrlProviderFactory.getUrlProvider().getUlogUrl() + "/ups?data=";

    /**
     * A single-thread executor, so queued reports are sent one at a time in submission order.
     */
    private ExecutorService executor = null;

    private JsonHttpResponseHandler jsonResponseHandler = new JsonHttpResponseHandler() {
    };

    /**
     * Parameters collected between reports. reportAction takes this object and replaces it with a
     * fresh one.
     */
    private JSONObject logParams;
    private DefaultHttpClient httpClient;

    private UpdateLogger() {
        // Every request runs on this one named thread, which is also the only thread that uses
        // httpClient.
        executor = BMExecutorsManager.newSingleThreadExecutor(new NamedThreadFactory("com_update_log_report"));
        logParams = new JSONObject();
        httpClient = createHttpClient();
    }

    /**
     * Takes the DefaultHttpClient that sits under a new AsyncHttpClient and sets its timeouts and
     * retry rule. UrlSendTask then calls it directly and waits for the response.
     */
    private DefaultHttpClient createHttpClient() {
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        DefaultHttpClient httpClient = (DefaultHttpClient) asyncHttpClient.getHttpClient();
        HttpParams params = httpClient.getParams();
        HttpConnectionParams.setSoTimeout(params, TIMEOUT_MS);
        HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_MS);
        httpClient.setHttpRequestRetryHandler(new HttpRequestRetryHandler() {
            @Override
            public boolean retryRequest(IOException e, int executionCount, HttpContext httpContext) {
                // Retries on any IOException, whatever its type, until the count limit is reached.
                return executionCount <= MAX_RETRIES;
            }
        });
        return httpClient;
    }

    /**
     * The holder class is initialised on the first call, so the executor and client are created
     * only when the logger is first used.
     */
    public static UpdateLogger getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 追加统计参数
     */
    public void addStringParam(final String key, final String value) {
        try {
            // A key that already exists is overwritten. A JSONException is dropped and the
            // parameter is lost.
            this.logParams.put(key, value);
        } catch (JSONException e) {

        }
    }

    public void addIntParam(final String key, final int value) {
        try {
            // Stored as text, so 5 becomes "5", the same form addStringParam would store.
            this.logParams.put(key, Integer.toString(value));
        } catch (JSONException e) {

        }
    }

    /**
     * 上报统计信息接口
     *
     * @param strAction 类型
     * @return 是否成功
     */
    public boolean reportAction(String strAction) {
        // Returns true once the GET is queued, not once it is delivered. It returns false when no
        // phone info bundle exists or when anything throws.
        boolean result = false;
        JSONObject logParamJson = logParams;
        // The collected parameters are taken and reset before the entry is built. If building
        // fails, they are still discarded, and parameters added from now on belong to the next
        // report.
        resetLogParams();
        try {
            JSONObject json = buildLogJson(strAction, logParamJson);
            // buildLogJson returns null when the phone info bundle is missing; nothing is sent
            // then.
            if (json != null) {
                String url = ULOG_URL + URLEncodeUtils.urlEncode(json.toString());
                sendInBackground(url);
                recordSentUrl(REPORT_URL_BASE + URLEncodeUtils.urlEncode(json.toString()));
                result = true;
            }
        } catch (Throwable e) {
        }
        return result;
    }

    /**
     * 上报统计信息接口
     *
     * @param strAction 类型
     * @param map       参数
     * @return 是否成功
     */
    public synchronized boolean reportActionWithArgs(String strAction, Map<String, String> map) {
        // Synchronized on the instance. It never touches logParams, so it does not consume
        // parameters collected for reportAction.
        boolean result = false;
        JSONObject jsonObject = new JSONObject();
        // A null map still produces a report with an empty ActParam object.
        if (map != null) {
            Set<String> keys = map.keySet();
            for (String key : keys)
                try {
                    jsonObject.put(key, map.get(key));
                } catch (JSONException e) {
                }
        }
        try {
            // When the phone info bundle is missing, json is null, and the toString call below
            // throws inside this try, so the method returns false.
            JSONObject json = buildLogJson(strAction, jsonObject);
            String url = ULOG_URL + URLEncodeUtils.urlEncode(json.toString());
            sendInBackground(url);
            recordSentUrl(REPORT_URL_BASE + URLEncodeUtils.urlEncode(json.toString()));
            result = true;
        } catch (Throwable e) {
        }
        return result;
    }

    /**
     * Only the field is replaced. reportAction keeps its own reference to the old object, which it
     * goes on to send.
     */
    private void resetLogParams() {
        logParams = null;
        logParams = new JSONObject();
    }

    /**
     * 创建上传的日志结构
     *
     * @param strAction 动作值
     */
    private JSONObject buildLogJson(String strAction, JSONObject param) throws JSONException {
        // Builds the device fields (version, channel, model, screen size, cuid, OS version) at the
        // top level, with a nested "log" object holding network, time, action and ActParam.
        JSONObject json = new JSONObject();
        JSONObject jsonLogParam = null;

        Bundle bundle = SysOSAPIv2.getInstance().getPhoneInfoBundle();
        if (bundle == null) {
            json = null;
        } else {
            int width = SysOSAPIv2.getInstance().getScreenWidth();
            int height = SysOSAPIv2.getInstance().getScreenHeight();
            json.put("sv", getBundleString(bundle,"sv", ""));
            json.put("os", "android");
            json.put("ch", getBundleString(bundle,"channel", ""));
            json.put("pd", "map");
            json.put("mb", getBundleString(bundle,"mb", ""));
            json.put("sh", height);
            json.put("sw", width);
            json.put("cuid", getBundleString(bundle,"cuid", ""));
            jsonLogParam = new JSONObject();
            jsonLogParam.put("net", getBundleString(bundle,"net", ""));
            jsonLogParam.put("It", 1100);
            // Whole seconds with a fixed ".000" suffix; for example, 1234567 ms gives "1234.000".
            jsonLogParam.put("tm", String.valueOf(System.currentTimeMillis() / 1000) + ".000");
            jsonLogParam.put("act", strAction);
            jsonLogParam.put("ActParam", param);
            json.put("log", jsonLogParam);
            json.put("ver", String.valueOf(2));
            json.put("ov", getBundleString(bundle,"os", ""));
        }

        return json;
    }


    /**
     * Falls back to def when the key is absent or maps to null. Every caller here passes "" so the
     * JSON never holds a null.
     */
    private static String getBundleString(Bundle bundle, String key, String def) {
        String tmp = bundle.getString(key);
        if (tmp != null)
            return tmp;
        return def;
    }

    /**
     * Follows getCause to the innermost throwable and takes the stack trace of that root, while
     * "reason" describes the outermost one. For example, a RuntimeException wrapping an
     * IOException gives the IOException's trace as detail and the RuntimeException's toString as
     * reason. With a null map, only the trace is returned.
     */
    private String collectCrashInfo(Throwable e, Map<String, String> map) {
        Throwable parent = e;
        Throwable child = e;
        while (child != null) {
            parent = child;
            child = child.getCause();
        }
        String startAndDetail = CrashUtils.getStackTrace(parent);
        if (map != null) {
            map.put("reason", e != null ? e.toString() : "");
            map.put("detail", startAndDetail);
            map.put("net", SysOSAPIv2.getInstance().getNetType());
            map.put("mem_info", CrashUtils.getMemInfo());
            map.put("cpu_abi", Build.CPU_ABI);
            map.put("active_thread", String.valueOf(Thread.activeCount()));
            // CPU_ABI2 exists only from API level 8 (FROYO), so it is read only on those versions.
            if (Build.VERSION_CODES.FROYO <= Build.VERSION.SDK_INT) {
                map.put("cpu_abi2", Build.CPU_ABI2);
            }
        }
        return startAndDetail;
    }

    /**
     * Returns the root-cause stack trace whether or not the report could be queued.
     */
    public String reportCrash(Throwable e) {
        Map<String, String> map = new HashMap<String, String>();
        String startAndDetail = collectCrashInfo(e, map);
        reportActionWithArgs("crashlog", map);
        return startAndDetail;
    }

    public String reportException(Throwable e) {
        Map<String, String> map = new HashMap<String, String>();
        String startAndDetail = collectCrashInfo(e, map);
        // The one field that sets an exception report apart from a crash report, together with the
        // "exceptionlog" action.
        map.put("exception_type", "error");
        reportActionWithArgs("exceptionlog", map);
        return startAndDetail;
    }

    private void sendInBackground(String url) {
        UrlSendTask task = new UrlSendTask(url);
        // Only queues the task; network errors never reach the caller.
        executor.execute(task);
    }

    /**
     * An inner class so that run can use the outer instance's shared httpClient.
     */
    class UrlSendTask implements Runnable {
        private String url;

        public UrlSendTask(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            try {
                HttpGet httpGet = new HttpGet(url);
                HttpResponse response = httpClient.execute(httpGet);
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    // Reading the response body to its end lets the client release the connection
                    // for reuse. The response itself is ignored.
                    entity.consumeContent();
                }
            } catch (Throwable e) {
            }
        }
    }

    private void recordSentUrl(String url) {
        // 空实现
    }

    /**
     * The static field is assigned during class initialisation, which the JVM performs once, so
     * exactly one logger exists.
     */
    private static class InstanceHolder {
        private static UpdateLogger INSTANCE = new UpdateLogger();
    }

}
